/*
 * Supplies the two window strategies for Density's kernel smoothing: a fixed window of half-width
 * h, and a nearest-neighbour window that holds a set weight of the closest points. Density calls
 * computeBandwidth and computeNW once per run. Then for each grid point it calls
 * adjustXForBandwidthDetermination, win2 and adjustBandwidthForFurthestPoint in 2-D, or win3 and
 * compute3DBandwidth in 3-D. Each strategy answers the calls it needs and returns neutral values
 * (0, h or xi unchanged) for the rest.
 */
package com.qualara.vis.util.stats;

public abstract class WindowFunction {

	/**
	 * Both subclasses have no fields, so these single instances serve every Density.
	 */
	public static final WindowFunction FIXED = new FixedWindowFunction();
	
	public static final WindowFunction KNN = new KNNWindowFunction();
	
	public abstract int win2(double[][] x, double[] wt, double[] win_dist, double[] win_r0pt, double xi, double min0Std, double max0Std, int[] win1, double h, int nrt, int nw);
	
	public abstract int win3(double[][] x, double[] win_dist, double xi, double yi, double h, int nrt, int nw, double[] win_r0pt);

	public abstract double computeBandwidth(double ra, int nrt, double sd0, double proportion, double r, boolean marron, KernelFunction kernel);
	
	public abstract int computeNW(int neighbors, double proportion, int nrt);

	public abstract double compute3DBandwidth(double[] win_dist, int nw, double h);
	
	public abstract double adjustBandwidthForFurthestPoint(double ximod, double[][] x, int i, int j, double h, int nrt);
	
	public abstract double adjustXForBandwidthDetermination(double xi, double[] xs);
	
	private static class KNNWindowFunction extends WindowFunction {

		/**
		 * Sorts distances from xi together with row indices, then takes the nearest rows until
		 * their weights reach nw, plus any rows tied at the last distance. The window runs from
		 * the smallest to the largest index taken, and its span is returned. Example: distances
		 * 0.1, 0.3, 0.3, 0.5 with unit weights and nw 2 take three rows because of the tie. If the
		 * weights never reach nw every row is taken; with no rows it returns 0.
		 */
		public int win2(double[][] x, double[] wt, double[] win_dist, double[] win_r0pt, double xi, double min0Std, double max0Std, int[] win, double h, int nrt, int nw) {
			int i;
			
			//Calculate distances between xi and xgrid
			for (i=0; i<nrt; i++) {
				win_dist[i] = Math.abs( x[0][i] - xi );
				win_r0pt[i]= i;
			}
  
			double[][] tmp = new double[2][];
			tmp[0] = win_dist;
			tmp[1] = win_r0pt;
			SSort.doubleMatrixSort(tmp, 0, nrt, 0);

			//Compute minimum and maximum index within local neighborhood
			int minimum = nrt;
			int maximum = -1;
			double weight = 0;

			for (i=0; i<nrt; i++) {
				int ik = (int)win_r0pt[i];
				minimum = Math.min(minimum, ik);
				maximum = Math.max(maximum, ik);
				weight = weight + wt[ik];
				if (weight>=nw) {
			  
					//Break ties
					for (int j = i+1; j<nrt; j++) {
						if(win_dist[j]==win_dist[i]) {
							int jk = (int) win_r0pt[j];
							minimum = Math.min(minimum, jk);
							maximum = Math.max(maximum, jk);	
						} else {
							break;
						}
					}
					break;
				}
			}
			win[0] = minimum;
			win[1] = maximum;
	
			return(maximum-minimum+1);
		}
		
		/**
		 * Uses Euclidean distance in the two standardized coordinates. The sort reorders all three
		 * coordinate columns and the array passed last (the weights) in the caller's storage.
		 * Later calls therefore see permuted arrays, but they recompute every distance. The window
		 * is the nearest nw points.
		 */
		public int win3(double[][] x, double[] win_dist, double xi, double yi, double h, int nrt, int nw, double[] win_r0pt) {
			    double x1pt, x2pt;
	
				//Calculate distances between xi and xgrid
				for (int i=0; i<nrt; i++) {
					x1pt = x[0][i] - xi;
					x2pt = x[1][i] - yi;

					win_dist[i] = Math.sqrt( x1pt*x1pt + x2pt*x2pt); //won't be negative
				}
                 // Reorders the point coordinates and weights with the distances so that index i
                 // refers to the i-th nearest point.
                 double[][] tmp = new double[5][];
				tmp[0] = win_dist;
				tmp[1] = x[0];
				tmp[2] = x[1];
				tmp[3] = x[2];
				tmp[4] = win_r0pt;
                SSort.doubleMatrixSort(tmp, 0, nrt, 0);

				return(nw);
		}

