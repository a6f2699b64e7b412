/*
 * Converts each external data specification in a visualization into an embedded one that holds a
 * copy of only the columns that variables, animations and filters refer to. modifyWhole gathers
 * the referencing variables for each data specification and hands them to convert. convert reads
 * rows from a Source resolved through getSource, builds parallel name and column arrays, moves
 * filters, remaps labels, adds multiple-response columns and points references at the new
 * specification. The user sources and optional credentials given at construction are the only
 * state, and both serve only to resolve sources.
 */
package com.qualara.vis.action.source;

import com.qualara.vis.Credentials;
import com.qualara.vis.Row;
import com.qualara.vis.Source;
import com.qualara.vis.action.ActionHelper;
import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.data.source.Sources;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.Specifications;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.EmbeddedMultipleResponseInfoSpecification;
import com.qualara.vis.specification.data.EmbeddedSourceSpecification;
import com.qualara.vis.specification.data.FilterSpecification;
import com.qualara.vis.specification.data.MultipleResponseVariableSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.interaction.AnimationSpecification;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class ConvertToEmbeddedAction extends SpecificationAction {
	/**
	 * Copy of the user sources passed in, keyed by ID in getSource; being a set, elements equal to
	 * each other collapse into one.
	 */
	private final Collection userSources = new HashSet();
	/**
	 * Null unless the two-argument constructor is used; passed as it is to Sources whenever a data
	 * source is resolved.
	 */
	private Credentials credentials;

	public ConvertToEmbeddedAction() {
		this(Collections.emptySet());
	}

	public ConvertToEmbeddedAction(Collection userSources, Credentials cred) {
		this(userSources);
		this.credentials = cred;
	}
	
	public ConvertToEmbeddedAction(Collection userSources) {
		super(ACTS_ON_WHOLE);
		// Each element is cast to Source, so a collection holding anything else throws
		// ClassCastException here.
		for (Iterator it = userSources.iterator(); it.hasNext(); ) {
			Source source = (Source)it.next();
			this.userSources.add(source);
		}
	}
	
	/**
	 * Returns the internal set itself, so changes made by the caller affect later source lookups.
	 */
	public Collection getUserSources() { return userSources; }
	
	/**
	 * Skips data that is already embedded and converts each data specification that at least one
	 * variable, animation or filter refers to; returns the last converted specification, or null
	 * when none was converted.
	 */
	public Specification modifyWhole(VisualizationSpecification visSpec)
					throws VisualizationException {		
		DataSpecification modified = null;
		DataSpecification[] data = visSpec.findDescendantsOfType(DataSpecification.class);
		for (int i = 0; i < data.length; i++) {
			if (data[i] instanceof EmbeddedSourceSpecification) continue;
			
			// The list returned is mutable, so each filter can add a synthetic variable for its
			// column and filtered columns get copied too.
			Collection referencingVariables = getVariableSpecsFor(data[i], visSpec);
			for (Iterator it = Arrays.asList(data[i].getFilters()).iterator(); it.hasNext(); ) {
				FilterSpecification filter = (FilterSpecification)it.next();
				referencingVariables.add(new SourceVariableSpecification(filter.getSourceName(), data[i], true));
			}

			if (referencingVariables.size() > 0) {
				modified = convert(data[i], referencingVariables, visSpec);
			}
		}
		return modified;
	}
	
	/**
	 * Replace the specification for the given external data (i.e. data in a source of some
	 * sort outside the viz document). The embedded source is created by reading the source,
	 * only using the columns referenced by the given variables.
	 * @param data The specification for the given external data.
	 * @param variables Variables referencing the given data.
	 * @param visSpec The visualization specification.
	 * @return A DataSpecification subclass containing the embedded data.
	 * @throws VisualizationException
	 */
	private DataSpecification convert(DataSpecification data,
																 Collection variables,
																 VisualizationSpecification visSpec)
								 throws VisualizationException {
		// Ordered map from source column name to the flag chosen in makeTypes; the three arrays
		// below are parallel to it, index i describing the same column.
		Map types = makeTypes(variables);
		String[] sourceNames = new String[types.size()];
		boolean[] string = new boolean[types.size()];
		Object[] columnData = new Object[types.size()];
		
		int index = 0;
		Source source = getSource(data, visSpec);
		int size = source.size();
		for (Iterator iterator = types.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry item = (Map.Entry)iterator.next();
			sourceNames[index] = (String)item.getKey();
			// When the flag is true the column is held as doubles and read with getDouble,
			// otherwise as strings read with getString. The arrays are sized from source.size(),
			// so the row loop assumes the iterator yields no more rows than that.
			string[index] = item.getValue() != null && Boolean.TRUE.equals(item.getValue());
			if (string[index]) {
				columnData[index] = new double[size];
			} else {
				columnData[index] = new String[size];
			}
			index++;
		}

		index = 0;
		// The iterator is asked only for the selected columns; index counts rows so each row fills
		// the same slot in every column array.
		Iterator iterator = source.iterator(Arrays.asList(sourceNames));
		while (iterator.hasNext()) {
			Row row = (Row)iterator.next();
			for (int i = 0; i < columnData.length; i++) {
				if (string[i]) {
					double[] dd = (double[])columnData[i];
					dd[index] = row.getDouble(sourceNames[i]);
				} else {
					String[] ss = (String[])columnData[i];
					String value = row.getString(sourceNames[i]);
					ss[index] = value;
				}
			}
			index++;
		}
		
		EmbeddedSourceSpecification embeddedData =
			new EmbeddedSourceSpecification(sourceNames, columnData);
		// Keeping the old id lets lookups by id, such as getReferencesTo below, resolve to the
		// embedded specification.
		SpecificationConverter.setId(embeddedData, data.getId());
		// Filters are detached from the old specification and attached to the new one so they keep
		// applying after the swap.
		for (Iterator it = Arrays.asList(data.getFilters()).iterator(); it.hasNext(); ) {
			FilterSpecification filter = (FilterSpecification)it.next();
			data.remove(filter);
			embeddedData.addFilter(filter);
		}
		
		String[] variableLabels = source.getVariableLabels();
		String[] columnLabels = source.getColumnLabels();
		// The label arrays follow the source's own column order, so they are remapped into the
		// order of sourceNames; a kind of label the source lacks stays unset.
		if (variableLabels != null || columnLabels != null) {
			// The original source data had labels.
			Map sourceColumns = makeColumnMap(sourceNames, source.getVariables());
			String[] remappedVariableLabels = remapColumns(sourceColumns, variableLabels, sourceNames);
			if (remappedVariableLabels != null) {
				embeddedData.setVariableLabels(remappedVariableLabels);
			}
			String[] remappedColumnLabels = remapColumns(sourceColumns, columnLabels, sourceNames);
			if (remappedColumnLabels != null) {
				embeddedData.setLabelColumns(remappedColumnLabels);
			}
		}
		
		visSpec.remove(data);
		visSpec.addData(embeddedData);

		// Each multiple-response variable gets an info entry naming its component columns and an
		// empty string column keyed by its id; both label arrays grow by one null slot so they
		// stay as long as the column list.
		for (Iterator it = variables.iterator(); it.hasNext(); ) {
			VariableSpecification var = (VariableSpecification)it.next();
			if (var instanceof MultipleResponseVariableSpecification) {
				MultipleResponseVariableSpecification mrvSpec
					= (MultipleResponseVariableSpecification)var;
				EmbeddedMultipleResponseInfoSpecification mrisSpec
					= new EmbeddedMultipleResponseInfoSpecification();
				mrisSpec.setComponents(findComponents(visSpec, Specifications.getVariableIds(mrvSpec.getResponses())));
				mrisSpec.setTarget(mrvSpec.getId());
				embeddedData.addMultipleResponseInfo(mrisSpec);
				embeddedData.addColumn(mrvSpec.getId(), new String[size]);
				embeddedData.setVariableLabels(addOneData(embeddedData.getVariableLabels()));
				embeddedData.setLabelColumns(addOneData(embeddedData.getLabelColumns()));
			}
		}

		// Point all references to the old DataSpecification to the new one.
		Specification[] references = visSpec.getReferencesTo(data.getId());
		for (int i = 0; i < references.length; i++) {
			SpecificationConverter.setAttribute((AbstractSpecification)references[i],
			                                    "source", embeddedData);
		}

		// Place the new specification in the visualization.
		visSpec.addData(embeddedData);
		return embeddedData;
	}
	
	/**
	 * Resolves each variable id to its source column name; every id must resolve to a
	 * SourceVariableSpecification or the cast fails.
	 */
	private String[] findComponents(VisualizationSpecification vizSpec, String[] ids) {
		String[] components = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			SourceVariableSpecification sourceVariable =
				(SourceVariableSpecification)ActionHelper.getVariableByID(vizSpec, ids[i]);
			components[i] = sourceVariable.getSourceName();
		}
		return components;
	}
	
	/**
	 * Returns a copy one longer with a trailing null, keeping a label array aligned after a column
	 * is appended; null stays null.
	 */
	private String[] addOneData(String[] input) {
		if (input == null) return null;
		int len = input.length;
		String[] result = new String[len + 1];
		System.arraycopy(input, 0, result, 0, len);
		result[len] = null;
		return result;
	}
	
	/**
	 * Maps each embedded column name to the index of its first match among the source's column
	 * names, leaving out names with no match. Example: {"b","a"} against {"a","b","c"} gives b→1,
	 * a→0.
	 */
	protected Map<String, Integer> makeColumnMap(String[] columnNames, String[] sourceColumnNames) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		
		for (int i = 0; i < columnNames.length; i++) {
			for (int j = 0; j < sourceColumnNames.length; j++) {
				if (columnNames[i].equals(sourceColumnNames[j])) {
					map.put(columnNames[i], j);
					break;
				}
			}
		}
		return map;
	}
	
	/**
	 * Reorders items that follow source column order into the order of columnNames; positions
	 * whose name has no index stay null. Example: with b→1, a→0, labels {"A","B","C"} and names
	 * {"b","a"}, the result is {"B","A"}.
	 */
	private String[] remapColumns(Map columnsMap, String[] columnItems, String[] columnNames) {
		if (columnItems == null || columnItems.length < 1) {
			return null; // For null or zero-length columnItems return null.
		}
		String[] result = new String[columnNames.length];
		for (int i = 0; i < columnNames.length; i++) {
			Integer colNum = (Integer)columnsMap.get(columnNames[i]);
			if (colNum != null) {
				result[i] = columnItems[colNum];
			}
		}
		return result;
	}
	
	/**
	 * Builds a new Sources on every call from the user sources keyed by ID, where a later source
	 * with the same ID replaces an earlier one, plus the stored credentials, then looks up the
	 * source by the data specification's id.
	 */
	private Source getSource(DataSpecification data, VisualizationSpecification visSpec)
			throws VisualizationException {
		// Turn the collection of user sources into a map.
		Map usersMap = new HashMap(userSources.size());
		for (Iterator it = userSources.iterator(); it.hasNext(); ) {
			Source s = (Source)it.next();
			usersMap.put(s.getID(), s);
		}
		
		Sources sources = new Sources(visSpec, usersMap, new HashMap(), credentials, null);
		return sources.getSource(data.getId());
	}

	/**
	 * Collects the variables that reference the data and turns each animation reference into a
	 * synthetic source variable for its column; every multiple-response variable anywhere in the
	 * visualization is appended, whichever data it uses.
	 */
	private Collection getVariableSpecsFor(DataSpecification data, VisualizationSpecification vizSpec) {
		Collection result = new LinkedList();
		Specification[] references = vizSpec.getReferencesTo(data.getId());
		for (int i = 0; i < references.length; i++) {
			if (references[i] instanceof VariableSpecification) {
				result.add((VariableSpecification)references[i]);
			} else if (references[i] instanceof AnimationSpecification) {
				result.add(new SourceVariableSpecification(((AnimationSpecification)references[i]).getSourceColumnName(),
																									 data, true));
			}
		}
		result.addAll(Arrays.asList(vizSpec.findDescendantsOfType(MultipleResponseVariableSpecification.class)));
		return result;
	}
	
	/**
	 * Picks one flag per source column name in first-seen order, ignoring variables that are not
	 * source variables. The flag is true only when categorical is explicitly false and no input
	 * date pattern is set, and once true it is never reset. Example: "age" seen as categorical
	 * true gives false, then as categorical false gives true, then as categorical true is skipped
	 * and stays true.
	 */
	private Map makeTypes(Collection variables) {
		Map result = new LinkedHashMap();
		for (Iterator it = variables.iterator(); it.hasNext(); ) {
			VariableSpecification vSpec = (VariableSpecification)it.next();
			if (!(vSpec instanceof SourceVariableSpecification)) {
				continue;
			}
			SourceVariableSpecification svSpec = (SourceVariableSpecification)vSpec;
			String name = svSpec.getSourceName();
			Boolean existing = (Boolean)result.get(name);
			if (Boolean.TRUE.equals(existing)) {
				continue;
			}
			boolean columnIsString =
				svSpec.getCategorical() != null && !svSpec.getCategorical().booleanValue();
			if (svSpec.getInputDateFormatPattern() != null) {
				columnIsString = false;
			}
			result.put(name, columnIsString);
		}
		return result;
	}
}
