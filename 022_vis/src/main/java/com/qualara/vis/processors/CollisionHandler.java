/*
 * Collects text labels between start() and finish(), grouping them by their text layout bounds. At
 * finish each group is laid out by the subclass's doLayout and drawn through the
 * GraphicsProcessor. start() must run first, because it creates the map that addText and finish
 * lock on. Computed positions are cached per group as an x/y array and reapplied instead of laid
 * out again while the record count is unchanged. When overlapping text is not allowed, labels are
 * drawn in list order, and one is skipped if it meets labels already drawn. The static
 * adjustRectangle and between helpers do the geometry for the circle strategy.
 */
package com.qualara.vis.processors;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.graphLayout.RectangleTree;
import com.qualara.vis.layoutStrategy.GraphLayoutStrategy;
import com.qualara.vis.layoutStrategy.Layoutable;
import com.qualara.vis.specification.element.LabelCollisionHandlingType;
import com.qualara.vis.util.BoundaryOption;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.PositionedText;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.view.primitives.ShapeUtilities;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
  * Performs layout of layoutable objects to avoid collisions.
  */
public abstract class CollisionHandler {
  /**
   * Keys are the text layout bounds, compared with Rectangle2D equality, so labels with equal
   * bounds form one group. The map is also the lock for addText and finish, and it is null until
   * start() creates it.
   */
  private Map<Rectangle2D, RecordsAndLocations> recordsForBounds;
  private boolean drawOverlappingText = false;

  public static CollisionHandler make(LabelCollisionHandlingType lt, boolean drawEvenOverlappingText) {
    CollisionHandler ch = makeHandler(lt);
    ch.setDrawOverlappingText(drawEvenOverlappingText);
    return ch;
  }

  /**
   * A null type and any type not listed both give NullCollisionHandler, which moves nothing.
   * INSIDE and OUTSIDE choose the circle strategy, inward and outward. The other types pair a
   * GraphLayoutStrategy instance with a movement method.
   */
  private static CollisionHandler makeHandler(LabelCollisionHandlingType ht) {
    if (ht == null)
      return new NullCollisionHandler();
    if (ht.equals(LabelCollisionHandlingType.INSIDE))
      return new CircleLayoutStrategyHandler(false);
    if (ht.equals(LabelCollisionHandlingType.OUTSIDE))
      return new CircleLayoutStrategyHandler(true);
    if (ht.equals(LabelCollisionHandlingType.ENSURE_INSIDE))
      return new GraphLayoutStrategyHandler(GraphLayoutStrategy.getFastInstance(GraphLayoutStrategy.Method.moveInsideOnly));
    if (ht.equals(LabelCollisionHandlingType.BASIC))
      return new GraphLayoutStrategyHandler(GraphLayoutStrategy.getNormalInstance(GraphLayoutStrategy.Method.moveAround));
    if (ht.equals(LabelCollisionHandlingType.FAST))
      return new GraphLayoutStrategyHandler(GraphLayoutStrategy.getFastInstance(GraphLayoutStrategy.Method.moveAround));
    if (ht.equals(LabelCollisionHandlingType.NORMAL))
      return new GraphLayoutStrategyHandler(GraphLayoutStrategy.getNormalInstance(GraphLayoutStrategy.Method.perturb));
    if (ht.equals(LabelCollisionHandlingType.QUALITY))
      return new GraphLayoutStrategyHandler(GraphLayoutStrategy.getQualityInstance(GraphLayoutStrategy.Method.perturb));
    if (ht.equals(LabelCollisionHandlingType.EXTREME))
      return new GraphLayoutStrategyHandler(GraphLayoutStrategy.getExtremeInstance(GraphLayoutStrategy.Method.perturb));
    return new NullCollisionHandler();
  }

  private void setDrawOverlappingText(boolean draw) {
    drawOverlappingText = draw;
  }
  /**
    * Add a piece of text to the collision handler.  All the text is kept
    * until finish() is called. 
    * <p>
    * Any potential location information is stored along with the text.
    */

