/*
 * Pairs an item id with an ordered list of string values, the same id-plus-value-list shape as the
 * value part of SSOProviderConfigItem, and serves as the entry type of
 * SSOProviderConfigurationUpdate. Values are read and changed by index through one Vector created
 * in the constructor. Castor maps the object to and from XML through marshal and unmarshal.
 */
package com.qualara.security.schema;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Configuration object - used for list of items values
 */
@Deprecated
public class SSOProviderItemValue implements java.io.Serializable {

	  //--------------------------/
	 //- Class/Member Variables -/
	//--------------------------/

	/**
	 * Config item internal identification
	 */
	private java.lang.String id;

	/**
	 * Field SSOProviderItemValue#valueList
	 */
	private java.util.Vector<String> valueList;

	public SSOProviderItemValue() {
		super();
		// The only place the list is created; nothing reassigns it, so the value methods need no
		// null check.
		this.valueList = new Vector<String>();
	}

	public void addValue(java.lang.String vValue) throws java.lang.IndexOutOfBoundsException {
		// Appends at the end; null and repeated values are kept as given.
		valueList.addElement(vValue);
	} //-- void addValue(java.lang.String)

	public void addValue(int index, java.lang.String vValue)
		throws java.lang.IndexOutOfBoundsException {
		// Inserts at index and shifts the rest right. With 2 values, index 2 appends, while 3
		// makes the Vector throw.
		valueList.add(index, vValue);
	} //-- void addValue(int, java.lang.String)

	public java.util.Enumeration<? extends java.lang.String> enumerateValue() {
		return valueList.elements();
	} //-- java.util.Enumeration enumerateValue()

	public java.lang.String getId() {
		return this.id;
	} //-- java.lang.String getId()

	public java.lang.String getValue(int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index >= valueList.size())) {
			// Out-of-range indexes get a message with the valid span; with 4 values, index 4
			// reports [0..3].
			throw new IndexOutOfBoundsException("getValue: Index value '" + index + "' not in range [0.." + (valueList.size() - 1) + "]");
		}
		return valueList.get(index);
	} //-- java.lang.String getValue(int)

	public java.lang.String[] getValue() {
		java.lang.String[] array = new java.lang.String[0];
		// Returns a new, right-sized array, so editing it leaves the list unchanged; an empty list
		// gives an empty array.
		return valueList.toArray(array);
	} //-- java.lang.String[] getValue()

	public int getValueCount() {
		return valueList.size();
	} //-- int getValueCount()

	public boolean isValid() {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			// The ValidationException is swallowed and reported only as false.
			return false;
		}
		return true;
	} //-- boolean isValid()

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, out);
	} //-- void marshal(java.io.Writer)

	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException,
			org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, handler);
	} //-- void marshal(org.xml.sax.ContentHandler)

	public void removeAllValue() {
		valueList.clear();
	} //-- void removeAllValue()

	public boolean removeValue(java.lang.String vValue) {
		// Removes the first value equal to the argument, compared with equals, not identity.
		return valueList.remove(vValue);
	} //-- boolean removeValue(java.lang.String)

	public java.lang.String removeValueAt(int index) {
		// No range check here, so a bad index raises the Vector's own exception.
		java.lang.Object obj = valueList.remove(index);
		return (java.lang.String) obj;
	} //-- java.lang.String removeValueAt(int)

	public void setId(java.lang.String id) {
		this.id = id;
	} //-- void setId(java.lang.String)

	public void setValue(int index, java.lang.String vValue)
		throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index >= valueList.size())) {
			// An index equal to the count fails, so this replaces an existing value and cannot
			// append.
			throw new IndexOutOfBoundsException("setValue: Index value '" + index + "' not in range [0.." + (valueList.size() - 1) + "]");
		}
		valueList.set(index, vValue);
	} //-- void setValue(int, java.lang.String)

	public void setValue(java.lang.String[] vValueArray) {
		//-- copy array
		valueList.clear();
		for (int i = 0; i < vValueArray.length; i++) {
			// The list was cleared first, so it ends up holding exactly the array's values in
			// order; a null array throws after the clear.
			valueList.add(vValueArray[i]);
		}
	} //-- void setValue(java.lang.String[])

	public static SSOProviderItemValue unmarshal(java.io.Reader reader)
		throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// Castor reads the XML from reader into a new instance of this class.
		return (SSOProviderItemValue) Unmarshaller.unmarshal(SSOProviderItemValue.class, reader);
	} //-- SSOProviderItemValue unmarshal(java.io.Reader)

	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} //-- void validate()

}
