/*
 * Holds the columns behind one graphic element and turns them into sub tables whose geometry a
 * position statistic computes. create drops rows that are missing in multiple-response facet or
 * splitter columns. The constructor then sorts dimensions by purpose into index arrays for facets,
 * splitters, aesthetics, positions and facets plus splitters. getSplitTables either computes the
 * whole table when no facet or splitter exists, or looks up weakly cached row indexing for the
 * cell and builds one sub table per split, each one filtering rows, scaling positions, running the
 * statistic and reading geometry by type. Building a sub table also pushes fixed locations into
 * the graph and either copies computed positions into caller arrays or adds to the attach
 * positions and row index map, which persist across calls.
 */
package com.qualara.vis.model.elementTable;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.SimpleCases;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.algebra.DimensionData;
import com.qualara.vis.model.algebra.Purpose;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.algebra.VarSet;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.algebra.domain.Domain;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.OutOfRangePolicy;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleSystem;
import com.qualara.vis.model.statistics.Aggregate;
import com.qualara.vis.model.statistics.ChainedStatistic;
import com.qualara.vis.model.statistics.GraphLayoutStatistic;
import com.qualara.vis.model.statistics.PositionStatistic;
import com.qualara.vis.model.statistics.summary.RepresentativeRow;
import com.qualara.vis.model.statistics.summary.SummaryStatistic;
import com.qualara.vis.model.subgraph.Mesh;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.PolygonSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.element.AttachType;
import com.qualara.vis.util.IntList;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.PointArray;

import java.awt.geom.Line2D;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is a bulk of data which is tied to a single graphic element, such as a single bar, boxplot, etc.
 * It contains a bunch of data, and information about the mapping to aesthetics.
 * see {@link ElementTableName} for information about titles, what they signify etc.
 */
public final class ElementTable implements TableRows.Reference {
    /**
     * Columns indexed by dimension number; every index array below holds positions into this
     * array.
     */
    private final DataArray[] data;
    /**
     * Index of the first column whose purpose is WEIGHT, or -1 when there is none; getWeights
     * returns null in that case.
     */
    private final int weightDim;
    private final Domain domain;
    private final SimpleCases cases;
    private final TableInfo info;
    /**
     * Splitter columns only; SplitKey and the split part of the cell indexing compare these.
     */
    private final int[] indexCell;
    private final int[] indexSplit;
    /**
     * Splitter and shader columns together in ascending dimension order; getShaderCount takes the
     * splitter count away from this length.
     */
    private final int[] indexAesthetic;
    /**
     * Coordinate and statistic columns, special dimensions included; entry i pairs with scale i
     * and fixed location i in makePositionData.
     */
    private final int[] indexPosition;
    /**
     * Splitter and facet columns together; an empty array means the whole table is computed as one
     * sub table and attach positions are replaced rather than appended.
     */
    private final int[] indexTotal;
    /**
     * Three nullable fixed positions set through setLocation; a non-null entry overrides every row
     * of that position and is pushed into each computed graph.
     */
    private final Float[] location;
    private final GeometryType type;
    /**
     * Rewritten by getValues only for area and line geometry, so it reflects the most recent sub
     * graph read.
     */
    private boolean isSurface;
    /**
     * Weakly held, so the garbage collector may clear it; getCellIndicesForCell rebuilds it from
     * the statistic it is given at that time.
     */
    @SuppressWarnings({"FieldHasSetterButNoGetter"}) private WeakReference<Map<ElementTableKey, CellIndices>> cellInfo;
    /**
     * Label attach positions gathered from computed graphs; replaced for a whole table, appended
     * to for each split sub table.
     */
    private PointArray[] positionDataForAttach;
    /**
     * Maps a shape or point index to the lists of table rows behind it; created on first use.
     */
    private Map<Integer,List<int[]>> attachLocationIndex;

    /**
     * Calls finishBuilding before reading cases, data and info, then filters cases and every
     * column by the same kept row list so they stay aligned row for row.
     */
    public static ElementTable create(VarSet varset, GeometryType geometryType) {
        Log.fine("Building table for varset");
        varset.finishBuilding();
        SimpleCases theseCases = varset.getCases();
        DataArray[] arrays = varset.getData();
        TableInfo tableInfo = varset.getInfo();
        Log.fine("Stripping useless MR rows");
        // remove rows which have missing values in an MR set used as a facet or splitter
        Set<Integer> missingMRRows = new HashSet<>();
        // Only multiple-response dimensions whose purpose is splitter or facet take part; a
        // missing value in any other column keeps the row.
        for (int i = 0; i < varset.degree(); i++) {
            if (tableInfo.getDimensionData(i).isMrSet() &&
                    (tableInfo.getDimensionData(i).getPurpose() == Purpose.SPLITTER_AESTHETIC ||
                     tableInfo.getDimensionData(i).getPurpose() == Purpose.FACET)) {
                DataArray col = varset.getData(i);
                for (int j = 0; j < col.size(); j++) {
                    if (col.isMissing(j)) {
                        missingMRRows.add(j);
                    }
                }
            }
        }

        // When nothing is missing, the varset's own cases and column array are passed on
        // unchanged.
        boolean nonEmpty = !missingMRRows.isEmpty();
        if (nonEmpty) {
            // Capacity is the kept count; for example with 10 rows and rows 2 and 5 missing,
            // keepers becomes 0, 1, 3, 4, 6, 7, 8, 9.
            IntList keepers = new IntList(varset.getLength() - missingMRRows.size());
            for (int i = 0; i < varset.getLength(); i++) {
                if (!missingMRRows.contains(i)) {
                    keepers.add(i);
                }
            }
            theseCases = theseCases.filterCases(keepers);
            // The array is cloned before its entries are swapped for filtered columns so the
            // varset's array keeps its original entries.
            arrays = arrays.clone();
            for (int i = 0; i < arrays.length; i++) {
                arrays[i] = arrays[i].filter(keepers);
            }
        }
        Log.finer("Making table");
        ElementTable rv = new ElementTable(geometryType, theseCases, arrays, varset.getDomain(), tableInfo);
        Log.finer("Finished");
        return rv;
    }

