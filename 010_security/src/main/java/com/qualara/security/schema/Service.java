package com.qualara.security.schema;

/**
 * One service of the discovery service's list (element service).
 */
public class Service implements java.io.Serializable {

    public Service() {
        super();
    }

}
