/*
 * Flattens the data behind one chart element into a named, column-major table, or into a single
 * ERROR column when there is no element, no valid row or a visualization exception. The
 * constructor picks an element graphic and walks its sub-tables into Item rows. It then lays out
 * columns in the order facets, splitters, positions, shaders, labelling each from the element's
 * specification and adding summary or statistic prefixes. When there are splitters, no shaders and
 * at least two positions, the last splitter is pivoted so that each of its values becomes its own
 * column, and the pivot is kept only if it merges enough rows.
 */
package com.qualara.vis.implementation;

import com.qualara.vis.Identifier;
import com.qualara.vis.action.ActionHelper;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.elementTable.ElementSubTable;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.graphics.geometry.AreaGraphic;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.model.graphics.geometry.LineGraphic;
import com.qualara.vis.model.graphics.geometry.LinkGraphic;
import com.qualara.vis.model.graphics.geometry.PathGraphic;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.AttachSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.statistic.DensityStatisticSpecification;
import com.qualara.vis.specification.statistic.DistributionStatisticSpecification;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ContentsAsTable {
	
	/**
	 * Column headings, one per column of values.
	 */
	private String[] names;
	/**
	 * Column-major data, indexed values[column][row]; every column holds one entry per kept item.
	 */
	private Object[][] values;
	private ElementGraphic element;
	/**
	 * Taken from the parent ElementTable of each sub-table as it is read, so the last sub-table
	 * processed sets the counts used for layout.
	 */
	private int coordsCount;
	private int shaderCount;
	private int facetCount;
	private int splitterCount;
	/**
	 * When true, position columns are left out of the table and rows with null coordinates are
	 * kept.
	 */
	private boolean isMapStatistic;

	public ContentsAsTable(VisualizationImplementation implementation) {
		// Any VisualizationException thrown while choosing the element or reading its tables
		// replaces the whole result with its message.
		try {
			element = getBestElementGraphic(implementation);
			
			if (element == null) setErrorResults("No elements");
			else {
				isMapStatistic = isMapStatistic(implementation.getSpecification(), element.getIdentifier());
				setResultsForElement();
			}
		}
		catch (VisualizationException e) {
			setErrorResults(e.getMessage());
		}
	}

	/**
	 * True when any map statistic in the specification sits directly under the chosen element,
	 * matched by the id of its parent.
	 */
	private boolean isMapStatistic(VisualizationSpecification spec, Identifier elementID) {
		MapStatisticSpecification[] mapStatSpecs = spec.findDescendantsOfType(MapStatisticSpecification.class);
		for (MapStatisticSpecification mapStatSpec : mapStatSpecs) {
			if (mapStatSpec.getParent().getId().equals(elementID.getId())) return true;
		}

		return false;
	}

	private void setResultsForElement() throws VisualizationException {
		// Each cell's key becomes the facet values of every item built from that cell's
		// sub-tables.
		Map<Cell, ElementSubTable[]> subTables = (element).getElementSubTables();
		List<Item> items = new LinkedList<Item>();
		for (Map.Entry<Cell, ElementSubTable[]> entry : subTables.entrySet()) {
			String[] cellKey = entry.getKey().getCellKey().toArray();
			ElementSubTable[] tables = entry.getValue();
			for (ElementSubTable table : tables)
				addTableEntries(items, table, cellKey);
		}

		int itemCount = items.size();
		if (itemCount == 0) {
			setErrorResults("NO DATA");
			return;
		}

		// Columns run facets, splitters, positions, shaders. positionIndex is the second position
		// column when there are at least two, else the first; one facet, one splitter and two
		// positions give columns 0..3 and positionIndex 3.
		int positionCount = isMapStatistic ? 0 : coordsCount;
		int variablesCount = facetCount + splitterCount + positionCount + shaderCount;
		String[] prefixes = new String[variablesCount];
		boolean areNamesWrapped = false;
		int positionIndex = facetCount + splitterCount + (positionCount > 1 ? 1 : 0);

		ElementSpecification elementSpec = (ElementSpecification)element.getIdentifier();
		StatisticSpecification[] stats = elementSpec.getStatistics();
		if (stats.length > 0) {
			// Only the last statistic names the position column. A summary that adds no dimension
			// wraps the label, as in mean(Sales); any other summary, and a density or distribution
			// statistic, replaces the label with its own name.
			StatisticSpecification topStat = stats[stats.length - 1];
			if (topStat instanceof SummaryStatisticSpecification) {
				SummaryType type = ((SummaryStatisticSpecification)topStat).getMethod();
				prefixes[positionIndex] = type.toString();
				// This flag also governs the splitter and shader prefixes below, and it stays
				// false unless the top statistic is a summary, so in every other case those
				// prefixes replace their labels outright.
				areNamesWrapped = !type.addsDimension();
			}
			else if (topStat instanceof DensityStatisticSpecification) prefixes[positionIndex] = "density";
			else if (topStat instanceof DistributionStatisticSpecification) prefixes[positionIndex] = "distribution";
		}
		
		names = new String[variablesCount];
		values = new Object[variablesCount][];
		for (int i = 0; i < names.length; i++) {
			VariableSpecification vspec;
			// Each branch maps i back to an index within its own group; splitters count
			// categorical aesthetics and shaders non-categorical ones, both walking from the last
			// aesthetic backwards.
			if (i < facetCount) {
				vspec = ActionHelper.getFacetVariableFromElement(elementSpec, i);
			}
			else if (i < facetCount+splitterCount) {
				vspec = getSplitterVariableFromElement(elementSpec, i-facetCount);
				SummaryStatisticSpecification agg = getAestheticSummaryFromElement(elementSpec, i-facetCount, Boolean.TRUE);
				if (agg != null)
					prefixes[i] = agg.getMethod().toString();
			}
			else if (i < facetCount+splitterCount+positionCount) {
				vspec = ActionHelper.getVariableFromElement(elementSpec, i-facetCount-splitterCount);
			}
			else {
				vspec = getShaderVariableFromElement(elementSpec, i-facetCount-splitterCount-positionCount);
				SummaryStatisticSpecification agg = getAestheticSummaryFromElement(elementSpec, i-facetCount-splitterCount-positionCount, Boolean.FALSE);
				if (agg != null)
					prefixes[i] = agg.getMethod().toString();
			}
			String name = ActionHelper.getLabel(vspec);
			// Unlabelled variables fall back to a 1-based name, so the third column becomes V3.
			names[i] = name == null ? "V"+(i+1) : name;
			if (prefixes[i] != null) {
				if (areNamesWrapped) {
					names[i] = prefixes[i] + "(" + names[i] + ")";
				} else {
					names[i] = prefixes[i];
				}
			}
			values[i] = new Object[itemCount];
		}
		int itemIndex = 0;
		// Values are written in the same group order as the columns. Each item must carry
		// facetCount facets, splitterCount splitters, positionCount coordinates and shaderCount
		// shaders, or values shift into the wrong column.
		for (Item item : items) {
			int valueIndex = 0;
			if (item.facets != null)
				for (String facet : item.facets)
					values[valueIndex++][itemIndex] = facet;
			if (item.splitters != null)
				for (String dodge : item.splitters)
					values[valueIndex++][itemIndex] = dodge;
			if (!isMapStatistic) {
				for (Object coord : item.coords)
					values[valueIndex++][itemIndex] = coord;
			}
			if (item.shaders != null)
				for (String shader : item.shaders)
					values[valueIndex++][itemIndex] = shader;
			itemIndex++;
		}
		
		// The last splitter column is the one turned into columns. With no facets, one splitter
		// and two positions, rows (x, Jan, 5) and (y, Jan, 7) become the single row (Jan, 5, 7),
		// headed by the first position's name, then x and y.
		if (splitterCount > 0 && shaderCount == 0 && positionCount > 1) {
			pivotFromRowsToColumns(facetCount+splitterCount-1, positionIndex);
		}
	}
	
	/**
	 * Walks the aesthetics last to first, counting only those whose categorical flag equals
	 * isCategorical, and returns the summary child of the one at aestheticIndex, or null when
	 * there are too few. An aesthetic with no variable counts as non-categorical here, so it is
	 * skipped for TRUE but counted for FALSE.
	 */
	public static SummaryStatisticSpecification getAestheticSummaryFromElement(ElementSpecification elementSpecs, int aestheticIndex, Boolean isCategorical) {
		List<AestheticSpecification> aestheticSpecs = Arrays.asList(elementSpecs.getAestheticSpecifications());
		Collections.reverse(aestheticSpecs);
		for (AestheticSpecification aestheticSpec : aestheticSpecs) {
			Boolean isCat = isCategoricalVariable(aestheticSpec, false);
			if (isCategorical.equals(isCat)) {
				if (aestheticIndex == 0) 
					return aestheticSpec.getSummaryChild();
				aestheticIndex--;
			}
		}
		return null;
	}

	/**
	 * Called once per sub-table; before building rows it overwrites the four counts with those of
	 * the sub-table's parent table.
	 */
	private void addTableEntries(List<Item> items, ElementSubTable subTable, String[] cellKey) throws VisualizationException {
		ElementTable parentTable = subTable.getParent();
		coordsCount = parentTable.getPositionCount();
		shaderCount = parentTable.getShaderCount();
		facetCount = parentTable.getFacetCount();
		splitterCount = parentTable.getSplitterCount();

		// Splitter values are fixed for the whole sub-table, so one array is built here and shared
		// by every item it produces.
		String[] splitters = new String[splitterCount];
		for (int i = 0; i < splitters.length; i++) {
			splitters[i] = subTable.getAestheticSplitString(subTable.getSplitterIndex(i));
		}
		// Resets the sub-table's aesthetic state before the per-row shader reads below.
		subTable.resetAesthetics();
		for (int index = 0; index < subTable.getRows().getLength(); index++) {
			Object[] coords = subTable.getCoordinates(index, true);
			String[] shaders = new String[shaderCount];
			for (int i = 0; i < shaders.length; i++) {
				shaders[i] = subTable.getAestheticString(subTable.getShaderIndex(i), index, null);
			}
			
			Item item = new Item(coords, cellKey, splitters, shaders, isMapStatistic);
			// Rows with a null splitter or facet, or with a null coordinate outside map
			// statistics, are dropped; null shaders are kept.
			if (item.isValid()) items.add(item);
		}
	}

	/**
	 * Sorted distinct dodge values become the new trailing columns, with null last if present, so
	 * dodges y, x and a null give [x, y, null]. The dodge and position columns are removed, so the
	 * column count becomes the old count minus two plus the number of dodge values.
	 */
	private void pivotFromRowsToColumns(int dodgeIndex, int positionIndex) {
		Set<String> set = new TreeSet<String>();
		boolean hasNullDodges = false;
		for (int i=0; i<values[dodgeIndex].length; i++) {
			Object obj = values[dodgeIndex][i];
			if (obj != null)
				set.add(obj.toString());
			else
				hasNullDodges = true;
		}
		String[] dodges;
		if (hasNullDodges) {
			dodges = set.toArray(new String[set.size()+1]);
			dodges[dodges.length-1] = null;
		} else {
			dodges = set.toArray(new String[set.size()]);
		}

		int variablesCount = values.length-2 + dodges.length;
		LinkedList<Object[]> pivot = createSortedRows(dodges, dodgeIndex, positionIndex, variablesCount);
		
		// Integer arithmetic: 10 rows give a limit of 6, so the pivot is kept only when the merged
		// rows are under 6.
		int minValues = 2 * values[0].length / 3; // number of new rows should be less than 2/3 of original for pivot to apply
		// remakeValues overwrites values, so the original is held here and restored when the merge
		// does not shrink the rows enough; names change only when the pivot is kept.
		Object[][] oldValues = values;
		remakeValues(pivot, variablesCount);
		if (pivot.size() < minValues) {
			remakeNames(dodges, dodgeIndex, positionIndex);
		} else {
			values = oldValues;
		}
	}

	/**
	 * Merges each run of adjacent rows whose kept columns match, copying their non-null dodge
	 * cells into the first row of the run, then transposes the rows into column-major form. It
	 * relies on sorted input so that equal rows sit together, and it reads values.length before
	 * replacing values.
	 */
	private void remakeValues(LinkedList<Object[]> pivot, int variablesCount) {
		Object[] lastRow = null;
		for (Iterator<Object[]> it = pivot.iterator(); it.hasNext();) {
			Object[] row = it.next();
			if (match(row, lastRow, values.length-2)) {
				for (int i=values.length-2; i<variablesCount; i++)
					if (row[i] != null)
						lastRow[i] = row[i];
				it.remove();
			} else {
				lastRow = row;
			}
		}
		Object[][] newValues = new Object[variablesCount][pivot.size()];
		int i = 0;
		for (Object[] row : pivot) {
			for (int j=0; j<row.length; j++) {
				newValues[j][i] = row[j];
			}
			i++;
		}
		values = newValues;
	}

	/**
	 * Maps each dodge value to its column; these columns start right after the kept columns.
	 */
	private LinkedList<Object[]> createSortedRows(String[] dodges, int dodgeIndex, int positionIndex, int variablesCount) {
		Map<String, Integer> indices = new HashMap<String, Integer>();
		for (int i=0; i<dodges.length; i++) {
			indices.put(dodges[i], values.length-2 + i);
		}
		
		LinkedList<Object[]> pivot = makeNewRows(dodgeIndex, positionIndex, indices, variablesCount);
		// The comparator's indices address the new row layout. With no facets, one splitter and
		// two positions, primary column 0 holds the first position value, and column 2, the second
		// dodge column, is skipped.
		Collections.sort(pivot, new RowComparator(dodgeIndex, positionIndex));
		return pivot;
	}

	/**
	 * Each original row yields one new row: its kept columns in order, plus its position value in
	 * the column of its dodge, with the other dodge columns left null.
	 */
	private LinkedList<Object[]> makeNewRows(int dodgeIndex, int positionIndex, Map<String, Integer> indices, int variablesCount) {
		LinkedList<Object[]> pivot = new LinkedList<Object[]>();
		
		for (int i=0; i<values[0].length; i++) {
			Object[] row = new Object[variablesCount];
			int index = 0;
			for (int j=0; j<values.length; j++) {
				if (j == dodgeIndex || j == positionIndex) continue;
				
				row[index++] = values[j][i];
			}
			
			pivot.add(row);
			
			String dodge = values[dodgeIndex][i].toString();
			int dodgePosition = indices.get(dodge);
			row[dodgePosition] = values[positionIndex][i];
		}
		return pivot;
	}
	
	/**
	 * Compares only the first variablesCount entries, the kept columns; a null row matches only
	 * another null.
	 */
	private boolean match(Object[] row1, Object[] row2, int variablesCount) {
		if (row1 == row2) return true;
		if (row1 == null || row2 == null) return false;
		
		for (int i=0; i<variablesCount; i++) {
			if (!equals(row1[i], row2[i])) return false;
		}
		return true;
	}
	
	private static boolean equals(Object obj1, Object obj2) {
		return (obj1 == obj2 || (obj1 != null && obj2 != null && obj1.equals(obj2)));
	}
	
	/**
	 * Kept names stay in order, followed by one name per dodge value; a null dodge gives a null
	 * name.
	 */
	private void remakeNames(String[] dodges, int dodgeIndex, int positionIndex) {
		String[] newNames = new String[names.length-2+dodges.length];
		int index = 0;
		for (int i = 0; i < names.length; i++) {
			if (i == dodgeIndex || i == positionIndex) continue;
			newNames[index++] = names[i];
		}
		for (String name : dodges)
			newNames[index++] = name;
		names = newNames;
	}
	
	/**
	 * A one-column, one-row table headed ERROR whose only value is the message.
	 */
	private void setErrorResults(String message) {
		names = new String[]{"ERROR"};
		values = new Object[][]{{message}};
	}

	/**
	 * In a mini chart, the first element under the parent of the first faceting specification wins
	 * if a graphic for it exists. Otherwise every element graphic is folded through getBetter, and
	 * null means there are none.
	 */
	private ElementGraphic getBestElementGraphic(VisualizationImplementation implementation) throws VisualizationException {
		ElementGraphic bestElement = null;
		
		if (isMiniChart(implementation.getSpecification())) {
			FacetingSpecification facetingSpec = implementation.getSpecification().findDescendantsOfType(FacetingSpecification.class)[0];
			ElementSpecification[] elementSpecs = facetingSpec.getParent().findDescendantsOfType(ElementSpecification.class);
			if (elementSpecs.length > 0) {
				ElementSpecification miniChartElementSpec = elementSpecs[0];
				for (ElementGraphic elemGfx : implementation.getTopGraphic().findDesendentsOfType(ElementGraphic.class)) {
					if (elemGfx.getIdentifier().equals(miniChartElementSpec))
						return elemGfx;
				}
			}
		}
		
		for (ElementGraphic elemGfx : implementation.getTopGraphic().findDesendentsOfType(ElementGraphic.class)) {
			if (bestElement == null) bestElement = elemGfx;
			else bestElement = getBetter(elemGfx, bestElement);
		}
		return bestElement;
	}

	/**
	 * A mini chart needs at least two graphs, a map statistic, and a first faceting specification
	 * with an attach child directly under it.
	 */
	private boolean isMiniChart(VisualizationSpecification visSpec) {
		GraphSpecification[] graphSpecs = visSpec.findDescendantsOfType(GraphSpecification.class);
		if (graphSpecs.length < 2) return false;
		MapStatisticSpecification[] mapSpecs = visSpec.findDescendantsOfType(MapStatisticSpecification.class);
		if (mapSpecs.length < 1) return false;
		FacetingSpecification[] facetingSpecs = visSpec.findDescendantsOfType(FacetingSpecification.class);
		if (facetingSpecs.length < 1) return false;

		for (Specification child : facetingSpecs[0].getChildren())
			if (child instanceof AttachSpecification)
				return true;

		return false;
	}

	/**
	 * Ranks other kinds above area, area above path, path above line and line above link. It is
	 * called with the candidate as option1 and the current best as option2. So between two links,
	 * lines, paths or areas the newer candidate wins, while between two graphics of any other kind
	 * the current best stays.
	 */
	private ElementGraphic getBetter(ElementGraphic option1, ElementGraphic option2) {
		if (option2 instanceof LinkGraphic) return option1;
		if (option1 instanceof LinkGraphic) return option2;
		if (option2 instanceof LineGraphic) return option1;
		if (option1 instanceof LineGraphic) return option2;
		if (option2 instanceof PathGraphic) return option1;
		if (option1 instanceof PathGraphic) return option2;
		if (option2 instanceof AreaGraphic) return option1;
		if (option1 instanceof AreaGraphic) return option2;
		return option2;
	}

	public String[] getNames() {
		return names;
	}

	public Object[][] getValues() {
		return values;
	}
	
	/**
	 * Walks the aesthetics last to first and returns the variable of the splitterIndex-th
	 * categorical one; aesthetics with no variable are never counted, and null means there are too
	 * few.
	 */
	public static VariableSpecification getSplitterVariableFromElement(ElementSpecification elementSpecs, int splitterIndex) {
		List<AestheticSpecification> aestheticSpecs = Arrays.asList(elementSpecs.getAestheticSpecifications());
		Collections.reverse(aestheticSpecs);
		for (AestheticSpecification aestheticSpec : aestheticSpecs) {
			if (isCategoricalVariable(aestheticSpec, false)) {
				if (splitterIndex == 0)
					return aestheticSpec.getVariable();
				splitterIndex--;
			}
		}
		return null;
	}

	/**
	 * Returns defaultValue when the aesthetic has no variable, so each caller decides which side
	 * an empty aesthetic falls on.
	 */
	private static Boolean isCategoricalVariable(AestheticSpecification aestheticSpec, boolean defaultValue) {
		return (aestheticSpec.getVariable() == null ? defaultValue : aestheticSpec.getVariable().getCategorical());
	}

	/**
	 * Counterpart of the splitter lookup for non-categorical aesthetics; here an aesthetic with no
	 * variable is treated as categorical and so is never counted.
	 */
	public static VariableSpecification getShaderVariableFromElement(ElementSpecification elementSpecs, int scaleIndex) {
		List<AestheticSpecification> aestheticSpecs = Arrays.asList(elementSpecs.getAestheticSpecifications());
		Collections.reverse(aestheticSpecs);
		for (AestheticSpecification aestheticSpec : aestheticSpecs) {
			if (!isCategoricalVariable(aestheticSpec, true)) {
				if (scaleIndex == 0)
					return aestheticSpec.getVariable();
				scaleIndex--;
			}
		}
		return null;
	}

	
	/**
	 * One table row before layout: facets come from the cell key, splitters from the sub-table,
	 * and coordinates and shaders from the row itself.
	 */
	private final static class Item implements Comparable {
		private final Object[] coords;
		private final String[] facets;
		private final String[] splitters;
		private final String[] shaders;
		private final boolean isMapElement;
		
		public Item(Object[] coords, String[] facets, String[] splitters, String[] shaders, boolean isMapElement) {
			this.coords = coords;
			this.facets = facets;
			this.splitters = splitters;
			this.shaders = shaders;
			this.isMapElement = isMapElement;
		}

		@Override public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			Item item = (Item)o;

			// NB the arrays might have null values in them
			if (!Arrays.equals(splitters, item.splitters)) return false;
			if (!Arrays.equals(shaders, item.shaders)) return false;
			if (!Arrays.equals(facets, item.facets)) return false;
			
			// Coordinates are compared entry by entry with null-aware equality.
			if (coords.length != item.coords.length) return false;
			for (int i=0; i<coords.length; i++) {
				if (!ContentsAsTable.equals(item.coords[i], coords[i])) return false;
			}

			return true;
		}

		@Override public int hashCode() {
			int result = Arrays.hashCode(coords);
			result = 31 * result + (facets != null ? Arrays.hashCode(facets) : 0);
			result = 31 * result + (splitters != null ? Arrays.hashCode(splitters) : 0);
			result = 31 * result + (shaders != null ? Arrays.hashCode(shaders) : 0);
			return result;
		}

		/**
		 * Orders by facets, then splitters, then coordinates, then shaders, skipping a group whose
		 * own array is null; nulls sort first within each group.
		 */
		public int compareTo(Object o) {
			Item that = (Item)o;
			
			int result = 0;
			
			if (facets != null) result = compareValue(facets, that.facets);
			if (result != 0) return result;
			
			if (splitters != null) result = compareValue(splitters, that.splitters);
			if (result != 0) return result;
			
			result = compareValue(coords, that.coords);
			if (result != 0) return result;
			
			if (shaders != null) result = compareValue(shaders, that.shaders);
			
			return result;
		}
		
		private int compareValue(Object[] values1, Object[] values2) {
			if (values1 == values2)
				return 0;
			if (values1 == null)
				return -1;
			if (values2 == null)
				return 1;
			
			// Loops over the second array's length, so values1 must be at least as long.
			for (int i = 0; i < values2.length; i++) {
				int diff = compareObjects(values1[i], values2[i]);
				if (diff != 0)
					return diff;
			}
			return 0;
		}

		private int compareObjects(Object obj1, Object obj2) {
			if (obj1 == obj2) return 0;
			if (obj1 == null) return -1;
			if (obj2 == null) return 1;
			// Non-null values must be mutually Comparable, or this cast throws ClassCastException.
			return ((Comparable)obj1).compareTo(obj2);
		}

		/**
		 * Shaders may be null; null coordinates are allowed only for map elements.
		 */
		public boolean isValid() {
			if (!isMapElement) {
				for (Object coord : coords)
					if (coord == null)
						return false;
			}
			
			for (String splitter : splitters)
				if (splitter == null)
					return false;
			for (String facet : facets)
				if (facet == null)
					return false;
			return true;
		}
	}
	
	/**
	 * Sorts pivot rows by the primary column first, then by every other column except the ignored
	 * one, with nulls first.
	 */
	private final static class RowComparator implements Comparator<Object[]> {
		private final int primary;
		private final int ignore;

		public RowComparator(int primaryColumn, int ignoredColumn) {
			primary = primaryColumn;
			ignore = ignoredColumn;
		}

		public int compare(Object[] row1, Object[] row2) {
			int result = compareObjects(row1[primary], row2[primary]);
			if (result != 0) return result;
			
			for (int i=0; i<row2.length; i++) {
				if (i == ignore) continue;
				if (i == primary) continue;
				
				int diff = compareObjects(row1[i], row2[i]);
				if (diff != 0) return diff;
			}
			return 0;
		}
		
		private int compareObjects(Object obj1, Object obj2) {
			if (obj1 == obj2)
				return 0;
			if (obj1 == null)
				return -1;
			if (obj2 == null)
				return 1;
			
			return ((Comparable)obj1).compareTo(obj2);
		}
	}
}
