package com.qualara.vis.util;

import com.qualara.vis.exception.VisualizationException;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * Evaluates a Python expression once for each row of a set of named columns, through the "python" script engine
 * (Jython) found on the class path. In each evaluation every column name is bound to the column's value in that
 * row: a string for a categorical column, a number for the others (missing numbers are bound to None).
 */
public final class JythonEvaluation {

    /** the columns by name, each a String[] or a double[] */
    private final Map<String, Object> data = new LinkedHashMap<String, Object>();

    /** the number of rows; negative while it is taken from the longest column */
    private int length = -1;

    public void setLength(int length) {
        this.length = length;
    }

    public void setData(String name, String[] values) {
        data.put(name, values);
    }

    public void setData(String name, double[] values) {
        data.put(name, values);
    }

    /**
     * @param formula the Python expression
     * @return the value of the expression for each row; null where Python gave None
     * @throws VisualizationException when there is no Python engine or the expression fails
     */
    public Object[] evaluate(String formula) throws VisualizationException {
        // The engine is looked up on every call; none is kept between evaluations.
        final ScriptEngine engine = new ScriptEngineManager().getEngineByName("python");
        if (engine == null) {
            throw new VisualizationException("No Python script engine (Jython) is available to evaluate: " + formula);
        }
        // With no columns and no length set there are no rows, and an empty array comes back
        // without any evaluation.
        final Object[] result = new Object[rowCount()];
        try {
            for (int row = 0; row < result.length; row++) {
                // Fresh bindings for each row, so nothing bound for one row carries into the next.
                final Bindings bindings = engine.createBindings();
                for (Map.Entry<String, Object> column : data.entrySet()) {
                    bindings.put(column.getKey(), valueAt(column.getValue(), row));
                }
                // Rows are evaluated one by one; the first failing row ends the whole evaluation
                // and no partial result is returned.
                result[row] = engine.eval(formula, bindings);
            }
        } catch (ScriptException e) {
            throw new VisualizationException("Python expression failed: " + formula, e);
        }
        return result;
    }

    private int rowCount() {
        if (length >= 0) {
            return length;
        }
        int rows = 0;
        for (Object column : data.values()) {
            // Any column that is not a String[] is taken as a double[]. The setData methods store
            // only these two kinds.
            rows = Math.max(rows, (column instanceof String[]) ? ((String[]) column).length : ((double[]) column).length);
        }
        return rows;
    }

    private static Object valueAt(Object column, int row) {
        if (column instanceof String[]) {
            final String[] strings = (String[]) column;
            // A column shorter than the row count gives null for the rows past its end.
            return row < strings.length ? strings[row] : null;
        }
        final double[] values = (double[]) column;
        // NaN and rows past the end are both bound as null.
        return (row < values.length && !Double.isNaN(values[row])) ? Double.valueOf(values[row]) : null;
    }
}
