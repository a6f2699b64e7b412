package com.qualara.vis.graphboard.zone.model;

import com.qualara.vis.model.data.source.VariableType;
import com.qualara.vis.specification.data.SourceVariableSpecification;

/**
 * Stands for a variable a chart names that the current data does not have.
 */
public class DummyZoneValue extends ZoneVariable {

    public DummyZoneValue(String name) {
        // TYPELESS: no type is known for a variable that the data lacks.
        super(name, VariableType.TYPELESS);
    }

    public DummyZoneValue(SourceVariableSpecification spec) {
        // Only the source name is kept from the specification.
        this(spec.getSourceName());
    }
}
