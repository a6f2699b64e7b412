package com.qualara.security.provider.sso.xml;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class ProviderType.
 */
public class ProviderType implements java.io.Serializable {

    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    /**
     * Field _id.
     */
    private java.lang.String _id;

    /**
     * Field _displayName.
     */
    private java.lang.String _displayName;

    /**
     * Field _enableManualUserEntry.
     */
    private boolean _enableManualUserEntry = false;

    /**
     * keeps track of state for field: _enableManualUserEntry
     */
    private boolean _has_enableManualUserEntry;

    /**
     * Field _canEdit.
     */
    private boolean _canEdit = true;

    /**
     * keeps track of state for field: _canEdit
     */
    private boolean _has_canEdit;

    /**
     * Field _providerManager.
     */
    private ProviderManager _providerManager;

    /**
     * Field _macroList.
     */
    private Vector<Macro> _macroList;

    /**
     * Field _uiFields.
     */
    private UiFields _uiFields;

    /**
     * Field _autoenable.
     */
    private Autoenable _autoenable;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public ProviderType() {
        super();
        // Only the macro list is created here; providerManager, uiFields and autoenable stay null
        // until set.
        this._macroList = new Vector<Macro>();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * 
     * 
     * @param vMacro
     */
    public void addMacro(final Macro vMacro)
            throws java.lang.IndexOutOfBoundsException {
        // Appends; null and duplicate macros are accepted.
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
    public void addMacro(final int index, final Macro vMacro)
            throws java.lang.IndexOutOfBoundsException {
        // Index may equal size to append; beyond that the Vector throws.
        this._macroList.add(index, vMacro);
    }

    /**
     * Method deleteCanEdit.
     */
    public void deleteCanEdit() {
        // Resets only the presence flag; canEdit keeps its last value, which defaults to true.
        this._has_canEdit = false;
    }

    /**
     * Method deleteEnableManualUserEntry.
     */
    public void deleteEnableManualUserEntry() {
        this._has_enableManualUserEntry = false;
    }

    /**
     * Method enumerateMacro.
     * 
     * @return an Enumeration over all Macro elements
     */
    public java.util.Enumeration<Macro> enumerateMacro() {
        return this._macroList.elements();
    }

    /**
     * Returns the value of field 'autoenable'.
     * 
     * @return the value of field 'autoenable'.
     */
    public Autoenable getAutoenable() {
        return this._autoenable;
    }

    /**
     * Returns the value of field 'canEdit'.
     * 
     * @return the value of field 'canEdit'.
     */
    public boolean getCanEdit() {
        // Returns true by default even when hasCanEdit is false, since the field starts at true.
        return this._canEdit;
    }

    /**
     * Returns the value of field 'displayName'.
     * 
     * @return the value of field 'displayName'.
     */
    public java.lang.String getDisplayName() {
        return this._displayName;
    }

    /**
     * Returns the value of field 'enableManualUserEntry'.
     * 
     * @return the value of field 'enableManualUserEntry'.
     */
    public boolean getEnableManualUserEntry() {
        return this._enableManualUserEntry;
    }

    /**
     * Returns the value of field 'id'.
     * 
     * @return the value of field 'id'.
     */
    public java.lang.String getId() {
        return this._id;
    }

    /**
     * Method getMacro.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     * @return the value of the Macro at the given index
     */
    public Macro getMacro(final int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._macroList.size()) {
            // With no macros the message shows the range as [0..-1].
            throw new IndexOutOfBoundsException("getMacro: Index value '" + index
                    + "' not in range [0.." + (this._macroList.size() - 1) + "]");
        }

        return _macroList.get(index);
    }

    /**
     * Method getMacro.Returns the contents of the collection in an Array.
     * <p>Note:  Just in case the collection contents are changing in another
     * thread, we pass a 0-length Array of the correct type into the API call. 
     * This way we <i>know</i> that the Array returned is of exactly the
     * correct length.
     * 
     * @return this collection as an Array
     */
    public Macro[] getMacro() {
        Macro[] array = new Macro[0];
        // The zero-length typed array makes toArray size the result exactly; empty when there are
        // no macros.
        return this._macroList.toArray(array);
    }

    /**
     * Method getMacroCount.
     * 
     * @return the size of this collection
     */
    public int getMacroCount() {
        return this._macroList.size();
    }

    /**
     * Returns the value of field 'providerManager'.
     * 
     * @return the value of field 'providerManager'.
     */
    public ProviderManager getProviderManager() {
        return this._providerManager;
    }

    /**
     * Returns the value of field 'uiFields'.
     * 
     * @return the value of field 'uiFields'.
     */
    public UiFields getUiFields() {
        return this._uiFields;
    }

    /**
     * Method hasCanEdit.
     * 
     * @return true if the field 'canEdit' has been set
     */
    public boolean hasCanEdit() {
        // Tells whether canEdit was set explicitly, since its value alone defaults to true.
        return this._has_canEdit;
    }

    /**
     * Method hasEnableManualUserEntry.
     * 
     * @return true if the field 'enableManualUserEntry' has
     * been set
     */
    public boolean hasEnableManualUserEntry() {
        return this._has_enableManualUserEntry;
    }

    /**
     * Returns the value of field 'canEdit'.
     * 
     * @return the value of field 'canEdit'.
     */
    public boolean isCanEdit() {
        return this._canEdit;
    }

    /**
     * Returns the value of field 'enableManualUserEntry'.
     * 
     * @return the value of field 'enableManualUserEntry'.
     */
    public boolean isEnableManualUserEntry() {
        return this._enableManualUserEntry;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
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
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is thrown during
     *             marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     */
    public void marshal(final java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, out);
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
            throws java.io.IOException,
                   org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    public void removeAllMacro() {
        // Clears in place; Enumerations already handed out see the empty list.
        this._macroList.clear();
    }

    /**
     * 
     * 
     * @param vMacro
     * @return true if the object was removed from the collection.
     */
    public boolean removeMacro(final Macro vMacro) {
        // Matching uses equals on Macro; only the first match is removed.
        return _macroList.remove(vMacro);
    }

    /**
     * Method removeMacroAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public Macro removeMacroAt(final int index) {
        // No bounds check of its own; the Vector throws on a bad index.
        java.lang.Object obj = this._macroList.remove(index);
        return (Macro) obj;
    }

    /**
     * Sets the value of field 'autoenable'.
     * 
     * @param autoenable the value of field 'autoenable'.
     */
    public void setAutoenable(final Autoenable autoenable) {
        this._autoenable = autoenable;
    }

    /**
     * Sets the value of field 'canEdit'.
     * 
     * @param canEdit the value of field 'canEdit'.
     */
    public void setCanEdit(final boolean canEdit) {
        // Setting true explicitly still marks it present, unlike the default true.
        this._canEdit = canEdit;
        this._has_canEdit = true;
    }

    /**
     * Sets the value of field 'displayName'.
     * 
     * @param displayName the value of field 'displayName'.
     */
    public void setDisplayName(final java.lang.String displayName) {
        this._displayName = displayName;
    }

    /**
     * Sets the value of field 'enableManualUserEntry'.
     * 
     * @param enableManualUserEntry the value of field
     * 'enableManualUserEntry'.
     */
    public void setEnableManualUserEntry(final boolean enableManualUserEntry) {
        this._enableManualUserEntry = enableManualUserEntry;
        this._has_enableManualUserEntry = true;
    }

    /**
     * Sets the value of field 'id'.
     * 
     * @param id the value of field 'id'.
     */
    public void setId(final java.lang.String id) {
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
    public void setMacro(final int index, final Macro vMacro)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._macroList.size()) {
            // Set replaces only, so an index equal to size is rejected.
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
    public void setMacro(final Macro[] vMacroArray) {
        //-- copy array
        _macroList.clear();

        // The list is cleared first; a null array throws after that and leaves it empty.
        for (int i = 0; i < vMacroArray.length; i++) {
                this._macroList.add(vMacroArray[i]);
        }
    }

    /**
     * Sets the value of field 'providerManager'.
     * 
     * @param providerManager the value of field 'providerManager'.
     */
    public void setProviderManager(final ProviderManager providerManager) {
        this._providerManager = providerManager;
    }

    /**
     * Sets the value of field 'uiFields'.
     * 
     * @param uiFields the value of field 'uiFields'.
     */
    public void setUiFields(final UiFields uiFields) {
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
     * @return the unmarshaled ProviderType
     */
    public static com.qualara.security.provider.sso.xml.ProviderType unmarshal(final java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        // Builds a ProviderType, not a Provider; use Provider.unmarshal for the subclass.
        return (com.qualara.security.provider.sso.xml.ProviderType) Unmarshaller.unmarshal(
                com.qualara.security.provider.sso.xml.ProviderType.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }

}
