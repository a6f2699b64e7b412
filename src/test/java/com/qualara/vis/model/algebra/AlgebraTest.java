/*
 * Checks that Algebra.makeVarset turns an expression over named VarSets into one combined set.
 * Cross puts dimensions side by side over the same rows, nest also marks its dimensions as nested,
 * dot with 1 adds a special unity dimension, and blend appends rows. The helpers build
 * one-dimension VarSets and key them by dimension name, the name the expressions use. The last
 * test crosses two sets that share a listwise SourceInfo and checks which rows finishBuilding
 * keeps.
 */
package com.qualara.vis.model.algebra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.model.Cases;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.algebra.dataArray.DataArrays;
import com.qualara.vis.model.algebra.domain.Domains;
import com.qualara.vis.util.Range;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

/**
 * The graph algebra the element tables are built from: cross, nest, dot with unity and blend.
 */
public class AlgebraTest {

    /**
     * One coordinate dimension with one case per value; its domain is fixed at 0 to 10 whatever
     * the values are.
     */
    private static VarSet numbers(String name, SourceInfo source, double... values) {
        DataArray array = DataArrays.createDoubleArray(values, null);
        return new VarSet(new DataArray[] {array}, Domains.continuous(new Range(0, 10)), Cases.makeIndexing(values.length),
                new TableInfo(Collections.singletonList(DimensionData.makeSimpleDimensionData(name, Purpose.COORDINATE)),
                        source));
    }

    /**
     * One facet dimension of coded strings with no source; the tests bear out code 1 as the first
     * label, so codes {1, 2, 1} with labels a and b read a, b, a.
     */
    private static VarSet categories(String name, double[] codes, String... labels) {
        DataArray array = DataArrays.createStringArray(codes, labels, null);
        return new VarSet(new DataArray[] {array}, Domains.categorical(Arrays.asList(labels)),
                Cases.makeIndexing(codes.length),
                new TableInfo(Collections.singletonList(DimensionData.makeSimpleDimensionData(name, Purpose.FACET)), null));
    }

    /**
     * Keys each set by the name of its first dimension; a repeated name keeps only the last set.
     */
    private static Map<String, VarSet> variables(VarSet... sets) {
        Map<String, VarSet> map = new HashMap<String, VarSet>();
        for (VarSet v : sets) {
            map.put(v.getInfo().getDimensionData(0).getName(), v);
        }
        return map;
    }

    @Test
    public void crossAndNestPutDimensionsSideBySide() throws Exception {
        Map<String, VarSet> vars = variables(numbers("x", null, 1, 2, 3), numbers("y", null, 4, 5, 6),
                categories("g", new double[] {1, 2, 1}, "a", "b"));
        // Crossing matches rows instead of multiplying them, so three rows of x and three of y
        // still give three rows, and row 1 of y is 5.
        VarSet crossed = Algebra.makeVarset("(x*y)", vars, Purpose.COORDINATE);
        assertEquals(2, crossed.degree());
        assertEquals(3, crossed.getLength());
        assertEquals(5, crossed.getData(1).getValue(1), 0);
        assertEquals(2, crossed.getInfo().getPurposeCount(Purpose.COORDINATE, false));

        // nest binds tighter than cross: x*y/g is x*(y/g)
        VarSet nested = Algebra.makeVarset("x*y/g", vars, Purpose.COORDINATE);
        // Three dimensions, x, y and g, of which only g is flagged as the nest; of the two
        // coordinate dimensions, y counts as nested and x does not.
        assertEquals(3, nested.degree());
        assertFalse(nested.getInfo().getDimensionData(0).isNest());
        assertTrue(nested.getInfo().getDimensionData(2).isNest());
        assertArrayEquals(new boolean[] {false, true}, nested.getInfo().getCoordinateDimensionsNested());
        // Row 1 of g holds code 2, which reads as the second label, "b".
        assertEquals("b", nested.getData(2).getString(1));
        assertEquals(Arrays.asList("a", "b"), nested.getDomain().getDimensionDomain(2).getCategories());
        assertEquals(2, nested.getInfo().getIndex(Purpose.FACET, 0));
    }

    @Test
    public void unityTakesTheLengthOfWhatItIsDottedWith() throws Exception {
        VarSet x = numbers("x", null, 1, 2, 3);
        VarSet withUnity = Algebra.makeVarset("x.1", variables(x), Purpose.COORDINATE);
        assertEquals(2, withUnity.degree());
        assertEquals(3, withUnity.getData(1).size());
        assertTrue(withUnity.getInfo().getDimensionData(1).isSpecial());
        // Counting without special dimensions leaves out the unity, so the count is 1; counting
        // with them gives 2.
        assertEquals(1, withUnity.getInfo().getPurposeCount(Purpose.COORDINATE, false));
        assertEquals(2, withUnity.getInfo().getPurposeCount(Purpose.COORDINATE, true));
        // EMPTY acts as the identity of cross.
        assertEquals(x, VarSet.EMPTY.cross(x));
    }

    @Test
    public void blendAppendsRowsAndMergesCategories() throws Exception {
        Map<String, VarSet> vars = variables(categories("p", new double[] {1, 2}, "a", "b"),
                categories("q", new double[] {1, 1, 2}, "b", "c"));
        VarSet blended = Algebra.makeVarset("p+q", vars, Purpose.FACET);
        // Blending appends the rows of q after those of p: 2 + 3 = 5.
        assertEquals(5, blended.getLength());
        assertEquals(Arrays.asList("a", "b", "b", "b", "c"), Arrays.asList(blended.getData(0).getStrings()));
        assertEquals(Arrays.asList("a", "b", "c"), blended.getDomain().getCategories());
        // The components record how many rows each blended part gave, 2 from p and 3 from q.
        assertArrayEquals(new int[] {2, 3}, blended.getInfo().getBlendComponents().asArray());
    }

    @Test
    public void malformedExpressionsAndUnknownVariablesAreRejected() {
        Map<String, VarSet> vars = variables(numbers("x", null, 1));
        // One unknown variable and two unbalanced parentheses.
        for (String bad : new String[] {"x*z", "(x", "x)"}) {
            try {
                Algebra.makeVarset(bad, vars, Purpose.COORDINATE);
                fail(bad);
            } catch (BadParameterException expected) {
            } catch (Exception other) {
                // An exception of any other type also fails the test, so only
                // BadParameterException passes.
                fail(bad + ": " + other);
            }
        }
    }

    @Test
    public void listwiseDeletionDropsRowsMissingAnyValue() throws Exception {
        // The set passed to SourceInfo starts empty; setAlwaysMissing adds to it after the cross.
        SourceInfo listwise = new SourceInfo("src", true, new HashSet<Integer>());
        // Row 1 lacks x and row 2 lacks y; rows 0 and 3 hold both values.
        VarSet xy = numbers("x", listwise, 1, Double.NaN, 3, 4).cross(numbers("y", listwise, 5, 6, Double.NaN, 8));
        listwise.setAlwaysMissing(3);
        xy.finishBuilding();
        // Row 3, though neither of its values is NaN, is dropped as well, so only row 0 survives.
        assertEquals(1, xy.getLength());
        assertArrayEquals(new double[] {1}, xy.getData(0).getValues(), 0);
        // The surviving row still maps back to source case 0.
        assertArrayEquals(new int[] {0}, xy.getCases().getCases(0));
    }
}
