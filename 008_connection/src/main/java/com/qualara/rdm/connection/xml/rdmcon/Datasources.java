package com.qualara.rdm.connection.xml.rdmcon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Root element datasources of dbconfig.xml: driver and datasource entries.
 */
public class Datasources implements java.io.Serializable {
    private List<Driver> _driverList = new ArrayList<Driver>();
    private List<Datasource> _datasourceList = new ArrayList<Datasource>();

    public Driver[] getDriver() { return _driverList.toArray(new Driver[0]); }
    public void setDriver(Driver[] driver) { _driverList = new ArrayList<Driver>(Arrays.asList(driver)); }
    public Datasource[] getDatasource() { return _datasourceList.toArray(new Datasource[0]); }
    public void setDatasource(Datasource[] datasource) { _datasourceList = new ArrayList<Datasource>(Arrays.asList(datasource)); }

    /** The drivers, then the datasources, one item each. */
    public DatasourcesItem[] getDatasourcesItem() {
        List<DatasourcesItem> items = new ArrayList<DatasourcesItem>();
        for (Driver driver : _driverList)
            items.add(new DatasourcesItem(null, driver));
        for (Datasource datasource : _datasourceList)
            items.add(new DatasourcesItem(datasource, null));
        return items.toArray(new DatasourcesItem[0]);
    }
}
