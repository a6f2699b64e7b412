/*
 * Serializable holder of a UI mode and an ordered list of Field entries, which are appended one at
 * a time or replaced as a whole and read back as an array.
 */
package com.qualara.security.provider.siteminder.xml;

/**
 * The fields of the provider configuration that the settings page shows.
 */
public class UiFields implements java.io.Serializable {
    private com.qualara.security.provider.siteminder.xml.types.UiFieldsUiModeType _uiMode;
    private java.util.List<Field> _fieldList = new java.util.ArrayList<Field>();

    public com.qualara.security.provider.siteminder.xml.types.UiFieldsUiModeType getUiMode() {
        return _uiMode;
    }

    public void setUiMode(com.qualara.security.provider.siteminder.xml.types.UiFieldsUiModeType uiMode) {
        _uiMode = uiMode;
    }

    public void addField(Field vField) {
        _fieldList.add(vField);
    }

    public Field[] getField() {
        // Builds a new array on each call; an empty list gives a zero-length array.
        return _fieldList.toArray(new Field[0]);
    }

    /**
     * Clearing first makes the list equal the argument instead of appending to it.
     */
    public void setField(Field[] vFieldArray) {
        _fieldList.clear();
        _fieldList.addAll(java.util.Arrays.asList(vFieldArray));
    }

    public void removeAllField() {
        _fieldList.clear();
    }
}
