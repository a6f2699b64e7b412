package com.qualara.vis.model.data.column;

import com.qualara.vis.Row;
import com.qualara.vis.exception.DataNotDateException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.util.format.ElapsedTimeParser;
import com.qualara.vis.util.format.Format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A number column of dates.
 */
class DateNumberColumn extends NumberColumn {

	/**
	 * {@link SimpleDateFormat} for parsing the column
	 */
	private final SimpleDateFormat dateFormatter;
	
	/**
	 * whether the date column is parsed as an elapsed time
	 */
	private final boolean isElapsed; 
	
	/**
	 * Create a date-valued column.
	 * @param id
	 * @param format
	 * @param dateFormat the format that {@link SimpleDateFormat} uses
	 * @param weight
	 * @param source
	 */
	DateNumberColumn(String id, Format format, String dateFormat, Column weight, String source) {
		super(id, format, weight, source);
		this.dateFormatter = new SimpleDateFormat(dateFormat);
		this.isElapsed = format.isElapsedTime();
	}

	/**
	 * @see com.qualara.vis.model.data.column.NumberColumn#getValue(com.qualara.vis.Row,
	 *      java.lang.String)
	 */
	@Override
	public double getValue(Row row, String field) throws VisualizationException {
		final String dateString = row.getString(field);
		// An empty or absent date is read as missing, returned as NaN without changing the bounds.
		if ( dateString == null || dateString.length() == 0)
			return Double.NaN;
		try {
			double value;
			// Elapsed-time formats are parsed as durations and do not go through the date parser.
			if(isElapsed)
				value = ElapsedTimeParser.parse(dateString);
			else {
				final Date d = dateFormatter.parse(dateString);
				value = getFormat().dateToDouble(d);
			}
			// Reading a value also widens the interval, so the bounds reflect every value read so
			// far.
			adjustBoundsForValue(value);
			return value;
		} catch ( ParseException e ) {
			// A string that does not parse is reported with the column id and the bad text.
			throw new DataNotDateException(getId(), dateString, e);
		}
	}
}
