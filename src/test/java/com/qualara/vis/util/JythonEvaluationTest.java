package com.qualara.vis.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** A derived variable in the "python" language: the formula evaluated row by row, a missing number bound to None. */
public class JythonEvaluationTest {

    @Test
    public void aPythonFormulaIsEvaluatedForEachRow() throws Exception {
        JythonEvaluation evaluation = new JythonEvaluation();
        // The NaN reaches the formula as None, and a None result comes back as null.
        evaluation.setData("sales", new double[] {1, 2.5, Double.NaN});
        evaluation.setData("region", new String[] {"north", "south", "east"});
        assertArrayEquals(new Object[] {2.0, 5.0, null}, evaluation.evaluate("sales * 2 if sales is not None else None"));
        // String columns are bound as Python strings: "east" gives "E" plus its length 4.
        assertArrayEquals(new Object[] {"N5", "S5", "E4"}, evaluation.evaluate("region[0].upper() + str(len(region))"));
    }
}
