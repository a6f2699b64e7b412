package com.qualara.vis.processors;

import com.qualara.vis.specification.Specification;
import com.qualara.vis.util.RectangleUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

/**
  * A GraphicsProcessor for moving graphic elements.
  * 
  * This processor is intended to be used for dragging elements and shapes.
  */
public class DragProcessor extends Graphics2DProcessor {
	protected final Specification target;
	protected Point2D offset;
	protected final Set<Specification> interestedSet;
  protected final boolean skipTarget;
  private Color highlightColor;
  private BasicStroke labelStroke;
  private boolean isPathElement;
  /**
    * target is the specification of the element that will be changed.
    *
    * If skipTarget is true, matching objects are not drawn.
    */

	public DragProcessor(Graphics2D g2d, Specification target, boolean skipTarget) {
		super(g2d);
    this.skipTarget = skipTarget;
    // A null interestedSet marks skip mode; subclasses must check for null before adding to it.
    if (skipTarget)
      interestedSet = null;
    else
		  interestedSet = makeAllParents(target);
		this.target = target;
		offset = new Point2D.Double();
	}
	
	protected void setPathElement(boolean isPathElement)
	{
		this.isPathElement = isPathElement;
	}
	
  public void setHighlightColor(Color c)
  {
    this.highlightColor = c;
  }
  
  public void setLabelBordeStroke(BasicStroke stroke)
  {
  	this.labelStroke = stroke;
  }
	protected Set<Specification> makeAllParents(Specification initialTarget) {
		Set<Specification> parentsSet = new HashSet<Specification>();
		// Holds the target and every ancestor up to the root.
		for (Specification parent=initialTarget;parent != null; parent=parent.getParent())
			parentsSet.add(parent);
		return parentsSet;
	}
	
	public Point2D getOffset() {
		return offset;
	}
	
	/**
	 * The point is stored as given, not copied, so later changes to it move the drawn shapes.
	 */
	public void setOffset(Point2D offset) {
		this.offset = offset;
	}
	
	public void draw(Shape shape) {
    if (skipTarget)
    {
      if (!matches())
        super.draw(shape);
    }
    else if (matches())
    {
      Shape modified = modify(shape);
      if (highlightColor == null)
        super.draw(modified);
      else
      {
        // The highlight paint and stroke stay set after this call, so later drawing keeps them
        // unless reset.
        setPaint(highlightColor);
        if (labelStroke != null)
        	setStroke(labelStroke);
        super.draw(modified);
        // Path elements are only outlined, not filled.
        if (!isPathElement)
        	super.fill(modified);
      }
    }
	}

  // gives subclasses access to Graphics2DProcessor.fill

  void superFill(Shape s)
  {
    super.fill(s);
  }

  // gives subclasses access to Graphics2DProcessor.draw

  void superDraw(Shape s)
  {
    super.draw(s);
  }

	public void fill(Shape shape) {
    if (skipTarget)
    {
      if (!matches())
        super.fill(shape);
    }
		else if (matches())
    {
      Shape modified = modify(shape);
			// Fills once with the current paint, then again with the highlight, which paints over
			// the first fill.
			super.fill(modified);
      if (highlightColor != null)
      {
        setPaint(highlightColor);
        super.fill(modified);
      }
    }
	}
	
  /**
    * Indicates that DragProcessor wants the info field in the ItemInfo record set.
    */

  public boolean needsInfo()
  {
    return true;
  }
  
	public void drawString(String string, float x, float y) {
    if (skipTarget)
    {
      if (!matches())
        super.drawString(string, x, y);
    }
		else if (matches())
    {
      // Text is shifted by the same offset as shapes, so labels move with their element.
      float modX = (float)(x + offset.getX());
      float modY = (float)(y + offset.getY());
		  super.drawString(string, modX, modY);
      
      if (highlightColor != null && labelStroke != null) {
        setPaint(highlightColor);
        setStroke(labelStroke);
        Rectangle2D stringBounds = getFont().getStringBounds(string, getFontRenderContext());
        // Draws a border around the string's bounds, widened by the stroke width and moved to the
        // drawn text position.
        superDraw(RectangleUtilities.translate(RectangleUtilities.expand(stringBounds, labelStroke.getLineWidth()), modX, modY));
      }
    }
	}
  
  /**
    * Test if the currently drawn object matches the objects being
    * dragged.
    */

  protected boolean matches() {
    if (info == null)
      return false;
		String id = info.getId();
    // Throws if the target has no id; items without an id never match.
    return target.getId().equals(id);
  }
  
	/**
	  * Translates the shape by the current offset.
	  */

	protected Shape modify(Shape gs)
  {
		return AffineTransform.getTranslateInstance(offset.getX(), offset.getY()).createTransformedShape(gs);
	}
}
