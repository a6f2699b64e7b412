package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.IntervalSubGraph;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.PolygonSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.util.IntList;
import com.qualara.vis.util.SGeometry;
import com.qualara.vis.util.SMath;
import com.qualara.vis.util.stats.Smooth;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Random;

/**
 *
 * Delaunay triangulation, part of the tools for spatial interpolation. The input can be given
 * in two ways:
 *
 *  1. Singles. Input consists of triplets (x,y,z). Output is groups of 4 points (x,y,z,table rows)
 *     that describe the outlines of the triangles.
 *
 *  2. Pairs. Triangulation is done on the first point of each pair. Output is two outlines of
 *     4 points for each triangle, one through the first and one through the second points of the pairs.
 *
 * This differs from standard approaches to Delaunay triangulation in that different axes may have
 * different scales.
 *
 */
public final class Triangulate extends PositionStatistic {

    // MEMBER VARIABLES

    // Number of faces allocated per unit of the face list, and the amount the list grows by when full.
    public static final int SIZE = 400;

    // Size of the initial containing solid, relative to the range of the points to be triangulated.
    public static final double FACTOR = 10.0;

    // METHODS

    /**
     * Constructor {@inheritDoc}
     */
  public Triangulate() {
    super(INITIALIZE_NONE,
        false,
        true);
  }

  @Override
  public boolean allowsCategoricalOutput() {
    return true;
  }

  /**
   * {@inheritDoc}
   *
   * Data can be (x,y,z) singles, which are triangulated on x and z.
   *
   * Alternatively, coordinates in pairs, triangulated on the first point of each pair, with each
   * triangle drawn through both points of the pairs.
   *
   */
  @Override
  public SubGraph compute(
      DataSubset subset,
      Scale[] scales,
      Double dimension) {

    // Missing dimensions are filled with the constant 0.5. With only two inputs all z values are
    // then equal, so the points lie on one line in (x,z).
    if (subset.getDimensionCount() < 3) {
      subset = fillDimensions(subset, 3, 0.5F);
    }

    if (subset.areCoordsInPairs()) {
      return computeForPairs(subset, scales);
    }
    else {
      return computeForSingles(subset, scales);
    }
  }


  /**
   * Existing dimensions are shared rather than copied. Added dimensions get numDims constant
   * arrays, and their strings stay null.
   */
  private DataSubset fillDimensions(DataSubset subset, int numDims, float constVal) {
    double[][] data = new double[numDims][];
    String[][] strings = subset.getStrings() == null ? null : new String[numDims][];
    for (int i = 0; i < data.length; i++) {
      if (i < subset.getDimensionCount()) {
        data[i] = subset.getData()[i];
        if (strings != null) {
          strings[i] = subset.getStrings()[i];
        }
      } else {
        data[i] = new double[subset.getLength()];
        Arrays.fill(data[i],constVal);
      }
    }
    return new DataSubset(data, strings, subset.getWeights(), subset.getRows());
  }


