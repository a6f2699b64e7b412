package com.qualara.security.schema;

/**
 * One choice of a configuration item (element choice): the value shown and the value stored.
 */
public class Choice implements java.io.Serializable {

    private String _displayValue;
    private String _storedValue;

    public Choice() {
        super();
    }

    public String getDisplayValue() {
        return this._displayValue;
    }

    public void setDisplayValue(final String displayValue) {
        this._displayValue = displayValue;
    }

    public String getStoredValue() {
        return this._storedValue;
    }

    public void setStoredValue(final String storedValue) {
        this._storedValue = storedValue;
    }

}
