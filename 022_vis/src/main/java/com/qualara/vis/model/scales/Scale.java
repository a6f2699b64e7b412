package com.qualara.vis.model.scales;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.BadParameterInLineGuideException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.model.scales.dataAccess.DataAccess;
import com.qualara.vis.model.scales.method.ScaleMethod;
import com.qualara.vis.model.scales.method.ScaleMethodFactory;
import com.qualara.vis.model.scales.method.ScaleMethodLog;
import com.qualara.vis.model.scales.transform.ScaleTransform;
import com.qualara.vis.specification.DurationUnitType;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.RangeExpander;
import com.qualara.vis.util.SMath;
import com.qualara.vis.util.format.Format;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Maps data values through a scale method to transformed values and then to canonical axis
 * coordinates in 0 to 1, with margins reserved at both ends.
 */
public class Scale {

    final DataAccess dataAccess;

    private boolean categorical;

    private final Format format;

    private List baseTicks = null;

    final double lowerMargin;

    final double upperMargin;

    Range transformedRange;

    final ScaleMethod method;

    final boolean special;

    private final boolean clustered;

    final boolean userInvert;

    final EndpointMethod lowerMethod;

    final EndpointMethod upperMethod;

    private final String origin;

    private final boolean methodIsInverting;

    /**
     * Creates a new (valid) scale with all of the same properties as its argument.
     *
     * @param scale a scale to duplicate
     * @throws VisualizationException can be thrown from the real constructor
     */
    public static Scale duplicateBaseScale( Scale scale ) throws VisualizationException {
        return new Scale( scale.method, scale.dataAccess, scale.lowerMargin, scale.upperMargin,
                          scale.origin, scale.lowerMethod, scale.upperMethod, scale.special,
                          scale.clustered, scale.userInvert );
    }

    public Scale( final ScaleMethod method, DataAccess dataAccess, double lowerMargin,
            double upperMargin, String origin, EndpointMethod lowerMethod,
            EndpointMethod upperMethod, boolean special, boolean clustered, boolean userInvert )
            throws VisualizationException {

        this.method = method;
        this.format = dataAccess.getFormat( );
        categorical = dataAccess.isCategorical( );
        this.special = special;
        this.clustered = clustered;
        this.userInvert = userInvert;
        this.dataAccess = dataAccess;
        this.lowerMargin = lowerMargin;
        this.upperMargin = upperMargin;
        this.lowerMethod = lowerMethod;
        this.upperMethod = upperMethod;

        Range baseRange = dataAccess.getBaseRange( );

        this.origin = origin;

        /*
         * If no origin is given, the DataAccess supplies its default origin;
         * otherwise the origin string is converted to its double value.
         */
        if( origin == null ) {
            method.setOrigin( dataAccess.getDefaultOrigin( ) );
        } else {
            method.setOrigin( dataAccess.toDouble( origin ) );
        }

        // A NaN origin, including an origin string the data access cannot convert, is rejected.
        if( method.getOrigin( ) != null && Double.isNaN( method.getOrigin( ).doubleValue( ) ) ) { throw new BadParameterException( "origin",
                origin, "scale" ); }

        if( baseRange == null ) {
            baseRange = Range.EMPTY;
        }

        /*
         * Does the method invert the value (i.e. (min, max)->(max, min)?
         * If the base range is empty there's no range to invert.
         */
        if( baseRange.isEmpty( ) ) {
            methodIsInverting = false;
        } else {
            double min = transformValue( baseRange.getMin( ) );
            double max = transformValue( baseRange.getMax( ) );
            // Transforming the endpoints tells whether the method reverses order; toZeroOne and
            // inverseTransformRange rely on this flag.
            methodIsInverting = max < min;
        }

        /*
         * Set up the "nice" range - if the base range is empty, the nice range is also empty.
         */
        if( baseRange.isEmpty( ) ) {
            transformedRange = Range.EMPTY;
        } else if( method.isLinear( ) ) {
            /*
             * If the method is inverting, the base range is flipped to the normal
             * direction before the nice range is generated.
             */
            if( methodIsInverting ) {
                // The endpoints are swapped before makeNiceRange, which receives the range in
                // transformed order when the method is inverting.
                baseRange = new Range( baseRange.getMax( ), baseRange.getMin( ) );
            }
            Range baseNiceRange = dataAccess.makeNiceRange( baseRange, lowerMethod, upperMethod );
            if( baseNiceRange.isEmpty( ) ) {
                transformedRange = baseNiceRange;
            } else {
                double transformedLowEnd = transformValue( baseNiceRange.getMin( ) );
                double transformedHighEnd = transformValue( baseNiceRange.getMax( ) );
                // The stored transformed range always has min at most max, whatever the method's
                // direction.
                if( transformedHighEnd < transformedLowEnd ) {
                    transformedRange = new Range( transformedHighEnd, transformedLowEnd );
                } else {
                    transformedRange = new Range( transformedLowEnd, transformedHighEnd );
                }
            }
        } else {
            transformedRange = method.makeNiceTransformedRange( baseRange, lowerMethod,
                    upperMethod, dataAccess.isDate( ) );

            /*
             * For log scales only, the nice range min/max is pulled in towards the
             * expanded base range when the nice range extends at least a quarter of its
             * width beyond the base range (in transformed units).
             */
            if( method instanceof ScaleMethodLog ) {
                RangeExpander expander = new RangeExpander( lowerMethod, upperMethod );
                Range expandedRange = expander.expand( baseRange );
                Range minimalRange =
                        new Range( method.transform( baseRange.getMin( ) ),
                                method.transform( baseRange.getMax( ) ) );
                // Share of the nice range lying below the data in transformed units. Example: nice
                // 0 to 4 and data starting at 1 give 0.25, so the low end is pulled in to the
                // expanded base minimum when that is higher.
                double factor = ( minimalRange.getMin( ) - transformedRange.getMin( ) ) / transformedRange.getRange( );
                if( factor >= .25 && method.transform( expandedRange.getMin( ) ) > transformedRange.getMin( ) ) {
                    transformedRange =
                            new Range( method.transform( expandedRange.getMin( ) ), transformedRange.getMax( ) );
                }
                factor = ( transformedRange.getMax( ) - minimalRange.getMax( ) ) / transformedRange.getRange( );
                if( factor >= .25 && method.transform( expandedRange.getMax( ) ) < transformedRange.getMax( ) ) {
                    transformedRange =
                            new Range( transformedRange.getMin( ), method.transform( expandedRange.getMax( ) ) );
                }
            }

        }

    }

