package com.qualara.vis.util.stats;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.specification.statistic.KernelType;
import com.qualara.vis.specification.statistic.RobustType;
import com.qualara.vis.specification.statistic.SmoothMethodType;
import com.qualara.vis.specification.statistic.SmoothStatisticSpecification;
import com.qualara.vis.specification.statistic.WindowType;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.SMath;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Computes LOESS, mean, median, and r-estimate fits.
 */
public class Smooth {

	/**
	 * Minimum allowed dimensions of input matrices to this class.
	 */
	private static final int MIN_DIMENSIONS = 2;
	
	/**
	 * Maximum allowed dimensions of input matrices to this class.
	 */
	private static final int MAX_DIMENSIONS = 3;
	
	/**
	 * Axis minimum values for scale variables, one item per dimension.
	 * For a 2-D X-Y smooth, used only when 'gridded' is true.
	 * Value of NaN means the axis is categorical.
	 */
	private double[] scaleMin = new double[ MAX_DIMENSIONS ]; 
	
	/**
	 * Axis maximum values for scale variables, one item per dimension.
	 * For a 2-D X-Y smooth, used only when 'gridded' is true.
	 * Value of NaN means the axis is categorical.
	 */
	private double[] scaleMax = new double[ MAX_DIMENSIONS ];
	
	/**
	 * Minimum values in input variables - either data or axis values.
	 * One item per dimension.
	 */
	private double[] dataMin = new double[ MAX_DIMENSIONS ];
	
	/**
	 * Maximum values in input variables - either data or axis values.
	 * One item per dimension.
	 */
	private double[] dataMax = new double[ MAX_DIMENSIONS ]; 
	
	/**
	 * Object that will hold results of smooth.
	 */
	private StatResults fResults = new StatResults();
	
	/**
	 * Data used by this statisitc object.
	 */
	private StatisticData data;
	
	/**
	 * Number of original rows in the data set, including those with missing cases
	 * and those with zero or negative weights.
	 */
	private int nRow;
	
	/**
	 * Number of original columns in the data set.
	 */
	private int nCol;
	
	/**
	 * Number of variables used in the fit.
	 */
	private int nVar;
	
	/**
	 * Column number in 'data' of the dependent variable.
	 */
	private int depVar;
	
	/**
	 * Dimensions to fit: number of coordinates of results: 2 or 3.
	 */
	private int nDim;
	
	/**
	 * The number of result values: Either equal to the number of rows in the data,
	 * or equal to the number of cells in the result grid.
	 */
	private int np;
	
	/**
	 * Filer used to remove bad rows from the data.
	 */
	private Filter filter;
	
	/**
	 * Breakpoints between the segments of a piecewise linear fit.
	 */
	private final double[] cutpoints;
	
	/**
	 * Kernel function used by kernel smoothers.
	 */
	private final KernelFunction kernel;

	/**
	 * WindowFunction function used to construct neighborhoods for kernel smoothers:
	 *   FIXED, KNN
	 */
	private final WindowFunction window;
	
	/**
	 * Actual model for a parametric smoother: Mean, Median, Trim, polynomial, power, log,
	 * piecewise linear, monotonic.
	 */
	private SmoothMethodType model;
	
	/**
	 * Degree of a parametric smoothing model.
	 */
	private int degree;

	/**
	 * window size for nearest neighbor smoothing: A positive integer
	 */
	private final int neighbors;
	
	/**
	 * A robust weighting function.
	 */
	private final RobustWeightingFunction robust;
	
	private final double proportion;
	private final double bandwidth;
	private final boolean bounded;
	private final boolean marron;
	
	/**
	 * true if the values to smooth should be computed on a regular
	 * grid, covering the range of the data; false if the
	 * values to smooth should be computed only at each point in the data.
	 */
	private final boolean gridded; 
	
	/**
	 * Number of segments in the grid on which kernel smooths should be computed,
	 * when 'gridded' is true.
	 */
	private final int numSegments;
	
	/**
	 * Specified intercept of a polynomial fit. Null means no intercept is specified.
	 * Specifying no intercept makes no modification to the model.
	 */
	private final Double fixedIntercept;
	
