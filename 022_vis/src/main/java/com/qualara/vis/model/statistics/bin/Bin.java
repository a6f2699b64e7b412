package com.qualara.vis.model.statistics.bin;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.EndpointMethod;
import com.qualara.vis.model.scales.NiceRange;
import com.qualara.vis.model.scales.ResultDomain;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.statistics.PositionStatistic;
import com.qualara.vis.model.subgraph.Mesh;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;
import com.qualara.vis.specification.format.DateTimeType;
import com.qualara.vis.specification.statistic.BinLocationType;
import com.qualara.vis.specification.statistic.BinMethodType;
import com.qualara.vis.specification.statistic.BinStatisticSpecification;
import com.qualara.vis.specification.statistic.GridType;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.RangeExpander;
import com.qualara.vis.util.SMath;
import com.qualara.vis.util.StringUtilities;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.stats.BasicStats;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class computes the bins.
 * 
 */
public class Bin extends PositionStatistic {
	
    /**
     * Kept so that getGridType and useCentroids read the grid type and location from it on every
     * call, rather than from a cached copy.
     */
    private final BinStatisticSpecification specification;
    /**
     * One entry per binned dimension, in binning order. An entry is null when its dimension is a
     * categorical scale with no numeric range; every loop over this array has to allow for those
     * nulls.
     */
    BinSpec[] binSpecs;			// the binning specs currently in use
    
    // When initializeForFacet is called, the binning specs are not static for the
    // chart and are dependent on the data in the facet.  Like we do with scales,
    // we'll cache the bin specs per facet.
    private Map<Cell, BinSpec[]> perCellSpecs = new HashMap<Cell, BinSpec[]>();
    
    /**
     * Starts as the specified method, but getBinIndices may change it to ALL_DIMENSIONS or null
     * once explicit dimensions are known.
     */
    protected BinMethodType method;
    private boolean augmentWithMissingValues;

    public Bin(BinStatisticSpecification specification) {
        // The two false arguments go to PositionStatistic as given.
        super(INITIALIZE_BOTH, false, false);
        this.specification = specification;
        method = specification.getMethod();
        // Boolean.TRUE.equals treats a null setting as false.
        augmentWithMissingValues = Boolean.TRUE.equals(specification.getAugmentWithMissingValues());
    }
    
    @Override
    public boolean calculatesAreas() {
        return true;
    }

    @Override
    public boolean allowsCategoricalOutput() {
    	return true;
    }

    @Override
    public SubGraph compute(DataSubset d, Scale[] scales, Double shapeNumber) throws VisualizationException {
        TableRows rows = d.getRows();
        Log.finer("Start");
        double[][] data = d.getData();
        String[][] strings = d.getStrings();
        double[] weights = d.getWeights();
        
        Log.finest("Make bin Map");
        // Keys are created from the untransformed data passed in here, while the bin specs were
        // built from transformed data in initialize or initializeForFacet.
        Map<BinKey, BinResult> binMap = makeBinMap(data, rows, weights);
        
        PointSubGraph result;
        // AGGREGATE gives one point per occupied bin. Any other method keeps one point per case
        // and moves its binned coordinates onto the bin location.
        if (method == BinMethodType.AGGREGATE) {
            Log.finest("computeFullyAggregated");
            result = computeFullyAggregated(binMap, data, rows);
        } else {
            Log.finest("computeUnaggregated");
            result = computeUnaggregated(data, strings, binMap, weights, rows);
        }
        	
        // This has to run before descriptions are added, so that the padded subgraph is the one
        // that receives them.
        if (augmentWithMissingValues) {
            Log.finest("augmentWithMissingValues");
            result = augmentWithMissingValues(result, binSpecs, binMap.keySet());
        }
        
        Log.finest("addDescriptionsToSubgraph");
        addDescriptionsToSubgraph(scales, data, weights, result);
        Log.finer("End");
        return result;
    }
    
