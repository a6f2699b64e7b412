/*
 * This class was automatically generated with 
 * <a href="http://www.castor.org">Castor 1.4.1</a>, using an XML
 * Schema.
 * $Id$
 */

package com.qualara.rdm.connection.xml.rdmcon;

/**
 * 
 * 
 * @version $Revision$ $Date$
 */
@SuppressWarnings("serial")
public class DatasourcesItem implements java.io.Serializable {

    /**
     * Internal choice value storage
     */
    private java.lang.Object _choiceValue;

    /**
     * Field driver.
     */
    private com.qualara.rdm.connection.xml.rdmcon.Driver driver;

    /**
     * Field datasource.
     */
    private com.qualara.rdm.connection.xml.rdmcon.Datasource datasource;

    /**
     * No choice is set yet, so getChoiceValue returns null until one of the setters runs.
     */
    public DatasourcesItem() {
        super();
    }

    /**
     * Returns the value of field 'choiceValue'. The field
     * 'choiceValue' has the following description: Internal choice
     * value storage
     * 
     * @return the value of field 'ChoiceValue'.
     */
    public java.lang.Object getChoiceValue() {
        // Returns whichever of driver or datasource was set most recently. It is null if neither
        // was set or the last setter was given null.
        return this._choiceValue;
    }

    /**
     * Returns the value of field 'datasource'.
     * 
     * @return the value of field 'Datasource'.
     */
    public com.qualara.rdm.connection.xml.rdmcon.Datasource getDatasource() {
        return this.datasource;
    }

    /**
     * Returns the value of field 'driver'.
     * 
     * @return the value of field 'Driver'.
     */
    public com.qualara.rdm.connection.xml.rdmcon.Driver getDriver() {
        return this.driver;
    }

    /**
     * Sets the value of field 'datasource'.
     * 
     * @param datasource the value of field 'datasource'.
     */
    public void setDatasource(final com.qualara.rdm.connection.xml.rdmcon.Datasource datasource) {
        this.datasource = datasource;
        // This records the latest branch but does not clear driver, so both fields can be non-null
        // while the choice value holds only this one.
        this._choiceValue = datasource;
    }

    /**
     * Sets the value of field 'driver'.
     * 
     * @param driver the value of field 'driver'.
     */
    public void setDriver(final com.qualara.rdm.connection.xml.rdmcon.Driver driver) {
        this.driver = driver;
        this._choiceValue = driver;
    }

}
