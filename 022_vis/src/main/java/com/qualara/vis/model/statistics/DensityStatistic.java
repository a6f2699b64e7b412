/*
 * Estimates a density over one or two input variables, so the data has 2 or 3 columns, and returns
 * it as a point subgraph on a rectangular mesh. The bandwidth proportion and summary stats are
 * built once in initialize when facets share a specification, or once per cell in
 * initializeForFacet and cached by Cell. computeWithCorrectDimensions reads params, so one of
 * these must run first. With two inputs, columns 1 and 2 are swapped around the estimation and
 * swapped back, and the output is scaled so its area matches the weighted count.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.exception.AddingStatisticDimensionException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.ResultDomain;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.Mesh;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.statistic.DensityStatisticSpecification;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.Ranges;
import com.qualara.vis.util.stats.BasicStats;
import com.qualara.vis.util.stats.Density;
import com.qualara.vis.util.stats.OrderStat;
import com.qualara.vis.util.stats.SSort;
import com.qualara.vis.util.stats.StatResults;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DensityStatistic extends RequiresFewDimensionsStatistic {
	/**
	 * Contains info cached so it need not be recomputed on subsequent calls
	 */
	private static final class DensityParams {
		/**
		 * Weighted count of the data the params came from; compute divides by it when an area
		 * under curve is given.
		 */
		private double totalCount;
		/**
		 * Bandwidth proportion passed to Density.
		 */
		private double proportion;
		/**
		 * Stats of the transformed data; with two inputs they were taken after the swap, so stats
		 * dimension 1 is data column 2.
		 */
		private BasicStats stats;
	}
	
    private DensityStatisticSpecification specification;
    /**
     * Columns in use; initialize lowers it to 2 for a constant third column, and compute lowers it
     * if fewer columns arrive.
     */
    private int nDim;
	/**
	 * Either the shared params or those of the cell most recently initialized.
	 */
	private DensityParams params;
	private Map<Cell, DensityParams> perCellParams = new HashMap<Cell, DensityParams>();
    
    public DensityStatistic(DensityStatisticSpecification specification) {
    	super(INITIALIZE_BOTH, true, true, false);
        this.specification = specification;        
    }

	@Override
	public void initialize(DataSubset rawData, Scale[] scales) throws VisualizationException {
		super.initialize(rawData, scales);
		double[][] data = rawData.getData();
		nDim = data.length;
		// Any other column count is rejected.
		if (nDim == 2 || nDim == 3) {
        	//all ok
        } else {
            throw new AddingStatisticDimensionException("density", nDim - 1, 1, 2);
        }
		if (nDim == 3) {
			// A third column with one repeated value, or fewer than two values, is dropped.
			// Example: third column all 4.0 gives nDim 2.
			if (constant(data[2])) {
				nDim = 2;
			}
		}
		if (facetsShareSpec) {
			params = makeParamsForData(rawData, scales);
		}
	}
	
	/**
	 * The proportion has the form of Silverman's rule: 0.9 × min(sd, spread / 1.34) / n^0.2 /
	 * width, with the spread taken from the letter values. Example: sd 2, spread/1.34 = 1.5, n =
	 * 32, width 10 gives 0.9 × 1.5 / 2 / 10 = 0.0675. For two inputs the exponent is 0.1, and the
	 * larger of the two proportions is kept.
	 */
	private DensityParams makeParamsForData(DataSubset rawData, Scale[] scales) throws VisualizationException {
		DensityParams dp = new DensityParams();
		rawData.ensureTransformed(scales);
		double[][] data = rawData.getData();
		if (nDim == 3) {
			swapYZ(data);
		}
		dp.stats = new BasicStats(data, rawData.getWeights());
		if (nDim == 3) {
			// Swapped back so rawData's column order is unchanged for callers.
			swapYZ(data);
		}
		List<Double> range = dp.stats.getRange(0);
		double width = range.get(1) - range.get(0);
		double sd = dp.stats.getSD(0);
		dp.totalCount = dp.stats.getWeightedCount(0);
		double[] data0 = data[0].clone();
		double[] weights = rawData.getWeights() == null ? null : rawData.getWeights().clone();
		if (weights == null) {
			Arrays.sort(data0);
		} else {
			// Weights are sorted together with their values so the letter values stay weighted
			// correctly.
			SSort.doubleMatrixSort(new double[][] {data0, weights}, 0, data0.length, 0);
		}
		if (nDim == 3) {
			List<Double> range1 = dp.stats.getRange(1);
			double width1 = range1.get(1) - range1.get(0);
			double sd1 = dp.stats.getSD(1);
			double[] data1 = data[2].clone();
			double[] weights1 = rawData.getWeights() == null ? null : rawData.getWeights().clone();
			if (weights1 == null) {
				Arrays.sort(data1);
			} else {
				SSort.doubleMatrixSort(new double[][] {data1, weights1}, 0, data1.length, 0);
			}
			double[][] stats = OrderStat.letterValues(data0, weights, 0, data[0].length, 2);
			double[][] stats1 = OrderStat.letterValues(data1, weights1, 0, data[2].length, 2);
			dp.proportion = Math.max(	.9 * Math.min(sd, (stats[1][1]-stats[0][1])/1.34)/Math.pow(dp.totalCount, .1)/width,
										.9 * Math.min(sd1, (stats1[1][1]-stats1[0][1])/1.34)/Math.pow(dp.totalCount, .1)/width1);
		} else {
			double[][] stats = OrderStat.letterValues(data0, weights, 0, data[0].length, 2);
			dp.proportion = .9 * Math.min(sd, (stats[1][1]-stats[0][1])/1.34)/Math.pow(dp.totalCount, .2)/width;
		}
		
		// Restores the untransformed state that callers expect.
		rawData.ensureUntransformed(scales);
		return dp;
	}

	private boolean constant(double[] data) {
		// Fewer than two values counts as constant; a NaN never equals data[0], so any NaN makes
		// the column non-constant.
		if (data.length < 2) {
			return true;
		}
		for (double datum : data) {
			if (datum != data[0]) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected int getAllowedDimensions() {
		return 3;
	}
	
	@Override
	public boolean allowsCategoricalOutput() {
		return false;
	}
	
	@Override
	public int getAddedDimensionCount() {
		return 1;
	}
	
	@Override
	public void initializeForFacet(DataSubset rawData, Scale[] scales, Cell cell) throws VisualizationException {
		// Params are computed only on the first visit to a cell and reused afterwards.
		if (!facetsShareSpec) {
			params = perCellParams.get(cell);
	        if (params == null) {
	        	params = makeParamsForData(rawData, scales);
	        	perCellParams.put(cell, params);
	        }
        }
	}

	@Override
	public ResultDomain[] getResultRange(DataSubset cleanData, double dummyAreaUnderCurve, Scale[] scales) throws VisualizationException {
		// Empty data gets a zero range for each column without touching params.
		if (cleanData.getLength() == 0) {
			int n = cleanData.getData().length;
			ResultDomain[] results = new ResultDomain[n];
			for (int i = 0; i < n; i++) {
				results[i] = new ResultDomain(Ranges.ZERO, false);
			}
			return results;
		}
		ResultDomain[] results = super.getResultRange(cleanData, dummyAreaUnderCurve, scales);
		// With per-cell params, the first dimension's range is the cell's own data range; toRange
		// throws if that range is NaN.
		if (!facetsShareSpec) {
			Range range = toRange(params.stats.getRange(0));
			results[0] = new ResultDomain(range, false);
		}
		return results;
	}
	
	/**
	 * this function is only called if the data has the right number
	 * of dimensions (2 or 3)
	 */
	@Override
	protected SubGraph computeWithCorrectDimensions(DataSubset cleanData, Scale[] scales, Double areaUnderCurve) throws VisualizationException {
		double[][] data = cleanData.getData();
		if (nDim > data.length) {
			nDim = data.length;
		}
		Range[] ranges = new Range[scales.length];
		Range[] dataRanges = new Range[scales.length];
		// A shared specification estimates over the scales' ranges. Otherwise each cell uses its
		// own stats range, falls back to [0, 1] when both ends are NaN, and widens the estimation
		// range by 0.25 on each side.
		if (facetsShareSpec) {
			for (int i = 0; i < scales.length; i++) {
				ranges[i] = scales[i].getTransformedRange();
				dataRanges[i] = scales[i].transformRange(scales[i].getDataRange());
			}
		} else {
			for (int i = 0; i < scales.length; i++) {
				List<Double> minMax = params.stats.getRange(i);
				if (Double.isNaN(minMax.get(0)) && Double.isNaN(minMax.get(1))) {
					minMax = Arrays.asList(new Double[]{0., 1.});
				}
				Range range = toRange(minMax);
				dataRanges[i] = scales[i].transformRange(range);
				ranges[i] = dataRanges[i].expand(.25, .25);
			}
		}
		TableRows rows = cleanData.getRows();
		double[] weights = cleanData.getWeights();
		double count = new BasicStats(data[0], weights).getWeightedCount(0);
		Density density = new Density(specification, params.proportion);
		StatResults stats;
		if (nDim == 3) {
			swapYZ(data);
			swapYZ(ranges);
			swapYZ(dataRanges);
		}
		// A dropped constant third column is left out of the estimation.
		if (nDim == 2 && data.length == 3) {
			stats = density.run(new double[][]{ data[0], data[1]}, weights, ranges, params.stats);
		} else {
			stats = density.run(data, weights, ranges, params.stats);
		}
		double[][] newData = stats.getCoordinates();
		// NaNs in every column except the last are set to 0; the last column is left as produced.
		for (int i = 0; i < newData.length - 1; i++) {
			double[] dim = newData[i];
			for (int j = 0; j < dim.length; j++) {
				if (Double.isNaN(dim[j])) {
					dim[j] = 0;
				}
			}
		}
		Double[] sizes;
		if (nDim == 3) {
			swapYZ(newData);
			// One mesh size per output column, with NaN for column 1 after the swap back.
			sizes = new Double[] {density.getMeshSize(0, ranges), Double.NaN, density.getMeshSize(1, ranges)};
		} else {
			sizes = new Double[] {density.getMeshSize(0, ranges)};
		}
		
		if (nDim == 3) {
			swapYZ(data);
			swapYZ(ranges);
			swapYZ(dataRanges);
		}
		// The area is rescaled to the weighted count, or to areaUnderCurve × count / totalCount
		// when an area is given. A zero area is treated as 1 to avoid dividing by zero. Example:
		// area 0.5 and count 20 give a factor of 40.
		SubGraph graph = makeMesh(newData, rows, sizes);
		double y = graph.getAreaUnderCurve();
		if (y == 0) {
			y = 1;
		}
		if (areaUnderCurve != null && areaUnderCurve > 0) {
			graph.scaleBy(areaUnderCurve * count/params.totalCount/y);
		} else {
			graph.scaleBy(count/y);
		}
		
		//rescale the weights so they sum to the weighted count of the data
		double totalCount = new BasicStats(graph.getData()[1], graph.getWeights()).getSum(0);
		// Skipped when the weighted sum is zero, to avoid dividing by zero.
		if (totalCount != 0) {
			graph.scaleWeightsBy(count/totalCount);			
		}
		
		graph.setDescription(stats.getDescription());

		return graph;
	}

	private void swapYZ(Range[] ranges) {
		Range temp = ranges[1];
		ranges[1] = ranges[2];
		ranges[2] = temp;
	}
	
	private void swapYZ(double[][] data) {
		double[] temp = data[1];
		data[1] = data[2];
		data[2] = temp;
	}

	/**
	 * Every output point is linked to all input rows and given the equal weight 1/n.
	 */
	private SubGraph makeMesh(double[][] newData, TableRows rows, Double[] sizes) {
		int n = newData[0].length;
		int[][] newRows = new int[n][];
		double[] weights = new double[n];
		Arrays.fill(newRows, rows.getAllRows());
		Arrays.fill(weights, 1./n);
		return new PointSubGraph(newData, weights, rows.make(newRows), Mesh.makeRectangularMesh(sizes));
	}
	
	/**
	 * Throws if either end is NaN.
	 */
	private static Range toRange(List<Double> minMax) {
		double minimum = minMax.get(0);
		double maximum = minMax.get(1);
		if (Double.isNaN(minimum)) {
			throw new IllegalArgumentException("minimum must not be NaN: " + minMax);
		}
		if (Double.isNaN(maximum)) {
			throw new IllegalArgumentException("maximum must not be NaN " + minMax);
		}
		return new Range(minimum, maximum);
	}
}
