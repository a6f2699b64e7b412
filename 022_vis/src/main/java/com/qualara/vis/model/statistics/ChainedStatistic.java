/*
 * Feeds the subgraph computed by the first position statistic into the second, so the chain
 * behaves as one statistic whose result is the second's output. Initialization, getResultRange and
 * compute all run the first statistic on the input, mark the intermediate with the input's
 * transform state, and pass it to the second. Missing mesh details, computed statistic data and
 * description entries of the second's result are filled in from the intermediate. The second
 * statistic receives this object as its base reporter, so its base requests are answered by
 * rerunning the first statistic on tables from the outer reporter. getBase reuses the scales and
 * area saved by getResultRange or compute, so one of those must run before it.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.ResultDomain;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.statistics.summary.RepresentativeRow;
import com.qualara.vis.model.subgraph.Mesh;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.data.MeasurementLevel;
import com.qualara.vis.specification.statistic.SummaryBaseType;
import com.qualara.vis.util.stats.BasicStats;
import com.qualara.vis.util.task.Progress;

import java.awt.Dimension;
import java.awt.Shape;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Chains two position statistics together, always with the result
 * of the first becoming the input to the second (with caveats on 
 * the second needing to be either data- or scale- initializable)
 */
public class ChainedStatistic extends PositionStatistic implements SummaryBaseReporter {
    private final PositionStatistic first;
    private final PositionStatistic second;
    /**
     * Outer reporter set by setBaseReporter; getBase and getDataTables delegate to it, and makeRow
     * returns null while it is unset.
     */
    private SummaryBaseReporter baseReporter;
    /**
     * Saved by setScaleSystemInformation so getBase can rerun the first statistic with the same
     * scales and area under curve as the last range or compute call.
     */
    private Scale[] scales;
    private Double areaUnderCurve;
    /**
     * Result of the last GLOBAL getBase call; it is cleared by every computeIntermediate and at
     * the start of every getBase, so it stays null after a COORDINATE or AESTHETIC request.
     */
    private BasicStats simpleBaseStats;

    public ChainedStatistic(PositionStatistic first, PositionStatistic second) {
        // Areas are needed if either member needs them, while sorted output follows only the
        // second because its output is the chain's result.
        super(getNeeds(first, second), first.needsAreasForCompute() || second.needsAreasForCompute(), second.outputSorted());
        this.first = first;
        this.second = second;
    }

    @Override
    public Shape getLineGlyph(boolean highDetail) {
        return second.getLineGlyph(highDetail);
    }

    @Override
    public void setProgress(Progress progress) {
        super.setProgress(progress);
        first.setProgress(progress);
        second.setProgress(progress);
    }

    /**
     * A second statistic that needs data also forces scale initialization, because its data is the
     * intermediate computed with scales. Example: first needs nothing and second needs data, so
     * needsData and needsScales are both true and the result is INITIALIZE_BOTH.
     */
    private static Needs getNeeds(PositionStatistic firstStat, PositionStatistic secondStat) {
        if (needsBase(secondStat)) {
            return INITIALIZE_BOTH;
        }
        boolean needsData = firstStat.needsData() || secondStat.needsData();
        boolean needsScales = firstStat.needsScales() || secondStat.needsScales() || secondStat.needsData();
        if (needsData) {
            if (needsScales) {
                return INITIALIZE_BOTH;
            }
            return INITIALIZE_DATA;
        }
        if (needsScales) {
            return INITIALIZE_SCALES;
        }
        return INITIALIZE_NONE;
    }

    /**
     * Only a SummaryPositionStatistic can ask for a base; every other type returns false.
     */
    private static boolean needsBase(PositionStatistic statistic) {
        if (statistic instanceof SummaryPositionStatistic) {
            return ((SummaryPositionStatistic) statistic).getSummary().needsBase();
        }
        return false;
    }

    @Override
    public int getAddedDimensionCount() {
        return first.getAddedDimensionCount() + second.getAddedDimensionCount();
    }

    @Override
    public void setBaseReporter(SummaryBaseReporter baseReporter) {
        this.baseReporter = baseReporter;
        first.setBaseReporter(baseReporter);
        // The second gets this object rather than the outer reporter, so its base is built from
        // the first statistic's output (see getBase).
        second.setBaseReporter(this);
    }

    @Override
    public void setYDimension(int yDim) {
        first.setYDimension(yDim);
        second.setYDimension(yDim);
        super.setYDimension(yDim);
    }

