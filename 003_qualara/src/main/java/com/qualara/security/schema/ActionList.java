package com.qualara.security.schema;

import java.util.Vector;

/**
 * Castor-style binding class for a list of ActionDetail entries. The raw Vector is why all
 * warnings are suppressed.
 */
@SuppressWarnings("all")
public class ActionList implements java.io.Serializable {
    /**
     * Holds ActionDetail elements only, because every accessor casts back to that type.
     */
    private java.util.Vector _actionDetailList;

    private java.lang.String _dummy;


      //----------------/
     //- Constructors -/
    //----------------/

    public ActionList() {
        super();
        // Created empty here, so the list is never null and the count starts at 0.
        this._actionDetailList = new Vector();
    }

    /**
     * 
     * 
     * @param vActionDetail
     */
    public void addActionDetail(ActionDetail vActionDetail)
        throws java.lang.IndexOutOfBoundsException
    {
        // Always appends at the end, and no size limit applies, so the declared exception is not
        // thrown here.
        this._actionDetailList.addElement(vActionDetail);
    }

    /**
     * 
     * 
     * @param index
     * @param vActionDetail
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addActionDetail(int index, ActionDetail vActionDetail)
        throws java.lang.IndexOutOfBoundsException
    {
        // The index may equal the current size, which appends. A negative or larger index makes
        // Vector throw ArrayIndexOutOfBoundsException.
        this._actionDetailList.add(index, vActionDetail);
    }

    /**
     * Method enumerateActionDetail.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration enumerateActionDetail(
    ) {
        // Vector enumerations are not fail-fast, so changes made during iteration are not
        // detected.
        return this._actionDetailList.elements();
    }

    /**
     * Method getActionDetail.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the ActionDetail at the given index
     */
    public ActionDetail getActionDetail(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._actionDetailList.size())) {
            // On an empty list the message reads "not in range [0..-1]".
            throw new IndexOutOfBoundsException("getActionDetail: Index value '" + index + "' not in range [0.." + (this._actionDetailList.size() - 1) + "]");
        }

        return (ActionDetail) _actionDetailList.get(index);
    }

    /**
     * Method getActionDetail.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public ActionDetail[] getActionDetail(
    ) {
        // The zero-length typed array makes toArray allocate a new ActionDetail[] of the right
        // size. For example, 3 elements give a fresh array of length 3, and writes to that array
        // do not reach the list.
        ActionDetail[] array = new ActionDetail[0];
        return (ActionDetail[]) this._actionDetailList.toArray(array);
    }

    /**
     * Method getActionDetailCount.
     * 
     * @return the size of this collection
     */
    public int getActionDetailCount(
    ) {
        return this._actionDetailList.size();
    }

    /**
     * Returns the value of field 'dummy'.
     * 
     * @return the value of field 'Dummy'.
     */
    public java.lang.String getDummy(
    ) {
        return this._dummy;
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
            // Only ValidationException becomes false; any other exception from validation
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
        // Writes this object as XML through Castor's static marshaller.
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
     * @param vActionDetail
     * @return true if the object was removed from the collection.
     */
    public boolean removeActionDetail(ActionDetail vActionDetail)
    {
        // Matches with equals and removes only the first match. Returns false when nothing
        // matched.
        boolean removed = _actionDetailList.remove(vActionDetail);
        return removed;
    }

    /**
     * Method removeActionDetailAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public ActionDetail removeActionDetailAt(int index)
    {
        // There is no explicit bounds check here; an invalid index throws
        // ArrayIndexOutOfBoundsException from Vector.
        java.lang.Object obj = this._actionDetailList.remove(index);
        return (ActionDetail) obj;
    }

    public void removeAllActionDetail(
    ) {
        this._actionDetailList.clear();
    }

    /**
     * 
     * 
     * @param index
     * @param vActionDetail
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setActionDetail(int index, ActionDetail vActionDetail)
        throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._actionDetailList.size())) {
            // Same range as getActionDetail: set replaces an existing slot and can never extend
            // the list.
            throw new IndexOutOfBoundsException("setActionDetail: Index value '" + index + "' not in range [0.." + (this._actionDetailList.size() - 1) + "]");
        }

        this._actionDetailList.set(index, vActionDetail);
    }

    /**
     * 
     * 
     * @param vActionDetailArray
     */
    public void setActionDetail(ActionDetail[] vActionDetailArray) {
        //-- copy array
        _actionDetailList.clear();

        // Contents are replaced, not merged. The list is cleared first, so a null array leaves it
        // empty before the NullPointerException. Null elements are copied as they are.
        for (int i = 0; i < vActionDetailArray.length; i++) {
                this._actionDetailList.add(vActionDetailArray[i]);
        }
    }

    /**
     * Sets the value of field 'dummy'.
     * 
     * @param dummy the value of field 'dummy'.
     */
    public void setDummy(java.lang.String dummy) {
        this._dummy = dummy;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled com.qualara.security.schema.ActionList
     */
    public static com.qualara.security.schema.ActionList unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor builds the instance from the reader; the cast matches the class it was given.
        return (com.qualara.security.schema.ActionList) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.ActionList.class, reader);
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
        // A new Validator is made per call, so no state is kept between validations.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
