package com.qualara.vis.model.data.domain;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;
import com.qualara.vis.specification.format.DateTimeType;

/**
 * An interval domain: the values from min to max (numbers or dates); an empty domain has no
 * bounds.
 */
public final class IntervalDomain extends AbstractDataDomain<DataValue> {

    private final DataValue min;

    private final DataValue max;

    private final DataValueType dataValueType;

    public IntervalDomain(DataValue min, DataValue max, DateTimeType type) {
        super(type);
        this.min = min;
        this.max = max;
        // The value type comes from min, so a null min gives a null type.
        this.dataValueType = min == null ? null : min.getType();
    }

    private IntervalDomain(DataValueType dataValueType) {
        super(null);
        this.min = null;
        this.max = null;
        // An empty domain keeps its value type but has no bounds and no date type.
        this.dataValueType = dataValueType;
    }

    /** @return the domain of no values of a type */
    public static IntervalDomain makeEmptyDomain(DataValueType type) {
        return new IntervalDomain(type);
    }

    public boolean isEmpty() {
        // Emptiness is decided by min alone.
        return min == null;
    }

    public DataValue getMin() {
        return min;
    }

    public DataValue getMax() {
        return max;
    }

    public DataValueType getDataValueType() {
        return dataValueType;
    }

    @Override
    public String toString() {
        return isEmpty() ? "intervalDomain[]" : "intervalDomain[" + min + ", " + max + "]";
    }
}
