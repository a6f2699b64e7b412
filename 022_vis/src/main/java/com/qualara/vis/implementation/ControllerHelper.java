package com.qualara.vis.implementation;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.processors.picking.InformationProcessor;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.StringUtilities;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.util.Collections;

/**
 *  Implementation helper for controllers extending VisualizationComponent. Controllers extending
 *  this class should delegate to this class for the resources which are implemented here.
 */
public class ControllerHelper {
	/**
	 * Returns items at the given point. The point is transformed
	 * into visualization coordinates, and a 2x2 pixel box at the point is used for the picking algorithm.
	 * @param viscomp the component containing the controller (called for the nav facet and the visualization buffer)
	 * @param p the point at which to compute picked items
	 */
	public static ItemInfo[] getPickedItems(VisualizationComponent viscomp, Point p) {
		// Compute the point in terms of the visualization
		p = viscomp.getNavigation().fromScreenToVis(p);
		// The box spans two pixels each way from one pixel up and left, so the point sits at its
		// centre; a zero-size rectangle would be empty and pick nothing.
		InformationProcessor proc = 
			InformationProcessor.getPickingProcessor(new Rectangle(p.x - 1, p.y - 1, 2, 2));
		// A failed run is only logged, so callers get whatever items the processor had collected,
		// possibly none, rather than an exception.
		try {
			viscomp.getVisualization().runProcessor(proc);
		}
		catch (VisualizationException e) {
			Log.warning("Error in picking: " + e.getMessage());
		}
		return proc.getItems();
	}

	/**
	 * Returns items at the given shape. The shape is transformed
	 * into visualization coordinates and used for the picking algorithm.
	 * @param viscomp the component containing the controller (called for the nav facet and the visualization buffer)
	 * @param s the shape at which to compute picked items
	 */
	public static ItemInfo[] getPickedItems(VisualizationComponent viscomp, Shape s) {
		// Compute the shape in terms of the visualization
		InformationProcessor proc = 
			InformationProcessor.getPickingProcessor(viscomp.getNavigation().fromScreenToVis(s));
		// As with the point overload, errors are logged and the partial or empty result is still
		// returned.
		try {
			viscomp.getVisualization().runProcessor(proc);
		}
		catch (VisualizationException e) {
			Log.warning("Error in picking: " + e.getMessage());
		}
		return proc.getItems();
	}

	/**
	 * Returns info on a single case
	 */
	public static ItemInfo[] getItemInfo(String processor, int itemNum,
		VisualizationComponent viscomp) {
		// The single case is wrapped in a one-element array so both overloads pass the same
		// CASES_KEY shape to the processor.
		InformationProcessor proc = InformationProcessor.getInfoProcessor(processor, 
			Collections.singletonMap(ItemInfo.CASES_KEY, new int[] {itemNum}));
		try {
			viscomp.getVisualization().runProcessor(proc);
		}
		catch (VisualizationException e) {
			Log.warning("Error in info retrieval: " + e.getMessage());
		}
		return proc.getItems();
	}

	/**
	 * Returns info on multiple cases
	 */
	public static ItemInfo[] getItemInfo(String processor, int[] itemNums,
		VisualizationComponent viscomp) {
		InformationProcessor proc = InformationProcessor.getInfoProcessor(processor, 
			Collections.singletonMap(ItemInfo.CASES_KEY, itemNums));
		try {
			viscomp.getVisualization().runProcessor(proc);
		}
		catch (VisualizationException e) {
			Log.warning("Error in info retrieval: " + e.getMessage());
		}
		return proc.getItems();
	}
	
	/**
	 * Returns info on multiple cases, with records not combined into a single record.
	 */
	public static ItemInfo[] getItemInfoNoMerge(String processor, int[] itemNums,
		VisualizationComponent viscomp) {
		// The extra false argument is what keeps records separate; the other overloads leave
		// merging to the processor's default.
		InformationProcessor proc = InformationProcessor.getInfoProcessor(processor, 
			Collections.singletonMap(ItemInfo.CASES_KEY, itemNums), false);
		try {
			viscomp.getVisualization().runProcessor(proc);
		}
		catch (VisualizationException e) {
			Log.warning("Error in info retrieval: " + e.getMessage());
		}
		return proc.getItems();
	}
	
	/**
	 * Safely extracts coordinates from an ItemInfo array
	 *
	 * @return a String array or null if no coordinates were found
	 */
	public static String[] getCoordinates(ItemInfo[] infos) {
		// Walks from the last item backwards, so when several items carry coordinates the last one
		// in the array wins.
		for (int i = infos.length - 1; i >= 0; i--) {
			Object[] array = (Object[])infos[i].get(ItemInfo.COORDINATES_KEY);
			if (array != null) {
				String[] strings = new String[array.length];
				for (int j = 0; j < strings.length; j++) {
					// Null entries stay null in the result instead of becoming the text "null".
					if (array[j] != null) {
						strings[j] = array[j].toString();
					}
				}
				return strings;
			}
		}
		return null;
	}
	
	/**
	 * Safely extracts coordinates from an ItemInfo array
	 *
	 * @return a double array or null if no coordinates were found
	 */
	public static double[] getCoordinatesDouble(ItemInfo[] infos) {
		String[] coords = getCoordinates(infos);
		// With no coordinates at all, null is returned.
		if (coords == null) {
			return null;
		}
		else {
			double[] doubles;
			try {
				doubles = new double[coords.length];
				for (int j = 0; j < doubles.length; j++) {
					doubles[j] = StringUtilities.parseDouble(coords[j]);
				}
			}
			catch (NumberFormatException e) {
				return null;
			}
			return doubles;
		}
	}

