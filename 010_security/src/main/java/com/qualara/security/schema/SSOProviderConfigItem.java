package com.qualara.security.schema;

import com.qualara.security.schema.types.ProviderConfigItemType;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * 
 * An SSO Provider configuration item. The item contains name, description
 * and it's value list. In case when item is a choice type it also contains
 * the list of choices.
 */
@Deprecated
public class SSOProviderConfigItem implements java.io.Serializable {

	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/


	/**
	 * Property type
	 */
	private ProviderConfigItemType type = ProviderConfigItemType.fromValue("text");
	/**
	 * Property name
	 */
	private String name;
	/**
	 * Unit internal string identifier
	 */
	private String id;
	/**
	 * Item description
	 */
	private String description;
	/**
	 * Field valueList
	 */
	private java.util.Vector<String> valueList;
	/**
	 * Field choiceList
	 */
	private java.util.Vector<Choice> choiceList;


	  //----------------/
	 //- Constructors -/
	//----------------/

	public SSOProviderConfigItem() {
		super();
		// The type is set here as well as in the field initializer, so a new item always starts as
		// the "text" type.
		setType(ProviderConfigItemType.fromValue("text"));
		// Both lists start empty, never null, so the count, get and remove methods work on a fresh
		// item.
		this.valueList = new Vector<String>();
		this.choiceList = new Vector<Choice>();
	}


	  //-----------/
	 //- Methods -/
	//-----------/

	/**
	 * 
	 * 
	 * @param vChoice
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	 */
	public void addChoice(Choice vChoice)
	throws java.lang.IndexOutOfBoundsException {
		choiceList.addElement(vChoice);
	} //-- void addChoice(Choice) 


	/**
	 * 
	 * 
	 * @param index
	 * @param vChoice
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	 */
	public void addChoice(int index, Choice vChoice)
	throws java.lang.IndexOutOfBoundsException {
		// Inserting at an index shifts later choices up one; an index from 0 to the current count
		// is allowed, and any other throws IndexOutOfBoundsException from the Vector.
		choiceList.add(index, vChoice);
	} //-- void addChoice(int, Choice) 


	/**
	 * 
	 * 
	 * @param vValue
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	 */
	public void addValue(String vValue)
	throws java.lang.IndexOutOfBoundsException {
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
	public void addValue(int index, String vValue)
	throws java.lang.IndexOutOfBoundsException {
		// Inserting at an index shifts later values up one; an index equal to the count appends.
		valueList.add(index, vValue);
	} //-- void addValue(int, java.lang.String) 


	public java.util.Enumeration<? extends Choice> enumerateChoice(
	) {
		return choiceList.elements();
	} //-- java.util.Enumeration enumerateChoice() 


	public java.util.Enumeration<? extends String> enumerateValue(
	) {
		return valueList.elements();
	} //-- java.util.Enumeration enumerateValue() 


	/**
	 * 
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	 */
	public Choice getChoice(int index)
	throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if ((index < 0) || (index >= choiceList.size())) {
			// With an empty list the message reads "[0..-1]", since the upper bound is the size
			// minus one.
			throw new IndexOutOfBoundsException("getChoice: Index value '" + index + "' not in range [0.." + (choiceList.size() - 1) + "]");
		}

		return choiceList.get(index);
	} //-- Choice getChoice(int) 


	public Choice[] getChoice(
	) {
		// A zero-length array makes toArray allocate a new array of the exact size, so callers get
		// a copy and changing it never alters the list.
		Choice[] array = new Choice[0];
		return choiceList.toArray(array);
	} //-- Choice[] getChoice() 


	public int getChoiceCount(
	) {
		return choiceList.size();
	} //-- int getChoiceCount() 


	public java.lang.String getDescription(
	) {
		return this.description;
	} //-- java.lang.String getDescription() 


	public java.lang.String getId(
	) {
		return this.id;
	} //-- java.lang.String getId() 


	public java.lang.String getName(
	) {
		return this.name;
	} //-- java.lang.String getName() 


	public ProviderConfigItemType getType(
	) {
		return this.type;
	} //-- ProviderConfigItemType getType() 


	/**
	 * 
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	 */
	public java.lang.String getValue(int index)
	throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if ((index < 0) || (index >= valueList.size())) {
			throw new IndexOutOfBoundsException("getValue: Index value '" + index + "' not in range [0.." + (valueList.size() - 1) + "]");
		}