    public Domain getDomain() {
        return domain;
    }

    public static ElementTable create(VarSet varset) {
        return create(varset, GeometryType.AS_POINTS);
    }

    public TableInfo getInfo() {
        return info;
    }

    /**
     * Searches the sub tables in order for the first whose filter maps table row index to a
     * non-negative sub table index, then copies that point into row position of points, passing
     * twice the sub table index as the source offset. When no sub table holds the row, coordinate
     * 0 at that position is set to NaN.
     */
    public static void copyPosition(int index, PointArray points, int position, com.qualara.vis.model.elementTable.ElementSubTable[] subTables) {
        for (com.qualara.vis.model.elementTable.ElementSubTable subTable : subTables) {
            PointArray pointArray = subTable.getPositions().getPoints();
            int refPoint = subTable.getFilter().filterForward(index);
            if (refPoint >= 0) {
                points.copyRow(position, pointArray, refPoint * 2);
                return;
            }
        }

        points.set(0, position, Float.NaN);

    }

    /**
     * The weight column is found before the index arrays are built, and each index array comes
     * from the dimension purposes in info, so data and info must describe the same dimensions.
     */
    ElementTable(GeometryType geometryType, SimpleCases simpleCases, DataArray[] dataArray, Domain theDomain, TableInfo info) {
        this.type = geometryType;
        cases = simpleCases;
        this.data = dataArray;
        this.domain = theDomain;
        this.info = info;
        this.weightDim = geWeight(info, dataArray);

        // Each call keeps dimensions whose purpose equals either argument; special dimensions are
        // left out of all of these except positions.
        indexCell = makeIndices(Purpose.FACET, null, false);
        indexSplit = makeIndices(Purpose.SPLITTER_AESTHETIC, null, false);
        indexTotal = makeIndices(Purpose.SPLITTER_AESTHETIC, Purpose.FACET, false);
        indexAesthetic = makeIndices(Purpose.SPLITTER_AESTHETIC, Purpose.SHADER_AESTHETIC, false);
        indexPosition = makeIndices(Purpose.COORDINATE, Purpose.STATISTIC, true);
        location = new Float[3];
    }

    /**
     * Scans one entry per column and returns the first WEIGHT column index, or -1.
     */
    private static int geWeight(TableInfo info, DataArray[] arrays) {
        for (int i = 0; i < arrays.length; i++) {
            if (info.getPurpose(i) == Purpose.WEIGHT) {
                return i;
            }
        }
        return -1;
    }

    public SimpleCases getCases() {
        return cases;
    }

    public DataArray[] getData() {
        return data;
    }

    public int getPositionCount() {
        return indexPosition.length;
    }

    public int getSplitterCount() {
        return indexSplit.length;
    }

    /**
     * For example two splitters and one shader give an aesthetic length of 3 and a shader count of
     * 1.
     */
    public int getShaderCount() {
        return indexAesthetic.length - indexSplit.length;
    }

    public DataArray[] getPositionData() {
        DataArray[] rv = new DataArray[indexPosition.length];
        for (int i = 0; i < rv.length; i++) {
            rv[i] = data[indexPosition[i]];
        }
        return rv;
    }

    /**
     * Gathers statistic-purpose columns in column order and returns null, not an empty array, when
     * there are none.
     */
    public DataArray[] getStatisticArray() {
        List<DataArray> rvTemp = new LinkedList<>();
        for (int i = 0; i < data.length; i++) {
            if (info.getPurpose(i) == Purpose.STATISTIC) {
                rvTemp.add(data[i]);
            }
        }
        if (rvTemp.size() == 0) {
            return null;
        } else {
            DataArray[] rv = new DataArray[rvTemp.size()];
            return rvTemp.toArray(rv);
        }
    }

    public GeometryType getType() {
        return type;
    }

    public double[] getWeights() {
        return weightDim < 0 ? null : data[weightDim].getValues();
    }

    /**
     * Counts cases, not column length, so it agrees with getLength rather than the private length
     * method.
     */
    public boolean isEmpty() {
        return cases.getItemCount() == 0;
    }

    public boolean isSurface() {
        return isSurface;
    }

    /**
     * Filters the {@code wrt} array to a version which only retains values for which
     * {@link com.qualara.vis.model.statistics.summary.RepresentativeRow#matches(int, double)} returns true. It does this
     * for the whole slate of known dimensions
     * @param wrt the array to filter
     * @param representativeDims the dimensions whose values we'll take as examples of the values to retain
     * @param row the row which contains the actual values to compare
     */
    public void filter(double[] wrt, int[] representativeDims, RepresentativeRow row) {
        // Works in place: a value becomes NaN as soon as any representative dimension fails to
        // match that row, and the inner loop stops there. wrt must not be longer than the columns.
        for (int i = 0; i < wrt.length; i++) {
            for (int rDim : representativeDims) {

                if (!row.matches(rDim, data[rDim].getValue(i))) {
                    wrt[i] = Double.NaN;
                    break;
                }
            }
        }
    }