		/**
		 * Returns 0 because nearest-neighbour windows take their bandwidth from the window itself,
		 * in adjustBandwidthForFurthestPoint or compute3DBandwidth.
		 */
		public double computeBandwidth(double ra, int nrt, double sd0, double proportion, double r, boolean marron, KernelFunction kernel) {
			return(0.0);
		}
		
		/**
		 * Example: 200 valid rows with no neighbour count and proportion -1 give 110 (55%);
		 * proportion 0.3 gives 60; 5 neighbours give 5. The result is clamped to 1..nrt, so with
		 * no rows it ends as 0.
		 */
		public int computeNW(int neighbors, double proportion, int nrt) {
			int nw=0;
			if (neighbors<=0)  {
				if (proportion<=0) {
					nw = (int)(nrt*0.55);
				} else if (proportion<1) {
					nw = (int)(proportion*nrt);
				} else {
					nw = nrt;
				}
			} else {
				nw  = neighbors;
			}
			
			if (nw<1) {
				nw = 1;
			}
			if (nw>nrt) {
				nw  = nrt; 
			}
			
			return(nw);
		}
		
		/**
		 * Sets the bandwidth to 1.01 times the distance from ximod to the farther end of the
		 * window, so the farthest point sits at about 0.99 bandwidths, not exactly 1. If that is
		 * under a thousandth of the data span (first to last value), it becomes a hundredth; a
		 * span of 4 turns anything under 0.004 into 0.04.
		 */
		public double adjustBandwidthForFurthestPoint(double ximod, double[][] x, int i, int j, double h, int nrt) {
			double h1 = 1.01*Math.max(ximod-x[0][i], x[0][j]-ximod);
			double dd = x[0][x[0].length-1] - x[0][0];
			if (h1<dd/1000) {
				h1 = dd/100;
			}
		  
			return(h1);
		}
		
		/**
		 * Clamps xi between the first and last values of xs, so grid points beyond the data
		 * measure their window from the nearest end.
		 */
		public double adjustXForBandwidthDetermination(double xi, double[] xs) {
			  	double ximod = xi;
			  		ximod = Math.min(ximod, xs[xs.length-1]);
			  		ximod = Math.max(xs[0], ximod);
				return(ximod);
		}

		//Compute adjustment for nearest neighbor bandwidth in 3-D case
		public double compute3DBandwidth(double[] win_dist, int nw1, double h1) {
			int i;

			// The bandwidth becomes the distance to the last, farthest point in the sorted window.
			// Each window distance is then rescaled to 0..1 in place, so smoo3 passes them
			// straight to the kernel.
			h1 = win_dist[nw1-1];

			for (i=0;i<nw1;i++)
			{
				win_dist[i] = (win_dist[i])/h1;
			}
			
			return (h1);
		}
	}
	
	private static class FixedWindowFunction extends WindowFunction {
		/**
		 * Returns the number of rows within h of xi and stores their first and last indices in
		 * win; the 1e-15 margin keeps points lying exactly at xi ± h despite rounding.
		 */
		public int win2(double[][] x, double[] wt, double[] win_dist, double[] win_r0pt, double xi, double min0Std,
				double max0Std, int[] win, double h, int nrt, int nw) {
			int minimum;
			int maximum;
			int k = 0;
			double x1 = xi - h - 0.000000000000001;
			double x2 = xi + h + 0.000000000000001;

			// For a narrow window, starts at the row nearest xi and walks outward while values
			// stay within x1..x2, stepping back once past each edge. If even the nearest row is
			// farther than h, the window is empty and 0 is returned.
			if (h < (max0Std - min0Std) / 2) {
				maximum = k = nearx(x, xi, min0Std, max0Std, nrt);
				win[0] = k;
				win[1] = k;
				if (Math.abs(x[0][k] - xi) > h) {
					return (0);
				}
				// go left
				while (k > 0 && x[0][k] >= x1)
					k--;

				if (x[0][k] < x1)
					k++;
				minimum = k;
				k = maximum;

				// right
				while (k < nrt - 1 && x[0][k] <= x2)
					k++;

				if (x[0][k] > x2)
					k--;
				maximum = k;
				k = maximum - minimum + 1;

				win[0] = minimum;
				win[1] = maximum;
			} else {
				// A window at least half the data range wide is found by scanning inward from both
				// ends instead.
				k = 0;
				while (k < nrt - 1 && x[0][k] < x1 && x[0][k] * x1 > 0
						&& Math.abs(x[0][k] - x1) > 0.0000000000001)
					k++;

				minimum = k;
				k = nrt - 1;
				while (k > 0 && x[0][k] > x2)
					k--;

				maximum = k;
				k = maximum - minimum + 1;

				win[0] = minimum;
				win[1] = maximum;
			}

			return k;
	
		}
		