  public final void addText(ItemInfo info, DrawableText text, GraphicsProcessor gp) {
    Rectangle2D r = gp.getTextLayoutBounds();
    // Clipping is asked for only when a clip is set and its bounds match the text layout bounds to
    // within 2.0. With no clip, the label is never clipped.
    boolean doClipping = gp.getCurrentClip() == null ? false : RectangleUtilities.approximatelyEqual(gp.getCurrentClip().getBounds2D(), r, 2.0f);
    LayoutRecord lr = new LayoutRecord(info, text, gp.getColor(), text.getShapeAttachedTo(), doClipping);
    // Copied so that moveFixedToFront can put fixed labels ahead of movable ones.
    lr.setFixed(text.isFixed());
    addRecord(r, lr);
  }

  /**
    * Does the layout of all labels that were added since start() was called
    * and draws them with GraphicsProcessor.drawInternal.
    */

  public final void finish(GraphicsProcessor gp) {
    // Same lock as addRecord, so records cannot be added while groups are laid out and drawn.
    synchronized (recordsForBounds) {
      for (Rectangle2D bounds: recordsForBounds.keySet()) {
        RecordsAndLocations recordsAndLocations = recordsForBounds.get(bounds);
        LinkedList<LayoutRecord> list = recordsAndLocations.getRecords();
        layoutAndRecordLocations(list, recordsAndLocations, bounds);
        // Tracks whether this group has pushed a clip. handleClipping switches it record by
        // record, and the pop at the end of the group keeps the clip stack balanced.
        boolean usingClip = false;
        if (drawOverlappingText) {
        	for (LayoutRecord lr: list) {
        		gp.setPaint(lr.getColor());
        		DrawableText layout = lr.getLayout();
        		usingClip = handleClipping(usingClip, lr, gp, bounds);
        		PositionedText positionedText = lr.getLayout().getPositionedText();
        		// A label meant to sit inside a shape is dropped when that shape is missing or too
        		// small; see isTextFitInsideShape.
        		if (positionedText != null && positionedText.isWithinShape() && !isTextFitInsideShape(positionedText, positionedText.getShape()))
        			continue;
        		ItemInfo itemInfo = lr.getInfo();
        		// The item info receives the text position after layout, so it reports where the
        		// label was actually drawn.
        		if (itemInfo != null)
          		itemInfo.setTextInformation(lr.getLayout().getPositionedText());
        		gp.setInfo(itemInfo);
        		gp.drawInternal(layout);
        	}
        }
        else {	// draw only non-overlapping texts
        	// Labels are tested in list order, so earlier ones win. That order is fixed labels
        	// first, then the rest newest first, because addRecord uses addFirst.
        	RectangleTree tree = RectangleTree.make(bounds, RectangleTree.getGoodDepth(list.size()));
        	for (LayoutRecord lr: list) {
        		gp.setPaint(lr.getColor());
        		usingClip = handleClipping(usingClip, lr, gp, bounds);
        		PositionedText positionedText = lr.getLayout().getPositionedText();
            if (positionedText != null && positionedText.isWithinShape() && !isTextFitInsideShape(positionedText, positionedText.getShape()))
              continue;
        		drawIfNoCollision(gp, lr, tree);
        	}  	
        }
        if (usingClip)
          gp.popClip();
      }
    }
  }

  /**
   * Returns true only for a non-null shape with an area of at least 5.0. For example, a 2 by 2
   * shape has area 4 and is rejected.
   */
  private boolean isTextFitInsideShape(PositionedText positionedText, Shape shape) {
  	if (shape == null)
  		return false;
  	else if (ShapeUtilities.getArea(shape) < 5.0) // shape too small to hold text
  		return false;
  	else 
  		return true;
  }

	/**
	 * The reordering happens before both branches, because the cached locations are indexed by
	 * list position. Layout runs again when no cache exists, or when records added since the last
	 * layout make the cached length differ from the record count.
	 */
	protected void layoutAndRecordLocations(LinkedList<LayoutRecord> list, RecordsAndLocations recordsAndLocations, Rectangle2D bounds) {
		moveFixedToFront(list);
		if (!recordsAndLocations.isLocated() || recordsAndLocations.getLocations().length != recordsAndLocations.getRecords().size()) {
		  doLayout(list, bounds);
		  recordsAndLocations.setLocations(extractLocations(list));
		}
		else 
			applyLocations(list, recordsAndLocations.getLocations());
	}