    /**
     * NaN values are dropped first. Only every n-th remaining value is kept and the rest
     * become NaN. Example: with n 2 and non-NaN values a, b, c, the result is a, NaN, c. An
     * n of zero throws ArithmeticException.
     */
    public double[] filterForMR(double[] values, int n)
    {
        // This local list hides the data field; the result length is the number of non-NaN inputs,
        // so for input 1, NaN, 2, 3, 4 with n 2 the result is 1, NaN, 3, NaN.
        LinkedList<Double> data = new LinkedList<>();
        for (double value : values) {
            if (!Double.isNaN(value)) {
               data.add(value);
            }
        }

        double[] rv = new double[data.size()];
        for (int i =0; i< rv.length; i++) {
            if ((i % n) != 0) {
                rv[i] = Double.NaN;
            } else {
                rv[i] = data.get(i);
            }
        }
        return rv;
    }

    /**
     * Finds and extracts rows which match a given representative and returns <em>the indices for those rows</em>
     * broken up by splitting column
     * @param representativeDims the dimensions whose values we'll take as examples
     * @param row the row which contains the actual values to compare
     * @return the indices for the rows in a stack of different arrays, one for each split item
     */
    public IntList[] getFilterRowIndices(int[] representativeDims, RepresentativeRow row) {
        // Rows are grouped by SplitKey, so rows with equal values in all facet and splitter
        // columns share one list; each list is in ascending row order.
        Map<SplitKey, IntList> filtered = new HashMap<>();
        for (int i = 0; i < this.length(); i++) {
            if (matches(i, row, representativeDims)) {
                SplitKey key = new SplitKey(i);
                IntList list = filtered.get(key);
                if (list == null) {
                    list = new IntList();
                    filtered.put(key, list);
                }
                list.add(i);
            }
        }
        return extractValuesIntoArrayOfArrays(filtered);
    }

    /**
     * The order of the returned lists follows the hash map, not the order of first appearance.
     */
    private IntList[] extractValuesIntoArrayOfArrays(Map<SplitKey, IntList> filtered) {
        Collection<IntList> values = filtered.values();
        return values.toArray(new IntList[values.size()]);
    }

    /**
     * With no facet or splitter columns the whole table is computed; otherwise an empty array
     * comes back when the cell has no indexing, and each split gets its own sub table.
     * areaUnderCurve is used only on the split path; the whole path takes the scale system's
     * average.
     */
    public ElementSubTable[] getSplitTables(
            Cell cell,
            PositionStatistic statistic,
            SummaryStatistic[] aggregates,
            ScaleSystem system,
            double[][] locations,
            AttachType attachType,
            boolean transformedTable,
            Double areaUnderCurve) throws VisualizationException {
        Log.finer("start");
        ElementSubTable[] subTables;
        if (indexTotal.length == 0) {
            subTables = makeWholeTable(statistic, aggregates, system, locations, attachType, transformedTable, cell);
        } else {
            CellIndices indexing = getCellIndicesForCell(cell, statistic);
            if (indexing == null) {
                return new ElementSubTable[0];
            } else {
                subTables = new com.qualara.vis.model.elementTable.ElementSubTable[indexing.getSplitCount()];
                Log.finer("making tables for cell " + cell);
                for (int i = 0; i < indexing.getSplitCount(); i++) {
                    subTables[i] = makeSubTable(statistic, aggregates, system, indexing.getRows(i), locations, attachType, transformedTable, areaUnderCurve, cell);
                }
            }
        }
        Log.finer("done");
        return subTables;
    }

    private CellIndices getCellIndicesForCell(Cell cell, PositionStatistic statistic) {
        // the indexing is cached weakly and looked up by the cell's key
        CellIndices rv;
        // The cache does not depend on the statistic: once built, later calls reuse it even if
        // their statistic answers requiresEmptySplit differently.
        Map<ElementTableKey, CellIndices> local = cellInfo == null ? null : cellInfo.get();
        if (local == null) {
            local = buildSubTableIndexing(statistic);
            cellInfo = new WeakReference<>(local);
        }
        rv = local.get(new ElementTableKey(cell.getCellKey()));
        // A cell with no rows still gets a sub table when the statistic needs an empty split; the
        // synthesized key has the full length of the cell key but only its first facet-count
        // entries are copied, and it is stored back into the cache for later lookups.
        if (rv == null && statistic.requiresEmptySplit()) {
            rv = new CellIndices();
            String[] keyTemp = cell.getCellKey().toArray();
            ElementTableKey key = new ElementTableKey(keyTemp.length);
            for (int i = 0; i < indexCell.length; i++) {
                key.set(i, keyTemp[i]);
            }
            rv.addEmptySplit(key);
            rv.build(new List[0]);
            local.put(key, rv);
        }
        return rv;
    }

    /**
     * Positions are filtered to the given rows, mapped through the scales and marked as
     * transformed; the TableRows keeps the link back to this table's rows.
     */
    public DataSubset makeSubset(IntList rows, Scale[] scales) {
        DataArray[] filtered = makeFilteredData(rows);
        double[][] numericData = makePositionData(filtered, scales);
        String[][] stringData = makePositionStrings(filtered);
        DataSubset rv = new DataSubset(numericData, stringData, getWeights(filtered), new TableRows(this, rows));
        rv.setTransformed(true);
        return rv;
    }

    private double[] getWeights(DataArray[] filtered) {
        return weightDim < 0 ? null : filtered[weightDim].getValues();
    }

    /**
     * Passes no scales, so positions are raw column values unless a fixed location overrides them,
     * and the subset is not marked transformed.
     */
    public DataSubset makeSubsetUnTransformed() {
        double[][] numericData = makePositionData(data, null);
        String[][] stringData = makePositionStrings(data);
        return new DataSubset(numericData, stringData, getWeights(), new TableRows(this));
    }

