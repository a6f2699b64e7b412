package com.qualara.vis.model.algebra;

import com.qualara.vis.util.IntList;

import java.util.ArrayList;
import java.util.List;

/**
 * The dimensions of a table, with the source they come from and the lengths of the blended
 * parts of its rows.
 */
public class TableInfo {

    private final List<DimensionData> dimensions;

    private final IntList blendComponents;

    private final SourceInfo sourceInfo;

    public TableInfo(List<DimensionData> dimensions, SourceInfo sourceInfo) {
        this(dimensions, new IntList(), sourceInfo);
    }

    public TableInfo(List<DimensionData> dimensions, IntList blendComponents, SourceInfo sourceInfo) {
        // The list is copied, but its DimensionData objects are shared with the caller, and the
        // loop below changes them.
        this.dimensions = new ArrayList<DimensionData>(dimensions);
        this.blendComponents = blendComponents;
        this.sourceInfo = sourceInfo;
        int facet = 0;
        for (DimensionData d : this.dimensions) {
            // Facets are numbered 0, 1, ... in order, and special dimensions are skipped. For
            // example, facets a, 1, b give a 0 and b 1.
            if (d.getPurpose() == Purpose.FACET && !d.isSpecial()) {
                d.setDimensionAssignment(facet++);
            }
        }
    }

    public IntList getBlendComponents() {
        return blendComponents;
    }

    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public int getDimensionCount() {
        return dimensions.size();
    }

    public DimensionData getDimensionData(int i) {
        return dimensions.get(i);
    }

    public List<DimensionData> getDimensionData() {
        return dimensions;
    }

    public Purpose getPurpose(int i) {
        return dimensions.get(i).getPurpose();
    }

    /** Gives every dimension the purpose (e.g. a renderer's var set that shades instead of splitting). */
    public void repurpose(Purpose purpose) {
        for (int i = 0; i < dimensions.size(); i++) {
            if (dimensions.get(i).getPurpose() != purpose) {
                // Dimensions are replaced by copies, so tables sharing the old objects keep their
                // purposes.
                dimensions.set(i, dimensions.get(i).copy(purpose));
            }
        }
    }

    /** @return the number of dimensions with the purpose, special ones only when asked */
    public int getPurposeCount(Purpose purpose, boolean includeSpecial) {
        int count = 0;
        for (DimensionData d : dimensions) {
            if (d.getPurpose() == purpose && (includeSpecial || !d.isSpecial())) {
                count++;
            }
        }
        return count;
    }

    /** @return the index of the n-th dimension with the purpose, -1 when there is none */
    public int getIndex(Purpose purpose, int n) {
        for (int i = 0; i < dimensions.size(); i++) {
            // Special dimensions are counted here, unlike in getPurposeCount with includeSpecial
            // false.
            if (dimensions.get(i).getPurpose() == purpose && n-- == 0) {
                return i;
            }
        }
        return -1;
    }

    /** @return for each coordinate dimension, whether it is nested */
    public boolean[] getCoordinateDimensionsNested() {
        // Special dimensions are included so that every coordinate dimension has an entry.
        boolean[] result = new boolean[getPurposeCount(Purpose.COORDINATE, true)];
        int k = 0;
        for (DimensionData d : dimensions) {
            if (d.getPurpose() == Purpose.COORDINATE) {
                result[k++] = d.isNest();
            }
        }
        return result;
    }
}
