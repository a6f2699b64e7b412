package com.qualara.vis.model.subgraph;

import com.qualara.vis.model.CasedMultiPointArray;
import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.OutOfRangePolicy;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleSystem;
import com.qualara.vis.util.IntList;
import com.qualara.vis.util.PointArray;

import java.awt.geom.Line2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 *  Classes which extend this class are responsible for turning data into points which are independent of 
 *  the coordinate systems (canonical coordinates) specified by the scales.
 *  
 *  <p>SubGraph specifies how to interpret data and its organization. This 
 *  data may be structured, it's interpretation depends on it's coordinates (as specified by scales). For
 *  example the outcome of an experiment with three treatments may be specified by a category (type of treatment)
 *  and the reading on a measurement device. The interpretation of
 *  the treatment category depends on the scale of the data axis.
 *  Db geometries are independent of any particular coordinate system, however some db geometries may require
 *  pre-processing of values.
 */

public abstract class SubGraph extends DataSubset
{	
	private Mesh mesh;

	private final Float[] defaultLocations = new Float[3];

	private Map<String, Object> description = new HashMap();

	private Line2D[] labelLocations;

	private double[] computedStatisticData;

	/**
	 *  @param data the matrix of values for this SubGraph.
	 *  @param weights the weights for this SubGraph. This can be null.
	 *	@param cases this specifies the relationships between this sub graph and the rest of the data.
	 */
	protected SubGraph(double[][] data, double[] weights, TableRows cases) {
		super(data, weights, cases);
	}

	/**
	 *  @param data the matrix of values for this SubGraph.
	 *  @param weights the weights for this SubGraph. This can be null.
	 *	@param cases this specifies the relationships between this sub graph and the rest of the data.
	 */
	protected SubGraph(double[][] data, double[] weights, TableRows cases, final Line2D[] labelLocations) {
		super(data, weights, cases);
		this.labelLocations = labelLocations;
	}


	/**
	 *  @param data the matrix of values for this SubGraph.
	 *  @param labels the associated labels for this SubGraph.
	 *  @param weights the weights for this SubGraph. This can be null.
	 *	@param cases this specifies the relationships between this sub graph and the rest of the data.
	 */
	protected SubGraph(double[][] data, String[][] labels, double[] weights, TableRows cases) {
		super(data, labels, weights, cases);
	}

	/**
	 * The area needs a valid mesh and at least two data columns, and it is computed from the
	 * second column; otherwise the result is null.
	 */
	public Double getAreaUnderCurve(){
		if(Mesh.isValid(mesh) && data.length >=2){
			return mesh.calculateAreaUnderCurve(data[1],null);
		}else {
			return null;
		}

	}

	public double[] getComputedStatisticData() {
		return computedStatisticData;
	}

	public void setComputedStatisticData(double[] computedStatisticData) {
		this.computedStatisticData = computedStatisticData;
	}

	public Map<String, Object> getDescription() {
		return description;
	}

	public void setDescription(final Map<String, Object> description) {
		this.description = description;
	}

	public Mesh getMesh()
	{
		return mesh;
	}

	public void setMesh(final Mesh mesh)
	{
		this.mesh = mesh;
	}
	static OutOfRangePolicy getDefaultOutOfRangePolicy() {
		return OutOfRangePolicy.EXTENDED;
	}

	/**
	 *  Gets the intervals for this sub graph along the given scales.
	 *
	 * @param scales specifies the coordinate scales.
	 */
	public CasedPointArray getIntervals(final Scale[] scales, OutOfRangePolicy policy) {
		final PointArray result = getSimpleIntervals(scales, policy);
		// FILTERED is applied after scaling. It marks out-of-range x values (outside 0..1) as NaN,
		// and the Y dimension was scaled with EXTENDED.
		if(OutOfRangePolicy.FILTERED.equals(policy)){
			exclude(result);
		}
		return new CasedPointArray(result, rows);
	}

	/**
	 *  Gets the lines for this sub graph along the given scales.
	 *
	 * @param scales specifies the coordinate scales.
	 */
	public CasedMultiPointArray getLines(final Scale[] scales) {
		final CasedPointArray cpa = getPoints(scales, OutOfRangePolicy.EXTENDED);
		final PointArray[] line = new PointArray[]{cpa.getPoints()};
		return new CasedMultiPointArray(line, cpa.getRows());
	}