    /**
     * where must be 0, 1 or 2; the value then applies to every row of that position in later
     * subsets and graphs.
     */
    public void setLocation(int where, float value) {
        location[where] = value;
    }

    public String toString() {
        return "Table(" + type.toString() + ": " + data.length + ")";
    }

    DataArray getAestheticArray(int i) {
        return data[indexAesthetic[i]];
    }

    double[] getAestheticValues(int i) {
        return getAestheticArray(i).getValues();
    }

    int[] getIndexAesthetic() {
        return indexAesthetic;
    }

    int[] getIndexCell() {
        return indexCell;
    }

    int[] getIndexPosition() {
        return indexPosition;
    }

    double[] getPositionValues(int i) {
        return getPositionArray(i).getValues();
    }


    /**
     * Pushes fixed locations into the graph and, when layout locations are given, either copies the computed
     * positions back into them (for graph layouts or when requested) or caches the positions used to attach labels.
     *
     * @param graph the graph which will provide final values
     * @param hasRows whether label positions of a split sub table are appended to the attach data
     * @param layoutLocations destination for computed positions; when null only fixed locations are applied
     * @param attachType how labels attach to the element
     * @param appendAttachValues when true, computed positions are copied into {@code layoutLocations}
     * @param scales the scales used to compute positions
     * @param stat the statistic which produced the graph
     */
    private void applyAndCacheLocations(
            SubGraph graph,
            boolean hasRows,
            double[][] layoutLocations,
            AttachType attachType,
            boolean appendAttachValues,
            Scale[] scales,
            PositionStatistic stat) {
        // Fixed locations reach the graph even when no layout locations are asked for.
        for (int i = 0; i < location.length; i++) {
            if (location[i] != null) {
                graph.setLocation(i, location[i]);
            }
        }

        if (layoutLocations == null) {
            return;
        }

        double[][] positionalData = graph.getData();
        TableRows rows = graph.getRows();

        // Each graph item i stands for the table rows rows.getTableRows(i); all of them receive
        // item i's coordinates, so layoutLocations is indexed by dimension then table row.
        if (stat instanceof GraphLayoutStatistic || appendAttachValues) {
            for (int i = 0; i < rows.getLength(); i++) {
                for (int row : rows.getTableRows(i)) {
                    for (int j = 0; j < positionalData.length; j++) {
                        layoutLocations[j][row] = positionalData[j][i];
                    }
                }
            }
        } else {
            // Polygons attach labels at their label line end points when such lines exist and the
            // attach type is not SHAPE, otherwise at their outline points. In the label case a
            // split sub table with no rows adds nothing.
            if (graph instanceof PolygonSubGraph) {
                Line2D[] labelLocations = graph.getLabelLocations(scales);
                if (labelLocations != null && attachType != AttachType.SHAPE) {
                    PointArray[] pointArray = getLocationArrays(labelLocations);
                    if (indexTotal.length == 0) {
                        setPositionDataForAttach(clip(pointArray));
                    } else if (hasRows) {
                        appendPositionDataForAttach(clip(pointArray));
                    }
                } else {
                    PointArray[] pointArray = graph.getPolygons(scales).getMultiPoints();
                    if (indexTotal.length == 0) {
                        setPositionDataForAttach(clip(pointArray));
                    } else {
                        appendPositionDataForAttach(clip(pointArray));
                    }
                }
                TableRows polyRows = graph.getPolygons(scales).getRows();

                // shapeIndex counts only polygons that have table rows, so empty polygons do not
                // use up an index.
                int shapeIndex = 0;
                for (int rowIndex = 0; rowIndex < polyRows.getLength(); rowIndex++) {
                    if(polyRows.getTableRows(rowIndex).length>0){
                        addLocationIndex(shapeIndex,polyRows.getTableRows(rowIndex));
                        shapeIndex++;
                    }
                }
            } else if (graph instanceof PointSubGraph) {
                // A whole table stores one single-point array per point; a split sub table appends
                // one array holding all its points.
                if (indexTotal.length == 0) {
                    PointArray[] pointArray = getPointArrays(graph.getPoints(scales).getPoints());
                    setPositionDataForAttach(clip(pointArray));
                } else {
                    PointArray pointArray = graph.getPoints(scales).getPoints();
                    appendPositionDataForAttach(clip(new PointArray[]{pointArray}));
                }
                for (int i = 0; i < rows.getLength(); i++) {
                    addLocationIndex(i, rows.getTableRows(i));
                }
            }
        }
    }

    /**
     * Builds a single-point array from the end point of each non-null line; null lines are
     * skipped, so the result can be shorter than the input and later indices shift.
     */
    private PointArray[] getLocationArrays(Line2D[] labelLocations) {
        List<PointArray> rvTemp = new LinkedList<>();
        for (int i = 0; i < labelLocations.length; i++) {
            if (labelLocations[i] != null) {
                float[][] data = new float[2][1];
                data[0][0] = (float) labelLocations[i].getX2();
                data[1][0] = (float) labelLocations[i].getY2();
                rvTemp.add(new PointArray(data));
            }
        }
        return rvTemp.toArray(new PointArray[rvTemp.size()]);
    }

    /**
     * Skips empty arrays and clips a clone of each remaining one; returns an empty array rather
     * than null when nothing is left.
     */
    private PointArray[] clip(PointArray[] pointArray) {
        List<PointArray> rvTemp = new LinkedList<>();
        for (int i = 0; i < pointArray.length; i++) {
            if (pointArray[i].length() > 0) {
                PointArray local = (PointArray) pointArray[i].clone();
                rvTemp.add(clip(local));
            }
        }
        if (rvTemp.size() == 0) {
            return new PointArray[0];
        } else {
            PointArray[] rv = new PointArray[rvTemp.size()];
            return rvTemp.toArray(rv);
        }
    }

