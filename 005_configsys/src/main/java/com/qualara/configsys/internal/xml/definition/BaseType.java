/*
 * This class was automatically generated with 
 * <a href="http://www.castor.org">Castor 1.4.1</a>, using an XML
 * Schema.
 * $Id$
 */

package com.qualara.configsys.internal.xml.definition;

/**
 * 
 * 
 * @version $Revision$ $Date$
 */
@SuppressWarnings("serial")
public class BaseType implements java.io.Serializable {

    /**
     * Field key.
     */
    private java.lang.String key;

    /**
     * Field name.
     */
    private java.lang.String name;

    /**
     * Field description.
     */
    private java.lang.String description;

    /**
     * Field group.
     */
    private java.lang.String group;

    /**
     * Field allowMultiple.
     */
    private boolean allowMultiple = false;

    /**
     * Keeps track of whether primitive field allowMultiple has
     * been set already.
     */
    private boolean _hasallowMultiple;

    /**
     * Field preserve.
     */
    private boolean preserve = false;

    /**
     * Keeps track of whether primitive field preserve has been set
     * already.
     */
    private boolean _haspreserve;

    /**
     * Field visibility.
     */
    private com.qualara.configsys.internal.xml.definition.types.Visibility visibility = com.qualara.configsys.internal.xml.definition.types.Visibility.valueOf("visible");

    /**
     * Field exposeToClient.
     */
    private boolean exposeToClient = false;

    /**
     * Keeps track of whether primitive field exposeToClient has
     * been set already.
     */
    private boolean _hasexposeToClient;

    /**
     * The default values in insertion order; duplicates and null are kept, as no method here
     * checks them.
     */
    private java.util.List<java.lang.String> _defaultList;

    /**
     * Starts with visibility "visible", an empty defaults list, and allowMultiple, preserve and
     * exposeToClient false and not marked as set.
     */
    public BaseType() {
        super();
        // Visibility has no has-flag, so it always reads as a value; the field initializer and
        // this call both give "visible".
        setVisibility(com.qualara.configsys.internal.xml.definition.types.Visibility.valueOf("visible"));
        this._defaultList = new java.util.ArrayList<java.lang.String>();
    }

    /**
     * 
     * 
     * @param vDefault
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addDefault(final java.lang.String vDefault) throws java.lang.IndexOutOfBoundsException {
        // Appends at the end; with no index involved, this overload never goes out of range.
        this._defaultList.add(vDefault);
    }

    /**
     * 
     * 
     * @param index
     * @param vDefault
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addDefault(final int index,final java.lang.String vDefault) throws java.lang.IndexOutOfBoundsException {
        // The index may equal the count, which appends; an index below 0 or above the count throws
        // IndexOutOfBoundsException from the list.
        this._defaultList.add(index, vDefault);
    }

    /**
     */
    public void deleteAllowMultiple() {
        // Clears only the has-flag; allowMultiple keeps its last value, so getAllowMultiple may
        // still return true.
        this._hasallowMultiple= false;
    }

    /**
     */
    public void deleteExposeToClient() {
        // As with deleteAllowMultiple, exposeToClient keeps its value.
        this._hasexposeToClient= false;
    }

    /**
     */
    public void deletePreserve() {
        // As with deleteAllowMultiple, preserve keeps its value.
        this._haspreserve= false;
    }

    /**
     * Method enumerateDefault.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration<? extends java.lang.String> enumerateDefault() {
        // Reads the live list; changing the defaults while enumerating throws
        // ConcurrentModificationException on a later element.
        return java.util.Collections.enumeration(this._defaultList);
    }

    /**
     * Returns the value of field 'allowMultiple'.
     * 
     * @return the value of field 'AllowMultiple'.
     */
    public boolean getAllowMultiple() {
        // An explicit false and an unset field both read false here; hasAllowMultiple tells them
        // apart.
        return this.allowMultiple;
    }