    public boolean isUserInvert( ) {
        return userInvert;
    }

    /**
     * Returns the ticks for the major labels along the scale.
     */
    public List getMajorTicks( final Double delta, final double base,
            final DurationUnitType unitType, Format format ) {
        if( format == null ) {
            format = dataAccess.getFormat( );
        } else {
            format.copyRequiredFields( dataAccess.getFormat( ) );
        }
        /*
         * If ordinal (categories), then we need to delegate to the dataAccess
         */
        if( dataAccess.isCategorical( ) ) {
            List ticks =
                    dataAccess.modifyTicks( null, format, this, delta, unitType );
            ticks = modifyTicksForBaseAndDelta( ticks, base, delta );
            return extractUserVisibleTicks( ticks );
        }
        /*
         * For a zero-width range, just do something sensible - a single tick at the center.
         */
        if( transformedRange.getRange( ) == 0 || this.getRange( ).getRange( ) == 0 ) {
            final double transformedMid = transformedRange.getCenter( );
            // The digit count comes from the centre value, so the single label keeps that value's
            // significant digits.
            int highest = SMath.getMostSignificantDigits( Math.abs( transformedMid ) );
            format.setRange( this.getRange( ) );
            format.setLeastDigits( highest, isZeroSpecial( ) );
            AString text = format.format( method.inverseTransform( transformedMid ) );
            return Collections.singletonList( new Tick( transformedMid,
                    toCanonicalCoordinates( transformedMid ), text ) );
        }

        Log.fine( "Creating ticks" );

        List ticks = makeBaseMajorTicks( delta, unitType, base, format );

        Log.fine( "Initial ticks: " + ticks.size( ) );

        ticks = extractUserVisibleTicks( ticks );

        Log.fine( "Visible ticks: " + ticks.size( ) );

        return ticks;
    }

