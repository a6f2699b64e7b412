package com.qualara.vis.model.data.column;

import com.qualara.vis.Row;
import com.qualara.vis.exception.IncompatibleDomainException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.Cases;
import com.qualara.vis.model.SimpleCases;
import com.qualara.vis.model.algebra.DimensionData;
import com.qualara.vis.model.algebra.Purpose;
import com.qualara.vis.model.algebra.SourceInfo;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.algebra.VarSet;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.algebra.domain.Domain;
import com.qualara.vis.util.SMath;
import com.qualara.vis.util.format.Format;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * A column of data of a single type.
 */
public abstract class Column {
	
	/**
	 * Create a categorical or piecewise linear String Column.
	 * @param id
	 * @param dateFormat date format
	 * @param format
	 * @param weight weight for column
	 * @param sourceId
	 * @return the newly-created column
	 */
	public static Column makeString(String id, String dateFormat, Format format, Column weight, String sourceId) {
		// A date format decides the subclass; without one the values are plain strings.
		if(dateFormat != null)
			return new DateStringColumn(id, format, dateFormat, weight, sourceId);
		else
			return new StringColumn(id, format, weight, sourceId);
	}
	
	/**
	 * Create a categorical or piecewise linear Column filled with a constant value.
	 * @param id
	 * @param labelValue value to fill column
	 * @param numCases number of cases to fill with value
	 * @param format
	 * @param weight weight for column
	 * @param sourceId
	 * @return the newly-created column
	 */
	public static Column makeConstantString(String id, String labelValue,
			int numCases, Format format, Column weight, String sourceId) {
		final Column column = makeString(id, null, format, weight, sourceId);
		// Every case holds category index 1, which is the single label, so the interval is [1, 1].
		double[] values = new double[numCases];
		Arrays.fill(values, 1D);
		column.setValues(values);
		column.setLabels(new String[] { labelValue });
		column.setInterval(new double[] { 1D, 1D });
		return column;
	}

	/**
	 * Create a continuous (?) number Column.
	 * @param id
	 * @param dateFormat date format
	 * @param format
	 * @param weight average weight for column
	 * @param sourceId
	 * @return the newly-created column
	 */
	public static Column makeNumber(String id, String dateFormat, Format format, Column weight, String sourceId) {
		if(dateFormat != null)
			return new DateNumberColumn(id, format, dateFormat, weight, sourceId);
		else
			return new NumberColumn(id, format, weight, sourceId);
	}

	/**
	 * Create a String Column with a US format, no weight, and source "test".
	 * @param id
	 * @return the newly-created column
	 */
	public static Column makeSimpleString(String id) {
		return makeString(id, null, new Format(Locale.US, null), null, "test");
	}
	
	/**
	 * Create a Number Column with a US format, no weight, and source "test".
	 * @param id
	 * @return the newly-created column
	 */
	public static Column makeSimpleNumber(String id) {
		return makeNumber(id, null, new Format(Locale.US, null), null, "test");
	}
	
	/**
	 * Create an iteration Column.
	 * @param id
	 * @param format
	 * @param weight
	 * @param start start value for sequence
	 * @param end end value for sequence
	 * @param interval
	 * @param sourceId
	 * @return the newly-created number column
	 */
	public static Column makeIter(String id, Format format, Column weight, double start, double end, double interval, String sourceId) {
		final Column column = makeNumber(id, null, format, weight, sourceId);
		column.setInterval(new double[] { start,end });
		// The end is included when it lies on the step, e.g. start 0, end 10, interval 2.5 gives 5
		// values; a zero interval gives an infinite count that the cast turns into the largest
		// int.
		int numValues = (int)((end-start)/interval) + 1;
		double[] values = new double[numValues];
		for ( int i = 0; i < values.length; i++ )
			values[i] = start + i * interval;
		column.setValues(values);
		return column;
	}
	/**
	 * Create a Column of counts; numbered starting from 1.
	 * @param id
	 * @param format
	 * @param weight
	 * @param numCases number of cases
	 * @param categorical whether the count is a category or an interval
	 * @param sourceId
	 * @return newly-created column
	 */
	public static Column makeCount(String id, Format format, Column weight, int numCases, boolean categorical, String sourceId) {
		final Column column;
		if ( categorical )
			column = makeString(id, null, format, weight, sourceId);
		else
			// The number column gets no weight
			column = makeNumber(id, null, format, null, sourceId);

		// Values start at 1, so for categories the value i+1 points at the label "i+1".
		double[] values = new double[numCases];
		for ( int i = 0; i < numCases; i++ )
			values[i] = (i+1);
		column.setValues(values);
		
		if ( categorical ) {
			String[] labels = new String[numCases];
			for ( int i = 0; i < labels.length; i++ )
				labels[i] = Integer.toString(i+1);
			column.setLabels(labels);
			
		} else {
			// For a number column the range runs from 1 to numCases, e.g. 5 cases give [1, 5].
			column.setInterval(new double[] { 1, numCases });
		}		
		
		return column;
	}
	
