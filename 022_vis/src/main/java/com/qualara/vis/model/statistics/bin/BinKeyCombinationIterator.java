/*
 * Walks every combination of bin indices across the specs like an odometer and turns each into a
 * key built from bin centres. The index array is the only state that carries between calls, and
 * hasNext() must report false once the last combination has been returned.
 */
package com.qualara.vis.model.statistics.bin;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Runs through the keys of every bin the specs define (the product of their counts), the last
 * dimension changing fastest. A null spec has one bin.
 */
class BinKeyCombinationIterator implements Iterator<BinKey> {

    private final BinSpec[] specs;

    private final int[] current;

    private final int dimensions;

    private boolean more = true;

    BinKeyCombinationIterator(BinSpec[] specs) {
        this.specs = specs;
        this.current = new int[specs.length];
        // The width of each key is one more than the highest binned dimension. If any spec has no
        // bins, no key is produced at all.
        int max = 0;
        for (BinSpec spec : specs) {
            if (spec != null) {
                max = Math.max(max, spec.dimension + 1);
                more &= spec.count > 0;
            }
        }
        dimensions = max;
    }

    public boolean hasNext() {
        return more;
    }

    public BinKey next() {
        if (!more) {
            throw new NoSuchElementException();
        }
        // A dimension that no spec bins keeps the value 0. Each binned dimension gets the centre
        // of its current bin: with min 10, size 5 and index 1, that is 10 + 1.5 * 5 = 17.5.
        double[][] values = new double[dimensions][1];
        for (int i = 0; i < specs.length; i++) {
            if (specs[i] != null) {
                values[specs[i].dimension][0] = specs[i].min + (current[i] + .5) * specs[i].size;
            }
        }
        BinKey key = new BinKey(values, 0, specs);
        more = false;
        // Advances from the last spec. A full column wraps to 0 and carries to the one before.
        // With counts 2 and 3 this gives six keys: (0,0), (0,1), (0,2), (1,0), and so on.
        for (int i = specs.length - 1; i >= 0; i--) {
            int count = specs[i] == null ? 1 : specs[i].count;
            if (++current[i] < count) {
                more = true;
                break;
            }
            current[i] = 0;
        }
        return key;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
