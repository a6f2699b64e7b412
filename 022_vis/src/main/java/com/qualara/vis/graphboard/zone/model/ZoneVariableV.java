package com.qualara.vis.graphboard.zone.model;

import com.qualara.vis.model.data.source.VariableType;

/**
 * A variable of the data source.
 */
public class ZoneVariableV extends ZoneVariable {

    private final boolean multipleResponse;

    /**
     * Whether the variable is multiple-response is fixed here. The variable type alone does not
     * tell it.
     */
    public ZoneVariableV(String name, VariableType type, boolean multipleResponse) {
        super(name, type);
        this.multipleResponse = multipleResponse;
    }

    /** @return whether the variable is a set of multiple-response columns */
    public boolean isMultipleResponse() {
        return multipleResponse;
    }
}
