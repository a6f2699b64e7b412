package com.qualara.security.provider.sso.xml;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class Field.
 */
public class Field implements java.io.Serializable {

    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    /**
     * Field _content.
     */
    private java.lang.String _content = "";

    /**
     * Field _name.
     */
    private java.lang.String _name;

    /**
     * Field _label.
     */
    private java.lang.String _label;

    /**
     * Field _xpath.
     */
    private java.lang.String _xpath;

    /**
     * Field _password.
     */
    private boolean _password = false;

    /**
     * keeps track of state for field: _password
     */
    private boolean _has_password;

    /**
     * Field _checkbox.
     */
    private boolean _checkbox = false;

    /**
     * keeps track of state for field: _checkbox
     */
    private boolean _has_checkbox;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Field() {
        // Content starts as the empty string rather than null, keeping getContent non-null for new
        // objects.
        super();
        setContent("");
    }

    /**
     * A null argument makes the String constructor throw, which is rethrown here as a
     * RuntimeException with a fixed message.
     */
    public Field(final java.lang.String content) {
        super();
        try {
            // Copies the text into a new String instance rather than keeping the caller's
            // reference.
            _content = new java.lang.String(content);
        } catch (Exception e) {
            throw new RuntimeException("Unable to cast default value for simple content!");
        }
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Method deleteCheckbox.
     */
    public void deleteCheckbox() {
        // Clears only the has-flag; the checkbox value itself keeps whatever was last set.
        this._has_checkbox = false;
    }

    /**
     * Method deletePassword.
     */
    public void deletePassword() {
        // Clears only the has-flag; getPassword still returns the last value set.
        this._has_password = false;
    }

    /**
     * Returns the value of field 'checkbox'.
     * 
     * @return the value of field 'checkbox'.
     */
    public boolean getCheckbox() {
        return this._checkbox;
    }

    /**
     * Returns the value of field 'content'.
     * 
     * @return the value of field 'content'.
     */
    public java.lang.String getContent() {
        return this._content;
    }

    /**
     * Returns the value of field 'label'.
     * 
     * @return the value of field 'label'.
     */
    public java.lang.String getLabel() {
        return this._label;
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'name'.
     */
    public java.lang.String getName() {
        return this._name;
    }

    /**
     * Returns the value of field 'password'.
     * 
     * @return the value of field 'password'.
     */
    public boolean getPassword() {
        return this._password;
    }

    /**
     * Returns the value of field 'xpath'.
     * 
     * @return the value of field 'xpath'.
     */
    public java.lang.String getXpath() {
        return this._xpath;
    }

    /**
     * Method hasCheckbox.
     * 
     * @return true if the field 'checkbox' has been set
     */
    public boolean hasCheckbox() {
        // False until setCheckbox is called, even though the value already reads false by default.
        return this._has_checkbox;
    }

    /**
     * Method hasPassword.
     * 
     * @return true if the field 'password' has been set
     */
    public boolean hasPassword() {
        return this._has_password;
    }

    /**
     * Returns the value of field 'checkbox'.
     * 
     * @return the value of field 'checkbox'.
     */
    public boolean isCheckbox() {
        return this._checkbox;
    }

    /**
     * Returns the value of field 'password'.
     * 
     * @return the value of field 'password'.
     */
    public boolean isPassword() {
        return this._password;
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

    /**
     * Sets the value of field 'checkbox'.
     * 
     * @param checkbox the value of field 'checkbox'.
     */
    public void setCheckbox(final boolean checkbox) {
        // Value and has-flag are set together so hasCheckbox can tell an explicit false from the
        // default.
        this._checkbox = checkbox;
        this._has_checkbox = true;
    }

    /**
     * Sets the value of field 'content'.
     * 
     * @param content the value of field 'content'.
     */
    public void setContent(final java.lang.String content) {
        // Unlike the constructors, this accepts null, so content can become null after creation.
        this._content = content;
    }

    /**
     * Sets the value of field 'label'.
     * 
     * @param label the value of field 'label'.
     */
    public void setLabel(final java.lang.String label) {
        this._label = label;
    }

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(final java.lang.String name) {
        this._name = name;
    }

    /**
     * Sets the value of field 'password'.
     * 
     * @param password the value of field 'password'.
     */
    public void setPassword(final boolean password) {
        // Setting false explicitly still marks the field present, which differs from never setting
        // it.
        this._password = password;
        this._has_password = true;
    }

    /**
     * Sets the value of field 'xpath'.
     * 
     * @param xpath the value of field 'xpath'.
     */
    public void setXpath(final java.lang.String xpath) {
        this._xpath = xpath;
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
     * @return the unmarshaled Field
     */
    public static com.qualara.security.provider.sso.xml.Field unmarshal(final java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        // Works on a Reader, so character decoding is the caller's concern.
        return (com.qualara.security.provider.sso.xml.Field) Unmarshaller.unmarshal(
                com.qualara.security.provider.sso.xml.Field.class, reader);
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
