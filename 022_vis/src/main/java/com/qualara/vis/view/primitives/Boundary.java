package com.qualara.vis.view.primitives;

import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.SMath;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** A Boundary is a 2D geometry description based on a series of connected or disconnected line 
 * segments. Lines connect the points represented by successive rows of the given {@link PointArray}
 * representation. Each PointArray in the list represents a separate path. */
public class Boundary implements Iterable<PointArray>{
	/** The list of paths represented by the boundary. */
	private List<PointArray> points;
	/** The range of values along x covered by the boundary. */
	private Range x=Range.EMPTY;
	/** The range of values along y covered by the boundary. */
	private Range y=Range.EMPTY;
	/** The array representation of the segment being or about to be constructed. */
	private List<float[]> currentSegment;
	/** The most recently added point, or null if no points have been added.*/
	private float[] last;
	/** A Comparator for float[]s that ignores the y value of compared arrays. Note that this
	 * is not consistent with equals(), so should only be used with sorted collections (TreeSet, etc)
	 * in which an element equal to a previously added value will be ignored. */
	static final Comparator<float[]> IgnoreYComparator = new Comparator<float[]>() {

		@Override
		public int compare(float[] o1, float[] o2) {
			return compareRowsIgnoringY(o1, o2);
		}
	};

	public Boundary() {
		points = new LinkedList<PointArray>();
		currentSegment = new LinkedList<float[]>();
	}
	
	/** Adds the given values as a row to the end of the current segment.
	 */
	public void addToSegment(float[] row) {
		// Consecutive duplicate rows are dropped, so a repeated point never creates a zero-length
		// segment; last is compared by value, not identity.
		if(!Arrays.equals(row, last)){
			currentSegment.add(row);
			last=row;
		}
	}

	/** Converts the current segment to an array and adds it to the list of segments. */
	public void endSegment(){
		// An empty current segment adds nothing, so calling endSegment twice in a row produces no
		// empty path.
		if(currentSegment.size()>0){
			float[] row=currentSegment.get(0);
			// The dimension count comes from the first row; later rows are assumed to have the
			// same length.
			PointArray seg=new PointArray(row.length, currentSegment.size());
			for(int j=0;j<currentSegment.size();j++){
				seg.setRow(j, currentSegment.get(j));
			}
			// A fresh list is started rather than cleared, since the rows have already been copied
			// into seg.
			currentSegment=new LinkedList<float[]>();
			// Paths added here widen the x and y ranges used by inside(), as with paths
			// passed to add().
			add(seg);
		}
	}
	
	/** Returns the values for the most recently added point. */
	public float[] getLast(){
		return last;
	}
	
	/** Returns an iterator over the series of paths contained in the boundary. */
	@Override
	public Iterator<PointArray> iterator() {
		return points.iterator();
	}

	/** Adds an additional path to the boundary representation. */
	public void add(PointArray pa) {
		points.add(pa);
		for(int j=0;j<pa.length();j++){
			// Index 0 holds x and index 1 holds y for every row, so the ranges cover each point of
			// the path.
			x=x.union(pa.get(0, j));
			y=y.union(pa.get(1,j));
		}
	}
	
	/** Returns the list of paths represented by the boundary. */
	public List<PointArray> getPoints() {
		return points;
	}

	/** Two boundaries are considered equal if their lists of points are.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Boundary && points.equals(((Boundary) obj).points);
	}
	
	/** Returns the hashcode of the list of paths contained in the boundary. */
	@Override
	public int hashCode() {
		return points!=null?points.hashCode():0;
	}

	/** Returns a string representation of the boundary. */
	public String toString() {
		return "Boundary{" + points + "}";
	}

	public Boundary transform(Transform trans, boolean scale, boolean inverse) {
		Boundary result=new Boundary();
		for(PointArray pointArray : points){
			PointArray transformed = trans.transform(pointArray,!inverse,scale);
			result.add(transformed);
		}
		return result;
	}

	/** Adds the given boundaries to the current one.
	 * @param allPoints A collection of PointArray instances to be added
	 */
	public void addAll(Collection<PointArray> allPoints) {
		// The x and y ranges are updated here, so inside() covers paths added through this
		// method.
		for(PointArray pa : allPoints){
			add(pa);
		}
	}

	/** Returns the range of y values found within the boundary at the given x. */
	public Range getY(float[] x) {
		Range result=Range.EMPTY;
		for(PointArray arr : points){
			for(int i=0;i<arr.length()-1;i++){
				// Each segment is tested at both ends, so a point shared by two segments is
				// unioned twice with no effect.
				int c1 = arr.compareRowIgnoringY(i, x);
				if(c1==0){
					result=result.union(arr.get(1, i));
				}
				int c2 = arr.compareRowIgnoringY(i+1, x);
				if(c2==0){
					result=result.union(arr.get(1, i+1));
				}
				// A strict crossing returns at once with a single interpolated value; points
				// already collected are dropped.
				if(c1<0 && c2>0){
					float dx1 = arr.get(0, i);
					float dx2 = arr.get(0, i+1);
					float dy1 = arr.get(1, i);
					float dy2 = arr.get(1, i+1);
					// For a segment from x=2 to x=6 queried at x=3, p is 0.25.
					float p=(x[0]-dx1)/(dx2-dx1);
					float interY = SMath.interpolate(p, dy1, dy2);
					return new Range(interY, interY);
				}
			}
		}
		return result;
	}

