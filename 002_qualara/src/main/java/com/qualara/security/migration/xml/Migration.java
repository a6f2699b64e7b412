package com.qualara.security.migration.xml;

import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class Migration.
 * 
 * 
 */
public class Migration implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public Migration() {
        // The list starts empty, so a new Migration reports a count of 0 and returns an empty
        // array instead of failing.
        super();
        this._addActionToRoleList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vAddActionToRole
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addAddActionToRole(AddActionToRole vAddActionToRole)
            throws java.lang.IndexOutOfBoundsException {
        _addActionToRoleList.addElement(vAddActionToRole);
    }

    /**
     * 
     * 
     * @param index
     * @param vAddActionToRole
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addAddActionToRole(int index, AddActionToRole vAddActionToRole)
            throws java.lang.IndexOutOfBoundsException {
        // The insert position must be between 0 and the size, inclusive; later elements shift up
        // by one.
        _addActionToRoleList.add(index, vAddActionToRole);
    }

    /**
     * Method enumerateAddActionToRole.
     * 
     * @return an Enumeration over all AddActionToRole elements
     */
    public Enumeration enumerateAddActionToRole() {
        // This is a live view over the Vector, so changing the list while enumerating it gives
        // unreliable results.
        return _addActionToRoleList.elements();
    }

    /**
     * Method getAddActionToRole.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the AddActionToRole at the given index
     */
    public AddActionToRole getAddActionToRole(int index)
            throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index >= _addActionToRoleList.size())) {
            // For an empty list the range shows as "[0..-1]", meaning no index is accepted.
            throw new IndexOutOfBoundsException("getAddActionToRole: Index value '" + index + "' not in range [0.." + (_addActionToRoleList.size() - 1) + "]");
        }

        return (AddActionToRole) _addActionToRoleList.get(index);
    }

    /**
     * Method getAddActionToRole.Returns the contents of the
     * collection in an Array.  <p>Note:  Just in case the
     * collection contents are changing in another thread, we pass
     * a 0-length Array of the correct type into the API call. 
     * This way we <i>know</i> that the Array returned is of
     * exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public AddActionToRole[] getAddActionToRole() {
        // The zero-length typed array lets toArray return an AddActionToRole[] sized to the list
        // as it is at that moment.
        AddActionToRole[] array = new AddActionToRole[0];
        return (AddActionToRole[]) _addActionToRoleList.toArray(array);
    }

    /**
     * Method getAddActionToRoleCount.
     * 
     * @return the size of this collection
     */
    public int getAddActionToRoleCount() {
        return _addActionToRoleList.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the
     * schema
     */
    public boolean isValid() {
        try {
            // The ValidationException is swallowed, so false carries no detail about which rule
            // failed.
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

    /**
     * Method removeAddActionToRole.
     * 
     * @param vAddActionToRole
     * @return true if the object was removed from the collection.
     */
    public boolean removeAddActionToRole(AddActionToRole vAddActionToRole) {
        // Only the first element equal to the argument is removed; the result is false if none
        // matched.
        return _addActionToRoleList.remove(vAddActionToRole);
    }

    /**
     * Method removeAddActionToRoleAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public AddActionToRole removeAddActionToRoleAt(int index) {
        // There is no explicit bounds check here, so an invalid index throws the Vector's own
        // IndexOutOfBoundsException.
        Object obj = _addActionToRoleList.remove(index);
        return (AddActionToRole) obj;
    }

    public void removeAllAddActionToRole() {
        _addActionToRoleList.clear();
    }

    /**
     * 
     * 
     * @param index
     * @param vAddActionToRole
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setAddActionToRole(int index, AddActionToRole vAddActionToRole)
            throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index >= _addActionToRoleList.size())) {
            throw new IndexOutOfBoundsException("setAddActionToRole: Index value '" + index + "' not in range [0.." + (_addActionToRoleList.size() - 1) + "]");
        }

        // Only existing positions can be replaced; an index equal to the size is rejected above.
        _addActionToRoleList.set(index, vAddActionToRole);
    }

    /**
     * 
     * 
     * @param vAddActionToRoleArray
     */
    public void setAddActionToRole(AddActionToRole[] vAddActionToRoleArray) {
        //-- copy array
        _addActionToRoleList.clear();

        // The old entries are cleared first, so a null argument throws and leaves the list empty.
        for (int i = 0; i < vAddActionToRoleArray.length; i++) {
                _addActionToRoleList.add(vAddActionToRoleArray[i]);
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
     * @return the unmarshaled com.qualara.security.migration.xml.Migration
     */
    public static com.qualara.security.migration.xml.Migration unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Unmarshalling targets Migration.class, which makes the cast hold.
        return (com.qualara.security.migration.xml.Migration) Unmarshaller.unmarshal(com.qualara.security.migration.xml.Migration.class, reader);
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
     * Field _addActionToRoleList
     */
    private Vector _addActionToRoleList;


}