  /**
   * Makes a subgraph, taking as input (x,y,z) singles. If the points are collinear they can't be
   * triangulated, so they are passed through as points.
   */
  private SubGraph computeForSingles(DataSubset subset, Scale[] scales) {
    double[][] data = subset.getData();
    TableRows rows = subset.getRows();

    // Test for collinearity on valid values only.
    double[][] testData = new double[2][countValid(data[1])];
    for (int c=0, i=0; i < data[1].length; i++) {
      if (SMath.isValid(data[1][i])) {
        testData[0][c] = data[0][i];
        testData[1][c] = data[2][i];
        c++;
      }
    }
    scale(testData, scales);

    if (SGeometry.collinear(testData)) {
      return getCollinearSubset(subset, data, rows);
    }

    // Remove points with a missing x or z value, triangulation won't work with them.
    int[] originalIndex = new int[data[0].length];
    int kept = 0;
    for (int i = 0; i < data[0].length; i++) {
      if (SMath.isValid(data[0][i]) && SMath.isValid(data[2][i])) {
        originalIndex[kept++] = i;
      }
    }
    data = stripLinePoints(data);

    // Triangulation runs in canonical coordinates so each axis's scale is respected. Indices in
    // the result refer to the stripped data, which supplies the output geometry.
    double[][] triData = new double[2][data[0].length];
    for (int i = 0; i < data[0].length; i++) {
      triData[0][i] = data[0][i];
      triData[1][i] = data[2][i];
    }
    scale(triData, scales);
    for (int i = 0; i < triData[0].length; i++) {
      // Shears the second coordinate by a millionth of x, after scaling. For example, a scaled x
      // of 0.5 shifts it by 5.0e-7. A grid's rectangles become slightly slanted parallelograms, so
      // four corners no longer share one circumcircle. Output positions still come from the
      // unsheared data.
      triData[1][i] += 0.000001 * triData[0][i];
    }

    int[][] triangles = doTriangulate(triData);

    // Generate data that describes the outlines of the triangles.
    int numTriangles = triangles.length;
    // Each triangle is drawn as a closed outline of 4 points, with the first vertex repeated. All
    // 4 points carry the table rows of the three vertices.
    int[][] tableRowsSet = new int[4*numTriangles][];
    double[][] geoms   = new double[3][4*numTriangles];
    for (int i = 0; i < numTriangles; i++) {
      for (int geomNum = 0; geomNum < 3; geomNum++) {
        geoms[geomNum][4 * i]         = data[geomNum][triangles[i][0]];
        geoms[geomNum][4 * i + 1]     = data[geomNum][triangles[i][1]];
        geoms[geomNum][4 * i + 2]     = data[geomNum][triangles[i][2]];
        geoms[geomNum][4 * i + 3]     = data[geomNum][triangles[i][0]];
      }

      IntList tableRows = new IntList();
      tableRows.add(rows.getTableRows(originalIndex[triangles[i][0]]));
      tableRows.add(rows.getTableRows(originalIndex[triangles[i][1]]));
      tableRows.add(rows.getTableRows(originalIndex[triangles[i][2]]));
      tableRowsSet[4 * i]     = tableRows.asArray();
      tableRowsSet[4 * i + 1] = tableRows.asArray();
      tableRowsSet[4 * i + 2] = tableRows.asArray();
      tableRowsSet[4 * i + 3] = tableRows.asArray();
    }

    int[] sizes = new int[numTriangles];
    Arrays.fill(sizes, 4);  // 4 points in each
    return new PolygonSubGraph(geoms, null, rows.make(tableRowsSet), sizes, null);
  }

  /**
   * Take out points that have either the x or the z value missing.
   *
   * @param data coordinates, one array per dimension
   * @return the remaining points
   */
  private double[][] stripLinePoints(double[][] data) {
    int c = 0;
    for (int i = 0; i < data[0].length; i++) {
      if (SMath.isValid(data[0][i]) &&
          SMath.isValid(data[2][i])) {
        c++;
      }
    }
    double[][] data1 = new double[data.length][c];
    c = 0;
    for (int i = 0; i < data[0].length; i++) {
      if (SMath.isValid(data[0][i]) &&
          SMath.isValid(data[2][i])) {
        data1[0][c] = data[0][i];
        data1[1][c] = data[1][i];
        data1[2][c] = data[2][i];
        c++;
      }
    }
    return data1;
  }


