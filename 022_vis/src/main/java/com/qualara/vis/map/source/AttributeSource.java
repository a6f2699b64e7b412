package com.qualara.vis.map.source;

import com.qualara.vis.Row;
import com.qualara.vis.exception.DataNotNumericException;
import com.qualara.vis.exception.UnknownColumnException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.data.source.AbstractInformativeSource;
import com.qualara.vis.util.StringUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The attributes of the features of a map as a user source: one row per
 * feature, one variable per attribute, the map key first. The wizard's
 * preview joins it to the map by the map key.
 */
public class AttributeSource extends AbstractInformativeSource {

	private final String[] variables;
	private final String[][] columns;

	/**
	 * @param id the source id, used as its name too
	 * @param mapKey the attribute naming the features
	 * @param attributes the values of each attribute, one per feature, by attribute name
	 */
	public AttributeSource(String id, String mapKey, Map<String, String[]> attributes) {
		super(id);
		List<String> names = new ArrayList<String>(attributes.keySet());
		// The map key, when present, becomes the first variable; the rest keep the map's key
		// order.
		if (names.remove(mapKey)) {
			names.add(0, mapKey);
		}
		variables = names.toArray(new String[names.size()]);
		columns = new String[variables.length][];
		for (int i = 0; i < variables.length; i++) {
			// The arrays are used as given, one value per feature.
			columns[i] = attributes.get(variables[i]);
		}
	}

	public String getName() {
		return getID();
	}

	public String[] getVariables() {
		// A copy, so callers cannot reorder the variables the columns are matched by.
		return variables.clone();
	}

	public int size() {
		// The row count comes from the first column, so all columns must be the same length; no
		// attributes means no rows.
		return columns.length == 0 ? 0 : columns[0].length;
	}

	public Iterator<? extends Row> iterator(Collection<String> variables) {
		return new Iterator<Row>() {
			private int next;

			public boolean hasNext() {
				return next < size();
			}

			public Row next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				return new AttributeRow(next++);
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	/** The values are the map's own; there is nothing to free. */
	public void freeContents() {
	}

	private int column(String variable) throws VisualizationException {
		for (int i = 0; i < variables.length; i++) {
			if (variables[i].equals(variable)) {
				return i;
			}
		}
		// Names are matched exactly, case included.
		throw new UnknownColumnException(variable, getID());
	}

	private class AttributeRow implements Row {

		private final int row;

		AttributeRow(int row) {
			this.row = row;
		}

		public String getString(String column) throws VisualizationException {
			String value = columns[column(column)][row];
			// Blank values read as missing; others lose surrounding spaces.
			return value == null || value.trim().length() == 0 ? null : value.trim();
		}

		public double getDouble(String column) throws VisualizationException {
			String value = getString(column);
			try {
				// A missing value reads as NaN, not as an error.
				return value == null ? Double.NaN : StringUtilities.parseDouble(value);
			} catch (NumberFormatException e) {
				throw new DataNotNumericException(column, e);
			}
		}
	}
}
