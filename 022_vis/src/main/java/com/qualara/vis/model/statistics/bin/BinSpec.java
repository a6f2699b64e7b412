package com.qualara.vis.model.statistics.bin;

import com.qualara.vis.util.Range;

/**
 * The bins along one dimension: count bins of width size, the first starting at min. Dot binning
 * adds the starts of its (irregular) bins.
 */
class BinSpec {

    /** the data dimension that is binned */
    final int dimension;

    int count;

    double size;

    double min;

    /** the starts of the bins of a dot plot, ascending; null for regular bins */
    double[] dotBinStarts;

    BinSpec(int dimension, int count, double size, double min) {
        this.dimension = dimension;
        this.count = count;
        this.size = size;
        this.min = min;
    }

    /** @return from the start of the first bin to the end of the last */
    Range getRange() {
        return new Range(min, min + size * count);
    }

    /**
     * Moves the bins by whole widths so that a bin starts at the user's start; the first bin
     * still starts at or below the old start, and the bins still reach the old end.
     */
    void adjustForUserMin(Double userStart) {
        // A size that is zero, negative or NaN leaves the bins as they are.
        if (userStart == null || !(size > 0)) {
            return;
        }
        double end = min + size * count;
        // The 1e-9 keeps rounding error from moving the start a whole extra width. For min 3, size
        // 2 and user start 4, the start becomes 2. With the old end at 13, count becomes ceil(5.5)
        // = 6.
        double start = userStart.doubleValue() - Math.ceil((userStart.doubleValue() - min) / size - 1e-9) * size;
        min = start;
        // At least one bin always remains.
        count = Math.max(1, (int) Math.ceil((end - start) / size - 1e-9));
    }
}
