/*
 * Builds one polygon primitive per cell from all the point arrays together. Domain clipping is
 * turned on when configured, and also when the cell's combined transform contains a
 * SameRatioTransform anywhere in its composite tree. Protected helpers let a caller sort points
 * and collapse neighbours. First getSortOrder gives index order; then the same order array goes to
 * both applyOrderAndMerge and sortAndMergeCases, so merged point k and case row k describe the
 * same run. A run is a sequence of sorted neighbours that are equal in every dimension except 1.
 */
package com.qualara.vis.model.graphics.geometry;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.CasedMultiPointArray;
import com.qualara.vis.model.Cases;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.view.primitives.PolygonPrimitive;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.styles.SymbolMaker;
import com.qualara.vis.view.transform.CompositeTransform;
import com.qualara.vis.view.transform.SameRatioTransform;
import com.qualara.vis.view.transform.Transform;

import java.awt.Shape;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PolygonGraphic extends ElementGraphic {

    private final boolean preserveStraightLines;

    public PolygonGraphic(String nameHint, ElementTable table, TableInfo varInfo,
                          ScaleSystemManager scaleSystemManager,
                          boolean preserveStraightLines) {
        super(nameHint, table, varInfo, scaleSystemManager);
        this.preserveStraightLines = preserveStraightLines;
    }

    @Override
    protected List<? extends Primitive> createPrimitive(Cell cell, Renderer[] renderers, GeometryTable table)
            throws VisualizationException {
        CasedMultiPointArray casedMultiPointArray = (CasedMultiPointArray) table.getPositions();
        PointArray[] multiPoints = casedMultiPointArray.getMultiPoints();
        // Unlike a path, the entire multiPoints array goes into one primitive.
        PolygonPrimitive primitive = new PolygonPrimitive(getIdentifier(), multiPoints, renderers, table, cell.getInnerBounds(), preserveStraightLines);
        primitive.setAttachmentIDs(getAttachKeys(table.getRows().getAllRows()), attachsAffectsVisibility);
        primitive.setStyle(modifyForFacetStyles(getStyle(), cell));
        setTransformsAndClipFlags(primitive, cell);
        return Collections.singletonList(primitive);
    }

    @Override
    protected void setTransformsAndClipFlags(Primitive primitive, Cell cell) {
        setTransforms(primitive, cell);
        primitive.setCellClip(isCellClip());
        // A same-ratio transform forces domain clipping even when isDomainClip is false.
        primitive.setDomainClip(isDomainClip() ||  isSameRatio(getCombinedTransform(cell)));
    }

    /**
     * Searches both children of each composite depth-first and is true if any leaf is a
     * SameRatioTransform. A null transform fails both instanceof tests and gives false.
     */
    private boolean isSameRatio(Transform composite)
    {
        if (composite instanceof SameRatioTransform) {
            return true;
        }
        else if (composite instanceof CompositeTransform) {
            return isSameRatio(((CompositeTransform) composite).getFirstTransform())||
                    isSameRatio(((CompositeTransform) composite).getSecondTransform());

        }
        return false;
    }
    @Override
    public boolean isFillable() {
        return true;
    }

    @Override
    public Shape[] getGlyphs(Style style1, Style style2) {
        // Always the fill slot, matching isFillable, which is always true.
        return new Shape[]{null, SymbolMaker.make("square", 4, 0.0F, 1.0F)};
    }

    /**
     * Reorders the points by the given order and merges neighbours that share every coordinate except
     * dimension 1, which is averaged over the merged points.
     */
    protected PointArray applyOrderAndMerge(PointArray positions, int[] order) {
        // The result size is the point count minus the number of sorted neighbours that repeat
        // their predecessor.
        int uniqueIndependentVariablePointCount = uniqueIndependentVariablePointCount(positions, order);

        PointArray meanPositions = new PointArray(positions.dimensionCount(), uniqueIndependentVariablePointCount);
        // Offset 0 with step 1 visits every sorted point and writes the output densely.
        merge(positions, order, meanPositions, 0, 1);

        return meanPositions;
    }

    private int uniqueIndependentVariablePointCount(PointArray positions, int[] order) {
        // Example: sorted points with dimension 0 values 1, 1, 2 and no other dimensions besides 1
        // give 3 − 1 = 2.
        int uniqueIndependentVariablePointCount = positions.length();
        for (int i = 1; i < order.length; i++) {
            if (sameAsPrevious(positions, order, i, 1)) {
                uniqueIndependentVariablePointCount--;
            }
        }
        return uniqueIndependentVariablePointCount;
    }

    private void merge(PointArray positions, int[] order, PointArray meanPositions, int offset, int step) {
        int meanIndex = offset;
        int i = offset;
        while (i < positions.length()) {
            double totalY = positions.get(1, order[i]);
            int count;
            // Extends the run while each next point equals its predecessor outside dimension 1,
            // summing dimension 1 along the way.
            for (count = 1; i + step * count < positions.length() && sameAsPrevious(positions, order, i + step * count, step); count++) {
                totalY += positions.get(1, order[i + step * count]);
            }
            for (int vector = 0; vector < positions.dimensionCount(); vector++) {
                // Dimension 1 gets the run mean; other dimensions come from the run's first point.
                // Example: (2, 1), (2, 3), (2, 5) become (2, 3).
                float positionComponent = (vector == 1) ? ((float) (totalY / count)) : positions.get(vector, order[i]);
                meanPositions.set(vector, meanIndex, positionComponent);
            }
            meanIndex += step;

            // Skips past the whole run, so each run is written exactly once.
            i += step * count;
        }
    }

    protected int[] getSortOrder(PointArray positions) {
        // Boxed indices are needed because Arrays.sort with a comparator works only on objects.
        // The positions themselves are not moved.
        Integer[] sortOrder = new Integer[positions.length()];
        for (int i = 0; i < sortOrder.length; i++) {
            sortOrder[i] = i;
        }
        Arrays.sort(sortOrder, new PointArray.PointComparator(positions, true));
        int[] order = new int[sortOrder.length];
        for (int i = 0; i < sortOrder.length; i++) {
            order[i] = sortOrder[i];
        }
        return order;
    }

    protected Cases sortAndMergeCases(Cases cases, PointArray positions, int[] order) {
        // allocate
        int caseRowCount = order.length;
        // Counts runs the same way as uniqueIndependentVariablePointCount, so the mapping length
        // matches the merged point count.
        for (int i = 1; i < order.length; i++) {
            if (sameAsPrevious(positions, order, i, 1)) {
                caseRowCount--;
            }
        }
        int[][] caseMapping = new int[caseRowCount][];
        int index = 0;

        // merge
        for (int sortIndex = 0; sortIndex < positions.length(); sortIndex += 1) {
            int merges = 1;
            int[] currentMergeCases = cases.getCases(order[sortIndex]);

            // Concatenates each run's cases in sort order. Example: {4} followed by {7, 9} gives
            // {4, 7, 9}.
            for (; sortIndex + merges < positions.length() && sameAsPrevious(positions, order, sortIndex + merges, 1); merges ++) {
                int[] nextSetOfCases = cases.getCases(order[sortIndex + merges]);
                int[] tempCurrentMergeCases = new int[currentMergeCases.length + nextSetOfCases.length];

                System.arraycopy(currentMergeCases, 0, tempCurrentMergeCases, 0, currentMergeCases.length);
                System.arraycopy(nextSetOfCases, 0, tempCurrentMergeCases, currentMergeCases.length, nextSetOfCases.length);

                currentMergeCases = tempCurrentMergeCases;
            }
            // Together with the loop's own increment, this lands on the first index of the next
            // run.
            sortIndex += merges - 1;

            caseMapping[index] = currentMergeCases;
            index ++;
        }
        // Checked only when assertions are enabled.
        assert(index == caseRowCount);
        return Cases.makeOneToManyCases(caseMapping);
    }

    /**
     * i must be at least step, since order[i − step] is read. Dimension 1 is ignored, and the
     * first dimension where compareDoubles is non-zero ends the check.
     */
    private boolean sameAsPrevious(PointArray positions, int[] order, int i, int step) {
        boolean sameAsPrevious = true;
        for (int vector = 0; vector < positions.dimensionCount(); vector++) {
            if (vector == 1) continue;
            if (PointArray.compareDoubles(positions.get(vector, order[i]), positions.get(vector, order[i - step])) != 0) {
                sameAsPrevious = false;
                break;
            }
        }
        return sameAsPrevious;
    }
}