	/**
	 * Stable partition: [a, F1, b, F2] becomes [F1, F2, a, b], and the fixed labels keep their
	 * relative order.
	 */
	private void moveFixedToFront(List<LayoutRecord> list) {
		LinkedList<LayoutRecord> movingToFront = new LinkedList<LayoutRecord>();
		for (Iterator<LayoutRecord> iter=list.iterator();iter.hasNext();) {
			LayoutRecord lr = iter.next();
			if (lr.isFixed()) {
				movingToFront.add(lr);
				iter.remove();
			}
		}
		list.addAll(0, movingToFront);
	}

	/**
	 * A clip is pushed only on the change from unclipped to clipped, and popped only on the change
	 * back. A run of clipped records shares one push. The caller must carry the returned state
	 * forward.
	 */
	private boolean handleClipping(boolean usingClip, LayoutRecord lr, GraphicsProcessor gp, Rectangle2D bounds) {
		if (lr.isClippedToBounds()) {//do clipping
			if (!usingClip) {
			  gp.pushClip();
			  gp.clip(bounds);
			  usingClip = true;
			}
		}
		else if (usingClip) {
		  gp.popClip();
		  usingClip = false;
		}
			
		return usingClip;
	}
	/**
	  * Initialize the CollisionHandler to do its work.  Must be called before addText()
	  */
	public final void start() {
		// A fresh map throws away the records and cached locations of any earlier pass.
		recordsForBounds = new HashMap<Rectangle2D, RecordsAndLocations>();
	}
  /** 
    * Returns false if the layout method never results in a non-overlapping layout.
    */

  public abstract boolean isGood();

  /**
    * Move all LayoutRecord.getLayout() to at least approximately not overlap.
    */

  protected abstract void doLayout(List<LayoutRecord> list, Rectangle2D bounds);
  private void addRecord(Rectangle2D bounds, LayoutRecord lr) {
    synchronized (recordsForBounds) {
      RecordsAndLocations rr = recordsForBounds.get(bounds);
      if (rr == null) {
          rr = new RecordsAndLocations();
          recordsForBounds.put(bounds, rr);
      }
      // Prepending means the newest label in each group comes first.
      rr.addFirst(lr);
    }
  }

  /** 
    * Assign each elements in list position specified by locs.
    */

  private void applyLocations(List<LayoutRecord> list, double[][] locs) {
    // Correct only if the list is in the same order as when the locations were extracted.
    assert (locs.length == list.size());
    int indNow = 0;
    for (LayoutRecord lr: list) {
      lr.setLocation(locs[indNow][0],locs[indNow][1]);
      ++indNow;
    }
  }

  /**
    * Draw a DrawableText using the GraphicsProcessor, but only if it doesn't
    * collide with text already drawn.
    */

  private void drawIfNoCollision(GraphicsProcessor gp, LayoutRecord lr, RectangleTree tree) {
    DrawableText dt = lr.getLayout();
    if (tree != null) {
      Shape s = dt.getBoundary(BoundaryOption.VISIBLE);
      // A label is drawn only when its visible boundary meets the already drawn shapes by less
      // than 0.10. Its shape is then added to the tree, so later labels must avoid it.
      if (tree.calculateTotalIntersection(s) < .10) {
        tree.add(s);
        ItemInfo info = lr.getInfo();
        if (info != null)
          info.setTextInformation(lr.getLayout().getPositionedText());
        gp.setInfo(info);
        gp.drawInternal(dt);
      }
    }
  }

  /**
   * Row i holds the top-left x and y of record i, in list order. applyLocations reads it back in
   * that order.
   */
  private double[][] extractLocations(List<LayoutRecord> list) {
    double[][] result = new double[list.size()][2];
    int index = 0;
    for (LayoutRecord lr: list) {
      Rectangle2D r = lr.getRect();
      result[index][0] = r.getX();
      result[index][1] = r.getY();
      ++index;
    }
    return result;
  }
  
