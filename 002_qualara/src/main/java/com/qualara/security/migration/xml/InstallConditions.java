package com.qualara.security.migration.xml;

import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class InstallConditions.
 * 
 * 
 */
public class InstallConditions implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public InstallConditions() {
        // Both lists start empty rather than null, so the count, enumerate, array and remove
        // methods work on a new object before anything is added.
        super();
        this._packageVersionList = new Vector();
        this._roleContainsActionList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vPackageVersion
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addPackageVersion(PackageVersion vPackageVersion)
            throws java.lang.IndexOutOfBoundsException {
        // This never throws IndexOutOfBoundsException despite the declaration; it always appends
        // at the end.
        _packageVersionList.addElement(vPackageVersion);
    }

    /**
     * 
     * 
     * @param index
     * @param vPackageVersion
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addPackageVersion(int index, PackageVersion vPackageVersion)
            throws java.lang.IndexOutOfBoundsException {
        // Index must be between 0 and the size, inclusive; index equal to size appends, and
        // anything else makes the Vector throw.
        _packageVersionList.add(index, vPackageVersion);
    }

    /**
     * 
     * 
     * @param vRoleContainsAction
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addRoleContainsAction(String vRoleContainsAction)
            throws java.lang.IndexOutOfBoundsException {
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
        _roleContainsActionList.add(index, vRoleContainsAction);
    }

    /**
     * Method enumeratePackageVersion.
     * 
     * @return an Enumeration over all PackageVersion elements
     */
    public Enumeration enumeratePackageVersion() {
        // The Enumeration reads the live Vector, so adding or removing elements while it is being
        // walked can skip or repeat elements.
        return _packageVersionList.elements();
    }

    /**
     * Method enumerateRoleContainsAction.
     * 
     * @return an Enumeration over all String elements
     */
    public Enumeration enumerateRoleContainsAction() {
        return _roleContainsActionList.elements();
    }

    /**
     * Method getPackageVersion.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the PackageVersion at the given index
     */
    public PackageVersion getPackageVersion(int index)
            throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index >= _packageVersionList.size())) {
            // The message reports the valid range as [0..size-1], so an empty list reads
            // "[0..-1]", which means no index is valid.
            throw new IndexOutOfBoundsException("getPackageVersion: Index value '" + index + "' not in range [0.." + (_packageVersionList.size() - 1) + "]");
        }

        // The cast holds only while the list contains PackageVersion objects; the add and set
        // methods take only that type, but the Vector itself is untyped.
        return (PackageVersion) _packageVersionList.get(index);
    }

    /**
     * Method getPackageVersion.Returns the contents of the
     * collection in an Array.  <p>Note:  Just in case the
     * collection contents are changing in another thread, we pass
     * a 0-length Array of the correct type into the API call. 
     * This way we <i>know</i> that the Array returned is of
     * exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public PackageVersion[] getPackageVersion() {
        // Passing an empty typed array makes toArray allocate a fresh PackageVersion[] of exactly
        // the current size, so an empty list gives a zero-length array, not null.
        PackageVersion[] array = new PackageVersion[0];
        // The returned array is separate from the list, so changing its slots does not change this
        // object; the elements themselves are shared, not copied.
        return (PackageVersion[]) _packageVersionList.toArray(array);
    }

    /**
     * Method getPackageVersionCount.
     * 
     * @return the size of this collection
     */
    public int getPackageVersionCount() {
        return _packageVersionList.size();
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
     * Method isValid.
     * 
     * @return true if this object is valid according to the
     * schema
     */
    public boolean isValid() {
        try {
            // Any schema failure is reduced to false, so the reason in the ValidationException is
            // lost; call validate() directly to see it.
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
        // Marshalling works on the current field values, and this object holds no reference to the
        // Writer after the call.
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

    public void removeAllPackageVersion() {
        _packageVersionList.clear();
    }

    public void removeAllRoleContainsAction() {
        _roleContainsActionList.clear();
    }

    /**
     * Method removePackageVersion.
     * 
     * @param vPackageVersion
     * @return true if the object was removed from the collection.
     */
    public boolean removePackageVersion(PackageVersion vPackageVersion) {
        // Matching uses equals(), and only the first match is removed, so duplicates stay in the
        // list.
        return _packageVersionList.remove(vPackageVersion);
    }

    /**
     * Method removePackageVersionAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public PackageVersion removePackageVersionAt(int index) {
        // Unlike getPackageVersion(int), there is no range check here; a bad index surfaces as the
        // Vector's own exception with its own message.
        Object obj = _packageVersionList.remove(index);
        return (PackageVersion) obj;
    }

    /**
     * Method removeRoleContainsAction.
     * 
     * @param vRoleContainsAction
     * @return true if the object was removed from the collection.
     */
    public boolean removeRoleContainsAction(String vRoleContainsAction) {
        return _roleContainsActionList.remove(vRoleContainsAction);
    }

    /**
     * Method removeRoleContainsActionAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public String removeRoleContainsActionAt(int index) {
        Object obj = _roleContainsActionList.remove(index);
        return (String) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vPackageVersion
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setPackageVersion(int index, PackageVersion vPackageVersion)
            throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index >= _packageVersionList.size())) {
            throw new IndexOutOfBoundsException("setPackageVersion: Index value '" + index + "' not in range [0.." + (_packageVersionList.size() - 1) + "]");
        }

        // The bounds check means set can only replace an existing slot; it cannot grow the list,
        // so use addPackageVersion for that.
        _packageVersionList.set(index, vPackageVersion);
    }

    /**
     * 
     * 
     * @param vPackageVersionArray
     */
    public void setPackageVersion(PackageVersion[] vPackageVersionArray) {
        //-- copy array
        _packageVersionList.clear();

        // The list is cleared before copying, so a null array throws here and leaves the list
        // empty, not unchanged.
        for (int i = 0; i < vPackageVersionArray.length; i++) {
                // Elements are added one by one without checks, so null entries and duplicates
                // from the array are kept as they are.
                _packageVersionList.add(vPackageVersionArray[i]);
        }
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

        // The same rule applies here: the old contents are gone before the loop runs, so a null
        // array leaves an empty list.
        for (int i = 0; i < vRoleContainsActionArray.length; i++) {
                _roleContainsActionList.add(vRoleContainsActionArray[i]);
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
     * @return the unmarshaled com.qualara.security.migration.xml.InstallConditions
     */
    public static com.qualara.security.migration.xml.InstallConditions unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast is safe because the Unmarshaller is given this class as the target type.
        return (com.qualara.security.migration.xml.InstallConditions) Unmarshaller.unmarshal(com.qualara.security.migration.xml.InstallConditions.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        // A new Validator is made on every call, so nothing carries over between validations.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }


      //-----------/
     //- Members -/
    //-----------/

    /**
     * Field _packageVersionList
     */
    private Vector _packageVersionList;

    /**
     * Field _roleContainsActionList
     */
    private Vector _roleContainsActionList;


}
