/*
 * Builds derived variables from their specifications and registers each result in the shared pool
 * under both the COLUMN and GENERAL kinds, keyed by id. makeTransformedVariable is the single
 * entry point: it returns early if the id is already pooled, sends python-language values to
 * Jython, recognises a ternary shortcut and the keyword forms prank, map, cut, label and
 * selectValues, then tries a '+' concatenation of quoted strings and variables, and otherwise
 * compiles the value with the parser library and runs it row by row. Categorical results are
 * stored as 1-based codes into a label array, with NaN for missing rows, while numeric results
 * also get an interval. A static helper merges small categories of an existing column into one new
 * category.
 */
package com.qualara.vis.engine.builder;

import com.qualara.parser.Data;
import com.qualara.parser.ExecException;
import com.qualara.parser.Executer;
import com.qualara.parser.Function;
import com.qualara.parser.ParseTree;
import com.qualara.parser.Parser;
import com.qualara.parser.Syntax;
import com.qualara.parser.SyntaxDefault;
import com.qualara.parser.SyntaxException;
import com.qualara.vis.Source;
import com.qualara.vis.engine.builder.Pool.PoolType;
import com.qualara.vis.exception.DataNotNumericException;
import com.qualara.vis.exception.DerivedVariableException;
import com.qualara.vis.exception.MissingSpecificationException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.model.data.column.VariableFactory;
import com.qualara.vis.model.scales.EndpointMethod;
import com.qualara.vis.model.scales.NiceRange;
import com.qualara.vis.specification.AggregationSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.ValueMapEntrySpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.JythonEvaluation;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.RangeExpander;
import com.qualara.vis.util.SMath;
import com.qualara.vis.util.StringUtilities;
import com.qualara.vis.util.TwoWayMap;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.util.stats.SSort;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Visualization Designer\r\n\r\n"
		+ "\u00a9 Copyright Example Corp. 2003, 2011\r\n\r\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
		+ "Schedule Contract with Example Corp.\r\n\r\n")
