package com.qualara.vis.model.scales.method;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.scales.EndpointMethod;
import com.qualara.vis.model.scales.NiceRange;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.model.scales.dataAccess.DataAccess;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.RangeExpander;
import com.qualara.vis.util.format.Format;

import java.util.ArrayList;
import java.util.List;

/**
 * The mapping of a scale from data values to transformed values (linear, log, power, ...), with
 * the nice range and the ticks that suit it. A method also carries the scale's origin.
 */
public abstract class ScaleMethod {

    /**
     * null means the scale has no origin.
     */
    private Double origin;

    public abstract double transform(double value);

    public abstract double inverseTransform(double value);

    /** @return whether transform is a straight line */
    public boolean isLinear() {
        return false;
    }

    public Double getOrigin() {
        return origin;
    }

    public void setOrigin(Double origin) {
        this.origin = origin;
    }

    /**
     * Makes a range that came back from the inverse transform legal for this method; the default
     * takes it as it is.
     */
    public Range ensureLegal(Range requestedDomain, Range originalDomain) {
        return requestedDomain;
    }

    /** @return the step between major ticks over the (data) range */
    public double getPreferredDelta(Range domainRange, Format format) {
        return NiceRange.getNicestDelta(domainRange, true);
    }

    /** @return the number of intervals a major interval is divided into by minor ticks */
    public int getPreferredMinorTickCount() {
        // The default of 2 intervals puts one minor tick midway between two majors.
        return 2;
    }

    /**
     * The nice range in transformed units: the transformed data limits, each end rounded out to
     * a nice transformed value when its method is NICE.
     */
    public Range makeNiceTransformedRange(Range original, EndpointMethod endpointMin, EndpointMethod endpointMax) {
        if (original.isEmpty()) {
            return Range.EMPTY;
        }
        double a = transform(original.getMin());
        double b = transform(original.getMax());
        // Min and max keep the range ordered when the transform decreases.
        Range transformed = new Range(Math.min(a, b), Math.max(a, b));
        return new RangeExpander(endpointMin, endpointMax).expand(transformed);
    }

    /** Date scales round the same way as others. */
    public Range makeNiceTransformedRange(Range original, EndpointMethod endpointMin, EndpointMethod endpointMax,
            boolean isDate) {
        return makeNiceTransformedRange(original, endpointMin, endpointMax);
    }

    /**
     * Ticks at base + k * delta (in data units) across the owner's range.
     */
    public List makeTicks(Scale owner, DataAccess data, double delta, double base, Format format) {
        List ticks = new ArrayList();
        Range range = owner.getRange();
        // With an empty range, a delta that is zero, negative or NaN, or an infinite span, no
        // ticks are made. Any of these would otherwise run the loop forever or never start it.
        if (range.isEmpty() || !(delta > 0) || Double.isInfinite(range.getRange())) {
            return ticks;
        }
        double min = Math.min(range.getMin(), range.getMax());
        double max = Math.max(range.getMin(), range.getMax());
        // The tolerance scales with delta so rounding does not drop an end tick. Example: over
        // 0..1 with delta 0.2, 5 * 0.2 computes a little above 1 but still passes.
        double tolerance = delta * 1e-6;
        long first = (long) Math.ceil((min - base - tolerance) / delta);
        for (long k = first; base + k * delta <= max + tolerance; k++) {
            double v = base + k * delta;
            // Values within the tolerance of zero are snapped to exactly 0, so the label reads 0
            // rather than a tiny residue.
            if (Math.abs(v) < tolerance) {
                v = 0;
            }
            // The tick keeps its data value, while its position is the transformed value in
            // canonical coordinates.
            ticks.add(new Tick(v, owner.toCanonicalCoordinates(transform(v)), format.format(v)));
        }
        return ticks;
    }

    /**
     * Merges with the method of another scale over the same dimension.
     *
     * @throws VisualizationException when the methods differ
     */
    public abstract ScaleMethod merge(ScaleMethod other) throws VisualizationException;

    /** @return the smaller of the two origins, or the one that is set */
    static Double minOrigin(ScaleMethod a, ScaleMethod b) {
        if (a.getOrigin() == null) {
            return b.getOrigin();
        }
        if (b.getOrigin() == null) {
            return a.getOrigin();
        }
        // The smaller origin is kept, so the merged scale reaches down to both.
        return Math.min(a.getOrigin().doubleValue(), b.getOrigin().doubleValue());
    }
}
