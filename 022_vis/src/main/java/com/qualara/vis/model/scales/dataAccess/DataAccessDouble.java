package com.qualara.vis.model.scales.dataAccess;

import com.qualara.vis.exception.ScaleMergeException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.specification.DurationUnitType;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.Format;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Access to numeric (or date, as numbers) data.
 */
public class DataAccessDouble extends DataAccess {

    public DataAccessDouble(Range baseRange, Range dataRange, Format format) {
        super(baseRange, dataRange, format);
    }

    public boolean isCategorical() {
        return false;
    }

    /** Numbers are measured from 0; dates have no origin. */
    public Double getDefaultOrigin() {
        return isDate() ? null : Double.valueOf(0);
    }

    /**
     * Null or unparseable text gives NaN instead of throwing, so the value simply has no place on
     * the scale. Parse errors from both the format and Double.parseDouble are caught.
     */
    public double toDouble(String canonical) {
        if (canonical == null) {
            return Double.NaN;
        }
        try {
            if (format != null) {
                return format.toDouble(canonical);
            }
            return Double.parseDouble(canonical.trim());
        } catch (ParseException e) {
            return Double.NaN;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    public String getCanonicalLabel(double value) {
        if (Double.isNaN(value)) {
            return null;
        }
        // Dates are written with the format's canonical date formatter, after converting the
        // number back to a date.
        if (isDate()) {
            return format.getCanonicaDateFormatter().format(format.doubleToDate(value));
        }
        // Whole values below 1e15 in size print without a decimal point, so 3.0 gives "3".
        // Fractional or larger values use Double.toString, so 2.5 gives "2.5".
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        return Double.toString(value);
    }

    public String getLabel(double value) {
        return format == null ? getCanonicalLabel(value) : format.format(value).toString();
    }

    /**
     * Text is parsed first and then formatted, so "3.0" is shown as the format writes 3.
     */
    public String getLabel(String value) {
        return getLabel(toDouble(value));
    }

    public Integer getPreferredMinorTickCount(List majorTicks) {
        return null;
    }

    public List modifyTicks(List ticks, Format format, Scale scale, Double delta, DurationUnitType unitType) {
        return ticks == null ? new ArrayList() : ticks;
    }

    /**
     * The result's base and data ranges are unions of the two, so 0..5 and 3..10 give 0..10.
     */
    public DataAccess merge(DataAccess other) throws VisualizationException {
        if (other.isCategorical()) {
            throw new ScaleMergeException();
        }
        return new DataAccessDouble(baseRange.union(other.getBaseRange()), dataRange.union(other.getDataRange()),
                Format.merge(format, other.getFormat()));
    }
}
