/*
 * Adds a second set of units to an axis while drawing everything as the base method does.
 * Transform, inverse, linearity and legal ranges all pass straight to the wrapped base method. The
 * derived units matter only for ticks: getPreferredDelta and makeTicks map the owner's range into
 * derived units through the scale transform and step through nice derived values. Each tick value
 * is then inverted to its base value for placement. Every transform call is given the stored
 * domain range.
 */
package com.qualara.vis.model.scales.method;

import com.qualara.vis.exception.ScaleMergeException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.scales.NiceRange;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.model.scales.dataAccess.DataAccess;
import com.qualara.vis.model.scales.transform.ScaleTransform;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.Format;

import java.util.ArrayList;
import java.util.List;

/**
 * The method of a derived axis: positions are those of the base method, while the ticks are nice
 * values of the derived units (the scale transform of the base values over the domain).
 */
public class ScaleMethodDerived extends ScaleMethod {

    /**
     * This method decides where values are drawn; the derived units never move anything.
     */
    private final ScaleMethod base;

    private final ScaleTransform scaleTransform;

    /**
     * This base-scale domain is passed to every apply and invert call, for transforms that depend
     * on it.
     */
    private final Range domainRange;

    public ScaleMethodDerived(ScaleMethod base, ScaleTransform scaleTransform, Range domainRange) {
        this.base = base;
        this.scaleTransform = scaleTransform;
        this.domainRange = domainRange;
        setOrigin(base.getOrigin());
    }

    public double transform(double value) {
        return base.transform(value);
    }

    public double inverseTransform(double value) {
        return base.inverseTransform(value);
    }

    public boolean isLinear() {
        return base.isLinear();
    }

    public Range ensureLegal(Range requestedDomain, Range originalDomain) {
        return base.ensureLegal(requestedDomain, originalDomain);
    }

    /** @return the nice step in derived units */
    public double getPreferredDelta(Range range, Format format) {
        return NiceRange.getNicestDelta(toDerived(range), true);
    }

    /** Ticks at derived values derivedBase + k * delta, placed where their base value lies. */
    public List makeTicks(Scale owner, DataAccess data, double delta, double derivedBase, Format format) {
        List ticks = new ArrayList();
        // Both ends are converted and then reordered, so a decreasing transform still yields min
        // below max.
        Range derived = toDerived(owner.getRange());
        if (derived.isEmpty() || !(delta > 0)) {
            return ticks;
        }
        // A tolerance of a millionth of a step lets end ticks survive rounding. With derived range
        // 0..100, base 0 and delta 25, k runs from 0 to 4 and gives 0, 25, 50, 75 and 100.
        double tolerance = delta * 1e-6;
        for (long k = (long) Math.ceil((derived.getMin() - derivedBase - tolerance) / delta);
                derivedBase + k * delta <= derived.getMax() + tolerance; k++) {
            double d = derivedBase + k * delta;
            // Near-zero values snap to exactly 0 so the label does not show a tiny rounding
            // residue.
            if (Math.abs(d) < tolerance) {
                d = 0;
            }
            // The tick is placed and valued at its base value b but labelled with its derived
            // value d.
            double b = scaleTransform.invert(d, domainRange);
            ticks.add(new Tick(b, owner.toCanonicalCoordinates(transform(b)), format.format(d)));
        }
        return ticks;
    }

    private Range toDerived(Range range) {
        if (range.isEmpty()) {
            return range;
        }
        double a = scaleTransform.apply(range.getMin(), domainRange);
        double b = scaleTransform.apply(range.getMax(), domainRange);
        return new Range(Math.min(a, b), Math.max(a, b));
    }

    public ScaleMethod merge(ScaleMethod other) throws VisualizationException {
        if (!(other instanceof ScaleMethodDerived)) {
            throw new ScaleMergeException();
        }
        ScaleMethodDerived o = (ScaleMethodDerived) other;
        // The base methods must merge as well, or this throws; the domains are joined and this
        // method's transform is kept.
        ScaleMethodDerived result = new ScaleMethodDerived(base.merge(o.base), scaleTransform, domainRange.union(o.domainRange));
        result.setOrigin(minOrigin(this, other));
        return result;
    }
}