	/**
	 * Create a new fitter, corresponding to the properties in a spec.
	 * @param spec
	 * @param fewSegments true to use a small default number of segments.
	 */
	public Smooth( SmoothStatisticSpecification spec, boolean fewSegments ) {
		// LOESS changes these defaults: KNN window, tricube kernel and proportion 0. Every other
		// method keeps fixed window, Epanechnikov kernel and proportion 1, which favors a global
		// parametric fit.
		int defaultProportion = 1;
		WindowFunction defaultWindow = WindowFunction.FIXED;
		KernelFunction defaultKernel = KernelFunction.EPANECHNIKOV;

		fixedIntercept = spec.getIntercept();
		// No method given defaults to LINEAR, which is stored as a POLYNOMIAL model of degree 1.
		SmoothMethodType method = spec.getMethod() == null? SmoothMethodType.LINEAR: spec.getMethod();

		if ( method == SmoothMethodType.LINEAR ) {
			model = SmoothMethodType.POLYNOMIAL;
			degree = 1;
		} else if ( method == SmoothMethodType.QUADRATIC ) {
			model = SmoothMethodType.POLYNOMIAL;
			degree = 2;
		} else if ( method == SmoothMethodType.MEAN ) {
			model = SmoothMethodType.MEAN;
			degree = ParameterUtil.get(spec.getDegree(), 1);
		} else if ( method == SmoothMethodType.MEDIAN ) {
			model = SmoothMethodType.MEDIAN;
			degree = ParameterUtil.get(spec.getDegree(), 1);
		} else if ( method == SmoothMethodType.TRIM ) {
			model = SmoothMethodType.TRIM;
			degree = ParameterUtil.get(spec.getDegree(), 1);
		} else if ( method == SmoothMethodType.POLYNOMIAL ) {
			model = SmoothMethodType.POLYNOMIAL;
			degree = ParameterUtil.get(spec.getDegree(), 1);			
		} else if ( method == SmoothMethodType.MONOTONIC ) {
			model = SmoothMethodType.MONOTONIC;
			degree = ParameterUtil.get(spec.getDegree(), 1);			
		} else if ( method == SmoothMethodType.CUBIC ) {
			model = SmoothMethodType.POLYNOMIAL;
			degree = 3;
		} else if ( method == SmoothMethodType.LOESS ) {
			model = SmoothMethodType.LOESS;
			degree = ParameterUtil.get(spec.getDegree(), 1);			
			defaultWindow = WindowFunction.KNN;
			defaultKernel  = KernelFunction.TRICUBE;
			defaultProportion = 0;
		} else if ( method == SmoothMethodType.POWER ) {
			model = SmoothMethodType.POWER;
			degree = 1;
		} else if ( method == SmoothMethodType.LOG ) {
			model = SmoothMethodType.LOG;
			degree = 1;
		} else if ( method == SmoothMethodType.PIECEWISE ) {
			model = SmoothMethodType.PIECEWISE;
			degree = 1;
		} else {
			throw new IllegalArgumentException("Unknown model " + method );
		}
		neighbors = ParameterUtil.get(spec.getNeighbors(), 0);
		proportion = ParameterUtil.get(spec.getProportion(), defaultProportion);
		bandwidth = ParameterUtil.get(spec.getBandwidth(), 0.0);
		bounded = ParameterUtil.get(spec.getBounded(), true);
		marron = ParameterUtil.get(spec.getMarron(), false);		
		gridded = ParameterUtil.get(spec.getGridded(), true);
		
		cutpoints = spec.getCutpoints();
		// A grid of 15 segments is used when few segments are requested, and 225 otherwise, unless
		// the spec sets the count.
		numSegments = ParameterUtil.get(spec.getSegments(), fewSegments? 15 : 225 );
		
		// proportion is required to be a value between 0 and 1.
		if (proportion > 1 || proportion < 0) {
			throw new IllegalArgumentException(
					"The value of 'proportion must be between 0 and 1");
		}
		// If we have a robust option specified, assign it to the variable.  Otherwise, take the default.
		if (spec.getRobust() != null ) {
			if ( spec.getRobust() == RobustType.ANDREWS) {
				robust = RobustWeightingFunction.ANDREWS;
			} else if ( spec.getRobust() == RobustType.BIWEIGHT) {
				robust = RobustWeightingFunction.BIWEIGHT;
			} else if ( spec.getRobust() == RobustType.CAUCHY) {
				robust = RobustWeightingFunction.CAUCHY;
			} else if ( spec.getRobust() == RobustType.FAIR) {
				robust = RobustWeightingFunction.FAIR;
			} else if ( spec.getRobust() == RobustType.HUBER) {
				robust = RobustWeightingFunction.HUBER;
			} else if ( spec.getRobust() == RobustType.LOGISTIC) {
				robust = RobustWeightingFunction.LOGISTIC;
			} else if ( spec.getRobust() == RobustType.TALWAR) {
				robust = RobustWeightingFunction.TALWAR;
			} else if ( spec.getRobust() == RobustType.WELSCH) {
				robust = RobustWeightingFunction.WELSCH;
			} else {
				robust = RobustWeightingFunction.NOT_ROBUST;
			}
		} else {
			 robust = RobustWeightingFunction.NOT_ROBUST;
		}
		 if (spec.getKernel() != null) {
			 if (spec.getKernel() == KernelType.UNIFORM) {
				 kernel = KernelFunction.UNIFORM;
			 } else if (spec.getKernel() == KernelType.EPANECHNIKOV) {
				 kernel = KernelFunction.EPANECHNIKOV;
			 } else if (spec.getKernel() == KernelType.BIWEIGHT) {
				 kernel = KernelFunction.BIWEIGHT;
			 } else if (spec.getKernel() == KernelType.TRIWEIGHT) {
				 kernel = KernelFunction.TRIWEIGHT;
			 } else if (spec.getKernel() == KernelType.TRICUBE) {
				 kernel = KernelFunction.TRICUBE;
			 } else if (spec.getKernel() == KernelType.GAUSSIAN) {
				 kernel = KernelFunction.GAUSSIAN;
			 } else if (spec.getKernel() == KernelType.CAUCHY) {
				 kernel = KernelFunction.CAUCHY;
			 } else {
				 kernel = defaultKernel;
			 }            
		 } else {
			 kernel = defaultKernel;
		 }
		 
		 if (spec.getWindowType() != null) {
			 if (spec.getWindowType() == WindowType.FIXED) {
				 window = WindowFunction.FIXED;
			 } else if (spec.getWindowType() == WindowType.KNN){
				 window = WindowFunction.KNN;
			 } else {
				 window = defaultWindow;        
			 }
		 } else {
			 window = defaultWindow;        
		 }
	}