	/**
	 * Constructs either a numerical or categorical 0 or 1 column, with specified 
	 * 		1's
	 * @param id
	 * @param format
	 * @param weight
	 * @param countIndexes the index of a case (starting from 1)
	 * @param numCases number of cases in the column
	 * @param categorical whether this column is categorical, or numerical
	 * @param source the filename source
	 * @return the newly-created column
	 */
	public static Column makeZeroOne(String id, Format format, Column weight,
			int[] countIndexes, int numCases, boolean categorical,
			String source) {
		final Column column;
		if ( categorical )
			column = makeString(id, null, format, weight, source);
		else 
			// the number column gets no weight
			column = makeNumber(id, null, format, null, source);
		final double[] values = new double[numCases];	

		// categorical values index the labels: 1 is "0", 2 is "1"
		if (categorical)
		{
			// Category values are 1-based indexes into the labels, so every case starts as index
			// 1, which is label "0".
			Arrays.fill(values, 1d);
		}
		
		//set the case at index to 2 if categorical and 1 if continuous
		for (int index : countIndexes){
			// Indexes are 1-based; any out of range are silently ignored, and repeats just set the
			// same case again.
			if (index >= 1 && index <= numCases)
				values[index-1] = categorical? 2d: 1d; 
		}	
		
		column.setValues(values);
		
		if (categorical){
			column.setLabels(new String[]{"0", "1"});
		}
		else {
			//this is the domain bounds
			column.setInterval(new double[] { 0, 1 });
		}
		
		return column;
	}
	
	/**
	 * Create a Column of a single number.
	 * @param id
	 * @param number the number
	 * @param numCases number of times to repeat the number
	 * @return newly-created column
	 */

	public static Column makeConstant(String id, double number, int numCases, Format format, Column weight, String sourceId) {
		final Column column = makeNumber(id, null, format, weight, sourceId);
		// The interval is set again after the values; both calls set the same range.
		column.setInterval(new double[] {number, number});

		final double[] values = new double[numCases];
		Arrays.fill(values, number);
		column.setValues(values);
		column.setInterval(new double[] { number,number});
		return column;
	}
	
	/**
	 * Create a Column of random values
	 * @param id
	 * @param numCases number of values to generate
	 * @return the newly-created column
	 */
	public static Column makeRandomUniform(String id, Format format, Column weight, int numCases, String sourceId) {
		final Column column = makeNumber(id, null, format, weight, sourceId);
		column.setInterval(new double[] { 0,1 });
		// A fixed seed makes the same sequence on every run, so the output can be repeated.
		final Random random = new Random(17);
		final double[] values = new double[numCases];
		for ( int i = 0; i < values.length; i++ )
			values[i] = random.nextDouble();
		column.setValues(values);
		return column;
	}
	
	/**
	 * Create a Column of Gaussian values.
	 * @param id
	 * @param numCases number of values to generate
	 * @return the newly-created column
	 */
	public static Column makeRandomGaussian(String id, Format format, int numCases, String sourceId) {
		final Column column = makeNumber(id, null, format, null, sourceId);
		final Random random = new Random(17);
		final double[] values = new double[numCases];
		for ( int i = 0; i < values.length; i++ )
			values[i] = random.nextGaussian();
		// The interval comes from the generated values; with zero cases the min and max are
		// whatever SMath returns for an empty array.
		column.setInterval(new double[] { SMath.min(values), SMath.max(values) });
		column.setValues(values);
		return column;
	}

	/**
	 * Create a set of statistics for a Column.
	 * @param column
	 * @param userDomain user-specified domain, or null for the default domain
	 * @param purpose
	 * @param sourceInfo
	 * @return a {@link VarSet} appropriately filled in.
	 * @throws IncompatibleDomainException 
	 */
	public static VarSet createSimpleVarSet(Column column, Domain userDomain, Purpose purpose, SourceInfo sourceInfo)
	throws IncompatibleDomainException
	{
		// The indexing covers every value, so the column's values must be set before this call.
		SimpleCases indexes = Cases.makeIndexing(column.getValues().length);

		Domain domain = fixDomain(column, userDomain, sourceInfo);
		// The column and the domain must agree on being categorical, or the call fails.
		if ( column.isCategorical() != domain.getDimensionDomain(0).isCategorical() ) {
			throw new IncompatibleDomainException(column.getId(), "domain", column.isCategorical(), domain.getDimensionDomain(0).isCategorical());
		}
		DataArray data = column.makeDataArray(domain.getDimensionDomain(0).getCategories());
		final DataArray[] data0 = new DataArray[] { data };
		List<DimensionData> dimData = Collections.singletonList( DimensionData.makeSimpleDimensionData(column.getId(), purpose) );
		
		return new VarSet(data0, domain, indexes, new TableInfo(dimData, sourceInfo));
	}
	
