package com.qualara.security.schema;

import java.util.Vector;

/**
 * Castor-style binding class wrapping a list of Action entries in a raw Vector.
 */
@SuppressWarnings("all")
public class Actions implements java.io.Serializable {
    /**
     * Holds Action elements only, because every accessor casts back to that type.
     */
    private java.util.Vector _actionList;

      //----------------/
     //- Constructors -/
    //----------------/

    public Actions() {
        super();
        // Starts empty and is never null, so a fresh instance has a count of 0.
        this._actionList = new Vector();
    }

    /**
     * 
     * 
     * @param vAction
     */
    public void addAction(Action vAction)
        throws java.lang.IndexOutOfBoundsException
    {
        // Always appends; there is no size limit, so the declared exception is not thrown here.
        this._actionList.addElement(vAction);
    }

    /**
     * 
     * 
     * @param index
     * @param vAction
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAction(int index, Action vAction)
        throws java.lang.IndexOutOfBoundsException
    {
        // An index equal to the size appends. A negative or larger index throws
        // ArrayIndexOutOfBoundsException from Vector.
        this._actionList.add(index, vAction);
    }

    /**
     * Method enumerateAction.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration enumerateAction(
    ) {
        // This enumeration is not fail-fast and reads the live list, not a snapshot.
        return this._actionList.elements();
    }

    /**
     * Method getAction.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the Action at the given index
     */
    public Action getAction(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._actionList.size())) {
            // With no elements the reported range is "[0..-1]".
            throw new IndexOutOfBoundsException("getAction: Index value '" + index + "' not in range [0.." + (this._actionList.size() - 1) + "]");
        }

        return (Action) _actionList.get(index);
    }

    /**
     * Method getAction.Returns the contents of the collection in
     * an Array.
     * 
     * @return this collection as an Array
     */
    public Action[] getAction(
    ) {
        // The empty typed array lets toArray return a new Action[] sized to the list. The caller
        // may change that array without affecting this object.
        Action[] array = new Action[0];
        return (Action[]) this._actionList.toArray(array);
    }

    /**
     * Method getActionCount.
     * 
     * @return the size of this collection
     */
    public int getActionCount(
    ) {
        return this._actionList.size();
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
            // Only ValidationException is turned into false; other failures still propagate.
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
     * @param vAction
     * @return true if the object was removed from the collection.
     */
    public boolean removeAction(Action vAction)
    {
        // Removes the first element equal to the argument; returns false if none matched.
        boolean removed = _actionList.remove(vAction);
        return removed;
    }

    /**
     * Method removeActionAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public Action removeActionAt(int index)
    {
        // An index outside the list throws ArrayIndexOutOfBoundsException straight from Vector.
        java.lang.Object obj = this._actionList.remove(index);
        return (Action) obj;
    }

    public void removeAllAction(
    ) {
        this._actionList.clear();
    }

    /**
     * 
     * 
     * @param index
     * @param vAction
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setAction(int index, Action vAction)
        throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._actionList.size())) {
            // Replaces an existing slot only; it cannot be used to grow the list.
            throw new IndexOutOfBoundsException("setAction: Index value '" + index + "' not in range [0.." + (this._actionList.size() - 1) + "]");
        }

        this._actionList.set(index, vAction);
    }

    /**
     * 
     * 
     * @param vActionArray
     */
    public void setAction(Action[] vActionArray) {
        //-- copy array
        _actionList.clear();

        // The old contents are cleared first, so this replaces them. A null array leaves the list
        // empty before the NullPointerException.
        for (int i = 0; i < vActionArray.length; i++) {
                this._actionList.add(vActionArray[i]);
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
     * @return the unmarshaled com.qualara.security.schema.Actions
     */
    public static com.qualara.security.schema.Actions unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Reads XML from the reader through Castor and casts to this class.
        return (com.qualara.security.schema.Actions) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.Actions.class, reader);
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
        // A fresh Validator is used on each call.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