    /**
     * A point more than 0.01 outside the unit square on either axis gets its y set to NaN and
     * keeps its x; for example (0.5, 1.02) becomes (0.5, NaN) while (-0.005, 0.3) is kept.
     */
    private PointArray clip(PointArray pointArray) {
        for (int i = 0; i < pointArray.length(); i++) {
            float x = pointArray.get(0, i);
            float y = pointArray.get(1, i);
            if (x < -.01 || x > 1.01 || y < -.01 || y > 1.01) {
                pointArray.set(1, i, Float.NaN);
            }
        }
        return pointArray;
    }

    /**
     * Splits one array into single-point arrays, each built from the first two values of a row.
     */
    private PointArray[] getPointArrays(PointArray pointArray) {
        List<PointArray> arrayTemp = new ArrayList<>();
        for (int i = 0; i < pointArray.length(); i++) {
            arrayTemp.add(new PointArray(new float[][]{
                    {pointArray.getRow(i)[0]}, {pointArray.getRow(i)[1]}
            }));
        }
        return arrayTemp.toArray(new PointArray[arrayTemp.size()]);
    }

    /**
     * A null argument is ignored; the first call adopts the given array, later calls build a new
     * array of old entries followed by new ones.
     */
    private void appendPositionDataForAttach(PointArray[] dataForAttach) {
        if (dataForAttach == null) {
            return;
        }
        if (getPositionDataForAttach() == null) {
            positionDataForAttach = dataForAttach;
        } else {
            List<PointArray> positionArrayTemp = new ArrayList<>(Arrays.asList(getPositionDataForAttach()));
            positionArrayTemp.addAll(Arrays.asList(dataForAttach));
            PointArray[] newArray = new PointArray[positionArrayTemp.size()];
            positionDataForAttach = positionArrayTemp.toArray(newArray);
        }
    }

    /**
     * Each entry is a one-element list. If slot i is already taken, the rows go under a key equal
     * to the map's current size; for example with keys 0 and 1 present, adding again at 0 stores
     * under 2.
     */
    private void addLocationIndex(int i, int[] rows) {
        List<int[]> location = new LinkedList<>();
        location.add(rows);
        if (getAttachLocationIndex(i) == null) {
            if (attachLocationIndex == null) {
                attachLocationIndex = new HashMap<>();
            }
            attachLocationIndex.put(i, location);
        } else {
            attachLocationIndex.put(attachLocationIndex.size(), location);
        }
    }

    /**
     * Returns null both before any entry exists and when index i has none.
     */
    public List<int[]> getAttachLocationIndex(int i){
        if(attachLocationIndex == null){
            return null;
        }else{
            return attachLocationIndex.get(i);
        }
    }

    private void setPositionDataForAttach(PointArray[] dataForAttach) {
        positionDataForAttach = dataForAttach;
    }

    public PointArray[] getPositionDataForAttach() {
        return positionDataForAttach;
    }

    /**
     * For each row, the cell key is filled from facet strings and the split key from splitter
     * strings. A null splitter value drops the row only when that splitter is a multiple-response
     * set. For example facets A, A, B with splitters x, y, x give cell A with splits x holding row
     * 0 and y holding row 1, and cell B with split x holding row 2.
     */
    private Map<ElementTableKey, CellIndices> buildSubTableIndexing(PositionStatistic stat) {
        if (indexTotal.length == 0) { // no facet or splitter dimensions to index by
            return null;
        }
        // Both keys are reused across rows, so the cell key is cloned whenever it is stored as a
        // map key.
        ElementTableKey cellKey = new ElementTableKey(indexCell.length);
        ElementTableKey splitKey = new ElementTableKey(indexSplit.length);
        Map<ElementTableKey, CellIndices> rv = new HashMap<>();
        int uLimit = length();
        if (uLimit > 0) {
            for (int i = 0; i < uLimit; i++) {
                for (int j = 0; j < indexCell.length; j++) {
                    cellKey.set(j, data[indexCell[j]].getString(i));
                }
                boolean approved = true;
                for (int j = 0; j < indexSplit.length; j++) {
                    int dimIndex = indexSplit[j];
                    String v = data[dimIndex].getString(i);
                    if (v == null) {
                        DimensionData info = this.info.getDimensionData(dimIndex);
                        if (info.isMrSet()) {
                            approved = false;
                            break;
                        }
                    }
                    splitKey.set(j, v);
                }
                if (approved) {
                    CellIndices indices = rv.get(cellKey);
                    if (indices == null) {
                        indices = new CellIndices();
                        ElementTableKey empty = new ElementTableKey(indexSplit.length);
                        // When the statistic needs an empty split, every new cell first gets a
                        // split keyed by empty strings.
                        if (stat.requiresEmptySplit()) {
                            for (int j = 0; j < indexSplit.length; j++) {
                                empty.set(j, "");
                            }
                            indices.addEmptySplit(empty);
                        }
                        rv.put((ElementTableKey) cellKey.clone(), indices);
                    }
                    indices.addToSplit(splitKey, i);
                }
            }
        } else if (stat.requiresEmptySplit()) {
            CellIndices indices = rv.get(cellKey);
            for (int i = 0; i < indexSplit.length; i++) {
                splitKey.set(i, "");
            }
            if (indices == null) {
                indices = new CellIndices();
                rv.put((ElementTableKey) cellKey.clone(), indices);
            }
            indices.addEmptySplit(splitKey);
        }

        // Categories come from the domain, with the empty string first when an empty split is
        // needed, and every cell is built against the same lists.
        List<String>[] categories = getDomainCategories(indexSplit, stat.requiresEmptySplit());
        for (CellIndices indices : rv.values()) {
            indices.build(categories);
        }
        return rv;
    }

