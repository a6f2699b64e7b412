/*
 * Parses assignments of the form "result = expression" with SyntaxDefault and runs them with
 * Executer. The eval helper sets a US locale, a base date and the variable names. It places the
 * given values after the first slot of the input array and returns the first slot of the output,
 * where the assignment stores its result. The tests cover precedence, functions, comparisons on
 * text, functions added to the syntax, and which errors come at parse time and which at run time.
 */
package com.qualara.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.Test;

/**
 * The expression rules behind derived variables, function guides and conditional facet styles.
 */
public class ParserTest {

    private static Object eval(String[] names, String expression, Object... values) throws Exception {
        Syntax syntax = new SyntaxDefault();
        syntax.setLocale(Locale.US);
        syntax.setBaseDate("1970-01-01T00:00:00.000");
        syntax.setVariableNames(names);
        // names[0] is the target, so it is written before "=" and its input slot stays empty.
        ParseTree tree = Parser.getInstance(syntax).run(names[0] + " = " + expression);
        Object[] in = new Object[names.length];
        // The values shift by one place: values[0] goes to in[1], the slot of names[1], and in[0]
        // stays null.
        System.arraycopy(values, 0, in, 1, values.length);
        return new Executer(tree, syntax).run(in)[0];
    }

    @Test
    public void arithmeticFollowsPrecedenceAndFunctions() throws Exception {
        String[] names = {"result", "x", "y"};
        // Unary minus binds more loosely than ^, so -2^2 is -(2^2) = -4.
        assertEquals(-4.0, (Double) eval(names, "-2^2"), 1e-12);
        assertEquals(14.0, (Double) eval(names, "2 + 3 * 4"), 1e-12);
        // ** groups to the right, so the result is 2 ** (3 ** 2) = 2^9 = 512, not 8^2 = 64.
        assertEquals(512.0, (Double) eval(names, "2 ** 3 ** 2"), 1e-12);
        assertEquals(5.0, (Double) eval(names, "0*x + sqrt(x*x + y*y)", 3.0, 4.0), 1e-12);
        // mod takes the sign of the divisor here: mod(-3, 2) gives 1, not -1.
        assertEquals(1.0, (Double) eval(names, "mod(-3, 2)"), 1e-12);
        // A NaN input carries through the addition.
        assertTrue(Double.isNaN((Double) eval(names, "x + 1", Double.NaN)));
    }

    @Test
    public void comparisonsAndLogicOnFacetLabels() throws Exception {
        String[] names = {"result", "facet1", "facet2"};
        // facet2 "10" compares as the number 10, since the text "10" would sort before "2"; &
        // works as and.
        assertEquals(Boolean.TRUE, eval(names, "facet1 = 'Male' & facet2 >= 2", "Male", "10"));
        // Double and single quotes both mark text; facet1 is "Female", so the and is false.
        assertEquals(Boolean.FALSE, eval(names, "facet1 = \"Male\" and not facet2 <> 10", "Female", "10"));
        // The | works as or; facet2 "2" < 3 holds, so the whole is true.
        assertEquals(Boolean.TRUE, eval(names, "facet1 ~= 'a' | facet2 < 3", "a", "2"));
        // With two texts that are not numbers, + joins them.
        assertEquals("ab", eval(names, "facet1 + facet2", "a", "b"));
    }

    @Test
    public void addedFunctionsReceiveDoubles() throws Exception {
        Syntax syntax = new SyntaxDefault();
        syntax.addFunction("twice", new Function(1, 1) {
            public Object compute(Object[] parms, Data dataHandler, Syntax sx) {
                // The cast relies on arguments reaching an added function as Double; 2 * 3.0 + 1
                // gives 7.
                return 2 * (Double) parms[0];
            }
        });
        syntax.setVariableNames(new String[] {"r", "v"});
        // The function is added as "twice" and called as TWICE, so names match whatever their
        // case.
        ParseTree tree = Parser.getInstance(syntax).run("r = TWICE(v) + 1");
        assertEquals(7.0, (Double) new Executer(tree, syntax).run(new Object[] {null, 3.0})[0], 1e-12);
    }

    @Test
    public void errors() throws Exception {
        String[] names = {"result", "facet1"};
        // The bad inputs are: facet2, which is not among the names; an unknown function; sqrt with
        // two arguments; an unclosed bracket; a missing operand; and an unclosed quote.
        for (String bad : new String[] {"facet2 = 1", "nofunc(1)", "sqrt(1, 2)", "(1 + 2", "1 +", "'open"}) {
            try {
                eval(names, bad, "x");
                fail(bad);
            } catch (SyntaxException expected) {
                // unknown names, wrong argument counts and bad syntax are refused when parsing
            }
        }
        try {
            eval(names, "facet1 * 2", "abc");
            fail();
        } catch (ExecException expected) {
            // text that is no number cannot be used in arithmetic
        }
        try {
            new SyntaxDefault().setBaseDate("yesterday");
            fail();
        } catch (ExecException expected) {
            // the base date must be a date
        }
    }
}
