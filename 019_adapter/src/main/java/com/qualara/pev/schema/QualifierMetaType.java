package com.qualara.pev.schema;

/**
 * The variables of a data file under one qualifier.
 */
public class QualifierMetaType implements java.io.Serializable {

    /**
     * Stored and returned as the same array, without copying; null until set.
     */
    private VariableMetaType[] variableMetaData;

    public VariableMetaType[] getVariableMetaData() {
        return variableMetaData;
    }

    public void setVariableMetaData(VariableMetaType[] variableMetaData) {
        this.variableMetaData = variableMetaData;
    }
}
