/*
 * Drives the util helpers with small inputs whose results can be worked out by hand: Range,
 * StringUtilities, PositionedText, StringComparator, SimpleAttributedString, SMath with
 * PointArray's comparator, TextContext and RecordingGraphics2D. NaN stands for an unspecified
 * bound or a missing number throughout. Several tests check whether a helper skips NaN or treats
 * it as one open side.
 */
package com.qualara.vis.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The rules of ranges, delimited lists, category order and the numeric helpers that domains,
 * scales, bins and specifications rest on.
 */
public class UtilRulesTest {

    @Test
    public void rangesCombineIgnoringUnspecifiedBounds() {
        Range data = new Range(2, 8);
        // UNSPECIFIED contributes nothing, so the data range stands. A NaN upper bound takes only
        // the lower bound 0 and keeps the data maximum 8.
        assertEquals(new Range(2, 8), Range.combineRanges(Ranges.UNSPECIFIED, data, false));
        assertEquals(new Range(0, 8), Range.combineRanges(new Range(0, Double.NaN), data, false));
        // an exact user range replaces the bounds it specifies
        assertEquals(new Range(0, 5), Range.combineRanges(data, new Range(0, 5), true));
        // Even when exact, a NaN upper bound keeps the data's 8 and replaces only the lower bound.
        assertEquals(new Range(0, 8), Range.combineRanges(data, new Range(0, Double.NaN), true));
        // The union of EMPTY with a range is that range.
        assertEquals(data, Range.EMPTY.union(data));
        // A range whose lower bound exceeds its upper bound is empty, and so is the intersection
        // of the disjoint ranges 2..8 and 9..10.
        assertTrue(new Range(3, 1).isEmpty());
        assertTrue(data.intersect(new Range(9, 10)).isEmpty());
        // A twelfth of the width 6 is 0.5 on each side, turning 2..8 into 1.5..8.5.
        assertEquals(new Range(1.5, 8.5), new Range(2, 8).expand(1.0 / 12, 1.0 / 12));
        // 3.5 lies (3.5 − 2) / 6 = 0.25 of the way through 2..8.
        assertEquals(0.25f, data.toZeroOne(3.5), 1e-6);
        // Four mesh points include both ends, spaced 6 / 3 = 2 apart.
        assertArrayEquals(new double[] {2, 4, 6, 8}, data.getMesh(4), 1e-12);
        // Ranges that touch at a single point do not count as overlapping significantly.
        assertFalse(new Range(0, 1).significantlyOverlaps(new Range(1, 2)));
        // With a tolerance of 1e-9, an upper end off by 1e-12 still counts as equal.
        assertTrue(new Range(0, 1).equals(new Range(0, 1 + 1e-12), 1e-9));
    }

    @Test
    public void rangeWithOneBoundContainsTolerantlyOnItsSide() {
        // Only the lower bound is set, so 5, above 0, is inside and −1 is not.
        assertTrue(new Range(0, Double.NaN).containsTolerantly(5));
        assertFalse(new Range(0, Double.NaN).containsTolerantly(-1));
    }

    @Test
    public void delimitedListsRoundTripAndNumbersParse() {
        // The items contain the delimiter, padding spaces, a backslash and an empty string. Each
        // must come back unchanged after fromArray followed by toArray.
        String[] items = {"a;b", " c ", "d\\e", ""};
        assertArrayEquals(items, StringUtilities.toArray(StringUtilities.fromArray(items, ';'), ';', false));
        // With trimming on, the spaces around each item are removed.
        assertArrayEquals(new String[] {"x", "5"}, StringUtilities.toArray("x , 5", ',', true));
        // Surrounding spaces and exponent notation are accepted: 1.5E3 reads as 1500.
        assertEquals(1.5e3, StringUtilities.parseDouble(" 1.5E3 "), 0);
        // The special texts nan (lower case) and -INF (upper case) are accepted here, while plain
        // parseDouble throws NumberFormatException for NaN.
        assertTrue(Double.isNaN(StringUtilities.parseDoubleWithSpecials("nan")));
        assertEquals(Double.NEGATIVE_INFINITY, StringUtilities.parseDoubleWithSpecials("-INF"), 0);
        try {
            StringUtilities.parseDouble("NaN");
            fail();
        } catch (NumberFormatException expected) {
            // specials are read only where they are allowed
        }
        // The outer double quotes are removed, and the single quote inside is kept.
        assertEquals("a'b", StringUtilities.unquote("\"a'b\""));
    }

