package com.qualara.rdm.connection.xml.rdmcon;

/**
 * One entry of datasources: either a driver or a datasource.
 */
public class DatasourcesItem implements java.io.Serializable {
    private final Datasource _datasource;
    private final Driver _driver;

    public DatasourcesItem(Datasource datasource, Driver driver) {
        _datasource = datasource;
        _driver = driver;
    }

    public Datasource getDatasource() { return _datasource; }
    public Driver getDriver() { return _driver; }
}
