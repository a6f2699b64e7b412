package com.qualara.vis.model.statistics.bin;

/**
 * The key of a hexagonal bin over the first two binned dimensions: bin centres lie in rows one
 * bin height apart, every other row shifted by half a bin width; a value goes to the nearest
 * centre.
 */
class BinKeyHex extends BinKey {

    BinKeyHex(double[][] values, int row, BinSpec[] binSpec) {
        super(values, row, binSpec);
    }

    protected void build(BinSpec[] binSpec, double[][] values, int row) {
        if (binSpec.length < 2 || binSpec[0] == null || binSpec[1] == null) {
            throw new IllegalArgumentException("hexagonal bins need two binned dimensions");
        }
        BinSpec xs = binSpec[0];
        BinSpec ys = binSpec[1];
        // Subtracting .5 puts bin centres on whole-number coordinates.
        double x = (values[xs.dimension][row] - xs.min) / xs.size - .5;
        double y = (values[ys.dimension][row] - ys.min) / ys.size - .5;
        double best = Double.POSITIVE_INFINITY;
        // Only the rows at floor(y) and floor(y) + 1 are tried for the nearest centre.
        int j0 = (int) Math.floor(y);
        for (int j = j0; j <= j0 + 1; j++) {
            // Odd rows are shifted by half a width. j & 1 also gives 1 for negative odd rows.
            double offset = (j & 1) == 0 ? 0 : .5;
            int i = (int) Math.round(x - offset);
            // Distances are taken in data units, so a bin width unequal to its height weighs
            // correctly.
            double dx = (x - i - offset) * xs.size;
            double dy = (y - j) * ys.size;
            double d = dx * dx + dy * dy;
            if (d < best) {
                best = d;
                index[0] = i;
                index[1] = j;
                location[0] = xs.min + (i + .5 + offset) * xs.size;
                location[1] = ys.min + (j + .5) * ys.size;
            }
        }
        // Binned dimensions after the first two use regular bins.
        for (int k = 2; k < binSpec.length; k++) {
            if (binSpec[k] != null) {
                setIndexAndLocation(k, values[binSpec[k].dimension][row], binSpec[k]);
            }
        }
    }
}
