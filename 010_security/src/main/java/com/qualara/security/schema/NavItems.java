/*
 * Castor-bound XML wrapper around an ordered list of NavItem entries and nothing else. The
 * constructor creates the Vector, and the add, get, set and remove methods all act on it in place.
 * Marshal, unmarshal and validate convert the list to and from XML through Castor.
 */
package com.qualara.security.schema;

import java.util.Enumeration;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

@Deprecated
public class NavItems implements java.io.Serializable {
    /**
     * Never null after construction; keeps NavItem references in index order without checking for
     * null or duplicates.
     */
    private java.util.Vector<NavItem> navItemList;

    public NavItems() {
        super();
        navItemList = new java.util.Vector<NavItem>();
    }

    public void addNavItem(NavItem vNavItem) throws java.lang.IndexOutOfBoundsException {
        navItemList.addElement(vNavItem);
    }

    /**
     * Valid insert positions are 0 through size; inserting shifts later items one place right.
     */
    public void addNavItem(int index, NavItem vNavItem) throws java.lang.IndexOutOfBoundsException {
        navItemList.add(index, vNavItem);
    }

    /**
     * Enumerates the live vector, so changes made while iterating show through.
     */
    public Enumeration<? extends NavItem> enumerateNavItem() { return navItemList.elements(); }

    public NavItem getNavItem(int index) throws java.lang.IndexOutOfBoundsException {
        // Explicit check yields a message naming this method; with 5 items index 5 reports
        // "[0..4]".
        if (index < 0 || index >= navItemList.size()) {
            throw new IndexOutOfBoundsException("getNavItem: Index value '" + index + "' not in range [0.." + (navItemList.size() - 1) + "]");
        }

        return navItemList.get(index);
    }

    public NavItem[] getNavItem() {
        // Returns a new array of exact size; an empty list gives a zero-length array.
        NavItem[] array = new NavItem[0];
        return navItemList.toArray(array);
    }

    public int getNavItemCount() { return navItemList.size(); }

    /**
     * Only a ValidationException maps to false.
     */
    public boolean isValid() {
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }

        return true;
    }

    public void marshal(java.io.Writer out) throws MarshalException, ValidationException {
        Marshaller.marshal(this, out);
    }

    public void marshal(ContentHandler handler) throws java.io.IOException, MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    }

    public void removeAllNavItem() { navItemList.clear(); }

    /**
     * Uses equals on NavItem and removes only the first match.
     */
    public boolean removeNavItem(NavItem vNavItem) {
        return navItemList.remove(vNavItem);
    }

    /**
     * Bounds are left to Vector.remove, which throws ArrayIndexOutOfBoundsException.
     */
    public NavItem removeNavItemAt(int index) {
        Object obj = navItemList.remove(index);
        return (NavItem) obj;
    }

    public void setNavItem(int index, NavItem vNavItem) throws java.lang.IndexOutOfBoundsException {
        if (index < 0 || index >= navItemList.size()) {
            throw new IndexOutOfBoundsException("setNavItem: Index value '" + index + "' not in range [0.." + (navItemList.size() - 1) + "]");
        }

        navItemList.set(index, vNavItem);
    }

    /**
     * List is emptied before copying, so a null array leaves it empty and then throws
     * NullPointerException.
     */
    public void setNavItem(NavItem[] vNavItemArray) {
        navItemList.clear();

        for (int i = 0; i < vNavItemArray.length; i++) {
            navItemList.add(vNavItemArray[i]);
        }
    }

    /**
     * Builds a new NavItems from the reader's XML; parse or binding failures surface as
     * MarshalException or ValidationException.
     */
    public static NavItems unmarshal(java.io.Reader reader) throws MarshalException, ValidationException {
        return (NavItems) Unmarshaller.unmarshal(NavItems.class, reader);
    }

    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
}
