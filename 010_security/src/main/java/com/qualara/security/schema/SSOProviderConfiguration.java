/*
 * Holds one SSO provider's settings for Castor XML binding: name, id and manual-edit text, the
 * enabled and canDisable flags, and an ordered, index-addressed list of SSOProviderConfigItem
 * entries. Each boolean has a matching has-flag. Its setter raises the flag and its delete method
 * lowers it, so a value that was set can be told apart from the default false. The item list is
 * created once in the constructor and every list method works on that same Vector. marshal writes
 * the object as XML, the static unmarshal builds one from a Reader, and validate or isValid check
 * it.
 */
package com.qualara.security.schema;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Main configuration object.
 *  It contains list of configuration items
 */
@Deprecated
public class SSOProviderConfiguration implements java.io.Serializable {

	
	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/

	/**
	 * indicates if sso provider is active
	 */
	private boolean enabled;
	/**
	 * keeps track of state for field: enabled
	 */
	private boolean hasenabled;
	/**
	 * indicates if sso provider can be disabled
	 */
	private boolean canDisable;
	/**
	 * keeps track of state for field: canDisable
	 */
	private boolean hascanDisable;
	/**
	 * Manual edit status
	 */
	private String manualEdit;
	/**
	 * SSO Provider name
	 */
	private String name;
	/**
	 * SSO provider internal ID
	 */
	private String id;
	/**
	 * Field SSOProviderConfiguration#SSOProviderConfigItemList
	 */
	private java.util.Vector<SSOProviderConfigItem> SSOProviderConfigItemList;
	private String dummy;

	
	//----------------/
	//- Constructors -/
	//----------------/

	public SSOProviderConfiguration() {
		super();
		// The list is allocated here and nothing reassigns it later, so the list methods below can
		// use it without a null check.
		this.SSOProviderConfigItemList = new Vector<SSOProviderConfigItem>();
	}

	
	//-----------/
	//- Methods -/
	//-----------/

	public void addSSOProviderConfigItem(SSOProviderConfigItem vSSOProviderConfigItem) throws java.lang.IndexOutOfBoundsException {
		// Appends at the end; no index is involved, and null or duplicate items are accepted just
		// as the Vector accepts them.
		SSOProviderConfigItemList.addElement(vSSOProviderConfigItem);
	} //-- void addSSOProviderConfigItem(SSOProviderConfigItem)

	public void addSSOProviderConfigItem(int index, SSOProviderConfigItem vSSOProviderConfigItem) throws java.lang.IndexOutOfBoundsException {
		// Inserts before the element at index and shifts later ones right. index may equal the
		// count to append. With 2 items, index 2 appends, while index 3 or -1 makes the Vector
		// throw an index exception.
		SSOProviderConfigItemList.add(index, vSSOProviderConfigItem);
	} //-- void addSSOProviderConfigItem(int, SSOProviderConfigItem)

	/**
	 * Lowers only the presence flag; canDisable keeps its last value, so isCanDisable still
	 * returns it while hasCanDisable reports false.
	 */
	public void deleteCanDisable() {
		hascanDisable = false;
	} //-- void deleteCanDisable()

	/**
	 * As with deleteCanDisable, the value survives: after setEnabled(true) then deleteEnabled(),
	 * hasEnabled() is false but isEnabled() is still true.
	 */
	public void deleteEnabled() {
		hasenabled = false;
	} //-- void deleteEnabled()

	/**
	 * The Enumeration is backed by the list itself, not a copy, so changing the list while
	 * enumerating changes what it yields.
	 */
	public java.util.Enumeration<? extends SSOProviderConfigItem> enumerateSSOProviderConfigItem() {
		return SSOProviderConfigItemList.elements();
	} //-- java.util.Enumeration enumerateSSOProviderConfigItem()

	/**
	 * Reads the same field as isCanDisable, and returns false both for an explicit false and for a
	 * value never set; hasCanDisable tells the two apart.
	 */
	public boolean getCanDisable() {
		return this.canDisable;
	} //-- boolean getCanDisable()

	public java.lang.String getDummy() {
		return this.dummy;
	} //-- java.lang.String getDummy()

	public boolean getEnabled() {
		return this.enabled;
	} //-- boolean getEnabled()

	public java.lang.String getId() {
		return this.id;
	} //-- java.lang.String getId()

	public java.lang.String getManualEdit() {
		return this.manualEdit;
	} //-- java.lang.String getManualEdit()

	public java.lang.String getName() {
		return this.name;
	} //-- java.lang.String getName()

