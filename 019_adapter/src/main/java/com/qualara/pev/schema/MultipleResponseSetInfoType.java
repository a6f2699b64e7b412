/*
 * Plain serializable bean for one multiple response set: its kind, the value counted and the names
 * of the member variables. VariableMetaType carries one as its multiple response set information.
 */
package com.qualara.pev.schema;

import com.qualara.pev.schema.types.MultipleResponseSetType;

/**
 * What a multiple response set counts and over which variables.
 */
public class MultipleResponseSetInfoType implements java.io.Serializable {

    private MultipleResponseSetType setType;
    private String valueToCount;
    /**
     * The array is stored and returned by reference, not copied, so later changes by the caller
     * show through.
     */
    private String[] variableNames;

    public MultipleResponseSetType getSetType() {
        return setType;
    }

    public void setSetType(MultipleResponseSetType setType) {
        this.setType = setType;
    }

    public String getValueToCount() {
        return valueToCount;
    }

    public void setValueToCount(String valueToCount) {
        this.valueToCount = valueToCount;
    }

    public String[] getVariableNames() {
        return variableNames;
    }

    public void setVariableNames(String[] variableNames) {
        this.variableNames = variableNames;
    }
}
