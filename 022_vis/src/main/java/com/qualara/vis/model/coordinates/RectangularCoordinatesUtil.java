package com.qualara.vis.model.coordinates;

import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.util.PointArray;

/**
 * Defaults of the rectangular (3-D on 2-D) coordinates.
 */
public final class RectangularCoordinatesUtil {

    /** The depth offset of a 3-D chart: the back plane lies this fraction right of and above the front. */
    static final double DEFAULT_OFFSET = 0.3;

    /**
     * This class holds only static members and is never instantiated.
     */
    private RectangularCoordinatesUtil() {
    }

    /**
     * @return the offset (width: along x, height: along y, as fractions of the panel) by which the
     *         z axis runs back; none for coordinates of fewer than three dimensions
     */
    public static DoubleDimension2D getDefaultOffset(CoordinatesSpecification spec) {
        // A null specification counts as three dimensions and so gets the default offset.
        int dimensions = spec == null ? 3 : spec.getDimensionSpecifications().length;
        if (dimensions < 3) {
            return new DoubleDimension2D(0, 0);
        }
        return new DoubleDimension2D(DEFAULT_OFFSET, DEFAULT_OFFSET);
    }

    /** @return the eight corners of the unit box, corner k = x + 2y + 4z (bits of k) */
    public static PointArray makeBoxCorners() {
        PointArray corners = new PointArray(3, 8);
        for (int k = 0; k < 8; k++) {
            for (int i = 0; i < 3; i++) {
                // Bit i of k is coordinate i. For example, k = 5 (binary 101) is the corner (1, 0,
                // 1).
                corners.set(i, k, (k >> i) & 1);
            }
        }
        return corners;
    }
}
