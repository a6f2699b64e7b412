package com.qualara.vis.graphboard.zone.model;

import com.qualara.commoncode.fieldchooser.component.Field;
import com.qualara.vis.model.data.source.VariableType;

/**
 * A variable placed in a zone (drop target) of the Graphboard's template builder.
 */
public abstract class ZoneVariable implements Field {

    private final String name;
    private final VariableType type;

    /**
     * Name and type are fixed at construction and are not checked for null.
     */
    protected ZoneVariable(String name, VariableType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public VariableType getVariableType() {
        return type;
    }

    public String toString() {
        // Returns the bare name, so any list that shows the variable by toString shows its name.
        return name;
    }
}
