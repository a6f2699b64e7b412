/*
 * A scale tick holds its raw value, its position in scaled coordinates, a label that can be
 * replaced later, and a numeric data value. The raw value is either a category string or a boxed
 * double. Ticks sort by scaled position. Equality compares every field, with numbers compared
 * within a tolerance. getContinuationTick builds a label-only marker tick whose numbers are NaN
 * and whose isContinuationTick answers true.
 */
package com.qualara.vis.model.scales;

import com.qualara.vis.util.AString;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.SMath;
import com.qualara.vis.util.Tolerance;
import com.qualara.vis.util.TolerantlyComparable;

public class Tick implements Comparable, TolerantlyComparable {
	private final Object value;   // for categoric scales this is the category; for quant scales it's the data value
	private AString label;
	private final float scaledValue;
	private final double dataValue;
	
	public boolean isContinuationTick() {
        return false;
    }

//Factory for continuation tick pseudo-subclass:
    public static Tick getContinuationTick(AString label) {
        return new ContinuationTick(label);
    }

	/**
	 * Categoric form: the category string is the raw value, and the numeric data value is passed
	 * in separately.
	 */
	public Tick( String value, float scaledValue, AString label, double dataValue ) {
        Log.entering( value, scaledValue, label, dataValue );
		this.value = value;
		this.scaledValue = scaledValue;
		this.label = label;
        this.dataValue = dataValue;
	}

	public Tick( double value, float scaledValue, AString label ) {
        Log.entering( value, scaledValue, label );
		// Boxing the number into a Double makes equals compare raw values with tolerance instead
		// of exact object equality.
		this.value = new Double( value );
		this.dataValue = value;
		this.scaledValue = scaledValue;
		this.label = label;
	}

//	Ticks are naturally sorted according to their scaled value
	public int compareTo(Object o) {
		Tick other = (Tick) o;
		// The float positions are widened and compared with Double.compare, which puts NaN after
		// every number, so continuation ticks sort last.
		return Double.compare(this.scaledValue, other.scaledValue);
	}

	public void setLabel( AString label ) {
        Log.entering( label );
        this.label = label;
    }

	/**
	 * Checks scaled position, then data value, then raw value, then label, and returns false at
	 * the first mismatch. Numeric raw values use the tolerance, while strings and labels must
	 * match exactly. A non-Tick argument is never equal.
	 */
	public boolean equals(Object o, double tolerance ) {
		if (o instanceof Tick) {
			Tick other = (Tick)o;
			if (!Tolerance.equals( other.scaledValue, scaledValue, tolerance)) {
				return false;
			}
			if (!Tolerance.equals( other.dataValue, dataValue, tolerance)) {
				return false;
			}
			if (this.value instanceof Double && other.value instanceof Double) {
				if (!Tolerance.equals( (Double)other.value, (Double)this.value, tolerance)){
					return false;
				}
			} else if (!other.value.equals( this.value)) {
				return false;
			}
			if (!other.label.equals( this.label)) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		// Plain equality is tolerant equality with a tolerance of 0.
		return equals( o, 0 );
	}
	
	public int hashCode() {
		// Only scaledValue feeds the hash, which suits equals because equal ticks must also have
		// equal scaled positions.
		return (int)(Double.doubleToLongBits( scaledValue ));
	}
	
	public Object getValue() {
		return value;
	}
	public AString getLabel() {
		return label;
	}
	public float getScaledValue() {
		return scaledValue;
	}
	public String toString() {
		return "'" + label + "'@" + value + "/" + dataValue + "->" + scaledValue;
	}

    /**
     * @return the larger count of most significant digits of the two values; the second value is ignored when it is 0
     */
    public static int getLeastDigits( double maxDataValue, double minDataValue ) {
        int maxDigs = SMath.getMostSignificantDigits( maxDataValue );
        // When min is 0 only max counts; otherwise the larger digit count of the two wins.
        return  ( minDataValue == 0 ) ? maxDigs : Math.max( SMath.getMostSignificantDigits( minDataValue ), maxDigs );
    }

	/**
	 * Marker tick with no position or value, carrying only a label.
	 */
	private static class ContinuationTick extends Tick {
	
		public ContinuationTick(AString label) {
			// NaN for both the value and the position marks the tick as having no place on the
			// scale.
			super( Double.NaN, Float.NaN, label );
		}
	
		public boolean isContinuationTick() {
			return true;
		}
	}

    public double getDataValue() {
        return dataValue;
    }

}
