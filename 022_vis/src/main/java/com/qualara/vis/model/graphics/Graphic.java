package com.qualara.vis.model.graphics;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.aesthetics.Aesthetics;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.graphics.actionList.ActionList;
import com.qualara.vis.model.graphics.actionList.CellPropertyChangeable;
import com.qualara.vis.model.graphics.frames.ContainerGraphic;
import com.qualara.vis.processors.CollisionHandler;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.specification.element.LabelCollisionHandlingType;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.util.SortedList;
import com.qualara.vis.util.StringUtilities;
import com.qualara.vis.view.primitives.BackgroundColorSource;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.styles.Style;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * This is the top level class which represents all drawn objects in a chart.
 * A chart will have a tree of graphics, each of which will be responsible
 * for drawing part of the chart using primitives.
 * 
 * All graphics are assumed to inherit values for a lot of things from their
 * parents, so, that keeps most of the common logic there.
 */
public abstract class Graphic implements BackgroundColorSource, Comparable<Graphic>, CellPropertyChangeable
{
  // Some subclasses need access to these
  protected List<? extends Primitive> primitives;
  protected Double zDrawOrder;
  protected int defaultDrawOrder;
  protected boolean expandedBounds = false;
  private Graphic parent;
  private Collection<Graphic> children = new SortedList<>();
  protected Aesthetics aesthetics;

  private Style style = Style.getDefaultStyle();
  private Style labelStyle = Style.getDefaultTextStyle();
  private Identifier identifier;
  private boolean isCellClip;
  private boolean isDomainClip;
  private Cell rootCell;
  /**
   * Default handler does no label collision handling but allows invalid labels.
   */
  private CollisionHandler handler = CollisionHandler.make(LabelCollisionHandlingType.NONE, true);;

  private Rectangle2D bounds;


  protected ActionList actionList = new ActionList();


  protected Graphic()
  {
    super();
    bounds = null;
  }

  /**
   * For all non-root graphics this method will generally return null except in cases where
   * a graphic has explicit instructions that require it to have owned Aesthetics. If no
   * Aesthetics are owned an appropriate parent's Aesthetics will be returned.
   */
  public Aesthetics getAesthetics()
  {
    // Walks up the parent chain until a graphic with its own Aesthetics is found; null if none up
    // to the root.
    if (aesthetics == null && parent == null)
      return null;
    if (parent != null && aesthetics == null)
      return parent.getAesthetics();
    return aesthetics;
  }

  public void setAesthetics(Aesthetics aesthetics)
  {
    this.aesthetics = aesthetics;
  }

  public Rectangle2D getBounds()
  {
    // Unset bounds inherit from the parent, or null at the root.
    if (bounds == null)
      return parent == null ? null : parent.getBounds();
    return bounds;
  }

  public final void setBounds(Rectangle2D bnds, boolean visitChildren)
  {
    bounds = bnds;
    // Clearing primitives forces them to be rebuilt for the new bounds on the next build.
    primitives = null;
    // Children get the bounds shrunk by this graphic's box decoration border.
    float actualFontSize = (float) Math.min(bnds.getWidth(), bnds.getHeight());
    Rectangle2D inset = getStyle().getBoxDecoration(actualFontSize).shrinkByBorder(bnds);
    if (visitChildren)
      for (Iterator iterator = getChildIterator(); iterator.hasNext();)
        ((Graphic) iterator.next()).setBounds(inset, visitChildren);
  }

  public Iterator getChildIterator()
  {
    return children.iterator();
  }

  public Identifier getIdentifier()
  {
    return identifier;
  }

  public final void setIdentifier(Identifier identifier)
  {
    this.identifier = identifier;
  }

  public CollisionHandler getLabelCollisionHandling()
  {
    return handler;
  }

