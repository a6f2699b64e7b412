/*
 * Accumulates the range covered by double values and, when requested, the set of distinct values
 * seen as categories. addValue widens the range one value at a time, and union combines two
 * domains into a new one. Whether categories are tracked is fixed at construction.
 */
package com.qualara.vis.model.scales;

import com.qualara.vis.util.Range;

import java.util.HashSet;
import java.util.Set;

public class ResultDomain {

    private Range range;

    private final Set<Double> categories;

    /**
     * When includeCategories is false, categories stays null for the object's lifetime, since the
     * field is final.
     */
    public ResultDomain( Range range, boolean includeCategories ) {
        this.range = range;
        if( includeCategories ) {
            categories = new HashSet<Double>( );
        } else {
            categories = null;
        }
    }

    /**
     * Each value widens the range through Range.union. Repeated values are stored once in the set.
     */
    public void addValue( double value ) {
        range = range.union( value );
        if( null != categories ) {
            categories.add( value );
        }
    }

    public Range getRange( ) {
        return range;
    }

    /**
     * Categories survive only if this side tracks them. If this side has none and the other holds
     * {1.0, 2.0}, the result has no categories.
     */
    public ResultDomain union( ResultDomain other ) {
        // When one side has no range, the other side is returned unchanged rather than a new one.
        if( other == null || other.range == null ) { return this; }
        if( range == null ) { return other; }

        if( null != categories ) {
            ResultDomain newDomain = new ResultDomain( range.union( other.range ), true );
            newDomain.categories.addAll( categories );
            if( other.categories != null ) {
                newDomain.categories.addAll( other.categories );
            }
            return newDomain;
        } else {
            return new ResultDomain( range.union( other.range ), false );
        }
    }

    /**
     * @return the categories if this was constructed with includeCategories==true,
     * otherwise null.
     */
    public Set<Double> getCategories( ) {
        /*
         * The value 0.5 is removed from the categories before returning them.
         */
        if( null != categories ) {
            // The removal changes the stored set itself, and that same set object is returned, so
            // changes made by a caller also affect this domain.
            categories.remove( 0.5 );
        }

        return categories;

    }

    /**
     * The categories part is appended only when categories are tracked.
     */
    @Override
    public String toString( ) {
        StringBuilder sb = new StringBuilder( );
        sb.append( "{" );

        sb.append( " range= " );
        sb.append( range );

        if( null != categories ) {
            sb.append( ", categories= " );
            sb.append( categories );
        }
        sb.append( "}" );

        return sb.toString( );
    }

}
