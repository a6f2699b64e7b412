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
public class ConfigDefinitionChoiceItem implements java.io.Serializable {

    /**
     * Field bool.
     */
    private com.qualara.configsys.internal.xml.definition.Bool bool;

    /**
     * Field freeForm.
     */
    private com.qualara.configsys.internal.xml.definition.FreeForm freeForm;

    /**
     * Field password.
     */
    private com.qualara.configsys.internal.xml.definition.Password password;

    /**
     * Field choices.
     */
    private com.qualara.configsys.internal.xml.definition.Choices choices;

    /**
     * Field _int.
     */
    private com.qualara.configsys.internal.xml.definition.Int _int;

    /**
     * Field file.
     */
    private com.qualara.configsys.internal.xml.definition.File file;

    /**
     * Field directory.
     */
    private com.qualara.configsys.internal.xml.definition.Directory directory;

    /**
     * All seven fields start null, and an item holds whichever of them have been set. Unlike the
     * other classes here, this one has no validate, isValid or marshal methods of its own.
     */
    public ConfigDefinitionChoiceItem() {
        super();
    }

    /**
     * Returns the value of field 'bool'.
     * 
     * @return the value of field 'Bool'.
     */
    public com.qualara.configsys.internal.xml.definition.Bool getBool() {
        return this.bool;
    }

    /**
     * Returns the value of field 'choices'.
     * 
     * @return the value of field 'Choices'.
     */
    public com.qualara.configsys.internal.xml.definition.Choices getChoices() {
        return this.choices;
    }

    /**
     * Returns the value of field 'directory'.
     * 
     * @return the value of field 'Directory'.
     */
    public com.qualara.configsys.internal.xml.definition.Directory getDirectory() {
        return this.directory;
    }

    /**
     * Returns the value of field 'file'.
     * 
     * @return the value of field 'File'.
     */
    public com.qualara.configsys.internal.xml.definition.File getFile() {
        return this.file;
    }

    /**
     * Returns the value of field 'freeForm'.
     * 
     * @return the value of field 'FreeForm'.
     */
    public com.qualara.configsys.internal.xml.definition.FreeForm getFreeForm() {
        return this.freeForm;
    }

    /**
     * Returns the value of field 'int'.
     * 
     * @return the value of field 'Int'.
     */
    public com.qualara.configsys.internal.xml.definition.Int getInt() {
        // The field is named _int because int is a Java keyword. The accessors still use Int.
        return this._int;
    }

    /**
     * Returns the value of field 'password'.
     * 
     * @return the value of field 'Password'.
     */
    public com.qualara.configsys.internal.xml.definition.Password getPassword() {
        return this.password;
    }

    /**
     * Sets the value of field 'bool'.
     * 
     * @param bool the value of field 'bool'.
     */
    public void setBool(final com.qualara.configsys.internal.xml.definition.Bool bool) {
        // Setting one field leaves the other six untouched, so several can be non-null at once.
        // Passing null clears only this field.
        this.bool = bool;
    }

    /**
     * Sets the value of field 'choices'.
     * 
     * @param choices the value of field 'choices'.
     */
    public void setChoices(final com.qualara.configsys.internal.xml.definition.Choices choices) {
        this.choices = choices;
    }

    /**
     * Sets the value of field 'directory'.
     * 
     * @param directory the value of field 'directory'.
     */
    public void setDirectory(final com.qualara.configsys.internal.xml.definition.Directory directory) {
        this.directory = directory;
    }

    /**
     * Sets the value of field 'file'.
     * 
     * @param file the value of field 'file'.
     */
    public void setFile(final com.qualara.configsys.internal.xml.definition.File file) {
        this.file = file;
    }

    /**
     * Sets the value of field 'freeForm'.
     * 
     * @param freeForm the value of field 'freeForm'.
     */
    public void setFreeForm(final com.qualara.configsys.internal.xml.definition.FreeForm freeForm) {
        this.freeForm = freeForm;
    }

    /**
     * Sets the value of field 'int'.
     * 
     * @param _int
     * @param int the value of field 'int'.
     */
    public void setInt(final com.qualara.configsys.internal.xml.definition.Int _int) {
        // Stores into _int. Like the other setters, it does not clear the sibling fields.
        this._int = _int;
    }

    /**
     * Sets the value of field 'password'.
     * 
     * @param password the value of field 'password'.
     */
    public void setPassword(final com.qualara.configsys.internal.xml.definition.Password password) {
        this.password = password;
    }

}
