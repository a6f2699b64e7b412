package com.qualara.security.schema;

import java.io.Serializable;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class ConfigItem.
 */

@SuppressWarnings("serial")
@Deprecated
public class ConfigItem implements Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field configKey.
     */
    private java.lang.String configKey;

    /**
     * Field name.
     */
    private java.lang.String name;

    /**
     * Field valueList.
     */
    private java.util.Vector<String> valueList;

    /**
     * Field group.
     */
    private java.lang.String group;


      //----------------/
     //- Constructors -/
    //----------------/

    public ConfigItem() {
        super();
        // Only the value list is created here; configKey, name and group stay null until set.
        valueList = new Vector<String>();
    } //-- com.qualara.security.schema.ConfigItem()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vValue
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addValue(java.lang.String vValue)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends with no limit; null strings and duplicate values are both stored.
        valueList.addElement(vValue);
    } //-- void addValue(java.lang.String) 

    /**
     * 
     * 
     * @param index
     * @param vValue
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addValue(int index, java.lang.String vValue)
        throws java.lang.IndexOutOfBoundsException
    {
        // Index may equal the current size to append; anything outside zero to size throws from
        // Vector.
        valueList.add(index, vValue);
    } //-- void addValue(int, java.lang.String) 

    /**
     * Method enumerateValue.
     * 
     * @return an Enumeration over all java.lang.String elements
     */
    public java.util.Enumeration<? extends String> enumerateValue()
    {
        // The Enumeration reads the live Vector, so edits during iteration are visible.
        return valueList.elements();
    } //-- java.util.Enumeration<? extends String> enumerateValue() 

    /**
     * Returns the value of field 'configKey'.
     * 
     * @return the value of field 'ConfigKey'.
     */
    public java.lang.String getConfigKey()
    {
        return this.configKey;
    } //-- java.lang.String getConfigKey() 

    /**
     * Returns the value of field 'group'.
     * 
     * @return the value of field 'Group'.
     */
    public java.lang.String getGroup()
    {
        return this.group;
    } //-- java.lang.String getGroup() 

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'Name'.
     */
    public java.lang.String getName()
    {
        return this.name;
    } //-- java.lang.String getName() 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the java.lang.String at the given
     * index
     */
    public java.lang.String getValue(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= valueList.size())) {
            // The upper bound printed is size minus one, so an empty list reports [0..-1].
            throw new IndexOutOfBoundsException("getValue: Index value '" + index + "' not in range [0.." + (valueList.size() - 1) + "]");
        }
        
        return valueList.get(index);
    } //-- java.lang.String getValue(int) 

    /**
     * Method getValue.Returns the contents of the collection in
     * an Array.
     * 
     * @return this collection as an Array
     */
    public java.lang.String[] getValue()
    {
        String[] array = new String[0];
        // The zero-length array makes toArray allocate an exactly sized new array, so an empty
        // list gives an empty array, not null.
        return this.valueList.toArray(array);
    } //-- java.lang.String[] getValue() 

    /**
     * Method getValueCount.
     * 
     * @return the size of this collection
     */
    public int getValueCount()
    {
        return this.valueList.size();
    } //-- int getValueCount() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Only ValidationException yields false; other runtime errors reach the caller.
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal.
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal.
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method removeAllValue.
     */
    public void removeAllValue()
    {
        valueList.clear();
    } //-- void removeAllValue() 

    /**
     * 
     * 
     * @param vValue
     * @return true if the object was removed from the collection.
     */
    public boolean removeValue(java.lang.String vValue)
    {
        // Removes only the first value equal by String.equals; later duplicates remain.
        return valueList.remove(vValue);
    } //-- boolean removeValue(java.lang.String) 

    /**
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public java.lang.String removeValueAt(int index)
    {
        // Relies on Vector's own bounds check, so the exception message differs from
        // getValue(int).
        java.lang.Object obj = valueList.remove(index);
        return (String) obj;
    } //-- java.lang.String removeValueAt(int) 

    /**
     * Sets the value of field 'configKey'.
     * 
     * @param configKey the value of field 'configKey'.
     */
    public void setConfigKey(java.lang.String configKey)
    {
        this.configKey = configKey;
    } //-- void setConfigKey(java.lang.String) 

    /**
     * Sets the value of field 'group'.
     * 
     * @param group the value of field 'group'.
     */
    public void setGroup(java.lang.String group)
    {
        this.group = group;
    } //-- void setGroup(java.lang.String) 

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(java.lang.String name)
    {
        this.name = name;
    } //-- void setName(java.lang.String) 

    /**
     * 
     * 
     * @param index
     * @param vValue
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setValue(int index, java.lang.String vValue)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= valueList.size())) {
            throw new IndexOutOfBoundsException("setValue: Index value '" + index + "' not in range [0.." + (valueList.size() - 1) + "]");
        }
        
        // Replaces in place without changing the count of values.
        valueList.set(index, vValue);
    } //-- void setValue(int, java.lang.String) 

    /**
     * 
     * 
     * @param vValueArray
     */
    public void setValue(java.lang.String[] vValueArray)
    {
        //-- copy array
        valueList.clear();
        
        // Clearing comes first, so a null array empties the values before throwing; null elements
        // in the array are copied as nulls.
        for (int i = 0; i < vValueArray.length; i++) {
                valueList.add(vValueArray[i]);
        }
    } //-- void setValue(java.lang.String[]) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.qualara.security.schema.ConfigItem
     */
    public static com.qualara.security.schema.ConfigItem unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Returns a new instance built from the reader; this does not update an existing one.
        return (com.qualara.security.schema.ConfigItem) Unmarshaller.unmarshal(com.qualara.security.schema.ConfigItem.class, reader);
    } //-- com.qualara.security.schema.ConfigItem unmarshal(java.io.Reader) 

    /**
     * Method validate.
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        Validator validator = new Validator();
        validator.validate(this);
    } //-- void validate() 

}
