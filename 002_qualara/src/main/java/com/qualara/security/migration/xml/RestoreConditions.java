package com.qualara.security.migration.xml;

import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class RestoreConditions.
 * 
 * 
 */
public class RestoreConditions implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public RestoreConditions() {
        // Only the list is set up here; _saveVersion stays null until setSaveVersion is called or
        // unmarshalling fills it.
        super();
        this._roleContainsActionList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vRoleContainsAction
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addRoleContainsAction(String vRoleContainsAction)
            throws java.lang.IndexOutOfBoundsException {
        // This always appends; the declared IndexOutOfBoundsException cannot arise from this
        // overload.
        _roleContainsActionList.addElement(vRoleContainsAction);
    }

    /**
     * 
     * 
     * @param index
     * @param vRoleContainsAction
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addRoleContainsAction(int index, String vRoleContainsAction)
            throws java.lang.IndexOutOfBoundsException {
        // Valid positions run from 0 to the size, inclusive.
        _roleContainsActionList.add(index, vRoleContainsAction);
    }

    /**
     * Method enumerateRoleContainsAction.
     * 
     * @return an Enumeration over all String elements
     */
    public Enumeration enumerateRoleContainsAction() {
        // The Enumeration is backed by the live list, not a snapshot.
        return _roleContainsActionList.elements();
    }

    /**
     * Method getRoleContainsAction.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the String at the given index
     */
    public String getRoleContainsAction(int index)
            throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index >= _roleContainsActionList.size())) {
            // An empty list produces the range text "[0..-1]".
            throw new IndexOutOfBoundsException("getRoleContainsAction: Index value '" + index + "' not in range [0.." + (_roleContainsActionList.size() - 1) + "]");
        }

        return (String) _roleContainsActionList.get(index);
    }

    /**
     * Method getRoleContainsAction.Returns the contents of the
     * collection in an Array.  <p>Note:  Just in case the
     * collection contents are changing in another thread, we pass
     * a 0-length Array of the correct type into the API call. 
     * This way we <i>know</i> that the Array returned is of
     * exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public String[] getRoleContainsAction() {
        String[] array = new String[0];
        // The result is a new String[] whose length equals the list size, and changing it does not
        // touch the list.
        return (String[]) _roleContainsActionList.toArray(array);
    }

    /**
     * Method getRoleContainsActionCount.
     * 
     * @return the size of this collection
     */
    public int getRoleContainsActionCount() {
        return _roleContainsActionList.size();
    }

    /**
     * Returns the value of field 'saveVersion'. The field
     * 'saveVersion' has the following description: SaveVersion
     * 
     * @return the value of field 'SaveVersion'.
     */
    public SaveVersion getSaveVersion() {
        // This may return null when no save version has been set.
        return this._saveVersion;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the
     * schema
     */
    public boolean isValid() {
        try {
            // Any validation failure, which may include how _saveVersion is set, becomes a plain
            // false here.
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
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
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
    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    public void removeAllRoleContainsAction() {
        _roleContainsActionList.clear();
    }

    /**
     * Method removeRoleContainsAction.
     * 
     * @param vRoleContainsAction
     * @return true if the object was removed from the collection.
     */
    public boolean removeRoleContainsAction(String vRoleContainsAction) {
        // Removal compares with equals() and drops only the first equal string.
        return _roleContainsActionList.remove(vRoleContainsAction);
    }

    /**
     * Method removeRoleContainsActionAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public String removeRoleContainsActionAt(int index) {
        // This relies on the Vector's own bounds check, so the message differs from the get and
        // set methods.
        Object obj = _roleContainsActionList.remove(index);
        return (String) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vRoleContainsAction
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setRoleContainsAction(int index, String vRoleContainsAction)
            throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index >= _roleContainsActionList.size())) {
            throw new IndexOutOfBoundsException("setRoleContainsAction: Index value '" + index + "' not in range [0.." + (_roleContainsActionList.size() - 1) + "]");
        }

        // Only existing slots can be replaced; this never adds an element.
        _roleContainsActionList.set(index, vRoleContainsAction);
    }

    /**
     * 
     * 
     * @param vRoleContainsActionArray
     */
    public void setRoleContainsAction(String[] vRoleContainsActionArray) {
        //-- copy array
        _roleContainsActionList.clear();

        // The list is already cleared, so a null array throws here and leaves no entries.
        for (int i = 0; i < vRoleContainsActionArray.length; i++) {
                _roleContainsActionList.add(vRoleContainsActionArray[i]);
        }
    }

    /**
     * Sets the value of field 'saveVersion'. The field
     * 'saveVersion' has the following description: SaveVersion
     * 
     * @param saveVersion the value of field 'saveVersion'.
     */
    public void setSaveVersion(SaveVersion saveVersion) {
        // The object is stored as given, with no copy and no null check, so later changes to it
        // show through here.
        this._saveVersion = saveVersion;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled com.qualara.security.migration.xml.RestoreConditions
     */
    public static com.qualara.security.migration.xml.RestoreConditions unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The target class passed to the Unmarshaller guarantees the cast.
        return (com.qualara.security.migration.xml.RestoreConditions) Unmarshaller.unmarshal(com.qualara.security.migration.xml.RestoreConditions.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }


      //-----------/
     //- Members -/
    //-----------/

    /**
     * SaveVersion
     */
    private SaveVersion _saveVersion;

    /**
     * Field _roleContainsActionList
     */
    private Vector _roleContainsActionList;


}