    /**
     * This modifies the input list (maybe) - keeping only every delta-th tick,
     * starting at the position given by the base modulo the delta.
     * @param ticks a list of ticks to be filtered (modified)
     * @param base a starting value the user asked for, the base for the delta
     * @param delta the difference that ticks are going to be ideally apart from
     */
    private List modifyTicksForBaseAndDelta( List ticks, double base, Double delta ) {

        if( delta == null ) {
            /*
             * we can't correct the base with delta
             */
            return ticks;
        } else {
            // The delta is rounded to a whole number of categories; a rounded value of 0 keeps
            // every tick, as 1 does.
            int iDelta = (int) Math.round( delta );
            if( iDelta == 0 || iDelta == 1 ) {
                /*
                 * base and delta do nothing to correct ticks
                 */
                return ticks;
            } else {
                // The base is cast to int before the modulo, then shifted non-negative. Example:
                // base -1 with delta 3 keeps ticks 2, 5, 8 and so on.
                int iBase = (int) base % iDelta;
                if( iBase < 0 ) {
                    iBase += iDelta;
                }
                ListIterator iter = ticks.listIterator( );
                int count = 0;
                while( iter.hasNext( ) ) {
                    iter.next( );
                    if( count != iBase ) {
                        iter.remove( );
                    }
                    // Only one tick of every iDelta consecutive ticks survives, the one at
                    // position iBase.
                    count = ( count + 1 ) % iDelta;
                }
                return ticks;
            }
        }

    }

    private boolean isZeroSpecial( ) {
        // Zero counts as special when the method is undefined for negative input, judged by
        // whether -1 transforms to NaN.
        double transformedZero = method.transform( -1 );
        return Double.isNaN( transformedZero );
    }

    /*
     * Creates (and caches) a list of ticks for the axis within the scale range.
     */
    private List makeBaseMajorTicks( final Double delta, DurationUnitType unitType, double base,
            Format format ) {
        // Ticks are built once and cached; later calls return the first result even with a
        // different delta, base or format.
        if( baseTicks == null ) {
            Range range = getRange( );
            if( Double.isInfinite( range.getRange( ) ) || Double.isNaN( range.getRange( ) ) ) {
                /*
                 * If the range with margins is not finite, use the data range instead.
                 */
                range = getDataRange( );
            }
            if( range.getRange( ) < 0 ) {
                /*
                 * Flip the endpoints so the range is not negative
                 */
                range = new Range( range.getMax( ), range.getMin( ) );
            }

            double useDelta;
            if( delta == null ) {
                useDelta = method.getPreferredDelta( range, format );
            } else {
                useDelta = getDelta( delta, unitType, format );
            }

            format.copyRequiredFields( this.getFormat( ) );
            List results = method.makeTicks( this, dataAccess, useDelta, base, format );
            baseTicks = dataAccess.modifyTicks( results, format, this, delta, unitType );
            Collections.sort( baseTicks );
        }
        return baseTicks;
    }

    private double getDelta( Double delta, DurationUnitType unitType, Format format ) {
        double useDelta = delta.doubleValue( );
        /*
         * For dates, the delta is converted from the unit type to seconds or to days,
         * depending on the units of the format.
         */
        String units = format.getDateUnits( );
        if( unitType != null && units != null ) {
            // Delta is given in unitType units. Example: 2 with a day unit under day formats stays
            // 2, while under second formats it becomes 172800.
            if( units.startsWith( "second" ) ) {
                useDelta *= unitType.getNumberOfSeconds( );
            } else {
                useDelta *= unitType.getNumberOfSeconds( );
                useDelta /= DurationUnitType.DAY.getNumberOfSeconds( );
            }
        }
        return useDelta;
    }

    private List extractUserVisibleTicks( List ticks ) {
        List result = new LinkedList( );
        Iterator iter = ticks.iterator( );
        while( iter.hasNext( ) ) {
            Tick t = (Tick) iter.next( );
            // The small tolerance keeps ticks lying exactly on 0 or 1 despite float rounding;
            // unlabeled ticks are dropped.
            if( t.getLabel( ) != null && ( t.getScaledValue( ) > -.000001 )
                    && ( t.getScaledValue( ) < 1.000001 ) ) {
                result.add( t );
            }
        }
        return result;
    }

