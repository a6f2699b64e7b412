package com.qualara.pev.schema;

/**
 * One category (value and its label) of a variable.
 */
public class CategoryType implements java.io.Serializable {

    /**
     * The category value as text, whatever the data type of the variable.
     */
    private String id;
    private String label;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
