package com.qualara.security.schema;

import java.util.Vector;

/**
 * Castor-style binding class holding AdditionalAttribute entries in a raw Vector, plus a single
 * string field.
 */
@SuppressWarnings("all")
public class AdditionalAttributeList implements java.io.Serializable {
    /**
     * Holds AdditionalAttribute elements only, because every accessor casts back to that type.
     */
    private java.util.Vector _additionalAttributeList;

    /**
     * A plain string kept beside the list. No method of this class reads it except its getter.
     */
    private java.lang.String _reserve;

      //----------------/
     //- Constructors -/
    //----------------/

    public AdditionalAttributeList() {
        super();
        // Created empty, so the list is never null and the count starts at 0.
        this._additionalAttributeList = new Vector();
    }

    /**
     * 
     * 
     * @param vAdditionalAttribute
     */
    public void addAdditionalAttribute(AdditionalAttribute vAdditionalAttribute)
        throws java.lang.IndexOutOfBoundsException
    {
        // Always appends with no size limit, so the declared exception does not arise here.
        this._additionalAttributeList.addElement(vAdditionalAttribute);
    }

    /**
     * 
     * 
     * @param index
     * @param vAdditionalAttribute
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAdditionalAttribute(int index, AdditionalAttribute vAdditionalAttribute)
        throws java.lang.IndexOutOfBoundsException
    {
        // Index equal to the size appends. Negative or larger values make Vector throw
        // ArrayIndexOutOfBoundsException.
        this._additionalAttributeList.add(index, vAdditionalAttribute);
    }

    /**
     * Method enumerateAdditionalAttribute.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration enumerateAdditionalAttribute(
    ) {
        // Vector enumerations are not fail-fast, so concurrent changes are not reported.
        return this._additionalAttributeList.elements();
    }

    /**
     * Method getAdditionalAttribute.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the AdditionalAttribute at the given
     * index
     */
    public AdditionalAttribute getAdditionalAttribute(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._additionalAttributeList.size())) {
            // An empty list gives a message ending in "[0..-1]".
            throw new IndexOutOfBoundsException("getAdditionalAttribute: Index value '" + index + "' not in range [0.." + (this._additionalAttributeList.size() - 1) + "]");
        }

        return (AdditionalAttribute) _additionalAttributeList.get(index);
    }

    /**
     * Method getAdditionalAttribute.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public AdditionalAttribute[] getAdditionalAttribute(
    ) {
        AdditionalAttribute[] array = new AdditionalAttribute[0];
        // The zero-length typed array makes toArray allocate a new AdditionalAttribute[] of the
        // list's size. For example, 2 elements give an array of length 2 that is detached from the
        // list.
        return (AdditionalAttribute[]) this._additionalAttributeList.toArray(array);
    }

    /**
     * Method getAdditionalAttributeCount.
     * 
     * @return the size of this collection
     */
    public int getAdditionalAttributeCount(
    ) {
        return this._additionalAttributeList.size();
    }

    /**
     * Returns the value of field 'reserve'.
     * 
     * @return the value of field 'Reserve'.
     */
    public java.lang.String getReserve(
    ) {
        return this._reserve;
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
            // Only ValidationException becomes false; any other exception from validation still
            // propagates.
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

    /**
     * 
     * 
     * @param vAdditionalAttribute
     * @return true if the object was removed from the collection.
     */
    public boolean removeAdditionalAttribute(AdditionalAttribute vAdditionalAttribute)
    {
        // Uses equals and removes only the first equal element. Returns false if none matched.
        boolean removed = _additionalAttributeList.remove(vAdditionalAttribute);
        return removed;
    }

    /**
     * Method removeAdditionalAttributeAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public AdditionalAttribute removeAdditionalAttributeAt(int index)
    {
        // The bounds are not checked here; Vector throws ArrayIndexOutOfBoundsException for an
        // invalid index.
        java.lang.Object obj = this._additionalAttributeList.remove(index);
        return (AdditionalAttribute) obj;
    }

    public void removeAllAdditionalAttribute(
    ) {
        this._additionalAttributeList.clear();
    }

    /**
     * 
     * 
     * @param index
     * @param vAdditionalAttribute
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setAdditionalAttribute(int index, AdditionalAttribute vAdditionalAttribute)
        throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._additionalAttributeList.size())) {
            throw new IndexOutOfBoundsException("setAdditionalAttribute: Index value '" + index + "' not in range [0.." + (this._additionalAttributeList.size() - 1) + "]");
        }

        // Overwrites an existing slot only; the check above stops it from growing the list.
        this._additionalAttributeList.set(index, vAdditionalAttribute);
    }

    /**
     * 
     * 
     * @param vAdditionalAttributeArray
     */
    public void setAdditionalAttribute(AdditionalAttribute[] vAdditionalAttributeArray) {
        //-- copy array
        _additionalAttributeList.clear();

        // Replaces the whole list because it is cleared first. A null array leaves it empty before
        // the NullPointerException, and null elements are copied as given.
        for (int i = 0; i < vAdditionalAttributeArray.length; i++) {
                this._additionalAttributeList.add(vAdditionalAttributeArray[i]);
        }
    }

    /**
     * Sets the value of field 'reserve'.
     * 
     * @param reserve the value of field 'reserve'.
     */
    public void setReserve(java.lang.String reserve) {
        // Stored as given, null included.
        this._reserve = reserve;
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
     * com.qualara.security.schema.AdditionalAttributeList
     */
    public static com.qualara.security.schema.AdditionalAttributeList unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor builds the object from the reader; the cast matches the class passed in.
        return (com.qualara.security.schema.AdditionalAttributeList) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.AdditionalAttributeList.class, reader);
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
        // A new Validator per call keeps validations independent of each other.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
