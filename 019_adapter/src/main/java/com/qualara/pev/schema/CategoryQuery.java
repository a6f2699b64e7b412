package com.qualara.pev.schema;

/**
 * Query for the categories of one variable of a data file.
 */
public class CategoryQuery implements java.io.Serializable {

    /**
     * Identifies the data file to query; it is not checked here.
     */
    private String location;
    private String variableName;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