	/**
	 * Perform a grand fit.  
	 * @param dat Matrix of data - Each sub-array provides a coordinate: The last coordinate is the response.
	 * @param rows Valid rows of data - see each array in data. Assumes that all arrays are parallel.
	 * @param weight Weights to apply to the rows of data - may be null, in which case no weighting is applied.
	 * @param ranges, when not null, set the range of values to be used in the Mean and Median models, for both
	 * scale and categorical coordinates.
	 * @param scaleRanges Set the range of values to be used in the smooth for scale coordinates.
	 * @return the results of the fit.
	 * @throws BadParameterException
	 */
	public StatResults run( double[][] dat, TableRows rows, double[] weight, Range[] ranges, Range[] scaleRanges) 
		throws BadParameterException {
		assert ranges.length == scaleRanges.length;
		assert ranges.length == dat.length;
		// The arrays are indexed by column first: dat[c][r]. Every column must have the same
		// length as the row set.
		assert weight == null || weight.length == dat[0].length;
		assert rows.getLength() == dat[0].length;
		
		nRow = dat[0].length;
		nCol = dat.length;
		nVar = nCol;
		nDim = nCol;
		setBounds( ranges, scaleRanges );
		
		depVar = nCol - 1;

		data = new StatisticData(dat, weight, rows);

		assert nVar >= MIN_DIMENSIONS && nVar <= MAX_DIMENSIONS;

		filter = new Filter(data.getData(), weight);

		do {
			if ( model == SmoothMethodType.MONOTONIC ) {
		        // The monotonic path works on the raw dat columns 0 and 1, ignoring rows, weights
		        // and the filter.
		        double[][] result = new double[2][];
		        result[0] = dat[0];
		        result[1] = OrderStat.monotonicRegression(dat[0], dat[1]);
		        fResults.setCoordinates( result );
			} else {
				// A parametric model with proportion exactly 1 is fitted globally. Everything else
				// goes through the local kernel smoother.
				if (SMath.equals(proportion, 1) && hasParametricVersion()) {
					parametricSmooth();
				} else {
					kernelSmooth();
				}
			}

	        // If less than 66% of the points are computable,
	        // try a fit with a simpler model.
	        if (fResults.proportionGood() > 0.66) {
	            break;
	        }
	        
	        // The constructor maps CUBIC, QUADRATIC and LINEAR to POLYNOMIAL, and
	        // adjustParametriModel turns LINEAR back into POLYNOMIAL, so only LOESS and LINEAR
	        // (set below) normally match here.
	        if (model == SmoothMethodType.CUBIC) {
	            model = SmoothMethodType.QUADRATIC;
	        } else if (model == SmoothMethodType.QUADRATIC) {
	            model = SmoothMethodType.LINEAR;
	        } else if (model == SmoothMethodType.LINEAR) {
	            model = SmoothMethodType.MEAN;
	        } else if (model == SmoothMethodType.LOESS) {
	            model = SmoothMethodType.LINEAR;
	        } else {
	        	break;
	        }
		} while (true);
		
        // Try interpolating missing results.
		double prop = fResults.proportionGood();
        // Interpolation is tried only when at least half the results are computable and some are
        // missing.
        if (prop >= 0.5 && prop < 1) {
        	interpolateResults();
        }
		return fResults;
	}
	
	/**
	 * Interpolate missing values, based on distance: pick the closest values from
	 * each coordinate, and compute a weighted sum.
	 * Missing values are represented by missing values in the last coordinate in coordinates.
	 */
	private void interpolateResults() {
		
		double[][] coords = fResults.getCoordinates();
		double[] vals = coords[coords.length - 1];
		
		// Interpolate missing values, based on distance: pick the closest values from
		// each coordinate, and compute a weighted sum.
		for (int i = 0;  i < vals.length; i++) {
			if (Double.isNaN(vals[i])) {
				vals[i] = simpleInterpolation(coords, vals, i);
			}
		}
	}
	
	/** 
	 * Return a value, computed based on distances in the given coordinates.  The returned
	 * value is approximately an average of values located near the value at index.
	 * @param coords Coordinates of data.  coords[0] is a first coordinate, etc.
	 * @param vals Values used in tha computation.  Each value must have coordinates in the parallel item
	 * in each coordinate array.
	 * @param index an index into coords and vals: identifies a missing value to interpolate.
	 * @return the interpolated value.
	 */
	private double simpleInterpolation( double[][] coords, double[] vals, int index ) {
		
		double num = 0.0;
		double den = 0.0;
		for (int i = 0; i < vals.length; i++) {
			// NaN values are skipped, so only computed values contribute. If a
			// point has the same coordinates as index, it is skipped to avoid dividing by zero.
			if (Double.isNaN(vals[i])) continue;

			double dist;
			if (coords.length == 2) {
				dist = Math.abs(coords[0][i] - coords[0][index]);
			} else {
				dist = Math.sqrt( (coords[0][i] - coords[0][index]) * (coords[0][i] - coords[0][index]) + 
						 (coords[1][i] - coords[1][index]) * (coords[1][i] - coords[1][index])
				); 
			}
			if (dist > 0) {
				den = den + 1. / dist;
				num = num + vals[i] / dist;
			}
		}
		// Inverse-distance weighting. If every non-missing value is at distance 0, or no such value
		// exists, den is 0 and the result is NaN.
		return num / den;
	}
		
	/**
	 * Check if current smoothing model has a parametric version or not.
	 * @return true if current model has a parametric version; otherwise return false
	 */
	private boolean hasParametricVersion() {
		return ( model == SmoothMethodType.LOG || model == SmoothMethodType.POWER || 
				 model == SmoothMethodType.POLYNOMIAL || model == SmoothMethodType.PIECEWISE );
	}
	
