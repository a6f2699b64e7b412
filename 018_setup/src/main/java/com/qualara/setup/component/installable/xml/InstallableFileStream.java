/*
 * Holds one node of a tree of installable file entries that Castor maps to and from XML. Each node
 * has a name, a directory flag and an ordered Vector of child nodes of this same type. Callers
 * build or change a tree through the list methods and setters, then write it with marshal, or read
 * one with the static unmarshal. validate and isValid check the object through Castor's Validator.
 * The directory flag has a separate "has" marker, so a flag that was never set can be told apart
 * from one set to false.
 */
package com.qualara.setup.component.installable.xml;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class InstallableFileStream.
 */
public class InstallableFileStream implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _name
     */
    private java.lang.String _name;

    /**
     * Field _isDirectory
     */
    private boolean _isDirectory;

    /**
     * keeps track of state for field: _isDirectory
     */
    private boolean _has_isDirectory;

    /**
     * Field _installableFileStreamList
     */
    private java.util.Vector _installableFileStreamList;


      //----------------/
     //- Constructors -/
    //----------------/

    public InstallableFileStream() {
        super();
        // The child list is created here and never replaced, so every list method uses it without
        // a null check; a new node starts with no children.
        _installableFileStreamList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addInstallableFileStream(
            final InstallableFileStream vInstallableFileStream)
    throws java.lang.IndexOutOfBoundsException {
        // Appends after the existing children, so the new child's index equals the old count;
        // Vector accepts null, which is then stored as an element.
        _installableFileStreamList.addElement(vInstallableFileStream);
    }

    public void addInstallableFileStream(
            final int index,
            final InstallableFileStream vInstallableFileStream)
    throws java.lang.IndexOutOfBoundsException {
        // Vector.add shifts the child at index and all later ones up by one; an index equal to the
        // count appends, and an index below zero or above the count throws
        // ArrayIndexOutOfBoundsException.
        _installableFileStreamList.add(index, vInstallableFileStream);
    }

    /**
     * Method deleteIsDirectory
     */
    public void deleteIsDirectory() {
        // Clears only the "has" marker; _isDirectory keeps its last value, so getIsDirectory still
        // returns it while hasIsDirectory reports false.
        this._has_isDirectory= false;
    }

    /**
     * Method enumerateInstallableFileStream
     */
    public java.util.Enumeration enumerateInstallableFileStream() {
        // The Enumeration reads the live Vector, so adding or removing children while walking it
        // changes what it yields.
        return _installableFileStreamList.elements();
    }

    /**
     * Method getInstallableFileStream
     * 
     * @param index
     */
    public com.qualara.setup.component.installable.xml.InstallableFileStream getInstallableFileStream(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0 || index >= _installableFileStreamList.size()) {
            // The range is built from the current size: with three children and index 5 it reads
            // "not in range [0..2]", and for an empty list it reads "[0..-1]".
            throw new IndexOutOfBoundsException("getInstallableFileStream: Index value '" + index + "' not in range [0.." + (_installableFileStreamList.size() - 1) + "]");
        }

        return (com.qualara.setup.component.installable.xml.InstallableFileStream) _installableFileStreamList.get(index);
    }

    /**
     * Method getInstallableFileStream
     */
    public com.qualara.setup.component.installable.xml.InstallableFileStream[] getInstallableFileStream(
    ) {
        com.qualara.setup.component.installable.xml.InstallableFileStream[] array = new com.qualara.setup.component.installable.xml.InstallableFileStream[0];
        // The zero-length array makes toArray allocate a new array of exactly the list's size, so
        // changing the returned array leaves the list alone, though its elements are the same
        // child objects.
        return (com.qualara.setup.component.installable.xml.InstallableFileStream[]) _installableFileStreamList.toArray(array);
    }

    /**
     * Method getInstallableFileStreamCount
     */
    public int getInstallableFileStreamCount(
    ) {
        return _installableFileStreamList.size();
    }

    /**
     * Returns the value of field 'isDirectory'.
     * 
     * @return the value of field 'isDirectory'.
     */
    public boolean getIsDirectory(
    ) {
        return this._isDirectory;
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'name'.
     */
    public java.lang.String getName(
    ) {
        return this._name;
    }

    /**
     * Method hasIsDirectory
     */
    public boolean hasIsDirectory(
    ) {
        return this._has_isDirectory;
    }

    /**
     * Returns the value of field 'isDirectory'.
     * 
     * @return the value of field 'isDirectory'.
     */
    public boolean isIsDirectory(
    ) {
        // Returns the same field as getIsDirectory, which is false until setIsDirectory is called.
        return this._isDirectory;
    }

    /**
     * Method isValid
     */
    public boolean isValid(
    ) {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Any ValidationException becomes false and its message is dropped; call validate
            // directly to see why an object fails.
            return false;
        }
        return true;
    }

    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor's static Marshaller writes this node and its nested children as XML text to the
        // writer.
        Marshaller.marshal(this, out);
    }

    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Same output as the Writer form, but delivered as SAX events to the handler instead of as
        // text.
        Marshaller.marshal(this, handler);
    }

    /**
     * Method removeAllInstallableFileStream
     */
    public void removeAllInstallableFileStream(
    ) {
        _installableFileStreamList.clear();
    }

    /**
     * Method removeInstallableFileStream
     * 
     * @param vInstallableFileStream
     */
    public boolean removeInstallableFileStream(
            final com.qualara.setup.component.installable.xml.InstallableFileStream vInstallableFileStream) {
        // Vector.remove(Object) matches with equals, which this class inherits from Object, so
        // only the same instance matches and only its first occurrence is removed; returns false
        // if it is absent.
        return _installableFileStreamList.remove(vInstallableFileStream);
    }

    /**
     * Method removeInstallableFileStreamAt
     * 
     * @param index
     */
    public com.qualara.setup.component.installable.xml.InstallableFileStream removeInstallableFileStreamAt(
            final int index) {
        // Unlike get and set, the range is left to Vector.remove, which throws
        // ArrayIndexOutOfBoundsException for a bad index; the removed child is returned.
        java.lang.Object obj = _installableFileStreamList.remove(index);
        return (com.qualara.setup.component.installable.xml.InstallableFileStream) obj;
    }

    public void setInstallableFileStream(
            final int index,
            final com.qualara.setup.component.installable.xml.InstallableFileStream vInstallableFileStream)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if (index < 0 || index >= _installableFileStreamList.size()) {
            throw new IndexOutOfBoundsException("setInstallableFileStream: Index value '" + index + "' not in range [0.." + (_installableFileStreamList.size() - 1) + "]");
        }

        // Replaces in place, so the list length does not change.
        _installableFileStreamList.set(index, vInstallableFileStream);
    }

    /**
     * The list is cleared before the array is read, so a null array leaves the list empty and then
     * throws NullPointerException on length; elements are copied by reference in array order.
     */
    public void setInstallableFileStream(
            final com.qualara.setup.component.installable.xml.InstallableFileStream[] vInstallableFileStreamArray) {
        //-- copy array
        _installableFileStreamList.clear();

        for (int i = 0; i < vInstallableFileStreamArray.length; i++) {
                _installableFileStreamList.add(vInstallableFileStreamArray[i]);
        }
    }

    /**
     * Sets the value of field 'isDirectory'.
     * 
     * @param isDirectory the value of field 'isDirectory'.
     */
    public void setIsDirectory(
            final boolean isDirectory) {
        this._isDirectory = isDirectory;
        // Setting the marker here is what makes hasIsDirectory report true, even when the value
        // set is false.
        this._has_isDirectory = true;
    }

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(
            final java.lang.String name) {
        this._name = name;
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static com.qualara.setup.component.installable.xml.InstallableFileStream unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor builds a new node, nested children included, from the XML the reader supplies;
        // being static, it needs no existing instance.
        return (com.qualara.setup.component.installable.xml.InstallableFileStream) Unmarshaller.unmarshal(com.qualara.setup.component.installable.xml.InstallableFileStream.class, reader);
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
        // Validator throws ValidationException when the object breaks the constraints Castor holds
        // for this class, and returns normally otherwise.
        validator.validate(this);
    }

}
