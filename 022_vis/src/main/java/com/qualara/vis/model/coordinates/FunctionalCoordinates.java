/*
 * Builds a transform from two user formulas, one each for the new x and the new y. The constructor
 * parses both formulas once. The transform then runs them on each point, reading the point's old x
 * and y and writing back the results. A blank formula keeps its coordinate as it is, and a formula
 * that fails when run gives NaN. The transform has no inverse.
 */
package com.qualara.vis.model.coordinates;

import com.qualara.parser.ExecException;
import com.qualara.parser.Executer;
import com.qualara.parser.Parser;
import com.qualara.parser.Syntax;
import com.qualara.parser.SyntaxDefault;
import com.qualara.parser.SyntaxException;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.specification.coordinate.FunctionalTransformSpecification;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.Dimension2D;
import java.util.Locale;

/**
 * Coordinates given by formulas: the new x and y are expressions of x and y (both 0..1), read by
 * the engine's expression parser, e.g. x = "x", y = "y * y". A missing formula keeps its value.
 */
class FunctionalCoordinates extends Coordinates {

    /**
     * Slot 0 receives the formula's result and slots 1 and 2 hold x and y, so the order must match
     * the values array in transformArray.
     */
    private static final String[] NAMES = { "result", "x", "y" };

    private final Syntax syntax;

    private final Executer xFunction;

    private final Executer yFunction;

    FunctionalCoordinates(Coordinates c, FunctionalTransformSpecification spec) throws BadParameterException {
        super(c);
        syntax = new SyntaxDefault();
        syntax.setLocale(Locale.US);
        syntax.setVariableNames(NAMES);
        // A null from parse marks a formula to skip, which evaluate treats as keeping the point's
        // own coordinate.
        xFunction = parse(spec.getXFunction());
        yFunction = parse(spec.getYFunction());
    }

    private Executer parse(String expression) throws BadParameterException {
        if (expression == null || expression.trim().length() == 0) {
            return null;
        }
        try {
            // The formula is wrapped as an assignment to result. The 0*x term adds nothing to a
            // finite x, but a NaN x makes the result NaN.
            return new Executer(Parser.getInstance(syntax).run("result = 0*x + " + expression), syntax);
        } catch (SyntaxException e) {
            // A syntax error becomes a parameter error, so a bad formula fails when the
            // coordinates are built rather than when points are drawn.
            throw new BadParameterException("function", expression, "functionalTransform", e);
        }
    }

    @Override
    protected Transform getBaseTransform(Dimension2D panelDimension, Range xRange, Range yRange) {
        return new Transform() {
            public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
                Object[] values = new Object[3];
                for (int i = 0; i < in.length(); i++) {
                    values[1] = Double.valueOf(in.get(0, i));
                    values[2] = Double.valueOf(in.get(1, i));
                    // Both formulas are evaluated before either coordinate is written, so the y
                    // formula sees the old x. For example, x = "y" and y = "x" swap the two
                    // coordinates.
                    float x = (float) evaluate(xFunction, values, 1);
                    float y = (float) evaluate(yFunction, values, 2);
                    in.set(0, i, x);
                    in.set(1, i, y);
                }
                return in;
            }

            public PointArray inverseTransform(PointArray out) {
                throw new UnsupportedOperationException("A functional transform has no inverse");
            }

            public boolean canClip() {
                return false;
            }
        };
    }

    /**
     * The kept index (1 for x, 2 for y) selects the value that is returned unchanged when there is
     * no formula.
     */
    private static double evaluate(Executer function, Object[] values, int kept) {
        if (function == null) {
            return ((Double) values[kept]).doubleValue();
        }
        try {
            Object result = function.run(values)[0];
            // A result that is not a Number, or a failure while running, gives NaN instead of an
            // exception.
            return result instanceof Number ? ((Number) result).doubleValue() : Double.NaN;
        } catch (ExecException e) {
            return Double.NaN;
        }
    }
}