	/**
	 * Sets min and max values for the Mean and Median smoothing methods
	 * and for computing ranges of grid coordinates.
	 * Some data may be ignored if bounds are set to less than the data range.
	 */
	private void setBounds(Range[] ranges, Range[] scaleRanges) {
		for ( int i = 0; i < nCol; i++ ) {
			// in this case, it means categorical axis
			if (ranges[i] != null && ranges[i].isEmpty() && scaleRanges[i] != null && scaleRanges[i].isEmpty()) {
				dataMin[i] = Double.NaN;
				dataMax[i] = Double.NaN;
				scaleMin[i] = Double.NaN;
				scaleMax[i] = Double.NaN;
			} else {
				// in this case, it means scale axis
				if (ranges[i] != null) {
					dataMin[i] = ranges[i].getMin();
					dataMax[i] = ranges[i].getMax();
				} else {
					dataMin[i] = scaleRanges[i].getMin();
					dataMax[i] = scaleRanges[i].getMax();					
				}
				scaleMin[i] = scaleRanges[i].getMin();
				scaleMax[i] = scaleRanges[i].getMax();
			}
		}
	}
	
	/**
	 * Fit a parametric model: works for polynomial, power, log, linear.
	 * @throws BadParameterException
	 */
	private void parametricSmooth( ) throws BadParameterException {
		int k2 = 0;
		double x = 0.;
		double y = 0.;
		double xstart = 0.;
		double xstep = 0.;
		double ystep = 0.;
		
		assert nDim == 2 || nDim == 3;

		// Set up the smoothing grid
		// - Compute steps, get number of grid points, set start to 1 step before starting value.
		if (gridded) {
			// numSegments segments need numSegments+1 grid points: 225 segments give 226 points.
			np = numSegments + 1;
			k2 = np;
			if (bounded) {
				xstart = dataMin[0];
				xstep = (dataMax[0] - xstart) / (np - 1.0);
			} else {
				xstart = scaleMin[0];
				xstep = (scaleMax[0] - xstart) / (np - 1.0);				
			}
			// x starts one step early because the loop adds xstep before use. When i % k2 == 0 it
			// is reset to xstart exactly.
			x = xstart - xstep;
		} else {
			np = nRow;
		}

		if (nDim == 3 && gridded) {
			// In 3-D the grid is square: 226*226 = 51076 points, one row per y step. y also starts
			// one step early.
			np = (numSegments + 1) * (numSegments + 1);
			double ystart;
			if (bounded) {
				ystart = dataMin[1];
				ystep = (dataMax[1] - ystart) / numSegments;
			} else {
				ystart = scaleMin[1];
				ystep = (scaleMax[1] - ystart) / numSegments;
			}
			y = ystart - ystep;
		}
		double[][] smoothGrid = new double[nDim][np];
		double[][] data = this.data.getData();
		
		// Construct the smoothing matrix.
		double[] b;
		if (robust == RobustWeightingFunction.NOT_ROBUST) {
			b = LinearStat.polynomialWLS(
					data, this.data.getWeight(), cutpoints, 0, nRow, nDim, degree, model, fixedIntercept, true );
		} else {
			b = LinearStat.robustWLS(data,
					this.data.getWeight(), cutpoints, 0, nRow, nDim, degree, model, robust, fixedIntercept, true );
		}
		for (int i = 0; i < np; i++) {
			if (gridded) {
				x = x + xstep;
				if (i % k2 == 0) {
					x = xstart;				// reset x at each row
					// At each new row of x values, y advances one step. In 2-D ystep is 0, so y
					// stays 0.
					y = y + ystep;
				}
			} else {
				x = data[0][i];
				y = data[1][i];
			}
			smoothGrid[0][i] = x;						// x coordinate at top of loop
			smoothGrid[1][i] = y;						// y coordinate at top of loop
			// depVar is 1 in 2-D, so the fitted value overwrites the y coordinate just written to
			// smoothGrid[1].
			smoothGrid[depVar][i] = LinearStat.polynomialPrediction(b, x, y, cutpoints, nDim, degree, model);
		}
		double SSResid = 0.;		// sum of the square residuals
		double SSTot   = 0.;		// total sum of squares
		double ybar    = SMath.weightedMean(data[depVar], this.data.getWeight());
		double coeff;
		for (int i = 0; i < data[0].length; i++) {
			double datax = data[0][i];
			double datay = data[1][i];
			double datao = data[depVar][i];
			// Subtract predicted response from original data and accumulate SSResid.
			coeff = LinearStat.polynomialPrediction(b, datax, datay, cutpoints, nDim, degree, model);
			// With no weight array every case counts with weight 1. Cases with weight 0 or less
			// are left out of the R-squared sums.
			double weight = this.data.getWeight() == null? 1 : this.data.getWeight()[i];
			if (weight > 0) {
				double SSiTot  = (datao - ybar) * (datao - ybar) * weight;
				double SSresid = (datao - coeff)      * (datao - coeff)      * weight;
				if (SSiTot >= 0 && SSresid >= 0) {
					SSTot += SSiTot;
					SSResid  += SSresid;
				}
			}
		}
		// When the response is constant, SSTot is 0 and R-squared is left unset.
		if (SSTot > 0.) {
			fResults.setRSquared( 1.0 - SSResid / SSTot );
		}
		fResults.setCoordinates(smoothGrid);
		fResults.setCoefficients(b);
	}