		/**
		 * Sorts points by distance as the nearest-neighbour version does, then counts those
		 * strictly closer than h; that count is the window smoo3 uses.
		 */
		public int win3(double[][] x, double[] win_dist, double xi, double yi, double h, int nrt, int nw, double[] win_r0pt) {
			double x1pt, x2pt;

			// Calculate distances between xi and xgrid
			for (int i = 0; i < nrt; i++) {
				x1pt = x[0][i] - xi;
				x2pt = x[1][i] - yi;

				win_dist[i] = Math.sqrt(x1pt * x1pt + x2pt * x2pt); // won't be
																	// negative
			}
			double[][] tmp = new double[5][];
			tmp[0] = win_dist;
			tmp[1] = x[0];
			tmp[2] = x[1];
			tmp[3] = x[2];
			tmp[4] = win_r0pt;
			SSort.doubleMatrixSort(tmp, 0, nrt, 0);
	
			// do this while within range, record stopping position;
			int i = 0;
			while (i < nrt && win_dist[i] < h) {
				i++;
			}

			return i;
		}


		/**
		 * Guesses the index by linear interpolation, then steps toward valx and keeps whichever
		 * neighbour is closer. Example: n 101, min -2, max 2 and valx 0 give a first guess of 50.
		 */
		private int nearx(double[][] xhat, double valx, double min, double max, int n) {

			if (xhat[0].length == 1)
				return 0;
			
			double range  = max-min;
			int location = (int)((n-1) * (valx-min)/range);
			
			if (location<0)
				location = 0;
			if (location>=xhat[0].length)
				location = xhat[0].length-1;

			int k = location;
			if (xhat[0][k]==valx)
				return k;

			if (xhat[0][k]<valx) {
				while (k<n-1 && xhat[0][k]<valx)
					k++;
				if (valx-xhat[0][k-1]<xhat[0][k]-valx)
					k--;
			} else {
				while (k>0 && xhat[0][k]>valx)
					k--;
				if (valx-xhat[0][k]>xhat[0][k+1]-valx)
					k++;
			}
			return(k);
		}

		
		/**
		 * The result is in standardized units. An explicit r is a raw width and is divided by sd0.
		 * Without a proportion the rule 2*nrt^-0.2 applies, so 32 rows give 1.0; otherwise h is
		 * the proportion of the standardized range ra. The Marron adjustment multiplies whichever
		 * was chosen.
		 */
		public double computeBandwidth(double ra, int nrt, double sd0, double proportion, double r, boolean marron, KernelFunction kernel) {
			double h = r;
			if (r > 0) {
				h = r;
			} else if (proportion <= 0)	{
				h = 2 * Math.pow(nrt,-0.2);
			} else {
				h=proportion * ra;
			}
			
			if (marron) {
				h = h * kernel.getMarronAdjustment();
			}
			
			if (r>0) {
				h = h / sd0;
			}
			
			return(h);
		}

		/**
		 * A fixed window has no neighbour count; its window methods do not read nw.
		 */
		public int computeNW(int neighbors, double proportion, int nrt) {
			int nw = 0;
			return(nw);
		}
		
		public double adjustBandwidthForFurthestPoint(double ximod, double[][] x, int i, int j, double h, int nrt) {
			return h;
		}
		
		public double adjustXForBandwidthDetermination(double xi, double[] xs) {
			return xi;
		}

		public double compute3DBandwidth(double[] win_dist, int nw1, double h) {
			return h;	
		}

	}

}
