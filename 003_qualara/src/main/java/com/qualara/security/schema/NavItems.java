/*
 * Holds an ordered, growable list of NavItem objects and moves it to and from XML through the
 * Castor marshaller. Every list method works on the one Vector created in the constructor, so an
 * index is a position in insertion order, shifted by any inserts and removals. Index reads and
 * single-slot writes check bounds themselves and report the valid range, while indexed inserts and
 * removals leave that check to the Vector. validate, isValid, marshal and unmarshal hand the whole
 * object to Castor.
 */
package com.qualara.security.schema;

/**  
  * Class NavItems.
  */
public class NavItems implements java.io.Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _navItemList
     */
    private java.util.Vector _navItemList;


      //----------------/
     //- Constructors -/
    //----------------/

    public NavItems() {
        super();
        // The list is built here and afterwards only cleared, never replaced, so the other methods
        // use it without a null check.
        this._navItemList = new java.util.Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addNavItem
     * 
     * 
     * 
     * @param vNavItem
     */
    public void addNavItem(final com.qualara.security.schema.NavItem vNavItem)
    throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end; null and repeated entries are accepted as they are.
        this._navItemList.addElement(vNavItem);
    }

    /**
     * Method addNavItem
     * 
     * 
     * 
     * @param index
     * @param vNavItem
     */
    public void addNavItem(final int index, final com.qualara.security.schema.NavItem vNavItem)
    throws java.lang.IndexOutOfBoundsException
    {
        // Vector allows index 0 through size, where size appends: in a two-item list, index 2
        // appends and index 3 throws ArrayIndexOutOfBoundsException.
        this._navItemList.add(index, vNavItem);
    }

    /**
     * Method enumerateNavItem
     * 
     * Returns an enumeration over all com.qualara.security.schema.NavItem
     * elements
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateNavItem()
    {
        // The enumeration reads the live list, not a copy, so changes made while it is walked show
        // through.
        return this._navItemList.elements();
    }

    /**
     * Method getNavItem
     * 
     * 
     * 
     * @param index
     * @return NavItem
     */
    public com.qualara.security.schema.NavItem getNavItem(final int index)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._navItemList.size())) {
            // For an empty list the message reads [0..-1]; with three items, index 3 reports
            // [0..2].
            throw new IndexOutOfBoundsException("getNavItem: Index value '" + index + "' not in range [0.." + (this._navItemList.size() - 1) + "]");
        }
        
        return (com.qualara.security.schema.NavItem) _navItemList.get(index);
    }

    /**
     * Method getNavItem
     * 
     * 
     * 
     * @return NavItem[]
     */
    public com.qualara.security.schema.NavItem[] getNavItem()
    {
        int size = this._navItemList.size();
        // The array is new on each call, but its slots point at the same NavItem objects the list
        // holds.
        com.qualara.security.schema.NavItem[] mArray = new com.qualara.security.schema.NavItem[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.qualara.security.schema.NavItem) this._navItemList.get(index);
        }
        return mArray;
    }

    /**
     * Method getNavItemCount
     * 
     * 
     * 
     * @return int
     */
    public int getNavItemCount()
    {
        return this._navItemList.size();
    }

    /**
     * Method isValid
     * 
     * 
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Only ValidationException becomes false; any other exception from validate still
            // propagates.
            return false;
        }
        return true;
    }

    /**
     * Method marshal
     * 
     * 
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal
     * 
     * 
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Method removeAllNavItem
     */
    public void removeAllNavItem()
    {
        this._navItemList.clear();
    }

    /**
     * Method removeNavItem
     * 
     * 
     * 
     * @param vNavItem
     * @return boolean
     */
    public boolean removeNavItem(final com.qualara.security.schema.NavItem vNavItem)
    {
        // Vector drops only the first match by equals; NavItem as shown keeps identity equals, so
        // only that very instance is removed.
        boolean removed = _navItemList.remove(vNavItem);
        return removed;
    }

    /**
     * Method removeNavItemAt
     * 
     * 
     * 
     * @param index
     * @return NavItem
     */
    public com.qualara.security.schema.NavItem removeNavItemAt(final int index)
    {
        // No bounds check here, so a bad index surfaces as the ArrayIndexOutOfBoundsException
        // thrown by Vector.
        java.lang.Object obj = this._navItemList.remove(index);
        return (com.qualara.security.schema.NavItem) obj;
    }

    /**
     * Method setNavItem
     * 
     * 
     * 
     * @param index
     * @param vNavItem
     */
    public void setNavItem(final int index, final com.qualara.security.schema.NavItem vNavItem)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._navItemList.size())) {
            // Unlike the indexed add, index equal to size is rejected, so this only replaces an
            // existing slot.
            throw new IndexOutOfBoundsException("setNavItem: Index value '" + index + "' not in range [0.." + (this._navItemList.size() - 1) + "]");
        }
        
        this._navItemList.set(index, vNavItem);
    }

    /**
     * Method setNavItem
     * 
     * 
     * 
     * @param vNavItemArray
     */
    public void setNavItem(final com.qualara.security.schema.NavItem[] vNavItemArray)
    {
        //-- copy array
        _navItemList.clear();
        
        // The list is cleared before the array is read, so a null array leaves the list empty and
        // then throws NullPointerException.
        for (int i = 0; i < vNavItemArray.length; i++) {
                this._navItemList.add(vNavItemArray[i]);
        }
    }

    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     * @return NavItems
     */
    public static com.qualara.security.schema.NavItems unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (com.qualara.security.schema.NavItems) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.NavItems.class, reader);
    }

    /**
     * Method validate
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
