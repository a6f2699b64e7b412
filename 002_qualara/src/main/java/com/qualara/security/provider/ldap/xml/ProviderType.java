package com.qualara.security.provider.ldap.xml;

/**
 * Provider configuration: id, display name, provider manager, UI fields,
 * macros and auto-enable settings.
 */
@SuppressWarnings("serial")
public class ProviderType implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -
	// --------------------------/

	/**
	 * Field _id
	 */
	private java.lang.String _id;

	/**
	 * Field _displayName
	 */
	private java.lang.String _displayName;

	/**
	 * Field _enableManualUserEntry
	 */
	private boolean _enableManualUserEntry = false;

	/**
	 * keeps track of state for field: _enableManualUserEntry
	 */
	private boolean _has_enableManualUserEntry;

	/**
	 * Field _canEdit
	 */
	private boolean _canEdit = true;

	/**
	 * keeps track of state for field: _canEdit
	 */
	private boolean _has_canEdit;

	/**
	 * Field _providerManager
	 */
	private com.qualara.security.provider.ldap.xml.ProviderManager _providerManager;

	/**
	 * Field _uiFields
	 */
	private com.qualara.security.provider.ldap.xml.UiFields _uiFields;

	/**
	 * Field _macroList
	 */
	private java.util.Vector _macroList;

	/**
	 * Field _autoenable
	 */
	private com.qualara.security.provider.ldap.xml.Autoenable _autoenable;

	// ----------------/
	// - Constructors -
	// ----------------/

	public ProviderType() {
		// The macro list starts empty. The object fields such as providerManager, uiFields and
		// autoenable start as null.
		super();
		this._macroList = new java.util.Vector();
	}

	// -----------/
	// - Methods -
	// -----------/

	/**
	 * 
	 * 
	 * @param vMacro
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addMacro(
			final com.qualara.security.provider.ldap.xml.Macro vMacro)
			throws java.lang.IndexOutOfBoundsException {
		// Macros are appended in order without checking for null or duplicates.
		this._macroList.addElement(vMacro);
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vMacro
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addMacro(final int index,
			final com.qualara.security.provider.ldap.xml.Macro vMacro)
			throws java.lang.IndexOutOfBoundsException {
		// Index 0 to size is accepted, and other values throw ArrayIndexOutOfBoundsException.
		this._macroList.add(index, vMacro);
	}

	/**
	 * Method deleteCanEdit.
	 */
	public void deleteCanEdit() {
		// Only the presence flag is cleared. canEdit keeps its last value, which is true if it was
		// never set.
		this._has_canEdit = false;
	}

	/**
	 * Method deleteEnableManualUserEntry.
	 */
	public void deleteEnableManualUserEntry() {
		// Only the presence flag is cleared, and the boolean keeps its current value.
		this._has_enableManualUserEntry = false;
	}

	/**
	 * Method enumerateMacro.
	 * 
	 * @return an Enumeration over all
	 *         com.qualara.security.provider.ldap.xml.Macro elements
	 */
	public java.util.Enumeration enumerateMacro() {
		// This is a live enumeration over the macro Vector.
		return this._macroList.elements();
	}

	/**
	 * Returns the value of field 'autoenable'.
	 * 
	 * @return the value of field 'Autoenable'.
	 */
	public com.qualara.security.provider.ldap.xml.Autoenable getAutoenable() {
		// This is null until setAutoenable is called or the XML supplies the value.
		return this._autoenable;
	}

	/**
	 * Returns the value of field 'canEdit'.
	 * 
	 * @return the value of field 'CanEdit'.
	 */
	public boolean getCanEdit() {
		// This returns true by default even while hasCanEdit is false, so a missing value and an
		// explicit true look the same here.
		return this._canEdit;
	}

	/**
	 * Returns the value of field 'displayName'.
	 * 
	 * @return the value of field 'DisplayName'.
	 */
	public java.lang.String getDisplayName() {
		// This is null until it is set.
		return this._displayName;
	}

	/**
	 * Returns the value of field 'enableManualUserEntry'.
	 * 
	 * @return the value of field 'EnableManualUserEntry'.
	 */
	public boolean getEnableManualUserEntry() {
		// This defaults to false, so use hasEnableManualUserEntry to tell unset apart from an
		// explicit false.
		return this._enableManualUserEntry;
	}

	/**
	 * Returns the value of field 'id'.
	 * 
	 * @return the value of field 'Id'.
	 */
	public java.lang.String getId() {
		// This is null until it is set, because no default id exists.
		return this._id;
	}

	/**
	 * Returns the value of field 'macro'.
	 * 
	 * @param index
	 * @return the value of field 'Macro'.
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public com.qualara.security.provider.ldap.xml.Macro getMacro(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= this._macroList.size()) {
			// The message range is size minus one, so it shows -1 for an empty list.
			throw new IndexOutOfBoundsException("getMacro: Index value '" + index
					+ "' not in range [0.." + (this._macroList.size() - 1) + "]");
		}

		// The cast holds while only Macro objects are stored.
		return (com.qualara.security.provider.ldap.xml.Macro) _macroList.get(index);
	}

	/**
	 * Returns the value of field 'macro'. The field 'macro' has to be
	 * retrieved using the method getMacro() method.
	 * 
	 * 
	 * @return the value of field 'Macro'
	 */
	public com.qualara.security.provider.ldap.xml.Macro[] getMacro() {
		final com.qualara.security.provider.ldap.xml.Macro[] array = new com.qualara.security.provider.ldap.xml.Macro[0];
		// This returns a new Macro[]. The elements themselves are shared with the list.
		return (com.qualara.security.provider.ldap.xml.Macro[]) this._macroList
				.toArray(array);
	}

	/**
	 * Method getMacroCount.
	 * 
	 * @return the size of this collection
	 */
	public int getMacroCount() {
		// This is the upper bound for the indexed macro methods, which accept 0 to count minus
		// one.
		return this._macroList.size();
	}

	/**
	 * Returns the value of field 'providerManager'.
	 * 
	 * @return the value of field 'ProviderManager'.
	 */
	public com.qualara.security.provider.ldap.xml.ProviderManager getProviderManager() {
		// This is null until it is set.
		return this._providerManager;
	}

	/**
	 * Returns the value of field 'uiFields'.
	 * 
	 * @return the value of field 'UiFields'.
	 */
	public com.qualara.security.provider.ldap.xml.UiFields getUiFields() {
		// This is null until it is set. A new UiFields starts in "edit" mode.
		return this._uiFields;
	}

	/**
	 * Method hasCanEdit.
	 * 
	 * @return true if CanEdit has been set
	 */
	public boolean hasCanEdit() {
		// This is true only after setCanEdit and until deleteCanEdit is called.
		return this._has_canEdit;
	}

	/**
	 * Method hasEnableManualUserEntry.
	 * 
	 * @return true if EnableManualUserEntry has been set
	 */
	public boolean hasEnableManualUserEntry() {
		// This is true only after setEnableManualUserEntry and until the matching delete is
		// called.
		return this._has_enableManualUserEntry;
	}

	/**
	 * Returns the value of field 'canEdit'.
	 * 
	 * @return the value of field 'CanEdit'.
	 */
	public boolean isCanEdit() {
		// This returns the same field as getCanEdit.
		return this._canEdit;
	}

	/**
	 * Returns the value of field 'enableManualUserEntry'.
	 * 
	 * @return the value of field 'EnableManualUserEntry'.
	 */
	public boolean isEnableManualUserEntry() {
		// This returns the same field as getEnableManualUserEntry.
		return this._enableManualUserEntry;
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			// Any ValidationException is turned into false.
			validate();
		} catch (final org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * 
	 * @param out
	 * @throws org.exolab.castor.xml.MarshalException
	 *             if object is null or if any SAXException is thrown during
	 *             marshaling
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to the schema
	 */
	public void marshal(final java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Castor errors reach the caller unchanged.
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	/**
	 * 
	 * 
	 * @param handler
	 * @throws java.io.IOException
	 *             if an IOException occurs during marshaling
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to the schema
	 * @throws org.exolab.castor.xml.MarshalException
	 *             if object is null or if any SAXException is thrown during
	 *             marshaling
	 */
	public void marshal(final org.xml.sax.ContentHandler handler)
			throws java.io.IOException, org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	public void removeAllMacro() {
		// The macro list is emptied but kept, so it never becomes null.
		this._macroList.clear();
	}

	/**
	 * Method removeMacro.
	 * 
	 * @param vMacro
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeMacro(
			final com.qualara.security.provider.ldap.xml.Macro vMacro) {
		// Matching is done with equals, and only the first occurrence is removed.
		return _macroList.remove(vMacro);
	}

	/**
	 * Method removeMacroAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public com.qualara.security.provider.ldap.xml.Macro removeMacroAt(
			final int index) {
		// No custom bounds check is made, so the Vector throws ArrayIndexOutOfBoundsException on a
		// bad index.
		final java.lang.Object obj = this._macroList.remove(index);
		return (com.qualara.security.provider.ldap.xml.Macro) obj;
	}

	/**
	 * Sets the value of field 'autoenable'.
	 * 
	 * @param autoenable
	 *            the value of field 'autoenable'.
	 */
	public void setAutoenable(
			final com.qualara.security.provider.ldap.xml.Autoenable autoenable) {
		// This stores the reference as given, and null is accepted.
		this._autoenable = autoenable;
	}

	/**
	 * Sets the value of field 'canEdit'.
	 * 
	 * @param canEdit
	 *            the value of field 'canEdit'.
	 */
	public void setCanEdit(final boolean canEdit) {
		// The value and the presence flag are always set together.
		this._canEdit = canEdit;
		_has_canEdit = true;
	}

	/**
	 * Sets the value of field 'displayName'.
	 * 
	 * @param displayName
	 *            the value of field 'displayName'.
	 */
	public void setDisplayName(final java.lang.String displayName) {
		// Any string or null is stored without checks.
		this._displayName = displayName;
	}

	/**
	 * Sets the value of field 'enableManualUserEntry'.
	 * 
	 * @param enableManualUserEntry
	 *            the value of field 'enableManualUserEntry'.
	 */
	public void setEnableManualUserEntry(final boolean enableManualUserEntry) {
		// The presence flag is set along with the value, so hasEnableManualUserEntry becomes true.
		this._enableManualUserEntry = enableManualUserEntry;
		_has_enableManualUserEntry = true;
	}

	/**
	 * Sets the value of field 'id'.
	 * 
	 * @param id
	 *            the value of field 'id'.
	 */
	public void setId(final java.lang.String id) {
		// The id is stored as given, with no format check.
		this._id = id;
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vMacro
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setMacro(final int index,
			final com.qualara.security.provider.ldap.xml.Macro vMacro)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= this._macroList.size()) {
			// The index must already exist. Use addMacro to extend the list.
			throw new IndexOutOfBoundsException("setMacro: Index value '" + index
					+ "' not in range [0.." + (this._macroList.size() - 1) + "]");
		}

		this._macroList.set(index, vMacro);
	}

	/**
	 * 
	 * 
	 * @param vMacroArray
	 */
	public void setMacro(
			final com.qualara.security.provider.ldap.xml.Macro[] vMacroArray) {
		// -- copy array
		_macroList.clear();

		// The old macros are discarded first. A null array leaves the list empty and then throws
		// NullPointerException.
		for (int i = 0; i < vMacroArray.length; i++) {
			this._macroList.add(vMacroArray[i]);
		}
	}

	/**
	 * Sets the value of field 'providerManager'.
	 * 
	 * @param providerManager
	 *            the value of field 'providerManager'.
	 */
	public void setProviderManager(
			final com.qualara.security.provider.ldap.xml.ProviderManager providerManager) {
		// This stores the reference as given, and null is accepted.
		this._providerManager = providerManager;
	}

	/**
	 * Sets the value of field 'uiFields'.
	 * 
	 * @param uiFields
	 *            the value of field 'uiFields'.
	 */
	public void setUiFields(
			final com.qualara.security.provider.ldap.xml.UiFields uiFields) {
		// This stores the reference as given, and null is accepted.
		this._uiFields = uiFields;
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @throws org.exolab.castor.xml.MarshalException
	 *             if object is null or if any SAXException is thrown during
	 *             marshaling
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to the schema
	 * @return the unmarshaled
	 *         com.qualara.security.provider.ldap.xml.ProviderType
	 */
	public static com.qualara.security.provider.ldap.xml.ProviderType unmarshal(
			final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// This binds to ProviderType.class, while Provider.unmarshal binds to Provider.class.
		return (com.qualara.security.provider.ldap.xml.ProviderType) org.exolab.castor.xml.Unmarshaller
				.unmarshal(
						com.qualara.security.provider.ldap.xml.ProviderType.class,
						reader);
	}

	/**
	 * 
	 * 
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to the schema
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		// This validates only the state visible through this object.
		validator.validate(this);
	}

}