  /**
    * Set the layoutable's location so that it does not overlap targetShape.
    *
    * @param targetShape shape that the layout should avoid
    * @param targetCenter point in the middle of targetShape
    * @param moveOutside false if layout should be inside targetShape
    */

  public static void adjustRectangle(Shape targetShape, Layoutable layout, Point2D targetCenter, boolean moveOutside) {
    // The direction runs from targetCenter to the center of the target's bounds, and is reversed
    // when moveOutside is false. The direction is compared with the angles to the four corners to
    // pick a side. The layout's center is then placed along that direction, half the combined size
    // away. Example: target 0..10 by 0..10, targetCenter (5,0), outward, layout 4x2. The deltas
    // are (0,5), so the angle is pi/2. The combined height is 12, so the center is (5,11) and the
    // location is (3,10), which puts the layout against maxY = 10.
    Rectangle2D layoutRect = layout.getRect().getBounds2D();
    Rectangle2D targetRect = targetShape.getBounds2D();

    double centralNodeX = targetRect.getCenterX();
    double centralNodeY = targetRect.getCenterY();
    double xDelta = centralNodeX - targetCenter.getX();
    double yDelta = centralNodeY - targetCenter.getY();
    if (!moveOutside) {
      xDelta = -xDelta;
      yDelta = -yDelta;
    }
    double width = targetRect.getWidth();
    double height = targetRect.getHeight();
    // With a zero-size target, or a targetCenter that coincides with the target's center, there is
    // no direction, and the location is left unchanged.
    if ((width > 0 || height > 0) && (Math.abs(xDelta) > 0 || Math.abs(yDelta) > 0))
    {		// we can only do this if there is actually somewhere to take the layout
      double angle=Math.atan2(yDelta, xDelta);	// angle is the direction from the center of the
      // target to the center of the layout
      // angles to topLeft, topRight, bottomRight, and bottomLeft
      double angletopLeft = Math.atan2(targetRect.getMaxY()- targetRect.getCenterY(), targetRect.getMinX()- targetRect.getCenterX());
      double angletopRight = Math.atan2(targetRect.getMaxY()- targetRect.getCenterY(), targetRect.getMaxX()- targetRect.getCenterX());
      double anglebottomRight = Math.atan2(targetRect.getMinY()- targetRect.getCenterY(), targetRect.getMaxX()- targetRect.getCenterX());
      double anglebottomLeft = Math.atan2(targetRect.getMinY()- targetRect.getCenterY(), targetRect.getMinX()- targetRect.getCenterX());

      double targetPlusHostWidth = targetRect.getWidth() + layoutRect.getWidth();
      double targetPlusHostHeight = targetRect.getHeight() + layoutRect.getHeight();
      Rectangle2D hostRect = layout.getRect();
      if (between(angle, angletopRight, angletopLeft))
      {
        // The slope xDelta/yDelta, scaled to half the combined height, keeps the center on the
        // direction line. The other branches use the same rule on their own side.
        double xA = targetRect.getCenterX() + (xDelta/yDelta)*targetPlusHostHeight/2;
        double yA = targetRect.getCenterY() + targetPlusHostHeight/2;
        layout.setLocation(xA - hostRect.getWidth()/2, yA - hostRect.getHeight()/2);
      }
      else if (between(angle, anglebottomRight, angletopRight))
      {
        double xA = targetRect.getCenterX() + targetPlusHostWidth/2;
        double yA = targetRect.getCenterY() + (yDelta/xDelta)*targetPlusHostWidth/2;
        layout.setLocation(xA - hostRect.getWidth()/2, yA - hostRect.getHeight()/2);
      }
      else if (between(angle, anglebottomLeft, anglebottomRight))
      {
        double xA = targetRect.getCenterX() - (xDelta/yDelta)*targetPlusHostHeight/2;
        double yA = targetRect.getCenterY() - targetPlusHostHeight/2;
        layout.setLocation(xA - hostRect.getWidth()/2, yA - hostRect.getHeight()/2);
      }
      else
      {
        assert (between(angle, angletopLeft, anglebottomLeft));
        double xA = targetRect.getCenterX() - targetPlusHostWidth/2;
        double yA = targetRect.getCenterY() - (yDelta/xDelta)*targetPlusHostWidth/2;
        layout.setLocation(xA - hostRect.getWidth()/2, yA - hostRect.getHeight()/2);
      }
    }
  }
  /**
    * Tests if x is between start and end, inclusive.
    *
    * @param x angle in radians
    * @param start angle in radians
    * @param end angle in radians
    */
  public static boolean between(double x, double start, double end)
  {
    // This handles an interval that wraps past pi. For the left wedge, start is 3pi/4 and end is
    // -3pi/4, so end becomes 5pi/4. A negative x such as -2.9 becomes about 3.38, which lies
    // inside the interval.
    if (end < start)
    {
      end += 2*Math.PI;
      if (x < 0)
        x += 2*Math.PI;
    }

    return x >= start && x <= end;
  }

