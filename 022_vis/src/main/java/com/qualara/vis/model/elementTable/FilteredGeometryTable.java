/*
 * Restricts another GeometryTable to the rows whose value in a parallel array equals a chosen
 * value. Positions and row mapping are copied for the kept rows, while aesthetic and coordinate
 * lookups translate each filtered row back to its base row through the filter and then ask the
 * base table. Split-level values, mesh, description and label locations come straight from the
 * base, unfiltered.
 */
package com.qualara.vis.model.elementTable;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.Mesh;
import com.qualara.vis.util.IntList;
import com.qualara.vis.util.PointArray;

import java.awt.geom.Line2D;
import java.util.Map;

public class FilteredGeometryTable implements GeometryTable {

    private final TableFilter filter;
    private final GeometryTable base;
    private CasedPointArray positions;

    /**
     * values must be indexed like the base table's rows, since kept indices are used to copy base
     * positions and filter base rows.
     */
    public FilteredGeometryTable(GeometryTable base, double[] values, double value) throws VisualizationException {
        this.base = base;
        IntList trueCasesList = new IntList();
        for (int i = 0; i<values.length; i++){
            // Exact comparison: kept indices stay in ascending order. A NaN value matches nothing,
            // so the filtered table is then empty.
            if(values[i] == value)
                trueCasesList.add(i);
        }
        filter = new TableFilter.BasicFilter(trueCasesList, values.length);

        // Filter the positions too.
        PointArray sourcePositions = base.getPositions().getPoints();
        // New array with the base's dimension count and one column per kept row; column i receives
        // base column trueCasesList.get(i).
        PointArray points = new PointArray(sourcePositions.dimensionCount(), trueCasesList.size());
        for (int i = 0; i < trueCasesList.size(); i++)
            points.copyRow(i, sourcePositions, trueCasesList.get(i));

        positions = new CasedPointArray(points, base.getRows().filter(trueCasesList));
    }

    public TableRows getRows() {
        return getPositions().getRows();
    }

    public Map getDescription() {
        return base.getDescription();
    }

    public Mesh getMesh() {
        return base.getMesh();
    }

    public CasedPointArray getPositions() {
        return positions;
    }

    /**
     * Statistic data is not filtered and so is not offered here.
     */
    public double[] getStatisticData() {
        return null;
    }

    /**
     * Split-level answers describe the whole base split, not just the kept rows.
     */
    public String getAestheticSplitString(int aesthetic) throws VisualizationException {
        return base.getAestheticSplitString(aesthetic);
    }

    public double getAestheticSplitValue(int aesthetic) throws VisualizationException {
        return base.getAestheticSplitValue(aesthetic);
    }

    public String getAestheticString(int aesthetic, int row, Scale shadersScale) throws VisualizationException {
        // The filtered row index is mapped back to the base row before the base computes the
        // aesthetic.
        return base.getAestheticString(aesthetic, filter.filterBackward(row), shadersScale);
    }

    public double getAestheticValue(int aesthetic, int row) throws VisualizationException {
        return base.getAestheticValue(aesthetic, filter.filterBackward(row));
    }

    public boolean pairedPositionCoordinates() {
        return base.pairedPositionCoordinates();
    }

    public void resetStatistics() {
        base.resetStatistics();
    }

    public Object[] getCoordinates(int row, boolean roundedIsDenormalized) {
        // The row is mapped back to the base table, since coordinate data is indexed by base rows.
        return base.getCoordinates(filter.filterBackward(row), roundedIsDenormalized);
    }

    public Object[][] fromCanonicalToCoordinates(PointArray positions) {
        return base.fromCanonicalToCoordinates(positions);
    }

    /**
     * Always false, whatever the base reports.
     */
    public boolean isSurface() {
        return false;
    }

    public void setShadersDefaultStatistic() {
        base.setShadersDefaultStatistic();
    }

    public Line2D[] getLabelLocations( ) {
        return base.getLabelLocations( );
    }
}
