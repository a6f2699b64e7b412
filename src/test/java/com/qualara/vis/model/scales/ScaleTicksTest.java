/*
 * Builds Scale objects from a scale method, a data access over a range, margins and endpoint
 * methods. It then checks their major and minor ticks, tick labels, positions in the 0 to 1 range,
 * margins, and the refusal to merge methods of different kinds. The scale helper always uses NICE
 * endpoints and no margins, so the tests that need exact ranges or margins build their Scale
 * directly.
 */
package com.qualara.vis.model.scales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.model.scales.dataAccess.DataAccessCategorical;
import com.qualara.vis.model.scales.dataAccess.DataAccessDouble;
import com.qualara.vis.model.scales.method.ScaleMethodFactory;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.Format;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/**
 * The ticks and positions of scales, which axes rest on.
 */
public class ScaleTicksTest {

    private static Scale scale(com.qualara.vis.model.scales.method.ScaleMethod method, double min, double max)
            throws Exception {
        // The same range serves as both ranges of the data access. The US locale gives labels a
        // '.' decimal point.
        Range data = new Range(min, max);
        return new Scale(method, new DataAccessDouble(data, data, new Format(Locale.US, null)), 0, 0, null,
                EndpointMethod.NICE, EndpointMethod.NICE, false, false, false);
    }

    /**
     * Each tick is compared by data value and by scaled position, and it must carry a label.
     */
    private static void assertTicks(List ticks, double[] values, float[] positions) {
        assertEquals(values.length, ticks.size());
        for (int i = 0; i < values.length; i++) {
            Tick t = (Tick) ticks.get(i);
            // The value tolerance grows with magnitude: 1e-9 up to 1, and 1e-6 at 1000.
            assertEquals(values[i], t.getDataValue(), 1e-9 * Math.max(1, Math.abs(values[i])));
            assertEquals(positions[i], t.getScaledValue(), 1e-5);
            assertTrue(t.getLabel() != null);
        }
    }

    @Test
    public void aLogScaleHasATickAtEachPowerOfTen() throws Exception {
        // On a base-10 log scale over 1..1000, the position is log10(v) / 3, so 10 sits at 1/3 and
        // 100 at 2/3.
        Scale log = scale(ScaleMethodFactory.makeLog(10, false), 1, 1000);
        assertTicks(log.getMajorTicks(null, 0, null, null), new double[] {1, 10, 100, 1000},
                new float[] {0, 1 / 3f, 2 / 3f, 1});
        assertEquals("100", ((Tick) log.getMajorTicks(null, 0, null, null).get(2)).getLabel().toString());
        // minor ticks of a decade are its 2..9 multiples
        assertEquals(3 * 8, log.getMinorTicks(null, 0, null, log.getPreferredMinorTickCount(null)).size());
        // values at or below 0 have no place on a log scale
        assertTrue(Float.isNaN(log.getTransformedCanonicalValue(-5)));
    }

    @Test
    public void aLogScaleWithinADecadeAddsTwoAndFiveTimesThePower() throws Exception {
        // the nice range 1..10 reaches over a quarter beyond the data, so its top is pulled in to 5
        Scale log = scale(ScaleMethodFactory.makeLog(10, false), 1, 5);
        // Positions are log10(v) / log10(5), so 2 sits at 0.301 / 0.699 ≈ 0.431.
        assertTicks(log.getMajorTicks(null, 0, null, null), new double[] {1, 2, 5},
                new float[] {0, (float) (Math.log10(2) / Math.log10(5)), 1});
    }

    @Test
    public void aLinearScaleRoundsItsEndsAndStepsNicely() throws Exception {
        // NICE endpoints widen 3..97 to 0..100, which splits into five steps of 20.
        Scale linear = scale(ScaleMethodFactory.makeLinear(), 3, 97);
        assertEquals(new Range(0, 100), linear.getRange());
        assertTicks(linear.getMajorTicks(null, 0, null, null), new double[] {0, 20, 40, 60, 80, 100},
                new float[] {0, .2f, .4f, .6f, .8f, 1});
        // margins take a share of the axis at each end
        Range data = new Range(0, 8);
        // With EXACT endpoints and margins of 0.1 at each end, the data fills 80% of the axis.
        // That gives a total span of 8 / 0.8 = 10 and a range of -1..9, where 4 lands at (4 + 1) /
        // 10 = 0.5.
        Scale withMargins = new Scale(ScaleMethodFactory.makeLinear(),
                new DataAccessDouble(data, data, new Format(Locale.US, null)), .1, .1, null,
                EndpointMethod.EXACT, EndpointMethod.EXACT, false, false, false);
        assertEquals(new Range(-1, 9), withMargins.getRange());
        assertEquals(.5f, withMargins.getTransformedCanonicalValue(4), 1e-6);
    }

