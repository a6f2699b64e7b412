/*
 * Complementary log-log scale method. transform maps a proportion p to log(-log(1-p)), and
 * inverseTransform undoes it. Ticks run from a power of ten derived from the owner's data minimum,
 * with that value and five times it at each decade, up to 0.9 and 0.99. Merging only works between
 * two methods of this type.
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

class ScaleMethodCLoglog extends ScaleMethod {

    public ScaleMethodCLoglog() {
    }
    
    /**
     * Example: p = 0.5 gives 1/(1-0.5) = 2, log 2 ≈ 0.693 and log 0.693 ≈ -0.367. The inverse
     * turns -0.367 back into 0.5.
     */
    public double transform(double inval) {
	        //complementary log-log: log(log(1/(1-inval)))
	        return Math.log( Math.log( 1 / (1 - inval)));
    }

    /**
     * @see com.qualara.vis.model.scales.method.ScaleMethod#inverseTransform(double)
     */
    public double inverseTransform(double val) {
        //inverse function for the previous one.
        return 1 - Math.exp(-1 * Math.exp(val));
    }

    /**
     * Only infinite or NaN ends are swapped for the original domain's ends; finite requested ends
     * pass through unchanged.
     */
    public Range ensureLegal(Range requestedDomain, Range originalDomain) {
        double min = requestedDomain.getMin();
        if (Double.isInfinite(min) || Double.isNaN(min)) {
            min = originalDomain.getMin();
        }
        double max = requestedDomain.getMax();
        if (Double.isInfinite(max) || Double.isNaN(max)) {
            max = originalDomain.getMax();
        }
        return new Range(min, max);
    }
    
    public double getPreferredDelta( Range domainRange, Format format ) {
        // A fixed 0.1, whatever the range or format.
        return 0.1;
    }
    
    /**
     * The min, max and data arguments are unused here, so the tick set depends only on the data
     * minimum. Example: starting at 0.01, the ticks are 0.01, 0.05, 0.1 and 0.5; v then becomes 1,
     * the loop stops, and 0.9 and 0.99 follow. The loop relies on a positive start so that
     * multiplying by 10 passes 0.9.
     */
    public List makeTicks( Scale owner, DataAccess data, double min, double max, Format format ) {
        List ticks = new ArrayList( 10 );
        double minDataValue = owner.getDataRange().getMin();
        double delta = SMath.lowestPowerOf10( minDataValue );
        double v = delta;
        while ( v < 0.9 ) {
            addTick( ticks, owner, format, v );
            addTick( ticks, owner, format, 5*v );
            v *= 10;
        }
        addTick( ticks, owner, format, 0.9 );
        addTick( ticks, owner, format, 0.99 );
        return ticks;
    }

    private void addTick( List ticks, Scale owner, Format format, double v ) {
        // The label formats the raw proportion, and the position is the transformed value mapped
        // by the owner into canonical coordinates.
        ticks.add( new Tick( v, owner.toCanonicalCoordinates( transform( v )), format.format( v) ));
    }
    
    public ScaleMethod merge( ScaleMethod other ) throws VisualizationException {
        if (other instanceof ScaleMethodCLoglog) {
            ScaleMethodCLoglog result = new ScaleMethodCLoglog();
            // The merged method keeps the smaller of the two origins.
            result.setOrigin( Math.min( getOrigin().doubleValue(), other.getOrigin().doubleValue() ) );
            return result;
        }
        throw new ScaleMergeException();
    }
    
    /**
     * The endpoint methods are ignored, and the range is just the two transformed ends. An empty
     * input yields Range.EMPTY.
     */
    public Range makeNiceTransformedRange( Range original, EndpointMethod endpointMin, EndpointMethod endpointMax ) {
        if ( original.isEmpty() ) {
        	return Range.EMPTY;
        }

        double posOrigin = transform( original.getMin() );
        double negOrigin = transform( original.getMax() );
        return new Range( posOrigin, negOrigin ); 
    }
}
