/*
 * Lays out the columns (horizontal) or rows of a facet grid along one axis. setLeafCellRange
 * records each grid position's defined and preferred size, makeCellGaps adds gaps from facet
 * labels, and buildBasicInformation totals them. allocateSpace then gives each position a Range
 * inside the given origin and size, scaling cells to fit and capping gaps at 90% of the space.
 * Every position needs a PartitionInfo, and buildBasicInformation must run before allocateSpace.
 * getExtent and getTotalExtent read ranges that only allocateSpace sets.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.LeafCell;
import com.qualara.vis.model.graphics.guides.FacetLabel;
import com.qualara.vis.specification.Length;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.Ranges;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Visualization Designer\r\n\r\n\u00a9 Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
final class DimensionLayout
{
    private final FacetLabel[] facetLabels;
    /**
     * Number of grid positions on this axis, used as the exclusive upper bound when placing gaps.
     */
    private final int gridSize;
    private final boolean horizontal;
    private final PartitionInfo[] partitions;
    /**
     * These totals are filled by buildBasicInformation and read by calculatePreferredSize; they
     * hold until the next buildBasicInformation call.
     */
    private double totalFixedGap;
    private double totalPercentageGap;
    private double totalFixedCellSizes;
    private double totalPreferredCellSizes;

    /**
     * Partitions start out null; setLeafCellRange creates them.
     */
    DimensionLayout(final FacetLabel[] facetLabels,
                    final int size,
                    final boolean horizontal)
    {
        this.facetLabels = facetLabels;
        this.gridSize = size;
        this.horizontal = horizontal;
        partitions = new PartitionInfo[size];
    }

    /**
     * Unions every position's range, starting from Range.EMPTY. The gap before the first cell is
     * outside the union, while gaps between cells are inside it.
     */
    double getTotalExtent()
    {
        Range r = Range.EMPTY;
        for (final PartitionInfo partition : partitions)
        {
            r = r.union(partition.getRange());
        }
        return r.getRange();
    }

    /**
     * Returns the requested size (defined if set, otherwise preferred), not the scaled size from
     * allocateSpace.
     */
    float getSize(final LeafCell leaf)
    {
        int location = horizontal ? leaf.getGridLocationX() : leaf.getGridLocationY();
        return partitions[location].getSize();
    }

    void allocateSpace(double origin, double size)
    {
        // Keeps the available size positive, so the ratio and scale below never divide into zero
        // or a negative amount.
        if (size < 1.0E-6) size = 1.0E-6;

        final int nCells = partitions.length;

        float totalRequestedCellSizes = 0;
        for (final PartitionInfo partition : partitions)
        {
            totalRequestedCellSizes += partition.getSize();
        }

        // Math.max keeps an empty grid from dividing by zero. The average is passed to each gap's
        // getValueInPixels.
        final float averageCellSize = totalRequestedCellSizes / Math.max(1, nCells);

        Log.finest("averageCellSize = " + averageCellSize);

        float totalRequestedGap = 0;
        for (final PartitionInfo p : partitions)
        {
            totalRequestedGap += p.getGap(averageCellSize);
        }

        // If the requested gaps exceed 90% of the space available, scale the gaps
        // down to (at most) 90% of the available space
        double ratio = 1.0;
        if (totalRequestedGap > size * .9)
        {
            // Example: size 100 with 120 pixels of requested gaps gives ratio 90 / 120 = 0.75, so
            // the gaps shrink to 90 pixels.
            ratio = size * .9 / totalRequestedGap;
        }
        final double grandTotal = calculatePreferredSize();
        // Cells share whatever the possibly shrunk gaps leave. Example: size 500, gaps 50 and
        // grandTotal 300 give (500 - 50) / (300 - 50) = 1.8.
        float scale = (float)((size - totalRequestedGap * ratio) /
                              (grandTotal - totalRequestedGap));

        // With a preferred total below 1, cells keep their requested sizes rather than being
        // scaled by a near-zero denominator.
        if (grandTotal < 1.0)
        {
            scale = 1.0f;
        }

        Log.finer("available / desired = " + size + " / " + grandTotal + " (" + scale + ")");

        // Positions are placed one after another: each cell starts after its own gap, and the next
        // begins where this one ends.
        for (final PartitionInfo p : partitions)
        {
            final float cellSize = p.getSize();
            final float actualSize = scale * cellSize;
            final double gap = ratio * p.getGap(averageCellSize);
            final double cellStart = origin + gap;
            final double cellEnd = cellStart + actualSize;
            p.setRange(new Range(cellStart, cellEnd));
            origin = cellEnd;
        }
    }

    /**
     * A percentage gap adds its fraction and a fixed gap adds its pixels. A position whose defined
     * size is NaN counts its preferred size; otherwise it counts the defined size.
     */
    void buildBasicInformation()
    {
        totalFixedGap = 0;
        totalPercentageGap = 0;
        totalFixedCellSizes = 0;
        totalPreferredCellSizes = 0;

        for (final PartitionInfo p : partitions)
        {
            final Length gap = p.getGap();
            if (gap != null)
            {
                if (gap.isPercentage())
                {
                    totalPercentageGap += gap.getValueAsFraction(1);
                }
                else
                {
                    // Only non-percentage gaps reach here, so no base size is supplied.
                    totalFixedGap += gap.getValueInPixels(Float.NaN);
                }
            }

            if (Float.isNaN(p.getDefinedSize()))
            {
                totalPreferredCellSizes += p.getPreferredSize();
            }
            else
            {
                totalFixedCellSizes += p.getDefinedSize();
            }
        }
    }

    /**
     * The summed percentage fractions are applied to the average cell size. Example: cells of 60
     * and 40, one 10% gap and 5 fixed pixels give 100 / 2 * 0.1 + 5 + 100 = 110.
     */
    double calculatePreferredSize()
    {
        return (totalFixedCellSizes + totalPreferredCellSizes) / partitions.length * totalPercentageGap +
               totalFixedGap + totalFixedCellSizes + totalPreferredCellSizes;
    }

    /**
     * The cell's grid range is half-open, so the extent runs from the min of its first position to
     * the max of position end - 1. A cell with no range on this axis gets Ranges.ZERO.
     */
    Range getExtent(final Cell localroot)
    {
        final int[] parentRange = horizontal ? localroot.getGridRangeX() : localroot.getGridRangeY();
        if (parentRange == null)
        {
            return Ranges.ZERO;
        }

        return new Range(partitions[parentRange[0]].getRange().getMin(),
                         partitions[parentRange[1] - 1].getRange().getMax());
    }

    /**
     * Several leaf cells can share one grid position. The first creates its PartitionInfo, and
     * later ones widen it to the larger sizes.
     */
    void setLeafCellRange(final int location, final float defined, final float preferred)
    {
        if (partitions[location] == null)
        {
            partitions[location] = new PartitionInfo(defined, preferred);
        }
        else
        {
            partitions[location].unionWithExtents(defined, preferred);
        }
    }

    void makeCellGaps(final Cell cell)
    {
        if (!cell.isLeaf())
        {
            for (final Cell child : cell.getChildren())
            {
                // Deeper levels are handled first, so at a shared boundary this level's gap
                // replaces the gap set by the cell's descendants.
                makeCellGaps(child);
                // facetLabels needs an entry for the level of every non-leaf cell.
                setGapsAtRangeEnds(facetLabels[cell.getLevel()],
                                   horizontal ? child.getGridRangeX() : child.getGridRangeY());
            }
        }
    }

    private void setGapsAtRangeEnds(final FacetLabel label, final int[] range)
    {
        // Missing or reversed ranges are skipped; an empty range with equal ends still goes on.
        if (label == null || range == null || range[0] > range[1])
        {
            return;
        }

        // The gap sits before the child's first position; position 0 gets none, keeping the grid's
        // leading edge flush.
        if (range[0] > 0)
        {
            final PartitionInfo startPart = partitions[range[0]];
            if (startPart != null)
            {
                startPart.setGap(label.getGap());
            }
        }

        // range[1] is exclusive, so this gap goes before the position that follows the child;
        // nothing is set when the child ends at the grid's edge.
        if (range[1] < gridSize)
        {
            final PartitionInfo endPart = partitions[range[1]];
            if (endPart != null)
            {
                endPart.setGap(label.getGap());
            }
        }
    }

    /**
     * Sizes, gap and allocated range for one grid position. A NaN defined size means none was
     * given, so the preferred size is used.
     */
    private final static class PartitionInfo
    {

        private float definedSize;
        private float preferredSize;
        private Length gap;
        private Range range;

        private PartitionInfo(final float definedSize, final float preferredSize)
        {
            setDefinedSize(definedSize);
            setPreferredSize(preferredSize);
        }

        public float getSize()
        {
            return Float.isNaN(getDefinedSize()) ? getPreferredSize() : getDefinedSize();
        }

        /**
         * No gap counts as 0.
         */
        public float getGap(final float averageCellSize)
        {
            return getGap() == null ? 0 : getGap().getValueInPixels(averageCellSize);
        }

        public void unionWithExtents(final float definedSize, final float preferredSize)
        {
            // Math.max returns NaN when either argument is NaN, so a NaN defined size from any
            // cell leaves the position without a defined size.
            setDefinedSize(Math.max(definedSize, this.definedSize));
            setPreferredSize(Math.max(preferredSize, this.preferredSize));
        }

        @Override
        public String toString()
        {
            String result = "{pref=" + getPreferredSize();
            // A NaN defined size fails this test, so it is left out.
            if (getDefinedSize() >= 0)
            {
                result += ", def=" + getDefinedSize();
            }
            if (getGap() != null)
            {
                result += ", gap=" + getGap();
            }
            if (getRange() != null)
            {
                result += ", range=" + getRange();
            }
            result += "}";
            return result;
        }

        public float getDefinedSize()
        {
            return definedSize;
        }

        public void setDefinedSize(final float definedSize)
        {
            this.definedSize = definedSize;
        }

        public float getPreferredSize()
        {
            return preferredSize;
        }

        public void setPreferredSize(final float preferredSize)
        {
            this.preferredSize = preferredSize;
        }

        public Length getGap()
        {
            return gap;
        }

        public void setGap(final Length gap)
        {
            this.gap = gap;
        }

        public Range getRange()
        {
            return range;
        }

        public void setRange(final Range range)
        {
            this.range = range;
        }
    }
}
