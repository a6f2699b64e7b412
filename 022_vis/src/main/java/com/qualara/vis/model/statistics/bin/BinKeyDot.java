package com.qualara.vis.model.statistics.bin;

import java.util.Arrays;

/**
 * The key of a dot-plot bin: along a dimension with dot bin starts, the bin is the last one that
 * starts at or below the value (the first one for values below all starts).
 */
class BinKeyDot extends BinKey {

    BinKeyDot(double[][] values, int row, BinSpec[] binSpec) {
        super(values, row, binSpec);
    }

    void setIndexAndLocation(int i, double value, BinSpec binSpec) {
        if (binSpec.dotBinStarts == null || binSpec.dotBinStarts.length == 0) {
            super.setIndexAndLocation(i, value, binSpec);
            return;
        }
        int found = Arrays.binarySearch(binSpec.dotBinStarts, value);
        // A miss returns -(insertion point) - 1, so -found - 2 is the last start below the value.
        // For starts {0, 4, 9} and value 5, found is -3 and the bin is 1. Values below every start
        // clamp to bin 0.
        int bin = found >= 0 ? found : Math.max(0, -found - 2);
        index[i] = bin;
        // The location is the bin start plus half a width, even though dot bins are irregular.
        location[i] = binSpec.dotBinStarts[bin] + binSpec.size / 2;
    }
}
