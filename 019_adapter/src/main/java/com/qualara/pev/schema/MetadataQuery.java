package com.qualara.pev.schema;

/**
 * Query for the metadata of all variables of a data file.
 */
public class MetadataQuery implements java.io.Serializable {

    /**
     * No variable name here: the query covers every variable of the file.
     */
    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