    @Test
    public void tickLabelsShowTheDecimalsTheirValuesNeed() throws Exception {
        // The nice steps over 1..3 are 0.5 wide. Labels show a decimal only on the half steps.
        List ticks = scale(ScaleMethodFactory.makeLinear(), 1, 3).getMajorTicks(null, 0, null, null);
        StringBuilder labels = new StringBuilder();
        for (Object tick : ticks) {
            labels.append(((Tick) tick).getLabel()).append(' ');
        }
        assertEquals("1 1.5 2 2.5 3 ", labels.toString());
    }

    @Test
    public void aPowerOfOneIsLinearAndMethodsOfDifferentKindsDoNotMerge() throws Exception {
        assertTrue(ScaleMethodFactory.makePower(1, false).isLinear());
        Scale sqrt = scale(ScaleMethodFactory.makePower(0.5, false), 0, 100);
        // The square root maps 25 to 5 out of 10, which is halfway along.
        assertEquals(.5f, sqrt.getTransformedCanonicalValue(25), 1e-6);
        try {
            // Merging a linear scale with a log scale must throw ScaleMergeException. fail is
            // reached only if no exception is thrown.
            scale(ScaleMethodFactory.makeLinear(), 0, 1).merge(scale(ScaleMethodFactory.makeLog(10, false), 1, 10));
            org.junit.Assert.fail();
        } catch (com.qualara.vis.exception.ScaleMergeException expected) {
        }
    }
    @Test
    public void aCategoricalScaleTicksEachCategoryAtItsPlace() throws Exception {
        // a facet split of three cells 100 pixels wide: the categories stand at the cell centres
        Scale cells = new Scale(ScaleMethodFactory.makeLinear(), new DataAccessCategorical(Arrays.asList("a", "b", "c"),
                new double[] {50, 150, 250}, new Range(0, 300)), 0, 0, null, EndpointMethod.EXACT, EndpointMethod.EXACT,
                false, false, false);
        List ticks = cells.getMajorTicks(null, 0, null, null);
        // Positions are the stored values over the range 0..300, so 50 gives 1/6 and 250 gives
        // 5/6.
        assertTicks(ticks, new double[] {50, 150, 250}, new float[] {1 / 6f, 0.5f, 5 / 6f});
        assertEquals("b", ((Tick) ticks.get(1)).getValue());
        // A category string transforms to the value stored for it, so "b" gives 150.
        assertEquals(150, cells.transformStringValue("b"), 0);
        // the values (y) run along dimension 1 (x.y.z), in 3-D too; along x when only x is numeric
        Scale values = scale(ScaleMethodFactory.makeLinear(), 0, 10);
        // With the numeric scale at index 1 among categorical ones, index 1 is the value
        // dimension. In the two-scale case, the numeric scale at index 0 is chosen.
        assertEquals(1, ScaleSystem.getYDimension(new Scale[] { cells, values, cells }));
        assertEquals(0, ScaleSystem.getYDimension(new Scale[] { values, cells }));
    }

    @Test
    public void categoricalTicksWithADeltaBelowHalfKeepEveryCategory() throws Exception {
        Scale cells = new Scale(ScaleMethodFactory.makeLinear(), new DataAccessCategorical(Arrays.asList("a", "b", "c"),
                new double[] {50, 150, 250}, new Range(0, 300)), 0, 0, null, EndpointMethod.EXACT, EndpointMethod.EXACT,
                false, false, false);
        // With 0.3 as the first argument, all three categories remain ticks.
        assertEquals(3, cells.getMajorTicks(0.3, 0, null, null).size());
    }
}