final class TransformedDataBuilder {

	
	/**
	 * The pool receives every built column and variable, the data pool resolves referenced
	 * variables by id, and the format builder supplies default and locale formats.
	 */
	TransformedDataBuilder(final Pool pool, final DataPool dp, final FormatBuilder fb) {
		this.pool = pool;
		this.dataPool = dp;
		this.formatBuilder = fb;
	}
	
	
	/**
	 * A variable that is derived from another (or others) through some function.
	 * Keyword forms are built using Java code, a python value is evaluated with
	 * Jython, and anything else is parsed and executed as a formula.
	 * @param dv
	 * @throws VisualizationException
	 */
	void makeTransformedVariable(final DerivedVariableSpecification dv) 
							throws VisualizationException {

		// Building is idempotent per id: a GENERAL entry with the same id means a second call
		// leaves the first result in place and computes nothing.
		if (pool.get(PoolType.GENERAL, dv.getId()) != null) {
			return;  // exists
		}
		
		final String value = dv.getValue();
		
		// The literal is compared first, so a null language falls through to the other forms; the
		// checks below run in order, so the ternary test wins over any keyword prefix.
		if ("python".equals(dv.getLanguage())) {
			makeVariableUsingPython(value, dv);
			return;
		}
			
		// There are a couple of specialized operators that are not python functions - handle them
		// specially.
		if (TernaryVariableParser.isLegal(value)) {
			makeTernaryVariable(value, dv);
		}
		else if (value.startsWith("prank(")) {
			makePRankVariable(value, dv);
		}
		else if (value.startsWith("map(")) {
			makeMapVariable(value, dv);
		}
		else if (value.startsWith("cut(")) {
			makeCutVariable(value, dv);
		}
		else if (value.startsWith("label(")) {
			makeLabelVariable(value, dv);
		}
		else if (value.startsWith("selectValues(")) {
			makeSelectVariable(value, dv);
		}
		else if (makeConcatenationVariable(value, dv)) {
		}
		else {  // really a function
			// Reached only when makeConcatenationVariable returned false, which it does for
			// anything that is not quoted strings and known ids joined by '+' with at least one
			// categorical part, so plain arithmetic on numeric variables lands here.
			makeParsedVariable(value, dv);
		}
	}
	
	
	/**
	 * Build column according the values of a python function specification.
	 * @param formula
	 * @param dv
	 * @throws VisualizationException
	 */
	private void makeVariableUsingPython(final String formula, final DerivedVariableSpecification dv) 
													throws VisualizationException {
		
		// Ids of other specified variables whose id occurs in the formula text become the names
		// handed to Jython; the specification's own id is excluded.
		final List<String> used = getVariableNamesFromValue(formula, dv.getTop(), dataPool, dv.getId());
		
		final String name = dv.getId();
		
		// Row count and weight come from a column found in three steps: a column of the explicit
		// source, else the first used variable that has a column, else any column of the implicit
		// source.
		Column findCol = dataPool.findAnyColumnForSource(dv);  // explicit source
		if (findCol == null) {  // weaker source match
			for (String vname : used) {
				Variable var = (Variable)pool.get(PoolType.GENERAL, vname);
				if (var != null) {
					findCol = var.getColumn();
					if (findCol != null) {
						break;
					}
				}
			}
		}
		
		Column weight = null;
		
		// nrow stays 0 when neither a source nor a column is found; the evaluator length is then
		// left unset and the result arrays are empty.
		int nrow = 0;
		if (findCol == null) {
			final Source source  = DataPool.getSource(dv, dataPool);
			if (source != null) {
				nrow = source.size();
			}
			findCol = dataPool.getAnyColumnFromSource(source);  // implicit source
		}
		if (findCol != null) {
			// A found column overrides the source size, so the column length wins whenever both
			// exist.
			nrow = findCol.getValues().length;
			weight = findCol.getWeight();
		}
		
		final JythonEvaluation eval = new JythonEvaluation();
		if (nrow > 0) {
			eval.setLength(nrow);
		}
		
		// Each used variable is passed under its id, as label strings when its column is
		// categorical and as raw doubles otherwise.
		for (String vname : used) {
			final Variable var = dataPool.getVariableFromId(vname);
			if (var.getColumn().isCategorical()) {
				eval.setData(vname, var.getColumn().getValuesAsStrings());
			}
			else {
				eval.setData(vname, var.getColumn().getValues());
			}
		}
		final Object[] values = eval.evaluate(formula);
		
		// The type is inferred from the first result only when the specification leaves
		// categorical unset; a non-Number first value such as a String makes the result
		// categorical.
		boolean isCat = false;
		if (dv.getCategorical() == null) {
			isCat = !  (values[0] instanceof Number);
		}
		
		final Variable var = makeVariable(dv, dataPool, formatBuilder, isCat);
		double[] dvals = new double[nrow];
		
		
		final Format bestFmt = var.getFormat();
		final Format usefmt  = bestFmt != null ? bestFmt : formatBuilder.makeDefaultFormat((String)null, false);
		
		Column col;
		if (var.isCategorical()) {
		
			// Distinct result strings get codes in order of first appearance: results "b", "a",
			// "b", null give codes 1, 2, 1, NaN and labels ["b", "a"]; the string "NaN" is treated
			// like null.
			final TwoWayMap mapping = new TwoWayMap();
			for (int i = 0; i < nrow; i++) {
				if (values[i] == null || "NaN".equals(values[i])) {
					dvals[i] = Double.NaN;
				}
				else {
					final String key = values[i].toString();
					if (!mapping.containsKey(key)) {
						mapping.put(key, mapping.size() + 1d);
					}
					dvals[i] = ((Double)mapping.get(key)).doubleValue();
				}
			}
			String[] labels = new String[mapping.size()];
			for (int i = 0; i < labels.length; i++) {
				// The inverse lookup turns code i+1 back into its string, so labels[i] is the
				// label for code i+1.
				labels[i] = (String)mapping.inverseGet(Double.valueOf(i + 1d));
			}
			
			col = Column.makeString(name, null, usefmt, weight, null);
			col.setValues(dvals);
			col.setLabels(labels);
		}
		else {
			// Booleans become 1 or 0 and numbers their double value; any other result type aborts
			// the whole variable with DataNotNumericException, and the union of all values gives
			// the interval.
			Range range = Range.EMPTY;
			for (int i = 0; i < nrow; i++) {
				if (values[i] instanceof Boolean) {
					dvals[i] = ((Boolean)values[i]).booleanValue() ? 1 : 0;
				}
				else if (values[i] instanceof Number) {
					dvals[i] = ((Number)values[i]).doubleValue();
				}
				else {
					throw new DataNotNumericException(name, null);
				}
				range = range.union(dvals[i]);
			}
			col = Column.makeNumber(name, null, usefmt, weight, null);
			col.setValues(dvals);
			col.setInterval(new double[] {range.getMin(), range.getMax()});
		}
		var.setColumn(col);
		
		// The column goes in under the specification id and the variable under its own id, which
		// is where the other make methods look them up.
		pool.put(PoolType.COLUMN,  dv.getId(), col);
		pool.put(PoolType.GENERAL, var.getId(), var);
	}
	
	
	/**
	 * Create a PRank variable for a value
	 * @param dv
	 * @throws VisualizationException
	 */
	private void makePRankVariable(final String value,
								   final DerivedVariableSpecification dv) 
									throws VisualizationException {
		// The prefix and closing-parenthesis check repeats the dispatcher's test so a malformed
		// value such as "prank(x" is rejected with the specification id and expression.
		final String type = "prank(";
		final String did  = dv.getId();
		final String exp  = dv.getValue();
		
		if (!value.startsWith(type) || !value.endsWith(")")) {
			throw new DerivedVariableException(did, exp);
		}
		
		// getParameter returns the trimmed text between the first '(' and the last ')', here the
		// id of the ranked variable.
		final String varName = getParameter(value);
		final Variable origVar = dataPool.getVariableFromId(varName);
		
		if (origVar == null) {
			throw new DerivedVariableException(did, exp, "Illegal variable " + varName);
		}

		final Column origCol  = origVar.getColumn();
		final double[] dataVals = origCol.getValues();
		final Column weightCol = origCol.getWeight();
		final double[] weightVals = (weightCol == null ? null : weightCol.getValues());
		// Percent ranks are computed from the original values and, when the original column is
		// weighted, from its weights; the derived column itself is created without a weight
		// column.
		final double[] prank = SSort.prank(dataVals, weightVals);
		
		final Variable var    = VariableFactory.makeDerived(dv, null, formatBuilder, false);
		final Format bestFmt = var.getFormat();
		final Format usefmt  = (bestFmt != null ? bestFmt : formatBuilder.makeDefaultFormat((String) null, false));
		// Reusing the original column's source keeps the derived column in the same dataset as the
		// variable it ranks.
		final Column col     = Column.makeNumber(did, null, usefmt, null, origCol.getSource());
		
		col.setValues(prank);
		// The interval is the actual minimum and maximum of the ranks rather than a fixed range.
		col.setInterval(new double[] {SMath.min(prank), SMath.max(prank)});
		
		var.setColumn(col);
		pool.put(PoolType.COLUMN,  did, col);
		pool.put(PoolType.GENERAL, var.getId(), var);
	}
	
	
	/**
	 * Create the mapping variable
	 * @param value
	 * @param dv
	 * @throws VisualizationException
	 */
	private void makeMapVariable(final String value,
								 final DerivedVariableSpecification dv) 
								 					throws VisualizationException {
		final String type = "map(";
		final String did  = dv.getId();
		final String exp  = dv.getValue();
		
		if (!value.startsWith(type) || !value.endsWith(")")) {
			throw new DerivedVariableException(did, exp);
		}
		
		final String varName = getParameter(value);
		final Variable origVar = dataPool.getVariableFromId(varName);
		
		if (origVar == null) {
			throw new DerivedVariableException(did, exp, "Could not find variable " + varName);
		}

		/* make map from->to */
		final Map<String,String> map = new LinkedHashMap<String,String>();
		// One value-map child may list several from-values that share a single to-value; if two
		// children list the same from-value, the later child's target replaces the earlier one.
		for (ValueMapEntrySpecification kid : dv.getValueMapChildren()) {
			final String[] froms = kid.getFrom();
			for (int j = 0; j < froms.length; j++) {
				map.put(froms[j], kid.getTo());
			}
		}
		/* make map to->index */
		final Map<String,Integer> map2 = new LinkedHashMap<String,Integer>();
		/* make value indices */
		final Column origCol = origVar.getColumn();
		// Original values are matched as strings, and a value with no mapping keeps its own string
		// as its label.
		final String[] strVals = origCol.getValuesAsStrings();
		final double[] dvals = new double[strVals.length];
		for (int i = 0; i < dvals.length; i++) {
			String to = null;
			to = map.get(strVals[i]);
			if (to == null) {
				to = strVals[i];
			}
			// Codes follow first appearance among the resulting labels: with a->X, b->X and rows
			// a, c, b the codes are 1, 2, 1 and labels [X, c]; the LinkedHashMap keeps that order
			// so label index equals code minus one.
			Integer num = map2.get(to);
			if (num == null) {
				num = Integer.valueOf(map2.size() + 1);
				map2.put(to, num);
			}
			dvals[i] = num.intValue();
		}
		
		final Variable var    = VariableFactory.makeDerived(dv, null, formatBuilder, false);
		final Format bestFmt = var.getFormat();
		final Format usefmt  = (bestFmt != null ? bestFmt : formatBuilder.makeDefaultFormat((String) null, false));
		final Column col     = Column.makeString(did, null, usefmt,null, origCol.getSource());
		
		col.setValues(dvals);
		final Set<String> keys = map2.keySet();
		final String[] labels = keys.toArray(new String[keys.size()]);
		col.setLabels(labels);
		
		// The interval spans 1 to the number of distinct labels.
		col.setInterval(new double[] {1, labels.length});
		
		var.setColumn(col);
		pool.put(PoolType.COLUMN,  did, col);
		pool.put(PoolType.GENERAL, var.getId(), var);
	}
	
	
	/**
	 * Create a cut variable for a value.
	 * @param value
	 * @param dv
	 */
	private void makeCutVariable(final String value,
								 final DerivedVariableSpecification dv) 
								 					throws VisualizationException {
		final String type = "cut(";
		final String did  = dv.getId();
		final String exp  = dv.getValue();
		
		if (!value.startsWith(type) || !value.endsWith(")")) {
			throw new DerivedVariableException(did, exp);
		}
		
		final String varName = getParameter(value);
		// The parameter is either "var" or "var, n"; the optional second token replaces the
		// computed bin count and must parse as an int.
		final String[] gtoks = StringUtilities.toArray(varName, ',', true);
		final Variable origVar = dataPool.getVariableFromId(gtoks[0]);
		
		if (origVar == null) {
			throw new DerivedVariableException(did, exp, "Could not find variable " + gtoks[0]);
		}

		final Column origCol = origVar.getColumn();
		final double[] dvals   = origCol.getValues();
		// The raw data range is widened to nice endpoints at both ends before bin widths are
		// worked out.
		final RangeExpander rangeExpander = new RangeExpander(EndpointMethod.NICE, EndpointMethod.NICE);
		final Range rawRange = new Range(SMath.min(dvals), SMath.max(dvals));
		final Range useRange = rangeExpander.expand(rawRange);
		
		// The default count is the number of nice steps across the widened range minus one, and
		// there are always nbin+1 bins: a range of 0..100 with a nicest delta of 20 gives 5 steps,
		// nbin 4 and 5 bins.
		int nbin = ((int)Math.round(
		                            useRange.getRange() / NiceRange.getNicestDelta(useRange, false))) - 1;

		if (gtoks.length > 1) {
			try {
				nbin = Integer.parseInt(gtoks[1]);
			}
			catch (NumberFormatException nfe) {
				throw new DerivedVariableException(did, exp, nfe);
			}
		}

		double[] bincat = new double[dvals.length];
		for (int i = 0; i < bincat.length; i++) {
			if (Double.isNaN(dvals[i])) {
				bincat[i] = Double.NaN;
			}
			else {
				// the small offset keeps values on a bin edge in the lower bin
				bincat[i] = Math.floor((dvals[i] - useRange.getMin() - 2.2e-16)
								        * ((double)nbin + 1d) / useRange.getRange());
				
				// Bins are 1-based and clamped to 1..nbin+1: with range 0..100 and nbin 4, value 0
				// floors to -1 and is clamped up to bin 1, 50 lands in bin 3, and 100 floors to 5,
				// giving 6, which is clamped back to 5.
				bincat[i] += 1d;
				if (bincat[i] < 1) {
					bincat[i] = 1d;
				}
				if (bincat[i] > (nbin+1)) {
					bincat[i] = nbin + 1;
				}
			}
		}
		
		final Variable var    = VariableFactory.makeDerived(dv, null, formatBuilder, false);
		final Format bestFmt = var.getFormat();
		final Format usefmt  = (bestFmt != null ? bestFmt : formatBuilder.makeDefaultFormat((String) null, false));
		
		final Column col;
		// A categorical cut gets labels "1" to "nbin+1" plus a relabel map on its format that
		// prints each bin's range, built with the original variable's format; a numeric cut keeps
		// the bin numbers as plain values.
		if (var.isCategorical()) {
			final Format origFmt = origVar.getFormat();
			
			final Format origLabelFmt = (origFmt != null ? origFmt : formatBuilder.makeDefaultFormat((String) null, false));
			modifyLabelFormatForCuts(usefmt, nbin, dvals, useRange, origLabelFmt);
			
			col  = Column.makeString(did, null, usefmt,null, origCol.getSource());
			col.setValues(bincat);
			final String[] bins = new String[nbin+1];
			
			for (int i = 0; i < bins.length; i++) {
				bins[i] = Integer.toString(i + 1);
			}
			
			col.setLabels(bins);
		}
		else {
			col  = Column.makeNumber(did, null, usefmt,null, origCol.getSource());
			col.setValues(bincat);
		}
		col.setInterval(new double[] {1, nbin+1});  // not min/max, technically
		
		var.setColumn(col);
		pool.put(PoolType.COLUMN,  did, col);
		pool.put(PoolType.GENERAL, var.getId(), var);
	}	