    /**
     * Method getDefault.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the java.lang.String at the given index
     */
    public java.lang.String getDefault(final int index) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._defaultList.size()) {
            // Reports the valid range; on an empty list it reads [0..-1], as every index is out of
            // range.
            throw new IndexOutOfBoundsException("getDefault: Index value '" + index + "' not in range [0.." + (this._defaultList.size() - 1) + "]");
        }

        return _defaultList.get(index);
    }

    /**
     * Method getDefault.Returns the contents of the collection in
     * an Array.  <p>Note:  Just in case the collection contents
     * are changing in another thread, we pass a 0-length Array of
     * the correct type into the API call.  This way we <i>know</i>
     * that the Array returned is of exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public java.lang.String[] getDefault() {
        // Given a zero-length array, toArray returns a new array sized to the list; an empty list
        // gives an empty array, never null.
        java.lang.String[] array = new java.lang.String[0];
        return this._defaultList.toArray(array);
    }

    /**
     * Method getDefaultCount.
     * 
     * @return the size of this collection
     */
    public int getDefaultCount() {
        return this._defaultList.size();
    }

    /**
     * Returns the value of field 'description'.
     * 
     * @return the value of field 'Description'.
     */
    public java.lang.String getDescription() {
        return this.description;
    }

    /**
     * Returns the value of field 'exposeToClient'.
     * 
     * @return the value of field 'ExposeToClient'.
     */
    public boolean getExposeToClient() {
        return this.exposeToClient;
    }

    /**
     * Returns the value of field 'group'.
     * 
     * @return the value of field 'Group'.
     */
    public java.lang.String getGroup() {
        return this.group;
    }

    /**
     * Returns the value of field 'key'.
     * 
     * @return the value of field 'Key'.
     */
    public java.lang.String getKey() {
        return this.key;
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'Name'.
     */
    public java.lang.String getName() {
        return this.name;
    }

    /**
     * Returns the value of field 'preserve'.
     * 
     * @return the value of field 'Preserve'.
     */
    public boolean getPreserve() {
        return this.preserve;
    }

    /**
     * Returns the value of field 'visibility'.
     * 
     * @return the value of field 'Visibility'.
     */
    public com.qualara.configsys.internal.xml.definition.types.Visibility getVisibility() {
        return this.visibility;
    }

    /**
     * Method hasAllowMultiple.
     * 
     * @return true if at least one AllowMultiple has been added
     */
    public boolean hasAllowMultiple() {
        // True after any setAllowMultiple, even with false, until deleteAllowMultiple.
        return this._hasallowMultiple;
    }

    /**
     * Method hasExposeToClient.
     * 
     * @return true if at least one ExposeToClient has been added
     */
    public boolean hasExposeToClient() {
        return this._hasexposeToClient;
    }

    /**
     * Method hasPreserve.
     * 
     * @return true if at least one Preserve has been added
     */
    public boolean hasPreserve() {
        return this._haspreserve;
    }

    /**
     * Returns the value of field 'allowMultiple'.
     * 
     * @return the value of field 'AllowMultiple'.
     */
    public boolean isAllowMultiple() {
        // Reads the same field as getAllowMultiple.
        return this.allowMultiple;
    }

    /**
     * Returns the value of field 'exposeToClient'.
     * 
     * @return the value of field 'ExposeToClient'.
     */
    public boolean isExposeToClient() {
        return this.exposeToClient;
    }

    /**
     * Returns the value of field 'preserve'.
     * 
     * @return the value of field 'Preserve'.
     */
    public boolean isPreserve() {
        return this.preserve;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Only ValidationException becomes false; any other exception from validate passes to
            // the caller.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iterateDefault.
     * 
     * @return an Iterator over all possible elements in this
     * collection
     */
    public java.util.Iterator<? extends java.lang.String> iterateDefault() {
        // Iterates the live list; removing through the iterator deletes that default, while other
        // changes meanwhile make it fail.
        return this._defaultList.iterator();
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
    public void marshal(final java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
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
    public void marshal(final org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     */
    public void removeAllDefault() {
        this._defaultList.clear();
    }

    /**
     * Method removeDefault.
     * 
     * @param vDefault
     * @return true if the object was removed from the collection.
     */
    public boolean removeDefault(final java.lang.String vDefault) {
        // Removes only the first string that equals the argument; returns false when none matches.
        return _defaultList.remove(vDefault);
    }

    /**
     * Method removeDefaultAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public java.lang.String removeDefaultAt(final int index) {
        // The int argument picks the list's index overload; a bad index throws
        // IndexOutOfBoundsException without the range message of getDefault.
        java.lang.Object obj = this._defaultList.remove(index);
        return (java.lang.String) obj;
    }

    /**
     * Sets the value of field 'allowMultiple'.
     * 
     * @param allowMultiple the value of field 'allowMultiple'.
     */
    public void setAllowMultiple(final boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
        // The flag is set even when the value is false, so a later hasAllowMultiple returns true.
        this._hasallowMultiple = true;
    }

    /**
     * 
     * 
     * @param index
     * @param vDefault
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setDefault(final int index,final java.lang.String vDefault) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._defaultList.size()) {
            // Same range rule as getDefault: a set can replace a default but never append one.
            throw new IndexOutOfBoundsException("setDefault: Index value '" + index + "' not in range [0.." + (this._defaultList.size() - 1) + "]");
        }

        // Replaces in place; unlike addDefault with an index, this cannot extend the list.
        this._defaultList.set(index, vDefault);
    }

    /**
     * 
     * 
     * @param vDefaultArray
     */
    public void setDefault(final java.lang.String[] vDefaultArray) {
        //-- copy array
        _defaultList.clear();

        // Copies the array's items in order, replacing all defaults; a null array throws
        // NullPointerException after the list is already empty.
        for (int i = 0; i < vDefaultArray.length; i++) {
                this._defaultList.add(vDefaultArray[i]);
        }
    }

    /**
     * Sets the value of field 'description'.
     * 
     * @param description the value of field 'description'.
     */
    public void setDescription(final java.lang.String description) {
        this.description = description;
    }

    /**
     * Sets the value of field 'exposeToClient'.
     * 
     * @param exposeToClient the value of field 'exposeToClient'.
     */
    public void setExposeToClient(final boolean exposeToClient) {
        this.exposeToClient = exposeToClient;
        // As with setAllowMultiple, exposeToClient counts as set even for false.
        this._hasexposeToClient = true;
    }

    /**
     * Sets the value of field 'group'.
     * 
     * @param group the value of field 'group'.
     */
    public void setGroup(final java.lang.String group) {
        this.group = group;
    }

    /**
     * Sets the value of field 'key'.
     * 
     * @param key the value of field 'key'.
     */
    public void setKey(final java.lang.String key) {
        this.key = key;
    }

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(final java.lang.String name) {
        this.name = name;
    }

    /**
     * Sets the value of field 'preserve'.
     * 
     * @param preserve the value of field 'preserve'.
     */
    public void setPreserve(final boolean preserve) {
        this.preserve = preserve;
        // As with setAllowMultiple, preserve counts as set even for false.
        this._haspreserve = true;
    }

    /**
     * Sets the value of field 'visibility'.
     * 
     * @param visibility the value of field 'visibility'.
     */
    public void setVisibility(final com.qualara.configsys.internal.xml.definition.types.Visibility visibility) {
        this.visibility = visibility;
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
     * com.qualara.configsys.internal.xml.definition.BaseType
     */
    public static com.qualara.configsys.internal.xml.definition.BaseType unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Static, so a subclass's own unmarshal hides this one; the class named in the call
        // decides which type is built.
        return (com.qualara.configsys.internal.xml.definition.BaseType) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.configsys.internal.xml.definition.BaseType.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // A new Validator per call; it throws ValidationException when this object breaks the
        // schema, and isValid turns that into false.
        validator.validate(this);
    }

}
