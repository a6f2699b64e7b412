package com.qualara.vis.model.scales.method;

import com.qualara.vis.util.Range;

/**
 * A log scale that also takes zero and negative values: sign(v) * log(1 + |v|) to the base.
 */
public class ScaleMethodSafeLog extends ScaleMethodLog {

    public ScaleMethodSafeLog(double base) {
        super(base);
    }

    public double transform(double value) {
        // log(1 + |v|) is zero at zero and continuous through it. With base 10, 99 gives 2 and -99
        // gives -2.
        return Math.signum(value) * Math.log(1 + Math.abs(value)) / Math.log(base);
    }

    public double inverseTransform(double value) {
        // This reverses transform: base 10, -2 gives -99.
        return Math.signum(value) * (Math.pow(base, Math.abs(value)) - 1);
    }

    public Range ensureLegal(Range requestedDomain, Range originalDomain) {
        // Every value has a place on this scale, so the requested domain is returned unchanged.
        return requestedDomain;
    }
}