		return valueList.get(index);
	} //-- java.lang.String getValue(int) 


	public java.lang.String[] getValue(
	) {
		java.lang.String[] array = new java.lang.String[0];
		return valueList.toArray(array);
	} //-- java.lang.String[] getValue() 


	public int getValueCount(
	) {
		return valueList.size();
	} //-- int getValueCount() 


	/**
	 * Method isValid
	 */
	public boolean isValid(
	) {
		// Any validation failure is turned into false; the exception detail is dropped, so call
		// validate() when the reason is needed.
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} //-- boolean isValid() 


	/**
	 * Method marshal
	 * 
	 * @param out
	 */
	public void marshal(
			java.io.Writer out)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// Castor marshals the whole object, including the value and choice lists, to the writer.
		Marshaller.marshal(this, out);
	} //-- void marshal(java.io.Writer) 


	/**
	 * Method marshal
	 * 
	 * @param handler
	 */
	public void marshal(
			org.xml.sax.ContentHandler handler)
	throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, handler);
	} //-- void marshal(org.xml.sax.ContentHandler) 


	public void removeAllChoice(
	) {
		choiceList.clear();
	} //-- void removeAllChoice() 


	public void removeAllValue(
	) {
		valueList.clear();
	} //-- void removeAllValue() 


	/**
	 * 
	 * 
	 * @param vChoice
	 */
	public boolean removeChoice(Choice vChoice) {
		// Removes only the first choice equal to the argument and returns false when none matched.
		return choiceList.remove(vChoice);
	} //-- boolean removeChoice(Choice) 


	/**
	 * 
	 * 
	 * @param index
	 */
	public Choice removeChoiceAt(int index) {
		// This method has no bounds check of its own; an out-of-range index throws from the
		// Vector.
		java.lang.Object obj = choiceList.remove(index);
		return (Choice) obj;
	} //-- Choice removeChoiceAt(int) 


	/**
	 * 
	 * 
	 * @param vValue
	 */
	public boolean removeValue(String vValue) {
		return valueList.remove(vValue);
	} //-- boolean removeValue(java.lang.String) 


	/**
	 * 
	 * 
	 * @param index
	 */
	public java.lang.String removeValueAt(int index) {
		java.lang.Object obj = valueList.remove(index);
		return (java.lang.String) obj;
	} //-- java.lang.String removeValueAt(int) 


	/**
	 * 
	 * 
	 * @param index
	 * @param vChoice
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	 */
	public void setChoice(int index, Choice vChoice)
	throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if ((index < 0) || (index >= choiceList.size())) {
			throw new IndexOutOfBoundsException("setChoice: Index value '" + index + "' not in range [0.." + (choiceList.size() - 1) + "]");
		}

		// set only replaces an existing slot; to grow the list use addChoice.
		choiceList.set(index, vChoice);
	} //-- void setChoice(int, Choice) 


	/**
	 * 
	 * 
	 * @param vChoiceArray
	 */
	public void setChoice(Choice[] vChoiceArray) {
		//-- copy array
		choiceList.clear();

		// The old choices are cleared before copying, so a null array leaves the list empty and
		// then throws; an empty array just empties it.
		for (int i = 0; i < vChoiceArray.length; i++) {
			choiceList.add(vChoiceArray[i]);
		}
	} //-- void setChoice(Choice[]) 


	/**
	 * 
	 * 
	 * @param description
	 */
	public void setDescription(java.lang.String description) {
		this.description = description;
	} //-- void setDescription(java.lang.String) 


	/**
	 * 
	 * 
	 * @param id
	 */
	public void setId(java.lang.String id) {
		this.id = id;
	} //-- void setId(java.lang.String) 


	/**
	 * 
	 * 
	 * @param name
	 */
	public void setName(java.lang.String name) {
		this.name = name;
	} //-- void setName(java.lang.String) 


	/**
	 * 
	 * 
	 * @param type
	 */
	public void setType(ProviderConfigItemType type) {
		this.type = type;
	} //-- void setType(ProviderConfigItemType) 


	/**
	 * 
	 * 
	 * @param index
	 * @param vValue
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	 */
	public void setValue(int index, java.lang.String vValue)
	throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if ((index < 0) || (index >= valueList.size())) {
			// Unlike addValue, setting at an index equal to the count is rejected here.
			throw new IndexOutOfBoundsException("setValue: Index value '" + index + "' not in range [0.." + (valueList.size() - 1) + "]");
		}

		valueList.set(index, vValue);
	} //-- void setValue(int, java.lang.String) 


	/**
	 * 
	 * 
	 * @param vValueArray
	 */
	public void setValue(java.lang.String[] vValueArray) {
		//-- copy array
		valueList.clear();

		// This replaces the values wholesale; the array elements are added in order and the array
		// itself is not kept.
		for (int i = 0; i < vValueArray.length; i++) {
			valueList.add(vValueArray[i]);
		}
	} //-- void setValue(java.lang.String[]) 


	/**
	 * Method unmarshal
	 * 
	 * @param reader
	 */
	public static SSOProviderConfigItem unmarshal(
			java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// The cast is safe only because the target class is passed to Castor, which builds an
		// instance of this class.
		return (SSOProviderConfigItem) Unmarshaller.unmarshal(SSOProviderConfigItem.class, reader);
	} //-- SSOProviderConfigItem unmarshal(java.io.Reader) 


	/**
	 * Method validate
	 */
	public void validate(
	)
	throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		// A new Validator is made on every call, so validation keeps no state between calls.
		validator.validate(this);
	} //-- void validate() 

}
