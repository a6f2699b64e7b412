/*
 * Estimates a kernel density curve for one variable, or a density surface for two, on a regular
 * grid that spans the original ranges. The dimension counts output columns: 2 gives x and density,
 * 3 gives x, y and density. The constructor fixes the kernel, the window kind (fixed bandwidth or
 * nearest neighbours) and the segment count from a specification. run stores the columns and sets
 * the dimension, then kernelSmooth copies the valid rows and standardizes them with the given
 * BasicStats. For each grid point it asks the WindowFunction for a window and bandwidth, then sums
 * weighted kernel values. getNumSegments reads the dimension that run sets, so before run it
 * reports the 3-D default unless a positive count was given.
 */
package com.qualara.vis.util.stats;

import com.qualara.vis.model.TableRows;
import com.qualara.vis.specification.statistic.DensityStatisticSpecification;
import com.qualara.vis.specification.statistic.FixedWindowDensityStatisticSpecification;
import com.qualara.vis.specification.statistic.KernelType;
import com.qualara.vis.specification.statistic.NearestNeighborDensityStatisticSpecification;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.Range;

import java.util.Comparator;

public class Density { 
    /**
     * Default segment counts when the specification gives none: 225 segments give 226 points on a
     * line, and 15 give a 16 by 16 surface of 256 points.
     */
    public static final int SEGMENTS_FOR_2D = 225;
    public static final int SEGMENTS_FOR_3D = 15;
    
    private static final int MIN_DIMENSIONS = 2;
    private static final int MAX_DIMENSIONS = 3;

    private final KernelFunction kernel;
    private final WindowFunction window;

    /**
     * neighbors is 0 for a fixed window and proportion is -1 for a nearest-neighbour window; with
     * those values the nearest-neighbour computeNW falls back to 55% of the valid rows unless
     * neighbors is positive.
     */
    private final int neighbors;
    private final double proportion;

    /**
     * When set, the fixed-window bandwidth is multiplied by the kernel's Marron adjustment; the
     * nearest-neighbour window ignores it.
     */
    private final boolean marron;

    /**
     * -1 (nothing specified) or any non-positive count makes getNumSegments use the per-dimension
     * default.
     */
    private final int numSegments;

    private StatisticData data;
    private int nRow, nCol;

    private Filter filter;

    private int nDim;

    /**
     * Returns 0 for a non-positive bandwidth, so the point adds nothing instead of dividing by
     * zero; otherwise the kernel gets the distance in bandwidths, e.g. x 1.5, center 1 and
     * bandwidth 0.25 give compute(2).
     */
    private static double centeredKernelFunction(double x, double center, double bandwidth, KernelFunction kernelFunction) {
        if (bandwidth <= 0) {
            return 0;
        }
        return kernelFunction.compute((x - center) / bandwidth);
    }

    /**
     * Any kernel type not listed, or none, falls back to Epanechnikov. A specification that is not
     * the fixed-window kind is cast to the nearest-neighbour kind, so any other subtype makes the
     * constructor throw ClassCastException.
     */
    public Density(DensityStatisticSpecification specification, double defaultProportion) {
        if (specification.getKernel() != null) {
            if (specification.getKernel() == KernelType.UNIFORM) {
                kernel = KernelFunction.UNIFORM;
            } else if (specification.getKernel() == KernelType.EPANECHNIKOV) {
                kernel = KernelFunction.EPANECHNIKOV;
            } else if (specification.getKernel() == KernelType.BIWEIGHT) {
                kernel = KernelFunction.BIWEIGHT;
            } else if (specification.getKernel() == KernelType.TRIWEIGHT) {
                kernel = KernelFunction.TRIWEIGHT;
            } else if (specification.getKernel() == KernelType.TRICUBE) {
                kernel = KernelFunction.TRICUBE;
            } else if (specification.getKernel() == KernelType.GAUSSIAN) {
                kernel = KernelFunction.GAUSSIAN;
            } else if (specification.getKernel() == KernelType.CAUCHY) {
                kernel = KernelFunction.CAUCHY;
            } else {
                kernel = KernelFunction.EPANECHNIKOV;
            }
        } else {
            kernel = KernelFunction.EPANECHNIKOV;
        }
        numSegments = ParameterUtil.get(specification.getSegments(), -1);
        marron  = ParameterUtil.get(specification.getMarron(), false);
        if (specification instanceof FixedWindowDensityStatisticSpecification) {
            FixedWindowDensityStatisticSpecification fixedSpec = (FixedWindowDensityStatisticSpecification)specification;
            window = WindowFunction.FIXED;
            proportion = ParameterUtil.get(fixedSpec.getProportion(), defaultProportion);
            neighbors = 0;
        } else {
            NearestNeighborDensityStatisticSpecification nnSpec = (NearestNeighborDensityStatisticSpecification)specification;
            window = WindowFunction.KNN;
            neighbors = ParameterUtil.get(nnSpec.getNeighbors(), 0);
            proportion = -1;
        }
    }