    /**
     * For example domain categories m and f with useEmpty true give the list "", m, f for that
     * dimension.
     */
    private List<String>[] getDomainCategories(int[] toGet, boolean useEmpty) {
        List<String>[] rv = new List[toGet.length];
        for (int i = 0; i < toGet.length; i++) {
            rv[i] = new LinkedList<>();

            if (useEmpty) {
                rv[i].add("");
            }

            rv[i].addAll(domain.getDimensionDomain(toGet[i]).getCategories());
        }
        return rv;
    }

    /**
     * Takes the formatted first-row value of each facet and splitter column in subSet, skipping
     * empty columns; for a split sub table every row shares these values.
     */
    private ElementTableName getName(DataArray[] subSet) {
        List<String> names = new ArrayList<>();
        for (int i : indexTotal) {
            DataArray source = subSet[i];
            if (source.size() > 0) {
                String st = source.getFormat().format(source.getString(0)).toString();
                names.add(st);
            }
        }
        return new ElementTableName(names);
    }

    private DataArray getPositionArray(int i) {
        return data[indexPosition[i]];
    }

    /**
     * Decided from the geometry type and sub graph class alone, without reading or changing the
     * isSurface field.
     */
    private boolean isSurface(SubGraph subGraph) {
        return (type == GeometryType.AS_AREAS || type == GeometryType.AS_LINES) && subGraph instanceof PolygonSubGraph;
    }

    /**
     * Chooses the geometry read by type; null scales become an empty array. Intervals filter
     * out-of-range values while non-polygon areas extend them, and any type not listed reads
     * polygons.
     */
    private CasedPointArray getValues(SubGraph subGraph, Scale[] scales, boolean aggregates) {
        if (scales == null) {
            scales = new Scale[0];
        }
        if (type == GeometryType.AS_INTERVALS) {
            return subGraph.getIntervals(scales, OutOfRangePolicy.FILTERED);
        } else if (type == GeometryType.AS_AREAS) {
            if (subGraph instanceof PolygonSubGraph) {
                isSurface = true;
                return subGraph.getPolygons(scales);
            } else {
                isSurface = false;
                return subGraph.getIntervals(scales, OutOfRangePolicy.EXTENDED);
            }
        } else if (type == GeometryType.AS_LINES) {
            if (subGraph instanceof PolygonSubGraph) {
                isSurface = true;
                return subGraph.getPolygons(scales);
            } else {
                isSurface = false;
                return subGraph.getLines(scales);
            }
        } else if (type == GeometryType.AS_PATHS) {
            return subGraph.getLines(scales);
        } else if (type == GeometryType.AS_LINKS) {
            return subGraph.getLinks(scales, aggregates);
        } else if (type == GeometryType.AS_POINTS) {
            return subGraph.getPoints(scales);
        } else if (type == GeometryType.AS_SCHEMA) {
            return subGraph.getSchema(scales);
        } else {
            return subGraph.getPolygons(scales);
        }
    }

    /**
     * Row count of the first column, 0 when there are no columns; sizes table filters and cell
     * indexing.
     */
    private int length() {
        return data.length == 0 ? 0 : data[0].size();
    }

    private DataArray[] makeFilteredData(IntList sought) {
        DataArray[] rv = new DataArray[data.length];
        for (int i = 0; i < rv.length; i++) {
            rv[i] = data[i].filter(sought);
        }
        return rv;
    }

    /**
     * Dimensions are visited in ascending order, so each index array is sorted; special dimensions
     * count only when includeSpecial is true.
     */
    private int[] makeIndices(Purpose purpose, Purpose alt, boolean includeSpecial) {
        IntList rvTemp = new IntList();
        for (int i = 0; i < info.getDimensionCount(); i++) {
            if (!info.getDimensionData(i).isSpecial() || includeSpecial) {
                Purpose lPurpose = info.getPurpose(i);
                if (lPurpose == purpose || lPurpose == alt) {
                    rvTemp.add(i);
                }
            }
        }
        return rvTemp.asArray();
    }

    /**
     * For each position, a fixed location wins, then a scale if one exists at that index, then raw
     * numeric values. A categorical scale maps the string value, and a NaN result on a special
     * scale falls back to the middle of its transformed range.
     */
    private double[][] makePositionData(DataArray[] source, Scale[] scales) {
        double[][] rv = new double[indexPosition.length][];
        for (int i = 0; i < rv.length; i++) {
            DataArray local = source[indexPosition[i]];
            rv[i] = new double[local.size()];
            if (i < location.length && location[i] != null) {
                for (int j = 0; j < rv[i].length; j++) {
                    rv[i][j] = (double) location[i];
                }
            } else if (scales != null && i < scales.length && scales[i] != null) {
                Scale scale = scales[i];
                if (scale.isCategorical()) {
                    for (int j = 0; j < rv[i].length; j++) {
                        rv[i][j] = scale.transformStringValue(local.getString(j));
                        if (Double.isNaN(rv[i][j]) && scale.isSpecial()) {
                            rv[i][j] = scale.getTransformedRange().getMid();
                        }
                    }
                } else {
                    for (int j = 0; j < rv[i].length; j++) {
                        rv[i][j] = scale.transformValue(local.getValue(j));
                    }
                }
            } else {
                for (int j = 0; j < rv[i].length; j++) {
                    rv[i][j] = local.getValue(j);
                }
            }
        }
        return rv;
    }