  private SubGraph getCollinearSubset(DataSubset subset, double[][] data, TableRows rows) {
    // Fewer than three points are returned unchanged as points.
    if (data[0].length < 3) {
      return new PointSubGraph(subset.getData(), subset.getWeights(), subset.getRows());
    }

    // Pick two distinct points as basis endpoints for our line, using 3D points.
    // But if the x,y, or z value is NaN, keep looking.
    int i = 1;
    // The first point with no NaN becomes one end of the line. If none is followed by a candidate,
    // the points are returned unchanged.
    double x1 = data[0][0], y1 = data[1][0], z1 = data[2][0];
    while(i < data[0].length &&
        (Double.isNaN(x1) || Double.isNaN(y1) || Double.isNaN(z1))) {
      x1 = data[0][i];
      y1 = data[1][i];
      z1 = data[2][i];
      i++;
    }
    if (i == data[0].length) {
      return new PointSubGraph(subset.getData(), subset.getWeights(), subset.getRows());
    }
    double x2 = data[0][i];
    double y2 = data[1][i];
    double z2 = data[2][i];

    // Find a second point that differs from the first in (x,z).
    while(i < data[0].length &&
         (Double.isNaN(x2) || Double.isNaN(y2) || Double.isNaN(z2)
          || Point2D.distance(x1, z1, x2, z2) < 1.0e-15) ) {
      x2 = data[0][i];
      y2 = data[1][i];
      z2 = data[2][i];
      i++;
    }

    // Count how many points lie on the line.
    int iCount = 0;
    for (i=0; i < data[0].length; i++) {
      if (SGeometry.collinear2D(x1, z1, x2, z2, data[0][i], data[2][i])) {
        iCount++;
      }
    }
    double[][] data1 = new double[3][iCount];
    double[] weight1 = null;
    double[] weight = subset.getWeights();
    boolean bHasWeight = (weight != null);
    if (bHasWeight) {
      weight1 = new double[iCount];
    }
    int[][] rows1 = new int[iCount][];

    // Make the subset
    int c = 0;
    for (i=0; i < data[0].length; i++) {
      if (SGeometry.collinear2D(x1, z1, x2, z2, data[0][i], data[2][i])) {
        data1[0][c] = data[0][i];
        data1[1][c] = data[1][i];
        data1[2][c] = data[2][i];
        rows1[c] = rows.getTableRows(i);
        assert (rows1[c] != null);
        if (bHasWeight) {
          weight1[c] = weight[i];
        }
        c++;
      }
    }

    // sort them all
    Integer[] I = new Integer[data1[0].length];
    for (i=0; i<I.length; i++) {
      I[i] = i;
    }
    Arrays.sort(I, new Smooth.IndexedRowComparatorUsingYLast(data1));

    double[][] data2 = new double[data1.length][data1[0].length];
    int[][] rows2 = new int[data1[0].length][];
    double[] weight2 = null;
    if (bHasWeight) {
      weight2 = new double[data1[0].length];
    }
    for (i=0; i<data1[0].length; i++) {
      for (int seriesNum=0; seriesNum < data1.length; seriesNum++) {
        data2[seriesNum][i] = data1[seriesNum][I[i]];
      }
      rows2[i] = rows1[I[i]];
      if (bHasWeight) {
        weight2[i] = weight1[I[i]];
      }
    }
    return new PointSubGraph(data2, weight2, rows.make(rows2));
  }



  // Count valid values.
  private int countValid(double[] data) {
    int count = 0;
    for (double val : data) {
      if (SMath.isValid(val)) count++;
    }
    return count;
  }