    //Returns number of segments used in interpolation
    public int getNumSegments() {
        if (numSegments > 0) {
            return numSegments;
        }
        if (nDim==2) {
            return SEGMENTS_FOR_2D;
        } else {
            return SEGMENTS_FOR_3D;
        }
    }
    
    //Returns the mesh size of segment number dimen (=0 for row, =1 for col)
    public double getMeshSize(int dimen, Range[] ranges) {
      // Example: a range of 9 with 225 segments gives a mesh of 0.04.
      return ranges[dimen].getRange()/getNumSegments();
    }
    
    /**
     * null weight is ok
     */
    public StatResults run(double[][] xData, double[] wcaseData, Range[] originalRanges, BasicStats basic) {
        // xData is indexed column first, so xData[0].length is the row count and xData.length the
        // dimension; weights, when present, hold one value per row. Both assertions only run when
        // assertions are enabled.
        assert (wcaseData == null || wcaseData.length == xData[0].length);
        nRow = xData[0].length;
        nCol = xData.length;
        nDim = xData.length;
        data = new StatisticData(xData, wcaseData, new TableRows(xData[0].length));
        assert (nCol >= MIN_DIMENSIONS && nCol <= MAX_DIMENSIONS);
        
        // The filter must exist before kernelSmooth, which takes its valid rows from it.
        filter = new Filter(data.getData(), data.getWeight());
        return kernelSmooth(basic, originalRanges);
    }

    /**
     * Sums weight times kernel value over the inclusive index range win[0]..win[1] of column 0,
     * with the kernel centered at grid value xi and scaled by h.
     */
    private double computeWeightedCount(int[] win, double[] wt, double[][] x, double xi, double h)
    {
        double sum=0;
        for (int j=win[0]; j<win[1]+1; j++) {
            sum = sum + wt[j]*centeredKernelFunction(x[0][j], xi, h, kernel);
        }
        return(sum);
    }