    /*
     * Returns the distance (from 0 to 1) along the canonical axis that
     * this transformed value is.
     */
    public float toCanonicalCoordinates( double transformedValue ) {
        return this.toCanonicalCoordinates( transformedValue, OutOfRangePolicy.EXTENDED );
    }

    public float toCanonicalCoordinates( double transformedValue, OutOfRangePolicy outOfRangePolicy ) {
        // The default policy EXTENDED keeps out-of-range values, which map outside 0 to 1.
        double zeroOne = toZeroOne( transformedValue );
        if( ( outOfRangePolicy == OutOfRangePolicy.FILTERED )
                && ( ( Double.isNaN( zeroOne ) || zeroOne < 0 || zeroOne > 1 ) ) ) { return Float.NaN; }

        double filling = ( 1 - ( upperMargin + lowerMargin ) );

        // Example: margins 0.1 and 0.1 give filling 0.8, so zeroOne 0.5 maps to 0.5 and 0 maps to
        // 0.1.
        return (float) ( ( zeroOne * filling ) + lowerMargin );
    }

    public double getLowerMargin( ) {
        return lowerMargin;
    }

    public double getUpperMargin( ) {
        return upperMargin;
    }

    /**
     * Given a canonical coordinate along the axis, returns a value, the value that was transformed
     * to the original coordinate.
     */
    public double fromCanonicalCoordinates( float canonicalCoordinates ) {
        double useSpace = ( 1 - ( upperMargin + lowerMargin ) );
        // This is the inverse of toCanonicalCoordinates and divides by zero when both margins add
        // to 1.
        return fromZeroOne( ( canonicalCoordinates - lowerMargin ) / useSpace );
    }

    /**
     * Merges this Scale with another and returns the merged Scale.
     */
    public Scale merge( Scale other ) throws VisualizationException {
        /*
         * If we're special then the other Scale is preferred.
         */
        if( special ) { return other; }
        if( other.special ) { return this; }

        // The lower margin takes the smaller value and the upper margin the larger.
        double newLowerMargin = Math.min( lowerMargin, other.lowerMargin );
        double newUpperMargin = Math.max( upperMargin, other.upperMargin );

        DataAccess newDataAccess = dataAccess.merge( other.dataAccess );

        EndpointMethod newLowerMethod = null;
        // An endpoint is NICE when either scale's endpoint is NICE; otherwise it is EXACT.
        if( lowerMethod == EndpointMethod.NICE || other.lowerMethod == EndpointMethod.NICE ) {
            newLowerMethod = EndpointMethod.NICE;
        } else {
            newLowerMethod = EndpointMethod.EXACT;
        }

        EndpointMethod newUpperMethod = null;
        if( upperMethod == EndpointMethod.NICE || other.upperMethod == EndpointMethod.NICE ) {
            newUpperMethod = EndpointMethod.NICE;
        } else {
            newUpperMethod = EndpointMethod.EXACT;
        }
        ScaleMethod newMethod = method.merge( other.method );
        final String newOrigin =
                newMethod.getOrigin( ) == null ? null : newDataAccess.getCanonicalLabel( newMethod.getOrigin( ).doubleValue( ) );

        // The merged scale inverts only when both inputs invert, and is clustered when either one
        // is.
        boolean newInvert = userInvert && other.userInvert;

        boolean newClustered = isClustered( ) || other.isClustered( );

        return new Scale( newMethod, newDataAccess, newLowerMargin, newUpperMargin, newOrigin,
                newLowerMethod, newUpperMethod, false /*anything being merged was not special*/,
                newClustered, newInvert );
    }

    /**
     * Returns the width of one interval on the canonical axis: for categorical
     * scales the distance between adjacent categories, otherwise a fixed value.
     */
    public float getFullIntervalWidth( ) {
        if( dataAccess.isCategorical( ) ) {
            /*
             * if there is no range, the full canonical width is used.
             */
            if( getRange( ).getRange( ) == 0 ) {
                // A categorical scale with a zero-width range treats one category as the whole
                // axis.
                return 1;
            } else {
                /*
                 * A NaN width is treated like an empty range.
                 */
                float low = toCanonicalCoordinates( 0 );
                // Adjacent categories are assumed to sit one transformed unit apart, so the width
                // is the canonical distance between 0 and 1.
                float high = toCanonicalCoordinates( 1 );
                if( Float.isNaN( high - low ) ) { return 1F; }
                return high - low;
            }
        } else if( special ) {
            return 1.0F;
        } else {
            // A non-categorical scale has effectively no interval, so rectangle guides barely
            // widen on it.
            return 2e-6F;
        }
    }