  public final void setLabelCollisionHandling(LabelCollisionHandlingType type, Boolean allowInvalidLabels)
  {
    // Passing both arguments null means invalid labels are allowed; with a type given, a null flag
    // counts as false.
    if (type == null && allowInvalidLabels == null)
      allowInvalidLabels = Boolean.TRUE;
    handler = CollisionHandler.make(type, Boolean.TRUE.equals(allowInvalidLabels));
  }

  public Graphic getParent()
  {
    return parent;
  }

  protected void setParent(Graphic parent)
  {
    this.parent = parent;
  }

  public List<? extends Primitive> getPrimitives()
  {
    return primitives;
  }

  public Cell getRootCell()
  {
    return rootCell;
  }

  public void setRootCell(Cell cell)
  {
    rootCell = cell;
  }

  public Double getZDrawOrder()
  {
    return zDrawOrder;
  }

  public void setZDrawOrder(Double zDrawOrder)
  {
    this.zDrawOrder = zDrawOrder;
  }

  /**
   * @return true if the graphic has content in more than two dimensions. Coordinates that make
   *         each point many points in the plane (parallel coordinates: a polyline across the axes)
   *         are drawn flat, since the 3-D drawing joins a line's points in pairs.
   */
  public boolean is3D()
  {
    Aesthetics aes = getAesthetics();
    return aes != null && aes.getPosition().getOutputDimensions() > 2 && aes.getCoordinates().keepsPointsAsPoints();
  }

  public final void setClip(boolean isCellClip)
  {
    this.isCellClip = isCellClip;
  }

  public void setDomainClip(boolean isDomainClip)
  {
    this.isDomainClip = isDomainClip;
  }

  // Note; this is here because it is sometimes useful to be able to set it rather than read it
  private Float schemaVersion;
  
  public void setSchemaVersion(float version)
  {
    Log.finest("Setting Schema Version " + version + " on " + this);
    schemaVersion = version;
  }

  public void accept(Visitor visitor) throws VisualizationException
  {
    Log.finer("Starting visit to " + this);
    getLabelCollisionHandling();
    // Information processors visit the whole tree even if not interested in this graphic;
    // otherwise uninterested graphics skip their whole subtree.
    if (visitor.isInterested(this, primitives) || visitor.isInformationProcessor())
    {
      buildPrimitives();
      Log.finer("Visiting primitives");
      visitor.visit(this, primitives);
      Log.finer("Finished visiting primitives");
      for (Object child : children)
      {
        Graphic graphic = (Graphic) child;
        graphic.accept(visitor);
      }
      Log.finer("Finished visit to " + this);
    }
  }

  /**
   * Creates a list of all primitives that will appear as part of this graphic.
   * 
   * @return The list of primitives that form the graphic.
   */
  abstract protected List<? extends Primitive> createPrimitives() throws VisualizationException;

  public void buildPrimitives() throws VisualizationException
  {
    // Primitives are cached; they are rebuilt only after setBounds or offset clears them.
    if (primitives == null)
    {
      // Two passes let each child choose through buildOnFirstPass whether it builds on its
      // parent's first or second pass.
      buildPrimitives(true);
      buildPrimitives(false);
    }
  }

  private void buildPrimitives(boolean firstPass) throws VisualizationException
  {
    if (firstPass)
    {
      handleGlobalActionListItems();
      Log.finer("Building Primitives for " + this);
      primitives = createPrimitives();
      for (Primitive primitive : primitives)
      {
        primitive.setBackground(this);
        // Schema versions below 2.05 use stroke width for width.
        primitive.setUseStrokeWidthForWidth(getSchemaVersion().floatValue() < 2.05);
        if (is3D())
          primitive.set3D(.5f);
      }
    }
    for (Object child : children)
    {
      Graphic graphic = (Graphic) child;
      // Each child builds whole, both of its own passes, on the pass its buildOnFirstPass chooses.
      if (firstPass == graphic.buildOnFirstPass())
      {
        graphic.buildPrimitives(true);
        graphic.buildPrimitives(false);
      }
    }
  }
  
