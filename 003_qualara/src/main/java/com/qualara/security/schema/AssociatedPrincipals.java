package com.qualara.security.schema;

import java.util.Vector;

/**
 * Castor-style binding class holding PrincipalInfo entries in a raw Vector.
 */
@SuppressWarnings("all")
public class AssociatedPrincipals implements java.io.Serializable {
    /**
     * Holds PrincipalInfo elements only, because every accessor casts back to that type.
     */
    private java.util.Vector _principalInfoList;

      //----------------/
     //- Constructors -/
    //----------------/

    public AssociatedPrincipals() {
        super();
        // Created empty, so the list is never null and the count starts at 0.
        this._principalInfoList = new Vector();
    }

    /**
     * 
     * 
     * @param vPrincipalInfo
     */
    public void addPrincipalInfo(PrincipalInfo vPrincipalInfo)
        throws java.lang.IndexOutOfBoundsException
    {
        // Always appends with no limit on size, so the declared exception is not thrown here.
        this._principalInfoList.addElement(vPrincipalInfo);
    }

    /**
     * 
     * 
     * @param index
     * @param vPrincipalInfo
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addPrincipalInfo(int index, PrincipalInfo vPrincipalInfo)
        throws java.lang.IndexOutOfBoundsException
    {
        // An index equal to the size appends. A negative or larger index throws
        // ArrayIndexOutOfBoundsException from Vector.
        this._principalInfoList.add(index, vPrincipalInfo);
    }

    /**
     * Method enumeratePrincipalInfo.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration enumeratePrincipalInfo(
    ) {
        // Vector enumerations are not fail-fast and read the live list.
        return this._principalInfoList.elements();
    }

    /**
     * Method getPrincipalInfo.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the PrincipalInfo at the given index
     */
    public PrincipalInfo getPrincipalInfo(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._principalInfoList.size())) {
            // An empty list reports the range "[0..-1]".
            throw new IndexOutOfBoundsException("getPrincipalInfo: Index value '" + index + "' not in range [0.." + (this._principalInfoList.size() - 1) + "]");
        }

        return (PrincipalInfo) _principalInfoList.get(index);
    }

    /**
     * Method getPrincipalInfo.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public PrincipalInfo[] getPrincipalInfo(
    ) {
        PrincipalInfo[] array = new PrincipalInfo[0];
        // The zero-length typed array makes toArray return a new PrincipalInfo[] sized to the
        // list. Writes to it do not affect this object.
        return (PrincipalInfo[]) this._principalInfoList.toArray(array);
    }

    /**
     * Method getPrincipalInfoCount.
     * 
     * @return the size of this collection
     */
    public int getPrincipalInfoCount(
    ) {
        return this._principalInfoList.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the
     * schema
     */
    public boolean isValid(
    ) {
        try {
            // Only ValidationException becomes false; other exceptions from validation propagate.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException
     * @throws org.exolab.castor.xml.ValidationException
     */
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     * marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     */
    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    public void removeAllPrincipalInfo(
    ) {
        this._principalInfoList.clear();
    }

    /**
     * 
     * 
     * @param vPrincipalInfo
     * @return true if the object was removed from the collection.
     */
    public boolean removePrincipalInfo(PrincipalInfo vPrincipalInfo)
    {
        // Matches with equals and removes only the first match; returns false if none matched.
        boolean removed = _principalInfoList.remove(vPrincipalInfo);
        return removed;
    }

    /**
     * Method removePrincipalInfoAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public PrincipalInfo removePrincipalInfoAt(int index)
    {
        // There is no bounds check here; an invalid index throws ArrayIndexOutOfBoundsException
        // from Vector.
        java.lang.Object obj = this._principalInfoList.remove(index);
        return (PrincipalInfo) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vPrincipalInfo
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setPrincipalInfo(int index, PrincipalInfo vPrincipalInfo)
        throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._principalInfoList.size())) {
            throw new IndexOutOfBoundsException("setPrincipalInfo: Index value '" + index + "' not in range [0.." + (this._principalInfoList.size() - 1) + "]");
        }

        // Replaces an existing slot; the check above prevents growing the list through set.
        this._principalInfoList.set(index, vPrincipalInfo);
    }

    /**
     * 
     * 
     * @param vPrincipalInfoArray
     */
    public void setPrincipalInfo(PrincipalInfo[] vPrincipalInfoArray) {
        //-- copy array
        _principalInfoList.clear();

        for (int i = 0; i < vPrincipalInfoArray.length; i++) {
                // The list is cleared first, so this replaces its contents. A null array leaves it
                // empty before the NullPointerException.
                this._principalInfoList.add(vPrincipalInfoArray[i]);
        }
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * com.qualara.security.schema.AssociatedPrincipals
     */
    public static com.qualara.security.schema.AssociatedPrincipals unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor builds the object from the reader; the cast matches the class given.
        return (com.qualara.security.schema.AssociatedPrincipals) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.AssociatedPrincipals.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        // Each call uses its own Validator.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
