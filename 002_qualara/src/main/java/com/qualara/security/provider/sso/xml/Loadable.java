package com.qualara.security.provider.sso.xml;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class Loadable.
 */
public class Loadable implements java.io.Serializable {

    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    /**
     * Field _jarList.
     */
    private Vector<String> _jarList;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Loadable() {
        // The jar list starts empty, never null, so getJarCount is 0 on a fresh object.
        super();
        this._jarList = new Vector<String>();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * 
     * 
     * @param vJar
     */
    public void addJar(final java.lang.String vJar)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end; null and duplicate names are both accepted.
        this._jarList.addElement(vJar);
    }

    /**
     * 
     * 
     * @param index
     * @param vJar
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addJar(final int index, final java.lang.String vJar)
            throws java.lang.IndexOutOfBoundsException {
        // Index may equal size to append; anything past that throws from the Vector.
        this._jarList.add(index, vJar);
    }

    /**
     * Method enumerateJar.
     * 
     * @return an Enumeration over all java.lang.String elements
     */
    public java.util.Enumeration<String> enumerateJar() {
        // Live view over the Vector; changes made while enumerating are visible.
        return this._jarList.elements();
    }

    /**
     * Method getJar.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     * @return the value of the java.lang.String at the given index
     */
    public java.lang.String getJar(final int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._jarList.size()) {
            // For an empty list the upper bound shown is -1.
            throw new IndexOutOfBoundsException("getJar: Index value '" + index
                    + "' not in range [0.." + (this._jarList.size() - 1) + "]");
        }

        return _jarList.get(index);
    }

    /**
     * Method getJar.Returns the contents of the collection in an Array.
     * <p>Note:  Just in case the collection contents are changing in another
     * thread, we pass a 0-length Array of the correct type into the API call. 
     * This way we <i>know</i> that the Array returned is of exactly the
     * correct length.
     * 
     * @return this collection as an Array
     */
    public java.lang.String[] getJar() {
        java.lang.String[] array = new java.lang.String[0];
        // A zero-length typed array makes toArray return an exactly sized String array, empty when
        // there are no jars.
        return this._jarList.toArray(array);
    }

    /**
     * Method getJarCount.
     * 
     * @return the size of this collection
     */
    public int getJarCount() {
        return this._jarList.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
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

    public void removeAllJar() {
        // Clears in place, keeping the same Vector instance.
        this._jarList.clear();
    }

    /**
     * 
     * 
     * @param vJar
     * @return true if the object was removed from the collection.
     */
    public boolean removeJar(final java.lang.String vJar) {
        // String equality decides the match; only the first equal entry is removed.
        return _jarList.remove(vJar);
    }

    /**
     * Method removeJarAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public java.lang.String removeJarAt(final int index) {
        // Relies on the Vector for the bounds check, so the exception carries no method name.
        java.lang.Object obj = this._jarList.remove(index);
        return (String) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vJar
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void setJar(final int index, final java.lang.String vJar)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._jarList.size()) {
            // Replacement only: an index equal to size is out of range here.
            throw new IndexOutOfBoundsException("setJar: Index value '" + index
                    + "' not in range [0.." + (this._jarList.size() - 1) + "]");
        }

        this._jarList.set(index, vJar);
    }

    /**
     * 
     * 
     * @param vJarArray
     */
    public void setJar(final java.lang.String[] vJarArray) {
        //-- copy array
        _jarList.clear();

        // Clearing happens first, so a null array leaves the list empty and then throws.
        for (int i = 0; i < vJarArray.length; i++) {
                this._jarList.add(vJarArray[i]);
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
     * @return the unmarshaled Loadable
     */
    public static com.qualara.security.provider.sso.xml.Loadable unmarshal(final java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        return (com.qualara.security.provider.sso.xml.Loadable) Unmarshaller.unmarshal(
                com.qualara.security.provider.sso.xml.Loadable.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }

}
