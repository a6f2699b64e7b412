/*
 * Turns a scale method type plus optional parameters into a concrete scale method. When a
 * parameter is null, a default is filled in: base 10 for log scales and exponent 0.5 for power
 * scales. The SAFE variants of log and power select separate implementations. Distribution type
 * and its two parameters matter only for the probability scale.
 */
package com.qualara.vis.model.scales.method;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.model.scales.transform.ScaleTransform;
import com.qualara.vis.specification.dimension.ScaleMethodType;
import com.qualara.vis.specification.statistic.DistributionType;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.SMath;

public class ScaleMethodFactory {

    public static ScaleMethod make( ScaleMethodType scaleMethodType, Double base, DistributionType distributionType, Double p1, Double p2 ) throws BadParameterException {
        // A null type counts as linear, and it is tested first so later comparisons never see
        // null.
        if ( scaleMethodType == ScaleMethodType.LINEAR || scaleMethodType == null ) return makeLinear();
        // Example: LOG_SAFE with a null base yields the safe log method with base 10.
        if ( scaleMethodType == ScaleMethodType.LOG || scaleMethodType == ScaleMethodType.LOG_SAFE ) return makeLog( base == null ? 10 : base.doubleValue(), scaleMethodType == ScaleMethodType.LOG_SAFE );
        // The base argument serves as the exponent here.
        if ( scaleMethodType == ScaleMethodType.POWER || scaleMethodType == ScaleMethodType.POWER_SAFE) return makePower( base == null ? 0.5 : base.doubleValue(),  scaleMethodType == ScaleMethodType.POWER_SAFE );
        if ( scaleMethodType == ScaleMethodType.ASN ) return makeAsn();
        if ( scaleMethodType == ScaleMethodType.ATANH ) return makeAtanh();
        // Only this branch passes on distributionType, p1 and p2. Construction may throw
        // BadParameterException.
        if ( scaleMethodType == ScaleMethodType.PROB ) return makeProb( distributionType, p1, p2 );
        if ( scaleMethodType == ScaleMethodType.PROBIT) return makeProbit();
        if ( scaleMethodType == ScaleMethodType.LOGIT ) return makeLogit();
        if ( scaleMethodType == ScaleMethodType.CLOGLOG ) return makeCLoglog();
        // Any type not matched above raises IllegalArgumentException carrying the type's name.
        throw new IllegalArgumentException( scaleMethodType.toString() );
    }

    private static ScaleMethod makeLogit() {
        return new ScaleMethodLogit();
    }

    private static ScaleMethod makeProbit() {
        return new ScaleMethodProbit();
    }

    private static ScaleMethod makeProb( DistributionType distributionType, Double p1, Double p2)  throws BadParameterException {
        return new ScaleMethodProbability( distributionType, p1, p2 );
    }

    private static ScaleMethod makeAtanh() {
        return new ScaleMethodAtanh();
    }


    public static ScaleMethod makeLinear() {
        return new ScaleMethodLinear();
    }

    private static ScaleMethod makeAsn() {
        return new ScaleMethodAsn();
    }

    private static ScaleMethod makeCLoglog() {
        return new ScaleMethodCLoglog();
    }

    public static ScaleMethod makeLog(double base, boolean safe) {
        if ( safe ) {
            return new ScaleMethodSafeLog( base );
        } else {
            return new ScaleMethodLog( base );
        }
    }

    /**
     * An exponent of 1 yields a linear scale method.
     */
    public static ScaleMethod makePower( double exponent, boolean isSafe ) {
        // An exponent equal to 1 by SMath.equals returns a linear method, even when the safe
        // variant was asked for.
        if ( SMath.equals( exponent, 1 )) return ScaleMethodFactory.makeLinear();
        if ( isSafe ) {
            return new ScaleMethodSafePower( exponent );
        } else {
            return new ScaleMethodPower( exponent );
        }
    }

	/**
	 * Wraps an existing method together with a transform and its domain range.
	 */
	public static ScaleMethod makeDerived( ScaleMethod scaleMethod, ScaleTransform scaleTransform, Range domainRange) {
		return new ScaleMethodDerived( scaleMethod, scaleTransform, domainRange);
	}

}
