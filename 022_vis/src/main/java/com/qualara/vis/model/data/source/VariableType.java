package com.qualara.vis.model.data.source;

import com.qualara.vis.specification.data.MeasurementLevel;

/**
 * The kind of a source column, as read from its values: how the values are held (numbers or
 * strings), their measurement level and whether they are dates.
 */
public enum VariableType {
    /** numbers 0 and 1 */
    BOOLEAN(IntrinsicType.DOUBLE, MeasurementLevel.nominal, false),
    /** numbers that are years */
    DATE_NUMERIC(IntrinsicType.DOUBLE, MeasurementLevel.interval, true),
    /** whole numbers that are years */
    DATE_ORDERED(IntrinsicType.DOUBLE, MeasurementLevel.ordinal, true),
    /** strings true/false, t/f, yes/no */
    FLAG(IntrinsicType.STRING, MeasurementLevel.nominal, false),
    /**
     * Any other numbers: interval level, not dates.
     */
    NUMBER(IntrinsicType.DOUBLE, MeasurementLevel.interval, false),
    /** whole numbers */
    ORDERED_NUMBERS(IntrinsicType.DOUBLE, MeasurementLevel.ordinal, false),
    /** strings */
    SET(IntrinsicType.STRING, MeasurementLevel.nominal, false),
    /** not known */
    TYPELESS(IntrinsicType.STRING, MeasurementLevel.nominal, false);

    /** How the values are held. */
    public enum IntrinsicType {
        DOUBLE,
        STRING
    }

    private final IntrinsicType intrinsic;

    private final MeasurementLevel measurementLevel;

    private final boolean date;

    VariableType(IntrinsicType intrinsic, MeasurementLevel measurementLevel, boolean date) {
        this.intrinsic = intrinsic;
        this.measurementLevel = measurementLevel;
        this.date = date;
    }

    public IntrinsicType getIntrinsic() {
        return intrinsic;
    }

    public MeasurementLevel getMeasurementLevel() {
        return measurementLevel;
    }

    public boolean isDate() {
        return date;
    }

    /** @return whether the values can be taken as categories (any but interval numbers) */
    public boolean mayBeCategorical() {
        // True for every kind but NUMBER and DATE_NUMERIC.
        return measurementLevel != MeasurementLevel.interval;
    }

    /** @return whether the values can be taken as continuous numbers */
    public boolean mayBeContinuous() {
        // True for every number-held kind, BOOLEAN and dates included. A caller that wants to
        // leave dates out must check isDate, as ReshapeSource does.
        return intrinsic == IntrinsicType.DOUBLE;
    }
}
