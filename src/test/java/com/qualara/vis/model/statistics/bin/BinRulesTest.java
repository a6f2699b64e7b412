/*
 * Checks BinSpec, BinKey and its hexagonal and dot variants, BinKeyCombinationIterator and
 * BinResult. The cases cover which index and centre location a value gets, how many keys several
 * dimensions produce, how a user start moves the bins, and how a bin sums weights and a weighted
 * centroid. column wraps one value list as a one-dimension data array.
 */
package com.qualara.vis.model.statistics.bin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qualara.vis.util.Range;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The rules bins rest on: which bin a value falls into, how many bins a set of specs makes, a
 * user start and what a bin gathers.
 */
public class BinRulesTest {

    private static double[][] column(double... values) {
        double[][] data = new double[1][];
        data[0] = values;
        return data;
    }

    @Test
    public void aValueFallsIntoTheBinThatStartsAtOrBelowIt() {
        BinSpec[] specs = {new BinSpec(0, 5, 2, 0)};
        BinKey key = new BinKey(column(3), 0, specs);
        // With bins 2 wide from 0, the value 3 falls in [2, 4), which is index 1 with centre 3.
        assertArrayEquals(new int[] {1}, key.index);
        assertEquals(3, key.location[0], 1e-12);
        // 0.3 in bins of 0.1 goes to bin 3, not to bin 2 by binary round-off
        key = new BinKey(column(0.3), 0, new BinSpec[] {new BinSpec(0, 10, 0.1, 0)});
        assertArrayEquals(new int[] {3}, key.index);
        // Bin 3 covers [0.3, 0.4), so its centre is 0.35.
        assertEquals(0.35, key.location[0], 1e-12);
        // dot bins: the last start at or below the value
        BinSpec dot = new BinSpec(0, 3, 1, 0);
        dot.dotBinStarts = new double[] {0, 4, 10};
        // The starts are 0, 4 and 10. The last one at or below 9.5 is 4, at index 1.
        assertArrayEquals(new int[] {1}, new BinKeyDot(column(9.5), 0, new BinSpec[] {dot}).index);
    }

    @Test
    public void theBinsOfSeveralDimensionsAreTheProductOfTheirCounts() {
        BinSpec[] specs = {new BinSpec(0, 5, 2, 0), new BinSpec(1, 3, 1, 10)};
        Set<BinKey> keys = new HashSet<BinKey>();
        BinKeyCombinationIterator it = new BinKeyCombinationIterator(specs);
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // Five bins times three bins gives 15 distinct keys.
        assertEquals(15, keys.size());
        double[][] data = {{9.9}, {12.5}};
        // 9.9 falls in [8, 10), bin 4, and 12.5 falls in [12, 13), bin 2 of the second spec, which
        // starts at 10. The iterator must produce that same key.
        assertEquals(true, keys.contains(new BinKey(data, 0, specs)));
        // A spec with zero bins yields no combinations at all.
        assertFalse(new BinKeyCombinationIterator(new BinSpec[] {new BinSpec(0, 0, 1, 0)}).hasNext());
    }

    @Test
    public void aUserStartShiftsTheBinsByWholeWidths() {
        BinSpec spec = new BinSpec(0, 5, 2, 0);
        spec.adjustForUserMin(1.0);
        // The start moves to -1, one whole width below the user start 1. The count grows from 5 to
        // 6, so -1..11 still covers the old 0..10.
        assertEquals(new Range(-1, 11), spec.getRange());
        assertEquals(6, spec.count);
        spec.adjustForUserMin(null);
        // A null user start leaves the shifted minimum as it was.
        assertEquals(-1, spec.min, 0);
    }

    @Test
    public void aBinGathersCasesWeightAndTheWeightedCentroid() {
        BinResult result = new BinResult(2);
        double[][] data = {{1, 3}, {10, 20}};
        result.add(data, 0, new int[] {7}, 1);
        result.add(data, 1, new int[] {8, 9}, 3);
        assertEquals(4, result.weight, 0);
        // The weights are 1 and 3, so x is (1·1 + 3·3) / 4 = 2.5 and y is (10·1 + 20·3) / 4 =
        // 17.5.
        assertArrayEquals(new double[] {2.5, 17.5}, result.centroid, 1e-12);
        // Case lists are appended in the order they were added.
        assertArrayEquals(new int[] {7, 8, 9}, result.cases.asArray());
    }

    @Test
    public void hexagonalBinsShiftEveryOtherRow() {
        BinSpec[] specs = {new BinSpec(0, 4, 1, 0), new BinSpec(1, 4, 1, 0)};
        BinKey even = new BinKeyHex(new double[][] {{0.5}, {0.5}}, 0, specs);
        BinKey odd = new BinKeyHex(new double[][] {{1.0}, {1.5}}, 0, specs);
        assertArrayEquals(new int[] {0, 0}, even.index);
        assertArrayEquals(new int[] {0, 1}, odd.index);
        // The odd row is shifted by half a width, so its bin 0 is centred at x = 1.0 instead of
        // 0.5.
        assertEquals(1.0, odd.location[0], 1e-12);
    }
}