    @Override
    public ResultDomain[] getResultRange(DataSubset cleanData, double dummyAreaUnderCurve, Scale[] scales) throws VisualizationException {
        // Saved so that a later getBase, called back by the second statistic, uses these scales.
        setScaleSystemInformation(scales, dummyAreaUnderCurve);

        // The first statistic runs on transformed data, but the second's range is taken on the
        // untransformed intermediate.
        cleanData.ensureTransformed(scales);
        SubGraph intermediate = computeIntermediate(cleanData, scales, dummyAreaUnderCurve);
        intermediate.ensureUntransformed(scales);

        ResultDomain[] secondResults = second.getResultRange(intermediate, dummyAreaUnderCurve, scales);

        // The first's range is taken on untransformed data, the same state as the intermediate.
        cleanData.ensureUntransformed(scales);
        ResultDomain[] firstResults = first.getResultRange(cleanData, dummyAreaUnderCurve, scales);

        // Dimensions the second leaves null fall back to the first's range; firstResults must have
        // at least as many entries as secondResults. Example: second gives [null, R] and first
        // gives [A, B], so the result is [A, R].
        for (int i = 0; i < secondResults.length; i++) {
            if (secondResults[i] == null) {
                secondResults[i] = firstResults[i];
            }
        }

        return secondResults;
    }

    /**
     * Clears the cached global base so a stale one is not reported for new data, and re-attaches
     * this object as the second's reporter before the second uses the intermediate.
     */
    private SubGraph computeIntermediate(DataSubset cleanData, Scale[] scales, Double areaUnderCurve) throws VisualizationException {
        simpleBaseStats = null;
        SubGraph intermediate = first.compute(cleanData, scales, areaUnderCurve);
        intermediate.setTransformed(cleanData.isTransformed());
        second.setBaseReporter(this);
        return intermediate;
    }

    @Override
    public void initialize(DataSubset rawData, Scale[] scales) throws VisualizationException {
        // The second is initialized on the intermediate only if it needs data; otherwise it gets
        // null. The raw data is returned to the untransformed state after the intermediate is
        // computed.
        first.initialize(rawData, scales);
        if (second.needsData()) {
            rawData.ensureTransformed(scales);
            SubGraph intermediate = computeIntermediate(rawData, scales, null);
            rawData.ensureUntransformed(scales);
            intermediate.ensureUntransformed(scales);
            second.initialize(intermediate, scales);
        } else {
            second.initialize(null, scales);
        }
    }

    @Override
    public void initializeForFacet(DataSubset rawData, Scale[] scales, Cell cell) throws VisualizationException {
        first.initializeForFacet(rawData, scales, cell);
        // A null rawData in a facet also routes the second to the null branch.
        if (second.needsData() && rawData != null) {
            rawData.ensureTransformed(scales);
            SubGraph intermediate = computeIntermediate(rawData, scales, null);
            rawData.ensureUntransformed(scales);
            intermediate.ensureUntransformed(scales);
            second.initializeForFacet(intermediate, scales, cell);
        } else {
            second.initializeForFacet(null, scales, cell);
        }
    }

    @Override
    public boolean allowsCategoricalOutput() {
        return first.allowsCategoricalOutput() && second.allowsCategoricalOutput();
    }

    @Override
    public boolean calculatesAreas() {
        return first.calculatesAreas() || second.calculatesAreas();
    }

    @Override
    public SubGraph compute(DataSubset cleanData, Scale[] scales, Double areaUnderCurve) throws VisualizationException {
        // Unlike getResultRange, the input is not transformed here, so the intermediate keeps
        // whatever transform state cleanData has.
        setScaleSystemInformation(scales, areaUnderCurve);

        SubGraph intermediate = computeIntermediate(cleanData, scales, areaUnderCurve);
        SubGraph result = second.compute(intermediate, scales, areaUnderCurve);

        // The second's mesh wins, with unknowns filled from the first's.
        result.setMesh(mergeMeshes(intermediate.getMesh(), result.getMesh()));

        if (result.getComputedStatisticData() == null) {
            result.setComputedStatisticData(intermediate.getComputedStatisticData());
        }

        Map<String, Object> newGraphDescription = result.getDescription();
        Map<String, Object> intermediateDescription = intermediate.getDescription();
        // The second's description entries take precedence; intermediate entries are only added
        // for keys it lacks.
        for (String description : intermediateDescription.keySet()) {
            if (!newGraphDescription.containsKey(description)) {
                newGraphDescription.put(description, intermediateDescription.get(description));
            }
        }

        return result;
    }

