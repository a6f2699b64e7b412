/*
 * NumberColumn holds continuous numeric values and widens its interval as getValue reads each row,
 * starting from NaN bounds. That interval becomes the default continuous domain and fills
 * whichever end of a user domain is left open. DateNumberColumn reuses adjustBoundsForValue after
 * its own parsing.
 */
package com.qualara.vis.model.data.column;

import com.qualara.vis.Row;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.algebra.dataArray.DataArrays;
import com.qualara.vis.model.algebra.domain.Domain;
import com.qualara.vis.model.algebra.domain.Domains;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.Format;

import java.util.Collection;
import java.util.Set;

/**
 * A numerical column.
 */
public class NumberColumn extends Column {

	public NumberColumn(String id, Format format, Column weight, String source) {
		super(id, format, weight, source);
		// NaN bounds mean no value has been read yet. If no row is ever read, the default domain
		// covers NaN to NaN.
		this.interval = new double[] { Double.NaN, Double.NaN };
	}
	
	@Override
	public double getValue(Row row, String field) throws VisualizationException {
		double value = row.getDouble(field);
		// The interval only reflects rows read through getValue, so domains built before reading
		// see the NaN bounds.
		adjustBoundsForValue(value);
		return value;
	}
	
	/**
	 * Widens the interval to include the value, ignoring NaN.
	 * @param value
	 */
	void adjustBoundsForValue(double value) {
		if ( !Double.isNaN(value) ) {
			// A NaN bound is replaced rather than compared. For example, reading 5 then 2 moves
			// the interval from NaN to 5..5 to 2..5.
			this.interval[0] = Double.isNaN(this.interval[0]) ? value : Math.min(this.interval[0], value);
			this.interval[1] = Double.isNaN(this.interval[1]) ? value : Math.max(this.interval[1], value);
		}
	}

	/**
	 * @return false, because this is a {@link NumberColumn}
	 */
	public boolean isCategorical() {
		return false;
	}

	public String[] getValuesAsStrings() {
		String[] result = new String[values.length];
		for (int i=0;i<result.length;i++)
		{
			// The float cast prints fewer digits. For example, one third prints as 0.33333334.
			result[i] = Float.toString((float)values[i]);
		}
		return result;
	}
	
	@Override
	public Domain createDefaultDomain(Set<Integer> missingRows) {
		double min = getInterval()[0];
		double max = getInterval()[1];
		return Domains.continuous(new Range(min, max));
	}

	@Override
	public DataArray makeDataArray(Collection<String> categoryList) {
		return DataArrays.createDoubleArray(getValues(), getFormat());
	}
	
	@Override
	public Domain getCompleteDomain(Domain userDomain, Set<Integer> missingRows) {
		final Range userRange = userDomain.getDimensionDomain(0).getBounds();
		// An empty user range gives an empty domain, ignoring the data.
		if ( userRange.isEmpty() )
			return Domains.continuous(Range.EMPTY);
		double from = userRange.getMin();
		double to = userRange.getMax();
		final double[] dataRange = getInterval();
		final Range r;
		// A NaN end means the user left that end open, so it is taken from the data interval.
		if ( Double.isNaN(from) && Double.isNaN(to) )
			r = new Range(dataRange[0], dataRange[1]);
		else if ( Double.isNaN(from) ) {
			double newFrom = dataRange[0];
			// If the data minimum lies above the user maximum, the lower end becomes to minus its
			// magnitude. For example, to -10 gives -20, and to 10 gives 0.
			if ( newFrom > to )
				newFrom = to - Math.abs(to);
			// A zero-width range at 0 is widened to -1..0.
			if ( newFrom == 0 && to == 0 )
				newFrom = -1;
			r = new Range(newFrom, to);
		} else if ( Double.isNaN(to) ) {
			double newTo = dataRange[1];
			// If the data maximum lies below the user minimum, the upper end mirrors the rule
			// above. For example, from 10 gives 20.
			if ( newTo < from )
				newTo = from + Math.abs(from);
			if ( from == 0 && newTo == 0 )
				newTo = 1;
			r = new Range(from, newTo);
		} else
			r = new Range(from, to);

		return Domains.continuous(r);
	}


}
