/*
 * Maps positive values to their logarithm in a given base and supplies the matching nice range and
 * ticks. Nice ends round to whole powers, and ticks fall at powers of the base. ensureLegal keeps
 * requested ends positive by falling back to the data's ends, and makeTicks applies it before
 * taking logs. Merging requires the same class and base and is built through the factory, so a
 * safe log stays a safe log.
 */
package com.qualara.vis.model.scales.method;

import com.qualara.vis.exception.ScaleMergeException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.scales.EndpointMethod;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.model.scales.dataAccess.DataAccess;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.SMath;
import com.qualara.vis.util.format.Format;

import java.util.ArrayList;
import java.util.List;

/**
 * Logarithm to a base; values at or below 0 have no place on the scale (NaN).
 */
public class ScaleMethodLog extends ScaleMethod {

    protected final double base;

    public ScaleMethodLog(double base) {
        this.base = base;
    }

    public double transform(double value) {
        // The log in base b is ln v / ln b, so base 10 maps 1000 to 3; zero, negatives and NaN
        // give NaN.
        return value > 0 ? Math.log(value) / Math.log(base) : Double.NaN;
    }

    public double inverseTransform(double value) {
        return Math.pow(base, value);
    }

    /** A non-positive end is replaced by the data's end. */
    public Range ensureLegal(Range requestedDomain, Range originalDomain) {
        if (requestedDomain.isEmpty()) {
            return requestedDomain;
        }
        double min = requestedDomain.getMin();
        double max = requestedDomain.getMax();
        // The !(x > 0) test also catches NaN ends.
        if (!(min > 0)) {
            min = originalDomain.getMin();
        }
        if (!(max > 0)) {
            max = originalDomain.getMax();
        }
        return new Range(min, max);
    }

    /** One power of the base per major tick. */
    public double getPreferredDelta(Range domainRange, Format format) {
        return 1;
    }

    public int getPreferredMinorTickCount() {
        // Minor intervals per major step are the base minus one, but at least 2: base 10 gives 9
        // and base 2 gives 2.
        return Math.max(2, (int) Math.round(base) - 1);
    }

    /** Nice ends are whole powers of the base. */
    public Range makeNiceTransformedRange(Range original, EndpointMethod endpointMin, EndpointMethod endpointMax) {
        if (original.isEmpty()) {
            return Range.EMPTY;
        }
        double min = transform(original.getMin());
        double max = transform(original.getMax());
        if (endpointMin == EndpointMethod.NICE) {
            // The 1e-9 slack stops a value lying on a power from jumping to the next one when the
            // log comes out a hair off. Base 10 data 3..450 gives the range 0..3, that is 1..1000.
            min = Math.floor(min + 1e-9);
        }
        if (endpointMax == EndpointMethod.NICE) {
            max = Math.ceil(max - 1e-9);
        }
        return new Range(min, max);
    }

    /**
     * Ticks at the powers of the base within the owner's range, every delta-th power; when the
     * range spans fewer than two powers, 2 and 5 times each power are added.
     */
    public List makeTicks(Scale owner, DataAccess data, double delta, double tickBase, Format format) {
        List ticks = new ArrayList();
        // Non-positive ends fall back to the data range, so the logs below are finite.
        Range range = ensureLegal(owner.getRange(), owner.getDataRange());
        if (range.isEmpty() || !(range.getMin() > 0)) {
            return ticks;
        }
        double low = transform(Math.min(range.getMin(), range.getMax()));
        double high = transform(Math.max(range.getMin(), range.getMax()));
        int step = Math.max(1, (int) Math.round(delta));
        // Fill ticks are added when fewer than two powers are spanned. For 20..300 in base 10 the
        // logs are 1.301..2.477 and k runs from 1 to 3. The kept candidates are 20, 50, 100 and
        // 200; 10, 500 and above fall outside.
        boolean fill = high - low < 2;
        // k steps by delta rounded, at least 1, and inverseTransform(k) is base^k; the
        // outward-rounded bounds may overshoot, and addTick trims the extras.
        for (long k = (long) Math.floor(low + 1e-9); k <= Math.ceil(high - 1e-9); k += step) {
            double power = inverseTransform(k);
            addTick(ticks, owner, format, power, low, high);
            if (fill) {
                addTick(ticks, owner, format, 2 * power, low, high);
                addTick(ticks, owner, format, 5 * power, low, high);
            }
        }
        return ticks;
    }

    private void addTick(List ticks, Scale owner, Format format, double v, double low, double high) {
        double t = transform(v);
        // Candidates outside the range, allowing 1e-9 of slack, are dropped.
        if (t >= low - 1e-9 && t <= high + 1e-9) {
            ticks.add(new Tick(v, owner.toCanonicalCoordinates(t), format.format(v)));
        }
    }

    public ScaleMethod merge(ScaleMethod other) throws VisualizationException {
        // The classes must match exactly, so a log and a safe log do not merge.
        if (other.getClass() != getClass() || !SMath.equals(base, ((ScaleMethodLog) other).base)) {
            throw new ScaleMergeException();
        }
        ScaleMethod result = ScaleMethodFactory.makeLog(base, this instanceof ScaleMethodSafeLog);
        result.setOrigin(minOrigin(this, other));
        return result;
    }
}