    /**
     * If there are n dimensions and each bin spec m element, for example, there are m^n
     * possible bins.  However, only the "used bins" are reported in binMap.  This method
     * adds the defined bin extents for the missing bins, setting the value as missing.
     */
    private PointSubGraph augmentWithMissingValues(PointSubGraph subgraph, BinSpec[] binSpecs, Set<BinKey> binKeys) {
        // The product of the counts, for example 10 x 8 = 80 possible bins for two binned
        // dimensions. This int product can overflow when there are many dimensions.
        int totalBins = computeTotalBins(binSpecs);
        int length = subgraph.getLength();
        // A result of zero or less means every possible bin is already occupied, so the subgraph
        // is returned unchanged.
        int missingBins = totalBins - binKeys.size();
        if (missingBins <= 0)
            return subgraph;
        
        double[][] oldData = subgraph.getData();
        String[][] oldStrings = subgraph.getStrings();
        int newLength = length + missingBins;
        double[][] newData = new double[subgraph.getDimensionCount()][];
        String[][] newStrings = oldStrings == null ? null : new String[subgraph.getDimensionCount()][];
        // Copy the existing values into arrays large enough for the added bins
        for (int i=0; i < newData.length; i++) {
            newData[i] = new double[newLength];
            // Any slot that is not filled below stays NaN. The Y dimension of the added bins is
            // never written, so their value is always missing.
            Arrays.fill(newData[i], Double.NaN);
            System.arraycopy(oldData[i], 0, newData[i], 0, oldData[i].length);
            if (oldStrings != null && oldStrings[i] != null) {
                newStrings[i] = new String[newLength];
                System.arraycopy(oldStrings[i], 0, newStrings[i], 0, oldStrings[i].length);
            }
        }
        
        // Added bins are placed after all existing points.
        int index = oldData[0].length;
        // Iterate through all bins, adding the ones that have no values
        BinKeyCombinationIterator binKeyIter = new BinKeyCombinationIterator(this.binSpecs);
        // The index bound stops the loop once missingBins bins have been added, even if the
        // iterator has more.
        while (binKeyIter.hasNext() && index < newLength) {
            BinKey key = binKeyIter.next();
            if (binKeys.contains(key))
                continue;
            for (int i=0; i < newData.length; i++){
                // Non-Y dimensions copy the first point's values, so that unbinned coordinates of
                // the added bins match an existing point.
                if (i != getYDim())
                    newData[i][index] = newData[i][0];
            }
            for (int i=0; i < binSpecs.length; ++i)
                if (binSpecs[i] != null)
                    newData[binSpecs[i].dimension][index] = key.location[i];
            index++;
        }
        // Added bins get weight 0. When the subgraph has no weights, the old points get 1.
        double[] newWeights = new double[newLength];
        if (subgraph.getWeights() == null) {
            for (int i=0; i < oldData[0].length; i++)
                newWeights[i] = 1;
        } else
            System.arraycopy(subgraph.getWeights(), 0, newWeights, 0, subgraph.getWeights().length);
        int[][] rows = new int[newLength][];
        // Every added bin shares one empty case array, so added bins refer to no table rows.
        Arrays.fill(rows, new int[0]);
        TableRows oldRows = subgraph.getRows();
        for (int i=0; i < oldRows.getLength(); i++)
        	rows[i] = oldRows.getTableRows(i);
        TableRows newRows = oldRows.make(rows);
        return new PointSubGraph(newData, newStrings, newWeights, newRows, subgraph.getMesh());
    }

    
    private int computeTotalBins(BinSpec[] binSpecs2) {
        int result = 1;
        for (BinSpec binSpec : binSpecs2) {
            // Null specs are skipped. With no specs at all, the total is 1.
            if (binSpec != null)
                result *= binSpec.count;
        }
        return result;
    }
    
    @Override
    public ResultDomain[] getResultRange(DataSubset d, double shapeNumber,
            Scale[] scales) throws VisualizationException {
        // Each binned dimension is replaced by the bin range mapped back through its scale's
        // inverse transform, because the specs are stored in transformed units.
        ResultDomain[] ret = super.getResultRange(d, shapeNumber, scales);
        for (BinSpec binSpec : binSpecs) {
            if (binSpec == null)
                continue;
            int dimension = binSpec.dimension;
            Range r = binSpec.getRange();
            double min = scales[dimension].inverseTransformValue(r.getMin());
            double max = scales[dimension].inverseTransformValue(r.getMax());
            ret[dimension] = new ResultDomain(new Range(min, max), false);
        }
        return ret;
    }
    
    @Override
    public void initialize(DataSubset d, Scale[] scales)
            throws VisualizationException {
        // When facets share a spec, the specs are built once from the whole data here, and
        // initializeForFacet does nothing.
        if (facetsShareSpec) {
        	Log.finer("Start");
            double[][] data = getTransformedData(d, scales);
            Log.finer("Making specs");
            makeBinSpecs(data, d.getWeights(), scales);
            Log.finer("End");
        }
    }
    
    @Override
    public void initializeForFacet(DataSubset d, Scale[] scales,
            Cell cell) throws VisualizationException {
    	Log.finer("Start");
        if (!facetsShareSpec) {
            // Try to see if we've previously computed the specs for this cell
            binSpecs = perCellSpecs.get(cell);
            if (binSpecs == null) {
                double[][] data = getTransformedData(d, scales);
                makeBinSpecs(data, d.getWeights(), scales);
                perCellSpecs.put(cell, binSpecs);
            }
        }
    	Log.finer("End");
    }
    