	/**
	 * Treats any button other than the first one, or a platform popup trigger, as a popup
	 * trigger. Used in place of MouseEvent.isPopupTrigger().
	 */
	public static boolean isPopupTrigger(MouseEvent e) {
		// Button numbers above BUTTON1 are the middle and right buttons, so a right click counts
		// even where the platform reports the trigger only on release.
		return (e.getButton() > MouseEvent.BUTTON1) || e.isPopupTrigger();
	}

	/**
	 * Retrieve a graph's specification from the hit items.
	 * If a hit has a specification of the given class, its containing graph is returned;
	 * otherwise the last containing graph found.
	 */
	public static GraphSpecification getGraphSpecification(HitInfo[] hits, Class graphFilter) {
		GraphSpecification toReturn = null;
		for (int i = 0; i < hits.length; i++) {
			// A match on the filter class ends the search at once, even if an earlier hit already
			// set a fallback graph.
			if (graphFilter.isInstance(hits[i].getSpecification())) {
				return hits[i].getContainingGraph();
			}
			// Hits without a containing graph never overwrite the fallback, so the last non-null
			// graph seen is returned.
			if (hits[i].getContainingGraph() != null) {
				toReturn = hits[i].getContainingGraph();
			}
		}
		return toReturn;
	}

	/**
	  * Retrieve the first HitInfo item whose specification is of the given class.
	  */
	public static HitInfo getHitWithSpecification(HitInfo[] hits, Class filter) {
		for (int i = 0; i < hits.length; i++) {
			if (filter.isInstance(hits[i].getSpecification())) {
				return hits[i];
			}
		}
		return null;
	}
	
	/**
	 * Find a point inside the visualization area, along the ray from the reference point
	 * through the track point, kept a small distance from the edges.
	 * 
	 * @param trackPoint the point to bring inside the visualization
	 * @param vislibPoint the reference point the ray starts from
	 * @param center offset added to the computed edge coordinates
	 * @param visBounds the visualization area
	 */
	public static Point getPointInsideVisualizationAlongRay(Point trackPoint, Point vislibPoint,
			Point center, Rectangle visBounds) {
		// If the track point is inside the visualization, then we can just return it.
		if (visBounds.contains(trackPoint)) {
			return trackPoint;
		}

		// Find point whose projection on the screen is inside the visualization.
		int shiftFromEdge = 5;
		// Equal x values would divide by zero in the slope, so vertical rays are handled before
		// the general case.
		if (trackPoint.x == vislibPoint.x) {
			// Corner cases: slope is vertical or horizontal, do the easy thing.
			if (trackPoint.y > vislibPoint.y) {
				// Screen y grows downward, so a track point below the reference is placed near the
				// bottom edge, e.g. bounds y=10, height=100, shift 5, center.y 0 gives y=105.
				return new Point(trackPoint.x, visBounds.y + visBounds.height - shiftFromEdge
						+ center.y);
			}
			else {
				return new Point(trackPoint.x, visBounds.y + shiftFromEdge + center.y);
			}
		}
		else if (trackPoint.y == vislibPoint.y) {
			if (trackPoint.x > vislibPoint.x) {
				return new Point(visBounds.x + visBounds.width - shiftFromEdge + center.x,
						trackPoint.y);
			}
			else {
				return new Point(visBounds.x + shiftFromEdge + center.x, trackPoint.y);
			}
		}
		else { // General case: slope defined
			/* The line y = m*x + b through both points is intersected with the edge
			 * it leaves through, chosen by comparing m with the slopes from the
			 * reference point to the corners on the side the ray points to.
			 */
			double m = (double)(trackPoint.y - vislibPoint.y) / (trackPoint.x - vislibPoint.x);
			double b = vislibPoint.y - m * vislibPoint.x;
			int x = 0;
			int y = 0;
			double param = 0D;
			if (trackPoint.x > vislibPoint.x) {
				// The slopes to the two right-hand corners bound the rays that leave through the
				// right edge; a steeper ray meets the top or bottom edge first.
				double maxslope = (visBounds.getMaxY() - vislibPoint.y)
						/ (visBounds.getMaxX() - vislibPoint.x);
				double minslope = (visBounds.getMinY() - vislibPoint.y)
						/ (visBounds.getMaxX() - vislibPoint.x);
				if (m < minslope) { // Lowside
					y = visBounds.y + shiftFromEdge + center.y;
					param = (y - b) / m;
				}
				else if (m > maxslope) { // highside
					y = visBounds.y + visBounds.height - shiftFromEdge + center.y;
					param = (y - b) / m;
				}
				else { // right side
					param = visBounds.x + visBounds.width - shiftFromEdge + center.x;
					y = (int)Math.floor(m * param + b);
				}
				// Floor on this side and ceil on the left side both round x toward the inside of
				// the bounds.
				x = (int)Math.floor(param);
			}
			else {
				// With the corner x less than the reference x the denominators are negative, so
				// the comparisons are mirrored from the right-hand case.
				double maxslope = (visBounds.getMaxY() - vislibPoint.y)
						/ (visBounds.getMinX() - vislibPoint.x);
				double minslope = (visBounds.getMinY() - vislibPoint.y)
						/ (visBounds.getMinX() - vislibPoint.x);
				if (m > minslope) { // Lowside
					y = visBounds.y + shiftFromEdge + center.y;
					param = (y - b) / m;
				}
				else if (m < maxslope) { // highside
					y = visBounds.y + visBounds.height - shiftFromEdge + center.y;
					param = (y - b) / m;
				}
				else { // left side
					param = visBounds.x + shiftFromEdge + center.x;
					y = (int)Math.floor(m * param + b);
				}
				x = (int)Math.ceil(param);
			}
			return new Point(x, y);
		}
	}
}