	/**
	 * Given data, create a smooth.
	 * @throws BadParameterException
	 */
	private void kernelSmooth( ) throws BadParameterException {

		// Do some basic stats... get Mins, Max, Means and Std Deviations.
		double[][] workBuf = new double[nCol][nRow];
		int[] irow = new int[nRow];
		double[] weight = new double[nRow];
		
		int nrow = filter.copyValidData(workBuf, weight, irow);
		// copyValidData fills weights only when a weight array was given; otherwise the first nrow
		// entries are set to 1 here.
		if (this.data.getWeight() == null) {
			for (int i = 0; i < nrow; i++) {
				weight[i] = 1.0;
			}
		}
		
		BasicStats stats = new BasicStats( workBuf, weight, 0, nrow );
		double xmin = stats.getMin(0);
		double xmax = stats.getMax(0);
		double xmean= stats.getMean(0);
		double xsd  = stats.getSD(0);
		double ymin = stats.getMin(1);
		double ymax = stats.getMax(1);
		double ymean= stats.getMean(1);
		double ysd  = stats.getSD(1);
		double zmean= stats.getMean(depVar);
		double zsd  = stats.getSD(depVar);

		// Standardize data
		LinearStat.stand( workBuf, xmean, xsd, 0, nrow, 0 );
		LinearStat.stand( workBuf, ymean, ysd, 0, nrow, 1 );
		if ( nDim == 3 ) {
			LinearStat.stand(workBuf, zmean, zsd, 0, nrow, depVar);
		}

		// Cutpoints will not be standardized; they are assumed to be standardized
		// if the user wishes this

		// Set up the smooths
		xmin = (xmin - xmean) / xsd;
		xmax = (xmax - xmean) / xsd;
		double h = window.computeBandwidth(xmax - xmin, nrow, xsd, proportion, bandwidth, marron, kernel);
		// The weighted count is truncated to an int to give the neighborhood size.
		int nw = window.computeNW(neighbors, proportion, (int)stats.getWeightedCount(0));

		// - compute steps
		// - get number of grid points
		// - set start to 1 step before starting value.
		int k2 = 0;
		double xstep = 0.;
		double xstart= 0.;
		double x     = 0.;
		if (gridded) {
			np = numSegments + 1;
			k2 = np;
			xstart = xmin;
			xstep  = (xmax - xstart) / (np - 1.0);
			x = xstart - xstep;
		} else {
			np = nrow;
		}
		
		double ystep = 0.;
		double ystart= 0.;
		double y     = 0.;
		if (nDim == 3 && gridded) {
			np = (numSegments + 1) * (numSegments + 1);
			ystart= (ymin - ymean) / ysd;
			ystep = (((ymax - ymean) / ysd) - ystart) / numSegments;
			y = ystart - ystep;
		}
		double[][] smoothGrid = new double[nDim][np];
		
		// get remaining working space: Y = Z in dimension 3.
		double[] d1 = new double[nRow];		// working space copy(inout = 0) rob = false
		double[] d2 = new double[nRow];		// working space sort(inout = 0) rob = false
		double[] d3 = new double[nRow];		// working space copy(inout = 1) rob = true
		
		// More working space ...
		int[] ni = new int[2];
		
		// LOESS/Theil workspace
		double[] loess1 = null;
		double[] loess2 = null;
		if (model == SmoothMethodType.LOESS) {
			loess1 = new double[nRow];
			loess2 = new double[nRow];
		}
		
		// Now, fit the scatterplot.
		for (int i = 0; i < np; i++) {
			if (gridded) {
				x = x + xstep;
				if (i % k2 == 0) {
					x = xstart;				// reset x at each row
					y = y + ystep;
				}
			} else {
				x = workBuf[0][i];			// original data for each case.
				y = workBuf[1][i];
			}
			// In 2-D the y written here is replaced by the smoothed value on the next lines.
			smoothGrid[0][i] = xmean + xsd * x;			// x coordinate at top of loop
			smoothGrid[1][i] = ymean + ysd * y;			// y coordinate at top of loop
			if (nDim == 2) {
				double smoo2 = smooth2D(workBuf, weight, x, d1, d2, d3, loess1, loess2,
						    nrow, nw, ni, h, xmin, xmax);
				smoothGrid[1][i] = ymean + ysd * smoo2; 
			} else if (nDim == 3) {
				double smoo3 = smoo3(workBuf, weight, x, y, d1, d2, d3, loess1, loess2,
							 nrow, nw, ni, h);
				smoothGrid[2][i] = zmean + zsd * smoo3;
			}			
		}
		fResults.setCoordinates(smoothGrid);
	}

	/**
	 * Given a sorted x array, compute a robust remean fit.
	 * Any ties are pegged to closest x value
	 * @param a 		Holds x values, all finite and non NA.
	 * @param weight    A weight for each case, parallel to a.
	 * @param x			Uncentered x value to fit.
	 * @param d1		Double array with size of available space.
	 * @param d2		Double array with size of available space.
	 * @param d3		Double array with size of available space.
	 * @param r2		Double array with size of available space for Loess
	 * @param r3		Double array with size of available space for Loess
	 * @param nrow		Number of valid rows in a.
	 * @param nw		Neighborhood size for neighborhood computation.
	 * @param ni		Receives the range of a used for the result in positions 0 and 1 (end exclusive).
	 * @param h			Window width.
	 * @param xmin		Minimum value in a.
	 * @param xmax		Maximum value in a.
	 * @return A smoothed value for x.
	 * @throws BadParameterException
	 */
	private double smooth2D(double[][] a, double[] weight, double x, double[] d1, double[] d2, double[] d3, double[] r2,
			double[] r3, int nrow, int nw, int[] ni, double h,
			double xmin, double xmax)
		throws BadParameterException {
		// Returns index range for a useful subset of elements of a.
		int[] range = new int[2];
		if (window.win2(a, weight, d1, d2, x, xmin, xmax, range, h, nrow, nw) < 1) {
			return(Double.NaN);		// can't smooth!
		}

		h = window.adjustBandwidthForFurthestPoint(x, a, range[0], range[1], h, nrow);
		ni[0] = range[0];
		// ni is end-exclusive, while range[1] is the last index included.
		ni[1] = range[1]+1;

		// This must run before the model dispatch, otherwise LINEAR would reach the
		// IllegalStateException.
		adjustParametriModel();
		
		double val;
		if (model == SmoothMethodType.MEAN) {
			val = computeMean(range, weight, a, x, h);
		} else if ( model == SmoothMethodType.TRIM) {
			val = computeTrim(range, a, d1, d2, weight, x, h);
		} else if (model == SmoothMethodType.MEDIAN) {
			val = computeMedian(range, a, d1,  d2);
		} else if (model == SmoothMethodType.POLYNOMIAL) {
			val = computePoly( range, a, x, h, weight, d3 );
		} else if (model == SmoothMethodType.LOESS) {
			val = computeLoess( range, a, x, h, weight, d3, r2, r3 ); 
		} else {
			throw new IllegalStateException( );
		}		
		return( val );
	}

