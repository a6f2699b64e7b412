/*
 * Castor-bound XML holder for an ordered list of ManageableSSOProvider entries plus one dummy
 * string. The constructor creates the backing Vector, and every add, get, set, remove and bulk
 * method edits that same vector in place. XML comes in through the static unmarshal and goes out
 * through either marshal overload, while validate and isValid check the current state against
 * Castor's descriptors.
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
public class ManageableSSOProviders implements java.io.Serializable {
    private String dummy;

    /**
     * Backing store for all list accessors below; keeps entries in index order and takes null or
     * duplicate elements, since nothing checks them.
     */
    private java.util.Vector<ManageableSSOProvider> manageableSSOProviderList;

    public ManageableSSOProviders() {
        super();
        manageableSSOProviderList = new java.util.Vector<ManageableSSOProvider>();
    }

    public void addManageableSSOProvider(ManageableSSOProvider vManageableSSOProvider) throws java.lang.IndexOutOfBoundsException {
        manageableSSOProviderList.addElement(vManageableSSOProvider);
    }

    /**
     * Vector.add(int, ...) shifts later elements right; valid indexes run from 0 to size, so with
     * 2 entries index 2 appends and index 3 throws.
     */
    public void addManageableSSOProvider(int index, ManageableSSOProvider vManageableSSOProvider) throws java.lang.IndexOutOfBoundsException {
        manageableSSOProviderList.add(index, vManageableSSOProvider);
    }

    /**
     * Enumerates the backing vector itself, not a snapshot, so edits made during enumeration are
     * visible to the caller.
     */
    public Enumeration<? extends ManageableSSOProvider> enumerateManageableSSOProvider() {
        return manageableSSOProviderList.elements();
    }

    public String getDummy() { return dummy; }

    public ManageableSSOProvider getManageableSSOProvider(int index) throws java.lang.IndexOutOfBoundsException {
        // Explicit check so the message names this method and the valid range; with 3 entries
        // index 3 reports "[0..2]", and an empty list reports "[0..-1]".
        if (index < 0 || index >= manageableSSOProviderList.size()) {
            throw new IndexOutOfBoundsException(
                    "getManageableSSOProvider: Index value '" + index + "' not in range [0.." + (manageableSSOProviderList.size() - 1) + "]");
        }

        return manageableSSOProviderList.get(index);
    }

    public ManageableSSOProvider[] getManageableSSOProvider() {
        // The zero-length array only supplies the element type; toArray allocates a new array of
        // exact size, so an empty list yields an empty array rather than null.
        ManageableSSOProvider[] array = new ManageableSSOProvider[0];
        return manageableSSOProviderList.toArray(array);
    }

    public int getManageableSSOProviderCount() { return manageableSSOProviderList.size(); }

    /**
     * Only ValidationException is turned into false; any other exception thrown by validate still
     * propagates.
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

    public void removeAllManageableSSOProvider() { manageableSSOProviderList.clear(); }

    /**
     * Removes only the first element equal to the argument, returning false when nothing matches.
     */
    public boolean removeManageableSSOProvider(ManageableSSOProvider vManageableSSOProvider) {
        return manageableSSOProviderList.remove(vManageableSSOProvider);
    }

    /**
     * No range check here; Vector.remove throws ArrayIndexOutOfBoundsException for a bad index,
     * and later elements shift left after a removal.
     */
    public ManageableSSOProvider removeManageableSSOProviderAt(int index) {
        Object obj = manageableSSOProviderList.remove(index);
        return (ManageableSSOProvider) obj;
    }

    public void setDummy(String dummy) { this.dummy = dummy; }

    public void setManageableSSOProvider(int index, ManageableSSOProvider vManageableSSOProvider) throws java.lang.IndexOutOfBoundsException {
        if (index < 0 || index >= manageableSSOProviderList.size()) {
            throw new IndexOutOfBoundsException(
                    "setManageableSSOProvider: Index value '" + index
                            + "' not in range [0.."
                            + (manageableSSOProviderList.size() - 1) + "]");
        }

        manageableSSOProviderList.set(index, vManageableSSOProvider);
    }

    /**
     * The list is cleared before the copy, so a null array leaves it empty and then throws
     * NullPointerException.
     */
    public void setManageableSSOProvider(ManageableSSOProvider[] vManageableSSOProviderArray) {
        manageableSSOProviderList.clear();

        for (int i = 0; i < vManageableSSOProviderArray.length; i++) {
            manageableSSOProviderList.add(vManageableSSOProviderArray[i]);
        }
    }

    /**
     * Builds a new instance from the reader's XML; the cast holds because Castor is asked for this
     * exact class.
     */
    public static ManageableSSOProviders unmarshal(java.io.Reader reader) throws MarshalException, ValidationException {
        return (ManageableSSOProviders) Unmarshaller.unmarshal(ManageableSSOProviders.class, reader);
    }

    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
}
