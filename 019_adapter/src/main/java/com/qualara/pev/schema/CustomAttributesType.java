package com.qualara.pev.schema;

/**
 * One custom attribute of a variable with its values.
 */
public class CustomAttributesType implements java.io.Serializable {

    private String name;
    private String[] values;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The array itself, not a copy, so changes made by a caller show in this object.
     */
    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }
}
