/*
 * Static helpers that add, subtract, order and convert DataValue objects by checking the pair of
 * value types and taking the first matching branch. Dates combine with DAYS or SECONDS offsets,
 * and DOUBLE values use plain arithmetic. STRING values are treated as positions in a
 * caller-supplied sorted set of all known strings, so adding or subtracting a number steps through
 * that set. Most type pairs that are not handled throw IllegalStateException; before instead
 * reports them and returns false.
 */
package com.qualara.vis.implementation;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;
import com.qualara.vis.util.StringComparator;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedSet;

/**
 * Arithmetic and comparisons on data values of date, duration, number and string types.
 */
public class DataValueUtilities {

	public static DataValue add(DataValue one, DataValue two, SortedSet<String> stringValues) {
		if (one.getType() == DataValueType.DATE && two.getType() == DataValueType.DAYS) {
			Date date = one.toDate();
			Calendar cal = Calendar.getInstance(Locale.US);
			// Days are turned into milliseconds, for example 1.5 days gives 1.5 × 86,400,000 =
			// 129,600,000 ms. The cast to long drops any fraction of a millisecond.
			cal.setTimeInMillis(date.getTime() + (long) (two.toDouble() * 24.0 * 60.0 * 60.0 * 1000.0));
			return new DataValue(cal.getTime());
		}
		else if (one.getType() == DataValueType.DATE && two.getType() == DataValueType.SECONDS) {
			Date date = one.toDate();
			Calendar cal = Calendar.getInstance(Locale.US);
			cal.setTimeInMillis(date.getTime() + (long) (two.toDouble() * 1000.0));
			return new DataValue(cal.getTime());
		}
		else if (one.getType() == DataValueType.DOUBLE && two.getType() == DataValueType.DOUBLE) {
			return new DataValue(one.toDouble() + two.toDouble());
		}
		else if (one.getType() == DataValueType.STRING && two.getType() == DataValueType.DOUBLE) {
			
			// Assume two is an index in the sorted values of one
			// Return an actual string value
			SortedSet stringValuesAfterOne = stringValues.tailSet(one.toString());
			
			// tailSet starts at one itself if it is in the set, so each loop step moves one entry
			// past it. For example, with {a, b, c}, one "a" and two 1, "a" is skipped and "b" is
			// returned. The loop tests i against the double, so a step count of 1.5 moves twice.
			Iterator iter = stringValuesAfterOne.iterator();
			for (int i = 0; i < two.toDouble(); i++) {
				if (!iter.hasNext()) {
					// Stepping past the end of the set yields a STRING value holding null rather
					// than an exception.
					return new DataValue(null, DataValueType.STRING);
				}
				iter.next();
			}
			
			if (iter.hasNext()) {
				return new DataValue(iter.next().toString(), DataValueType.STRING);
			}
			return new DataValue(null, DataValueType.STRING);
		}
		else if (one.getType() == DataValueType.DOUBLE && two.getType() == DataValueType.STRING) {
			two = new DataValue(two.toString(), DataValueType.DOUBLE);
			return new DataValue(one.toDouble() + two.toDouble());
		}
		else {
			throw new IllegalStateException("Unit mismatch");
		}
	}
	