    /**
     * Returns a string representation of a value according to the given format
     */
    public String getLabel( String value ) {
        return dataAccess.getLabel( value );
    }

    public String getLabel( double value ) {
        return dataAccess.getLabel( value );
    }

    public double transformStringValue( String canon ) {
        return transformValue( dataAccess.toDouble( canon ) );
    }

    /**
     * @param label can be a single label or for composite labels, need to
     * find the "value" of label component to convert to the canonical double.
     */
    public double transformStringLabel( String label ) {
        String canonicalLabel = null;
        if( null != format ) {
            canonicalLabel = format.getValueFromLabel( label );
        }
        if( null == canonicalLabel ) {
            /*
             * more straight forward: use the label itself as its canonical form
             */
            canonicalLabel = label;
        }
        return transformStringValue( canonicalLabel );
    }

    public Range getRange( ) {
        if( transformedRange.isEmpty( ) ) { return Range.EMPTY; }
        final double transformedLow = transformedRange.getMin( );
        final double transformedHigh = transformedRange.getMax( );
        final double transformedRange = transformedHigh - transformedLow;
        double marginFactor = 1 - ( upperMargin + lowerMargin );
        // Margins are fractions of the full axis, scaled back into data units. Example: range 0 to
        // 8 with margins 0.1 and 0.1 extends by 1 on each side, giving -1 to 9.
        double lowMargin = ( lowerMargin / marginFactor ) * transformedRange;
        double highMargin = ( upperMargin / marginFactor ) * transformedRange;

        double retLow = transformedLow - lowMargin;
        double retHigh = transformedHigh + highMargin;

        return inverseTransformRange( retLow, retHigh );
    }

    /**
     * Returns the inverse transformed range, not adjusted by
     * either margin.
     */
    public Range getRangeWithoutMargin( ) {
        if( transformedRange.isEmpty( ) ) { return Range.EMPTY; }
        final double transformedLow = transformedRange.getMin( );
        final double transformedHigh = transformedRange.getMax( );

        return inverseTransformRange( transformedLow, transformedHigh );
    }

    private Range inverseTransformRange( double low, double high ) {
        // Endpoints are swapped so the inverse-transformed range comes out low to high.
        if( methodIsInverting ) {
            double tmpLow = low;
            low = high;
            high = tmpLow;
        }
        final Range transformRange =
                new Range( method.inverseTransform( low ), method.inverseTransform( high ) );

        /*
         * The inverse transformed range may be out of legal bounds for the method,
         * so the method makes it legal using the data range.
         */
        return method.ensureLegal( transformRange, dataAccess.getDataRange( ) );
    }

    public Range getDataRange( ) {
        return dataAccess.getDataRange( );
    }

    /**
     * Returns a string representation of a value according to the given format
     */
    public String getCanonicalLabel( double value ) {
        return dataAccess.getCanonicalLabel( value );
    }

    /**
     * Converts the value in question to a value from 0 to 1 based on the nice range, before margins.
     */
    private double toZeroOne( double value ) {

        if( Double.isNaN( value ) ) { return value; }

        double zeroOne;
        if( transformedRange.isEmpty( ) ) {
            zeroOne = Double.NaN;
        } else if( transformedRange.getRange( ) == 0 ) {
            double center = transformedRange.getCenter( );
            // Comparing with NaN is always unequal, so this assertion never fails.
            assert ( center != Double.NaN );
            // On a zero-width range the centre maps to the middle, and other values map clearly
            // outside 0 to 1 so FILTERED rejects them.
            if( value == center ) {
                zeroOne = .5;
            } else if( value > center ) {
                zeroOne = 2;
            } else {
                assert ( value < center ) : "value=" + value + ", center=" + center;
                zeroOne = -1;
            }
        } else {
            zeroOne = ( value - transformedRange.getMin( ) ) / transformedRange.getRange( );
        }
        // The two inversions cancel, so an inverting method on a user-inverted scale runs in the
        // normal direction.
        if( userInvert != methodIsInverting ) {
            zeroOne = invert( zeroOne );
        }
        return zeroOne;
    }