    @Test
    public void rotatedTextRebuiltKeepsItsPlacement() {
        TextContext context = new TextContext(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12), java.util.Locale.US,
                new java.awt.font.FontRenderContext(null, false, false));
        // The label is placed east of a 20 by 20 box and turned by π/4. Rebuilding it from the
        // same context must keep its relative position angle.
        PositionedText text = PositionedText.makeAroundShape("label", context, null, Math.PI / 4, PositionedText.PLACE_EAST,
                new java.awt.geom.Rectangle2D.Double(0, 0, 20, 20));
        PositionedText rebuilt = PositionedText.rebuildPositionedTextByTextContext(text, context, null, false);
        assertEquals(text.getRelativePositionAngle(), rebuilt.getRelativePositionAngle(), 1e-12);
    }

    @Test
    public void categoriesSortNaturallyWithMovesToFrontAndEnd() {
        // Digit runs compare as numbers, so 9 comes before 10 and 100, and all three come before
        // the letters.
        TreeSet<String> natural = new TreeSet<String>(StringComparator.ASCENDING);
        natural.addAll(Arrays.asList("10", "9", "b", "a", "100"));
        assertEquals(Arrays.asList("9", "10", "100", "a", "b"), new java.util.ArrayList<String>(natural));
        // each value of "first" is moved to the front in turn, each of "last" to the end
        TreeSet<String> moved = new TreeSet<String>(StringComparator.makeComparator(false, null,
                Arrays.asList("c", "b"), Arrays.asList("a")));
        // The lists are applied in turn: c goes to the front, then b goes in front of it, giving
        // b, c; a goes to the end.
        moved.addAll(Arrays.asList("a", "b", "c", "d", "e"));
        assertEquals(Arrays.asList("b", "c", "d", "e", "a"), new java.util.ArrayList<String>(moved));
        // z carries the label A, and with true as the first argument the expected order is m, then
        // z.
        TreeSet<String> labelled = new TreeSet<String>(StringComparator.makeComparator(true,
                Collections.singletonMap("z", "A"), Collections.<String>emptyList(), Collections.<String>emptyList()));
        labelled.addAll(Arrays.asList("z", "m"));
        assertEquals(Arrays.asList("m", "z"), new java.util.ArrayList<String>(labelled));
    }

    @Test
    public void textWithALineBreakIsEstimatedLineByLine() {
        java.awt.Font font = new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12);
        java.awt.font.FontRenderContext frc = new java.awt.font.FontRenderContext(null, false, false);
        // A second identical line keeps the width of the single line. The height must reach at
        // least twice a single line's height, less one.
        java.awt.Dimension one = SimpleAttributedString.make("label").estimateSize(font, frc);
        java.awt.Dimension two = SimpleAttributedString.make("label\nlabel").estimateSize(font, frc);
        assertEquals(one.width, two.width);
        assertTrue(two.height >= 2 * one.height - 1);
    }

    @Test
    public void numericHelpers() {
        // 0.05 needs two decimal places to reach its first significant digit; 123 needs none.
        assertEquals(2, SMath.getMostSignificantDigits(0.05));
        assertEquals(0, SMath.getMostSignificantDigits(123));
        // 42 gives the power of ten 10.
        assertEquals(10.0, SMath.lowestPowerOf10(42), 1e-12);
        // With a step of 5, −7 rounds down to −10 and 7 rounds up to 10.
        assertEquals(-10.0, SMath.roundMin(-7, 5, 0), 1e-12);
        assertEquals(10.0, SMath.roundMax(7, 5, 0), 1e-12);
        // probit is the inverse of the standard normal distribution: 0.5 gives 0, 0.975 about
        // 1.96, and 0.01 about −2.33.
        assertEquals(0.0, SMath.probit(0.5), 1e-9);
        assertEquals(1.959963985, SMath.probit(0.975), 1e-6);
        assertEquals(-2.326347874, SMath.probit(0.01), 1e-6);
        // The NaN is skipped, so the maximum is 2.
        assertEquals(2.0, SMath.max(new double[] {Double.NaN, 2, 1}), 0);
        // The NaN value and its weight 9 are both left out, so the result is (1·1 + 5·1) / 2 = 3.
        assertEquals(3.0, SMath.weightedMean(new double[] {1, 5, Double.NaN}, new double[] {1, 1, 9}), 1e-12);
        List<Integer> order = Arrays.asList(0, 1, 2);
        // The rows hold x and y, giving points (2,5), (1,7) and (1,3). Indices 1 and 2 share x = 1
        // and sort ahead of index 0 at x = 2.
        PointArray points = new PointArray(new float[][] {{2, 1, 1}, {5, 7, 3}});
        Collections.sort(order, new PointArray.PointComparator(points, true));
        assertEquals(Arrays.asList(1, 2, 0), order);
    }

    @Test
    public void blankTextMeasuresZeroWide() {
        TextContext context = new TextContext(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12), java.util.Locale.US,
                new java.awt.font.FontRenderContext(null, false, false));
        // An empty string measures exactly zero wide.
        assertEquals(0f, context.measureWidth(""), 0);
    }

    @Test
    public void recordedDrawingReplaysOnAnotherGraphics() {
        java.awt.image.BufferedImage first = new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        // Drawing goes through to the first image while being recorded for replay.
        RecordingGraphics2D recording = new RecordingGraphics2D(first.createGraphics());
        recording.translate(5, 5);
        // The child made by create records into the same recording and inherits the translation by
        // 5.
        java.awt.Graphics2D child = (java.awt.Graphics2D) recording.create();
        child.setColor(java.awt.Color.RED);
        child.fillRect(0, 0, 4, 4);
        child.dispose();
        // The transform reset is recorded as well. On replay it is applied relative to the
        // target's own translation, so the blue square lands at 10,10 rather than at 0,0.
        recording.setTransform(new java.awt.geom.AffineTransform());
        recording.setColor(java.awt.Color.BLUE);
        recording.fillRect(0, 0, 2, 2);
        java.awt.image.BufferedImage second = new java.awt.image.BufferedImage(30, 30, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D target = second.createGraphics();
        target.translate(10, 10);
        recording.run(target);
        // The target's offset of 10 plus the recorded 5 put the 4 by 4 red square at 15..18, so
        // 16,16 is red. 1,1 lies outside everything drawn and stays fully transparent. The last
        // check confirms the first image received the red square at 5..8 directly.
        assertEquals(java.awt.Color.RED.getRGB(), second.getRGB(16, 16));
        assertEquals(java.awt.Color.BLUE.getRGB(), second.getRGB(10, 10));
        assertEquals(0, second.getRGB(1, 1));
        assertEquals(java.awt.Color.RED.getRGB(), first.getRGB(6, 6));
    }
}
