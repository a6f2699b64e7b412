package com.qualara.vis.util;

import com.qualara.parser.ExecException;
import com.qualara.parser.Executer;
import com.qualara.parser.ParseTree;
import com.qualara.parser.Parser;
import com.qualara.parser.Syntax;
import com.qualara.parser.SyntaxDefault;
import com.qualara.parser.SyntaxException;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Evaluates the formula of a derived variable row by row over named data columns, with the
 * engine's expression parser. The formula is an expression of the column names ("a * 2 + b"),
 * or an assignment "name = expression". Numeric columns give Doubles (NaN for missing), category
 * columns give Strings.
 */
public class JythonEvaluation {

    /** The variable the value of a plain expression is assigned to. */
    private static final String RESULT = "__result";

    private final Map<String, Object> columns = new LinkedHashMap<String, Object>();

    private int length = -1;

    /** Sets the number of rows; without it the length of the first column is used. */
    public void setLength(int length) {
        this.length = length;
    }

    public void setData(String name, double[] values) {
        columns.put(name, values);
    }

    public void setData(String name, String[] values) {
        columns.put(name, values);
    }

    /**
     * @return the value of the formula for each row: Double, String or Boolean (null where the
     *         formula gives nothing)
     * @throws VisualizationException when the formula cannot be read or evaluated
     */
    public Object[] evaluate(String formula) throws VisualizationException {
        String[] names = new String[columns.size() + 1];
        names[0] = RESULT;
        int k = 1;
        for (String name : columns.keySet()) {
            names[k++] = name;
        }
        Syntax syntax = new SyntaxDefault();
        syntax.setLocale(Locale.US);
        syntax.setVariableNames(names);
        String text = formula.trim();
        int equals = text.indexOf('=');
        boolean assignment = equals > 0 && columns.containsKey(text.substring(0, equals).trim())
                && text.charAt(equals + 1) != '=';
        if (!assignment) {
            text = RESULT + " = " + text;
        }
        ParseTree tree;
        try {
            tree = Parser.getInstance(syntax).run(text);
        } catch (SyntaxException e) {
            throw new BadParameterException("formula", formula, "derivedVariable", e);
        }
        int target = 0;
        if (assignment) {
            String name = text.substring(0, equals).trim();
            for (int i = 1; i < names.length; i++) {
                if (names[i].equals(name)) {
                    target = i;
                }
            }
        }
        Executer executer = new Executer(tree, syntax);
        int n = rowCount();
        Object[] result = new Object[n];
        Object[] row = new Object[names.length];
        try {
            for (int i = 0; i < n; i++) {
                k = 1;
                for (Object column : columns.values()) {
                    row[k++] = valueAt(column, i);
                }
                row[0] = null;
                result[i] = executer.run(row)[target];
            }
        } catch (ExecException e) {
            throw new BadParameterException("formula", formula, "derivedVariable", e);
        }
        return result;
    }

    private int rowCount() {
        if (length >= 0) {
            return length;
        }
        for (Object column : columns.values()) {
            return column instanceof double[] ? ((double[]) column).length : ((String[]) column).length;
        }
        return 0;
    }

    private static Object valueAt(Object column, int row) {
        if (column instanceof double[]) {
            double[] values = (double[]) column;
            return row < values.length ? Double.valueOf(values[row]) : Double.valueOf(Double.NaN);
        }
        String[] values = (String[]) column;
        return row < values.length ? values[row] : null;
    }
}