    private StatResults kernelSmooth(BasicStats basic, Range[] originalRanges) {

        double[][] xgrid = new double[nCol][nRow];
        int[] fwd = new int[nRow];
        double[] wt = new double[nRow];
        int nrt;
        // Valid rows are packed into the first nrt slots of xgrid and wt; the loops below stop at
        // nrt, not nRow.
        nrt = filter.copyValidData(xgrid, wt, fwd);
        if (data.getWeight()==null) {
            // Without case weights every row counts once, so weight sums equal row counts.
            for (int i=0;i<nrt;i++) wt[i] = 1;
        }
        
        double xWaveCount = basic.getWeightedCount(0);
        double min0Raw = basic.getMin(0);
        double max0Raw = basic.getMax(0);
        double mean0Raw = basic.getMean(0);
        double sd0Raw = basic.getSD(0);
        double mean1Raw = basic.getMean(1);
        double sd1Raw = basic.getSD(1);  //TODO check for zero sd
        
        // Both columns are standardized in place, so every bandwidth and window distance below is
        // in standard-deviation units.
        LinearStat.stand(xgrid, mean0Raw, sd0Raw, 0, nrt, 0);
        LinearStat.stand(xgrid, mean1Raw, sd1Raw, 0, nrt, 1); 
        double min0Std = (min0Raw-mean0Raw)/sd0Raw;
        double max0Std = (max0Raw-mean0Raw)/sd0Raw;
        double va = (originalRanges[0].getMax()-mean0Raw)/sd0Raw;
        double vi = (originalRanges[0].getMin()-mean0Raw)/sd0Raw;  
        // ra is the data range of column 0 in standardized units, which the fixed window
        // multiplies by the proportion to get h.
        double ra = (basic.getRange(0).get(1) - basic.getRange(0).get(0)) /sd0Raw;
        // r is passed as 0, so a fixed window takes h from the proportion or from the rule
        // 2*nrt^-0.2; the nearest-neighbour window returns 0 here and sizes each window per grid
        // point instead.
        double h = window.computeBandwidth(ra, nrt, sd0Raw, proportion, 0, marron, kernel);
        
        int nw=0;
        nw = window.computeNW(neighbors, proportion, nrt);

        //compute density values for grid
        double win3h = 0, win3w = 0, win3k = 0;
        // grid1 points span the original range of column 0 from vi to va in steps of h1; xi1
        // starts one step below vi so the first increment lands on vi. Example: 225 segments give
        // 226 points, 225 steps apart end to end.
        int grid1 = getNumSegments()+1;
        int grid2 = grid1;
        double xi1 = vi;
        double h1 = (va - xi1)/((double)grid1-1);
        xi1 = (xi1 - h1);
        double xi2 =0;
        double h2 = 0;
        int gridSize = grid1;
        // In 3-D the grid is grid1 by grid2 points stored row by row: xi1 runs along column 0, and
        // xi2 starts one step below the standardized minimum of column 1.
        if (nDim==3) {
            grid1 = getNumSegments()+1;
            grid2 = getNumSegments()+1;
            gridSize = grid1 * grid2;
            xi2 = (originalRanges[1].getMin()-mean1Raw)/sd1Raw;
            va =  (originalRanges[1].getMax()-mean1Raw)/sd1Raw;
            h2 = (va - xi2)/((double)grid2-1);
            xi2 = (xi2 - h2);
        } 
        
        double[][] xg = new double[nDim][gridSize];
        double[] win_dist = new double[nRow];
        double[] win_r0pt = new double[nRow];
        double[] win_r1pt = new double[nRow];
        int[] win = new int[2];   

        for (int i=0; i<gridSize; i++) {
            xi1 = xi1 + h1;
            // Every grid1 points x restarts at vi and y advances by h2; in 2-D h2 is 0, so xi2
            // stays 0 and the y slot is overwritten by the density.
            if (i%grid1==0) {
                xi1 = vi;
                xi2 = xi2 + h2;
            }
        
            // Grid coordinates go back to raw units for the output.
            xg[0][i] = mean0Raw + sd0Raw*xi1; 
            xg[1][i] = mean1Raw + sd1Raw*xi2;
            
            if (nDim==2) {
                xg[1][i] = smooth2D(xgrid, wt, xi1, win_dist, win_r0pt, nrt, nw, win, h, min0Std, max0Std); 
                // Dividing by sd0Raw turns density per standardized unit into density per raw
                // unit, and dividing by the weighted count turns the weighted kernel sum into a
                // density.
                xg[1][i] = xg[1][i]/sd0Raw/xWaveCount;
            } else if (nDim==3) {
                xg[2][i] = smoo3(xgrid, wt, xi1, xi2, win_dist, win_r0pt, win_r1pt, nrt, nw, win, h);
                // The 3-D value is likewise divided by both standard deviations and the weighted
                // count.
                xg[2][i] = xg[2][i]/sd0Raw/sd1Raw/xWaveCount;
            }
            
        }

        //normalize to one total area, in KNN.
        if (window == WindowFunction.KNN && nDim==2) {
            // Trapezoid rule over the grid: points at x 0 and 1 with values 1 and 3 give area 2,
            // so they become 0.5 and 1.5.
            double tArea = 0;
            for (int i=1; i<xg[1].length; i++) {
                tArea = tArea + (xg[0][i]-xg[0][i-1])*(xg[1][i]+xg[1][i-1])/2;
            }
            for (int i=0; i<xg[1].length; i++) {
                xg[1][i] = xg[1][i]/tArea; 
            }          
        }
        
        return new StatResults(xg, (int[][])null);
    }
    
