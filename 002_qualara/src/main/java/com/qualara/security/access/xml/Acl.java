package com.qualara.security.access.xml;

import java.util.Vector;

/**
 * Class Acl.
 */
public class Acl implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _poe.
     */
    private java.lang.String _poe;

    /**
     * Field _obejctID.
     */
    private java.lang.String _obejctID;

    /**
     * Field _accessPairList.
     */
    private java.util.Vector _accessPairList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Acl() {
        super();
        // The pair list starts empty and non-null; _poe and _obejctID stay null until set.
        this._accessPairList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vAccessPair
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAccessPair(
            final com.qualara.security.access.xml.AccessPair vAccessPair)
    throws java.lang.IndexOutOfBoundsException {
        this._accessPairList.addElement(vAccessPair);
    }

    /**
     * 
     * 
     * @param index
     * @param vAccessPair
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAccessPair(
            final int index,
            final com.qualara.security.access.xml.AccessPair vAccessPair)
    throws java.lang.IndexOutOfBoundsException {
        // Index == size appends. An index beyond size or below zero throws
        // ArrayIndexOutOfBoundsException from Vector.
        this._accessPairList.add(index, vAccessPair);
    }

    /**
     * Method enumerateAccessPair.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration enumerateAccessPair(
    ) {
        // Backed by the live Vector: structural changes during enumeration show through.
        return this._accessPairList.elements();
    }

    /**
     * Method getAccessPair.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the
     * com.qualara.security.access.xml.AccessPair at the given index
     */
    public com.qualara.security.access.xml.AccessPair getAccessPair(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index >= this._accessPairList.size())) {
            // For an empty list the message reads "[0..-1]".
            throw new IndexOutOfBoundsException("getAccessPair: Index value '" + index + "' not in range [0.." + (this._accessPairList.size() - 1) + "]");
        }

        return (com.qualara.security.access.xml.AccessPair) _accessPairList.get(index);
    }

    /**
     * Method getAccessPair.Returns the contents of the collection
     * in an Array.  <p>Note:  Just in case the collection contents
     * change during the call, the method should be synchronized
     * 
     * @return this collection as an Array
     */
    public com.qualara.security.access.xml.AccessPair[] getAccessPair(
    ) {
        // The zero-length array only fixes the element type; the result is a fresh array, not a
        // view of the list.
        com.qualara.security.access.xml.AccessPair[] array = new com.qualara.security.access.xml.AccessPair[0];
        return (com.qualara.security.access.xml.AccessPair[]) this._accessPairList.toArray(array);
    }

    /**
     * Method getAccessPairCount.
     * 
     * @return the size of this collection
     */
    public int getAccessPairCount(
    ) {
        return this._accessPairList.size();
    }

    /**
     * Returns the value of field 'obejctID'.
     * 
     * @return the value of field 'ObejctID'.
     */
    public java.lang.String getObejctID(
    ) {
        // The name keeps the spelling "obejctID"; the accessor names follow that spelling.
        return this._obejctID;
    }

    /**
     * Returns the value of field 'poe'.
     * 
     * @return the value of field 'Poe'.
     */
    public java.lang.String getPoe(
    ) {
        return this._poe;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        // Validation failures are reported only as false; the ValidationException detail is
        // dropped.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal.
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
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
     * Method removeAccessPair.
     * 
     * @param vAccessPair
     * @return true if the object was removed from the collection.
     */
    public boolean removeAccessPair(
            final com.qualara.security.access.xml.AccessPair vAccessPair) {
        // Removal matches by equals, and the first matching pair is the one removed.
        return _accessPairList.remove(vAccessPair);
    }

    /**
     * Method removeAccessPairAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.qualara.security.access.xml.AccessPair removeAccessPairAt(
            final int index) {
        // Unchecked index: out-of-range values throw ArrayIndexOutOfBoundsException from Vector.
        final java.lang.Object obj = this._accessPairList.remove(index);
        return (com.qualara.security.access.xml.AccessPair) obj;
    }

    /**
     * Method removeAllAccessPair.
     */
    public void removeAllAccessPair(
    ) {
        this._accessPairList.clear();
    }

    /**
     * 
     * 
     * @param index
     * @param vAccessPair
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setAccessPair(
            final int index,
            final com.qualara.security.access.xml.AccessPair vAccessPair)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index >= this._accessPairList.size())) {
            throw new IndexOutOfBoundsException("setAccessPair: Index value '" + index + "' not in range [0.." + (this._accessPairList.size() - 1) + "]");
        }

        // The bounds check above makes index == size fail here, unlike addAccessPair(index, ...),
        // which allows it.
        this._accessPairList.set(index, vAccessPair);
    }

    /**
     * 
     * 
     * @param vAccessPairArray
     */
    public void setAccessPair(
            final com.qualara.security.access.xml.AccessPair[] vAccessPairArray) {
        //-- copy array
        _accessPairList.clear();

        // Clearing happens first, so a null array leaves the list empty before
        // NullPointerException. Array order becomes list order.
        for (int i = 0; i < vAccessPairArray.length; i++) {
                this._accessPairList.add(vAccessPairArray[i]);
        }
    }

    /**
     * Sets the value of field 'obejctID'.
     * 
     * @param obejctID the value of field 'obejctID'.
     */
    public void setObejctID(
            final java.lang.String obejctID) {
        // Null is accepted and simply stored.
        this._obejctID = obejctID;
    }

    /**
     * Sets the value of field 'poe'.
     * 
     * @param poe the value of field 'poe'.
     */
    public void setPoe(
            final java.lang.String poe) {
        this._poe = poe;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled com.qualara.security.access.xml.Acl
     */
    public static com.qualara.security.access.xml.Acl unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Unmarshals a stand-alone Acl document, independent of any enclosing AccessControlLists.
        return (com.qualara.security.access.xml.Acl) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.access.xml.Acl.class, reader);
    }

    /**
     * Method validate.
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        // A fresh Validator per call checks this object against its class descriptor; nothing is
        // cached between calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
