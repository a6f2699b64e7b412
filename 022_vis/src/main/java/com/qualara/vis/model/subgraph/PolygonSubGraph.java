/*
 * Groups projected points into polygons, each carrying the table rows it stands for. With only a
 * count, polygons are split wherever consecutive rows stop being the same case. With a list of
 * counts, they are taken as consecutive runs of those lengths, and each run's table rows are
 * merged. getPolygons builds the result on its first call and caches it, so later calls return it
 * even if given other scales.
 */
package com.qualara.vis.model.subgraph;

import com.qualara.vis.model.CasedMultiPointArray;
import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.PointArray;

import java.awt.geom.Line2D;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class PolygonSubGraph extends SubGraph {
    private final int polygonCount;
    private final int[] polygonCounts;
    private CasedMultiPointArray polygons;

    public PolygonSubGraph(double[][] values, double[] weights, TableRows rows, int polygonCount) {
        super(values, weights, rows);
        this.polygonCount = polygonCount;
        polygonCounts = null;
    }

    public PolygonSubGraph(double[][] values, double[] weights, TableRows rows, int[] polygonCounts, Line2D[] labelLines) {
        super(values, weights, rows, labelLines);
        this.polygonCounts = polygonCounts;
        polygonCount = polygonCounts.length;
    }

    public CasedMultiPointArray getPolygons(Scale[] coordSystem) {
        if(polygons == null) {
            Log.finer("getting polygon");
            CasedPointArray np = getPoints(coordSystem);
            // If fewer runs are found than polygonCount, the trailing slots stay null.
            int[][] rowFor = new int[polygonCount][];
            PointArray[] polygonPoints = new PointArray[polygonCount];

            Log.finer("building data");
            if(polygonCounts == null) {
                setDataUsingCaseStructure(rowFor, polygonPoints, np);
            } else {
                setDataUsingKnownCounts(rowFor, polygonPoints, np);
            }
            Log.finer("making array");
            polygons = new CasedMultiPointArray(polygonPoints, rows.make(rowFor));
            Log.finer("finished");
        }
        return polygons;
    }

    private void setDataUsingKnownCounts(int[][] rowFor, PointArray[] polygonPoints, CasedPointArray np) {
        // Counts {3, 2} give polygons from points 0..2 and 3..4; the counts must add up to the
        // number of points.
        int start = 0;
        for(int i = 0; i < polygonCounts.length; i++) {
            int n = polygonCounts[i];
            setValuesMergingCases(i, rowFor, polygonPoints, start, start + n, np.getPoints());
            start += n;
        }
        assert start == np.getItemCount();
    }

    private void setDataUsingCaseStructure(int[][] rowFor, PointArray[] polygonPoints, CasedPointArray np) {
        int start = 0;
        int j = 0;
        // A new polygon starts wherever row i differs from the first row of the current run.
        for(int i = 1; i < rows.getLength(); i++) {
            // Once polygonCount - 1 polygons are cut, the last one takes all remaining rows.
            if(j >= polygonCount - 1) {
                break;
            }
            if(!rows.same(start, i)) {
                setValues(j, rowFor, polygonPoints, start, i, np.getPoints());
                start = i;
                j++;
            }
        }
        // Emits the final run; with no rows at all nothing is set.
        if(start < rows.getLength()) {
            setValues(j, rowFor, polygonPoints, start, rows.getLength(), np.getPoints());
        }
    }

    private void setValues(int index, int[][] rowFor, PointArray[] polygonPoints, int state, int i, PointArray points) {
        // Only the first row's table rows are used, as the whole run counts as one case.
        rowFor[index] = rows.getTableRows(state);
        polygonPoints[index] = points.getSubArray(state, i);
    }

    private void setValuesMergingCases(int index, int[][] rowFor, PointArray[] polygonPoints, int state, int i, PointArray points) {
        // TreeSet removes duplicates and sorts, so table rows {2, 5} and {5, 1} become {1, 2, 5}.
        Set x = new TreeSet();
        for(int j = state; j < i; j++) {
            int[] rows = this.rows.getTableRows(j);
            for(int k = 0; k < rows.length; k++) {
                int v = rows[k];
                x.add(new Integer(v));
            }
        }
        int[] rows = new int[x.size()];
        int j = 0;
        for(Iterator iterator = x.iterator(); iterator.hasNext();) {
            Integer r = (Integer) iterator.next();
            rows[j++] = r.intValue();
        }
        rowFor[index] = rows;
        // The points keep their original order; only the row lists are merged.
        polygonPoints[index] = points.getSubArray(state, i);
    }
}