  /**
   * Makes a subgraph from coordinates in pairs, computing a triangle mesh on the first point of each pair.
   */
  private SubGraph computeForPairs(DataSubset subset, Scale[] scales) {
    double[][] data = subset.getData();          // This is the raw data, in pairs.
    TableRows rows = subset.getRows();           // For each point, which row or rows in the data table does it represent.

    // Test for collinearity on valid values only.
    int validFirst = 0;
    for (int i = 0; i < data[1].length/2; i++) {
      if (SMath.isValid(data[1][2*i])) {
        validFirst++;
      }
    }
    double[][] testData = new double[2][validFirst];
    // Pairs occupy indices 2i and 2i+1. Only the first point of each pair is tested and
    // triangulated.
    for (int c=0, i=0; i < data[1].length/2; i++) {
      if (SMath.isValid(data[1][2*i])) {
        testData[0][c] = data[0][2*i];
        testData[1][c] = data[2][2*i];
        c++;
      }
    }
    scale(testData, scales);

    if (SGeometry.collinear(testData)) {
      DataSubset subSubset = getCollinearSubset(subset, data, rows);
      return new IntervalSubGraph(subSubset.getData(), subSubset.getWeights(), subSubset.getRows());
    }

    double[][] triData = new double[2][data[0].length/2];
    for (int i = 0; i < data[0].length/2; i++) {
      triData[0][i] = data[0][i*2];
      triData[1][i] = data[2][i*2];
    }
    scale(triData, scales);
    for (int i = 0; i < triData[0].length; i++) {
      triData[1][i] += 0.000001 * triData[0][i];
    }
    int[][] triangles = doTriangulate(triData);

    // Generate data that describes the outlines of the triangles.
    int numTriangles = triangles.length;
    // Each triangle gives 8 points: a closed outline through the first points, then one through
    // the second points. Each outline carries the rows of its own three points.
    int[][] tableRowsSet = new int[8*numTriangles][];
    double[][] geoms   = new double[3][8*numTriangles];
    for (int i = 0; i < numTriangles; i++) {
      for (int geomNum = 0; geomNum < 3; geomNum++) {
        // One outline of 4 points through the first points of the pairs, one through the second points.
        geoms[geomNum][8 * i]         = data[geomNum][2 * triangles[i][0]];
        geoms[geomNum][8 * i + 1]     = data[geomNum][2 * triangles[i][1]];
        geoms[geomNum][8 * i + 2]     = data[geomNum][2 * triangles[i][2]];
        geoms[geomNum][8 * i + 3]     = data[geomNum][2 * triangles[i][0]];

        geoms[geomNum][8 * i + 4]     = data[geomNum][2 * triangles[i][0] + 1];
        geoms[geomNum][8 * i + 5]     = data[geomNum][2 * triangles[i][1] + 1];
        geoms[geomNum][8 * i + 6]     = data[geomNum][2 * triangles[i][2] + 1];
        geoms[geomNum][8 * i + 7]     = data[geomNum][2 * triangles[i][0] + 1];
      }

      IntList tableRows = new IntList();
      tableRows.add(rows.getTableRows(2 * triangles[i][0]));
      tableRows.add(rows.getTableRows(2 * triangles[i][1]));
      tableRows.add(rows.getTableRows(2 * triangles[i][2]));
      tableRowsSet[8 * i]     = tableRows.asArray();
      tableRowsSet[8 * i + 1] = tableRows.asArray();
      tableRowsSet[8 * i + 2] = tableRows.asArray();
      tableRowsSet[8 * i + 3] = tableRows.asArray();

      IntList tableRows1 = new IntList();
      tableRows1.add(rows.getTableRows(2 * triangles[i][0] + 1));
      tableRows1.add(rows.getTableRows(2 * triangles[i][1] + 1));
      tableRows1.add(rows.getTableRows(2 * triangles[i][2] + 1));
      tableRowsSet[8 * i + 4] = tableRows1.asArray();
      tableRowsSet[8 * i + 5] = tableRows1.asArray();
      tableRowsSet[8 * i + 6] = tableRows1.asArray();
      tableRowsSet[8 * i + 7] = tableRows1.asArray();
    }

    int[] sizes = new int[2*numTriangles];
    Arrays.fill(sizes, 4);  // 4 points in each
    return new PolygonSubGraph(geoms, null, rows.make(tableRowsSet), sizes, null);
  }

  // Scale the x coordinate with the first scale, and the second coordinate with the third scale if present.
  private void scale(double[][] data, Scale[] scales) {
    for (int i = 0; i < data[0].length; i++) {
      data[0][i] = scales[0].toCanonicalCoordinates(data[0][i]);
    }
    for (int i = 0; i < data[0].length; i++) {
      if (scales.length > 2) {
        data[1][i] = scales[2].toCanonicalCoordinates(data[1][i]);
      }
    }
  }

