package com.qualara.vis.model.scales.dataAccess;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.scales.EndpointMethod;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.specification.DurationUnitType;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.RangeExpander;
import com.qualara.vis.util.format.Format;

import java.util.List;

import java.util.Locale;

/**
 * What a scale knows of the data along its dimension: the base range (the range the scale must
 * show), the range of the data itself, the format of the values and the conversion between the
 * canonical strings of values and doubles.
 */
public abstract class DataAccess {

    /**
     * Both ranges can widen after construction through expandDataRange, while the format stays
     * fixed.
     */
    protected Range baseRange;

    protected Range dataRange;

    protected final Format format;

    protected DataAccess(Range baseRange, Range dataRange, Format format) {
        // Null ranges become Range.EMPTY, so union and the getters never see null.
        this.baseRange = baseRange == null ? Range.EMPTY : baseRange;
        this.dataRange = dataRange == null ? Range.EMPTY : dataRange;
        // a scale always has a format for its ticks and labels: the default one when none is given
        this.format = format == null ? new Format(Locale.getDefault(), null) : format;
    }

    public Range getBaseRange() {
        return baseRange;
    }

    public Range getDataRange() {
        return dataRange;
    }

    public Format getFormat() {
        return format;
    }

    /** Widens both ranges to take in the given one. */
    public void expandDataRange(Range range) {
        // Both ranges widen together, so the added values are part of the data and also of what
        // the scale shows.
        baseRange = baseRange.union(range);
        dataRange = dataRange.union(range);
    }

    /** @return the base range with each end rounded to a nice value when its method is NICE */
    public Range makeNiceRange(Range range, EndpointMethod lower, EndpointMethod upper) {
        // Only the range passed in is rounded; the access's own ranges are left unchanged.
        return new RangeExpander(lower, upper).expand(range);
    }

    public boolean isDate() {
        return format != null && format.isDateFormat();
    }

    public abstract boolean isCategorical();

    /** @return the origin a scale takes when the specification gives none (null: none) */
    public abstract Double getDefaultOrigin();

    /** @return the double of a canonical value string, NaN when it is not one */
    public abstract double toDouble(String canonical);

    /** @return the canonical string of a value, which toDouble reads back */
    public abstract String getCanonicalLabel(double value);

    public abstract String getLabel(double value);

    public abstract String getLabel(String value);

    /** @return the minor tick count the data asks for, or null to leave it to the scale method */
    public abstract Integer getPreferredMinorTickCount(List majorTicks);

    /**
     * Adjusts the ticks a scale method made (or makes them when ticks is null and the data knows
     * its own ticks, as categories do).
     */
    public abstract List modifyTicks(List ticks, Format format, Scale scale, Double delta, DurationUnitType unitType);

    /** @return the access of the union of both data */
    public abstract DataAccess merge(DataAccess other) throws VisualizationException;
}
