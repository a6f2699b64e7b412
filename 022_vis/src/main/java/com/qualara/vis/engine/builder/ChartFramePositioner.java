/*
 * Computes bounds for a tree of ChartFrames from their location specifications and then writes
 * those bounds onto the frames. Each layout pass rebuilds a per-frame position map, seeds the
 * root, and pushes parent values down the tree with updateForParentInfo. It repeats this until no
 * more of the six location values per frame become known, relaxing strictSizesOnly once if
 * progress stalls. When the root's width and height are not both fixed, sizing first tries
 * children's preferred sizes directly, and otherwise runs a 2D minimizer that scores trial sizes
 * with fitBadness. getRubberBandMargins, offsetPositions and fitBadness read the map or frame
 * bounds, so they need a completed pass.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.engine.builder.minimizer.Minimizer2D;
import com.qualara.vis.engine.builder.minimizer.NotConvergingException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.guides.LegendGraphic;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.layout.LocationMethodType;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.SMath;

import java.awt.Dimension;
import java.awt.font.FontRenderContext;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Copyright("\r\n" + "\r\n" + "Licensed Materials - Property of Acme Holdings\r\n" + "\r\n" + "Acme Products: Visualization Designer\r\n" + "\r\n" + "\u00a9 Copyright Acme Holdings 2003, 2011\r\n" + "\r\n" + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + "Schedule Contract with Acme Holdings.\r\n" + "\r\n")
final class ChartFramePositioner {

	/**
	 * Top of the frame tree; every propagation pass and every search starts here.
	 */
	private final ChartFrame root;

	/**
	 * Passed through to frame types when they compute preferred sizes, and to the root's
	 * rubber-band bounds.
	 */
	private final Pool pool;

    /**
     * Insertion order matters: addPositionInfoForFrame puts children before their parent, so loops
     * over values() see leaves first and the root last. It is cleared and rebuilt at the start of
     * each sizing pass.
     */
    private final Map<ChartFrame, ChartFramePositionInfo> positionInfo = new LinkedHashMap<ChartFrame, ChartFramePositionInfo>();

	/**
	 * When true, getRangeForChildrensExtents gives NaN as soon as a child lacks an extent instead
	 * of falling back to preferred sizes; updateLocations sets it to false once when a pass
	 * stalls.
	 */
	private boolean strictSizesOnly;

    /**
     * Used by updateForParentInfo so that fixed specs are resolved before specs that depend on
     * other values.
     */
    private final SimplerSpecsAreFirstComparator comparator = new SimplerSpecsAreFirstComparator();

	/**
	 * Forwarded to every preferred-size calculation so that text measurement matches the target
	 * rendering.
	 */
	private final FontRenderContext frc;

    ChartFramePositioner(final ChartFrame root, final Pool pool, final FontRenderContext frc) {

		this.root = root;
		this.pool = pool;
        this.frc = frc;
	}

    /**
     * Returns left, top, right and bottom distances by which the root's rubber-band bounds extend
     * past its bounds. Example: bounds x 10..110 and rubber band x 0..120 give margins[0] = 10 and
     * margins[2] = 10. With a fixed width or height, margins[2] becomes -10, so the right and
     * bottom slots carry an offset instead.
     */
    double[] getRubberBandMargins() throws VisualizationException {

        ChartFramePositionInfo rootInfo = getInfo(root);

        boolean fixedSize = rootInfo.isValid(LocationPartType.WIDTH)
                            || rootInfo.isValid(LocationPartType.HEIGHT);

        boolean absolutelyPositioned = rootInfo.isValid(LocationPartType.LEFT)
                                    || rootInfo.isValid(LocationPartType.RIGHT)
                                    || rootInfo.isValid(LocationPartType.TOP)
                                    || rootInfo.isValid(LocationPartType.BOTTOM);

        // Any absolute edge on the root means no margin is added; a new double[4] is all zeros.
        if (absolutelyPositioned) {
            return new double[4];
        }
        else {
            Rectangle2D rootRubberBand = root.getRubberBandBounds(this, pool);
            Rectangle2D rootBounds = root.getBounds();

            if (rootRubberBand == null) {
                return new double[] {0, 0, 0, 0};
            }

            double[] margins = new double[4];
            // Positive values mean the rubber band sticks out beyond the root on that side.
            margins[0] = rootBounds.getMinX() - rootRubberBand.getMinX();
            margins[1] = rootBounds.getMinY() - rootRubberBand.getMinY();
            margins[2] = rootRubberBand.getMaxX() - rootBounds.getMaxX();
            margins[3] = rootRubberBand.getMaxY() - rootBounds.getMaxY();

            if (fixedSize) {               //supply offset instead
                margins[2] = -margins[0];
                margins[3] = -margins[1];
            }

            return margins;
        }
    }


	/**
	 * This method should set sizes to all frames. It should set positionwise as much as possible too. 
	 * If it needs to do assumptions on how far something is stacked, it should do what it thinks is "best looking"   
	 */
	void setBoundsForFixedSize(final Dimension2D size) throws VisualizationException {
		
		// Rebuilds the whole map, so no values from an earlier pass survive into this one.
		Log.fine("Set size to " + size);

		positionInfo.clear ();
		addPositionInfoForFrame (root);
		final ChartFramePositionInfo info = getInfo(root);
		
		// The given size pins the root at left 0 only when its width is unspecified or sized to
		// content. A fixed width spec is instead resolved by updateForParentInfo against the
		// parent info built from the size.
		final LocationSpecification widthSpec = root.getLocation (LocationPartType.WIDTH);
		if (widthSpec==null || widthSpec.getMethod ()==LocationMethodType.SIZE_TO_CONTENT) {
			info.set (LocationPartType.LEFT, 0.0);
			info.set (LocationPartType.WIDTH, size.getWidth ());
		}
		
		final LocationSpecification heightSpec = root.getLocation (LocationPartType.HEIGHT);
		if (heightSpec==null || heightSpec.getMethod ()==LocationMethodType.SIZE_TO_CONTENT) {
			info.set (LocationPartType.TOP, 0.0);
			info.set (LocationPartType.HEIGHT, size.getHeight ());
		}

		// Starts strict; updateLocations may relax this if values stop appearing.
		strictSizesOnly = true;
		// The root has no real parent, so a position info built from the requested size stands in
		// as its parent.
		updateForParentInfo (info, new ChartFramePositionInfo(size));
		updateLocations();
		// One more top-down pass after the loop, so values set in the last relaxation step reach
		// the children before the frames get their bounds.
		updateKnownValues(root);
		transferSizesToFrames();
	}
	
	/**
	 * Repeats top-down propagation until every frame has all six values or a pass adds nothing. On
	 * the first stall it relaxes strictSizesOnly and gives the root default left/top 0 and its
	 * preferred size without margin; on a second stall it logs and stops. Example: three frames
	 * must reach 18 known values.
	 */
	private void updateLocations() throws VisualizationException {

        int prevLocations = countSetLocations();
        while (prevLocations < positionInfo.size() * 6) {				//Each frame has six possible positions	to set

			updateKnownValues(root);
			int curLocations = countSetLocations();

			Log.fine("After update we know " +
					 curLocations +
					 " of " +
					 positionInfo.size() * 6 +
					 " values");
			
			if (curLocations == prevLocations) {
				if (strictSizesOnly) {
					Log.finer("Failed to set bounds. Setting strictSizesOnly to false");
					strictSizesOnly = false;

					// Only missing root values are filled in; values already derived from the
					// requested size are kept.
					final ChartFramePositionInfo rootPositionInfo = getInfo(root);

					if (rootPositionInfo.get(LocationPartType.LEFT) == null) {
						rootPositionInfo.set(LocationPartType.LEFT, 0.0);
					}
					if (rootPositionInfo.get(LocationPartType.TOP) == null) {
						rootPositionInfo.set(LocationPartType.TOP, 0.0);
					}
					if (rootPositionInfo.get(LocationPartType.WIDTH) == null ||
						rootPositionInfo.get(LocationPartType.HEIGHT) == null) {

						final Dimension2D preferredSize = getPreferredSize(rootPositionInfo.getFrame(),
																	 false);

						if (rootPositionInfo.get(LocationPartType.WIDTH) == null) {
							rootPositionInfo.set(LocationPartType.WIDTH, preferredSize.getWidth());
						}
						if (rootPositionInfo.get(LocationPartType.HEIGHT) == null) {
							rootPositionInfo.set(LocationPartType.HEIGHT, preferredSize.getHeight());
						}
					}
				}
				else {
					Log.severe("Failed to set bounds even with lax child sizes");
					break;
				}
			}
			// Root values set during relaxation are counted by the next pass, so that pass
			// normally shows progress and the loop continues.
			prevLocations = curLocations;
		}
	}
	
	/**
	 * This method should test with a layout with the new boundaries. 
	 */
	double fitBadness(final double width, final double height) throws VisualizationException {

		// The trial rectangle sits at the origin. Root overflow is weighted ten times the general
		// badness. Example: for a 500x300 trial and root bounds 0,0,520,300, the overflow is 20,
		// adding 200.
		final Rectangle2D virtualBounds = new Rectangle2D.Double (0,0,width,height);
		final Rectangle2D rootBounds = root.getBounds();
		double rootSizeDiff = getOverflowDifference(virtualBounds, rootBounds);
		Log.finest (width + "x" + height + " Root size difference = " + rootSizeDiff);
		
		final double boundsDiff = getBadness(root);
		Log.finest (width + "x" + height + " General badness = " + boundsDiff);
		
		return rootSizeDiff * 10 +  boundsDiff;
	}

	/**
	 * Shifts every stored position by the same amount and pushes the result to the frames again;
	 * only frames present in the map from the last pass move.
	 */
	void offsetPositions(final double dx, final double dy) throws VisualizationException {
		for (ChartFramePositionInfo info : positionInfo.values()) {
			info.offset(dx, dy);
		}
		transferSizesToFrames();
	}

	/**
	 * Both root width and height must resolve to fixed pixel values, measured with no known parent
	 * size, for the direct fixed-size path.
	 */
	void setBoundsToPreferredSize() throws VisualizationException {
		
		LocationSpecification widthSpec = root.getLocation (LocationPartType.WIDTH);
		LocationSpecification heightSpec = root.getLocation (LocationPartType.HEIGHT);

		float width = Float.NaN;
		float height = Float.NaN;
		
		if (widthSpec!=null && widthSpec.getFixedValue ()!=null) {
			width = widthSpec.getFixedValue ().getValueInPixels (Float.NaN);
		}
		
		if (heightSpec!=null && heightSpec.getFixedValue ()!=null) {
			height = heightSpec.getFixedValue ().getValueInPixels (Float.NaN);
		}
		
		// Float addition turns a NaN in either value into NaN. Example: width 400 with no height
		// gives NaN, so a fixed size is used only when both are known.
		float sum = width + height;
		
		if (Float.isNaN (sum)) {
			
			// The cheaper direct route is tried first; the minimizer runs only if the root still
			// lacks a width or height afterwards.
			if (!setSizeDirectlyToPreferred()) {
				
				setSizeByMinimizingBadness();
			}
			
		} else { 
			
			setBoundsForFixedSize (new DoubleDimension2D(width, height));
		}
	}


    @Override
	public String toString () {
		
		// Shows the frame count and the number of known values. Example: 3 frames fully solved
		// print as {3:18}.
		return "ChartFramePositioner{" + positionInfo.size () + ":" + countSetLocations () + "}";
	}
	
	/**
	 * Invisible frames are 0x0. Containers take their size from their children's extents, and
	 * other frames ask their type, bounded by the nearest known width and height up the tree. A
	 * fixed width or height spec resolved against the parent's extent overrides the result, and a
	 * max caps it. addMargin grows the result by the decoration margin.
	 */
	Dimension2D getPreferredSize(final ChartFrame frame, boolean addMargin) throws VisualizationException {

		// The frame must already have an entry in positionInfo, because getMaxValueFromHierarchy
		// reads it first.
		final double constraintWidth = getMaxValueFromHierarchy(frame, LocationPartType.WIDTH);
		final double constraintHeight = getMaxValueFromHierarchy(frame, LocationPartType.HEIGHT);
		
		if (!frame.getStyle().isVisible()) {
			return new Dimension(0, 0);
		}
		
		Dimension2D size;
		if (frame.getType() == ChartFrameType.CONTAINS_SUBFRAMES) {
			
			size = getChildSize(frame);
			
		} else {

            size = frame.getType().getPreferredSize(frame,
                                                    pool,
                                                    constraintWidth,
													constraintHeight,
                                                    frc);
		}
		
		//See if sizes can be found from frame's locations
		
		LocationSpecification widthLocation = frame.getLocation (LocationPartType.WIDTH);
		LocationSpecification heightLocation = frame.getLocation (LocationPartType.HEIGHT);
		
		if (widthLocation!=null) {
			
			float parentWidth = getParentSize (frame, LocationPartType.WIDTH);
			
			if (widthLocation.getFixedValue ()!=null) {
				
				float width = widthLocation.getFixedValue ().getValueInPixels (parentWidth);
				
				// A NaN fixed value keeps the computed width rather than overwriting it.
				if (!Float.isNaN (width)) {
				
					size = new DoubleDimension2D(width, size.getHeight ());
				}
			}
			
			if (widthLocation.getMax ()!=null) {
				
				float maxWidth = widthLocation.getMax ().getValueInPixels (parentWidth);
				
				// A comparison with a NaN max is false, so an unresolvable max leaves the size
				// unchanged.
				if (size.getWidth ()>maxWidth) {					
					
					size = new DoubleDimension2D(maxWidth, size.getHeight ());
				}
			}
		}
		
		if (heightLocation!=null) {
			
			float parentHeight = getParentSize (frame, LocationPartType.HEIGHT);
			
			if (heightLocation.getFixedValue ()!=null) {
				
				float height = heightLocation.getFixedValue ().getValueInPixels (parentHeight);
				
				if (!Float.isNaN (height)) {
				
					size = new DoubleDimension2D(size.getWidth (), height);
				}
			}
			
			if (heightLocation.getMax ()!=null) {
				
				float maxHeight = heightLocation.getMax ().getValueInPixels (parentHeight);
				
				if (size.getHeight ()>maxHeight) {					
					
					size = new DoubleDimension2D(size.getWidth (), maxHeight);
				}
			}
		}
		
		Log.fine("Preferred size for " + frame + " = " + size);
		// The margin is added after the fixed and max rules, so those rules limit the inner size,
		// not the margined one.
		if (addMargin) {
			Rectangle2D sizeRct = new Rectangle2D.Double(0, 0, size.getWidth(), size.getHeight());
			Rectangle2D sizeExpanded = frame.getDecoration().expandToMargin(sizeRct);
			size = new DoubleDimension2D(sizeExpanded.getWidth(), sizeExpanded.getHeight());
		}
		
		return size;
	}
	
	/**
	 * Post-order insertion: each child subtree is entered before its parent, which fixes the
	 * iteration order of the map.
	 */
	private void addPositionInfoForFrame (ChartFrame frame) throws VisualizationException {
		
		Collection<ChartFrame> children = frame.getChildren ();
		for (ChartFrame childFrame : children) {

			addPositionInfoForFrame(childFrame);
		}
		positionInfo.put(frame, new ChartFramePositionInfo(frame));
	}
	
	/**
	 * Counts ATTACH specs that have a target on the start and end parts over all children. The
	 * children count as stacked when that count equals one fewer than the number of children.
	 * Example: B attaches its left to A and C attaches its left to B, so 2 attachments for 3
	 * children means stacked. Fewer than two children always count as stacked.
	 */
	private boolean childrenStackedInThisDirection (Collection<ChartFrame> children, LocationPartType startPart, LocationPartType endPart) {
		
		if (children.size () < 2) {
			
			return true;
		}

		int attachments = 0;			//Number of children that are attached in this orientation

		for (ChartFrame cf : children) {

			LocationSpecification spec1 = cf.getLocation (startPart);
			if (spec1 != null && spec1.getAttachedTo () != null && spec1.getMethod () == LocationMethodType.ATTACH) {
				attachments++;
			}
			LocationSpecification spec2 = cf.getLocation (endPart);
			if (spec2 != null && spec2.getAttachedTo () != null && spec2.getMethod () == LocationMethodType.ATTACH) {
				attachments++;
			}
		}
		
		return attachments == children.size() - 1;
	}
	
	/**
	 * Return a simple test value that should be maximal when ChartFrames (globally!) are set location-wise.
	 * It should be 6 times number of chart frames before the ChartFrames are AT LEAST located, but should be
	 * bumped off the max when ChartFrames have been REALLY located.  
	 * @return How well positions of all ChartFrames are known
	 */
	private int countSetLocations() {
		// Sums each frame's own count, which updateLocations compares from pass to pass to detect
		// progress.
		int sum = 0;
		
		for (ChartFramePositionInfo positionInfo1 : positionInfo.values ()) {
			sum += positionInfo1.countSetLocations ();
		}
		return sum;
	}

	/**
	 * Depth-first search in child order; returns the first CONTAINS_GRAPH frame, or null if there
	 * is none.
	 */
	private ChartFrame findGraph(final ChartFrame frame) {

        if (frame.getType() == ChartFrameType.CONTAINS_GRAPH) {
			return frame;
		}
		final Collection<ChartFrame> children = frame.getChildren ();
		for (ChartFrame child : children) {

			final ChartFrame maybeResult = findGraph(child);
			if (maybeResult != null) {
				return maybeResult;
			}
		}
		return null;
	}
	
	/**
	 * How well frame boundaries <i>attached to this frame</i> match this frame and how well <i>this frame's</i> children match it
	 * @return <code>0</code> should represent good fit. 
	 */
	private double getBadness(final ChartFrame frame) throws VisualizationException {
		
		final ChartFramePositionInfo info = getInfo(frame);
		
		final Rectangle2D currentBounds = frame.getBounds();
        Dimension2D preferredSize = getPreferredSize(frame, false);
		double preferredDimensionWidth = preferredSize.getWidth();
		double preferredDimensionHeight = preferredSize.getHeight();
		// A NaN preferred dimension falls back to the current size, so that dimension contributes
		// nothing to distance badness.
		if (Double.isNaN (preferredDimensionWidth)) {			

			preferredDimensionWidth = currentBounds.getWidth ();
		}
		if (Double.isNaN (preferredDimensionHeight)) {
			
			preferredDimensionHeight = currentBounds.getHeight ();
		}
		
		//The width and height usually[*] define an interplay where the one dimension (like, width) makes other (like, height) 
		//grow simultaneously. Special case is when there is just one-dimension e.g. a slider that grows only one way.  
		final double constraintBadness = info.getConstraintBadness();
		// Euclidean distance between the preferred and current size, scaled down by 100. Example:
		// preferred 300x200 and current 240x120 give hypot(60, 80) = 100, so 1.0.
		final double distanceBadness = SMath.hypot (preferredDimensionWidth - currentBounds.getWidth (),preferredDimensionHeight - currentBounds.getHeight ()) / 100.;

		Log.finest(frame + " constraint badness = " + constraintBadness);
		Log.finest(frame + " distance badness = " + distanceBadness);

		// The frame type's weight scales both terms, so some frame types count more than others in
		// the total.
		final double thisThingsBadness = frame.getType().getWeight() * (distanceBadness + constraintBadness);
		final double childrensBadness = getChildBadness (frame,
															   currentBounds);
		
		Log.finest(frame.getType () + " This / Children = " + thisThingsBadness + " / " + childrensBadness);
		
		return childrensBadness + thisThingsBadness;
	}
	
	private double getChildBadness (ChartFrame frame, 
									Rectangle2D currentBounds) throws VisualizationException {
		
		// Children are measured against the parent's area inside its border, using their own
		// bounds grown out to their margin.
		final Rectangle2D innerRect = frame.getDecoration().shrinkByBorder(currentBounds);
		double badness = 0;
		for (ChartFrame childFrame : frame.getChildren()) {
			badness += getBadness(childFrame);
			// Any part of a child's margin box outside the parent's inner area costs 20 per pixel,
			// on top of that child's own recursive badness.
			badness += getOverflowDifference (innerRect,
												childFrame.getDecoration().expandFromBorderToMargin(childFrame.getBounds()))
					   * 20;		//Little bit of heavy punishment
		}
		return badness;
	}
	
	/**
	 * Either dimension can be NaN in strict mode when some child has no known extent on that axis.
	 */
	private Dimension2D getChildSize(final ChartFrame frame) throws VisualizationException {
		
		double width = getRangeForChildrensExtents (frame,
													LocationPartType.LEFT,
													LocationPartType.RIGHT,
													LocationPartType.WIDTH);
		double height = getRangeForChildrensExtents (frame,
													LocationPartType.TOP,
													LocationPartType.BOTTOM,
													LocationPartType.HEIGHT);
		final Dimension2D childSize =
				new DoubleDimension2D(width, height);
		Log.finer(frame + "->" + childSize);
		
		return childSize;
	}
	
	/**
	 * Resolves the fixed length, then applies the min and then the max, so the max wins when they
	 * conflict. Non-extent parts are offset by startPoint. Example: fixed 10 with startPoint 50
	 * gives 60 for LEFT and 10 for WIDTH. Returns NaN when there is no spec or no fixed value.
	 */
	private double getFixedValue(final LocationSpecification spec,
								 final float parentSize,
								 final double startPoint) {

		if (spec == null || spec.getFixedValue() == null) {
			return Double.NaN;
		}
		else {
			final LocationPartType part = spec.getPart();
			double ret = getLengthValue(spec.getFixedValue(),
										parentSize,
										startPoint,
										part.isExtent());
			if (spec.getMin() != null) {
				ret = Math.max(ret,
							   getLengthValue(spec.getMin(),
											  parentSize,
											  startPoint,
											  part.isExtent()));
			}
			if (spec.getMax() != null) {
                ret = Math.min(ret,
							   getLengthValue(spec.getMax(),
											  parentSize,
											  startPoint,
											  part.isExtent()));
			}
			return ret;
		}
	}
	
	private ChartFramePositionInfo getInfo(final ChartFrame frame) {
		// Returns null for a frame that has no entry, including a null parent of the root.
		return positionInfo.get(frame);
	}
	
	/**
	 * Linear scan that matches specifications by identity; returns null when no frame in the map
	 * uses this specification.
	 */
	private ChartFramePositionInfo getInfo (FrameSpecification frameSpecification) {
		for (ChartFramePositionInfo positionInfo1 : positionInfo.values ()) {
			if (positionInfo1.getFrame ().getSpecification ()==frameSpecification) {
				return positionInfo1;
			}
		}
		return null;
	}
	
	/**
	 * Starting point for the minimizer: 400x300 with no graph frame, otherwise the graph's
	 * preferred size under 10000-pixel constraints, raised to at least 60x40.
	 */
	private double[] getInitialSizeGuess () throws VisualizationException {

        ChartFrame graph = findGraph(root);
		if (graph == null) {
			
			return new double[]{400, 300};
			
		} else {
			
			Dimension2D size = graph.getType().getPreferredSize(graph,
																pool,
																10000,
																10000,
                                                                frc);
			return new double[]{Math.max(size.getWidth(), 60),
								Math.max (size.getHeight(), 40)};
		}
	}
	
	private double getLengthValue(final Length value,
								  final float parentSize,
								  final double start,
								  final boolean isExtent) {
		// The value is computed in float precision before it is widened to double.
		float sizeInPixels = value.getValueInPixels(parentSize);
        if (!isExtent) {
			sizeInPixels += start;
		}
		return sizeInPixels;
	}
	
	/**
	 * @return a size that is bounded from above by ChartFrame's parent bound sizes. {@link Double#NaN} if unknown  
	 */
	private double getMaxValueFromHierarchy(final ChartFrame frame, final LocationPartType part) throws VisualizationException {
	
        // Walks up the tree and returns the first stored value for this part. Example: a child
        // with no width under a parent of width 400 gets 400.
        final Double value = getInfo(frame).get(part);
		if (value != null) {
			return value;
		}
		
		ChartFrame parent = frame.getParent ();
		if (parent!=null) {
			
			return getMaxValueFromHierarchy (parent, part);
		}
		
		return Double.NaN;
	}
	
	/**
	 * @return The difference between two rectangles. Total sum of how much <code>limit</code> overflows <code>pos</code>; 
	 * in pixels. Zero if <code>limit</code> is inside <code>pos</code>.
	 */
	private double getOverflowDifference(final Rectangle2D pos, final Rectangle2D limit) {
		
		double badness = 0;
		if (pos.getMaxX () < limit.getMaxX ()) {
			badness += limit.getMaxX () - pos.getMaxX ();
		}
		if (limit.getMinX () < pos.getMinX ()) {
			badness += pos.getMinX () - limit.getMinX ();
		}
		if (pos.getMaxY () < limit.getMaxY ()) {
			badness += limit.getMaxY () - pos.getMaxY ();
		}
		if (limit.getMinY () < pos.getMinY ()) {
			badness += pos.getMinY () - limit.getMinY ();
		}
		return badness;
	}
	
	private float getParentSize (final ChartFrame frame, LocationPartType partType) {

		float parentSize = Float.NaN;
		// The root's parent is null, which finds no entry, so the result stays NaN.
		ChartFramePositionInfo info = getInfo(frame.getParent ());
		if (info!=null) {

            Double value = info.get(partType);
            if (value != null) {
				parentSize = value.floatValue ();
			}
		}
		return parentSize;
	}
	
	/**
	 * Estimates the extent a container needs along one axis from its children's margined values.
	 * Stacked children add their extents to the smallest start, while other children give the
	 * farthest edge reached. In strict mode any child with no extent makes the result NaN.
	 */
	private double getRangeForChildrensExtents (final ChartFrame frame, 
												final LocationPartType startPart, 
												final LocationPartType endPart,
											final LocationPartType extentPart) throws VisualizationException {

		Range range = Range.EMPTY;
		
		double sizeLocation = 0;		//Total length of "fixed" regions. Used for locating BOTTOM / RIGHT alignments 
		final Collection<ChartFrame> children = frame.getChildren ();
		
		boolean stackedInThisDirection = childrenStackedInThisDirection (children, startPart, endPart);
		
		for (ChartFrame childFrame : children) {

			ChartFramePositionInfo childInfo = getInfo(childFrame);
			final Double start = childInfo.getExteriorMargined(startPart);
			final Double end = childInfo.getExteriorMargined(endPart);
			final Double extent = childInfo.getExteriorMargined(extentPart);

			// Every child's extent is summed; this total is used only when the children are
			// stacked.
			if (extent != null) {		//We either have top-bottom or bottom-extent
				sizeLocation = sizeLocation + extent;
			}
			
			if (strictSizesOnly) {
				if (extent == null) {
					return Double.NaN;
				}
				else if (start != null && end != null) {
                    range = range.union(start)
								 .union(end);
				}
				else if (!stackedInThisDirection) {
					range = range.union(new Range(0, extent));
				}
			}
			else {

				// In lax mode, a missing start counts as 0, and a missing end falls back to the
				// extent and then to the preferred size including margin.
				if (start == null) {
	                range = range.union(0);
	            }
				else {
	                range = range.union(start);
	            }

	            if (end != null) {
	                range = range.union(end);
	            }
	            else if (extent != null) {
					range = range.union(extent);
				}
				else {
	                final Dimension2D preferredSize = getPreferredSize(childFrame,
	                                                                   true);

	                if (extentPart.isHorizontal()) {
						range = range.union(preferredSize.getWidth ());
					}
					else {
	                    range = range.union(preferredSize.getHeight());
	                }
				}
			}
			
            //For non-horizontally / vertically stacked ChartFrames they ideally take the same space on bottom as near top
			LocationSpecification ls = childFrame.getLocation (startPart);
			// For a child placed at a percentage start, this adds a point before its start based
			// on its length. Example: start 30, end 50 and 25% give 30 - 20 * 0.25 / 0.75, about
			// 23.3.
			if (start!=null & end!=null & ls!=null && ls.getFixedValue ()!=null && ls.getFixedValue ().isPercentage ()) {
				double percentage = ls.getFixedValue ().getValueAsFraction(1);
				double length = end-start;
				double newEstimateRange = start - length * percentage / (1.0 - percentage);
                range = range.union(newEstimateRange);
            }
		}	
		// Example for stacked children: extents 40 and 60 with the smallest start at 10 give 110;
		// with no usable start, just 100.
		if (stackedInThisDirection) {

            if (!range.isEmpty() && Range.isSpecified (range.getMin())) {

				return range.getMin() + sizeLocation;
			}
			else {
				return sizeLocation;
			}
		} 
		else {
			
			return range.getMax();
		}
	}
	
	/**
	 * Chooses how to resolve one spec by its method. FIXED or no method uses the fixed length, and
	 * SAME copies the same part of the attached frame. SIZE_TO_CONTENT uses the preferred size
	 * with margin, and ATTACH uses the opposite part of the attached frame. Any other case gives
	 * NaN. Every result except FIXED is clamped by min and max.
	 */
	private double getValue(final ChartFramePositionInfo childInfo,
							final LocationSpecification spec,
							final float parentSize,
							final double start) throws VisualizationException {

		if (spec.getMethod() == LocationMethodType.FIXED ||
            spec.getMethod() == null) {

			return getFixedValue(spec, parentSize, start);
		}

		else if (spec.getMethod() == LocationMethodType.SAME &&
				spec.getAttachedTo () != null) {

			// The attached specification must belong to a frame in the map; a missing value on
			// that frame yields NaN through getSize.
			return getSize (spec,
										  getInfo(spec.getAttachedTo()).getExteriorMargined (spec.getPart ()),
										  parentSize);
		}

		else if (spec.getMethod() == LocationMethodType.SIZE_TO_CONTENT) {

			final Dimension2D preferredSize = getPreferredSize (childInfo.getFrame (), true);

			if (spec.getPart() == LocationPartType.WIDTH) {

				return getSize (spec, preferredSize.getWidth(), parentSize);

			}
			else if (spec.getPart() == LocationPartType.HEIGHT) {

				return getSize (spec, preferredSize.getHeight(), parentSize);
			}
			else {

				//This should never happen
				return Double.NaN;
			}

		}

		else if (spec.getMethod() == LocationMethodType.ATTACH &&
				spec.getAttachedTo () != null) {

			// Example: a LEFT attached to another frame takes that frame's RIGHT, so the two
			// frames sit edge to edge.
			LocationPartType opposingPart = LocationPartType.opposite(spec.getPart());

			return getSize (spec,
										  getInfo(spec.getAttachedTo()).getExteriorMargined (opposingPart),
										  parentSize);

		}

		else {

            //Cannot determine left / right / whatever
			return Double.NaN;
		}

	}
	
	/**
	 * Clamps a known size to the spec's min and then its max, both resolved against parentSize;
	 * null or NaN input gives NaN.
	 */
	static double getSize (final LocationSpecification spec, 
									final Double size, 
									final float parentSize) {
		
		if (size==null || size.isNaN ()) {
			
			return Double.NaN;
		}
		
		double newSize = size; 
		if (spec.getMin ()!=null) {
			
			newSize = Math.max (newSize, spec.getMin ().getValueInPixels (parentSize));
		}
		if (spec.getMax ()!=null) {
			
			newSize = Math.min (newSize, spec.getMax ().getValueInPixels (parentSize));
		}
		return newSize;
	}
	

	/**
	 * Fills gaps on one axis; the parameters are named for the horizontal axis but the same method
	 * also handles TOP, BOTTOM and HEIGHT. If both ends are known it does nothing. With nothing
	 * known, the frame stretches across the parent's padded inner area, inset by its own margin.
	 * With only the extent known, it is pinned to a side that another frame attaches to, or
	 * otherwise centred. With one end and no extent, the missing end comes from the parent.
	 */
	private void handleDefaultLocationLogic (final ChartFramePositionInfo childInfo,
											 final LocationPartType left, 
											 final LocationPartType right,
											 final LocationPartType width,
											 final ChartFramePositionInfo parentInfo) {
		if (childInfo.get(left) != null &&
            childInfo.get(right) != null) {

			return;
		}
		
		final boolean noLeft = !childInfo.isValid(left);
		final boolean noRight = !childInfo.isValid(right);
		// An extent counts as present if it is stored, even when isValid reports false.
		final boolean noWidth = !childInfo.isValid(width) && childInfo.get(width) == null;
        if (noLeft && noRight && noWidth) {

			childInfo.unset(left);
			childInfo.unset(right);
			childInfo.unset(width);
			
			final Double parentStart = parentInfo.getInnerPadded(left);
			final Double parentEnd = parentInfo.getInnerPadded(right);
			
			childInfo.set(left, childInfo.insetForMargin(parentStart, left));
			childInfo.set(right, childInfo.insetForMargin(parentEnd, right));
		}
		
		else if (noLeft && noRight) {

			Double extent = parentInfo.getInnerPadded(width);
			Double leftPos = parentInfo.getInnerPadded (left);
			Double rightPos = parentInfo.getInnerPadded(right);

			// If some frame in the tree attaches its start to this frame, this frame is pinned to
			// the parent's start so the chain grows from there.
			if (leftPos != null && otherAttachesTo(childInfo.getFrame(), left, root)) {

				childInfo.unset(left);
				childInfo.unset(right);
				childInfo.set (left, leftPos);
				return;
			}
			else if (rightPos != null && otherAttachesTo(childInfo.getFrame(), right, root)) {

				childInfo.unset(left);
				childInfo.unset(right);
				childInfo.set (right, rightPos);
				return;
			}
			
			final Double myWidth = childInfo.get(width);
			
			childInfo.unset(left);
			childInfo.unset(right);
			
			if (extent != null &&
                leftPos != null &&
                myWidth != null) {

				// Centres the frame. Example: parent start 0, parent extent 400 and own width 100
				// give start 150.
				childInfo.set(left, leftPos + extent / 2 - myWidth / 2);
			}
		}
		else if (noLeft && noWidth) {
			
			childInfo.unset(left);
			childInfo.unset(width);
			
			childInfo.set(left, childInfo.insetForMargin(parentInfo.getInnerPadded(left), left));
		}
		else if (noRight && noWidth) {

			childInfo.unset(right);
			childInfo.unset(width);
			
			childInfo.set(right, childInfo.insetForMargin(parentInfo.getInnerPadded(right), right));
		}
	}


    /**
     * Depth-first search from elemIn for any frame whose spec for this part ATTACHes to elem's
     * specification.
     */
    private boolean otherAttachesTo(final ChartFrame elem,
                                    final LocationPartType part,
                                    final ChartFrame elemIn) {

        final LocationSpecification rightSpec = elemIn.getLocation(part);

		if(rightSpec != null &&
			rightSpec.getMethod() == LocationMethodType.ATTACH &&
			rightSpec.getAttachedTo() == elem.getSpecification()) {
			return true;
		}

		for(final ChartFrame child : elemIn.getChildren ()) {
            if (otherAttachesTo(elem, part, child)) {
				return true;
			}
		}

		return false;
	}
	
    private void setSizeByMinimizingBadness() throws VisualizationException {

        // The guess is replaced per dimension by any fixed root size, resolved with no parent size
        // and a start of 0.
        double[] result = getInitialSizeGuess();

        final LocationSpecification widthSpec = root.getLocation(LocationPartType.WIDTH);
        final LocationSpecification heightSpec = root.getLocation(LocationPartType.HEIGHT);
        final double preferredWidth = getFixedValue(widthSpec, Float.NaN, 0);
        final double preferredHeight = getFixedValue(heightSpec, Float.NaN, 0);
		
		if (!Double.isNaN (preferredWidth)) {
			
			result[0] = preferredWidth;
		}
		
		if (!Double.isNaN (preferredHeight)) {
			
			result[1] = preferredHeight;
		}
		
		// The search runs when either dimension is still unfixed; when both are fixed, the guess
		// is used as it is.
		if (Double.isNaN (preferredHeight+preferredWidth)) {
		
			try {

                // Step sizes are an eighth of the start size, capped at 10. Example: 400x300 gives
                // 10x10, and 60x40 gives 7.5x5.
                double stepX = Math.min(result[0] / 8, 10);
                double stepY = Math.min(result[1] / 8, 10);

                Log.fine("Starting with steps" + stepX + "x" + stepY);
                final Minimizer2D min = new Minimizer2D();
                // The evaluator receives this positioner and is the function the minimizer scores
                // for each trial size.
                final ChartFrameSizeEvaluator evaluator = new ChartFrameSizeEvaluator(this);

                result = min.minimize(evaluator, result, new double[]{stepX, stepY}, 1);

                Log.fine("Result =" + result[0] + "x" + result[1]);
            }
			catch (NotConvergingException e1) {
				Log.warning("Could not determine good frame size, using 500x300");
				result = new double [] {400, 300};
			}
		}
		
		// Adding .75 before truncating rounds up fractions of .25 or more. Example: 399.3 becomes
		// 400, while 399.2 stays 399.
		final Dimension size = new Dimension((int) (result[0] + .75), (int) (result[1] + .75));
		setBoundsForFixedSize(size);
	}
	
	/**
	 * @return true if successful.
	 */
	private boolean setSizeDirectlyToPreferred() throws VisualizationException {

        positionInfo.clear();
        addPositionInfoForFrame(root);
        strictSizesOnly = true;
        updateForParentInfo(getInfo(root), new ChartFramePositionInfo(new DoubleDimension2D(Double.NaN, Double.NaN)));
        updateKnownValues(root);

        // Children come before parents in the map, so a container's preferred size here already
        // sees the sizes just stored for its children.
        for (ChartFramePositionInfo childInfo : positionInfo.values ()) {
            boolean widthSet = childInfo.get (LocationPartType.WIDTH) != null;
            boolean heightSet = childInfo.get (LocationPartType.HEIGHT) != null;
            if (widthSet && heightSet) {
                continue;
            }
            
            Dimension2D preferredSize = getPreferredSize (childInfo.getFrame (), true);

            if (!widthSet) {
                childInfo.set (LocationPartType.WIDTH, preferredSize.getWidth ());
            }
            if (!heightSet) {
                childInfo.set (LocationPartType.HEIGHT, preferredSize.getHeight ());
            }
        }

        final ChartFramePositionInfo rootInfo = getInfo(root);
        Double width = rootInfo.get (LocationPartType.WIDTH);
        Double height = rootInfo.get (LocationPartType.HEIGHT);

        if (width != null && height != null) {

            // The found size starts a full fixed-size pass, which rebuilds the map from scratch.
            setBoundsForFixedSize (new DoubleDimension2D(width, height));
            return true;
        }
        return false;
    }

    /**
     * Copies each stored rectangle onto its frame. Frames whose graphic holds a legend are done
     * last, so their parent's bounds are already final when they are checked.
     */
    private void transferSizesToFrames() throws VisualizationException {

        List<ChartFramePositionInfo> synchronizeLater = new ArrayList<ChartFramePositionInfo>();

        //Most frames can be set directly, but frames with legends need their bounds synchronized only after everything else has been set.

        Collection<ChartFramePositionInfo> positions = positionInfo.values();
        for (ChartFramePositionInfo info : positions) {
            
            Graphic graphic = info.getFrame().getGraphic();
            if (graphic != null && !graphic.getChildrenOfType(LegendGraphic.class).isEmpty()) {
                
                synchronizeLater.add(info);
            } 
            else {

                Log.finer(info.getFrame() + " -> " + info.getBounds());
                info.getFrame().setBounds(info.getBounds());
            }
        }

        for (ChartFramePositionInfo info : synchronizeLater) {
            
            ChartFrame frame = info.getFrame();

            // A deferred frame must have a parent, because its bounds are compared with the
            // parent's.
            Rectangle2D parentBox = frame.getParent().getBounds();
            Rectangle2D myBox = info.getBounds();
            double parentWidth = parentBox.getWidth();
            double parentHeight = parentBox.getHeight();
            
            // A frame larger than its parent in either direction gets its preferred size computed
            // under the parent's limits and is cut to fit, keeping its x and y.
            if (parentWidth < myBox.getWidth() || parentHeight < myBox.getHeight()) {
                
                Dimension2D preferredSize = frame.getType().getPreferredSize(frame, pool, parentWidth, parentHeight, frc);
                
                double maxX = Math.min(preferredSize.getWidth(), parentWidth);
                double maxY = Math.min(preferredSize.getHeight(), parentHeight);
                
                myBox.setRect(myBox.getX(), myBox.getY(), maxX, maxY);
            }
            
            frame.setBounds(myBox);
        }
    }

    private void updateForParentInfo(ChartFramePositionInfo childInfo, ChartFramePositionInfo parentInfo) 
                throws VisualizationException {

		// Sorting puts fixed specs first, so attached and content-sized specs can use values that
		// this frame has already resolved.
		LocationSpecification[] specs = childInfo.getFrame().getSpecification().getLocations ();
		Arrays.sort(specs, comparator);
		
		for (LocationSpecification spec : specs) {
			
			final LocationPartType part = spec.getPart();
			
            // Each spec is resolved against the parent's padded inner start and extent on its own
            // axis; unknown parent values become NaN.
            final Double parentStart = part.isHorizontal() ?
					parentInfo.getInnerPadded(LocationPartType.LEFT) :
                    parentInfo.getInnerPadded(LocationPartType.TOP);
			
            final Double parentSize = part.isHorizontal() ?
					parentInfo.getInnerPadded(LocationPartType.WIDTH) :
                    parentInfo.getInnerPadded(LocationPartType.HEIGHT);
			
			double value = getValue(childInfo,
					spec, 
                    parentSize != null ?
							parentSize.floatValue() :
							Float.NaN,
                    parentStart != null ?
							parentStart :
							Double.NaN);
			
            //Extents of frames with subframes are limited to the parent's size.
            if (parentSize != null &&
                part.isExtent() && childInfo.getFrame().getType() == ChartFrameType.CONTAINS_SUBFRAMES) {

                // Containers are capped at the parent's inner size; a NaN value stays NaN through
                // Math.min.
                value = Math.min(value, parentSize);
            }
			
			// Stored values are inset by the frame's own margin so that the frame's box sits
			// inside the resolved edges.
			childInfo.set(part, childInfo.insetForMargin(value, part));
		}		
		
		// Defaults run after all explicit specs, filling only what is still missing on each axis.
		handleDefaultLocationLogic(childInfo, LocationPartType.LEFT, LocationPartType.RIGHT, LocationPartType.WIDTH, parentInfo);
		handleDefaultLocationLogic(childInfo, LocationPartType.TOP, LocationPartType.BOTTOM, LocationPartType.HEIGHT, parentInfo);
	}
	
	/**
	 * Pre-order pass: each child is updated from its parent before its own children are visited,
	 * so values flow down one level at a time. The parameter shadows the root field.
	 */
	private void updateKnownValues(final ChartFrame root) throws VisualizationException {

        final ChartFramePositionInfo rootInfo = getInfo(root);
        final Collection<ChartFrame> children = root.getChildren();
        for (final ChartFrame childFrame : children) {

            final ChartFramePositionInfo childInfo = getInfo(childFrame);
            updateForParentInfo(childInfo, rootInfo);
            updateKnownValues(childFrame);
        }
    }
	
	/**
	 * Sorts LocationSpecifications so that the ones with exact values come first.
	 * The ones that require another specification (like ATTACH) to be in place come after those.
	 * Finally those which calculate the rest (like SIZE_TO_CONTENT) come last. 
	 */
    private static final class SimplerSpecsAreFirstComparator implements Comparator<LocationSpecification> {

        public int compare(LocationSpecification o1, LocationSpecification o2) {
			// FIXED sorts before everything else and ties with another FIXED.
			if (o1.getMethod () == LocationMethodType.FIXED) {
				if (o2.getMethod ()==LocationMethodType.FIXED) {
					return 0;
				}
				else {
					return -1;
				}
			}
			// ATTACH and SAME tie with each other, follow FIXED, and precede the remaining
			// methods.
			if (o1.getMethod ()==LocationMethodType.ATTACH || o1.getMethod ()==LocationMethodType.SAME) {
				if (o2.getMethod ()==LocationMethodType.FIXED) {
					return 1;
				}
				else if (o2.getMethod ()==LocationMethodType.ATTACH || o2.getMethod ()==LocationMethodType.SAME) {
					return 0;
				}
				else {
					return -1;
				}
			}
			else {
				// Here o1 is neither FIXED, ATTACH nor SAME, so it is placed after o2 unless o2 is
				// SIZE_TO_CONTENT.
				if (o2.getMethod ()==LocationMethodType.SIZE_TO_CONTENT) {
					return 0;
				}
				else {
					return 1;
				}
			}
		}		
	}
}