    private Mesh mergeMeshes(Mesh mesh1, Mesh mesh2) {
        if (mesh1 == null) {
            return mesh2;
        }
        if (mesh2 == null) {
            return mesh1;
        }
        mesh2.fillInUnknownsFrom(mesh1);
        return mesh2;
    }

    private void setScaleSystemInformation(Scale[] scales, Double areaUnderCurve) {
        this.scales = scales;
        this.areaUnderCurve = areaUnderCurve;
    }

    /**
     * Fetches tables from the outer reporter, reruns the first statistic on each, and concatenates
     * columns and weights. It then builds stats from the yDim column: GLOBAL uses all rows and
     * caches them, COORDINATE uses only rows matching the representative row after it is mapped
     * into the processed data, and AESTHETIC uses all rows without caching. dataSets must be
     * non-empty because concatenation reads element 0.
     */
    public BasicStats getBase(SummaryBaseType type, Integer byXDim, boolean sortForSummary,
                              RepresentativeRow row) throws VisualizationException {
        assert scales != null;
        DataSubset[] dataSets = baseReporter.getDataTables(row, scales, type, byXDim, sortForSummary);
        List<SubGraph> processedSubsets = new LinkedList<SubGraph>();
        for (DataSubset dataSubset : dataSets) {
            processedSubsets.add(first.compute(dataSubset, scales, areaUnderCurve));
        }
        double[][] dataMatrix = concatenate(processedSubsets);
        double[] weights = concatenateWeights(processedSubsets);
        simpleBaseStats = null;
        if (type == SummaryBaseType.GLOBAL) {
            simpleBaseStats = getBaseForGlobal(dataMatrix, weights);
            return simpleBaseStats;
        } else if (type == SummaryBaseType.COORDINATE) {
            return getBaseForCoordinate(dataMatrix, weights, byXDim, getIndex(dataSets, processedSubsets, row, byXDim));
        } else if (type == SummaryBaseType.AESTHETIC) {
            return getBaseForGlobal(dataMatrix, weights);
        }
        throw new UnsupportedOperationException("Unknown summary type " + type);
    }