    /**
     * win3 reorders the points nearest first, together with their weights because wt is passed as
     * its last array. It returns how many to use: nw for nearest neighbours, or the count closer
     * than h for a fixed window.
     */
    private double smoo3(double[][] x, double[] wt, double xi, double yi, double[] win_dist, double[] win_r0pt, double[] win_r1pt, int nrt, int nw, int[] win, double h) {
        //compute density values for window
        int nw1 = window.win3(x, win_dist, xi, yi, h, nrt, nw, wt);
        if (nw1<1) return 0; //out of range;

        int i;
        int[] n = new int[2];
        n[0]  = 0;
        n[1]  = nw1;
        
        //KNN takes the bandwidth from the furthest point in the window; fixed keeps h
        double h1 = window.compute3DBandwidth(win_dist, nw1, h);
        double sumz = 0;
        
        for (i=0;i<nw1;i++) {
            double u = win_dist[i];
            // Weighted kernel sum over the nearest nw1 points, using the distances as
            // compute3DBandwidth left them.
            sumz  = sumz + wt[i]*kernel.compute(u);
        }
        
        //Sort win_r0pt together with the distances

        double[][] tmp = new double[2][];
        tmp[0] = win_r0pt;
        tmp[1] = win_dist;
        SSort.doubleMatrixSort(tmp, 0, nw1, 0);

        //Store the weighted kernel values of the window
        for (i=0;i<nw1;i++)
        {
           double u = win_dist[i];
           win_r1pt[i] = wt[i]*kernel.compute(u);
        }

        // The kernel sum divided by the bandwidth is the result; win is set to the window 0..nw1.
        double value_return_pt = sumz/h1;
        win[0] = n[0];
        win[1] = n[1];
        return value_return_pt;
    }

    /**
     * Finds the index window around xi, adjusts the bandwidth and returns the weighted kernel sum
     * divided by it. A contiguous index window only covers the nearby points when column 0 is in
     * ascending order.
     */
    private double smooth2D(double[][] x, double[] wt, double xi, double[] win_xi, double[] win_yi, int nrt, int nw, int[] win, double h, double min0Std, double max0Std) {
        int[] win1 = new int[2]; 
        double ximod = window.adjustXForBandwidthDetermination(xi, x[0]);
        // Gaussian and Cauchy kernels are nonzero at every distance, so with a fixed window the
        // window spans the whole array.
        if ((kernel==KernelFunction.CAUCHY || kernel==KernelFunction.GAUSSIAN) && window==WindowFunction.FIXED) {
            win1[0] = 0; win1[1] = x[0].length-1;
        } else {
            window.win2(x, wt, win_xi, win_yi, ximod, min0Std, max0Std, win1, h, nrt, nw);
        }
        // For nearest neighbours the bandwidth grows to reach the farthest point in the window; a
        // fixed window keeps h.
        double h1  = window.adjustBandwidthForFurthestPoint(ximod, x, win1[0], win1[1], h, nrt);
        
        //compute density value for window
        win[0] = win1[0]; win[1] = win1[1]+1;
        
        //for Cauchy and Gaussian kernel, make sure it has every complete areas
        if (kernel==KernelFunction.CAUCHY || kernel==KernelFunction.GAUSSIAN) {
            win[0] = 0; win[1] = x[0].length;
        }
  
        // The sum runs over the inclusive window win1; win, with its exclusive end, is only
        // reported back.
        double value_return = computeWeightedCount(win1, wt, x, xi, h1);
        return value_return/h1;
    }

    /**
     * Orders row indices by columns from the last down to column 0, skipping column 1, and uses
     * column 1 only as the final tie-breaker; with three columns the order is column 2, then 0,
     * then 1.
     */
    public static final class IndexedRowComparatorUsingYLast implements Comparator{
    	private final double[][] data;
        public IndexedRowComparatorUsingYLast(double[][] data) {
            this.data = data;
        }

        public int compare(Object o1, Object o2) {
            final int a = ((Integer) o1).intValue();
            final int b = ((Integer) o2).intValue();
            int c;
            for (int i = data.length - 1; i >= 0; i--)
                if (i != 1)
                    if ((c = Double.compare(data[i][a], data[i][b])) != 0)
                        return c;
            return (data.length > 1 ? Double.compare(data[1][a], data[1][b]) : 0);
        }
    }
}