	/**
	 *  Gets the links (lines connecting rows that share the same cases) for this sub graph along the given scales.
	 *
	 * @param scales specifies the coordinate scales.
	 * @param repeatedAtEnd passed on to the link pair construction; it currently has no effect.
	 */
	public CasedPointArray getLinks(final Scale[] scales, boolean repeatedAtEnd) {
		// Each link pair adds two consecutive points, from and to, at slots 2n and 2n+1. Its case
		// list joins the table rows of both ends.
		final LinkedList<int[]> linkPairs = makeLinkPairs(repeatedAtEnd);
		final PointArray points = getPoints(scales).getPoints();
		final PointArray result = new PointArray(points.dimensionCount(), linkPairs.size() * 2);
		final int[][] cases = new int[linkPairs.size()][];
		int n = 0;
		for (final int[] linkPair : linkPairs) {
			final int from = linkPair[0];
			final int to = linkPair[1];
			for (int dim = 0; dim < points.dimensionCount(); ++dim) {
				result.set(dim, 2 * n, points.get(dim, from));
				result.set(dim, 2 * n + 1, points.get(dim, to));
			}
			final IntList c = new IntList(2);
			c.add(rows.getTableRows(from));
			c.add(rows.getTableRows(to));
			cases[n] = c.asArray();
			++n;
		}

		return new CasedPointArray(result, rows.make(cases));
	}

	/**
	 * Gets the points for this sub graph along the given scales.
	 * The points should be in 'canonical coordinates' in that they are independent of any coordinate scales.
	 * <p/>
	 *
	 * @param scales specifies the coordinate scales.
	 * @return the points as they appear in the graph. The data may contain NaN indicating missing values on the input
	 *         data. This can be caused by missing values.
	 *         Although in some cases it may be appropriate to replace NaN with values for rendering or the determination of axis scale.
	 */
	public CasedPointArray getPoints(final Scale[] scales) {
		return getPoints(scales, getDefaultOutOfRangePolicy());
	}

	/**
	 * Only dimension 0 is checked; a value outside the canonical range 0..1 becomes NaN in place,
	 * so the caller's array is changed.
	 */
	void exclude(PointArray points){
		float[] d0 = points.getData()[0];
		for(int i =0;i<d0.length;i++){
			if(d0[i]<0 || d0[i]>1){
				d0[i] = Float.NaN;
			}

		}
	}

	private CasedPointArray getPoints(final Scale[] scales, OutOfRangePolicy policy) {
		int pointCount = rows.getLength();
		// At least two dimensions are produced even with fewer scales. A dimension with no scale
		// is filled with 0.5, the centre of canonical space; for example, one scale gives x values
		// and y = 0.5.
		final float[][] result = new float[Math.max(2, scales.length)][pointCount];
		for (int dim = 0; dim < result.length; ++dim) {
			// A location set with setLocation takes the place of the data for that dimension, so
			// every point shares that canonical value.
			if(getDefaultLocation(dim)!=null){
				Arrays.fill(result[dim], getDefaultLocation(dim).floatValue());
				continue;
			}else{
				if(dim < scales.length){
					for (int p = 0; p < pointCount; ++p) {
						result[dim][p] = getScaledValue(scales, data, dim, p,policy);
					}
				}else{
					Arrays.fill(result[dim], 0.5f);
				}
			}
		}
		return new CasedPointArray(new PointArray(result), rows);
	}

