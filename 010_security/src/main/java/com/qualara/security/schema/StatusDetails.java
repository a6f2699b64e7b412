package com.qualara.security.schema;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * Deprecated class.
 * 
 * @deprecated This class is deprecated and should not be used
 */
@Deprecated
public class StatusDetails implements java.io.Serializable {

    /**
     * Field success.
     */
	private boolean success;

    /**
     * keeps track of state for field: success. This field indicates if a value
     * has been explicitly set for field success.
     */
    private boolean hassuccess;

    /**
     * Field statusItemList.
     */
    private java.util.Vector<StatusItem> statusItemList = new java.util.Vector<StatusItem>();

    /**
     * Field dummy.
     */
    private String dummy;

    public StatusDetails() {
        super();
    }

    /**
     * 
     * 
     * @param vStatusItem
     * @throws java.lang.IndexOutOfBoundsException if the index
     * exceeds the maximum allowed.
     */
    public void addStatusItem(
            final StatusItem vStatusItem)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end; a null item is accepted because Vector permits nulls, and the
        // declared IndexOutOfBoundsException is never thrown by this overload.
        statusItemList.addElement(vStatusItem);
    }

    /**
     * 
     * 
     * @param index
     * @param vStatusItem
     * @throws java.lang.IndexOutOfBoundsException if the index
     * exceeds the maximum allowed.
     */
    public void addStatusItem(
            final int index,
            final StatusItem vStatusItem)
            throws java.lang.IndexOutOfBoundsException {
        // Accepts any index from 0 to size inclusive, and inserting at size appends; other indexes
        // make Vector throw ArrayIndexOutOfBoundsException, which is an IndexOutOfBoundsException.
        statusItemList.add(index, vStatusItem);
    }

    /**
     * Method deleteSuccess.
     */
    public void deleteSuccess() {
        // Clears only the flag, so getSuccess and isSuccess still return the last value set;
        // callers must check hasSuccess to tell "unset" from false.
        this.hassuccess= false;
    }

    /**
     * Method enumerateStatusItem.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration<? extends StatusItem> enumerateStatusItem() {
        // The enumeration reads the live Vector, so adding or removing items while walking it can
        // skip or repeat elements.
        return statusItemList.elements();
    }

    /**
     * Returns the value of field 'dummy'.
     * 
     * @return                  the value of field 'dummy'.
     */
    public String getDummy(
    ) {
        return this.dummy;
    }

    /**
     * Method getStatusItem.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * exceeds the maximum allowed.
     * @return                  the value of the statusItemList at
     * the given index.
     */
    public StatusItem getStatusItem(
            final int index)
            throws java.lang.IndexOutOfBoundsException {
        //check bounds for index
        if ((index < 0) || (index >= statusItemList.size())) {
            // The message shows the valid range as 0 to size-1; on an empty list it reads
            // "[0..-1]".
            throw new IndexOutOfBoundsException("getStatusItem: " //$NON-NLS-1$
                    + "Index value '" + index + "' not in range [0.." //$NON-NLS-1$ //$NON-NLS-2$
                    + (statusItemList.size() - 1) + "]"); //$NON-NLS-1$
        }


        return statusItemList.get(index);
    }

    /**
     * Method getStatusItem.Returns the contents of the collection in
     * an Array.
     * 
     * @return this collection as an Array
     */
    public StatusItem[] getStatusItem(
    ) {
        // Passing a zero-length array makes toArray allocate a new array of the exact size, so
        // callers get a copy and changing it does not touch the list.
        final StatusItem[] array = new StatusItem[0];
        return this.statusItemList.toArray(array);
    }

    /**
     * Method getStatusItemCount.
     * 
     * @return the size of this collection
     */
    public int getStatusItemCount(
    ) {
        return this.statusItemList.size();
    }

    /**
     * Returns the value of field 'success'.
     * 
     * @return                  the value of field 'success'.
     */
	public boolean getSuccess(
    ) {
        // A primitive boolean defaults to false, so this returns false both when false was set and
        // when nothing was set.
        return this.success;
    }

    /**
     * Method hasSuccess.
     * 
     * @return true if a value has been set for field success
     */
	public boolean hasSuccess(
    ) {
        return this.hassuccess;
    }

    /**
     * Returns the value of field 'success'.
     * 
     * @return                  the value of field 'success'.
     */
	public boolean isSuccess(
    ) {
        return this.success;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        // Turns validation failure into false and drops the ValidationException details; call
        // validate directly to see why.
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(
            final java.io.Writer out)
            throws MarshalException, ValidationException {
        // Castor finds how to write this class through its descriptor, so the field and element
        // names there must match this class's accessors.
        Marshaller.marshal(this, out);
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
            throws java.io.IOException, MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Method removeAllStatusItem.
     */
    public void removeAllStatusItem(
    ) {
        this.statusItemList.clear();
    }

    /**
     * Method removeStatusItem.
     * 
     * @param vStatusItem
     * @return true if the object was removed from the collection.
     */
    public boolean removeStatusItem(
            final StatusItem vStatusItem) {
        // Matching uses equals, and only the first equal item is removed.
        return statusItemList.remove(vStatusItem);
    }

    /**
     * Method removeStatusItemAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public StatusItem removeStatusItemAt(
            final int index) {
        // Unlike getStatusItemAt-style checks, there is no explicit bounds check here; a bad index
        // makes Vector throw ArrayIndexOutOfBoundsException.
        return statusItemList.remove(index);
    }

    /**
     * Sets the value of field 'dummy'.
     * 
     * @param dummy the value of field 'dummy'.
     */
    public void setDummy(
            final String dummy) {
        this.dummy = dummy;
    }

    /**
     * 
     * 
     * @param index
     * @param vStatusItem
     * @throws java.lang.IndexOutOfBoundsException if the index
     * exceeds the maximum allowed.
     */
    public void setStatusItem(
            final int index,
            final StatusItem vStatusItem)
            throws java.lang.IndexOutOfBoundsException {
        //check bounds for index
        if ((index < 0) || (index >= statusItemList.size())) {
            // Replacement is allowed only over an existing slot; use addStatusItem to grow the
            // list.
            throw new IndexOutOfBoundsException("setStatusItem: " //$NON-NLS-1$
                    + "Index value '" + index + "' not in range [0.." //$NON-NLS-1$ //$NON-NLS-2$
                    + (statusItemList.size() - 1) + "]"); //$NON-NLS-1$
        }


        statusItemList.set(index, vStatusItem);
    }

    /**
     * 
     * 
     * @param vStatusItemArray
     */
    public void setStatusItem(
            final StatusItem[] vStatusItemArray) {
        //-- copy array
        statusItemList.clear();

        // The list is cleared before copying, so a null array throws NullPointerException after
        // the old items are already gone.
        for (int i = 0; i < vStatusItemArray.length; i++) {
            statusItemList.add(vStatusItemArray[i]);
        }
    }

    /**
     * Sets the value of field 'success'.
     * 
     * @param success the value of field 'success'.
     */
	public void setSuccess(
            final boolean success) {
        this.success = success;
        // Setting any value, including false, marks the field as present for hasSuccess.
        this.hassuccess = true;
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
     * com.qualara.security.schema.StatusDetails
     */
    public static com.qualara.security.schema.StatusDetails unmarshal(
            final java.io.Reader reader)
            throws MarshalException, ValidationException {
        // The cast depends on Castor building an instance of the class passed in.
        return (com.qualara.security.schema.StatusDetails) Unmarshaller
                .unmarshal(com.qualara.security.schema.StatusDetails.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    ) throws ValidationException {
        // Runs Castor's schema checks through this class's descriptor, such as the minimum and
        // maximum counts set there.
        Validator validator = new Validator();
        validator.validate(this);
    }

}