    /**
     * Maps the representative row from input-table space to first-statistic output space. It finds
     * the first matching table row, takes its first underlying table row, and finds the first
     * processed subgraph row containing that row. It returns null when nothing matches, and then
     * match never succeeds, so the COORDINATE base is empty.
     */
    private RepresentativeRow getIndex(DataSubset[] dataTables, List<SubGraph> processedSubsets, RepresentativeRow row,
                                       Integer appliesTo) {
        for (DataSubset table : dataTables) {
            for (int i = 0; i < table.getLength(); i++) {
                if (match(table.getData(), i, row, appliesTo)) {
                    int[] associatedRows = table.getRows().getTableRows(i);
                    if (associatedRows.length > 0) {
                        for (SubGraph graph : processedSubsets) {
                            int matchedRow = graph.getRows().findFirstContaining(associatedRows[0]);
                            if (matchedRow >= 0) {
                                return makeRepresentativeRow(matchedRow, graph.getData());
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Data is column-major, so this picks one entry from each column. Example: data {{1,2},{5,6}}
     * with matchedRow 1 gives [2,6].
     */
    private RepresentativeRow makeRepresentativeRow(int matchedRow, double[][] data) {
        double[] result = new double[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = data[i][matchedRow];
        }
        return new RepresentativeRow(result);
    }

    public DataSubset[] getDataTables(RepresentativeRow row, Scale[] scales, SummaryBaseType type,
                                      Integer appliesTo, boolean igoreNaNsAndVariableLength) {
        return baseReporter.getDataTables(row, scales, type, appliesTo, igoreNaNsAndVariableLength);
    }

    /**
     * Geometry rows map one-to-one to cases.
     */
    public int getCaseForRow(int geometryRow) {
        return geometryRow;
    }

    /**
     * A negative index yields null without asking the reporter.
     */
    public double[] makeRow(int index) {
        if (baseReporter != null) {
            return index >= 0 ? baseReporter.makeRow(index) : null;
        }
        return null;
    }

    /**
     * Appends each subgraph's columns at a running offset; the dimension count comes from the
     * first subgraph. Example: lengths 3 and 2 give 5 rows, and the second subgraph is copied at
     * offset 3. Each subgraph's getLength must equal its column length, since the total uses one
     * and the offset the other.
     */
    private double[][] concatenate(List<SubGraph> processedSubsets) {
        int totalCount = 0;
        int dimensionCount = processedSubsets.get(0).getDimensionCount();
        for (SubGraph subset : processedSubsets) {
            totalCount += subset.getLength();
        }
        double[][] result = new double[dimensionCount][totalCount];
        int offset = 0;
        for (SubGraph subset : processedSubsets) {
            double[][] subData = subset.getData();
            for (int i = 0; i < dimensionCount; i++) {
                double[] columnData = subData[i];
                System.arraycopy(columnData, 0, result[i], offset, columnData.length);
            }
            offset += subData[0].length;
        }
        return result;
    }

    /**
     * Returns null if the first subgraph has no weights; otherwise later subgraphs without weights
     * get 1.0 per row. Example: lengths 2 and 3 with the second unweighted give [w0, w1, 1, 1, 1].
     */
    private double[] concatenateWeights(List<SubGraph> processedSubsets) {
        if (processedSubsets.get(0).getWeights() == null) {
            return null;
        }
        int totalCount = 0;
        for (SubGraph subset : processedSubsets) {
            totalCount += subset.getLength();
        }
        double[] result = new double[totalCount];
        int offset = 0;
        for (SubGraph subset : processedSubsets) {
            double[] subData = subset.getWeights();
            int length = subset.getLength();
            if (subData == null) {
               Arrays.fill(result, offset, offset + length, 1.0); 
            } else {
                System.arraycopy(subData, 0, result, offset, length);
            }
            offset += length;
        }
        return result;
    }

    private BasicStats getBaseForCoordinate(double[][] dataMatrix, double[] weights, Integer byXDim,
                                            RepresentativeRow representativeRow) {
        // Two passes: the first counts matches to size the arrays, the second copies the yDim
        // values and their weights.
        int count = 0;
        for (int i = 0; i < dataMatrix[0].length; i++) {
            if (match(dataMatrix, i, representativeRow, byXDim)) {
                count++;
            }
        }
        double[] resultValues = new double[count];
        double[] resultWeights = weights == null ? null : new double[count];
        int index = 0;
        for (int i = 0; i < dataMatrix[0].length; i++) {
            if (match(dataMatrix, i, representativeRow, byXDim)) {
                resultValues[index] = dataMatrix[yDim][i];
                if (resultWeights != null) {
                    resultWeights[index] = weights[i];
                }
                index++;
            }
        }
        return new BasicStats(resultValues, resultWeights);
    }

    /**
     * A null row or negative index never matches. With byXDim null, every dimension except yDim
     * must match; otherwise only dimension byXDim - 1 is compared, so byXDim counts from 1.
     */
    private boolean match(double[][] dataMatrix, int index, RepresentativeRow representativeRow, Integer byXDim) {
        if (index < 0 || representativeRow == null) {
            return false;
        }
        int offset = 0;
        if (byXDim == null) {
            for (int i = 0; i < dataMatrix.length; i++) {
                if (i == yDim) {
                    continue;
                }
                if (!representativeRow.matches(i + offset, dataMatrix[i][index])) {
                    return false;
                }
            }
            return true;
        }
        return representativeRow.matches(byXDim - 1 + offset, dataMatrix[byXDim - 1][index]);
    }

    private BasicStats getBaseForGlobal(double[][] dataMatrix, double[] weights) {
        return new BasicStats(dataMatrix[yDim], weights);
    }

    public BasicStats getSimpleBaseStats() {
        return simpleBaseStats;
    }

    @Override
    public boolean formatAsVariable(int dim, MeasurementLevel measurementLevel) {
        return first.formatAsVariable(dim, measurementLevel) && second.formatAsVariable(dim, measurementLevel);
    }

    @Override
    public boolean isRange() {
        return second.isRange();
    }

    @Override
    public PositionStatistic getLastInChain() {
        return second.getLastInChain();
    }

    @Override
    public boolean requiresEmptySplit() {
        return first.requiresEmptySplit() || second.requiresEmptySplit();
    }

    @Override
    public Dimension getPreferredDisplaySizeInPixels(float sizeInPoints, int forColumn) {
        // The second's columns come after those the first adds, so the column is shifted. Example:
        // first adds 1, so column 2 asks the second for column 3.
        return second.getPreferredDisplaySizeInPixels(sizeInPoints, forColumn + first.getAddedDimensionCount());
    }

    public boolean isAggregate() {
        // Only the two direct members are tested.
        return (first instanceof Aggregate) || (second instanceof Aggregate);
    }
}
