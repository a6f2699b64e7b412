package com.qualara.security.schema;

import com.qualara.security.schema.types.PrincipalType;

import java.util.Vector;

/**
 * The types of principals that are allowed; holds at most 3.
 */
@SuppressWarnings("all")
public class AllowablePrincipalTypes implements java.io.Serializable {
    /**
     * Holds PrincipalType elements only, because every accessor casts back to that type.
     */
    private java.util.Vector _principalTypeList;

      //----------------/
     //- Constructors -/
    //----------------/

    public AllowablePrincipalTypes() {
        super();
        // Starts empty and is never null.
        this._principalTypeList = new Vector();
    }

    /**
     * 
     * 
     * @param vPrincipalType
     * @throws java.lang.IndexOutOfBoundsException if the
     * collection already holds 3 elements
     */
    public void addPrincipalType(PrincipalType vPrincipalType)
        throws java.lang.IndexOutOfBoundsException
    {
        // Checked before appending, so once 3 elements are held a fourth is rejected and the list
        // keeps its 3.
        if (this._principalTypeList.size() >= 3)
        {
            throw new IndexOutOfBoundsException("addPrincipalType has a maximum of 3");
        }
        this._principalTypeList.addElement(vPrincipalType);
    }

    /**
     * 
     * 
     * @param index
     * @param vPrincipalType
     * @throws java.lang.IndexOutOfBoundsException if the
     * collection already holds 3 elements or the index given is
     * outside the bounds of the collection
     */
    public void addPrincipalType(int index, PrincipalType vPrincipalType)
        throws java.lang.IndexOutOfBoundsException
    {
        // The size limit is checked before the index. A full list therefore reports the maximum
        // even for an invalid index. Below 3 elements, an index greater than the size throws
        // ArrayIndexOutOfBoundsException from Vector.
        if (this._principalTypeList.size() >= 3)
        {
            throw new IndexOutOfBoundsException("addPrincipalType has a maximum of 3");
        }
        this._principalTypeList.add(index, vPrincipalType);
    }

    /**
     * Method enumeratePrincipalType.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration enumeratePrincipalType(
    ) {
        // This enumeration is not fail-fast and sees later changes to the list.
        return this._principalTypeList.elements();
    }

    /**
     * Method getPrincipalType.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the PrincipalType at the given index
     */
    public PrincipalType getPrincipalType(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._principalTypeList.size())) {
            // With no elements the message shows the range "[0..-1]".
            throw new IndexOutOfBoundsException("getPrincipalType: Index value '" + index + "' not in range [0.." + (this._principalTypeList.size() - 1) + "]");
        }

        return (PrincipalType) _principalTypeList.get(index);
    }

    /**
     * Method getPrincipalType.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public PrincipalType[] getPrincipalType(
    ) {
        // The empty typed array lets toArray allocate a new PrincipalType[] of the list's size, at
        // most 3 when filled through the add methods.
        PrincipalType[] array = new PrincipalType[0];
        return (PrincipalType[]) this._principalTypeList.toArray(array);
    }

    /**
     * Method getPrincipalTypeCount.
     * 
     * @return the size of this collection
     */
    public int getPrincipalTypeCount(
    ) {
        return this._principalTypeList.size();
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
            // Only ValidationException maps to false; other exceptions propagate.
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

    public void removeAllPrincipalType(
    ) {
        this._principalTypeList.clear();
    }

    /**
     * 
     * 
     * @param vPrincipalType
     * @return true if the object was removed from the collection.
     */
    public boolean removePrincipalType(PrincipalType vPrincipalType)
    {
        // Removes the first element equal to the argument and returns whether one was found.
        boolean removed = _principalTypeList.remove(vPrincipalType);
        return removed;
    }

    /**
     * Method removePrincipalTypeAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public PrincipalType removePrincipalTypeAt(int index)
    {
        // An invalid index throws ArrayIndexOutOfBoundsException from Vector; there is no check
        // here.
        java.lang.Object obj = this._principalTypeList.remove(index);
        return (PrincipalType) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vPrincipalType
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setPrincipalType(int index, PrincipalType vPrincipalType)
        throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._principalTypeList.size())) {
            // Only existing slots can be replaced, so set never changes the count.
            throw new IndexOutOfBoundsException("setPrincipalType: Index value '" + index + "' not in range [0.." + (this._principalTypeList.size() - 1) + "]");
        }

        this._principalTypeList.set(index, vPrincipalType);
    }

    /**
     * 
     * 
     * @param vPrincipalTypeArray
     */
    public void setPrincipalType(PrincipalType[] vPrincipalTypeArray) {
        //-- copy array
        _principalTypeList.clear();

        // Copies every element after clearing. The limit of 3 is checked only by the two add
        // methods. A null array leaves the list empty before the NullPointerException.
        for (int i = 0; i < vPrincipalTypeArray.length; i++) {
                this._principalTypeList.add(vPrincipalTypeArray[i]);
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
     * com.qualara.security.schema.AllowablePrincipalTypes
     */
    public static com.qualara.security.schema.AllowablePrincipalTypes unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor reads the XML and the result is cast to this class.
        return (com.qualara.security.schema.AllowablePrincipalTypes) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.AllowablePrincipalTypes.class, reader);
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
        // A fresh Validator is created on each call.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
