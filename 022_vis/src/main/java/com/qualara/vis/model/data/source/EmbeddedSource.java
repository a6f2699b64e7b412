/*
 * Serves rows from column arrays held in memory. The constructors copy the name and column arrays,
 * build a name-to-position index and take the row count from the first column. The iterator hands
 * out light row views, which look up the column by name on each read and convert between the three
 * array types on demand. Labels and multiple-response components are set only by the specification
 * constructor.
 */
package com.qualara.vis.model.data.source;

import com.qualara.vis.Row;
import com.qualara.vis.exception.DataNotNumericException;
import com.qualara.vis.exception.UnknownColumnException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.data.EmbeddedMultipleResponseInfoSpecification;
import com.qualara.vis.specification.data.EmbeddedSourceSpecification;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A source whose data are held in memory: one array per variable, a String[] (null is missing),
 * a double[] (NaN is missing) or an int[]. The data come from the specification (data embedded in
 * the VizML) or from another source read into memory.
 */
public class EmbeddedSource extends AbstractInformativeSource {

    private final String[] names;

    private final Object[] columns;

    private final Map<String, Integer> index = new HashMap<String, Integer>();

    private final int size;

    private String[] variableLabels;

    private String[] columnLabels;

    private String[][] multipleResponseComponents;

    EmbeddedSource(EmbeddedSourceSpecification spec) {
        // Null names or null data become empty arrays, which gives a source with no variables and
        // zero rows.
        this(spec.getId(), spec.getNames() == null ? new String[0] : spec.getNames(),
                spec.getData() == null ? new Object[0] : spec.getData());
        variableLabels = spec.getVariableLabels();
        columnLabels = spec.getLabelColumns();
        EmbeddedMultipleResponseInfoSpecification[] sets = spec.getMultipleResponseInfo();
        if (sets != null && sets.length > 0) {
            // There is one slot per variable, filled at the target's position. Sets whose target
            // is not a variable are skipped, and the other slots stay null.
            multipleResponseComponents = new String[names.length][];
            for (EmbeddedMultipleResponseInfoSpecification set : sets) {
                Integer target = index.get(set.getTarget());
                if (target != null) {
                    multipleResponseComponents[target] = set.getComponents();
                }
            }
        }
    }

    /**
     * @param names the variables
     * @param columns the values of each variable: String[], double[] or int[], all of one length
     */
    EmbeddedSource(String id, String[] names, Object[] columns) {
        super(id);
        // Only the outer arrays are cloned; the column arrays inside them are shared with the
        // caller.
        this.names = names.clone();
        this.columns = columns.clone();
        for (int i = 0; i < names.length; i++) {
            // A repeated name maps to its last position, because later puts replace earlier ones.
            index.put(names[i], i);
        }
        // The first column's length is used as the row count for all columns. With no columns the
        // source has zero rows.
        size = columns.length == 0 ? 0 : length(columns[0]);
    }

    /**
     * Any column that is not a double[] or int[] is cast to String[], which throws
     * ClassCastException for any other type.
     */
    private static int length(Object column) {
        if (column instanceof double[]) {
            return ((double[]) column).length;
        }
        if (column instanceof int[]) {
            return ((int[]) column).length;
        }
        return ((String[]) column).length;
    }

    public String getName() {
        return getID();
    }

    public String[] getVariables() {
        return names.clone();
    }

    public String[] getVariableLabels() {
        return variableLabels;
    }

    public String[] getColumnLabels() {
        return columnLabels;
    }

    public String[][] getMultipleResponseComponents() {
        return multipleResponseComponents;
    }

    public int size() {
        return size;
    }

    /**
     * There is nothing to release here, so the arrays stay in place for later iterators.
     */
    public void freeContents() {
    }

    /**
     * @param variables the variables that will be read (all when null); a wrapping source (brushing) adds
     * columns of its own, so an unknown one is an error only when its value is read
     */
    public Iterator<Row> iterator(Collection<String> variables) throws VisualizationException {
        // The requested variables limit nothing here; each row reads whatever column is asked for.
        return new Iterator<Row>() {
            private int row;

            public boolean hasNext() {
                return row < size;
            }

            public Row next() {
                if (row >= size) {
                    throw new NoSuchElementException();
                }
                // The row index is taken before the increment, so the rows handed out run from 0
                // to size - 1.
                return new EmbeddedRow(row++);
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    private Object column(String name) throws UnknownColumnException {
        Integer at = index.get(name);
        if (at == null) {
            throw new UnknownColumnException(name, getID());
        }
        return columns[at];
    }

    private final class EmbeddedRow implements Row {

        private final int row;

        EmbeddedRow(int row) {
            this.row = row;
        }

        /**
         * int values are widened to double. Text is trimmed; null or blank text gives NaN, and
         * unparsable text throws DataNotNumericException. For example, " 2.5 " gives 2.5 and "abc"
         * fails.
         */
        public double getDouble(String name) throws VisualizationException {
            Object column = column(name);
            if (column instanceof double[]) {
                return ((double[]) column)[row];
            }
            if (column instanceof int[]) {
                return ((int[]) column)[row];
            }
            String value = ((String[]) column)[row];
            if (value == null || value.trim().length() == 0) {
                return Double.NaN;
            }
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                throw new DataNotNumericException(name, e);
            }
        }

        public String getString(String name) throws VisualizationException {
            Object column = column(name);
            if (column instanceof double[]) {
                double value = ((double[]) column)[row];
                if (Double.isNaN(value)) {
                    return null;
                }
                // Whole numbers below 1e15 in magnitude print without a fraction so they match
                // integer text: 3.0 gives "3", 2.5 gives "2.5", and 1e16 gives "1.0E16".
                return value == Math.rint(value) && Math.abs(value) < 1e15 ? Long.toString((long) value) : Double.toString(value);
            }
            if (column instanceof int[]) {
                return Integer.toString(((int[]) column)[row]);
            }
            return ((String[]) column)[row];
        }
    }
}