  /**
   * Holds one bounds group: its records and the locations from its last layout. Locations stay
   * null until the first layout.
   */
  private static class RecordsAndLocations {
    private LinkedList<LayoutRecord> records;
    private double[][] locations;
    {
      records = new LinkedList<LayoutRecord>();
    }
    private void addFirst(LayoutRecord lr) {
      records.addFirst(lr);
    }
    private LinkedList<LayoutRecord> getRecords() {
      return records;
    }
    private boolean isLocated() {
      return locations != null;
    }
    private void setLocations(double[][] locations) {
      this.locations = locations;
    }
    private double[][] getLocations() {
      return locations;
    }
  }
  /**
   * layoutAndRecordLocations is overridden as well, so nothing is reordered, cached or moved, and
   * labels are drawn where they already are.
   */
  private static class NullCollisionHandler extends CollisionHandler {
    protected void doLayout(List<LayoutRecord> list, Rectangle2D bounds) {
      // do nothing
    }
    public boolean isGood() {
      return false;
    }
    public String toString() {
      return "NullCollisionHandler";
    }
	@Override
	protected void layoutAndRecordLocations(
			LinkedList<LayoutRecord> list,
			RecordsAndLocations recordsAndLocations, Rectangle2D bounds) {
		// do nothing
	}
  }
  /**
   * Each label with an attached shape is pushed relative to the center of its group's bounds,
   * outward or inward according to the flag. Labels without an attached shape keep their position.
   */
  private static class CircleLayoutStrategyHandler extends CollisionHandler {
    private boolean outside;
    private CircleLayoutStrategyHandler(boolean outside) {
      super();
      this.outside = outside;
    }
    public String toString() {
      return "CircleLayoutStrategyHandler";
    }
    protected void doLayout(List<LayoutRecord> list, Rectangle2D bounds) {
      double x = bounds.getCenterX();
      double y = bounds.getCenterY();
      Point2D p = new Point2D.Double(x, y);
      for (Layoutable layoutable: list) {
        Shape attachedShape = layoutable.getAttachedShape();
        if (attachedShape != null)
       	  adjustRectangle(attachedShape, layoutable, p, outside);
      }
    }
    public boolean isGood() {
      return true;
    }
  }
  private static class GraphLayoutStrategyHandler extends CollisionHandler {
    private final GraphLayoutStrategy layout;
    private GraphLayoutStrategyHandler(GraphLayoutStrategy layout) {
      this.layout = layout;
    }
    public String toString() {
      return "GraphLayoutStrategyHandler";
    }
    protected void doLayout(List<LayoutRecord> list, Rectangle2D bounds) {
      Log.fine("start");
      long startTime = System.currentTimeMillis();
      // Delegates to the strategy and logs the elapsed time in milliseconds.
      layout.layout(list, bounds);
      long deltaTime = System.currentTimeMillis() - startTime;
      Log.fine("finish: layoutTime = " + deltaTime);
    }
    public boolean isGood() {
      return true;
    }
  }
}