  /**
   * Generate a triangulation.  Don't expect high performance.
   *
   * Adaptation: Allow for non-isotropic geometry.
   *
   * @param data coordinates, one array per dimension
   * @return for each triangle, the indices of its vertices
   */
    public static int[][] doTriangulate(double[][] data) {
    Random rand;
    // A fixed seed makes the jitter, and so the triangulation, the same on every call.
    rand = new Random(13);

    int dim = data.length;
    int initialData = data[0].length;

    double[][] dmin = new double[2][dim];
    int circleData = dim + 1;
    int ntriMax = SIZE;

    int j, k, l;
    int inside;
    int it, ntri, nextBadCircle, nbad, nedge;
    int ist, jt;

    // Expand the data so we can fit the point set into a solid
    double[][] newData = new double[dim][initialData + circleData];
    // Copying into larger arrays keeps the caller's arrays free of jitter. The solid's vertices
    // get indices initialData to initialData + dim.
    for (int i = 0; i < newData.length; i++) {
      System.arraycopy(data[i], 0, newData[i], 0, data[i].length);
    }
    data = newData;

    for (int i = 0; i < dim; i++) {
      dmin[0][i] = Double.POSITIVE_INFINITY;
      dmin[1][i] = Double.NEGATIVE_INFINITY;
    }

    // Vertices of the initial solid, relative to the data range. Every entry is -FACTOR,
    // except on the diagonal, where it is FACTOR * (3 * dim - 1).
    double[][] initialSolid = new double[dim][circleData];
    for (int i = 0; i < dim; i++) {
      for (int i1 = 0; i1 < initialSolid[i].length; i1++) {
        initialSolid[i][i1] = -FACTOR;
      }
      initialSolid[i][i] = FACTOR * (3 * dim - 1);
    }

    /* First find the minimum and maximum limits of the data set */
    for (j = 0; j < initialData; j++) {
      for (k = 0; k < dim; k++) {
        if (dmin[0][k] > data[k][j]) dmin[0][k] = data[k][j];
        if (dmin[1][k] < data[k][j]) dmin[1][k] = data[k][j];
      }
    }

    // find the biggest range
    double maxRange = 0.0;
    for (k = 0; k < dim; k++) {
      dmin[1][k] -= dmin[0][k];
      if (maxRange < dmin[1][k]) maxRange = dmin[1][k];
    }

    /* Avoid having two points with the same values                       */
    double epsilon = maxRange * 1.0e-07;
    // Each coordinate moves by less than epsilon/2 either way. For example, a largest range of 2
    // gives epsilon 2.0e-7 and shifts within ±1.0e-7.
    for (j = 0; j < initialData; j++) {
      for (k = 0; k < dim; k++) {
        data[k][j] = data[k][j] + epsilon * (0.5 - rand.nextDouble());
      }
    }


    // Each solid vertex is min + entry * range on every axis. With dim 2 the vertices are
    // (min+50r, min-10r), (min-10r, min+50r) and (min-10r, min-10r), which enclose the whole data
    // box.
    for (j = 0; j < circleData; j++) {
      for (k = 0; k < dim; k++) {
        data[k][initialData + j] = dmin[0][k] + initialSolid[k][j] * dmin[1][k];
      }
    }

    // Set up triangles
    int currentFactor = 1;
    // currentFactor becomes dim!: 2 for two dimensions, 6 for three.
    for (int i = 2; i < circleData; i++) {
      currentFactor = currentFactor * i;
    }
    // For example, dim 2 with 100 points gives 801 face rows and 400 triangle slots.
    int triMax = 1 + ntriMax * currentFactor;
    int[][] triangles = new int[triMax][dim];
    int trimax = currentFactor * (initialData + 50 * currentFactor);
    // encroachedIndex is a stack of slots. An erased triangle's slot is pushed below nein_Max and
    // reused first by the next new triangle. Fresh slots are taken in order after that.
    int[] encroachedIndex  = new int[trimax];
    for (int i = 0; i < encroachedIndex.length; i++) {
      encroachedIndex[i] = i;
    }
    int[][] encroached = new int[trimax][circleData];
    double[][] circumCircle = new double[trimax][circleData];
    int nein_Max = 0;
    double[][] tempArray = new double[dim][circleData];
    double div;

    /* Initialize the arrays indicating the vertices of a triangle        */
    encroached[0][0] = initialData;
    for (j = 1; j < circleData; j++) {
      encroached[0][j] = encroached[0][j - 1] + 1;
    }
    // The first triangle gets an infinite radius, so the first vertex always lies inside it and
    // always erases it. Its centre is never used.
    circumCircle[0][dim] = Double.POSITIVE_INFINITY;
    for (j = 0; j < dim; j++) {
      circumCircle[0][j] = 0.0;
    }
    ntri = 1;
    nein_Max = 1;

    // face will contain the indices of the columns that make up a face of a triangle.
    int[] face = new int[3];

    /* Include one vertex at a time */
    for (int vertexNum = 0; vertexNum < initialData; vertexNum++) {

      /* Look for triangle circumcircles containing the vertex      */
      nextBadCircle = -1;
      nedge = -1;
      nbad = 0;

      for(int trinum = 0; trinum < ntri; trinum++) {

        /* Skip triangles that have been erased */
        nextBadCircle++;
        // Erased slots have -1 as their first vertex. Exactly ntri live slots exist, so the skip
        // always stops on a live one.
        while(encroached[nextBadCircle][0] < 0) {
          nextBadCircle++;
        }
        if (insideCircumCircle(data, vertexNum, circumCircle, nextBadCircle, circumCircle[nextBadCircle][dim])) {
          // nbad is decremented for each erased triangle and incremented for each new one. ntri +=
          // nbad then gives the net change in live triangles.
          nbad = nbad - 1;
          nein_Max = nein_Max - 1;
          encroachedIndex[nein_Max] = nextBadCircle;
          for (int i = 0; i < circleData; i++) {

            // Construct the array of face indices
            face[0] = 0;
            if (face[0] == i) face[0] = face[0] + 1;
            for (j = 1; j < dim; j++) {
              face[j] = face[j-1] + 1;
              if (face[j] == i) face[j] = face[j] + 1;
            }

            /* A face common to two deleted triangles is removed from the face list */
            boolean found = false;
            // The first erased triangle's dim+1 faces are distinct from one another, so the search
            // only starts once more faces are stored.
            if (nedge > dim - 1) {
              l = nedge;
              for (k = 0; k <= l; k++) {
                inside = 0;
                for (j = 0; j < dim; j++) {
                  // Each stored vertex list keeps the solid's vertices first and then data
                  // vertices in insertion order, because faces are taken in stored order and the
                  // new vertex is appended last. A face shared by two triangles therefore has its
                  // vertices in the same order in both, so comparing position by position finds
                  // it.
                  if (encroached[nextBadCircle][face[j]] != triangles[k][j]) {
                    inside = 1;
                    break;
                  }
                }
                // A face seen twice lies between two erased triangles. It is removed by
                // overwriting it with the last face.
                if (inside == 0) {
                  for (int i1 = 0; i1 < dim; i1++) {
                    triangles[k][i1] = triangles[l][i1];
                  }
                  nedge = nedge - 1;
                  found = true;
                  break;
                }
              }
            }
            if (!found) {
              nedge++;
              // The face list grows to SIZE entries past the current end. Rows are copied by
              // reference.
              if (nedge >= triMax) {
                int oldTriMax = triMax;
                triMax = nedge + SIZE;
                int[][] newAr = new int[triMax][dim];
                System.arraycopy(triangles, 0, newAr, 0, oldTriMax);
                triangles = newAr;
              }
              for (k = 0; k < dim; k++) {
                triangles[nedge][k] = encroached[nextBadCircle][face[k]];
              }
            }
          }

          // Marks the slot erased. Its index has already been pushed for reuse.
          encroached[nextBadCircle][0] = -1;    /* Erase current triangle */
        }
      }

      /* Form a new triangle from each remaining face and the current vertex */
      for (k = 0; k <= nedge; k++) {
        for (j = 0; j < dim; j++) {
          // The new circumcentre c solves (p - v)·c = (|p|² - |v|²)/2 for each face vertex p and
          // the new vertex v. This is solved by Cramer's rule for two or three dimensions.
          tempArray[j][dim] = 0.0;
          ist = triangles[k][j];
          for (jt = 0; jt < dim; jt++) {
            tempArray[j][jt]   =  data[jt][ist] -  data[jt][vertexNum];
            tempArray[j][dim] += tempArray[j][jt] * (data[jt][ist] +  data[jt][vertexNum]) / 2.0;
          }
        }

        if (dim < 3) {
          div = tempArray[0][0] * tempArray[1][1] -  tempArray[1][0] * tempArray[0][1];
          circumCircle[encroachedIndex[nein_Max]][0] = (tempArray[0][2] * tempArray[1][1] -  tempArray[1][2] * tempArray[0][1]) / div;
          circumCircle[encroachedIndex[nein_Max]][1] = (tempArray[0][0] * tempArray[1][2] -  tempArray[1][0] * tempArray[0][2]) / div;
        }
        else {
          div = tempArray[0][0] * (tempArray[1][1] * tempArray[2][2] -
              tempArray[2][1] * tempArray[1][2]) -
              tempArray[0][1] * (tempArray[1][0] * tempArray[2][2] -
                  tempArray[2][0] * tempArray[1][2]) +
                  tempArray[0][2] * (tempArray[1][0] * tempArray[2][1] -
                      tempArray[2][0] * tempArray[1][1]);

          circumCircle[encroachedIndex[nein_Max]][0] = (tempArray[0][3] * (tempArray[1][1] * tempArray[2][2] -
              tempArray[2][1] * tempArray[1][2]) -
              tempArray[0][1] * (tempArray[1][3] * tempArray[2][2] -
                  tempArray[2][3] * tempArray[1][2]) +
                  tempArray[0][2] * (tempArray[1][3] * tempArray[2][1] -
                      tempArray[2][3] * tempArray[1][1])) / div;
          circumCircle[encroachedIndex[nein_Max]][1] = (tempArray[0][0] * (tempArray[1][3] * tempArray[2][2] -
              tempArray[2][3] * tempArray[1][2]) -
              tempArray[0][3] * (tempArray[1][0] * tempArray[2][2] -
                  tempArray[2][0] * tempArray[1][2]) +
                  tempArray[0][2] * (tempArray[1][0] * tempArray[2][3] -
                      tempArray[2][0] * tempArray[1][3])) / div;
          circumCircle[encroachedIndex[nein_Max]][2] = (tempArray[0][0] * (tempArray[1][1] * tempArray[2][3] -
              tempArray[2][1] * tempArray[1][3]) -
              tempArray[0][1] * (tempArray[1][0] * tempArray[2][3] -
                  tempArray[2][0] * tempArray[1][3]) +
                  tempArray[0][3] * (tempArray[1][0] * tempArray[2][1] -
                      tempArray[2][0] * tempArray[1][1])) / div;
        }

        /* Store the squared radius of the circle */
        circumCircle[encroachedIndex[nein_Max]][dim] = 0.0;
        for (j = 0; j < dim; j++) {
          double delta = data[j][vertexNum] - circumCircle[encroachedIndex[nein_Max]][j];
          circumCircle[encroachedIndex[nein_Max]][dim] += delta * delta;
          // Face vertices come first and the new vertex last, which keeps the ordering that the
          // face matching relies on.
          encroached[encroachedIndex[nein_Max]][j] = triangles[k][j];
        }
        encroached[encroachedIndex[nein_Max]][dim] = vertexNum;
        nein_Max++;
        nbad++;
      }
      ntri += nbad;
    }

    // Collect the triangles that lack any solid vertexes. The vertexes of each triangle are stored
    // in insertion order, so the solid's vertexes come first and only the first one needs checking.
    int noSolidCount = 0;
    int[][] noSolidVertexArray = new int[ntri][circleData];
    ist = -1;
    for (it = 0; it < ntri; it++) {
      ist = ist + 1;
      while(encroached[ist][0] < 0) {
        ist = ist + 1;
      }

      // Because of that ordering, a first vertex below initialData means the triangle has no
      // vertex of the initial solid.
      if (encroached[ist][0] < initialData) {
        for (j = 0; j < circleData; j++) {
          noSolidVertexArray[noSolidCount][j] = encroached[ist][j];
        }
        noSolidCount++;
      }
    }

    int[][] solution = new int[noSolidCount][];
    for (int i = 0; i < noSolidCount; i++) {
      solution[i] = noSolidVertexArray[i];
    }

    return solution;
  }

  /**
   * Find out whether a point is inside the circle
   */
  public static boolean insideCircumCircle(double[][] x, int xi, double[][]  y, int xit, double r) {
    int dim = x.length;
    double dist = 0.0;

    for (int j = 0; j < dim; j++) {
      // y holds squared radii, and the partial sum only grows, so it can stop early. A point
      // exactly on the circle counts as inside.
      double d = x[j][xi] - y[xit][j];
      dist = dist + d * d;
      if (dist > r) return false;
    }

    /* Inside the circumcircle */
    return true;
  }
}