  /** Applies global ActionList values to the style.
   **/
  private void handleGlobalActionListItems() {   
    // Global action list items are folded into the style before primitives are created so the new
    // primitives use them.
    style = actionList.modifyStyleForGlobals(style);  
  }

  public void addChild(Graphic child)
  {
    // Children are held in a SortedList, so their order follows compareTo, not insertion.
    children.add(child);
    child.setParent(this);
  }

  public void finishProcessing(GraphicsProcessor visitor)
  {
    visitor.finishTextCollisionHandling();
    visitor.popClip();
  }

  /**
   * Pushes a clip region for this graphic onto the processor, clipping to the
   * clip bounds if there are any, and passes on the text layout bounds and the
   * background color.
   */
  public void startProcessing(GraphicsProcessor visitor, Rectangle2D areaBounds)
  {
    // Each startProcessing push must be matched by a finishProcessing pop.
    visitor.pushClip();

    Rectangle2D clipBounds = getClipBounds();

    if (clipBounds != null)
      visitor.clip(clipBounds);

    Rectangle2D bounds = getBounds();
    visitor.setTextLayoutBounds(bounds);
    visitor.setBackGroundColor(getBackgroundColor());
    visitor.setHandler(getLabelCollisionHandling());
    visitor.startTextCollisionHandling();
  }
  
  @Override
  public String toString()
  {
    String name = getClass().getName();
    final int pos = name.lastIndexOf('.');
    return getIdentifier() == null ? name.substring(pos + 1) : name.substring(pos + 1) + "-" + getIdentifier().getId();
  }

  /**
   * Returns the closest parents color.
   * 
   */
  public Color getParentBackgroundColor()
  {

    if (parent == null)
    {
      return Color.white;
    }
    else
      return parent.getBackgroundColor();
  }

  /**
   * Orders graphics by z draw order, then by default draw order.
   * 
   * @param another
   * @return 0 if this==another; less than 0 if this must be drawn before another, or greater than 0 if this must be drawn after another.
   */
  @Override
  public int compareTo(Graphic another)
  {
    // A missing z draw order counts as 0, e.g. null against 1.5 gives a negative result, so this
    // draws first.
    double zDrawOrderValue = zDrawOrder == null ? 0 : this.zDrawOrder;
    double anotherZValue = another.zDrawOrder == null ? 0 : another.zDrawOrder;
    final double z = zDrawOrderValue - anotherZValue;
    if (z == 0)
    {
      // Ties on z fall back to default draw order by subtraction.
      return defaultDrawOrder - another.defaultDrawOrder;
    }
    return z < 0 ? -1 : 1;
  }

  protected boolean buildOnFirstPass()
  {
    return true;
  }

  /**
   * Unless overridden, the default is to inherit the parents.
   */
  public Color getBackgroundColor()
  {
    Color fillColor = getStyle().getColor(Style.MAIN, Style.FILL);
    // A fully transparent fill means the background shows through, so the parent's color is used,
    // or white at the root.
    if (fillColor.getAlpha() == 0)
    {
      if (parent == null)
      {
        return Color.white;
      }
      else
      {
        return getParentBackgroundColor();
      }

    }
    else
    {
      return fillColor;
    }
  }

  protected Style getLabelStyle()
  {
    return labelStyle;
  }

  public void setLabelStyle(Style labelStyle)
  {
    this.labelStyle = labelStyle;
  }

  protected Locale getLocale()
  {
    // Locale is inherited from the root, which uses Locale.US.
    if (parent == null)
      return Locale.US;
    return parent.getLocale();
  }

  public Style getStyle()
  {
    return style;
  }

  public final void setStyle(Style style)
  {
    this.style = style;
  }

  protected boolean isCellClip()
  {
    return isCellClip;
  }

  protected boolean isDomainClip()
  {
    return isDomainClip;
  }

