package com.qualara.vis.component.hit;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.VisualizationComponentListener;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.elementTable.ElementTableName;
import com.qualara.vis.processors.picking.InformationProcessor;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.axis.MajorTicksSpecification;
import com.qualara.vis.specification.axis.TicksSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.RectangleUtilities;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Caches the component's hit list, splitting popup-label hits into their own list. The caches are
 * dropped on resize, specification change, replacement or detach, and rebuilt lazily on the next
 * getItems().
 */
public class HitDetector extends ComponentAdapter
		implements VisualizationComponentListener
{
	private final boolean hitsInvisibles;
	private boolean includeFacetingOnAxes;
	private VisualizationComponent component;
	private Collection<HitInfo> items = Collections.emptyList();
	private Collection<HitInfo> popupItems;
	private Shape lastShape;

	public HitDetector(VisualizationComponent component,
			boolean hitsInvisibles)
	{
		this(component, hitsInvisibles, false);
	}

	public HitDetector(VisualizationComponent component,
			boolean hitsInvisibles, boolean includeFacetingOnAxes)
	{
		this.component = component;
		this.hitsInvisibles = hitsInvisibles;
		this.includeFacetingOnAxes = includeFacetingOnAxes;
		component.addListener(this);
		component.getJComponent().addComponentListener(this);
	}

	public Shape getLastShape()
	{
		return lastShape;
	}

	public void componentResized(ComponentEvent event)
	{
		// forget all our items, to be rebuilt when needed
		items = Collections.emptyList();
		popupItems = Collections.emptyList();
	}

	public void specificationChanged(SpecificationChangeEvent event)
	{
		// forget all our items, to be rebuilt when needed
		items = Collections.emptyList();
		popupItems = Collections.emptyList();
	}

	public void specificationWasReplaced()
	{
		// forget all our items, to be rebuilt when needed
		items = Collections.emptyList();
		popupItems = Collections.emptyList();
	}

	public void sizeChanged()
	{
		// forget all our items, to be rebuilt when needed
		items = Collections.emptyList();
		popupItems = Collections.emptyList();
	}

	public void wasRefreshed()
	{
		// nothing to do
	}

	public void detachComponent()
	{
		// forget all our items, to be rebuilt when needed
		items = Collections.emptyList();
		popupItems = Collections.emptyList();
		// After detach, component is null, so later getItems() calls throw inside the try, log a
		// warning, and return an empty list. Methods that call component directly will fail.
		component = null;
	}

	public HitInfo findSimilarNeighbor(boolean previous, HitInfo hitInfo,
			int matchLevel)
	{		
		List<HitInfo> list = new ArrayList<HitInfo>();
		if (getItems() == null)
			return null;
		
		for (HitInfo item : getItems())
		{
			if (isSimilar(hitInfo, item, matchLevel))
				list.add(item);
		}

		if (matchLevel >= 0)
		{
			// remove all items whose aesthetics match this one completely
			removeItemsWithMatchingAesthetic(list, hitInfo);
			// The removal above also drops hitInfo itself, which matches itself fully, so it is
			// added back to have a place in the sorted order.
			list.add(hitInfo); // add myself back in the list
		}

		// This local array hides the items field for the rest of this method.
		HitInfo[] items = list.toArray(new HitInfo[list.size()]);
		// Fewer than two entries means there is no neighbor to move to, including when hitInfo is
		// the only entry after the removal.
		if(items.length < 2)
			return null;
		
		// sort by X, then by Y
		Arrays.sort(items, new HitPositionComparator());

		// now that the items are sorted, I just want to find who I am in the list
		for (int i = 0; i < items.length; i++)
		{
			if (items[i] == hitInfo)
			{
				// Wraps around at both ends: stepping back from the first item gives the last, and
				// stepping forward from the last gives the first.
				if (previous) // backward
					return (i > 0) ? items[i - 1] : items[items.length - 1];
				else
					return (i < items.length - 1) ? items[i + 1] : items[0];
			}
		}

		Log.warning("could not find self in list of neighbors: " + hitInfo);
		return null;
	}

	/**
	 * A negative aestheticIndex compares only the specification. Otherwise every aesthetic
	 * position except that index must match, with null equal only to null. The second array is
	 * assumed to be at least as long as the first.
	 */
	private boolean isSimilar(HitInfo info1, HitInfo info2, int aestheticIndex)
	{
		if (info1.getSpecification() != info2.getSpecification())
			return false; // must draw from the same specification
		if (aestheticIndex < 0)
			return true;
		
		String[] aesthetics1 = info1.getAestheticGroups();
		String[] aesthetics2 = info2.getAestheticGroups();
		for (int i = 0; i < aesthetics1.length; i++)
		{
			if (i == aestheticIndex)
				continue;
			if (aesthetics1[i] == null)
			{
				if (aesthetics2[i] != null)
					return false;
			}
			else if (aesthetics1[i].equals(aesthetics2[i]) == false)
			{
				return false;
			}
		}
		return true;
	}
	
	private void removeItemsWithMatchingAesthetic(List list, HitInfo info)
	{
		Iterator iterator = list.iterator();
		while (iterator.hasNext())
		{
			HitInfo item = (HitInfo) iterator.next();
			// Integer.MAX_VALUE is never a valid aesthetic index, so no position is skipped and
			// only items whose aesthetic groups match in every position are removed.
			if (isSimilar(item, info, Integer.MAX_VALUE))
				iterator.remove();
		}
	}

	public String[] getAesthetics()
	{
		List list = new ArrayList();
		if (getItems() == null)
			return null;
		for (HitInfo hitInfo : getItems())
		{
			// Only element specifications add aesthetics, and only the first aesthetic group is
			// collected, without duplicates and in first-seen order.
			if (hitInfo.getSpecification() instanceof ElementSpecification == false)
				continue;
			
			if ((hitInfo.getAestheticGroups() != null) &&
					(hitInfo.getAestheticGroups()[0] != null) &&
					(list.contains(hitInfo.getAestheticGroups()[0]) == false))
			{
				list.add(hitInfo.getAestheticGroups()[0]);
			}
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	public Collection<Shape> getAllShapesFor(HitInfo hitInfo, boolean includeInvisible)
	{
		Collection<Shape> collection = new LinkedList<Shape>();

		for (HitInfo info : getItems())
		{
			if (info.isSubHitOf(hitInfo) && (includeInvisible || info.isVisible()))
			{
				Shape[] shapes = info.getShapes();
				if (shapes != null)
					collection.addAll(Arrays.asList(shapes));
			}
		}

		return collection;
	}

	public int[] getCasesForAestheticGroup(HitInfo hitInfo, boolean includeInvisible)
	{
		if ((getItems() == null) || (hitInfo.getAestheticGroups() == null))
			return new int[0];
		
		// A set merges case numbers shared by several sub-hits. The order of the returned array
		// follows the set's iteration order, not the case order.
		Collection<Integer> cases = new HashSet<Integer>();
		for (HitInfo info : getItems())
		{
			if (info.isSubHitOf(hitInfo) && (includeInvisible || info.isVisible()))
			{
				int[] caseInfo = info.getCases();
				if (caseInfo != null)
				{
					for (int i = 0; i < caseInfo.length; i++)
						cases.add(caseInfo[i]);
				}
			}
		}

		int[] caseInfo = new int[cases.size()];
		Iterator<Integer> iterator = cases.iterator();
		for (int i = 0; i < caseInfo.length; i++)
			caseInfo[i] = iterator.next();

		return caseInfo;
	}

	// This returns the non-popup items (for _this_ Hit Detector)
	public Collection<HitInfo> getItems()
	{
		try
		{
			// check to see if we need to build this list
			Collection<HitInfo> hitInfo = component.getHits(includeFacetingOnAxes);
			// Identity comparison: the list is rebuilt and post-processed only when the component
			// hands back a different collection object, so returning the same instance after a
			// change would leave stale items and popup items.
			if (items != hitInfo)
			{
				items = hitInfo;
				// Post-processing removes popup entries from the collection the component
				// returned, so that collection must support iterator removal; if it does not, the
				// catch below empties both lists.
				postProcessItems();
			}
		}
		catch (Throwable e)
		{
			Log.warning("Error building items: " + e.toString());
			items = Collections.emptyList();
			popupItems = Collections.emptyList();
		}
		return items;
	}

	// this returns popup-only label items (for _this_ Hit Detector)
	private Collection<HitInfo> getPopupItems()
	{
		// ensure that we have generated these
		getItems();
		return popupItems;
	}

	private void postProcessItems()
			throws VisualizationException
	{
		// this gets called whenever we regenerate our main list of HitInfo items
		// it is here where we move to the popupItems collection anything of type popup label
		popupItems = new LinkedList<HitInfo>();
		// Called while items already equals the current hits, so getItems() returns the same
		// collection without re-entering post-processing.
		Iterator<HitInfo> iterator = getItems().iterator();
		while (iterator.hasNext())
		{
			HitInfo hitInfo = iterator.next();
			if ("popup".equals(hitInfo.getSubType()))
			{
				popupItems.add(hitInfo);
				iterator.remove();
			}
		}
	}

	public Object[] getCoordinates(Point2D point)
			throws VisualizationException
	{
		InformationProcessor processor = InformationProcessor.getCoordinatesPickingProcessor(point);
		component.getVisualization().runProcessor(processor);
		ItemInfo[] items = processor.getItems();
		if ((items == null) || (items.length == 0))
			return null;
		return (Object[]) items[0].get(ItemInfo.COORDINATES_KEY);
	}

	public ItemInfo[] getFullClickInfos(Shape shape)
			throws VisualizationException
	{
		InformationProcessor processor = InformationProcessor.getPickingProcessor(shape);
		component.getVisualization().runProcessor(processor);

		// need to run the processor and ask for its entries
		return processor.getItems();
	}

	public ItemInfo getFullInfo(HitInfo hitInfo)
			throws VisualizationException
	{
		if (hitInfo == null)
			return null;
		
		Map map = new HashMap();
		int[] cases = hitInfo.getCases();
		if ((cases != null) && (cases.length > 0))
			map.put(ItemInfo.CASES_KEY, cases);
		if (hitInfo.getSubType() != null)
			map.put(ItemInfo.PART_KEY, hitInfo.getSubType());
		if (hitInfo.getShapes() != null)
			map.put(ItemInfo.SHAPE_KEY, hitInfo.getShapes());
		if (hitInfo.getAestheticGroups() != null)
			map.put(ItemInfo.AESTHETICS_KEY, hitInfo.getAestheticGroups());

		Specification spec = hitInfo.getSpecification();
		// Ticks specifications are reported through their parent, so the info processor is given
		// the displayed specification's id.
		if (spec instanceof TicksSpecification)
		{
			// ticks specifications are just elements of their parent
			// specification. By going up the parent tree, we'll find
			// the displayed specification.
			spec = spec.getParent();
		}

		InformationProcessor processor = InformationProcessor.getInfoProcessor(spec.getId(), map);
		// Invisible items are included so the lookup still succeeds for hits the detector keeps
		// when hitsInvisibles is set.
		processor.setProcessInvisibles(true);
		component.getVisualization().runProcessor(processor);

		ItemInfo[] items = processor.getItems();
		if (items.length == 0)
			return null;

		if (items.length == 1)
			return items[0];

		// more than one case, we will take the one that overlaps the most
		double bestRatio = -9999;
		ItemInfo bestEntry = null;
		for (int i = 0; i < items.length; i++)
		{
			Shape[] algoShapes = (Shape[]) items[i].get(ItemInfo.SHAPE_KEY);
			double ratio = calculateRoughIntersection(hitInfo.getShapes(),
												   algoShapes);
			if (ratio > bestRatio)
			{
				bestRatio = ratio;
				bestEntry = items[i];
			}
		}
		return bestEntry;
	}

	/**
	 * Counts intersecting pairs rather than areas, so each shape in A is tested against every
	 * shape in B. For example, 3 shapes against 4 shapes makes 12 tests.
	 */
	private int calculateRoughIntersection(Shape[] listA, Shape[] listB)
	{
		int crossMatches = 0;
		if ((listA == null) || (listB == null))
			return crossMatches;

		// for each shape listed in A, count the shapes in B that
		// intersect it. This is fairly time expensive, sadly.
		for (int i = 0; i < listA.length; i++)
		{
			for (int j = 0; j < listB.length; j++)
			{
				// we will "shrink" each shape by one unit and see if they still intersect
				if (listA[i].intersects(RectangleUtilities.expand(listB[j].getBounds(), -1)))
					crossMatches++;
			}
		}
		return crossMatches;
	}

	public AffineTransform makeTranslateInstance()
			throws VisualizationException
	{
		// the best we can do is figure out where the visualizaiton begins
		Dimension size = component.getJComponent().getSize();
		FontRenderContext defaultFRC = component.getFontRenderContext();
		int visHeight = component.getVisualization().getOutputHeight(defaultFRC);
		int visWidth = component.getVisualization().getOutputWidth(defaultFRC);
		// Centers the visualization in the component. For example, a 500-wide component showing a
		// 400-wide output gives an x offset of 50.
		return AffineTransform.getTranslateInstance(
				(size.getWidth() - visWidth) / 2.0,
				(size.getHeight() - visHeight) / 2.0);
	}

	public HitInfo[] getHits(Point point)
	{
		return getHits(toShape(point));
	}

	private Ellipse2D.Double toShape(Point2D point)
	{
		// a small circle around the point
		return new Ellipse2D.Double(point.getX() - 2, point.getY() - 2, 4, 4);
	}

	public HitInfo[] getPopupHits(Point point)
	{
		Ellipse2D.Double shape = toShape(point);
		LinkedList<HitInfo> hitsHit = new LinkedList<HitInfo>();
		if (getItems() == null)
			return new HitInfo[0];

		for (HitInfo hitInfo : getItems())
		{
			if (hitInfo.contains(shape))
			{
				// addFirst reverses list order, so hits later in the item list, and popup items
				// after ordinary items, come first in the result.
				hitsHit.addFirst(hitInfo);
			}
		}

		// a popup request also checks the popupItems collection
		for (HitInfo hitInfo : getPopupItems())
		{
			if (hitInfo.contains(shape))
			{
				hitsHit.addFirst(hitInfo);
			}
		}

		return hitsHit.toArray(new HitInfo[hitsHit.size()]);
	}

	public HitInfo[] getHits(Shape shape)
	{
		// The shape is remembered even when nothing is hit, and getHitElement also updates it.
		lastShape = shape;

		LinkedList<HitInfo> list = new LinkedList<HitInfo>();
		if (getItems() == null)
			return new HitInfo[0];

		for (HitInfo hitInfo : getItems())
		{
			if (hitInfo.contains(shape))
			{
				list.addFirst(hitInfo);
			}
		}

		return list.toArray(new HitInfo[list.size()]);
	}		

	public void setIncludeFacetingOnAxes(boolean includeFacetingOnAxes)
	{
		this.includeFacetingOnAxes = includeFacetingOnAxes;
	}

	public boolean isVisible(Specification spec)
	{
		// check if the desired spec is visible
		if (getItems() == null)
			return false;

		for (HitInfo hitInfo : getItems())
		{
			// Assumes every hit of a matching specification has a non-null shapes array.
			if (hitInfo.getSpecification() == spec && hitInfo.getShapes().length > 0)
				return true;
		}

		return false;
	}

	public HitInfo searchForClosestMatch(HitInfo compareMe)
	{
		if (compareMe == null)
			return null;

		// go through every hitInfo and find the closest, then return
		// a few sanity checks first
		if (getItems() == null)
			return null;

		HitInfo closest = null;
		// The first item is always taken regardless of this starting value; it only matters until
		// then.
		double bestScore = -10000;
		for (HitInfo hitInfo : getItems())
		{
			double score = hitInfo.getSimilarity(compareMe);
			if (closest == null)
			{
				closest = hitInfo;
				bestScore = score;
			}
			else if (score > bestScore)
			{
				closest = hitInfo;
				bestScore = score;
			}
			else if (score == bestScore)
			{
				// exact ties are broken by walking back through the specifications
				// to find the first difference in childhood. If that childhood is
				// the same, walk back up again

				if (betterMatch(hitInfo.getSpecification(), closest.getSpecification(), compareMe.getSpecification()))
					closest = hitInfo;
			}
		}

		return closest;
	}

	public String[] getFacets(HitInfo info)
			throws VisualizationException
	{
		// if a labeling was hit, use the element hit underneath it instead
		HitInfo countMe = getHitElement(info);

		Specification spec = countMe.getSpecification();
		assert ((spec instanceof MajorTicksSpecification) || (spec instanceof ElementSpecification));

		ItemInfo processInfo = getFullInfo(countMe);
		if (processInfo == null)
			return null;
		
		String[] facets;
		if (spec instanceof MajorTicksSpecification)
		{
			Object m = processInfo.get(ItemInfo.TICKS_KEY);
			if (m == null)
				return null;

			facets = new String[((String[]) m).length];
			for (int i = 0; i < facets.length; i++)
				facets[i] = ((String[]) m)[i];
		}
		else
		{
			Object m = processInfo.get(ItemInfo.FACET_KEY);
			if (m == null)
				return null;
			facets = new String[((String[]) m).length];
			for (int i = 0; i < facets.length; i++)
				facets[i] = ((String[]) m)[i];
		}

		// replace the facet values, from the last one backwards, with the parts of the element name
		Map params = (Map) processInfo.get(ItemInfo.PARAMETERS_KEY);
		if (params != null)
		{
			ElementTableName elementName = (ElementTableName) params.get("name");
			int maxFacetLevel = elementName.getLength();

			// not a cell if we do not have any facet level information
			if (maxFacetLevel > 0)
			{
				for (int i = facets.length - 1; i >= 0; i--)
				{
					// Assumes every facet entry is non-null.
					if (!facets[i].equals(elementName.getPart(maxFacetLevel - 1)))
						facets[i] = elementName.getPart(maxFacetLevel - 1);
					maxFacetLevel--;
				}
			}
		}

		return facets;
	}

	// labeling hits have no facet information associated with them,
	// so we look for a non-labeling hit at the same place
	private HitInfo getHitElement(HitInfo hitInfo)
	{
		if ((hitInfo.getSubType() == null) || !hitInfo.getSubType().toLowerCase().equals("labeling"))
		{
			return hitInfo;
		}
		else
		{
			// Only the first shape of the labeling hit is used to look for the element underneath
			// it.
			HitInfo[] alternates = getHits(hitInfo.getShapes()[0]);
			for (HitInfo scanMe : alternates)
			{
				// Returns the first non-labeling hit, which, given the reversed order of getHits,
				// is the last such item in the list.
				if ((scanMe.getSubType() == null) || !scanMe.getSubType().toLowerCase().equals("labeling"))
				{
					return scanMe;
				}
			}
		}
		// just send back the original hit in a failure case
		return hitInfo;
	}

	public String[] getText(HitInfo hitInfo)
			throws VisualizationException
	{
		Specification spec = hitInfo.getSpecification();

		if (spec instanceof ElementSpecification)
		{
			String subType = hitInfo.getSubType();
			if (subType == null)
				return getTextFromInterval(hitInfo);
			else if (subType.toLowerCase().equals("labeling"))
				return new String[]{hitInfo.getTextContent()};
		}

		if (spec instanceof MajorTicksSpecification)
			return new String[]{hitInfo.getTextContent()};

		return null;
	}

	private String[] getTextFromInterval(HitInfo hitInfo)
			throws VisualizationException
	{
		ItemInfo info = getFullInfo(hitInfo);
		if (info == null)
			return null;
		CharacterIterator styledText = (CharacterIterator) info.get(ItemInfo.CONTENT_KEY_STYLED);
		if (styledText == null)
			return null;

		StringBuilder builder = new StringBuilder();
		for (char c = styledText.first(); c != CharacterIterator.DONE; c = styledText.next())
			builder.append(c);
		return new String[]{builder.toString()};
	}

	public enum Direction
	{
		EAST, WEST, NORTH, SOUTH;
	};

	public HitInfo getNeighbor(HitInfo base, Direction direction)
	{
		// With no base hit, the move goes to the outermost cell in the requested direction.
		if (base == null) // click was not on an interval in visualization area
			return getSpecialNeighbor(direction);

		// if nothing closer is found, stay on the base
		HitInfo bestMatch = base;
		// Candidates farther than 10000 units from the base are never chosen, and if no candidate
		// qualifies the base itself is returned.
		double bestScore = 10000.0;

		// we will store the info so that we do not recompute it on each compare
		Rectangle baseRect = base.getShapes()[0].getBounds();

		for (HitInfo candidate : getCellInfos())
		{
			if (candidate == base)
				continue;

			Rectangle candidateRect = candidate.getShapes()[0].getBounds();

			// if neighbor is outside of base in the direction to be moved, don't consider it 
			if (neighborIsOutsideBaseDirection(candidateRect, baseRect, direction))
				continue;

			// if neighbor is inside of base at all, don't consider it
			if (neighborIsInsideOfBase(candidateRect, baseRect, direction))
				continue;

			// if the two are the same HitInfo, don't consider it
			if (isTheSame(candidate, base))
				continue;

			// if neighbor is in the wrong direction than the one being moved, don't consider it
			if (!isCorrectDirection(candidateRect, baseRect, direction))
				continue;

			// this calculates distance as "true" scalar distance
			double distance = getDistance(candidateRect, baseRect);
			if (distance < bestScore)
			{
				bestScore = distance;
				bestMatch = candidate;
			}
		}
		return bestMatch;
	}

	private Collection<HitInfo> getCellInfos()
	{
		Collection<HitInfo> collection = new HashSet<HitInfo>();
		for (HitInfo hitInfo : getItems())
		{
			if ((hitInfo.getSpecification() instanceof ElementSpecification) &&
					((hitInfo.getSubType() == null) || !hitInfo.getSubType().toLowerCase().equals("labeling")))
				collection.add(hitInfo);
		}
		return collection;
	}

	private boolean neighborIsInsideOfBase(Rectangle candidate, Rectangle base, Direction direction)
	{
		// Both horizontal and vertical checks use a 3-unit tolerance, the same tolerance that
		// isCorrectDirection uses for alignment.
		if (direction == Direction.EAST || direction == Direction.WEST)
			return (candidate.getMinX() > base.getMinX() && candidate.getMaxX() < base.getMaxX() && Math.abs(candidate.getMinY() - base.getMinY()) > 3);

		else if (direction == Direction.NORTH || direction == Direction.SOUTH)
			return (candidate.getMinY() > base.getMinY() && candidate.getMaxY() > base.getMaxY() && Math.abs(candidate.getMinX() - base.getMinX()) > 3);

		else
			return true;
	}

	private boolean isCorrectDirection(Rectangle candidateRect, Rectangle rect, Direction direction)
	{
		Point basePoint = rect.getLocation();
		Point neighborPoint = candidateRect.getLocation();

		if (direction.equals(Direction.EAST))
			return neighborPoint.getX() > basePoint.getX() && Math.abs(neighborPoint.getY() - basePoint.getY()) < 3.0;

		else if (direction.equals(Direction.WEST))
			return neighborPoint.getX() < basePoint.getX() && Math.abs(neighborPoint.getY() - basePoint.getY()) < 3.0;

		else if (direction.equals(Direction.NORTH))
			return neighborPoint.getY() < basePoint.getY() && Math.abs(neighborPoint.getX() - basePoint.getX()) < 3.0;

		else if (direction.equals(Direction.SOUTH))
			return neighborPoint.getY() > basePoint.getY() && Math.abs(neighborPoint.getX() - basePoint.getX()) < 3.0;

		return false;
	}

	private boolean isTheSame(HitInfo candidate, HitInfo base)
	{
		Rectangle candidateRect = candidate.getShapes()[0].getBounds();
		Rectangle baseRect = base.getShapes()[0].getBounds();
		Point candidatePoint = candidateRect.getLocation();
		Point basePoint = baseRect.getLocation();

		// Hits whose top-left corners lie within 10 units on both axes count as the same cell and
		// are skipped.
		if (Math.abs(candidatePoint.getX() - basePoint.getX()) < 10.0 && Math.abs(candidatePoint.getY() - basePoint.getY()) < 10.0)
			return true;

		return false;
	}

	private double getDistance(Rectangle candidateRect, Rectangle rect)
	{
		return Math.sqrt((candidateRect.getCenterX() - rect.getCenterX()) * (candidateRect.getCenterX() - rect.getCenterX()) +
						 (candidateRect.getCenterY() - rect.getCenterY()) * (candidateRect.getCenterY() - rect.getCenterY()));
	}

	private boolean neighborIsOutsideBaseDirection(Rectangle candidate, Rectangle base, Direction d)
	{
		if (d == Direction.EAST || d == Direction.WEST)
			return candidate.getCenterY() < base.getMinY() || candidate.getCenterY() > base.getMaxY();

		else if (d == Direction.NORTH || d == Direction.SOUTH)
			return candidate.getCenterX() < base.getMinX() || candidate.getCenterX() > base.getMaxX();
		else
			return true;
	}

	private HitInfo getSpecialNeighbor(Direction direction)
	{
		// the click was not on an interval, so we need to find the two extereme intervals
		HitInfo bestMatch = null;

		// TODO: These starting values are awfully ad-hoc. Surely, we can
		// come up with something else? Perhaps base these if the bounds of the
		// entire visualization?
		double best = 100000; // needs to be larger than any value we ever expect in this context
		double worst = -100; // needs to be "lower" than any probable value we ever expect

		for (HitInfo hitInfo : getCellInfos())
		{
			Shape[] neighborShap = hitInfo.getShapes();
			Rectangle neighborRect = neighborShap[0].getBounds();

			double score = getPosition(neighborRect, direction);
			if (score == Double.NaN)
				continue;

			// East and south look for the largest right or bottom edge; west and north look for
			// the smallest left or top edge. Edges beyond the starting values are never chosen.
			if (direction == Direction.EAST || direction == Direction.SOUTH)
			{
				if (score > worst)
				{
					worst = score;
					bestMatch = hitInfo;
				}
			}
			else if (score < best)
			{
				best = score;
				bestMatch = hitInfo;
			}
		}
		return bestMatch;
	}
	private double getPosition(Rectangle rect, Direction d)
	{
		if ((d == Direction.EAST))
			return rect.getMaxX();

		else if ((d == Direction.WEST))
			return rect.getMinX();

		else if ((d == Direction.SOUTH))
			return rect.getMaxY();

		else if ((d == Direction.NORTH))
			return rect.getMinY();

		else
			return Double.NaN;
	}

	/**
	 * Returns true when A matches C's position among its same-type siblings and B does not,
	 * recursing upward while all three match. It stops with false at the root, where the index is
	 * -1.
	 */
	private boolean betterMatch(Specification A, Specification B, Specification C)
	{
		int indexA = indexWithinParent(A);
		int indexB = indexWithinParent(B);
		int indexC = indexWithinParent(C);

		// if we can't trace the node, neither tie has precedence
		if (indexC == -1)
			return false;

		// if A differs from C in ancestry, A is not the better match
		if (indexA != indexC)
			return false;

		// indexA equalled indexC, so if indexB was different, we can break our tie
		// by choosing A over B
		if (indexB != indexC)
			return true;

		// A, B and C all have the same index, so walk up a level to continue testing
		return betterMatch(A.getParent(), B.getParent(), C.getParent());
	}

	private int indexWithinParent(Specification spec)
	{
		// index of the specification among the parent's descendants of the same type

		Specification parent = spec.getParent();
		if (parent == null)
			return -1;

		// The index counts same-class descendants of the parent, so specifications in different
		// branches under one parent are indexed together.
		Specification[] families = parent.findDescendantsOfType(spec.getClass());
		for (int i = 0; i < families.length; i++)
		{
			if (families[i] == spec)
				return i;
		}

		// not found among the parent's descendants
		return -1;
	}

	// helper class for sorting in a "left to right, then bottom to top" fashion
	private static final class HitPositionComparator
			implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			Shape s1 = ((HitInfo) o1).getShapes()[0];
			Shape s2 = ((HitInfo) o2).getShapes()[0];
			Rectangle2D bounds1 = s1.getBounds2D();
			Rectangle2D bounds2 = s2.getBounds2D();
			// Sorts by center x, then by center y in descending order. In screen coordinates,
			// where y grows downward, this places lower items first.
			int i = Double.compare(bounds1.getCenterX(), bounds2.getCenterX());
			if (i == 0)
				i = -Double.compare(bounds1.getCenterY(), bounds2.getCenterY());
			return i;
		}
	}
}
