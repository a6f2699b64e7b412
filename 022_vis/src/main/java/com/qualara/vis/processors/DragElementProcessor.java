/*
 * Extends drag drawing from the dragged element to links attached to it, moving only the end of
 * each link at the dragged node. A shape matches as the main target when its specification is
 * equivalent and its cases overlap. It matches as an attachment through an attachment pair or a
 * facet entry that names targetNodeID. setAttachmentInfo must be called for attachment matching to
 * apply. In label-mover mode, fills are not offset and matched outlines are drawn unmodified.
 */
package com.qualara.vis.processors;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.specification.Specification;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
  * An extension of DragProcessor for dragging elements and the links attached to them.
  */
public class DragElementProcessor extends DragProcessor {
	/**
	 * The main target matches only if the item's CASES_KEY array shares at least one value with
	 * this array.
	 */
	private final int[] cases;
	private Specification attachedTarget;
	private String targetNodeID;
	private boolean isLabelMover;
	
	public DragElementProcessor(Graphics2D g2, Specification target, int[] cases, boolean skip)
	{
		this(g2, target, cases, false, false, skip);
	}
	
	public DragElementProcessor(Graphics2D g2, Specification target, int[] cases, boolean isLabelMover, boolean isPathElement, boolean skip) {
		super(g2, target, skip);
		this.cases = cases;
		this.isLabelMover = isLabelMover;
		setPathElement(isPathElement);
	}

	/**
	 * When interestedSet exists, which is only when not skipping the target, the attached
	 * specification and its parents are added to it.
	 */
	public void setAttachmentInfo(Specification attachedTarget, String targetNodeID) {
		this.attachedTarget = attachedTarget;
		this.targetNodeID = targetNodeID;
		if (interestedSet!=null)
      interestedSet.addAll(makeAllParents(attachedTarget));
	}
	
	/**
	 * With skipTarget, matched fills are hidden unless this is a label mover, which draws every
	 * fill unmodified. Without skipTarget, only matched fills are drawn, offset, and a label mover
	 * draws no fills.
	 */
	public void fill(Shape shape) {
    if (skipTarget)
    {
      if (!matches() || isLabelMover)
        superFill(shape);
    }
		else if (matches() && !isLabelMover)
			superFill(modify(shape));
	}
	
	/**
	 * Non-label movers, and label movers with skipTarget, follow DragProcessor.draw, which uses
	 * this class's matches and modify. A label mover without skipTarget draws only matched
	 * outlines, unmodified and without highlight.
	 */
	public void draw(Shape shape) {
		if (!isLabelMover) 
			super.draw(shape);
		else if (skipTarget)
      super.draw(shape);
    else if (matches())
      superDraw(shape);
    }
  
  protected boolean matches() {
    if (info == null)
      return false;
    String id = info.getId();
    if (id == null)
      return false;
    if (target.equivalent((Specification)info.getIdentifier()))
      return casesMatch();
    else if (attachedTarget != null && id.equals(attachedTarget.getId())) {
      // Attachment match: the item's id equals the attached specification's id, and the item's
      // two-entry attachment pair contains targetNodeID.
      String[] tn = (String[])info.get(ItemInfo.ATTACH_KEY);
      if (tn != null && tn.length == 2)
      {
        return (targetNodeID != null) &&
               (targetNodeID.equals(tn[0]) || targetNodeID.equals(tn[1]));
      }
      else
        return false;
    }
    else if (targetNodeID != null) {
      // Facet match: the first facet entry equals targetNodeID.
      String[] tn = (String[])info.get(ItemInfo.FACET_KEY);
      if (tn != null && tn.length >= 1)
      {
        return targetNodeID.equals(tn[0]);
      }
      else
        return false;
    }
    else
      return false;
  }
  
  /** This processor does not handle shadows.
    */
  public boolean handlesShadows()
  {
    return false;
  }

  /**
    * Offsets the link.
    */

  protected Shape modify(Shape shape)
  {
    // The main target is translated whole. For links, only the end at the dragged node is moved,
    // and a self-link is translated whole. Any other shape becomes an empty path, so nothing is
    // drawn for it.
    if (matchedMain())
      return super.modify(shape);
    else if (shape instanceof Line2D)
      return transformLine((Line2D)shape);
    else if (shape instanceof LinkShape)
    {
      LinkShape ls = (LinkShape)shape;
      
      if (ls.isSelfLink())
        return super.modify(shape);
      else if (matchesFirstAttachment())
        ls.setStartOffset(offset);
      else
        ls.setEndOffset(offset);

      return ls;
    }
    else
      return new GeneralPath();
	}
  
  private boolean casesMatch() {
    for (int matchCase : (int[])info.get(ItemInfo.CASES_KEY)) {
      for (int thisCase: cases) {
        if (thisCase == matchCase)
          return true;
      }
    }
    return false;
  }
  
  private boolean matchedMain()
  {
    return target.equivalent((Specification)info.getIdentifier());
  }

  private boolean matchesFirstAttachment()
  {
    String[] tn = (String[])info.get(ItemInfo.ATTACH_KEY);

    // Reads the first entry of the item's two-entry attachment pair, which tells which end of the
    // link the dragged node is on.
    return targetNodeID.equals(tn[0]);
  }

  /**
   * Only the endpoint at the dragged node moves. For example, an offset of (5,-3) on a first
   * attachment shifts (x1,y1) by (5,-3) and leaves (x2,y2) unchanged.
   */
  private Shape transformLine(Line2D line)
  {
    if (matchesFirstAttachment())
    {
      return new Line2D.Double(line.getX1()+offset.getX(),
                               line.getY1()+offset.getY(),
                               line.getX2(),
                               line.getY2());
    }
    else
    {
      return new Line2D.Double(line.getX1(),
                               line.getY1(),
                               line.getX2()+offset.getX(),
                               line.getY2()+offset.getY());
    }
  }
}