    GridType getGridType() {
        // A missing grid type defaults to SQUARE.
        return specification.getGridType() == null ? GridType.SQUARE : specification.getGridType();
    }
    
    boolean useCentroids() {
        return specification.getLocation() == BinLocationType.CENTROID;
    }
    
    private void addDescriptionsToSubgraph(Scale[] scales, double[][] data, double[] weights, PointSubGraph result) {
    	// Returns without setting a description when there is nothing binned.
    	if(binSpecs.length == 0){
    		return;
    	}
        Map<String, Object> description = new HashMap<String, Object>();
        BasicStats bs;
        // The statistics are computed on dimension 0 in data units, so transformed values are
        // mapped back first.
        if (scales[0].isTransforming()) {
            double[] xData = new double[data[0].length];
            for (int i = 0; i < xData.length; i++) {
                xData[i] = scales[0].inverseTransformValue(data[0][i]);
            }
            bs = new BasicStats(xData, weights);
        } else
            bs = new BasicStats(data[0], weights);
        description.put("mean", bs.getMean(0));
        description.put("stdev", bs.getSD(0));
        description.put("count", bs.getWeightedCount(0));
        // A null first spec reports zero width and count and an empty start.
        if (binSpecs[0] == null) {
            description.put("bin-width", 0d);
            description.put("bin-count", 0d);
            description.put("start", "");
        } else {
            description.put("bin-width", binSpecs[0].size);
            description.put("bin-count", (double)binSpecs[0].count);
            // The start is turned into a label by the scale's getCanonicalLabel.
            description.put("start", scales[0].getCanonicalLabel(binSpecs[0].min));
        }
        result.setDescription(description);
    }

    private PointSubGraph computeFullyAggregated(Map<BinKey, BinResult> map, double[][] data, TableRows originalCases) {
        // There is one output point per occupied bin, in the order the keys were first seen.
        int length = map.size();
        double[][] newData = new double[data.length][length];
        int[][] rows = new int[length][];
        double[] weights = new double[length];

        Iterator<Map.Entry<BinKey, BinResult>> it = map.entrySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            Map.Entry<BinKey, BinResult> entry = it.next();
            BinKey key = entry.getKey();
            BinResult subMap = entry.getValue();
            
            for (int j=0; j < newData.length; j++) {
                // Every dimension starts at the bin centroid. Binned dimensions are then
                // overwritten by the bin location unless centroids were requested.
                newData[j][i] = subMap.centroid[j];
            }
            
            if (!useCentroids()) {
                // Null specs are skipped, as in the other loops.
                for (int j=0; j < binSpecs.length; j++) {
                    if (binSpecs[j] != null)
                        newData[binSpecs[j].dimension][i] = key.location[j];
                }
            }
            weights[i] = subMap.weight;
            rows[i] = subMap.cases.asArray();
            i++;
        }
        TableRows cases = originalCases.make(rows);
        