	/**
	 * Create the formatter's relabel map for a cut
	 * @param fmt
	 * @param nbin
	 * @param dvals
	 */
	private void modifyLabelFormatForCuts(final Format fmt, final int nbin,
										  final double[] dvals, final Range range, final Format origFmt) {
		
		/* copy */
		final Format usefmt = (Format)origFmt.clone();
		
		// The offset is a power of ten near the smallest gap between distinct values, capped at
		// the power of ten of a tenth of one bin width, so the printed precision never exceeds
		// what the bins need.
		final double offset = getGranularityOffset(dvals);
		final double maximumOffset = SMath.lowestPowerOf10((range.getRange() / (nbin + 1)) / 10);
		final double iterativeOffset = Math.min(offset, maximumOffset);
		// Only an offset strictly between 0 and 1 changes the digits: an offset of 0.01 gives
		// log10 of -2 and so exactly two fraction digits.
		if (iterativeOffset > 0 && iterativeOffset < 1) {
			final int iff = (int)-Math.round(Math.log(iterativeOffset) / Math.log(10.0d));
			usefmt.setMaximumFractionDigits(iff);
			usefmt.setMinimumFractionDigits(iff);
		}
		
		final Map<String,String> map = new HashMap<String,String>(nbin+1);
		// Bin 1 reads "<= upper edge", the last bin "lower edge +", and middle bins "lower -
		// upper" with the lower edge raised by the offset; with range 0..100, nbin 4 and offset 1
		// this prints "<= 20", "21 - 40" and "81 +", as the format renders them.
		map.put(Integer.toString(1), "<= "+usefmt.format((range.getRange() / (nbin+1)) + range.getMin()));
		map.put(Integer.toString(nbin+1),
				 usefmt.format(iterativeOffset + (range.getRange() * nbin / (nbin + 1)) + 
						 	   range.getMin()) + " +");
		for (int i = 1; i < nbin; i++) {
			final double minVal = iterativeOffset +(range.getRange() *  i    / (nbin+1)) + range.getMin();
			final double maxVal = (range.getRange() *  (i+1) / (nbin+1)) + range.getMin();
			
			map.put(Integer.toString(i+1), usefmt.format(minVal) + " - " + usefmt.format(maxVal));
		}
		
		// The labels were printed with a clone of the original format, and only the finished map
		// is set on the format passed in.
		fmt.setRelabelMap(map);
	}

	
	/**
	 * Get the granularity offset for a set of values, that is, the metric
	 * for the likely digit position that will affect a cut range.
	 * @param v
	 * @return
	 */
	private double getGranularityOffset(final double[] v) {
		// Sorting works on a copy, so the caller's row order is untouched.
		final double[] vc = v.clone();
		Arrays.sort(vc);
		
		double min = Double.MAX_VALUE;
		// Arrays.sort puts NaN last, so NaN gaps are skipped, and gaps at or below 2.2e-16 are
		// ignored so that duplicate values do not count as the smallest gap.
		for (int i = 1; i < vc.length; i++) {
			final double d = vc[i] - vc[i-1];
			if (Double.isNaN(d)) {
				continue;
			}
			if (d > 2.2e-16) {
				min = Math.min(min, d);
			}
		}
		// With fewer than two distinct values min is still Double.MAX_VALUE when it is converted.
		return SMath.lowestPowerOf10(min + 1.0e-6d);
	}
	
	
	/**
	 * Parse and compute a ternary statement as a syntactic shortcut.
	 * @param value
	 * @param dv
	 */
	private void makeTernaryVariable(final String value, final DerivedVariableSpecification dv) 
													throws VisualizationException {
		
		try {
			// The parser splits the value into a compare variable, an operator, a compare value
			// and the true and false results, and throws IllegalArgumentException on text it
			// cannot split.
			final TernaryVariableParser parser = new TernaryVariableParser(value);
		
			final String cvName = parser.getCompareVariable();
			final String cvOp   = parser.getCompareOperator();
			final String tVal   = parser.getTrueValue();
			final String fVal   = parser.getFalseValue();
			final String cVal   = parser.getCompareValue();
		
			final Variable var = dataPool.getVariableFromId(cvName);
			if (var == null) {
				throw new DerivedVariableException(dv.getId(), value,
								   "Could not find variable " + cvName);
			}
			final Column col   = var.getColumn();
			final int nrow = col.getValues().length;
			
			// A non-numeric true value always makes the result categorical, while a non-numeric
			// false value does so only when the specification leaves categorical unset.
			final boolean isCat = !isNumber(tVal) || !isNumber(fVal) && dv.getCategorical() == null;
			final Variable derivedVar = VariableFactory.makeDerived(dv, null, formatBuilder, isCat);
			
			
			final String name = dv.getId();
			final String[] strs = 				col.isCategorical() ? col.getValuesAsStrings() : null;
			final double[] dbls =               col.isCategorical() ? null : col.getValues();
			// Categorical compare columns are compared as label strings against the raw compare
			// text, and numeric ones against the compare value parsed once to a Double.
			final Double    cv  = (Double)(col.isCategorical()      ? Double.NaN : StringUtilities.parseDouble(cVal));
			

			final double[] dvars = new double[nrow];
			Column derivedCol;							
			
			final Variable backPointer = (Variable)this.pool.get(Pool.PoolType.GENERAL, cvName);										
																	

			final DomainBuilder domainBuilder = new DomainBuilder(pool);									
			// Ordering for <, >, <= and >= follows the comparator of the compare variable's
			// domain, so the same operator works for both string and numeric columns.
			final Comparator<Object> comparator = (Comparator<Object>)domainBuilder.getDomain(backPointer).getComparator();
				
			
			final Format bestFmt = derivedVar.getFormat();
			final Format usefmt  = bestFmt != null ? bestFmt : formatBuilder.makeDefaultFormat((String)null, false);
			
			if (derivedVar.isCategorical()) {
				derivedCol = Column.makeString(name, null, usefmt, 
								                 col.getWeight(), 
							                     col.getSource());
				// The true label comes first, so rows where the condition holds get code 1 and all
				// others code 2.
				String[] labels = new String[] {tVal, fVal};  //order is important
				for (int i = 0; i < nrow; i++) {
					if (col.isCategorical()) {
						dvars[i] = checkConditional(dv, strs[i], 
													comparator,
													cvOp,
													cVal)
								 ? 1 : 2;
					}
					else {
						dvars[i] = checkConditional(dv, dbls[i], 
													comparator,
													cvOp,
													cv)
					     		 ? 1 : 2;
						
					}
				}
				derivedCol.setValues(dvars);
				derivedCol.setLabels(labels);
			}
			else {
				derivedCol = Column.makeNumber(name, null, usefmt,
									                     col.getWeight(), 
									                     col.getSource());
				// For a numeric result each row takes the parsed true or false value, and the
				// interval spans exactly those two numbers.
				final double td = StringUtilities.parseDouble(tVal);
				final double fd = StringUtilities.parseDouble(fVal);
				for (int i = 0; i < nrow; i++) {
					if (col.isCategorical()) {
						dvars[i] = checkConditional(dv, strs[i], 
													comparator,
													cvOp,
													cVal)
						           ? td : fd;
					}
					else {
						dvars[i] = checkConditional(dv, dbls[i], 
													comparator,
													cvOp,
													cv)
    			 				   ? td : fd;									
					}
				}
				derivedCol.setValues(dvars);
				derivedCol.setInterval(new double[] {Math.min(td, fd), Math.max(td, fd)});
			}
			derivedVar.setColumn(derivedCol);
			
			pool.put(PoolType.COLUMN, dv.getId(), derivedCol);
			pool.put(PoolType.GENERAL, derivedVar.getId(), derivedVar);
		}
		//easiest way to report this
		catch (final IllegalArgumentException ill) {
			// NumberFormatException from parseDouble is a subclass of IllegalArgumentException, so
			// a bad number and an unparsable ternary are both reported as a
			// DerivedVariableException for this id.
			throw new DerivedVariableException(dv.getId(), value, ill);
		}
		
		
	}

	
	