    /**
     * Entries for non-categorical positions stay null; categorical ones hold the row strings.
     */
    private String[][] makePositionStrings(DataArray[] source) {
        String[][] rv = new String[indexPosition.length][];
        for (int i = 0; i < rv.length; i++) {
            DataArray local = source[indexPosition[i]];
            if (local.isCategorical()) {
                rv[i] = new String[local.size()];
                for (int j = 0; j < rv[i].length; j++) {
                    rv[i][j] = local.getString(j);
                }
            }
        }
        return rv;
    }

    /**
     * Filters the columns to rows, builds a scaled subset, runs the statistic, records locations,
     * then packs the geometry with a filter that maps table rows to sub table rows.
     */
    private com.qualara.vis.model.elementTable.ElementSubTable makeSubTable(
            PositionStatistic stat,
            SummaryStatistic[] aggregates,
            ScaleSystem scaleSystem,
            IntList rows,
            double[][] layoutLocations,
            AttachType attachType,
            boolean appendAttachValues,
            Double areaUnderCurve,
            Cell cell)
            throws VisualizationException {
        Log.finest("prepping data");
        Scale[] scales = scaleSystem.getScales();
        if (scales == null) {
            scales = new Scale[0];
        }
        DataArray[] filtered = makeFilteredData(rows);
        com.qualara.vis.model.DataSubset subDataSet = new com.qualara.vis.model.DataSubset(
                makePositionData(filtered, scales),
                makePositionStrings(filtered),
                getWeights(filtered),
                new TableRows(this, rows));
        // The same statistic object serves every sub table, so it is initialized for the cell
        // before each compute.
        stat.initializeForFacet(null, null, cell);
        SubGraph subGraph = stat.compute(
                subDataSet, scales,
                areaUnderCurve);
        // hasRows is false for an empty split, which stops label positions of an empty sub table
        // from being appended.
        applyAndCacheLocations(subGraph, rows.size() > 0, layoutLocations, attachType, appendAttachValues, scales, stat);

        Mesh mesh = subGraph.getMesh();
        // With no scales the mesh is discarded.
        if (scales.length == 0) {
            mesh = null;
        }

        CasedPointArray points = getValues(subGraph, scales, isAggregate(stat));
        Log.finest("making table");
        TableFilter.BasicFilter filter = new TableFilter.BasicFilter(rows, length());
        ElementTableName name = getName(makeFilteredData(rows));
        Map cennections = subGraph.getDescription();
        double[] measuredData = subGraph.getComputedStatisticData();
        Line2D[] labelLocations = subGraph.getLabelLocations(scales);
        com.qualara.vis.model.elementTable.ElementSubTable subTable = new com.qualara.vis.model.elementTable.ElementSubTable(this, points, filter, mesh, aggregates, name, cennections, measuredData, scales, labelLocations, stat.isRange(), isSurface(subGraph));
        Log.finest("finished");
        return subTable;

    }

    /**
     * True for an Aggregate, or a ChainedStatistic that reports itself as aggregating; the result
     * tells getLinks how to read links.
     */
    private boolean isAggregate(PositionStatistic stat) {
        if (stat instanceof Aggregate) {
            return true;
        }
        if (stat instanceof ChainedStatistic) {
            return ((ChainedStatistic) stat).isAggregate();
        }
        return false;
    }

    /**
     * When the statistic needs an empty split and the table has rows, a second sub table computed
     * from no rows follows the main one.
     */
    private com.qualara.vis.model.elementTable.ElementSubTable[] makeWholeTable(
            PositionStatistic stat,
            SummaryStatistic[] aggregates,
            ScaleSystem scaleSystem,
            double[][] locations,
            AttachType attachType,
            boolean appendAttachValues,
            Cell cell) throws VisualizationException {
        com.qualara.vis.model.elementTable.ElementSubTable mainGraph = makeWholeSubgraph(stat, aggregates, scaleSystem, locations, attachType, appendAttachValues, cell);
        com.qualara.vis.model.elementTable.ElementSubTable[] rv;
        boolean use = data.length > 0 && data[0].size() > 0;
        if (stat.requiresEmptySplit() && use) {
            com.qualara.vis.model.elementTable.ElementSubTable emptyGraph = makeEmptySubgraph(stat, aggregates, scaleSystem, (double[][]) null, cell);
            rv = new com.qualara.vis.model.elementTable.ElementSubTable[]{mainGraph, emptyGraph};
        } else {
            rv = new com.qualara.vis.model.elementTable.ElementSubTable[]{mainGraph};
        }
        return rv;
    }

    /**
     * Computes over every row with a filter covering the full length; layout or attach locations
     * are always treated as having rows.
     */
    private com.qualara.vis.model.elementTable.ElementSubTable makeWholeSubgraph(
            PositionStatistic stat,
            SummaryStatistic[] aggregates,
            ScaleSystem axes,
            double[][] layoutLocations,
            AttachType attachType,
            boolean appendAttachValues,
            Cell cell)
            throws VisualizationException {
        Log.finer("Assembling data");
        Scale[] scales = axes.getScales();
        double[][] pointData = makePositionData(data, scales);
        String[][] stringData = makePositionStrings(data);
        Log.finer("Creating data subset");
        DataSubset subSet = new DataSubset(pointData, stringData, getWeights(), new TableRows(this));

        Log.finer("Running statistics");
        stat.initializeForFacet(null, null, cell);
        SubGraph subGraph = stat.compute(subSet, scales, axes.getAverageAreaUnderCurve());
        applyAndCacheLocations(subGraph, true, layoutLocations, attachType, appendAttachValues, scales, stat);
        Log.finer("Assembling information");
        Mesh mesh = subGraph.getMesh();
        CasedPointArray points = getValues(subGraph, scales, isAggregate(stat));
        Line2D[] labelLocations = subGraph.getLabelLocations(scales);
        Log.finer("Creating table");
        return new com.qualara.vis.model.elementTable.ElementSubTable(
                this,
                points,
                new TableFilter.NullFilter(length()),
                mesh,
                aggregates,
                getName(data),
                subGraph.getDescription(),
                subGraph.getComputedStatisticData(),
                scales,
                labelLocations,
                stat.isRange(),
                isSurface(subGraph)
        );
    }