	/**
	 * A linear smooth is just a special case of polynomial smooth.
	 */
	private void adjustParametriModel() {
		if ( model == SmoothMethodType.LINEAR ) {
			model = SmoothMethodType.POLYNOMIAL;
			degree = 1;
		}		
	}
	
	/**
	 * Fit a polynomial model centered at x.
	 * @param range  Indices into a: a[0or1][range[0]] to a[0or1][range[1]] are valid elements of a suitable for
	 * fitting.
	 * @param a Matrix of values: rows are a0 and a1;cols are cases
	 * @param x Current point to compute fit at.
	 * @param h Window width for the kernel.
	 * @param weight Weights to apply to the cases.
	 * @param workWeights Double array to hold kernel function values.
	 * @return Prediction of buf at a[0or1][i].
	 * @throws BadParameterException 
	 */
	private double computePoly( int[] range, double[][] a, double x, double h, double[] weight, double[] workWeights) throws BadParameterException {
		double u;
		for (int i = range[0]; i < range[1] + 1; i++) {
			u = centeredKernelFunction(a[0][i], x, h, kernel);
			workWeights[i] = weight[i] * u;
		}
		double[] b = LinearStat.polynomialWLS(a, workWeights, null, range[0], range[1]+1, nDim, degree, model, null, false );
		// x is passed for both predictor slots; in 2-D the second slot is taken to be ignored.
		return LinearStat.polynomialPrediction(b, x, x, null, nDim, degree, model);
	}

	/**
	 * Fit a Loess model at x.
	 * @param range  Indices into a: a[0or1][range[0]] to a[0or1][range[1]] are valid elements of a suitable for
	 * fitting.
	 * @param a Matrix of values: rows are a0 and a1.
	 * @param x Current point to compute fit at.
	 * @param h Window width for the kernel.
	 * @param weight Weights to apply to the cases.
	 * @param worksp1 Work space to hold kernel weights.
	 * @param worksp2 Work space for holding residuals, etc.
	 * @param worksp3 Work space parallel to worksp1 to hold reweighted kernal weights.
	 * @return Prediction of buf at a[0or1][i].
	 * @throws BadParameterException 
	 */
	private double computeLoess( int[] range, double[][] a, double x, double h, double[] weight,
			                          double[] worksp1, double[] worksp2, double[] worksp3 ) throws BadParameterException {
		double u;
		for (int i = range[0]; i < range[1] + 1; i++) {
			u = centeredKernelFunction(a[0][i], x, h, kernel);
			worksp1[i] = weight[i] * u;
		}
		return( loess( a, worksp1, worksp2, worksp3, x, x, nDim, range[0], range[1]+1, depVar, degree ) );
		
	}
	

	/**
	 * Compute a median, using automatic weights.
	 * @param range An index range into a: a[0or1][range[0]] to  a[0or1][range[1]] are the cases used for smoothing.
	 * @param a     holds x coordinates in a[0] and buf in a[1]
	 * @param worksp1     tmp array of work space size of a
	 * @param worksp2     tmp array of work space size of a
	 *
	 * @return the median of the values in a[1] within range.
	 */
    private static double computeMedian( int[] range, double[][]a, double[] worksp1, double[] worksp2 ) {
    	int count = 0;
        for (int i = range[0]; i < range[1]+1; i++) {
        	worksp1[count] = a[0][i];
        	worksp2[count] = a[1][i];
        	count++;		
        }
		// The sort is keyed on the response values in worksp2, and worksp1 is reordered with it so
		// each x stays paired with its response.
		SSort.doubleMatrixSort(new double[][] {worksp2, worksp1}, 0, count, 0);
		int nr = count;
		int median = (nr + 1) / 2;
		// For odd nr both indices pick the same middle element. For even nr they pick the two
		// middle ones: with nr = 4, median = 2, and the indices are 1 and 2.
		return( (worksp2[median - 1] + worksp2[nr - median + 1 - 1]) / 2.0 );
	}
	
	/**
	 * Compute a trimmed mean, with kernel weights: Take the kernel weights of the
	 * points between the first and third quartiles of the sorted values, sum them,
	 * normalize so they total 1, multiply each z value by its normalized weight, return the sum.
	 * @param range An index range into a: a[0or1][range[0]] to  a[0or1][range[1]] are the cases used for smoothing.
	 * @param a     holds x coordinates in a[0] and buf in a[1]
	 * @param worksp1     tmp array of work space size of a
	 * @param worksp2     tmp array of work space size of a
	 * @param weight Array of fixed weights to apply to each case.
	 * @param q Point at which the kernel is centered.
	 * @param h Window width for the kernel.
	 * @return the trimmed mean, or NaN if the weights sum to zero.
	 */
	private double computeTrim( int[] range, double[][]a, double[] worksp1, double[] worksp2, double[] weight, double q, double h ) {
		double result;
		double u;
		int nr;
		double swz;
		double sw;
		
    	int count = 0;
        for (int i = range[0]; i < range[1]+1; i++) {
        	worksp1[count] = a[0][i];
        	worksp2[count] = a[1][i];
        	count++;		
        }
		for (int i = 0; i < count; i++) {
			worksp1[i] = weight[range[0] + i] * centeredKernelFunction(worksp1[i], q, h, kernel);
		}
		SSort.doubleMatrixSort(new double[][] {worksp2, worksp1}, 0, count, 0);
		nr = count;
		// The integer division picks the quartile positions. With nr = 8, q3 = 6 and q1 = 3, so
		// 1-based positions 3 through 6 (0-based 2..5) are averaged.
		int q3 = 3*nr/4;
		int q1 = nr - q3 + 1;		// indices into sorted arrays (1st and 3rd quartiles)
		swz    = 0.;
		sw     = 0.;
		
		for (int i = q1 - 1; i < q3; i++) {
			// worksp1 holds each case weight times its kernel value, reordered with the
			// responses.
			u = worksp1[i];
			swz   = swz + worksp2[i] * u;
			sw    = sw  + u;			
		}
		if (sw > 0.) { 	// avoid division by zero
			result = swz / sw;
		} else {
			result = Double.NaN;
		}
		return( result );
	}
	
