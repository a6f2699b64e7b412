/*
 * Holds one versions record that Castor maps to and from XML: a component name, a VersionsTypeType
 * kind and an ordered Vector of Jar entries. Code fills it through the setters and jar list
 * methods, or gets one from the static unmarshal, and writes it back with marshal. validate runs
 * Castor's Validator on the whole object, and isValid turns the outcome into a boolean.
 */
package com.qualara.setup.component.jarinv.versions.xml;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class Versions.
 */
public class Versions implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _componentName
     */
    private java.lang.String _componentName;

    /**
     * Field _type
     */
    private com.qualara.setup.component.jarinv.versions.xml.types.VersionsTypeType _type;

    /**
     * Field _jarList
     */
    private java.util.Vector _jarList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Versions() {
        super();
        // The jar list is created once and starts empty; every jar method relies on it never being
        // null.
        _jarList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addJar(
            final com.qualara.setup.component.jarinv.versions.xml.Jar vJar)
    throws java.lang.IndexOutOfBoundsException {
        // Appends after the existing jars, so the new jar's index equals the old count.
        _jarList.addElement(vJar);
    }

    public void addJar(
            final int index,
            final com.qualara.setup.component.jarinv.versions.xml.Jar vJar)
    throws java.lang.IndexOutOfBoundsException {
        // Inserts before the jar now at index and moves later ones up by one; index may equal the
        // count to append, and any index outside 0 to count makes Vector throw
        // ArrayIndexOutOfBoundsException.
        _jarList.add(index, vJar);
    }

    /**
     * Method enumerateJar
     */
    public java.util.Enumeration enumerateJar(
    ) {
        // The Enumeration walks the live list, so changes made during the walk show up in it.
        return _jarList.elements();
    }

    /**
     * Returns the value of field 'componentName'.
     * 
     * @return the value of field 'componentName'.
     */
    public java.lang.String getComponentName(
    ) {
        return this._componentName;
    }

    /**
     * Method getJar
     * 
     * @param index
     */
    public com.qualara.setup.component.jarinv.versions.xml.Jar getJar(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0 || index >= _jarList.size()) {
            // Example: with two jars, getJar(2) fails with "Index value '2' not in range [0..1]".
            throw new IndexOutOfBoundsException("getJar: Index value '" + index + "' not in range [0.." + (_jarList.size() - 1) + "]");
        }

        return (com.qualara.setup.component.jarinv.versions.xml.Jar) _jarList.get(index);
    }

    /**
     * Method getJar
     */
    public com.qualara.setup.component.jarinv.versions.xml.Jar[] getJar(
    ) {
        com.qualara.setup.component.jarinv.versions.xml.Jar[] array = new com.qualara.setup.component.jarinv.versions.xml.Jar[0];
        // Passing an empty array makes toArray return a new array sized to the list, holding the
        // same Jar objects.
        return (com.qualara.setup.component.jarinv.versions.xml.Jar[]) _jarList.toArray(array);
    }

    /**
     * Method getJarCount
     */
    public int getJarCount(
    ) {
        return _jarList.size();
    }

    /**
     * Returns the value of field 'type'.
     * 
     * @return the value of field 'type'.
     */
    public com.qualara.setup.component.jarinv.versions.xml.types.VersionsTypeType getType(
    ) {
        return this._type;
    }

    /**
     * Method isValid
     */
    public boolean isValid(
    ) {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // A validation failure is reduced to false; validate itself carries the reason.
            return false;
        }
        return true;
    }

    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Writes this record and its jars as XML text through Castor's static Marshaller.
        Marshaller.marshal(this, out);
    }

    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Sends the same XML as SAX events to the handler.
        Marshaller.marshal(this, handler);
    }

    /**
     * Method removeAllJar
     */
    public void removeAllJar(
    ) {
        _jarList.clear();
    }

    /**
     * Method removeJar
     * 
     * @param vJar
     */
    public boolean removeJar(
            final com.qualara.setup.component.jarinv.versions.xml.Jar vJar) {
        // Vector.remove(Object) removes only the first jar equal to vJar under Jar's equals, and
        // returns false when none matches.
        boolean removed = _jarList.remove(vJar);
        return removed;
    }

    /**
     * Method removeJarAt
     * 
     * @param index
     */
    public com.qualara.setup.component.jarinv.versions.xml.Jar removeJarAt(
            final int index) {
        // No range check is made here; Vector.remove throws ArrayIndexOutOfBoundsException for a
        // bad index and otherwise returns the removed jar.
        java.lang.Object obj = _jarList.remove(index);
        return (com.qualara.setup.component.jarinv.versions.xml.Jar) obj;
    }

    /**
     * Sets the value of field 'componentName'.
     * 
     * @param componentName the value of field 'componentName'.
     */
    public void setComponentName(
            final java.lang.String componentName) {
        this._componentName = componentName;
    }

    public void setJar(
            final int index,
            final com.qualara.setup.component.jarinv.versions.xml.Jar vJar)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0 || index >= _jarList.size()) {
            // Checked here so the error names setJar and the valid range instead of coming from
            // Vector.
            throw new IndexOutOfBoundsException("setJar: Index value '" + index + "' not in range [0.." + (_jarList.size() - 1) + "]");
        }

        _jarList.set(index, vJar);
    }

    public void setJar(
            final com.qualara.setup.component.jarinv.versions.xml.Jar[] vJarArray) {
        //-- copy array
        _jarList.clear();

        // The list was already cleared, so a null array leaves no jars and then throws
        // NullPointerException; jars are added in array order.
        for (int i = 0; i < vJarArray.length; i++) {
                _jarList.add(vJarArray[i]);
        }
    }

    /**
     * Sets the value of field 'type'.
     * 
     * @param type the value of field 'type'.
     */
    public void setType(
            final com.qualara.setup.component.jarinv.versions.xml.types.VersionsTypeType type) {
        // Accepts null or one of the shared WAR, EAR and APPLICATION constants.
        this._type = type;
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static com.qualara.setup.component.jarinv.versions.xml.Versions unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor creates a new Versions from the reader's XML, with its jar list filled.
        return (com.qualara.setup.component.jarinv.versions.xml.Versions) Unmarshaller.unmarshal(com.qualara.setup.component.jarinv.versions.xml.Versions.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Throws ValidationException if the record breaks Castor's constraints for this class.
        validator.validate(this);
    }

}
