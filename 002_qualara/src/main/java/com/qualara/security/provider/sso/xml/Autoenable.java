package com.qualara.security.provider.sso.xml;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class Autoenable.
 */
public class Autoenable implements java.io.Serializable {

    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    /**
     * Field _systemPropertyList.
     */
    private Vector<SystemProperty> _systemPropertyList;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Autoenable() {
        // The list starts empty, never null, so counts and enumeration work before any property is
        // added.
        super();
        this._systemPropertyList = new Vector<SystemProperty>();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * 
     * 
     * @param vSystemProperty
     */
    public void addSystemProperty(final SystemProperty vSystemProperty)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end; null and duplicate entries are accepted, since the Vector checks
        // neither.
        this._systemPropertyList.addElement(vSystemProperty);
    }

    /**
     * 
     * 
     * @param index
     * @param vSystemProperty
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addSystemProperty(final int index,
            final SystemProperty vSystemProperty)
            throws java.lang.IndexOutOfBoundsException {
        // Index may equal the current size to append; beyond that, or below zero, the Vector
        // throws.
        this._systemPropertyList.add(index, vSystemProperty);
    }

    /**
     * Method enumerateSystemProperty.
     * 
     * @return an Enumeration over all SystemProperty elements
     */
    public java.util.Enumeration<SystemProperty> enumerateSystemProperty() {
        // The Enumeration is live over the backing Vector, so adding or removing during iteration
        // shows through.
        return this._systemPropertyList.elements();
    }

    /**
     * Method getSystemProperty.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     * @return the value of the SystemProperty at the given index
     */
    public SystemProperty getSystemProperty(final int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._systemPropertyList.size()) {
            // On an empty list the message reads "[0..-1]", because size minus one is -1.
            throw new IndexOutOfBoundsException("getSystemProperty: Index value '"
                    + index + "' not in range [0.." + (this._systemPropertyList.size() - 1) + "]");
        }

        // The explicit check above gives a message naming this method instead of the Vector's own.
        return _systemPropertyList.get(index);
    }

    /**
     * Method getSystemProperty.Returns the contents of the collection in an
     * Array.  <p>Note:  Just in case the collection contents are changing in
     * another thread, we pass a 0-length Array of the correct type into the
     * API call.  This way we <i>know</i> that the Array returned is of exactly
     * the correct length.
     * 
     * @return this collection as an Array
     */
    public SystemProperty[] getSystemProperty() {
        SystemProperty[] array = new SystemProperty[0];
        // Passing a zero-length typed array makes toArray allocate one of the exact size, so the
        // result is never padded with nulls; an empty list yields an empty array.
        return this._systemPropertyList.toArray(array);
    }

    /**
     * Method getSystemPropertyCount.
     * 
     * @return the size of this collection
     */
    public int getSystemPropertyCount() {
        return this._systemPropertyList.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        // Validation failure becomes false; any other exception from validate still propagates.
        try {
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
     *             if object is null or if any SAXException is thrown during
     *             marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     */
    public void marshal(final java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        // Castor maps this object to XML by reflection or descriptor, so renaming getters and
        // setters changes the mapping.
        Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException
     *             if an IOException occurs during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is thrown during
     *             marshaling
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
            throws java.io.IOException,
                   org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    public void removeAllSystemProperty() {
        // Leaves the same Vector in place, so Enumerations already handed out see it empty.
        this._systemPropertyList.clear();
    }

    /**
     * 
     * 
     * @param vSystemProperty
     * @return true if the object was removed from the collection.
     */
    public boolean removeSystemProperty(final SystemProperty vSystemProperty) {
        // Removes only the first element equal by equals; later duplicates stay.
        return _systemPropertyList.remove(vSystemProperty);
    }

    /**
     * Method removeSystemPropertyAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public SystemProperty removeSystemPropertyAt(final int index) {
        // No bounds check of its own here, so a bad index gets the Vector's
        // ArrayIndexOutOfBoundsException.
        java.lang.Object obj = this._systemPropertyList.remove(index);
        return (SystemProperty) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vSystemProperty
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void setSystemProperty(final int index,
            final SystemProperty vSystemProperty)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._systemPropertyList.size()) {
            // Unlike add at index, set cannot extend the list, so index equal to size is rejected.
            throw new IndexOutOfBoundsException("setSystemProperty: Index value '"
                    + index + "' not in range [0.." + (this._systemPropertyList.size() - 1) + "]");
        }

        this._systemPropertyList.set(index, vSystemProperty);
    }

    /**
     * 
     * 
     * @param vSystemPropertyArray
     */
    public void setSystemProperty(final SystemProperty[] vSystemPropertyArray) {
        //-- copy array
        _systemPropertyList.clear();

        // The list is cleared before the copy, so a null array throws after clearing and leaves
        // the list empty.
        for (int i = 0; i < vSystemPropertyArray.length; i++) {
                this._systemPropertyList.add(vSystemPropertyArray[i]);
        }
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is thrown during
     *             marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     * @return the unmarshaled Autoenable
     */
    public static com.qualara.security.provider.sso.xml.Autoenable unmarshal(final java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        // The class literal tells Castor which root type to build; the cast relies on it returning
        // that type.
        return (com.qualara.security.provider.sso.xml.Autoenable) Unmarshaller.unmarshal(
                com.qualara.security.provider.sso.xml.Autoenable.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        // A new Validator per call, so no validator state is shared between calls.
        Validator validator = new Validator();
        validator.validate(this);
    }

}