	/**
	 * Compute a mean.
	 * @param range An index range into a: a[0or1][range[0]] to  a[0or1][range[1]] are the cases used for smoothing.
	 * @param weight
	 * @param a
	 * @param x
	 * @param h
	 * @return the kernel-weighted mean, or NaN if the weights sum to zero.
	 */
	private double computeMean( int[] range, double[] weight, double[][]a, double x, double h ) {
		double swz = 0;
		double sw = 0;
		for (int i = range[0]; i < range[1] + 1; i++) {
			double u = weight[i] * centeredKernelFunction(a[0][i], x, h, kernel);
			swz = swz + a[1][i] * u;
			sw = sw + u;
		}
		double r;
		if (sw > 0) {
			r = swz / sw;
		} else {
			r = Double.NaN;
		}
		return( r );
	}
	
	/**
	 * Compute a smooth on a grid in two dimensions.
	 * @param a 		Holds finite, non-NA coordinate values in a[0], a[1] and a[2].
	 * @param weight    Weights to apply to each case.
	 * @param x			Uncentered x value to fit.
	 * @param y			Uncentered y value to fit.
	 * @param d1		Double array with size of available space.
	 * @param d2		Double array with size of available space.
	 * @param d3		Double array with size of available space.
	 * @param r3		Double array with size of available space for Loess
	 * @param r4		Double array with size of available space for Loess
	 * @param nrow		Number of valid rows in a.
	 * @param nw		Neighborhood size for neighborhood computation.
	 * @param ni		Range of a to form result from in positions 0 and 1.
	 * @param h			Window width.
	 * @return the smoothed value at (x, y).
	 * @throws BadParameterException 
	 */
	private double smoo3(double[][] a, double[] weight, double x, double y, double[] d1, double[] d2, double[] d3, 
			double[] r3, double[] r4, int nrow, int nw, int[] ni, double h) throws BadParameterException {
		// Find smoothing subset
		int nr = window.win3(a, d1, x, y, h, nrow, nw, weight);
		if (nr < 1) {
			return(Double.NaN);
		}
		
	    int lo = 0;
	    int hi = nr;
	    window.compute3DBandwidth(d1, nr, h);

		// Now, depending upon how the smooth was specified, 
		// compute the fitted values
		// Put fitted values into smoothGrid
		double val = Double.NaN;
		if (model == SmoothMethodType.MEAN) {			// takes comparatively more time
			// Compute kernel weights
			double swz = 0.;
			double sw  = 0.;
			for (int j = 0; j < nr; j++) {
				double u = d1[j];
				// Here d1 holds the scaled distances set by win3/compute3DBandwidth, used directly
				// as kernel arguments. Indices 0..nr-1 are assumed to be the selected subset, with
				// a and weight read at the same positions.
				u = weight[j] * kernel.compute(u);
				swz = swz + a[2][j] * u;
				sw = sw + u;
			}
			if (sw > 0.) {
				val = swz / sw;
			} else {
				val = Double.NaN;
			}
		} else if (model == SmoothMethodType.TRIM || model == SmoothMethodType.MEDIAN) {
			// Sort Z's in the smoothing subset
			for (int j = 0; j < nr; j++) {
				d2[j] = a[2][j];
				d1[j] = weight[j] * kernel.compute(d1[j]);
			}
			// Sorting on z keeps each weighted kernel value in d1 paired with its z value.
			SSort.doubleMatrixSort(new double[][] {d2, d1}, 0, nr, 0);

			if (model == SmoothMethodType.TRIM) {
				int q3 = 3*nr/4;
				int q1 = nr - q3 + 1;
				
				double swz = 0.;
				double sw  = 0.;
				double u;
				for (int j = q1 - 1; j < q3; j++) {
					u = d1[j];
					swz = swz + d2[j] * u;
					sw  = sw  + u;
				}
				if (sw > 0) {
					val = swz / sw;
				} else {
					val = Double.NaN;
				}
			} else if (model == SmoothMethodType.MEDIAN) {
				int median = (nr + 1) / 2;
				val = (d2[median - 1] + d2[nr - median + 1 - 1]) / 2.;
			}
		} else {
			for (int i = 0; i < nr; i++) {
				d3[i] = weight[i] * kernel.compute( d1[i] );
			}
			if (model == SmoothMethodType.POLYNOMIAL) {
				double[] b = LinearStat.polynomialWLS(a, d3, null, lo, hi, nDim, degree, model, null, false );
				val = LinearStat.polynomialPrediction(b, x, y, null, nDim, degree, model );
			} else if (model == SmoothMethodType.LOESS) {
				val = loess(a, d3, r3, r4, x, y, nDim, lo, hi, depVar, degree );
			}
		}
		ni[0] = lo;
		ni[1] = hi;
		return (val);
	}