    private static double invert( double value ) {
        if( Double.isNaN( value ) ) { return Double.NaN; }
        return 1 - value;
    }

    private double fromZeroOne( double zeroToOneValue ) {
        if( Double.isNaN( zeroToOneValue ) ) { return Double.NaN; }
        if( transformedRange.isEmpty( ) ) {
            return Double.NaN;
        } else if( transformedRange.getRange( ) == 0 ) {
            return transformedRange.getCenter( );
        }
        double workWith = zeroToOneValue;
        if( userInvert != methodIsInverting ) {
            workWith = invert( zeroToOneValue );
        }
        return ( workWith * transformedRange.getRange( ) ) + transformedRange.getMin( );
    }

    public int getPreferredMinorTickCount( final List majorTicks ) {
        Integer extractedPreferredCount = dataAccess.getPreferredMinorTickCount( majorTicks );
        if( extractedPreferredCount != null ) {
            return extractedPreferredCount.intValue( );
        }
        return method.getPreferredMinorTickCount( );
    }

    public List getMinorTicks( final Double delta, final double base, final DurationUnitType unit,
            int subtickCount ) {

        // Both the transformed and the untransformed widths are checked, because either being zero
        // leaves no space for subticks.
        if( transformedRange.getRange( ) == 0 || this.getRange( ).getRange( ) == 0 ) {
            /*
             * No minor ticks for a zero-width range.
             */
            return Collections.EMPTY_LIST;
        }

        List majorTicks = makeBaseMajorTicks( delta, unit, base, this.getFormat( ) );
        List minorTicks = new LinkedList( );

        Tick previous = null;

        for( Iterator iter = majorTicks.iterator( ); iter.hasNext( ); ) {
            Tick current = (Tick) iter.next( );
            if( previous != null ) {
                for( int i = 1; i < subtickCount; i++ ) {
                    // Subticks are spaced linearly in data values between neighbouring major
                    // ticks. Example: 4 subticks between 0 and 8 place 2, 4 and 6.
                    double delta1 = (double) i / (double) subtickCount;
                    double delta2 = 1.0 - delta1;

                    double valueDelta1 = previous.getDataValue( ) * delta2;
                    double valueDelta2 = current.getDataValue( ) * delta1;

                    final double value = valueDelta1 + valueDelta2;

                    final double transformedTickValue = transformValue( value );
                    final float position = toCanonicalCoordinates( transformedTickValue );

                    // keep only minor ticks within the canonical range
                    if( ( position > -.000001 ) && ( position < 1.000001 ) ) {
                        minorTicks.add( new Tick( value, position, null ) );
                    }
                }
            }
            previous = current;
        }

        // This result is discarded, so the label filter does not apply to the returned minor
        // ticks.
        extractUserVisibleTicks( minorTicks );

        return minorTicks;
    }

    /**
     * Gets the canonical coordinate for the given raw string, for NOMINAL variables,
     * and the (transformed) double value for interval variables.
     */
    public float toCanonical( double dataDub, String otherValue, OutOfRangePolicy outOfRangePolicy ) {
        if( isCategorical( ) ) {
            // Categorical values are placed by their string; the numeric value and the
            // out-of-range policy are ignored.
            return toCanonicalCoordinates( transformStringValue( otherValue ) );
        } else {
            return toCanonicalCoordinates( transformValue( dataDub ), outOfRangePolicy );
        }
    }

    /**
     * Canonical coordinate along the axis for this value.  Can return NaN if the value is
     * definitely out of the range of the scale.
     */
    public float toCanonical( double value1, String value2 ) {
        return toCanonical( value1, value2, OutOfRangePolicy.FILTERED );
    }