        return new PointSubGraph(newData, weights, cases, makeMesh(data.length));
    }
    
    private PointSubGraph computeUnaggregated(double[][] data, String[][] strings, Map<BinKey, BinResult> map, double[] weights, TableRows rows) {
        if (binSpecs.length == 0)
            return new PointSubGraph(data, strings, weights, rows, makeMesh(data.length));
        // Start by cloning the data so we can ignore the parts we aren't changing
        double[][] newData = data.clone();
        String[][] newStrings = strings == null ? null : strings.clone();
        for (int i=0; i < binSpecs.length; i++) {
            if (binSpecs[i] == null)
                continue;
            // We have to nullify those parts that we are changing
            newData[binSpecs[i].dimension] = new double[data[i].length];
            if (newStrings != null)
                newStrings[binSpecs[i].dimension] = null;
        }
        for (int i=0; i < newData[0].length; i++) {
            BinKey key = createKey(data, i);
            // A null key means the row has NaN in a binned dimension, or a hex key could not be
            // built. Such rows get NaN in every binned dimension.
            if (key == null) {
                // mapping won't have this key.  Mark it as missing.
                for (BinSpec binSpec : binSpecs) {
                    if (binSpec != null)
                        newData[binSpec.dimension][i] = Double.NaN;
                }
                continue;
            }
            // The key was already produced by makeBinMap for the same row, so it is found in the
            // map.
            BinResult subMap = map.get(key);
            
            for (int j=0; j < binSpecs.length; j++) {
                BinSpec spec = binSpecs[j];
                if (spec == null)
                    continue;
                int dim = spec.dimension;
                if (useCentroids())
                    newData[dim][i] = subMap.centroid[dim];
                else
                    newData[dim][i] = key.location[j];
            }
        }
        
        return new PointSubGraph(newData, newStrings, weights, rows, makeMesh(data.length));
    }
    private BinKey createKey(double[][] data, int index) {
        // Any NaN in a binned dimension makes the row unbinnable.
        for (BinSpec binSpec : binSpecs) {
            if (binSpec == null)
                continue;
            if (Double.isNaN(data[binSpec.dimension][index]))
                return null;
        }
        if (getGridType() == GridType.DOT)
            return new BinKeyDot(data, index, binSpecs);
        if (getGridType() == GridType.HEX) {
            // Any exception while building a hex key is treated as an unbinnable row.
            try {
                return new BinKeyHex(data, index, binSpecs);
            } catch (Exception e) {
                return null;
            }
        } else
            return new BinKey(data, index, binSpecs);
        
    }
    
    /**
     * Given an existing start position, this method shifts it by whole increments
     * to find a bin start that is less than or equal to the dataMin.
     * 
     * @param userStart a user-specified start, a position in the domain, not necessarily a bin start
     * @param dataMin the minumum data value
     * @param realIncrement the bin width
     * @return the bin start that is less than or equal to dataMin, or dataMin if the increment is 0
     */
    private double findBinStart(double userStart, double dataMin, double realIncrement) {
        double start = userStart;
        // With a zero width the loops would never end, so dataMin is returned instead.
        if (realIncrement == 0)
            return dataMin;
        // Example: a start of 10, a minimum of 3 and a width of 2 step down to 2. A start of 0
        // with the same minimum and width steps up to 2, the last start whose next bin begins at
        // or below 3.
        if (start > dataMin) {
            // Decrease it until it is at or below dataMin
            while (start > dataMin)
                start -= realIncrement;
        } else {
            // Increase it while the next bin still starts at or below dataMin
            while (start + realIncrement < dataMin)
                start += realIncrement;
        }
        return start;
    }
    
    /**
     * Returns the dimensions that can be usefully computed by bin.
     *
     * @throws BadParameterException if a requested dimension is out of range
     */
    private int[] getBinIndices(Scale[] scales, int count) throws BadParameterException {
        // The method is allowed to change from AGGREGATE if the dimensions are explicitly set.
        int length = scales.length;
        
        int [] dims = new int [count];
        // Requested dimensions are 1-based and are converted to 0-based here. Only indices that
        // are too large are rejected; zero or negative values are not checked.
        int [] requestedDims = specification.getDimensions();
        if (requestedDims != null && requestedDims.length > 0) {
            // The user explicitly tells us which dimensions to use
            for (int i=0; i < dims.length; i++) {
                dims[i] = requestedDims[i]-1;
                if (dims[i] >= scales.length) {
                    throw new BadParameterException("dimensions",
                            StringUtilities.fromIntArray(requestedDims, ';'),
                            "binStatistic");
                }
            }
            // Binning every scale keeps AGGREGATE and otherwise becomes ALL_DIMENSIONS. A partial
            // set clears the method to null.
            if (dims.length == scales.length) {
                if (method != BinMethodType.AGGREGATE)
                    method = BinMethodType.ALL_DIMENSIONS;
            } else {
                // Not all dimensions
                method = null;
            }
        } else {    // Skip dimension 1 when fewer dimensions than scales are binned
            for (int i=0; i < dims.length; i++) {
                // When not every scale is binned, dimension 1 is skipped. For example, count 2
                // with 3 scales gives dimensions {0, 2}.
                if (count == length || i < 1) {
                    dims[i] = i;
                } else {
                    dims[i] = i + 1;
                }
            }
        }
        return dims;
    }
    
    /**
     * This method should give a granularity
     * for a discrete (ordinal, etc) dimension on a granularity basis or whole
     * multiple thereof, (so that the bars aren't less wide than the tick gaps.
     * Returns 0 if no granularity is found.
     */
    private double getGranularity(double[] data, Scale scale, int dims,
            boolean requireMultiple, BasicStats stats) {
        // Returns 0 when no usable granularity is found, so the caller falls back to the
        // nice-delta path.
        double count1stDim = stats.getWeightedCount(0);
        // If the number of bars approaches the 
        // number of data points we'll just use the default bin algorithm.
        double wilkinsonBins = getWilkinsonBins(count1stDim, dims);
        // The Wilkinson count is an int. At or below one point it can be 3 or less, which gives a
        // very wide desired width.
        double range = stats.getMax(0) - stats.getMin(0);
        double desiredBinWidth = range / wilkinsonBins;
        // This uses adjacent gaps in the unsorted input order, before sorting.
        for (int i=1; i < data.length; i++) {
            double delta = Math.abs(data[i] - data[i-1]);
            if (delta > 0 && desiredBinWidth > 7.5 * delta)
                // we have a uniform distribution (like uniform census data) or other conditions where we return 0
                return 0;
        }
        // The smallest positive difference between sorted values
        double min = Double.MAX_VALUE;
        boolean differenceIsNull = true;
        double[] array = data.clone();
        Arrays.sort(array);
        for (int i=1; i < array.length; i++) {
            double delta = array[i] - array[i-1];
            // Ignore differences small enough to be round-off
            if (!Double.isNaN(delta) && delta > 2.2e-16) {
                differenceIsNull = false;
                min = Math.min(delta, min);
            }
            // This runs on every pass, so one tiny gap early on can return 0 before the later gaps
            // are seen.
            if (desiredBinWidth > 7.5 * min)
                // we have a uniform distribution (like uniform census data) or other conditions where we return 0
                return 0;
                
        }
        
        if (differenceIsNull)
            // all values are the same.  Return a small nice delta
            return array.length < 1 ? 0 : NiceRange.getNicestDelta(new Range(0, Math.abs(array[0])), false);
        
        for (int i=1; i < array.length; i++) {
            double delta = array[i] - array[i-1];
            // Every gap has to be within 1% of a multiple of the smallest gap. For example, gaps
            // of 2, 4 and 6 pass, while gaps of 2 and 3 return 0.
            if (!Double.isNaN(delta) && Math.abs(delta % min) / min > 0.01) {
                // The difference is not an integer multiple/divisor of the granularity.  Call it random (0).
                return 0;
            }
        }
        if (scale.isCategorical()) {
            // We'll return 1 as the minimum delta
            min = 1;
        }
        // Example with min = 1: a desired width of 4 gives 5, 2 gives 2 and 1 gives 1. Anything
        // above 7.5 gives 0.
        if (requireMultiple) {
            // Use the highest multiple to get the granularity
            if (desiredBinWidth > 7.5 * min) {
                // no new data is being presented.
                return 0;
            } else if (desiredBinWidth > 3 * min)
                return 5 * min;
            else if (desiredBinWidth > 1.5 * min)
                return 2 * min;
            else
                return min;
        } else {
            // Return the increment
            if (desiredBinWidth > 1.5 * min)
                return 0;
            else 
                return min;
        }
    }
    /**
     * Returns the largest number of identical values
     * 
     * @param data only the one dimension's data
     */
    private int getMaxCount(double[] data) {
        // sort the data
        // count all equal values and return the max count
        double[] array = data.clone();
        Arrays.sort(array);
        // Starts at 1, so data with no repeats returns 1. Empty data also returns 1.
        int current = 1, max=0;
        for (int i=1; i < array.length; i++) {
            if (array[i] == array[i-1])
                max = Math.max(max, ++current);
            else
                current = 1;
        }
        max = Math.max(max, current);
        return max;
    }
    
    private int getRequestedDimensions(Scale[] scales) {
        int length = scales.length;
        if (specification.getDimensions() != null && specification.getDimensions().length > 0) {
            // An explicit dimension list decides the count, whatever the method.
            return specification.getDimensions().length;
        } else if (length == 0) {
            return 0;
        } else if (method == BinMethodType.AGGREGATE || method == BinMethodType.ALL_DIMENSIONS) {
            return length;
        } else if (method == BinMethodType.NOT_RESPONSE) {
            // The response column is not binned
            return length - 1;
        } else {
            if (getGridType() == GridType.HEX) {
                if (length > 2) {
                    return length - 1;
                } else {
                    // hexes require *all* coordinates
                    return length;
                }
            }
            // With no method, 3 or more scales bin all but one, and 1 or 2 scales bin just one.
            // HEX with 2 scales bins both.
            if (length > 2) {
                return length - 1;
            } else {
                // just one bin
                return 1;
            }
        }
    }

    private double[][] getTransformedData(DataSubset d, Scale[] scales) {
        double[][] rawData = d.getData();
        // Each dimension is copied before it is transformed, so the DataSubset is never changed.
        double[][] data = rawData.clone();
        for (int i=0; i < scales.length; i++) {
            data[i] = rawData[i].clone();
            if (scales[i].isTransforming()) {
                for (int j=0; j < data[i].length; j++)
                    data[i][j] = scales[i].transformValue(data[i][j]);
            } else if (scales[i].isCategorical()) {
                // Categorical values come from the strings mapped through the scale, replacing the
                // numeric column.
                String[] strings = d.getStrings()[i];
                if (strings != null) {
                    for (int j=0; j < data[i].length; j++)
                        data[i][j] = scales[i].transformStringValue(strings[j]);
                }
            }
        }
        return data;
    }

    /**
     * @param index the counted bin of this dimension
     * @return the integer number of bins desired by the user, or -1 if no user-desired bins are given
     */
    private int getUserBinCount(int index) {
        int[] counts = specification.getBinCount();
        // Counts of zero or less count as not given.
        if (counts != null && counts.length > index && counts[index] > 0)
            return counts[index];
        return -1;
    }
    
    /**
     * @param index the counted bin of this dimension
     * @return the bin width desired by the user, or -1 if no user-desired width is given
     */
    private double getUserBinWidth(int index, Format format) {
        if (specification.getBinWidth() == null)
            return -1;
        if (specification.getBinWidth().length <= index)
            return -1;
        DataValueType clazz;
        // For date/time formats, the width is read in days for DATE and in seconds otherwise.
        if (format.getDateTimeType() != null) {
            if (format.getDateTimeType() == DateTimeType.DATE)
                clazz = DataValueType.DAYS;
            else
                clazz = DataValueType.SECONDS;
        } else
            clazz = DataValueType.DOUBLE;
        DataValue val = specification.getBinWidth()[index];
        if (val != null && val.toDouble(clazz) > 0)
            return val.toDouble(clazz);
        return -1;
    }
    
    private Double getUserStart(int index, Format format) throws VisualizationException {
        try {
            if (specification.getBinStart() == null || (specification.getBinStart().length <= index 
                    || specification.getBinStart()[index] == null))
                return null;
            // The start is parsed with the axis format, so it is read in the same units as the
            // data.
            return format.toDouble(specification.getBinStart()[index].toString());
        } catch (ParseException e) {
            throw new BadParameterException("binStart", specification.getBinStart()[index].toString());
        }
    }
    

    private int getWilkinsonBins(double count1stDim, int dims) {
        // Example: 100 points gives 3 + 2 x 6.64, about 16.3, which becomes 16. With more than 2
        // dimensions this is raised to the power 0.7, giving about 7.
        double wilkinsonBins = 3 + SMath.log10(count1stDim) * SMath.logB(count1stDim, 2);
        if (dims > 2)
            wilkinsonBins = Math.pow(wilkinsonBins, 0.7);
        return (int) wilkinsonBins;
    }
    
    /**
     * Gather the data according to the produced keys.
     * 
     * The keys keep the order in which they are first produced.
     * Each key maps to the "rows" (cases) accumulated into that key.
     */
    private Map<BinKey, BinResult> makeBinMap(double[][] data, TableRows rows, double[] weights) {
        // A LinkedHashMap keeps the keys in first-seen order, which sets the order of the
        // aggregated output points.
        Map<BinKey, BinResult> map = new LinkedHashMap<BinKey, BinResult>();
        for (int i=0; i < rows.getLength(); i++) {
            
            BinKey key = createKey(data, i);
            if (key == null)
                continue;
            BinResult results = map.get(key);
            if (results == null) {
                results = new BinResult(data.length);
                map.put(key, results);
            }
            
            // A missing weights array counts every case as weight 1.
            results.add(data, i, rows.getTableRows(i), weights==null ? 1 : weights[i]);
        }
        return map;
    }
    
    private BinSpec makeBinSpecForKnownCount(int d, int cnt, Double _userStart,
                double granularity, double min, double max) {
        if (_userStart == null) {
            Range r;
            // Half a granularity of padding centres the values within bins. Example: min 0, max
            // 10, granularity 1 gives [-0.5, 10.5].
            r = new Range(min - granularity / 2, max + granularity / 2);
            // Expand to nice endpoints when there is no granularity
            if (granularity == 0)
                r = new RangeExpander(EndpointMethod.NICE, EndpointMethod.NICE).expand(r);
            return new BinSpec(d, cnt, r.getRange() / cnt, r.getMin());
        }
        
        double userStart = _userStart;
        // The only nice expansion is at the top, so the first bin starts exactly at the user
        // start.
        if (userStart == min) {
            // Make sure the first bin starts at the given start
            Range r = new RangeExpander(EndpointMethod.EXACT, EndpointMethod.NICE)
                    .expand(new Range(min, max));
            return new BinSpec(d, cnt, r.getRange() / cnt, min);
        }
        
        double[] startAndDelta = computeBinStartAndDelta(min, max, cnt, userStart);
        double start = startAndDelta[0];
        double delta = startAndDelta[1];
        return new BinSpec(d, cnt, delta, start);
    }

    /**
     * Computes a bin start at or below min, shifted from userStart by whole bin widths,
     * and the bin width, from a nice range around the data.
     * 
     * @return the start and the bin width
     */
    double[] computeBinStartAndDelta(double min, double max, int cnt, double userStart) {
        double start;
        Range r;
        // A zero-width range is replaced by [0, 2*min] before the nice expansion.
        if (min < max)
            r = new Range(min, max);
        else
            // min and max are the same
            r = new Range(0D, min*2);

        r = new RangeExpander(EndpointMethod.NICE, EndpointMethod.NICE).expand(r);
        double delta;
        if (cnt > 1) {
            // Example: a nice range of [0, 100] with cnt 5 gives delta 25. Dividing by cnt - 1
            // leaves one bin of room after shifting the start.
            delta = r.getRange() / (cnt - 1);
            start = findBinStart(userStart, min, delta);
        } else {
            start = findBinStart(userStart, min, r.getRange());
            // A single bin reaches from the start up to max.
            delta = max-start;
        }
        return new double[] { start, delta };
    }

    private void makeBinSpecs(double[][] data, double[] weights, Scale[] axes) 
            throws VisualizationException {
        int requestedDims = getRequestedDimensions(axes);
        // The array is rebuilt on each call. initializeForFacet stores this array in the per-cell
        // cache.
        binSpecs = new BinSpec[requestedDims];
        int[] binDims = getBinIndices(axes, requestedDims);
        for (int i=0; i < binSpecs.length; i++) {
            int dim = binDims[i];
            // The i argument picks the user's start, count and width entries by binning order, not
            // by data dimension.
            binSpecs[i] = makeSpec(binDims[i], i, data[dim], weights, axes[dim], axes.length);
            if (binSpecs[i] == null)
                continue;
            
            // Adjust the start to the user-specified bin start, if any
            binSpecs[i].adjustForUserMin(getUserStart(i, axes[dim].getFormat()));
            if (getGridType() == GridType.DOT) {
                // Dot positions depend on the spec's final size, so they are computed after the
                // start adjustment.
                makeBinStarts(binSpecs[i], data[dim], weights);
            }
        }
    }

    private void makeBinStarts(BinSpec binSpec, double[] column, double[] weights) {
        if (column == null || column.length < 1)
            return;
        // This sorts the caller's column in place. The weights stay in the original order, so
        // weights[i] no longer lines up with column[i].
        Arrays.sort(column);
        double dataMin = column[0];
        // we must traverse the column and find a bin center
        TreeSet<Double> values = new TreeSet<Double>();
        // end value of the last accepted center
        double lastEnd = Double.NEGATIVE_INFINITY;
        // last value belonging to the current group
        double lastCounted = Double.NEGATIVE_INFINITY;
        for (int i=0; i < column.length; i++) {
            double nc = column[i];
            if (Double.isNaN(nc))
                continue;
            if (weights != null && weights[i] <= 0)
                continue;
            // Values within one bin width of the group's first value join that group.
            if (nc - dataMin < binSpec.size) {
                lastCounted = nc;
            } else {
                // Moving to new case, accept last center G as long as
                // we will not put two centers so close 
                // (within .5*increment) together.
                double G = (dataMin + lastCounted) / 2;
                // Centres closer than half a width to the previous group's end are pushed out to
                // keep dots from overlapping.
                if (G - lastEnd < binSpec.size/2)
                    G = lastEnd + binSpec.size / 2;
                lastEnd = G + binSpec.size / 2;
                dataMin = nc;
                lastCounted = nc;
                values.add(G);
            }
        }
        double G = (dataMin + lastCounted) / 2;
        // for the last one, the same thing.
        if (G - lastEnd < binSpec.size / 2)
            G = lastEnd + binSpec.size / 2;
        values.add(G);
        binSpec.dotBinStarts = new double[values.size()];
        int index = 0;
        for (Iterator<Double> it=values.iterator(); it.hasNext(); )
            binSpec.dotBinStarts[index++] = it.next() - binSpec.size/2;
    }
    
    /**
     * Sets the sizes for this mesh to the computed bin sizes for each binned axis.
     */
    private Mesh makeMesh(int dimensionCount) {
        // Unbinned dimensions keep a null spacing.
        Double[] spacings = new Double[dimensionCount];
        for (int i=0; i< binSpecs.length; i++) {
            if (binSpecs[i] != null) {
                spacings[binSpecs[i].dimension] = binSpecs[i].size;
                // Only the first spec's hex spacing is scaled by 2/sqrt(3), and it is written at
                // the spec's dimension.
                if (i == 0 && getGridType() == GridType.HEX)
                    spacings[binSpecs[i].dimension] = spacings[binSpecs[i].dimension] * 2 / Math.sqrt(3);
            }
        }
        Mesh mesh;
        if (getGridType() == GridType.HEX)
            mesh = Mesh.makeHexagonalMesh(spacings);
        else
            mesh = Mesh.makeRectangularMesh(spacings);
        return mesh;
    }
    
    // data needed to get the natural range of the data
    private BinSpec makeSpec(int d, int count, double[] data, double[] weights, Scale scale, int dims) 
            throws VisualizationException {
        // A categorical scale without a numeric range can't be binned;
        // return null and that dimension won't be plotted.
        
        if (scale.isCategorical() && Double.isNaN(scale.getRange().getMin()) && Double.isNaN(scale.getRange().getMax()))
            return null;
        
        Double start = getUserStart(count, scale.getFormat());
        BasicStats bs = new BasicStats(data, weights);

        double min = bs.getMin(0);
        List<Double> unpaddedRange = bs.getRange(0);
        // Pad the max slightly so the maximum value falls inside the last bin.
        double max = bs.getMax(0) +  1e-6 * (unpaddedRange.get(1) - unpaddedRange.get(0));
        if (start != null) {
            // if the max is not above the start or the min, use a single bin
            double adj = Math.min(bs.getMin(0), start);
            if (max <= adj) {
                // With a start and no room above it, a single bin is used. A zero start gets a
                // unit bin at 0.
                if (adj == 0) {
                    return new BinSpec(d, 1, 1, 0);
                }
                Range range = new Range(0, 2*Math.abs(max));
                double bin = NiceRange.getNicestDelta(range, false);
                return new BinSpec(d, 1, bin, adj);
            }
        } else if (max == min) {
            if (min == 0)
                // can't just say [-1, 1].  This would make it look like a divergent scale.
                return new BinSpec(d , 1, 1D, -.5D);
            Range range = new Range(0, 2*Math.abs(max));
            double bin = NiceRange.getNicestDelta(range, false);
            // A constant non-zero value gets one nice-width bin centred on it.
            return new BinSpec(d , 1, bin, min-bin/2);
        }
        
        int userBinCount = getUserBinCount(count);
        double userBinWidth = getUserBinWidth(count, scale.getFormat());
        
        // A user count takes priority over a user width. When both are missing, the granularity
        // and nice-delta rules below are used.
        if (userBinCount > 0) {
            double granularity = getGranularity(data, scale, dims, false, bs);
            return makeBinSpecForKnownCount(d, userBinCount, start, granularity, min, max);
        } else if (userBinWidth > 0) {
            // The user requested a bin width
            Range r;
            if (start == null) {
                Range range = new Range(min, max);
                r = new RangeExpander(EndpointMethod.NICE, EndpointMethod.NICE).expand(range);
            } else {
                double realStart = findBinStart(start, min, userBinWidth);
                // The end is padded by a millionth of the span, so max does not sit exactly on a
                // bin edge.
                r = new Range(realStart, max + (max-realStart)*1e-6);
            }
            // Example: a span of 10.00001 with width 2 gives 6 bins.
            int cnt = (int) Math.ceil(r.getRange()/userBinWidth);
            if (cnt <= 0)
                cnt = 1;
            return new BinSpec(d, cnt, userBinWidth, r.getMin());
        }
        
        double granularity = getGranularity(data, scale, dims, true, bs);
        BinSpec spec;
        if (granularity == 0) {
            if (data.length == 0)
                return new BinSpec(d, 1, 1D, Double.MIN_VALUE);

            Range baseRange = new Range(min, max);
            double base = NiceRange.getNicestDelta(baseRange, false);
            // Divide the nice delta so there are about as many bins as the Wilkinson count
            int mMax = getWilkinsonBins(bs.getWeightedCount(0), dims)/Math.max(1, 
                    (int) Math.round(baseRange.getRange()/base));
            double delta = base/Math.max(1, mMax);
            if (getGridType() == GridType.DOT)
                // dot plots use a third of the bin width
                delta = delta/3.0;
            // With a user start, min is kept, since adjustForUserMin moves it later.
            double startX = start == null ? SMath.roundMin(min, delta, 0) : min;
            double endX = SMath.roundMax(max, delta, 0);
            spec = new BinSpec(d, (int)Math.ceil((endX-startX)/delta), delta, startX);
        } else {
            // We will fit on a multiple of the granularity
            int bins = (int) Math.round((max-min)/granularity) + 1;
            double startX = start == null ? min - granularity/2 : min;
            spec = new BinSpec(d, bins, granularity, startX);
        }
        
        if (getGridType() == GridType.DOT) {
            int maxCount = getMaxCount(data);
            // Dot plots need at least twice as many bins as the largest group of equal values.
            if (2*maxCount > spec.count)
                spec = makeBinSpecForKnownCount(d, 2*maxCount, start, granularity, min, max);
        }
        
        // Make sure the bins cover the max
        while (spec.min + spec.size * spec.count < max)
            spec.count++;

        return spec;
    }
}