	/** Returns the rows of all paths in order. Between consecutive paths an extra row is inserted
	 * whose x (and z, if present) values lie midway between the end of one path and the start of
	 * the next.
	 */
	public List<float[]> getRowList() {
		List<float[]> result=new LinkedList<float[]>();
		float[] border=null;
		for(PointArray pa : points){
			if(border!=null){
				float[] mid = border.clone();
				// With one path ending at x=4 and the next starting at x=8, the inserted row gets
				// x=6 and keeps the y of the earlier end.
				mid[0]=(mid[0]+pa.get(0,0))/2;
				if(mid.length>2){
					mid[2]=(mid[2]+pa.get(2,0))/2;
				}
				result.add(mid);
			}
			for(int i=0;i<pa.length();i++){
				border=pa.getRow(i);
				result.add(border);
			}
		}
		return result;
	}

	/**  Returns a list containing all x values where the minimum value of this boundary and 
	 * the input boundary are equal and cross.
	 */
	public List<float[]> getIntersectionXs(Boundary other) {
		List<float[]> results = new LinkedList<float[]>();
		// Rows with equal non-y values collapse to one entry, and the set iterates them in
		// ascending x order.
		Set<float[]> set = new TreeSet<float[]>(IgnoreYComparator);
		set.addAll(getRowList());
		set.addAll(other.getRowList());
		Boolean rising=null;
		float y0=Float.NaN;
		float y1=Float.NaN;
		float[] lastRow=null;
		for(float[] row : set){
			// Rows where the other boundary has no value are skipped, leaving the previous row as
			// the reference.
			if(other.getY(row).isEmpty()){
				continue;
			}
			float oy0=(float) getY(row).getMin();
			float oy1=(float) other.getY(row).getMin();
			if(rising==Boolean.TRUE && oy0<oy1 || rising==Boolean.FALSE && oy0>oy1){
				Line2D line1 = new Line2D.Float(lastRow[0], y0, row[0], oy0);
				float[] interp = SMath.getIntersection(line1, new float[]{lastRow[0], y1}, new float[]{row[0], oy1});
				float[] intersection = row.clone();
				intersection[0]=interp[0];
				intersection[1]=interp[1];
				results.add(intersection);
			}
			if(oy0>oy1){
				rising=Boolean.TRUE;
			}
			if(oy0<oy1){
				rising=Boolean.FALSE;
			}
			y0=oy0;
			lastRow=row;
			y1=oy1;
		}
		return results;
	}

	/** Returns the number of paths contained in this boundary.
	 */
	public int size() {
		return points.size();
	}

	/** Returns this boundary represented as a single PointArray, with NaNs inserted as separators.
	 */
	public PointArray getFlattenedPoints() {
		// Starts at one separator row per gap between paths, so three paths of 4 rows give 3*4+2 =
		// 14 rows.
		int sum = points.size()-1;
		// With no paths there are no dimensions to copy, so an empty 0 by 0 array is returned.
		if(points.size()==0){
			return new PointArray(0, 0);
		}
		int dims = points.get(0).dimensionCount();
		for(PointArray arr : points){
			sum+=arr.length();
		}
		PointArray result=new PointArray(dims, sum);
		int r=0;
		for(int i=0;i<points.size();i++){
			/* Insert a row of Nans between each polygon */
			if(i>0){for(int j=0;j<result.dimensionCount();j++){
				result.set(j, r, Float.NaN);
			}
			r++;}
			PointArray arr = points.get(i);
			for(int j=0;j<arr.length();j++){
				result.copyRow(r++, arr,j);
			}
		}
		return result;
	}

	/** Compares the values in a and b, ignoring the y value (index 1) in each row.
	 * @return 0 if all non-y values are the same in a and b.
	 */
	private static int compareRowsIgnoringY(float[] a, float[] b) {
		int result=0;
		// The loop runs over the length of b, so a must have at least as many values as b.
		for(int i=0;i<b.length;i++){
			if(i==1){
				continue;
			}
			result=Float.compare(a[i], b[i]);
			if(result!=0){
				break;
			}
		}
		return result;
	}

	/** Returns an indication as to whether or not any of the paths corresponding to this boundary 
	 * are outside the given 2D rectangle.
	 */
	public boolean inside(Rectangle2D bounds) {
		// A boundary with no points in its ranges counts as inside any rectangle.
		if(x.isEmpty() || y.isEmpty()){
			return true;
		}
		// Only the corners of the bounding box are tested, which is enough because the rectangle
		// is convex.
		return bounds.contains(x.getMin(),y.getMin()) && bounds.contains(x.getMax(), y.getMax());
	}	
}