	public SSOProviderConfigItem getSSOProviderConfigItem(int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index >= SSOProviderConfigItemList.size())) {
			// The message gives the valid range as 0 to count-1. With 3 items, index 5 reports
			// [0..2]; with an empty list, every index fails and the range reads [0..-1].
			throw new IndexOutOfBoundsException("getSSOProviderConfigItem: Index value '" + index + "' not in range [0.." + (SSOProviderConfigItemList.size() - 1) + "]");
		}
		return SSOProviderConfigItemList.get(index);
	} //-- SSOProviderConfigItem getSSOProviderConfigItem(int)

	public SSOProviderConfigItem[] getSSOProviderConfigItem() {
		SSOProviderConfigItem[] array = new SSOProviderConfigItem[0];
		// A zero-length array makes toArray allocate a new array of exactly the list's size, so
		// callers get a copy they can change without touching the list. An empty list yields an
		// empty array, not null.
		return SSOProviderConfigItemList.toArray(array);
	} //-- SSOProviderConfigItem[] getSSOProviderConfigItem()

	public int getSSOProviderConfigItemCount() {
		return SSOProviderConfigItemList.size();
	} //-- int getSSOProviderConfigItemCount()

	public boolean hasCanDisable() {
		return this.hascanDisable;
	} //-- boolean hasCanDisable()

	public boolean hasEnabled() {
		return this.hasenabled;
	} //-- boolean hasEnabled()

	public boolean isCanDisable() {
		return this.canDisable;
	} //-- boolean isCanDisable()

	public boolean isEnabled() {
		return this.enabled;
	} //-- boolean isEnabled()

	public boolean isValid() {
		try {
			// A validation failure is turned into false instead of escaping; call validate
			// directly when the reason is needed.
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} //-- boolean isValid()

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// Castor writes this object as XML to out; the caller owns the writer and must flush or
		// close it.
		Marshaller.marshal(this, out);
	} //-- void marshal(java.io.Writer)

	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, handler);
	} //-- void marshal(org.xml.sax.ContentHandler)

	public void removeAllSSOProviderConfigItem() {
		SSOProviderConfigItemList.clear();
	} //-- void removeAllSSOProviderConfigItem()

	public boolean removeSSOProviderConfigItem(SSOProviderConfigItem vSSOProviderConfigItem) {
		// Removes only the first element equal to the argument and reports whether one was found;
		// later duplicates stay.
		return SSOProviderConfigItemList.remove(vSSOProviderConfigItem);
	} //-- boolean removeSSOProviderConfigItem(SSOProviderConfigItem)

	public SSOProviderConfigItem removeSSOProviderConfigItemAt(int index) {
		// There is no range check written here, so a bad index surfaces as the Vector's own
		// exception rather than the descriptive message used by the get and set methods.
		java.lang.Object obj = SSOProviderConfigItemList.remove(index);
		return (SSOProviderConfigItem) obj;
	} //-- SSOProviderConfigItem removeSSOProviderConfigItemAt(int)

	public void setCanDisable(boolean canDisable) {
		this.canDisable = canDisable;
		// Raising the has-flag is what lets hasCanDisable separate an explicit false from an
		// untouched default.
		this.hascanDisable = true;
	} //-- void setCanDisable(boolean)

	public void setDummy(java.lang.String dummy) {
		this.dummy = dummy;
	} //-- void setDummy(java.lang.String)

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		this.hasenabled = true;
	} //-- void setEnabled(boolean)

	public void setId(java.lang.String id) {
		this.id = id;
	} //-- void setId(java.lang.String)

	public void setManualEdit(java.lang.String manualEdit) {
		this.manualEdit = manualEdit;
	} //-- void setManualEdit(java.lang.String)

	public void setName(java.lang.String name) {
		this.name = name;
	} //-- void setName(java.lang.String)

	public void setSSOProviderConfigItem(int index, SSOProviderConfigItem vSSOProviderConfigItem) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if ((index < 0) || (index >= SSOProviderConfigItemList.size())) {
			// Replacement only: unlike the two-argument add, an index equal to the count is
			// rejected, so this method never grows the list.
			throw new IndexOutOfBoundsException("setSSOProviderConfigItem: Index value '" + index + "' not in range [0.." + (SSOProviderConfigItemList.size() - 1) + "]");
		}
		SSOProviderConfigItemList.set(index, vSSOProviderConfigItem);
	} //-- void setSSOProviderConfigItem(int, SSOProviderConfigItem)

	public void setSSOProviderConfigItem(SSOProviderConfigItem[] vSSOProviderConfigItemArray) {
		//-- copy array
		SSOProviderConfigItemList.clear();
		// The list is already empty here and is refilled in array order. Later changes to the
		// array do not reach the list, but the items themselves are shared. A null array throws
		// after the list has been emptied.
		for (int i = 0; i < vSSOProviderConfigItemArray.length; i++) {
			SSOProviderConfigItemList.add(vSSOProviderConfigItemArray[i]);
		}
	} //-- void setSSOProviderConfigItem(SSOProviderConfigItem[])

	public static SSOProviderConfiguration unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Castor builds a new instance from the XML in reader; the cast holds because this class
		// is passed as the target.
		return (SSOProviderConfiguration) Unmarshaller.unmarshal(SSOProviderConfiguration.class, reader);
	} //-- SSOProviderConfiguration unmarshal(java.io.Reader)

	public void validate() throws org.exolab.castor.xml.ValidationException {
		// A new Validator is made on each call; it throws ValidationException when this object
		// does not pass.
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} //-- void validate()

}