	/**
	 * Only the first two scales are used, as x and y. If a conversion fails, null is returned for
	 * that label.
	 */
	private Line2D getScaledValueForLabelLocation(final Line2D location, final Scale[] scales, OutOfRangePolicy policy) {
		if(location == null){
			return null;
		}
		Line2D result = null;
		try {
			final double p1x = scales[0].toCanonicalCoordinates(location.getX1(), policy);
			final double p2x = scales[0].toCanonicalCoordinates(location.getX2(), policy);
			final double p1y = scales[1].toCanonicalCoordinates(location.getY1(), policy);
			final double p2y = scales[1].toCanonicalCoordinates(location.getY2(), policy);

			return new Line2D.Double(p1x, p1y, p2x, p2y);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public Line2D[] getLabelLocations(final Scale[] scales){
		if (labelLocations == null) {
			return null;
		}
		final OutOfRangePolicy policy = getDefaultOutOfRangePolicy();
		final Line2D[] result = new Line2D[labelLocations.length];
		for(int i =0 ; i<labelLocations.length;i++){
				result[i] = getScaledValueForLabelLocation(labelLocations[i],scales,policy);
		}
		return result;

	}

	/**
	 *  Gets the polygons for this sub graph using the supplied scales and mesh to produce them.
	 *
	 * @param scales The scales which define the coordinates for the points corresponding to the cases.
	 * @return the points as they appear in the graph. The data may contain NaN indicating missing values on the input
	 *         data. This can be caused by missing values.
	 *         Although in some cases it may be appropriate to replace NaN with values for rendering or the determination of axis scale.
	 */
	public CasedMultiPointArray getPolygons(final Scale[] scales) {
		CasedMultiPointArray result = null;
		if (scales.length >= 2) {
			// Mesh.isValid is static, so this runs even when mesh is null. A missing or invalid
			// mesh falls back to grouping rows by case.
			if(!mesh.isValid(mesh)){
				result = getPolygonsWhenNoMesh(scales, getDefaultOutOfRangePolicy());
			}else{
				final CasedPointArray points = getPoints(scales);
				result = mesh.getPolygons(points,data, scales);
			}
		} else {
			// With fewer than two scales polygons are not defined, so an empty result is returned
			// and it still carries a case list.
			result = new CasedMultiPointArray(new PointArray[0], rows.make(new int[0][]));
		}

		return result;
	}

	/**
	 * Get a set of points which defines the representation of this DBGeom for a schema. This set of points does not
	 * have to be the
	 * entire representation, it is used to compute the bounds on shape DimensionScales available. For example a db
	 * polygon
	 * may represent the area between of a segment and some origin, but in a schema the polygon may be replaced for a
	 * line using
	 * only the vertices of the polygon.
	 *
	 * @param scales The scales which define the coordinates for the points corresponding to the cases.
	 * @return a schematic representation of this SubGraph.
	 */
	public CasedPointArray getSchema(final Scale[] scales) {
		return getPoints(scales);
	}

	/**
	 * Multiplies the geometry's Y values (magnitudes), held in the second data column, by the given factor.
	 *
	 * @param scale the factor applied to the magnitudes.
	 */
	public void scaleBy(double scale) {
		// Only the second data column is scaled, and it is changed in place.
		for (int i = 0; i < data[1].length; ++i) {
			data[1][i] *= scale;
		}
	}

	public void setLocation(int dim, float value) {
		// The dimension must be 0 to 2, since only three default locations are kept.
		defaultLocations[dim] = new Float(value);
	}

	private PointArray expand(final float x, final float y, final float sizeX, final float sizeY) {
		return new PointArray(new float[][]{
				{x - sizeX, x + sizeX, x + sizeX, x - sizeX},
				{y - sizeY, y - sizeY, y + sizeY, y + sizeY}
		});
	}

	/**
	 * On a categorical scale the half-size is half of one category step, for example 0.5 / 4 =
	 * 0.125 over a range of 4; a range of zero gives 0.5. On other scales it shrinks with the
	 * point count, for example 3 points give 0.5 / 2 = 0.25.
	 */
	private static float getPolygonSize(final Scale scale, int distinctPoints) {
		final double result;
		if (scale.isCategorical()) {
			final double extent = scale.getRange().getRange();
			if (extent == 0.0) {
				result = 0.5;
			} else {
				result = 0.5 / extent;
			}
		} else {
			result = 0.5 / Math.sqrt(distinctPoints + 1);
		}

		assert result > 0.0: result;
		assert !Double.isInfinite(result): result;
		assert !Double.isNaN(result): result;

		return (float) result;
	}

	private PointArray extractRows(final Collection<Integer> caseSet, final Scale[] scales,
	                               final OutOfRangePolicy policy) {
		PointArray result = new PointArray(scales.length, caseSet.size());
		int r = 0;
		for (final Integer row : caseSet) {
			for (int dim = 0; dim < scales.length; ++dim) {
				result.set(dim, r, getScaledValue(scales, data, dim, row,policy));
			}

			r++;
		}

		return result;
	}

	/**
	 * Only called when every group holds a single point, so point 0 of each group is the whole
	 * group. Each one becomes a rectangle centred on it.
	 */
	private void expandPointsToPolygons(final Map<int[], PointArray> result, final Scale[] scales) {
		float sizeX = 0.5f;
		float sizeY = 0.5f;

		int distinctPoints = result.size();

		if (scales.length > 0) {
			sizeX = getPolygonSize(scales[0], distinctPoints);
		}

		if (scales.length > 1) {
			sizeY = getPolygonSize(scales[1], distinctPoints);
		}

		// Replacing the value for an existing key while going over keySet does not change the
		// structure of the map, so the iteration stays valid.
		for (final int[] key : result.keySet()) {
			final PointArray polygon = result.get(key);
			final float x = polygon.get(0, 0);
			final float y = polygon.get(1, 0);
			result.put(key, expand(x, y, sizeX, sizeY));
		}
	}

	/**
	 * Keys are int arrays, so the map works by identity; it is only iterated, never looked up by
	 * content.
	 */
	private Map<int[], PointArray> getCollectedPointsForUniqueCases(final Scale[] scales, OutOfRangePolicy policy) {
		if (scales.length < 2) {
			// If there are not at least two dimensions then having polygons is not well defined
			return Collections.<int[], PointArray>emptyMap();
		}

		final Map<IntList, Collection<Integer>> cases = getRowsForUniqueCases();
		final Map<int[], PointArray> result = new LinkedHashMap();
		for (final IntList c : cases.keySet()) {
			Collection<Integer> caseSet = cases.get(c);
			result.put(c.asArray(), extractRows(caseSet, scales, policy));
		}

		return result;
	}

	/**
	 * Rows that share the same table-row list are grouped together. The LinkedHashMap keeps groups
	 * in order of first appearance, and rows within each group keep their order.
	 */
	private Map<IntList, Collection<Integer>> getRowsForUniqueCases() {
		final Map<IntList, Collection<Integer>> cases = new LinkedHashMap();
		for (int row = 0; row < rows.getLength(); ++row) {
			IntList processCase = new IntList(rows.getTableRows(row));
			Collection<Integer> caseSet = cases.get(processCase);
			if (caseSet == null) {
				caseSet = new LinkedList<Integer>();
				cases.put(processCase, caseSet);
			}
			caseSet.add(new Integer(row));
		}

		return cases;
	}

	final float getScaledValue(final Scale[] scales, final double[][] data, final int dim,
									 final int row) {
		return getScaledValue(scales,data,dim,row,OutOfRangePolicy.EXTENDED);
	}

	/**
	 * When the scale conversion fails, the value becomes 1, the top of canonical space, instead of
	 * the exception being passed on.
	 */
	final float getScaledValue(final Scale[] scales, final double[][] data, final int dim,
			final int row, OutOfRangePolicy policy) {

		float result = 0;

		final double value =data[dim][row];

		try {
			result = scales[dim].toCanonicalCoordinates(value,policy);
		} catch (Exception ex) {
			ex.printStackTrace();
			//todo: handle this exception
			result = 1;
		}
		return result;
	}

	/**
	 * Only the first three dimensions can have a default location; higher dimensions always use
	 * the data.
	 */
	private Float getDefaultLocation(int dim){
		if(dim < defaultLocations.length){
			return defaultLocations[dim];
		}else{

			return null;
		}

	}

	private CasedMultiPointArray getPolygonsWhenNoMesh(final Scale[] scales, OutOfRangePolicy policy){
		Map<int[], PointArray> result = getCollectedPointsForUniqueCases(scales, policy);
		// Rectangles are only made when no group has more than one point; if any group has several
		// points, every group is returned as its raw points.
		if (noPolygons(result)) {
			expandPointsToPolygons(result, scales);
		}
		int[][] cases = new int[result.size()][];
		PointArray[] finalResult = new PointArray[result.size()];

		int i = 0;
		for (int[] key : result.keySet()) {
			cases[i] = key;
			finalResult[i] = result.get(key);
			++i;
		}
		return new CasedMultiPointArray(finalResult, rows.make(cases));
	}

	private boolean noPolygons(final Map result) {
		for (final Object c : result.values()) {
			PointArray pa = (PointArray) c;
			if (pa.length() > 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the interval geometric representation of this sub graph: every point becomes
	 * a pair of points running from the canonical origin of the dependent (Y) scale to the
	 * point's scaled value.
	 *
	 * @return the geometry as intervals anchored to the origin of the dependent Y axis.
	 */

	private PointArray getSimpleIntervals(final Scale[] scales, OutOfRangePolicy policy) {
		// Point count comes from the first data column when there is one, so the interval array
		// can hold more or fewer points than the table rows in that case; with no data columns it
		// falls back to the row count.
		final int pointCount = data.length > 0 ? data[0].length : rows.getLength();
		// With no scales, every interval is placed at x = 0.5 and runs from 0 to 1 in y, so each
		// of the pointCount pairs becomes a full-height bar at the centre.
		if (scales.length == 0) {
			final float result[][] = new float[2][2 * pointCount];
			Arrays.fill(result[0], 0.5f);
			for (int p = 0; p < pointCount; ++p) {
				result[1][2 * p + 1] = 1;
			}
			return new PointArray(result);
		}
		final int yDim = ScaleSystem.getYDimension(scales);

		// Each point takes two slots, 2p and 2p+1, so both ends of an interval share the same
		// index layout; at least two dimensions are always allocated even for one scale.
		final float[][] result = new float[Math.max(scales.length, 2)][2 * pointCount];
		for (int dim = 0; dim < result.length; ++dim) {
			if(getDefaultLocation(dim)!=null){
				Arrays.fill(result[dim], getDefaultLocation(dim));
				continue;
			}else{
				if (dim < scales.length) {
					OutOfRangePolicy finalPolicy;
					// The dependent (Y) dimension always uses EXTENDED, so the caller's policy
					// only affects the other dimensions; the Y start slot is overwritten with the
					// origin further down.
					if(isDependentDimension(dim, yDim)){
						finalPolicy = OutOfRangePolicy.EXTENDED;
					}else{
						finalPolicy = policy;
					}
					for (int p = 0; p < pointCount; ++p) {
						final float val = getScaledValue(scales, data, dim, p, finalPolicy);
						result[dim][2 * p] = val;
						result[dim][2 * p + 1] = val;
					}
				} else {
					Arrays.fill(result[dim], 0.5f);
				}
			}
		}
		// The origin is read from the Y scale after the loop, so the Y dimension must be below
		// scales.length; a default location set for the Y dimension is overwritten at the start
		// slots by the origin.
		float scaledOrigin = scales[yDim].getCanonicalOrigin();

		// Clamp the origin to a bounded range.
		if (scaledOrigin < -1000) {
			scaledOrigin = -1000;
		}

		if (scaledOrigin > 1000) {
			scaledOrigin = 1000;
		}
		// A missing (NaN) end value makes the start NaN as well, so a missing reading gives no
		// interval rather than one hanging from the origin.
		for (int p = 0; p < pointCount; ++p) {
			if (Float.isNaN(result[yDim][2 * p + 1])) {
				result[yDim][2 * p] = Float.NaN;
			} else {
				result[yDim][2 * p] = scaledOrigin;
			}
		}
		return new PointArray(result);
	}
	private boolean isDependentDimension(int dimension, int yDim) {
		return dimension == yDim;

	}

	/**
	 * Each row is linked to the most recent earlier row with an equal case list, so three rows
	 * with the same case give the pairs (0,1) and (1,2). The flag is not read.
	 */
	private LinkedList<int[]> makeLinkPairs(final boolean occurrencesOnly) {
		final Map<IntList, Integer> cases = new HashMap();
		final LinkedList<int[]> linkPairs = new LinkedList<int[]>();
		for (int row = 0; row < rows.getLength(); ++row) {
			final IntList c = new IntList(rows.getCases().getCases(row));
			Integer related = cases.get(c);
			if (related != null) {
				linkPairs.add(new int[]{related, row});

			}
			cases.put(c, row);
		}

		return linkPairs;
	}

	private IntList findRelatedIndex(final Map<IntList, Integer> cases, final IntList c) {
		if (cases.size() == 0) {
			return c;
		}

		for (final IntList q : cases.keySet()) {
			if (match(q, c)) {
				return q;
			}
		}
		return c;
	}

	/**
	 * Two lists that each hold at most one element never match. Otherwise they match when they
	 * share at least one element.
	 */
	private boolean match(final IntList q, final IntList c) {
		if (q.size() <= 1 && c.size() <= 1) {
			return false;
		}
		boolean result;
		if (c.size() <= 1 || q.size() != 1) {
			result = false;
			for (int i = 0; i < c.size(); ++i) {
				if (q.contains(c.get(i))) {
					result = true;
					break;
				}
			}
		} else {
			result = c.contains(q.get(0));
		}
		return result;
	}

	public static final class StaticDebugger
	{
		public static float getPolygonSize(Scale s, int count) {
			return SubGraph.getPolygonSize(s, count);
		}
	}

	/**
	 * Null weights are first made into all ones, one for each value in the first data column, so
	 * scaling always ends with explicit weights.
	 */
	public void scaleWeightsBy(final double scale) {
		if(weights == null) {
			weights = new double[data[0].length];
			Arrays.fill(weights, 1);
		}
		for(int i=0;i<weights.length;++i){
			weights[i] *= scale;
		}
	}
}
