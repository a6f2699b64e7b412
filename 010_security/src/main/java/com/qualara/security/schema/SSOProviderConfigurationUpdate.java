/*
 * Carries a change request for one SSO provider. It holds the provider's ID, an optional enabled
 * flag, and an ordered list of SSOProviderItemValue entries that carry new item values. A has-flag
 * records whether enabled was set at all. Castor maps the object, so it is either read with the
 * static unmarshal or built with setters, then checked with validate or written with marshal. The
 * value list is created in the constructor, and every list method shares that same Vector.
 */
package com.qualara.security.schema;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Used to update SSOProvider configuration
 */
@Deprecated
public class SSOProviderConfigurationUpdate implements java.io.Serializable {

	  //--------------------------/
	 //- Class/Member Variables -/
	//--------------------------/

	/**
	 * SSO provider ID
	 */
	private String ID;
	/**
	 * indicates if sso provider is active
	 */
	private boolean enabled;
	/**
	 * keeps track of state for field: enabled
	 */
	private boolean hasenabled;
	/**
	 * Field SSOProviderConfigurationUpdate#SSOProviderItemValueList
	 */
	private java.util.Vector<SSOProviderItemValue> SSOProviderItemValueList;
	private String dummy;

	public SSOProviderConfigurationUpdate() {
		super();
		// Created once here and never reassigned, so no list method needs a null check.
		this.SSOProviderItemValueList = new Vector<SSOProviderItemValue>();
	}

	public void addSSOProviderItemValue(SSOProviderItemValue vSSOProviderItemValue) throws java.lang.IndexOutOfBoundsException {
		// Appends at the end; null and duplicate entries are stored as given.
		SSOProviderItemValueList.addElement(vSSOProviderItemValue);
	} //-- void addSSOProviderItemValue(SSOProviderItemValue)

	public void addSSOProviderItemValue(int index, SSOProviderItemValue vSSOProviderItemValue) throws java.lang.IndexOutOfBoundsException {
		// Inserts and shifts later entries right. With 2 entries, index 2 appends, while 3 or -1
		// makes the Vector throw.
		SSOProviderItemValueList.add(index, vSSOProviderItemValue);
	} //-- void addSSOProviderItemValue(int, SSOProviderItemValue)

	public void deleteEnabled() {
		// Only the has-flag drops; enabled keeps its last value, so isEnabled may still return
		// true while hasEnabled is false.
		hasenabled = false;
	} //-- void deleteEnabled()

	public java.util.Enumeration<? extends SSOProviderItemValue> enumerateSSOProviderItemValue() {
		// Backed by the live list, not a snapshot.
		return SSOProviderItemValueList.elements();
	} //-- java.util.Enumeration enumerateSSOProviderItemValue()

	public java.lang.String getDummy() {
		return this.dummy;
	} //-- java.lang.String getDummy()

	/**
	 * Same field as isEnabled, and false both when explicitly set false and when never set;
	 * hasEnabled separates the two.
	 */
	public boolean getEnabled() {
		return this.enabled;
	} //-- boolean getEnabled()

	public java.lang.String getID() {
		return this.ID;
	} //-- java.lang.String getID()

	public SSOProviderItemValue getSSOProviderItemValue(int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index >= SSOProviderItemValueList.size())) {
			// With a single entry, index -1 or 1 fails and the message shows [0..0]; an empty list
			// shows [0..-1].
			throw new IndexOutOfBoundsException("getSSOProviderItemValue: Index value '" + index + "' not in range [0.." + (SSOProviderItemValueList.size() - 1) + "]");
		}
		return SSOProviderItemValueList.get(index);
	} //-- SSOProviderItemValue getSSOProviderItemValue(int)

	public SSOProviderItemValue[] getSSOProviderItemValue() {
		SSOProviderItemValue[] array = new SSOProviderItemValue[0];
		// toArray with a zero-length array allocates a right-sized copy; an empty list gives an
		// empty array.
		return SSOProviderItemValueList.toArray(array);
	} //-- SSOProviderItemValue[] getSSOProviderItemValue()

	public int getSSOProviderItemValueCount() {
		return SSOProviderItemValueList.size();
	} //-- int getSSOProviderItemValueCount()

	public boolean hasEnabled() {
		return this.hasenabled;
	} //-- boolean hasEnabled()

	public boolean isEnabled() {
		return this.enabled;
	} //-- boolean isEnabled()

	public boolean isValid() {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			// Any validation failure becomes false; the exception's detail is dropped.
			return false;
		}
		return true;
	} //-- boolean isValid()

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, out);
	} //-- void marshal(java.io.Writer)

	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, handler);
	} //-- void marshal(org.xml.sax.ContentHandler)

	public void removeAllSSOProviderItemValue() {
		SSOProviderItemValueList.clear();
	} //-- void removeAllSSOProviderItemValue()

	public boolean removeSSOProviderItemValue(SSOProviderItemValue vSSOProviderItemValue) {
		// Only the first equal entry is removed, and the result says whether one matched.
		return SSOProviderItemValueList.remove(vSSOProviderItemValue);
	} //-- boolean removeSSOProviderItemValue(SSOProviderItemValue)

	public SSOProviderItemValue removeSSOProviderItemValueAt(int index) {
		// No range check is written here, so a bad index raises the Vector's own exception.
		java.lang.Object obj = SSOProviderItemValueList.remove(index);
		return (SSOProviderItemValue) obj;
	} //-- SSOProviderItemValue removeSSOProviderItemValueAt(int)

	public void setDummy(java.lang.String dummy) {
		this.dummy = dummy;
	} //-- void setDummy(java.lang.String)

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Setting the has-flag is what makes hasEnabled true even when enabled is set to false.
		this.hasenabled = true;
	} //-- void setEnabled(boolean)

	public void setID(java.lang.String ID) {
		this.ID = ID;
	} //-- void setID(java.lang.String)

	public void setSSOProviderItemValue(int index, SSOProviderItemValue vSSOProviderItemValue) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index >= SSOProviderItemValueList.size())) {
			// An index equal to the count is rejected, so this only replaces and never appends.
			throw new IndexOutOfBoundsException("setSSOProviderItemValue: Index value '" + index + "' not in range [0.." + (SSOProviderItemValueList.size() - 1) + "]");
		}
		SSOProviderItemValueList.set(index, vSSOProviderItemValue);
	} //-- void setSSOProviderItemValue(int, SSOProviderItemValue)

	public void setSSOProviderItemValue(SSOProviderItemValue[] vSSOProviderItemValueArray) {
		//-- copy array
		SSOProviderItemValueList.clear();
		// The list was cleared just above, so afterwards it holds exactly the array's entries in
		// order. A null array throws with the list already empty.
		for (int i = 0; i < vSSOProviderItemValueArray.length; i++) {
			SSOProviderItemValueList.add(vSSOProviderItemValueArray[i]);
		}
	} //-- void setSSOProviderItemValue(SSOProviderItemValue[])

	public static SSOProviderConfigurationUpdate unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Castor builds the instance from reader; passing this class as the target makes the cast
		// hold.
		return (SSOProviderConfigurationUpdate) Unmarshaller.unmarshal(SSOProviderConfigurationUpdate.class, reader);
	} //-- SSOProviderConfigurationUpdate unmarshal(java.io.Reader)

	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} //-- void validate()

}