	/**
	 * Quick check to see if can parse a string into a double value
	 * @param sval
	 * @return
	 */
	private boolean isNumber(final String sval) {
		// Only NumberFormatException means "not a number"; any other exception from the parse
		// propagates to the caller.
		try {
			StringUtilities.parseDouble(sval);
			return true;
		}
		catch (NumberFormatException nfe) {
			return false;
		}
	}
	
	
	/**
	 * Take the already strung-out parameters to a comparison and return 
	 * whether the comparison holds.
	 * @param dv
	 * @param varValue
	 * @param comparator
	 * @param op
	 * @param compVal
	 * @return
	 */
	private boolean checkConditional(final DerivedVariableSpecification dv, 
									 final Object varValue,
									 final Comparator<Object> comparator,
									 final String op,
									 final Object compVal) throws VisualizationException {

		// '=' and '==' both mean equal and '!=' and '<>' both mean not equal; the comparison runs
		// first, and an operator matching none of the branches is rejected afterwards.
		final int comp = comparator.compare(varValue, compVal);
		
		if (op.equals("==") || op.equals("=")) {
			return comp == 0;
		}
		if (op.equals("!=") || op.equals("<>")) {
			return comp != 0;
		}
		if (op.equals("<")) {
			return comp < 0;
		}
		if (op.equals(">")) {
			return comp > 0;
		}
		if (op.equals("<=")) {
			return comp <= 0;
		}
		if (op.equals(">=")) {
			return comp >= 0;
		}
		throw new DerivedVariableException(dv.getId(), dv.getValue(),
				                 "Could not understand comparison operator " + op);
	}
	
	
	/**
	 * Create a derived variable that fetches a display label - factor names
	 * are not available anywhere, so this is a way to get at them.
	 * @param value
	 * @param dv
	 * @throws VisualizationException
	 */
	private void makeLabelVariable(final String value, final DerivedVariableSpecification dv) 
								 														throws VisualizationException {
		final String type = "label(";
		final String did  = dv.getId();
		final String exp  = dv.getValue();
		
		if (!value.startsWith(type) || !value.endsWith(")")) {
			throw new DerivedVariableException(did, exp);
		}
		
		final String varName = getParameter(value);
		final Variable origVar = dataPool.getVariableFromId(varName);
		
		if (origVar == null) {
			throw new DerivedVariableException(did, exp, "Could not find variable " + varName);
		}

		final Column origCol = origVar.getColumn();
		// The row count is taken from the original column so the constant column lines up row for
		// row with its dataset.
		final int nrow           = origCol.getValues().length;
		
		// The label comes from the GENERAL pool entry for the parameter id and is repeated on
		// every row as a constant string column.
		final Variable var = (Variable)pool.get(PoolType.GENERAL, varName);
		assert (var != null);
		
		final Variable derivedVar = VariableFactory.makeDerived(dv, null, formatBuilder, true);
		
		final Format bestFmt = derivedVar.getFormat();
		final Format usefmt  = bestFmt != null ? bestFmt : formatBuilder.makeDefaultFormat((String)null, false);
		
		final Column col     = Column.makeConstantString(did, var.getLabel(), nrow, usefmt, 
				                                        origCol.getWeight(), 
				                                        origCol.getSource());
		derivedVar.setColumn(col);
		
		pool.put(PoolType.COLUMN,  did, col);
		pool.put(PoolType.GENERAL, derivedVar.getId(), derivedVar);
	}
	

	
	/**
	 * Create a column for a specialized "selectValues" method that returns 0 or 1
	 * for a simple value 'in'
	 * @param value
	 * @param dv
	 */
	private void makeSelectVariable(final String value, final DerivedVariableSpecification dv) 
								 															throws VisualizationException {
		final String type = "selectValues(";
		final String did  = dv.getId();
		final String exp  = dv.getValue();
		
		if (!value.startsWith(type) || !value.endsWith(")")) {
			throw new DerivedVariableException(did, exp);
		}
		
		final String varName = getParameter(value);
		// The parameter is "var,v1,v2,..." split on commas without trimming, so each value must
		// match the variable's string form exactly, spaces included.
		final String[] tokens = varName.split(",");
		final String name = tokens[0];
		final Variable origVar = dataPool.getVariableFromId(name);
		
		if (origVar == null) {
			throw new DerivedVariableException(did, exp, "Could not find variable " + name);
		}

		final Column origCol = origVar.getColumn();
		final int nrow           = origCol.getValues().length;
		
		final Variable derivedVar = VariableFactory.makeDerived(dv, null, formatBuilder, false);

		final Format bestFmt = derivedVar.getFormat();
		final Format usefmt  = bestFmt != null ? bestFmt : formatBuilder.makeDefaultFormat((String)null, false);
		
		final Set<String> values = new HashSet<String>();
		// With only the variable given, the value set is empty and no row is selected.
		values.addAll(Arrays.asList(tokens).subList(1, tokens.length));
		
		List<Integer> indices = new LinkedList<Integer>();
		final String[] vas = origCol.getValuesAsStrings();
		for (int i = 0; i < vas.length; i++) {
			if (values.contains(vas[i])) {
				indices.add(Integer.valueOf(i));
			}
		}
		
		final int[] indicesArray = new int[indices.size()];
		
		int k = 0;
		for (Integer integer : indices) {
			// Matching row indices are stored 1-based for makeZeroOne: matches at rows 0 and 3
			// give [1, 4].
			indicesArray[k++] = 1 + integer.intValue();
		}
		
		final Column col     = Column.makeZeroOne(did, usefmt, origCol.getWeight(), indicesArray, nrow,
				                                  derivedVar.isCategorical(),
				                                  origCol.getSource());
		derivedVar.setColumn(col);
		
		pool.put(PoolType.COLUMN,  did, col);
		pool.put(PoolType.GENERAL, derivedVar.getId(), derivedVar);
	}
	
	
	/**
	 * Make a variable that is the concatenation of quoted strings and variables,
	 * at least one of them categorical
	 * @param phrase
	 * @param dv
	 * @return
	 */
	private boolean makeConcatenationVariable(final String phrase, final DerivedVariableSpecification dv) {
		/* parses to concatenation, or nothing */
		
		boolean iscat = false;
		final List<Object> parts = new LinkedList<Object>();
		
		// After the reset every character is a word character, except codes 0 to 32 as whitespace,
		// '"' as the quote and '+' as an ordinary token, so an operand is any run of non-space,
		// non-plus text.
		final StreamTokenizer tok = new StreamTokenizer(new StringReader(phrase));
		tok.resetSyntax();
		tok.wordChars(0, Short.MAX_VALUE);
		tok.quoteChar('\"');
		tok.whitespaceChars(0, 32);
		tok.ordinaryChar('+');
		try {
			// isPlus alternates so operands sit at even positions and '+' at odd ones: name + " -
			// " + region yields parts [name strings, " - ", region strings].
			boolean isPlus = false;
			while (tok.nextToken() != StreamTokenizer.TT_EOF) {
				if (isPlus) {
					if (tok.ttype != '+') {
						return false;
					}
				}
				else {
					if (tok.ttype == '+') {
						return false;
					}
					if (tok.ttype == '"') {
						iscat = true;
						parts.add(tok.sval);
					}
					else {
						// An operand that is not a known id makes this return false, so the
						// dispatcher falls back to formula parsing.
						final Variable theVar = dataPool.getVariableFromId(tok.sval);
						if (theVar == null) {
							return false;
						}
						
						if (theVar.isCategorical()) {
							iscat = true;
						}
						final Column var = (Column)pool.get(PoolType.COLUMN, theVar.getId());
						parts.add(var.getValuesAsStrings());
					}
				}
				isPlus = isPlus ? false : true;
			}
			
			// With only numeric variables and no quoted text this is not a concatenation, and
			// returning false leaves '+' to the formula path as arithmetic.
			if (!iscat) {
				return false;
			}
			
			// strs and arrs are filled in parallel, so each position holds either a literal or a
			// column of strings, never both.
			final String[] strs = new String[parts.size()];
			final String[][] arrs = new String[parts.size()][];
			int k = 0;
			for (Object part: parts) {
				if (part instanceof String) {
					strs[k++] = (String)part;
				}
				else {
					arrs[k++] = (String[])part;
				}
			}
			final Variable derivedVar = VariableFactory.makeDerived(dv, null, formatBuilder, true);
			//all vars in a dataset have the same length, and the first one will do
			final Column col  = dataPool.findAnyColumnForSource(dv);
			// This exception is caught by the handler at the end of the method, so a missing
			// source also makes the method return false.
			if (col == null) {
				throw new MissingSpecificationException("source");
			}
			
			final Format bestFmt = derivedVar.getFormat();
			final Format usefmt  = bestFmt != null ? bestFmt : formatBuilder.makeDefaultFormat((String)null, false);
			
			final Column concat = Column.makeString(derivedVar.getId(), null, usefmt, 
					                                col.getWeight(), 
					                                col.getSource());
			 
			derivedVar.setColumn(concat);
			
			// The code array is sized from the found column, and every concatenated operand column
			// is indexed with that same row count.
			final double[] values = new double[col.getValuesAsStrings().length];
			concat.setValues(values);
			final List<String> labels = new LinkedList<String>();
			makeConcatenatedValues(values, strs, arrs, labels);
			concat.setValues(values);
			concat.setLabels(labels.toArray(new String[labels.size()]));
			
			pool.put(PoolType.COLUMN,  derivedVar.getId(), concat);
			pool.put(PoolType.GENERAL, derivedVar.getId(), derivedVar);
			
			return true;
		}
		catch (final Exception e) {
			// Any failure during parsing or building reports "not a concatenation" instead of
			// propagating, sending the value on to makeParsedVariable.
			return false;
		}
	}
	
	
	/**
	 * Clever routine to create an index from a set of groups, which can come
	 * either as strings or as string arrays. This is the core of the dynamic
	 * string concatenation functionality.
	 * @param values 
	 * @param arrs
	 * @param strs
	 */
	private void makeConcatenatedValues(final double[] values, final String strs[], 
											  final String[][] arrs, 
											  final List<String> labels) {		
		// Per row the literals and that row's column strings are joined, and each new string takes
		// the next code: rows "A-x", "B-x", "A-x" give codes 1, 2, 1 and labels [A-x, B-x].
		final Map<String,Integer> conc = new HashMap<String,Integer>();
		for (int i = 0; i < values.length; i++) {
			StringBuilder concData = new StringBuilder();
			for (int j = 0; j < strs.length; j++) {
				if (strs[j] != null) {
					concData.append(strs[j]);
				}
				else {
					concData.append(arrs[j][i]);
				}
			}
			String concStr = concData.toString();
			Integer index = conc.get(concStr);
			if (index == null) {
				labels.add(concStr);
				conc.put(concStr, labels.size());
				values[i] = labels.size();
			}
			else {
				values[i]= index.intValue();
			}
		}
	}
	