	/**
	 * opt is consulted only when both values are dates. It picks SECONDS; any other value gives
	 * DAYS.
	 */
	public static DataValue subtract(DataValue one, DataValue two, SortedSet<String> stringValues, DataValueType opt) {
		if (one.getType() == DataValueType.DATE && two.getType() == DataValueType.DATE) {
			double secs = (double) (one.toDate().getTime() - two.toDate().getTime()) / 1000.0;
			if (opt == DataValueType.SECONDS) {
				return new DataValue(secs, DataValueType.SECONDS);
			}
			else {
				// For example, two dates 36 hours apart give 129,600 seconds, which is 1.5 days.
				double days = secs / 24.0 / 60.0 / 60.0;
				return new DataValue(days, DataValueType.DAYS);
			}
		}
		else if (one.getType() == DataValueType.DATE && two.getType() == DataValueType.DAYS) {
			Calendar cal = Calendar.getInstance(Locale.US);
			long millis = one.toDate().getTime() - (long) (two.toDouble() * 24.0 * 60.0 * 60.0 * 1000.0);
			cal.setTimeInMillis(millis);
			return new DataValue(cal.getTime());
		}
		else if (one.getType() == DataValueType.DATE && two.getType() == DataValueType.SECONDS) {	
			Calendar cal = Calendar.getInstance(Locale.US);
			long millis = one.toDate().getTime() - (long) (two.toDouble() * 1000.0);
			cal.setTimeInMillis(millis);
			return new DataValue(cal.getTime());
		}
		else if (one.getType() == DataValueType.DOUBLE && two.getType() == DataValueType.DOUBLE) {
			return new DataValue(one.toDouble() - two.toDouble());
		}
		else if (one.getType() == DataValueType.STRING && two.getType() == DataValueType.STRING) {
			// The result is the distance from two up to one in the sorted set. For example, with
			// {a, b, c}, one "c" and two "a", it is 2. It is -1 when one is missing from the tail,
			// for instance when one sorts before two.
			ArrayList stringValuesAfterOne = new ArrayList(stringValues.tailSet(two.toString()));
			int index = stringValuesAfterOne.indexOf(one.toString());
			return new DataValue(index, DataValueType.DOUBLE);
		}
		else if (one.getType() == DataValueType.STRING && two.getType() == DataValueType.DOUBLE) {
            double d = two.toDouble();
		    if(d == 0)
		        return one;
			// headSet excludes one, so the list holds only the strings strictly before it.
			SortedSet stringValuesBeforeOne = stringValues.headSet(one.toString());
			ArrayList list = new ArrayList(stringValuesBeforeOne);
			if(d > list.size())
			    return new DataValue(null,DataValueType.STRING);
			// Stepping d places back: with {a, b, c, d}, one "d" and d = 1, the list [a, b, c]
			// gives get(3 - 1) = "c". When d equals the size, the first entry is returned. A
			// fractional d such as 1.5 gives index 1.5, which truncates to 1.
			String val = (String) list.get((int) (list.size() - two.toDouble()));
			return new DataValue(val, DataValueType.STRING);
		}
		else {
			throw new IllegalStateException("Unit mismatch");
		}
	}
	
	public static boolean after(DataValue one, DataValue two) {
		if (one.getType() == DataValueType.DATE && two.getType() == DataValueType.DATE) {
			return one.toDate().after(two.toDate());
		}
		else if (one.getType() == DataValueType.DOUBLE && two.getType() == DataValueType.DOUBLE) {
			return one.toDouble() > two.toDouble();
		}
		else if (one.getType() == DataValueType.STRING && two.getType() == DataValueType.STRING) {
			// A null string on either side makes the result true.
			return (one.toString() == null || two.toString() == null) || (StringComparator.ASCENDING.compare(one.toString(), two.toString()) > 0);
		}
		else {
			throw new IllegalStateException("Unit mismatch");
		}
	}
	
	public static boolean equalOrAfter(DataValue one, DataValue two) {
		if (one.getType() == DataValueType.DATE && two.getType() == DataValueType.DATE) {
			return (0 <= one.toDate().compareTo(two.toDate()));
		}
		else if (one.getType() == DataValueType.DOUBLE && two.getType() == DataValueType.DOUBLE) {
			return one.toDouble() >= two.toDouble();
		}
		else if (one.getType() == DataValueType.STRING && two.getType() == DataValueType.STRING) {
			// Equal values, checked through DataValue.equals, count as equal-or-after. A null on
			// either side also makes the result true.
			return (one.toString() == null || two.toString() == null) || one.equals(two) || (StringComparator.ASCENDING.compare(one.toString(), two.toString()) > 0);
		}
		else {
			throw new IllegalStateException("Unit mismatch");
		}
	}
	
	public static boolean before(DataValue one, DataValue two) {
		try{
			if (one.getType() == DataValueType.DATE && two.getType() == DataValueType.DATE) {
				return (one.toDate().before(two.toDate()));
			}
			else if (one.getType() == DataValueType.DOUBLE && two.getType() == DataValueType.DOUBLE) {
				return one.toDouble() < two.toDouble();
			}
			else if (one.getType() == DataValueType.STRING && two.getType() == DataValueType.STRING) {
				return (one.toString() == null || two.toString() == null) || (StringComparator.DESCENDING.compare(one.toString(), two.toString()) > 0);
			}
			else {
				throw new IllegalStateException("Unit mismatch");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Converts string into specified type.  If type is date, uses format to figure
	 * out the date.
	 */
	public static DataValue convert(DataValue dataValue, DataValueType type, DateFormat format) {
		// A null input gives a null result whatever the target type.
		if (dataValue == null) {
			return null;
		}
		if (type == DataValueType.DATE && format != null) {
			try {
				return new DataValue(format.parse(dataValue.toString()));
			}
			catch (ParseException e) {
				// If the date cannot be parsed, the raw text is kept and simply tagged with the
				// requested type.
				return new DataValue(dataValue.toString(), type);
			}
		}
		
		return new DataValue(dataValue.toString(), type);
	}
}
