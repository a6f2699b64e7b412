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
public class Choice implements java.io.Serializable {

    /**
     * internal content storage
     */
    private java.lang.String content = "";

    /**
     * Field display.
     */
    private java.lang.String display;

    /**
     * Field stored.
     */
    private java.lang.String stored;

    /**
     * Content starts empty and is never null here; display and stored stay null until set.
     */
    public Choice() {
        super();
        setContent("");
    }

    /**
     * defaultValue becomes the text content; display and stored stay null.
     */
    public Choice(final java.lang.String defaultValue) {
        try {
            // A null defaultValue makes new String throw NullPointerException, which the catch
            // turns into a RuntimeException with this message.
            setContent( new java.lang.String(defaultValue));
         } catch(Exception e) {
            throw new RuntimeException("Unable to cast default value for simple content!");
         } 
    }

    /**
     * Returns the value of field 'content'. The field 'content'
     * has the following description: internal content storage
     * 
     * @return the value of field 'Content'.
     */
    public java.lang.String getContent() {
        // Empty unless set; null only after setContent(null), since neither constructor stores
        // null.
        return this.content;
    }

    /**
     * Returns the value of field 'display'.
     * 
     * @return the value of field 'Display'.
     */
    public java.lang.String getDisplay() {
        // Null until setDisplay is called, unlike content.
        return this.display;
    }

    /**
     * Returns the value of field 'stored'.
     * 
     * @return the value of field 'Stored'.
     */
    public java.lang.String getStored() {
        // Null until setStored is called.
        return this.stored;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        // Only ValidationException becomes false; other exceptions reach the caller.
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
     * Sets the value of field 'content'. The field 'content' has
     * the following description: internal content storage
     * 
     * @param content the value of field 'content'.
     */
    public void setContent(final java.lang.String content) {
        // Kept as given, with no check: null and any text are accepted.
        this.content = content;
    }

    /**
     * Sets the value of field 'display'.
     * 
     * @param display the value of field 'display'.
     */
    public void setDisplay(final java.lang.String display) {
        this.display = display;
    }

    /**
     * Sets the value of field 'stored'.
     * 
     * @param stored the value of field 'stored'.
     */
    public void setStored(final java.lang.String stored) {
        this.stored = stored;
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
     * com.qualara.configsys.internal.xml.definition.Choice
     */
    public static com.qualara.configsys.internal.xml.definition.Choice unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Static; returns a new Choice read from the reader rather than filling an existing one.
        return (com.qualara.configsys.internal.xml.definition.Choice) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.configsys.internal.xml.definition.Choice.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Throws ValidationException when this object breaks the schema; isValid depends on that.
        validator.validate(this);
    }

}