	private static Domain fixDomain(Column column, Domain userDomain, SourceInfo sourceInfo) {
		// Without source info, no rows are treated as missing.
		Set<Integer> missingRows = sourceInfo != null ? sourceInfo.getMissingRows() : null;
		return userDomain == null
				? column.createDefaultDomain(missingRows)
				: column.getCompleteDomain(userDomain, missingRows);
	}

	/**
	 * Identifier of the column.
	 */
	private final String id;
	
	/**
	 * {@link Format} info for the column
	 */
	private final Format format;

	/**
	 * Just a tag passed around here 
	 */
	private final String source;
	
	/**
	 * Excluded values so that warnings don't repeat themselves.
	 */
	private final Collection<String> removedCategories = new LinkedList<String>();

	/**
	 * The weight of a case, which is multiplied by its score on an axis
	 * before it is stacked.
	 */
	private Column weight;

	/**
	 * true minimum and maximum of categories including what was showing in the graced start and end, or actual
	 * minimum and actual maximum for a continuum
	 */
	double[] interval;
	
	/**
	 * names of categories, if categorical;
	 * else null if column itself has values describing interval.
	 * If an element of this array is null, then that particular position in the data contains a missing. 
	 */
	String[] labels;

	/**
	 * Array of approximately parallel data containing both continuous and indexed values in the column
	 */
	double[] values;

	/**
	 * Create a column.
	 * @param id variable identifier
	 * @param format
	 * @param weight
	 * @param source
	 */
	Column(String id, Format format, Column weight, String source) {
		this.id = id;
		this.format = format;
		this.weight = weight;
		this.source = source;
	}
	
	/**
	 * @return the format
	 */
	public final Format getFormat() {
		return format;
	}
	
	
	/**
	 * @return the identifier
	 */
	public final String getId() {
		return id;
	}
	
	/**
	 * @return the tag for where this came from
	 */
	public String getSource() {
		return source;
	}
	
	/**
	 * @return the lowest and highest numbers; for a categorical variable, this is the indexes.
	 */
	public final double[] getInterval() {
		return interval;
	}
	
	/**
	 * @param interval the interval to set
	 */
	public void setInterval(double[] interval) {
		this.interval = interval;
	}
	
	/**
	 * @return the labels
	 */
	public final String[] getLabels() {
		return labels;
	}
	
	/**
	 * @param labels the labels to set
	 */
	public void setLabels(String[] labels) {
		this.labels = labels;
	}
	
	/**
	 * Get the data as Strings.
	 */
	public abstract String[] getValuesAsStrings();
	
	/**
	 * @return categories already discarded (not in the domain)
	 */
	public final Collection<String> getRemovedCategories() {
		return removedCategories;
	}
	

	/**
	 * @return the values
	 */
	public final double[] getValues() {
		return values;
	}
	
	/**
	 * @param values the values to set
	 */
	public void setValues(double[] values) {
		this.values = values;
	}
	
	/**
	 * @return the weight
	 */
	public final Column getWeight() {
		return weight;
	}
	
	/**
	 * @param weight the weight to set
	 */
	public final void setWeight(Column weight) {
		this.weight = weight;
	}
	
	/**
	 * Whether this is a categorical column.
	 * @return true for Strings and date strings, else false
	 */
	public abstract boolean isCategorical();

	/**
	 * Get data by case (to populate an item).
	 * @param row
	 * @param field
	 * @return the numeric value
	 * @throws VisualizationException 
	 */
	public abstract double getValue(Row row, String field) throws VisualizationException;
	
	protected abstract Domain createDefaultDomain(Set<Integer> missingRows);
	
	/**
	 * Get the domain complete with an ordered list of categories.
	 * @param userDomain the user-specified range.
	 * @param missingRows the rows with missing values in one or more columns.
	 * @return the new {@link Domain} which is such that clipping it removes nothing.
	 */
	protected abstract Domain getCompleteDomain(Domain userDomain, Set<Integer> missingRows);

	/**
	 * Add categories to the exclusion list.
	 * @param hiddenValues
	 */
	public final void removeCategories(Collection<String> hiddenValues) {
		this.removedCategories.addAll(hiddenValues);
	}
	
	protected abstract DataArray makeDataArray(Collection<String> categoryList);

}