    /**
     * Returns the canonical coordinate for the transformed representation of the reference line
     * position in string form.
     * <p>
     * The string form of -Double.MAX_VALUE is explicitly checked for and yields NaN instead
     * of an exception.
     */
    public float getTransformedCanonicalValue( String stringValueIn, float defaultIfBad )
            throws BadParameterInLineGuideException {

        String sMinDouble = "-1.797693134862316e+308";
        if( stringValueIn == null ) { return defaultIfBad; }

        // NaN here can come from an unparsable string or from a value outside an empty range.
        float result = toCanonicalCoordinates( transformStringValue( stringValueIn ) );
        if( Double.isNaN( result ) ) {
            Log.warning( "Could not parse reference line value '" + stringValueIn + "'" );
            if( isCategorical( ) ) {
                return Float.NaN;
            }
            // The string form of -Double.MAX_VALUE is treated as absent rather than as a bad
            // parameter.
            if( stringValueIn.equals( sMinDouble ) ) {
                return Float.NaN;
            }
            throw new BadParameterInLineGuideException( stringValueIn );

        }

        return result;
    }

    public float getTransformedCanonicalValue( double value ) {
        return toCanonicalCoordinates( transformValue( value ) );
    }

    public Scale expandDataRange( Range range ) throws VisualizationException {
        // This mutates the shared DataAccess, which duplicated and derived scales also reference.
        dataAccess.expandDataRange( range );

        /*
         * The transformed range is united with the transform of the expanded base range.
         */
        transformedRange = transformedRange.union( transformRange( dataAccess.getBaseRange( ) ) );
        return this;
    }

    public boolean getUserInvert( ) {
        return userInvert;
    }

    public Scale makeDerivedScale( ScaleTransform transform, Range naiveRange )
            throws VisualizationException {

        final ScaleMethod derivedScaleMethod =
                ScaleMethodFactory.makeDerived( method, transform, naiveRange );

        return new Scale( derivedScaleMethod, dataAccess, lowerMargin, upperMargin,
                dataAccess.getCanonicalLabel( method.getOrigin( ) ), lowerMethod, upperMethod, false,
                false, false );
    }

    public Format getFormat( ) {
        return this.format;
    }

    /**
     * Gets the transformed origin
     */
    public Double getTransformedOrigin( ) {
        Double method1Origin = method.getOrigin( );
        if( method1Origin == null ) {
            return null;
        } else {
            return transformValue( method1Origin );
        }
    }

    public ScaleMethod getMethod( ) {
        return method;
    }

    public Range getTransformedRange( ) {
        return transformRange( getRange( ) );
    }

    public boolean isCategorical( ) {
        return categorical;
    }

    /**
     * Reset the scale to be categorical or not
     */
    public void setCategorical( Boolean truth ) {
        categorical = truth;
    }

    public boolean isClustered( ) {
        return clustered;
    }

    public boolean isSpecial( ) {
        return special;
    }

    /**
     * Whether the scale method is non-linear.
     */
    public boolean isTransforming( ) {
        return !this.method.isLinear( );
    }

    /**
     * Whether zero transforms to a finite value.
     */
    public boolean allowsZero( ) {
        double transform = transformValue( 0 );
        return !Double.isNaN( transform ) && !Double.isInfinite( transform );
    }

    /**
     * Returns the un-transformed value for a transformed value.
     */
    public double inverseTransformValue( double value ) {
        return this.method.inverseTransform( value );
    }

    /**
     * @param range This is an untransformed range.
     * @return the range with both endpoints transformed, or an empty range.
     */
    public Range transformRange( Range range ) {
        if( range.isEmpty( ) ) {
            return Range.EMPTY;
        } else {
            return new Range( transformValue( range.getMin( ) ), transformValue( range.getMax( ) ) );
        }
    }

    /**
     * Transforms the given data value to the transformed value, according to
     * the base method.
     */
    public double transformValue( double value ) {
        return method.transform( value );
    }

    public float getCanonicalOrigin( ) {
        Double transformedOrigin = getTransformedOrigin( );
        if( transformedOrigin == null ) {
            // A scale without an origin reports canonical 0, the lower end of the axis.
            return 0;
        } else {
            return toCanonicalCoordinates( transformedOrigin.doubleValue( ) );
        }
    }

    public boolean isTrue( String allegedCanonical ) throws VisualizationInternalException {
        // A null value defaults to 0 and so reads as false; an unparsable non-categorical value
        // throws.
        return getTransformedCanonicalValue( allegedCanonical, 0 ) != 0;
    }

}