	/**
	 * Kernel function evaluated at the distance of x from xstar, scaled by h.
	 * @param x
	 * @param xstar
	 * @param h
	 * @param ker
	 * @return the kernel value at the scaled distance.
	 */
	private static double centeredKernelFunction(double x, double xstar, double h, KernelFunction ker) {
	
		if (h <= 0) {
			// A non-positive width is replaced by a tiny positive value so the division below
			// cannot divide by zero or flip sign.
			h = 2.2e-16;
		}

		// 	Compute scaled distance.  
		double u = (x - xstar) / h;
		return( ker.compute( u ) );
	}
	
	/**
	 * Compute a Loess fit using robust r-estimation.
	 * @param a		Matrix with predictors in a[0or1][lo..hi] and a[2][lo..hi].
	 * @param weight
	 * @param r1    double array of work space size x and y.
	 * @param r2    double array of work space size x and y.
	 * @param x
	 * @param y
	 * @param lo	Lower end of a to use for semi-open interval.
	 * @param hi	Higher end of a to use for semi-open interval (close at [high - 1].
	 * @param high  Index of element in a containing "y" to be smoothed.
	 * @throws BadParameterException 
	 */
	private double loess(double[][] a, double[] weight, double[] r1, double[] r2, double x, double y, int ncol, int lo, int hi, int high, int degree ) throws BadParameterException {

		double ybar;
		int itmax;

		double[] b = null;

		itmax = 5;			// number of iterations
		
		// ... and then predicts from its approximating surface

		// === run the loess ===
		// Robust smoother is central operation: 5 iterations
		for (int it = 1; it <= itmax; it++) {
			// b = weighted fit of local polynomial
			if (it == 1) {
				// The first pass uses only kernel times case weights. Later passes use r2, which
				// by then holds those weights times the robustness weights from the previous pass.
				b = LinearStat.polynomialWLS( a, weight, null, lo, hi, ncol, degree, SmoothMethodType.POLYNOMIAL, null, false );
			} else {
				b = LinearStat.polynomialWLS(a, r2, null, lo, hi, ncol, degree, SmoothMethodType.POLYNOMIAL, null, false );
			}

			// all but last iteration
			if (it < itmax) {

				// compute robustness weights based on residuals
				int k = 0;
				for (int i = lo; i < hi; i++) {
					// The second predictor passed is a[1][i].
					// For ncol == 2 high is 1, so it is the same column as the response.
					ybar  = LinearStat.polynomialPrediction(b, a[0][i], a[1][i], null, ncol, degree, SmoothMethodType.POLYNOMIAL);
					r2[i] = a[high][i] - ybar;
					r1[k] = Math.abs(r2[i]);
					k = k + 1;
				}
				// Only the first k entries hold this call's absolute residuals, so just that
				// prefix is sorted; entries past k are left over from earlier calls.
				Arrays.sort(r1, 0, k);
				int m2 = (k + 1) / 2;

			    // The scale is 3 times the sum of the two middle absolute residuals, which is 6
			    // times their median. For residuals {1,2,3} this gives 3*(2+2) = 12, so a residual
			    // of 12 or more gets no weight.
			    double u = 3. * (r1[m2 - 1] + r1[k - m2 + 1 - 1]);

				// again, centered weight function, at 0
				for (int i = lo; i < hi; i++) {
					double x2 = r2[i];
					// The biweight kernel is centered on a zero residual and scaled by u, so
					// points with larger residuals get smaller weights in the next pass.
					double robustWeight = centeredKernelFunction(x2, 0.0, u, KernelFunction.BIWEIGHT);
					// compute new weights for next iteration
					r2[i] = weight[i] * robustWeight;
				}
			}
		}
		
		// predict here...
		double yOut = LinearStat.polynomialPrediction(b, x, y, null, ncol, degree, SmoothMethodType.POLYNOMIAL);

		return (yOut);
	}	
	
	/**
	 * Get the mesh size for the displayed surface.
	 * @param dim Dimension: 0 is x, 1 is y.
	 * @return Size of segment in the mesh.
	 */
	public double getMeshSize(int dim, Range[] ranges, Range[] scaleRanges ) {
		setBounds(ranges, scaleRanges);
		double result;
		if ( bounded ) {
			// The result is the spacing between grid points, for example a range of 0..450 with
			// 225 segments gives 2.
			result = (dataMax[dim] - dataMin[dim])/numSegments;
		} else {
			result = (scaleMax[dim] - scaleMin[dim])/numSegments;
		}
		return( result );
	}
	/**
	 * Compares two row indices by their values in the last column first, down to column 0,
	 * skipping column 1, which is used as the final tie-breaker.
	 */
	public static final class IndexedRowComparatorUsingYLast 
		implements Comparator<Integer> {
		
		/**
		 * The data, organized with each array holding a column of the data.
		 */
		private final double[][] data;
		
		/**
		 * Construct a comparator
		 */
		public IndexedRowComparatorUsingYLast( double[][] aData ) {
			data = aData;
		}

		@Override
		public int compare(Integer aO1, Integer aO2) {
			// Columns are compared from the last down to 0, skipping column 1, which is compared
			// last as the tie-breaker.
			for ( int i = data.length - 1; i >= 0; i-- ) {
				if ( i == 1 ) continue;
				int result = Double.compare(data[i][aO1], data[i][aO2]);
				if ( result != 0 ) {
					return( result );
				}
			}
			int result;
			if ( data.length > 1 ) {
				result = Double.compare(data[1][aO1], data[1][aO2]);
			} else {
				// With a single column and no difference, the rows compare equal.
				result = 0;
			}
			return( result );
		}
	}
}
