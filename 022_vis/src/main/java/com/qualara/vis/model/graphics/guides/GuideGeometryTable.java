/*
 * Adapts a guide's sampled canonical points to the GeometryTable interface so they can be handed
 * to the primitives. It holds only the positions and the position scales. Aesthetic, statistic,
 * mesh and label queries return empty, zero or null answers. fromCanonicalToCoordinates is the one
 * method with real logic: it maps canonical points back into data values for each scale.
 */
package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.model.subgraph.Mesh;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;

import java.awt.geom.Line2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class GuideGeometryTable implements GeometryTable {

    private final CasedPointArray positions;
    private final Scale[] positionScales;

    GuideGeometryTable(PointArray points, Scale[] positionScales) {
        // Each point gets its own row, and each row is an empty int array, so the row count equals
        // the point count.
        positions = new CasedPointArray(points, new TableRows(null,
                new int[points.length()][0]));
        this.positionScales = positionScales;
    }

    public CasedPointArray getPositions() {
        return positions;
    }

    public String getAestheticSplitString(int position) {
        return null;
    }

    public double getAestheticSplitValue(int position) {
        return 0;
    }

    public String getAestheticString(int index, int variableID, Scale scale) {
        return null;
    }

    public double getAestheticValue(int index, int variableID) {
        return 0;
    }

    public Map getDescription() {
        return Collections.EMPTY_MAP;
    }

    public TableRows getRows() {
        return positions.getRows();
    }

    public boolean pairedPositionCoordinates() {
        return false;
    }

    public Mesh getMesh() {
        return null;
    }

    public void resetStatistics() {
    }

    public Object[] getCoordinates(int coordinate, boolean isCategorical) {
        return new Object[]{};
    }

    /**
     * For each scale, maps every point's canonical coordinate back through the scale and its
     * inverse transform and gathers the data range. A continuous scale answers {min, max}; for
     * example, points that map to data 2, 5 and 3 give {2.0, 5.0}. A categorical scale answers the
     * values of the major ticks whose data value lies inside the range, in tick order.
     */
    public Object[][] fromCanonicalToCoordinates(final PointArray canonicals) {
        Range[] coordinateRanges = new Range[positionScales.length];
        for (int i = 0; i < coordinateRanges.length; i++) {
            coordinateRanges[i] = Range.EMPTY;
        }
        for (int pa = 0; pa < canonicals.length(); pa++) {
            for (int i = 0; i < positionScales.length; i++) {
                // Row i of canonicals is dimension i and column pa is the point, so the array
                // needs at least as many rows as there are scales.
                double l = positionScales[i].fromCanonicalCoordinates(canonicals.get(i, pa));
                double r = positionScales[i].inverseTransformValue(l);
                coordinateRanges[i] = coordinateRanges[i].union(r);
            }
        }
        final Object[][] result = new Object[positionScales.length][];
        for (int i = 0; i < positionScales.length; i++) {
            if (positionScales[i].isCategorical()) {
                final List tickList = positionScales[i].getMajorTicks(null, 0, null, null);
                for (Iterator li = tickList.iterator(); li.hasNext(); ) {
                    double value = ((Tick) li.next()).getDataValue();
                    // Ticks outside the gathered range are removed from the returned list itself
                    // through its iterator.
                    if (value < coordinateRanges[i].getMin() || value > coordinateRanges[i].getMax()) {
                        li.remove();
                    }
                }
                result[i] = new Object[tickList.size()];
                int ix = 0;
                for (Iterator li = tickList.iterator(); li.hasNext(); ) {
                    Tick t = (Tick) li.next();
                    result[i][ix++] = t.getValue();
                }
            } else {
                double min = coordinateRanges[i].getMin();
                double max = coordinateRanges[i].getMax();
                result[i] = new Object[] { new Double(min), new Double(max) };
            }
        }
        return result;
    }

    public boolean isSurface() {
        return false;
    }

    public void setShadersDefaultStatistic() {
    }

    public double[] getStatisticData() {
        return new double[0];
    }

    public Line2D[] getLabelLocations() {
        return null;
    }

}