    /**
     * Position data is built only to size the dimensions: the subset has zero-length columns, no
     * weights and no rows, and with null layout locations only fixed locations reach the graph.
     */
    private com.qualara.vis.model.elementTable.ElementSubTable makeEmptySubgraph(PositionStatistic stat, SummaryStatistic[] aggregates, ScaleSystem axes, double[][] layoutLocations, Cell cell)
            throws VisualizationException {
        Log.finer("Assembling data");
        Scale[] scales = axes.getScales();
        double[][] pointData = makePositionData(data, scales);
        String[][] stringData = makePositionStrings(data);
        Log.finer("Creating data subset");
        DataSubset subSet = new DataSubset(new double[pointData.length][0], new String[stringData.length][0], null, new TableRows(0));

        Log.finer("Running statistics");
        stat.initializeForFacet(null, null, cell);
        SubGraph subGraph = stat.compute(subSet, scales, axes.getAverageAreaUnderCurve());
        applyAndCacheLocations(subGraph, false, layoutLocations, null, false, scales, stat);
        Log.finer("Assembling information");
        Mesh mesh = subGraph.getMesh();
        CasedPointArray points = getValues(subGraph, scales, isAggregate(stat));
        Line2D[] labelLocations = subGraph.getLabelLocations(scales);
        Log.finer("Creating table");
        return new com.qualara.vis.model.elementTable.ElementSubTable(
                this,
                points,
                new TableFilter.NullFilter(length()),
                mesh,
                aggregates,
                getName(data),
                subGraph.getDescription(),
                subGraph.getComputedStatisticData(),
                scales,
                labelLocations,
                stat.isRange(),
                isSurface(subGraph)
        );
    }

    /**
     * True only when every representative dimension matches the row's numeric value; an empty
     * dimension list matches every row.
     */
    private boolean matches(int rowIndex, RepresentativeRow row, int[] representativeDims) {
        for (int rDim : representativeDims) {
            if (!row.matches(rDim, data[rDim].getValue(rowIndex))) {
                return false;
            }
        }
        return true;
    }

    public int getFacetCount() {
        return indexCell.length;
    }

    public DataArray getFacetData(int whichFacet) {
        return data[indexCell[whichFacet]];
    }

    public DataArray getPositionData(int whichPosition) {
        return data[indexPosition[whichPosition]];
    }

    public DataArray getSplitData(int which) {
        return data[indexSplit[which]];
    }

    /**
     * Categorical facet columns take their categories from the domain; others from their column's
     * category mapper.
     */
    public List<String> getFacetCategories(int whichFacet) {
        int facetIndex = indexCell[whichFacet];
        if (data[facetIndex].isCategorical()) {
            return domain.getDimensionDomain(facetIndex).getCategories();
        } else {
            return data[facetIndex].getCategoryMapper().getCategories();
        }
    }

    public int[] getFacetIndices() {
        return indexCell;
    }

    public int[] getAestheticIndices() {
        return indexAesthetic;
    }

    public DataArray getColumn(int index) {
        return data[index];
    }

    public int getLength() {
        return cases.getItemCount();
    }

    public int[] getSplitIndices() {
        return indexSplit;
    }

    /**
     * Groups the given rows the same way as getFilterRowIndices, by equal values in all facet and
     * splitter columns; group order follows the hash map.
     */
    public Collection<IntList> splitRows(IntList rows) {
        Map<SplitKey, IntList> split = new HashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            int rowIndex = rows.get(i);
            SplitKey key = new SplitKey(rowIndex);
            IntList match = split.get(key);
            if (match == null) {
                match = new IntList();
                split.put(key, match);
            }
            match.add(rowIndex);
        }
        return split.values();
    }

    public DimensionData getInfo(int i) {
        return info.getDimensionData(i);
    }

    /**
     * Reads one numeric value per column for the row, in column order.
     */
    public double[] makeRowValues(int rowIndex) {
        double[] rv = new double[data.length];
        for (int i = 0; i < rv.length; i++) {
            rv[i] = data[i].getValue(rowIndex);
        }
        return rv;
    }

    /**
     * Stands for a row, and two keys are equal when their rows hold the same numeric values in
     * every facet and splitter column. Double.compare makes NaN equal to NaN and 0.0 unequal to
     * -0.0, and equals casts its argument without checking its type.
     */
    class SplitKey {
        private final int row;

        private SplitKey(int row) {
            this.row = row;
        }

        public boolean equals(Object o) {
            SplitKey other = (SplitKey) o;
            for (int col : indexTotal) {
                if (Double.compare(data[col].getValue(row), data[col].getValue(other.row)) != 0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Uses the same bit patterns that Double.compare treats as equal, so it agrees with
         * equals. Each column makes rv equal 30 times rv plus the folded bits; for example a start
         * of 37 and a folded value of 5 give 1115.
         */
        public int hashCode() {
            if (indexTotal.length == 0) {
                return 1;
            }
            int rv = 37;
            for (int col : indexTotal) {
                long var = Double.doubleToLongBits(data[col].getValue(row));
                rv += 29 * rv + (int) (var ^ var >>> 32);
            }
            return rv;
        }

    }

}
