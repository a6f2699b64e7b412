/*
 * Places each input row on a square grid by training a self-organizing map. initialize builds an
 * n-by-n grid of map vectors, trains it by repeatedly picking a random row, finding its
 * best-matching cell and pulling nearby cells toward the row, then records each row's cell centre
 * as 0..1 coordinates in a PointSubGraph. compute and getResultRange only read that stored
 * subgraph, so initialize must run first. Dense mode works on normalised numeric columns and seeds
 * the grid from principal components. Sparse mode reads ';'-separated index lists from string
 * column 2.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.exception.DataNotCategoricalException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.scales.ResultDomain;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.Mesh;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.VisualizationInterruptedException;
import com.qualara.vis.specification.statistic.SOMStatisticSpecification;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.StringUtilities;
import com.qualara.vis.util.stats.BasicStats;
import com.qualara.vis.util.stats.PrincipalComponents;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class SelfOrganizingMap extends PositionStatistic {


  /**
   * Sparse map vector holding index/weight pairs in the first n slots, with indices kept in
   * ascending order so both lookups can binary search them.
   */
  private static final class IndexedWeights {
    private static final int N = 100;
    int[] indices = new int[2 * N];
    double[] weights = new double[2 * N];
    double totalWeightSquared;
    int n;

    private IndexedWeights(double[] input) {
      n = input.length;
      // Every weight starts at 1, so the sum of squared weights starts equal to the count.
      totalWeightSquared = n;
      for (int i = 0; i < n; ++i) {
        indices[i] = (int) input[i];
        weights[i] = 1.0;
      }
    }

    /**
     * Adds h to the weight of each input index already held, ignoring other indices, and keeps
     * totalWeightSquared in step: weight 1 and h 0.5 add 2.25 - 1 = 1.25.
     */
    private void update(double[] vUS, double h) {
      for (int i = 0; i < vUS.length; ++i) {
        int index = (int) vUS[i];
        int posV = Arrays.binarySearch(indices, 0, n, index);
        if (posV >= 0) {
          double oldWeight = weights[posV];
          totalWeightSquared += (oldWeight + h) * (oldWeight + h) - oldWeight * oldWeight;
          weights[posV] += h;
        }
      }
    }

    /**
     * Removes the squared weights of the indices shared with the input, leaving the squared weight
     * of the unshared indices, then returns that amount squared over the total.
     */
    public double distance2(double[] vUS) {
      double tws = totalWeightSquared;
      for (int i = 0; i < vUS.length; ++i) {
        int posV = search((int) vUS[i]);
        if (posV >= 0) {
          tws -= weights[posV] * weights[posV];
        }
      }
      return tws * tws / totalWeightSquared;
    }

    private int search(int key) {
      //binary search limited to the first n indices
      int low = 0;
      int high = n - 1;

      // The loop narrows the range until it is empty, so a missing key reports -1.
      while (low <= high) {
        int mid = (low + high) >>> 1;
        if (indices[mid] == key) {
          return mid;
        } else if (indices[mid] < key) {
          low = mid + 1;
        } else {
          high = mid - 1;
        }
      }
      return -1;
    }
  }

  /**
   * Exactly one of v and sparseV is set, depending on which constructor built the vector.
   */
  private final class MAPV {
    private final double[] v;
    private final IndexedWeights sparseV;

    /**
     * Creates a map vector weighted by scale factors.
     */
    private MAPV(double[] e1, double w1, double[] e2, double w2) {
      v = new double[e1.length];
      for (int i = 0; i < v.length; i++) {
        // Dense cell seeded as a mix of two basis vectors; the weights come from the cell position
        // in initializeMap.
        v[i] = w1 * e1[i] + w2 * e2[i];
      }
      sparseV = null;
    }

    private MAPV(double[] input) {
      sparseV = new IndexedWeights(input);
      v = null;
    }

    /**
     * Moves each coordinate a fraction h of the way toward the input; h of 1 copies the input.
     */
    void update(double[] input, double h) {
      for (int i = 0; i < v.length; ++i) {
        v[i] += h * (input[i] - v[i]);
      }
    }

    void updateSparse(double[] input, double h) {
      sparseV.update(input, h);
    }

  }

  private final boolean sparse;

  private PointSubGraph subgraph;

  public SelfOrganizingMap(SOMStatisticSpecification specification) {
    super(INITIALIZE_DATA, false, true);
    // A null sparse setting counts as dense.
    sparse = Boolean.TRUE.equals(specification.getSparse());
  }


  public int getAddedDimensionCount() {
    return 2;
  }

  public ResultDomain[] getResultRange(DataSubset subset, double width, Scale[] scales) throws VisualizationException {
    ResultDomain[] dimensionSubset = super.getResultRange(subset, width, scales);
    // Reads the subgraph built by initialize, so this needs initialize to have run.
    BasicStats stats = new BasicStats(subgraph.getData(), null);
    dimensionSubset[0] = new ResultDomain(new Range(stats.getMin(0), stats.getMax(0)), false);
    dimensionSubset[1] = new ResultDomain(new Range(stats.getMin(1), stats.getMax(1)), false);
    return dimensionSubset;
  }

  public boolean allowsCategoricalOutput() {
    return false;
  }

  public void initialize(DataSubset subset, Scale[] scales) throws VisualizationException {

    // Grid side is the square root of the row count, clamped to 2..20: 50 rows give 7, 1000 rows
    // give 20.
    int n = (int) Math.sqrt(subset.getLength());
    if (n < 2) {
      n = 2;
    }
    if (n > 20) {
      n = 20;
    }
    MAPV[][] map = new MAPV[n][n];
    double[][] inputV;
    if (sparse) {
      String[] strings = subset.getStrings()[2];
      if (strings == null) {
        throw new DataNotCategoricalException("single statistic", "SelfOrganizingMap");
      }
      inputV = makeSparseMatrix(strings);
      initializeMapFromSparse(inputV, map);
    } else {
      double[][] data = subset.getData();
      initializeMap(data, subset.getWeights(), map);
      inputV = makeCanonicalMatrix(data);
    }

    int m = inputV.length;
    int[] mapRef = new int[2];
    // Dense with 50 rows: min(20000, 10000) gives 10000 training steps; sparse is capped at 200.
    int iterations = sparse ? Math.min(200, m * 20) : Math.min(20000, 200 * m);
    for (int s = 0; s < iterations; ++s) {
      if (Thread.currentThread().isInterrupted()) {
        throw new VisualizationInterruptedException();
      }
      double[] currentVector = inputV[random.nextInt(m)];
      setBMU(currentVector, mapRef, map, n);
      // The fraction s/iterations runs from 0 toward 1 and shrinks both the learning rate and the
      // neighbourhood in updateMap.
      updateMap(currentVector, mapRef, (double) (s) / iterations, map, n);
    }

    // The shallow clone lets columns 0 and 1 be replaced with grid coordinates without touching
    // the subset's own arrays; other columns stay shared.
    double[][] outputdata = subset.getData().clone();
    outputdata[0] = new double[m];
    outputdata[1] = new double[m];
    for (int c = 0; c < m; ++c) {
      setBMU(inputV[c], mapRef, map, n);
      // Each row sits at its cell centre: with n = 4, cell 1 maps to 0.375.
      outputdata[0][c] = (mapRef[0] + 0.5) / n;
      outputdata[1][c] = (mapRef[1] + 0.5) / n;
    }
    subgraph = new PointSubGraph(outputdata, subset.getWeights(), subset.getRows());
    // Mesh spacing of 1/n matches one grid cell.
    subgraph.setMesh(Mesh.makeRectangularMesh(new Double[]{1d / n, 1d / n}));
  }

  public SubGraph compute(DataSubset subset, Scale[] scales, Double width) throws DataNotCategoricalException {
    return subgraph;
  }

  private void initializeMapFromSparse(final double[][] inputV, final MAPV[][] map) {
    int i = 0;
    for (int x = 0; x < map.length; ++x) {
      for (int y = 0; y < map[x].length; ++y) {
        // Each cell starts as a copy of a randomly chosen input row's indices.
        map[x][y] = new MAPV(inputV[random.nextInt(inputV.length)]);
      }
    }
  }

  private double[][] makeSparseMatrix(final String[] strings) {
    double[][] inputV = new double[strings.length][];
    for (int i = 0; i < strings.length; ++i) {
      inputV[i] = StringUtilities.toDoubleArray(strings[i], ';');
      //Sorted so the indices can be binary searched
      Arrays.sort(inputV[i]);
    }
    return inputV;
  }

  /**
   * Fixed seed, so the same input gives the same map; setBMU tie-breaks draw from it too.
   */
  private final Random random = new Random(13);

  private void initializeMap(final double[][] data, double[] weights, final MAPV[][] map) {
    int n = map.length;
    PrincipalComponents pcs = new PrincipalComponents(data, weights);
    double[] e1 = pcs.getVectors()[0];
    double[] e2 = pcs.getVectors()[1];
    for (int i = 0; i < map.length; ++i) {
      MAPV[] mapx = map[i];
      for (int j = 0; j < mapx.length; ++j) {
        // Offsets centre the grid on the mean: n = 4 gives weights -2, -1, 0, 1.
        mapx[j] = new MAPV(e1, i - n / 2.0, e2, j - n / 2.0);
      }
    }
  }

  private double[][] makeCanonicalMatrix(final double[][] data) {
    BasicStats stats = new BasicStats(data, null);
    // Input is column-major [dimension][row]; the result is transposed to one vector per row.
    double[][] result = new double[data[0].length][data.length];
    for (int i = 0; i < data.length; ++i) {
      List<Double> range = stats.getRange(i);
      double min = range.get(0);
      double max = range.get(1);
      assert !Double.isNaN(min);
      assert !Double.isNaN(max);
      Range r = new Range(min, max);
      double mean = r.toZeroOne(stats.getMean(i));
      double[] vector = data[i];
      for (int j = 0; j < vector.length; ++j) {
        double coordinate = vector[j];
        if (Double.isNaN(coordinate)) {
          // A missing value is replaced by the column mean on the 0..1 scale, with the same 0.5
          // shift that other values get.
          result[j][i] = mean - 0.5;
        } else {
          // Column range scaled to -0.5..0.5: min 10, max 30, value 25 gives 0.75 - 0.5 = 0.25.
          result[j][i] = r.toZeroOne(coordinate) - 0.5;
        }
      }
    }
    for (double[] aResult : result) {
      double length = getLength(aResult);
      if (length == 0) {
        continue;
      }
      for (int j = 0; j < aResult.length; ++j) {
        // Each row is scaled to unit length; a row that is all zero after centring is left as is.
        aResult[j] /= length;
      }
    }
    return result;
  }

  private double getLength(final double[] vector) {
    double l = 0;
    for (int i = 0; i < vector.length; ++i) {
      l += vector[i] * vector[i];
    }
    return Math.sqrt(l);
  }


  private void updateMap(final double[] vector, final int[] mapRef, double s, final MAPV[][] map, int n) {
    // Learning rate falls from 1 toward 0.5 over training.
    double eta = 1.0 / (s + 1);
    double r = (1 - s) * (1 - s) * n * n / 2;
    // dMax is ln(10)*r, the squared distance where exp(-d/r) drops to 0.1; beyond it no update
    // happens. With n = 10 at s = 0, r = 50, dMax is about 115 and the window covers the whole
    // grid.
    double dMax = -Math.log(0.1) * r;
    // Square search window bounding the circle d < dMax, clipped to the grid below.
    int NBRHOOD = (int) Math.sqrt(dMax);
    int xMin = Math.max(0, mapRef[0] - NBRHOOD);
    int xMax = Math.min(n, mapRef[0] + NBRHOOD + 1);
    int yMin = Math.max(0, mapRef[1] - NBRHOOD);
    int yMax = Math.min(n, mapRef[1] + NBRHOOD + 1);
    for (int x = xMin; x < xMax; ++x) {
      for (int y = yMin; y < yMax; ++y) {
        double d = Point2D.distanceSq(x, y, mapRef[0], mapRef[1]);
        if (d < dMax) {
          // The best-matching cell itself gets the full step.
          double h = d == 0 ? 1.0 : Math.exp(-d / r);
          if (sparse) {
            map[x][y].updateSparse(vector, h * eta);
          } else {
            map[x][y].update(vector, h * eta);
          }
        }
      }
    }
  }

  private void setBMU(final double[] vector, final int[] mapRef, final MAPV[][] map, int n) {
    // Starts at cell (0,0), which is kept if no distance compares below infinity, such as when all
    // are NaN.
    mapRef[0] = mapRef[1] = 0;
    double d2min = Double.POSITIVE_INFINITY;
    for (int px = 0; px < map.length; ++px) {
      for (int py = 0; py < map[px].length; ++py) {
        MAPV mapv = map[px][py];
        double d2 = sparse ? mapv.sparseV.distance2(vector) : distance2(mapv.v, vector);
        // Equal distances are broken by a coin toss, so a later tied cell wins with probability
        // one half.
        if (d2 < d2min || (d2 == d2min && random.nextBoolean())) {
          d2min = d2;
          mapRef[0] = px;
          mapRef[1] = py;
        }
      }
    }
  }

  private double distance2(final double[] v1, final double[] v2) {
    double d2 = 0.0;
    // Squared Euclidean distance over v1's length.
    for (int i = 0; i < v1.length; ++i) {
      d2 += (v1[i] - v2[i]) * (v1[i] - v2[i]);
    }
    return d2;
  }
}