	/**
	 * Compute the result of a parsed transformation formula
	 * @param formula
	 * @param dv
	 * @throws VisualizationException
	 */
	private void makeParsedVariable(final String formula, final DerivedVariableSpecification dv) 
													throws VisualizationException {
		try {
		
			final List<String> used = getVariableNamesFromValue(formula, dv.getTop(), dataPool, dv.getId());
			// The result name is made distinct from every used id by appending "Copy" until it is
			// unique, then placed at index 0, the slot makeDataArray reserves for the new
			// variable.
			String resultName = "result";
			while (used.contains(resultName)) {
				resultName += "Copy"; // make the name distinct
			}
			
			used.add(0, resultName);
			
			final String[] knowns = used.toArray(new String[used.size()]);
			// The parser compiles "resultName = formula" with all known names declared, so syntax
			// errors surface here before any row is evaluated.
			final Executer exec = makeExecuter(knowns, resultName, formula, formatBuilder);
			
			final String name = dv.getId();
			
			// The row count, source id and weight are found in the same three steps as in the
			// Jython path, and here the source id is also passed to the new column.
			Column findCol = dataPool.findAnyColumnForSource(dv);  // explicit source
			if (findCol == null) {  // weaker source match
				for (String vname : knowns) {
					Variable var = (Variable)pool.get(PoolType.GENERAL, vname);
					if (var != null) {
						findCol = var.getColumn();
						if (findCol != null) {
							break;
						}
					}
				}
			}
			
			Column weight = null;
			
			int nrow = 0;
			String source = null;
			if (findCol == null) {
				final Source src  = DataPool.getSource(dv, dataPool);
				if (src != null) {
					source = src.getID();
					nrow = src.size();
				}
				findCol = dataPool.getAnyColumnFromSource(src);  // implicit source
			}
			if (findCol != null) {
				nrow = findCol.getValues().length;
				source = findCol.getSource();
				weight = findCol.getWeight();
			}
			
			boolean isCategory = false;
			if (dv.getCategorical() == null) {
				// For type inference the formula is run once on row 0 with null in the result
				// slot, and a non-Number result makes the variable categorical.
				final Object[] values = exec.run(makeDataArray(knowns, 0, null, dataPool));
				isCategory = ! (values[0] instanceof Number);
			}
			
			final Variable var = makeVariable(dv, dataPool, formatBuilder, isCategory);
			final Column col;
			final double[] dvals = new double[nrow];
			
			
			final Format bestFmt = var.getFormat();
			final Format usefmt  = bestFmt != null ? bestFmt : formatBuilder.makeDefaultFormat((String)null, false);
			
			if (var.isCategorical()) {
				col = makeParsedCategorical(name, usefmt, nrow, weight,
						                    knowns, exec, dvals, dataPool, source);
				
			}
			else {
				col = makeParsedContinuous(name, usefmt, nrow, weight, 
										   knowns, exec, dvals, dataPool, source);
			}
			
			var.setColumn(col);
			
			pool.put(PoolType.COLUMN,  dv.getId(), col);
			pool.put(PoolType.GENERAL, var.getId(), var);
		}
		catch (SyntaxException se) {
			// Parser and executer failures are rewrapped with the specification id and formula so
			// callers only handle visualization exceptions.
			throw new DerivedVariableException(dv.getId(), formula, se);
		}
		catch (ExecException ee) {
			throw new DerivedVariableException(dv.getId(), formula, ee);
		}
	}
	
	
	/**
	 * Create a derived variable and returns it.
	 * @param dv
	 * @return
	 */
	private Variable makeVariable(final DerivedVariableSpecification dv, final DataPool dp,
			                      final FormatBuilder fb,
								  final boolean category) throws VisualizationException {
		// Unlike the keyword forms, which pass null, the variable is given the data pool's source
		// for this derived specification.
		return VariableFactory.makeDerived(dv, dp.getSourceForDerivedVariable(dv), fb, category);
	}
	
	
	/**
	 * Create the parsed executor from a set of parameters.
	 * @param knowns
	 * @param resultName
	 * @param expr
	 * @return
	 */
	private Executer makeExecuter(final String[] knowns, 	final String resultName, final String expr,
			                      final FormatBuilder fb) 
									throws SyntaxException, ExecException {
		final Syntax syn;
		
		syn = new SyntaxDefault();
		// Four extra one-argument functions are registered on top of the default syntax, so
		// formulas can call logit, probit, asn and ath.
		syn.addFunction("logit", new LogitFunction());
		syn.addFunction("probit", new ProbitFunction());
		syn.addFunction("asn", new AsnFunction());
		syn.addFunction("ath", new AthFunction());
		
		final Format usFormat = fb.makeFormat(Locale.US);
		usFormat.dateToDouble(new Date());
		// The base date is the date the US-locale format maps to 0.0, passed to the syntax as an
		// ISO-style timestamp so the parser's date numbers use the same origin as the format.
		final Date baseDate = usFormat.doubleToDate(0.0);
		syn.setBaseDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(baseDate));
		syn.setLocale(Locale.US);
		syn.setVariableNames(knowns);
		
		
		final ParseTree tree = Parser.getInstance(syn).run(resultName + " = " + expr);
		return new Executer(tree, syn);
	}
	
	
	
	
	/**
	 * Create and return a column from the parsed transformation exector, where
	 * the values will be continuous
	 * @param name
	 * @param usefmt
	 * @param nrow
	 * @param weight
	 * @param knowns
	 * @param exec
	 * @param dvals
	 * @return
	 * @throws ExecException
	 */
	private Column makeParsedContinuous(final String name, 
			                            final Format usefmt, final int nrow, final Column weight,
			                            final String[] knowns, 
			                            final Executer exec, final double[] dvals,
			                            final DataPool dp, final String source) 
													throws ExecException, VisualizationException {
		final Column col    = Column.makeNumber(name, null, usefmt, weight, source);
		
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		
		for (int i = 0; i < nrow; i++) {
			// Each row runs the executer with Double 0 in the result slot; a Boolean result
			// becomes 1 or 0 and any other non-Number aborts with DataNotNumericException.
			final Object[] values = exec.run(makeDataArray(knowns, i, Double.valueOf(0), dp));
			if (values[0] instanceof Boolean) {
				dvals[i] = ((Boolean)values[0]).booleanValue() ? 1 : 0;
			}
			else if (values[0] instanceof Number) {
				dvals[i] = ((Number)values[0]).doubleValue();
			}
			else {
				throw new DataNotNumericException(name, null);
			}
			
			// NaN rows are left out of the interval, so with no rows or only NaN rows the interval
			// stays [+infinity, -infinity].
			if (!Double.isNaN(dvals[i])) {
				min = Math.min(min, dvals[i]);
				max = Math.max(max, dvals[i]);
			}
		}
		col.setValues(dvals);
		col.setInterval(new double[] {min, max});
		return col;
	}

	
	/**
	 * Create a derived categorical variable from the parsed executor.
	 * @param name
	 * @param usefmt
	 * @param nrow
	 * @param weight
	 * @param knowns
	 * @param exec
	 * @param dvals
	 * @return
	 */
	private Column makeParsedCategorical(final String name, final Format usefmt, final  int nrow, 
			                             final Column weight,
			                             final String[] knowns, 
										 final Executer exec,  final double[] dvals,
										 final DataPool dp, final String source) 
											throws ExecException, VisualizationException {
		final Column col    = Column.makeString(name, null, usefmt,  weight, source);
		final TwoWayMap mapping = new TwoWayMap();
		for (int i = 0; i < nrow; i++) {
			// Each row runs with an empty string in the result slot, and results are coded exactly
			// as in the Jython path: first appearance gives the next code, and null or "NaN"
			// become NaN.
			final Object[] values = exec.run(makeDataArray(knowns, i, "", dp));
			String strValue;
			if (values[0] == null) {
				strValue = null;
			}
			else {
				strValue = values[0].toString();
			}
			if (strValue == null  || strValue.equals("NaN")) {
				dvals[i] = Double.NaN;
			}
			else {
				if (!mapping.containsKey(strValue)) {
					mapping.put(strValue, mapping.size() + 1d);
				}
				dvals[i] = ((Double)mapping.get(strValue)).doubleValue();
			}
		}
		col.setValues(dvals);
		String[] labels = new String[mapping.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = (String)mapping.inverseGet(i + 1d);
		}
		col.setLabels(labels);
		
		return col;
	}
	
	

	
	/**
	 * Find which variables are referenced within an expression, by looking
	 * for each variable id in the expression text.
	 * @param exp
	 * @return
	 */
	private List<String> getVariableNamesFromValue(final String exp, final VisualizationSpecification task,
			                                       final DataPool dp, final String excludedId) 
										throws VisualizationException {
		final List<String> list = new LinkedList<String>();
		for (VariableSpecification vs : task.getVariableSpecifications()) {
			// Matching is by substring, so an id "x" is also found inside "max(y)" and is then
			// treated as used.
			if (!vs.getId().equals(excludedId) && exp.indexOf(vs.getId()) >= 0) {
				if (vs instanceof ExpressionVariableSpecification) {
					throw new DerivedVariableException(excludedId, exp);
				}
				if (dp.getVariable(vs) != null) {  // so constants can skip the list
					list.add(vs.getId());
				}
			}
		}
			
		return list;
	}
	
	
	private Object[] makeDataArray(final String[] names, final int index, final Object defaultVal, final DataPool dp)
									throws VisualizationException {
		final Object[] result = new Object[names.length];
		
		/* var 0 - the new variable - always gets the default value */
		result[0] = defaultVal;
		
		// Slots 1 onward get row index values for each name; names that do not resolve or have no
		// column stay null, and an empty numeric column gives NaN.
		for (int i = 1; i < names.length; i++) {
			final Variable var = dp.getVariableFromId(names[i]);
			if (var != null) {
				final Column col = var.getColumn();
				if (col != null) {
					if (col.isCategorical()) {
						result[i] = col.getValuesAsStrings()[index];
					}
					else {
						final double[] vals = col.getValues();
						if (vals.length > 0) {
							result[i] = vals[index];
						}
						else {
							result[i] = Double.NaN;
						}
					}
				}
			}
		}
		return result;
	}

	
	
	/**
	 * Procedure to collapse small categories into the aggregated "other" category
	 * @param agg
	 * @param catCol
	 * @param weightCol
	 * @param keys
	 * @param aggCol
	 */
	static void aggregateSmall(final AggregationSpecification agg,
							   final Column catCol,
							   final Column weightCol,
							   final Collection keys,
							   final Column aggCol) {
		
		double[] weight = null;
		if (weightCol != null) {
			weight = weightCol.getValues();
		}
		
		final String[] labels = catCol.getLabels();
		// Counts are indexed by code minus one and include only rows whose label is in keys, each
		// weighted through getWeightedValue.
		final double[] counts = new double[labels.length];
		double total = 0;
		final double[] segCol  = catCol.getValues();
		for (int i = 0; i < segCol.length; i++) {
			if (Double.isNaN(segCol[i])) {
				continue;
			}
			int seg = (int)segCol[i] - 1;
			if (!keys.contains(labels[seg])) {
				continue;
			}
			double add = getWeightedValue(i, aggCol, weight);
			total        += add;
			counts[seg] += add;
		}
		
		//convert back to categorical data...
		final int[] maps = new int[counts.length];
		int map = 1;
		int count = 0;
		List<String> newLabels = new LinkedList<String>();
		List<String> deletedLabels = new LinkedList<String>(Arrays.asList(labels));
		for (int i = 0; i < maps.length; i++) {
			// Categories below the minimum fraction are marked 0, while the others are renumbered
			// consecutively in their original order; if total is 0, every fraction is NaN, the
			// test is false, and nothing is merged.
			if (counts[i] / total < agg.getMinFraction()) {
				count++;
				maps[i] = 0;
			}
			else {
				maps[i] = map++;
				newLabels.add(labels[i]);
				deletedLabels.remove(labels[i]);
			}
		}
		
		//General case, nothing to do
		if (count < 2) {
			return;
		}
		
		// The new category is appended last and takes code map, one past the last kept code:
		// labels A, B, C, D with fractions 0.5, 0.3, 0.1, 0.1 and a minimum of 0.15 give A=1, B=2
		// and C, D both 3.
		newLabels.add(agg.getNewCategoryName());
		for (int i = 0; i < segCol.length; i++) {
			if (Double.isNaN(segCol[i])) {
				continue;
			}
			int seg = (int)segCol[i] - 1;
			// Rows whose label is not in keys are set to NaN in the category column and, when
			// present, in the aggregation column too.
			if (!keys.contains(labels[seg])) {
				segCol[i] = Double.NaN;
				if (aggCol != null) {
					aggCol.getValues()[i] = Double.NaN;
				}
				continue;
			}
			
			if (maps[seg] == 0) {
				segCol[i] = map;
			}
			else {
				segCol[i] = maps[seg];
			}
		}
		catCol.setLabels(newLabels.toArray(new String[newLabels.size()]));
		// The interval now runs from 1 to the new category's code, and the merged labels are
		// removed from the column's categories.
		catCol.setInterval(new double[] {1, map});
		catCol.removeCategories(deletedLabels);
	}
	
	/**
	 * Get the weighted value for an observation. If the weight is zero or
	 * negative, the total value is restricted to zero.
	 * @param index
	 * @param aggCol
	 * @param weight
	 * @return
	 */
	private static double getWeightedValue(final int index, 
			                               final Column aggCol, final double[] weight) {
		// Without an aggregation column each row counts 1; a NaN value or NaN weight counts 0, a
		// negative weight counts 0, and a zero weight yields 0 through the multiplication.
		double val = aggCol == null ? 1 : aggCol.getValues()[index];
		if (Double.isNaN(val)) {
			return 0;
		}
		else if (weight == null) {
			return val;
		}
				
		double mult = weight[index];
		if (Double.isNaN(mult)) {
			return 0;
		}
		else if (mult < 0) {
			return 0;
		}
		else {
			return val * mult;
		}
	}

	/**
	 * Pull the parameter out of the formula
	 * @param value
	 * @return
	 */
	private String getParameter(final String value) {
		final String varName;
		// For "cut( x, 5 )" this returns "x, 5"; empty text between the parentheses returns null.
		final int open  = value.indexOf('(');
		final int close = value.lastIndexOf(')');
		varName = value.substring(open + 1, close).trim();
		return varName.length() == 0 ? null : varName;
	}
	
	/**
	 * Probit function
	 *
	 */
	private static class ProbitFunction extends Function {

		private ProbitFunction() {
			// Registered as "probit" in makeExecuter.
			super(1,1);
		}

		/**
		 * {@inheritDoc}
		 */
		public Object compute(final Object[] parms, final Data dataHandler, final Syntax sx) 
							throws ExecException {
			if (parms.length != 1) {
				throw new ExecException("Wrong number of parameters to probit.");
			}
			
			// The single argument is cast to Double, so a non-numeric argument fails with a
			// ClassCastException instead of an ExecException.
			final Double d = (Double)parms[0];
			return SMath.probit(d.doubleValue());
		}
	}

	
	/**
	 * Atanh function
	 *
	 */
	private static class AthFunction extends Function {

		private AthFunction() {
			// Registered as "ath" in makeExecuter and computed with SMath.atanh.
			super(1,1);
		}

		/**
		 * {@inheritDoc}
		 */
		public Object compute(final Object[] parms, final Data dataHandler, final Syntax sx)
							throws ExecException {
			if (parms.length != 1) {
				throw new ExecException("Wrong number of parameters to asn.");
			}
			
			final Double d = (Double)parms[0];
			return SMath.atanh(d.doubleValue());
		}
	}

	
	/**
	 * Asin function
	 *
	 */
	private static class AsnFunction extends Function {

		private AsnFunction() {
			// Registered as "asn" in makeExecuter.
			super(1,1);
		}

		/**
		 * {@inheritDoc}
		 */
		public Object compute(final Object[] parms, final Data dataHandler, final Syntax sx)
							throws ExecException {
			if (parms.length != 1) {
				throw new ExecException("Wrong number of parameters to asn.");
			}
			
			final Double d = (Double)parms[0];
			return SMath.asn(d.doubleValue());
		}
	}

	
	/**
	 * Logit function
	 *
	 */
	private static class LogitFunction extends Function {

		private LogitFunction() {
			// Registered as "logit" in makeExecuter; like the other three, compute rechecks the
			// argument count and delegates to SMath.
			super(1,1);
		}

		/**
		 * {@inheritDoc}
		 */
		public Object compute(final Object[] parms, final Data dataHandler, final Syntax sx) 
							throws ExecException {
			if (parms.length != 1) {
				throw new ExecException("Wrong number of parameters to logit.");
			}
			
			final Double d = (Double)parms[0];
			return SMath.logit(d.doubleValue());
		}
	}


	/**
	 * Shared write target for every built column and variable, also read for existing ids and
	 * passed to DomainBuilder in the ternary path.
	 */
	private final Pool     pool;
	/**
	 * Source of variable lookups by id and of source and column discovery for row counts.
	 */
	private final DataPool dataPool;
	/**
	 * Supplies the default format when a derived variable has none, and the US-locale format used
	 * for the parser's base date.
	 */
	private final FormatBuilder formatBuilder;
}
