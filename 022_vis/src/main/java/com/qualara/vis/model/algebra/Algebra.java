/*
 * Parses and evaluates the expression in one pass by recursive descent over a cursor shared by the
 * parsing methods. blend calls product, product calls nest, nest calls primary, and primary calls
 * blend again inside parentheses, so the depth of calls gives the precedence. Names are looked up
 * in the map, "1" gives a new unity table, and the operators join tables through VarSet's cross,
 * dot and nest or the row-stacking blend here. makeVarset builds a new instance for each
 * expression because the cursor is never reset.
 */
package com.qualara.vis.model.algebra;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.algebra.domain.Domain;
import com.qualara.vis.util.IntList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Evaluates an expression of the graph algebra over the tables of its variables: names of
 * variables, "1" (unity), parentheses and the operators nest (/), cross (*), dot (.) and blend
 * (+), in falling order of precedence.
 */
public final class Algebra {

    private final String expression;

    private final Map<String, VarSet> varsets;

    private final Purpose purpose;

    /**
     * Index of the next unread character; each parsing method moves it past what it consumes.
     */
    private int at;

    private Algebra(String expression, Map<String, VarSet> varsets, Purpose purpose) {
        this.expression = expression;
        this.varsets = varsets;
        this.purpose = purpose;
    }

    /**
     * @param expression the expression
     * @param varsets the table of each variable, by its id
     * @param purpose what unity dimensions are for
     * @throws VisualizationException when the expression is malformed or names an unknown variable
     */
    public static VarSet makeVarset(String expression, Map<String, VarSet> varsets, Purpose purpose)
            throws VisualizationException {
        Algebra algebra = new Algebra(expression, varsets, purpose);
        VarSet result = algebra.blend();
        // Parsing stops at the first character no rule accepts: for "a)b", primary reads "a" and
        // stops at ')', leaving the cursor at 1 of 3, so the leftover text raises an error instead
        // of being dropped.
        if (algebra.at != expression.length()) {
            throw new BadParameterException("expression", expression);
        }
        return result;
    }

    private char peek() {
        // Past the end it returns 0, which matches no operator, so every loop stops there.
        return at < expression.length() ? expression.charAt(at) : 0;
    }

    private VarSet blend() throws VisualizationException {
        VarSet result = product();
        while (peek() == '+') {
            at++;
            // Operands are taken left to right, so "a+b+c" becomes blend(blend(a, b), c).
            result = blend(result, product());
        }
        return result;
    }

    private VarSet product() throws VisualizationException {
        VarSet result = nest();
        while (peek() == '*' || peek() == '.') {
            // The operator is read and skipped before the right operand is parsed.
            char op = expression.charAt(at++);
            VarSet right = nest();
            result = op == '*' ? result.cross(right) : result.dot(right);
        }
        return result;
    }

    private VarSet nest() throws VisualizationException {
        VarSet result = primary();
        while (peek() == '/') {
            at++;
            result = result.nest(primary());
        }
        return result;
    }

    private VarSet primary() throws VisualizationException {
        if (peek() == '(') {
            at++;
            VarSet result = blend();
            if (peek() != ')') {
                throw new BadParameterException("expression", expression);
            }
            at++;
            return result;
        }
        int start = at;
        // A name runs up to the next operator or parenthesis; spaces are kept here and trimmed
        // below, so "a * b" reads "a".
        while (at < expression.length() && "()*./+".indexOf(expression.charAt(at)) < 0) {
            at++;
        }
        String name = expression.substring(start, at).trim();
        if ("1".equals(name)) {
            // Each "1" gets a new unity table whose dimension carries the purpose of this call.
            return new UnityVarSet(purpose, Locale.getDefault());
        }
        VarSet varset = varsets.get(name);
        if (varset == null) {
            throw new BadParameterException("variable", name, "expression");
        }
        return varset;
    }

    /** @return the rows of b after those of a, dimension by dimension */
    private VarSet blend(VarSet a, VarSet b) throws VisualizationException {
        // Rows can be stacked only when both tables have as many dimensions and have cases; unity
        // has no cases, so "a+1" is rejected.
        if (a.degree() != b.degree() || a.getCases() == null || b.getCases() == null) {
            throw new BadParameterException("expression", expression);
        }
        DataArray[] data = new DataArray[a.degree()];
        for (int i = 0; i < data.length; i++) {
            data[i] = a.getData(i).append(b.getData(i));
        }
        // Records the length of each blended part: a table with recorded parts adds those, any
        // other adds its row count, so "(a+b)+c" with 3, 2 and 4 rows gives 3, 2, 4.
        IntList components = new IntList();
        addComponents(components, a);
        addComponents(components, b);
        // The dimension descriptions and source are taken from a alone.
        List<DimensionData> dims = new ArrayList<DimensionData>(a.getInfo().getDimensionData());
        TableInfo info = new TableInfo(dims, components, a.getInfo().getSourceInfo());
        return new VarSet(data, Domain.union(a.getDomain(), b.getDomain()), a.getCases().append(b.getCases()), info);
    }

    private static void addComponents(IntList target, VarSet v) {
        IntList own = v.getInfo().getBlendComponents();
        if (own.size() == 0) {
            target.add(v.getLength());
        } else {
            for (int i = 0; i < own.size(); i++) {
                target.add(own.get(i));
            }
        }
    }
}
