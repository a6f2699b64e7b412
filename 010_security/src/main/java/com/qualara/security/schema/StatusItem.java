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
public class StatusItem implements java.io.Serializable {

    /**
     * Field name.
     */
	private String name;

    /**
     * Field success.
     */
	private boolean success;

    /**
     * keeps track of state for field: success. This field indicates if a value
     * has been explicitly set for field success.
     */
    private boolean hassuccess;

    private java.util.Vector<String> valueList = new java.util.Vector<String>();

    private String explaination;

    public StatusItem() {
        super();
    }

    /**
     * 
     * 
     * @param vValue
     * @throws java.lang.IndexOutOfBoundsException if the index
     * exceeds the maximum allowed.
     */
    public void addValue(
            final String vValue)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end; null strings are accepted and this overload never throws the
        // declared exception.
        valueList.addElement(vValue);
    }

    /**
     * 
     * 
     * @param index
     * @param vValue
     * @throws java.lang.IndexOutOfBoundsException if the index
     * exceeds the maximum allowed.
     */
    public void addValue(
            final int index,
            final String vValue)
            throws java.lang.IndexOutOfBoundsException {
        // Index may range from 0 to size inclusive; inserting at size appends.
        valueList.add(index, vValue);
    }

    /**
     * Method deleteSuccess.
     */
    public void deleteSuccess() {
        // Only the flag is cleared; the stored success value stays, so check hasSuccess before
        // trusting getSuccess.
        this.hassuccess= false;
    }

    /**
     * Method enumerateValue.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration<? extends String> enumerateValue() {
        // Backed by the live Vector, so changes made during iteration show through.
        return valueList.elements();
    }

    /**
     * Returns the value of field 'explaination'.
     * 
     * @return                  the value of field 'explaination'.
     */
    public String getExplaination(
    ) {
        return this.explaination;
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return                  the value of field 'name'.
     */
	public String getName(
    ) {
        return this.name;
    }

    /**
     * Returns the value of field 'success'.
     * 
     * @return                  the value of field 'success'.
     */
	public boolean getSuccess(
    ) {
        return this.success;
    }

    /**
     * Method getValue.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * exceeds the maximum allowed.
     * @return                  the value of the valueList at the
     * given index.
     */
    public String getValue(
            final int index)
            throws java.lang.IndexOutOfBoundsException {
        //check bounds for index
        if ((index < 0) || (index >= valueList.size())) {
            // On an empty list the reported range is "[0..-1]".
            throw new IndexOutOfBoundsException("getValue: " //$NON-NLS-1$
                    + "Index value '" + index + "' not in range [0.." //$NON-NLS-1$ //$NON-NLS-2$
                    + (valueList.size() - 1) + "]"); //$NON-NLS-1$
        }


        return valueList.get(index);
    }

    /**
     * Method getValue.Returns the contents of the collection in an
     * Array.
     * 
     * @return this collection as an Array
     */
    public String[] getValue()
    {
        // A zero-length array makes toArray return a fresh, exactly sized copy.
        final String[] array = new String[0];
        return this.valueList.toArray(array);
    }

    /**
     * Method getValueCount.
     * 
     * @return the size of this collection
     */
    public int getValueCount()
    {
        return this.valueList.size();
    }

    /**
     * Method hasSuccess.
     * 
     * @return true if a value has been set for field success
     */
	public boolean hasSuccess()
    {
        return this.hassuccess;
    }

    /**
     * Returns the value of field 'success'.
     * 
     * @return                  the value of field 'success'.
     */
	public boolean isSuccess()
    {
        return this.success;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        try {
            validate();
        } catch (ValidationException vex) {
            // The reason for the failure is discarded; call validate to get it.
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
            throws MarshalException, ValidationException
    {
        // Castor writes the fields listed in this class's descriptor, so accessor names must stay
        // in step with it.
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
            throws java.io.IOException, MarshalException, ValidationException
    {
        Marshaller.marshal(this, handler);
    }

    /**
     * Method removeAllValue.
     */
    public void removeAllValue()
    {
        this.valueList.clear();
    }

    /**
     * Method removeValue.
     * 
     * @param vValue
     * @return true if the object was removed from the collection.
     */
    public boolean removeValue(
            final String vValue)
    {
        // Removes only the first string equal to vValue.
        return valueList.remove(vValue);
    }

    /**
     * Method removeValueAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public String removeValueAt(
            final int index)
    {
        // No explicit bounds check; an invalid index makes Vector throw
        // ArrayIndexOutOfBoundsException.
        return valueList.remove(index);
    }

    /**
     * Sets the value of field 'explaination'.
     * 
     * @param explaination the value of field 'explaination'.
     */
    public void setExplaination(
            final String explaination)
    {
        this.explaination = explaination;
    }

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
	public void setName(
            final String name)
    {
        this.name = name;
    }

    /**
     * Sets the value of field 'success'.
     * 
     * @param success the value of field 'success'.
     */
	public void setSuccess(
            final boolean success)
    {
        this.success = success;
        // Marks success as present even when it is set to false.
        this.hassuccess = true;
    }

    /**
     * 
     * 
     * @param index
     * @param vValue
     * @throws java.lang.IndexOutOfBoundsException if the index
     * exceeds the maximum allowed.
     */
    public void setValue(
            final int index,
            final String vValue)
            throws java.lang.IndexOutOfBoundsException
    {
        //check bounds for index
        if ((index < 0) || (index >= valueList.size())) {
            // Only existing positions can be replaced; addValue is needed to grow the list.
            throw new IndexOutOfBoundsException("setValue: " //$NON-NLS-1$
                    + "Index value '" + index + "' not in range [0.." //$NON-NLS-1$ //$NON-NLS-2$
                    + (valueList.size() - 1) + "]"); //$NON-NLS-1$
        }


        valueList.set(index, vValue);
    }

    /**
     * 
     * 
     * @param vValueArray
     */
    public void setValue(
            final String[] vValueArray)
    {
        //-- copy array
        valueList.clear();

        // The old values are cleared first, so a null array leaves the list empty and then throws
        // NullPointerException.
        for (int i = 0; i < vValueArray.length; i++) {
            valueList.add(vValueArray[i]);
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
     * com.qualara.security.schema.StatusItem
     */
    public static com.qualara.security.schema.StatusItem unmarshal(
            final java.io.Reader reader)
            throws MarshalException, ValidationException
    {
        return (com.qualara.security.schema.StatusItem) Unmarshaller.unmarshal(
                com.qualara.security.schema.StatusItem.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
            throws ValidationException
    {
        Validator validator = new Validator();
        // Validates through the descriptor registered for this class.
        validator.validate(this);
    }

}