  /**
   * Clips graphics to a rectangle that is their body bounds expanded by half
   * of one plus the stroke width.
   */
  protected Rectangle2D getExpandedClipBounds(Rectangle2D bodyBounds)
  {
    float strokeWidth = getStyle().getStrokeWidth(RectangleUtilities.get100PercentSize(bodyBounds));
    // Expands by half of one plus the stroke width, e.g. a stroke of 3 expands each side by 2.
    float offsetBy = (1.0f + strokeWidth) / 2;
    return RectangleUtilities.expand(bodyBounds, offsetBy);
  }

  protected Rectangle2D getClipBounds()
  {
    // Only graphics with cell clipping set their own clip; others take the nearest ancestor's, or
    // none.
    if (isCellClip)
      if (expandedBounds)
        return getExpandedClipBounds(getBounds());
      else
        return getBounds();
    if (parent != null)
      return parent.getClipBounds();
    return null;
  }

  public ContainerGraphic findGraphic(String id)
  {
    // A null id matches this graphic, which must then be a ContainerGraphic, or the cast throws.
    if (id == null || (getIdentifier() != null && id.equals(getIdentifier().getId())))
      return (ContainerGraphic) this;
    else
    {
      // Only ContainerGraphic children are searched, so containers nested under other graphic
      // types are not found.
      for (ContainerGraphic target : getChildrenOfType(ContainerGraphic.class))
      {
        ContainerGraphic result = target.findGraphic(id);
        if (result != null)
          return result;
      }
      return null;
    }
  }

  public ActionList getActionList()
  {
    return actionList;
  }

  public boolean isTargetFor(String id)
  {
    return id.equals(identifier.getId());
  }

  public <T extends Graphic> List<T> getChildrenOfType(Class<T> type)
  {
    List<T> result = new LinkedList<>();
    for (Object obj : children)
    {
      Graphic child = (Graphic) obj;
      if (type.isInstance(child))
        result.add(type.cast(child));
    }
    return result;
  }

  public <T> List<T> findDesendentsOfType(Class<T> type)
  {
    List<T> result = new LinkedList<>();
    addDesendentsOfType(result, type);
    return result;
  }

  private <T> void addDesendentsOfType(List<T> result, Class<T> type)
  {
    // Includes this graphic itself when it matches, before its descendants in depth-first order.
    if (type.isInstance(this))
    {
      result.add(type.cast(this));
    }
    for (Object obj : children)
    {
      Graphic graphic = (Graphic) obj;
      graphic.addDesendentsOfType(result, type);
    }
  }

  /**
   * Moves this graphic and all its children by the given offset.
   * 
   * @param deltaX The offset in the x direction.
   * @param deltaY The offset in the y direction.
   */
  public void offset(double deltaX, double deltaY)
  {
    // Need to clear my primitives so new bounds will cause a rebuild of the primitives
    primitives = null;
    if (bounds != null)
    {
      Rectangle2D newBounds = RectangleUtilities.translate(bounds, deltaX, deltaY);
      bounds = newBounds;
    }
    for (Object element : children)
    {
      Graphic child = (Graphic) element;
      child.offset(deltaX, deltaY);
    }
  }

  /**
   * Removes a graphic from the tree.  Should be done through this method so the
   * parent can be unset.
   * 
   * @param graphic The child graphic to remove.
   */
  public void removeChild(Graphic graphic)
  {
    // Unsets the parent so the removed graphic no longer inherits bounds, style lookups or clip
    // from this tree.
    children.remove(graphic);
    graphic.setParent(null);
    
  }

  public Float getSchemaVersion()
  {
    // Unset versions inherit from the parent; the root falls back to 2.9.
    if (schemaVersion == null)
      if (parent == null)
        return StringUtilities.parseFloat("2.9");
      else
        return parent.getSchemaVersion();
    else
      return schemaVersion;
  }
  
  public void setSchemaVersion(Float version)
  {
    schemaVersion = version;
  }

  /**
   * Tests if this graphic's style has a shadow color.
   */
  public boolean needsShadows()
  {
    return getStyle().getShadowColor() != null;
  }
}
