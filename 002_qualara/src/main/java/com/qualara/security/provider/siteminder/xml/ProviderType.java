/*
 * Root Castor-bound bean of a provider configuration. It holds identity, edit flags, the
 * implementing class, UI fields, macros and auto-enable settings. Unmarshal builds it from XML,
 * validate checks it against its descriptor, and marshal writes it back out. The macros are kept
 * in an internal list that can be read only as an array copy.
 */
package com.qualara.security.provider.siteminder.xml;

/**
 * The settings common to every provider configuration.
 */
public class ProviderType implements java.io.Serializable {
    private java.lang.String _id;
    private java.lang.String _displayName;
    /**
     * Primitive flags, so they read false when the XML leaves them out.
     */
    private boolean _canEdit;
    private boolean _enableManualUserEntry;
    private ProviderManager _providerManager;
    private UiFields _uiFields;
    /**
     * Starts empty and never null, so getMacro works before any macro is added.
     */
    private java.util.List<Macro> _macroList = new java.util.ArrayList<Macro>();
    private Autoenable _autoenable;

    public java.lang.String getId() {
        return _id;
    }

    public void setId(java.lang.String id) {
        _id = id;
    }

    public java.lang.String getDisplayName() {
        return _displayName;
    }

    public void setDisplayName(java.lang.String displayName) {
        _displayName = displayName;
    }

    public boolean getCanEdit() {
        return _canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        _canEdit = canEdit;
    }

    public boolean getEnableManualUserEntry() {
        return _enableManualUserEntry;
    }

    public void setEnableManualUserEntry(boolean enableManualUserEntry) {
        _enableManualUserEntry = enableManualUserEntry;
    }

    public ProviderManager getProviderManager() {
        return _providerManager;
    }

    public void setProviderManager(ProviderManager providerManager) {
        _providerManager = providerManager;
    }

    public UiFields getUiFields() {
        return _uiFields;
    }

    public void setUiFields(UiFields uiFields) {
        _uiFields = uiFields;
    }

    /**
     * Appends in call order without checking for duplicates; unmarshalling fills the list in
     * document order.
     */
    public void addMacro(Macro vMacro) {
        _macroList.add(vMacro);
    }

    /**
     * Returns a new array each time, so changing the array does not change the list, although the
     * Macro objects are shared. With no macros, the array has length zero.
     */
    public Macro[] getMacro() {
        return _macroList.toArray(new Macro[0]);
    }

    /**
     * Replaces every macro with the array's contents. A null array throws NullPointerException
     * after the list has already been cleared.
     */
    public void setMacro(Macro[] vMacroArray) {
        _macroList.clear();
        _macroList.addAll(java.util.Arrays.asList(vMacroArray));
    }

    public Autoenable getAutoenable() {
        return _autoenable;
    }

    public void setAutoenable(Autoenable autoenable) {
        _autoenable = autoenable;
    }

    /**
     * Checks this object against its Castor descriptor and throws ValidationException on the first
     * violation.
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        new org.exolab.castor.xml.Validator().validate(this);
    }

    /**
     * Returns false instead of throwing when validate fails.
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
     * Writes this object as XML. Castor may validate it first and throw ValidationException.
     */
    public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Sends the XML as SAX events to the handler.
     */
    public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Parses the whole reader into a new ProviderType; malformed XML raises MarshalException.
     */
    public static ProviderType unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (ProviderType) org.exolab.castor.xml.Unmarshaller.unmarshal(ProviderType.class, reader);
    }
}
