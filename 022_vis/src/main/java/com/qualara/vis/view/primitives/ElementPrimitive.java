package com.qualara.vis.view.primitives;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.model.scales.ResultDomain;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.Utilities;
import com.qualara.vis.util.task.Progress;
import com.qualara.vis.view.renderers.FootnotesRenderer;
import com.qualara.vis.view.renderers.LabelingRenderer;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.renderers.SizeRenderer;
import com.qualara.vis.view.renderers.SplitRenderer;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.transform.Transform;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*
 * A primitive which is a mark drawing element. 
 */
public abstract class ElementPrimitive extends Primitive
{
    /** A small gap available to subclasses. */
    protected static final float GAP = 1e-4f;
    
    /** The table which holds the data used by this primitive. */
    private final GeometryTable table;
    
    /** The renderers. */
    private final Renderer[] renderers;
    
    /** Renderers that contribute to the item info. */
    private final Renderer[] infoRenderers;

    /** The graphic element from which this element gets attachments. */
    protected ElementGraphic attachTarget = null;
    
    /** The values to be represented by the attachments. */
    protected String[][] attachmentValues = null;
    
    /** True if it needs an offset vector. */
    private boolean needsOffsetVector;
    
    /** The progress object for this primitive. */
    private Progress progress;
    
    /** The range that this primitive's progress report occupies. */
    private Range progressReportRange;

    /** The keys for this elements's attachments. */
    private String[] attachmentIDs = null;
    
    /** A store of the shapes that represent the attachments. */
    private Map attachmentInfo = null;

    /** True if the attachments determine which items are visible. */
    private boolean attachAffectsVisibility;
    
    /** Creates a new element primitive. */
    protected ElementPrimitive(Identifier identifier, Renderer[] renderers, GeometryTable table, Rectangle2D bounds)
    {
        super(identifier, bounds);
        
        assert table != null;
        assert renderers != null;
        
        this.table = table;
        this.renderers = renderers;
        // Both derived values are computed once from the final renderer array, so the array must
        // not be replaced afterwards.
        this.infoRenderers = extractInfoRenderers(renderers);
        this.needsOffsetVector = needsOffsetVector(renderers);
    }
    
    /** Extracts, from a list of renderers, those that contribute to the info. */
    private static Renderer[] extractInfoRenderers(Renderer[] renderers)
    {
        List list = new ArrayList(renderers.length);
        for (Renderer r : renderers)
            if (r.contributesToItemInfo()) list.add(r);
        return (Renderer[]) list.toArray(new Renderer[list.size()]);
    }
    
    /** Returns an array of result domains, one per renderer, reflecting the outputs of the renderers. */
    public ResultDomain[] getRendererOutput() throws VisualizationException
    {
        ResultDomain[] ret = new ResultDomain[renderers.length];
        for (int i = 0; i < renderers.length; i++)
        {
            Scale s = renderers[i].getScale();
            // Each domain starts empty and is categorical only when the renderer has a categorical
            // scale. setRendererOutput fills it only for renderers that need a range.
            ret[i] = new ResultDomain(Range.EMPTY, s != null && s.isCategorical());
            setRendererOutput(ret, renderers[i], i);
        }
        return ret;
    }
    
    /**
     * An accessor for this primitive's renderers.
     * @return the primitives renderers.
     */
    public Renderer[] getRenderers()
    {
        return renderers;
    }
    
    /**
     * Get this primitive's geometry table.
     * @return Returns the table.
     */
    public GeometryTable getTable()
    {
        return table;
    }
    
    /* (non-Javadoc)
     * @see com.qualara.vis.view.primitives.Primitive#isVisible()
     */
    public boolean isVisible() throws VisualizationException
    {
        // The context contains visibility information aggregated from the renderers.  Note that it shouldn't
        // be necessary to actually make shapes here to determine range.
        return makeRendererContext().isVisible();
    }
    
    /** Forwards the scales to our renderers. */
    public void setRendererScales(Scale[] scales)
    {
        // The scales array is indexed in parallel with the renderers and must be at least as long.
        // Null entries keep the renderer's current scale.
        for (int i = 0; i < renderers.length; i++)
            if (scales[i] != null) renderers[i].setScale(scales[i]);
    }
    
    /* (non-Javadoc)
     * @see com.qualara.vis.view.primitives.Primitive#setUseStrokeWidthForWidth(boolean)
     */
    public void setUseStrokeWidthForWidth(boolean useStrokeWidthForWidth)
    {
        // If any renderer sets size, the flag is left unchanged and size comes from that renderer
        // instead of the stroke width.
        for (Renderer r : renderers)
            if (r instanceof SizeRenderer) return;
        this.useStrokeWidthForWidth = useStrokeWidthForWidth;
    }

    /**
     * A hook for a primitive to react to a 100% size request. 
     * @param context The RendererContext that will be passed to all of the renderers.  If necessary, this
     * method should load the context with things like the 100% sizes (which are different from 25% sizes,
     * for example). 
     */
    public void apply100PercentSizes(RendererContext context)
    {
    }
    
    /**
     * Apply all the renderers.
     * @param i The row.
     * @param context The RendererContext that will be passed to all of the renderers.
     * @param forLabeling True if doing labeling.  If false, labeling renderers should be skipped.
     * @throws VisualizationException if there is a failure getting the coordinates 
     *         or aesthetic values from the renderers.
     */
    public void applyRenderers(int i, RendererContext context, boolean forLabeling) throws VisualizationException
    {
        // Renderers run from last to first, so earlier renderers in the array apply their effects
        // after later ones.
        if (table != null)
            for (int j = renderers.length - 1; j >= 0; --j)
            {
                // Skip split renderers because they do not affect the element to which they are applied.
                if (renderers[j] instanceof SplitRenderer) continue;
                
                // Skip labeling and footnote renderers if not labeling.
                if (!forLabeling && (renderers[j] instanceof LabelingRenderer 
                        || renderers[j] instanceof FootnotesRenderer)) continue;
                
                renderers[j].apply(table, j, i, context);
            }
        
        // In 3D the item depth is nudged by 0.001 in front of its nominal z.
        if (is3D) context.setZ(getItemZ(i, false) + .001f);
        if (needsOffsetVector) defineOffsetVector(i, context);

        // The primitive's style becomes whatever the renderers left in the context for this row.
        style = context.getStyle();
    }
    
    /* (non-Javadoc)
     * @see com.qualara.vis.view.primitives.Primitive#setAttachments(ElementGraphic, String[][])
     */
    public void setAttachments(ElementGraphic attachTarget, String[][] attachmentValues)
    {
        this.attachTarget = attachTarget;
        this.attachmentValues = attachmentValues;
    }

    /** Transforms the label locations provided by the table into the label locations of this primitive. */
    protected void prepareProvidedLabelPositions()
    {
        if (table.getLabelLocations() == null)
            return;

        // The locations are in data space.  Transform them to Dscreen space.
        Line2D[] locations = table.getLabelLocations();
        Transform tk = getTransform();
        // Produces one transformed line per provided location, keeping the same indices. A null
        // location stays null.
        labelLocations = new Line2D[locations.length];
        for (int j = 0; j < locations.length; j++)
            labelLocations[j] = tranformLine(tk, locations[j]);
    }
    
    /** Helper method for prepareProvidedLabelPositions. */
    private Line2D tranformLine(Transform tk, Line2D line)
    {
        // The line might be null, in which case the location is not available.
        if (line == null)
            return null;
        
        float[][] positions = new float[2][];
        // The PointArray layout is one array per dimension, holding the x values and then the y
        // values of both endpoints.
        positions[0] = new float[] { (float) line.getX1(), (float) line.getX2() };
        positions[1] = new float[] { (float) line.getY1(), (float) line.getY2() };
        PointArray labelPoints = tk.transform(new PointArray(positions), false, false);
        float[][] lp = labelPoints.getData();
        // The result is rebuilt from the two points, with point 0 as the start and point 1 as the
        // end.
        return new Line2D.Float(lp[0][0], lp[1][0], lp[0][1], lp[1][1]);
    }
    
    /** Called to set the attachments keys, and to provide other details for managing them. */
    public void setAttachmentIDs(String[] ids, boolean affectsVisibility)
    {
        attachmentIDs = ids;
        attachAffectsVisibility = affectsVisibility;
    }
    
    /** Searches for the key within this primite's attachments. */
    public Shape searchForShapeMatchingAttachKey(String key)
    {
        // The map is built lazily on the first lookup and cached until prepareForAttachments
        // clears it. Building requires attachmentIDs to be set, or the length access throws.
        if (attachmentInfo == null)
            attachmentInfo = makeAttachmentShapes();
        
        AttachInfo info = (AttachInfo) attachmentInfo.get(key);
        if (info == null)
            return null;
        // Marking the entry as referenced is what makes drawItem and getLabelShape show the item
        // when attachments affect visibility.
        info.setReferenced();
        return info.getShape();
    }
    
    /** 
     * Creates a map of attachment IDs to shapes representing that id. Note that the shape is in Dscreen space.
     * Attachment IDs that are not applicable to this element will not be in the map.  
     */
    private Map<String, AttachInfo> makeAttachmentShapes()
    {
        // Shapes are built row by row with the same style reset and sizing as draw, so attachment
        // shapes match the drawn ones. Row i is paired with attachmentIDs[i]. Labeling renderers
        // are skipped, and rows that are not visible get no entry.
        Map<String, AttachInfo> ret = new HashMap<String, AttachInfo>(attachmentIDs.length);
        try
        {
            RendererContext context = makeRendererContext();
            Style style;
            prepare(context);
            float height = context.getHeight();
            float width = context.getWidth();
            style = context.getStyle();
            for (int i = 0; i < attachmentIDs.length; i++)
            {
                context.resetStyle(style);
                context.setHeight(height);
                context.setWidth(width);
                apply100PercentSizes(context);
                applyRenderers(i, context, false);
                if (context.isVisible())
                {
                    Shape shape = getShape(i, context);
                    ret.put(attachmentIDs[i], new AttachInfo(shape));
                }
            }
        }
        catch (Exception e)
        {
            // Just don't attach anything.
        }
        return ret;
    }
    
    /**
     * Must be called whenever attachment keys or geometry change, since the cached shapes would
     * otherwise be reused.
     */
    public void prepareForAttachments()
    {
        // Clean out the existing shape data so that it gets recalculated with the latest information.
        attachmentInfo = null;
    }
    
    /**
     * Recalculates shapes and styles and draws the element. The bounds argument is ignored. The visibility is
     * determined by the renderers.
     */
    public final void draw(GraphicsProcessor g, Rectangle2D bounds) throws VisualizationException
    {
        Log.finest("Starting Draw");

        boolean labels = hasLabels();

        pushCellClip(g);

        try
        {
            // The context is used to collect aggregate results from the renderers, so our shapes can be
            // constructed properly.
            RendererContext context = makeRendererContext();
    
            // An invisible element is still processed when the showInvisibleElements parameter is
            // present, which forces visibility on, or when the processor needs invisible items.
            // Otherwise drawing stops here; the finally block still pops the clip.
            if (!context.isVisible())
                if (g.getParameters().get("showInvisibleElements") != null)
                    context.setVisible(true);
                else if (! g.needsInvisibles())
                    return;
    
    
            Style nonBlinkingStyle;
            prepare(context);
            float height = context.getHeight();
            float width = context.getWidth();

            Log.finest("Iterating through shapes");
            TableRows rows = getRows();
            resetStatistics();
    
            nonBlinkingStyle = context.getStyle();
            int i = 0;
            for (int j = 0; j < rows.getLength(); ++j)
            {
                // Skip this element if it is not in the viewable range.
                if (! isViewable(g, j)) continue;
                // i counts viewable rows and is pre-incremented, so progress is reported only on
                // every 1000th viewable row, and only when a progress object is set.
                if (progress != null && (++i) % 1000 == 0)
                    reportProgress(i, rows.getLength(), labels, false);

                // Each row starts from the same base style and the base height and width, because
                // renderers change the context per row. Without this reset, one row's aesthetics
                // would leak into the next.
                context.resetStyle(nonBlinkingStyle);
                context.setHeight(height);
                context.setWidth(width);
                apply100PercentSizes(context);
                applyRenderers(j, context, false);
                drawItem(g, j, context);
            }

            // Use the non-blinking version of the style if the style is chained.
            style = nonBlinkingStyle.getChained() == null ? nonBlinkingStyle : nonBlinkingStyle.getChained();
    
            Log.finest("done drawing " + i + " shapes");
        }
        finally
        {
            popCellClip(g);
        }
        
        Log.finest("Finished Draw");
    }
    
    /** Reports progress for this primitive, taking into account that each shape might be drawn twice. */
    protected void reportProgress(int i, int total, boolean twoPasses, boolean secondPass)
    {
        double d = 0;

        // Fraction of rows done; for example i=500 of 1000 gives 0.5, which becomes 0.75 in the
        // second of two passes.
        d = (double) i / total;
        
        if (twoPasses)
        {
            d /= 2;
            if (secondPass) d += .5;
        }
        
        // No progress is reported if the progress range is empty.
        if (progress == null || progressReportRange.isEmpty())
            return;
        
        // Maps the fraction into the sub-range; for example min 0.2 and range 0.4 with d=0.5 give
        // 0.4.
        double p = progressReportRange.getMin() + d * progressReportRange.getRange();
        Utilities.progress(progress, p);
    }
    
    /** 
     * Returns true if the specified item should be processed. The default is to always return true.
     */
    protected boolean isViewable(GraphicsProcessor g, int itemIndex)
    {
        return true;
    }
    
    /** 
     * Recalculates shapes and styles and draws the labels. 
     */
    public final void drawLabels(GraphicsProcessor g, Rectangle2D bounds) throws VisualizationException
    {
        Log.finest("start");
        
        startLabelDrawing();

        // Returning here skips finishLabelDrawing even though startLabelDrawing has already run.
        if (!hasLabels())
            return;

        pushCellClip(g);

        try
        {
            RendererContext context = makeRendererContext();
    
            prepare(context);
    
            ItemInfo itemInfoTemplate = null;
            if (g.needsInfo())
            {
                // Add an entry for the background color of this primitive.
                Map<ItemInfo.Key, Object> initMap = new HashMap<ItemInfo.Key, Object>(); 
                initMap.put(ItemInfo.BACKGROUND_COLOR_KEY, getBackgroundColor());

                if (facet != null)
                    initMap.put(ItemInfo.FACET_KEY, facet.toArray());

                itemInfoTemplate = ItemInfo.makeItemInfo(getIdentifier(), initMap);
            }
    
            Style style;
            style = context.getStyle();
            context.resetStyle(style);
    
            Log.finest("staring loop");
            TableRows rows = getRows();
            int i = 0;
            
            // Unlike draw, this visibility check comes after the style has been set up. The early
            // return still runs finally, but finishLabelDrawing is then skipped.
            if (!context.isVisible())
                if (g.getParameters().get("showInvisibleElements") != null)
                    context.setVisible(true);
                else if (! g.needsInvisibles())
                    return;
    
            table.resetStatistics();
            for (int j = 0; j < rows.getLength(); ++j)
            {
                // Skip this element if it is not in the viewable range.
                if (! isViewable(g, j)) continue;

                // In the label pass i counts label positions, not rows, so the reported fraction
                // follows the label index.
                reportProgress(i, rows.getLength(), true, true);

                context.resetStyle(style);
                apply100PercentSizes(context);
                applyRenderers(j, context, true);
                
                // A row has nothing to label when it has no popup and no labels, or exactly one
                // label whose text is null. The && binds tighter than ||, so these are the two
                // alternatives.
                if (context.getPopup() == null && context.getLabelCount() == 0
                        || context.getLabelCount() == 1 && context.getLabelContext(0).getLabel() == null)
                {
                    // Nothing to label, but the provided label location index still advances.
                    if (labelLocations != null && labelLocations.length == rows.getLength())
                        ++i;
                }
                else
                {
                    if (is3D())
                        context.setZ(getItemZ(j, true));

                    Shape labelShape = getLabelShape(j, context);
                    if (labelShape != null)
                    {
                        if (g.needsInfo())
                        {
                            augmentInfo(itemInfoTemplate, j);
                            drawLabels(g, itemInfoTemplate, context, labelShape, i);
                        }
                        else
                            drawLabels(g, null, context, labelShape, i);
                        
                        // If there were provided label locations, then advance the label index only if this element
                        // was not skipped.  But if there were no label locations provided, then increment the index.
                        if (labelLocations == null || labelLocations.length != rows.getLength())
                            ++i;
                    }
                    
                    // If there were label locations provided geometrically, advance the label location index every
                    // time.
                    if (labelLocations != null && labelLocations.length == rows.getLength())
                        ++i;
                }
            }
            Log.finest("finished loop");
        }
        finally
        {
            popCellClip(g);
        }
        
        finishLabelDrawing();

        Log.finest("done");
    }
    
    /** Checks to see if a labeling renderer is present in this element. */
    protected boolean hasLabels()
    {
        for (Renderer r : renderers)
            if (r instanceof LabelingRenderer) return true;
        return false;
    }
    
    /** 
     * Returns the labeling style that should be used as the base style for this element
     * within a cell.  It is used to determine the shadow table color and shadow offset
     * for the cell. 
     */
    public Style getLabelingStyleForShadow()
    {
        for (Renderer r : renderers)
        {
            if (!(r instanceof LabelingRenderer)) continue;
            LabelingRenderer lr = (LabelingRenderer) r;
            Style labelingStyle = lr.getStyle(facet);
            Color shadowTable = labelingStyle.getShadowColor();
            // Only a labeling style with a shadow color that is at least partly opaque counts; the
            // first such renderer wins.
            if (shadowTable != null && shadowTable.getAlpha() > 0)
                return labelingStyle;
        }
        return null;
    }

    /**
     * Updates itemInfo with information specific to this primitive.
     */
    protected void augmentInfo(ItemInfo itemInfo, int i)
    {
        itemInfo.put(ItemInfo.CASES_KEY, getRows().getCases().getCases(i));
    }

    /**
     * An accessor for the rows of this primitive's data table.
     * @return the table rows
     */
    protected TableRows getRows()
    {
        return table.getRows();
    }
    
    /**
     * Creates a renderer context which can be passed to renderers.
     */
    protected RendererContext makeRendererContext() throws VisualizationException
    {

        // The base size is the minimum dimension of the transformed cell.
        PointArray p = new PointArray(new float[][]{{0,1},{1,0}});
        Transform cellTransform = getCellTransform();
        PointArray t = cellTransform.transform(p, false, false);
        float x = t.get(0,0);
        float y = t.get(1,0);
        float w = t.get(0,1) - t.get(0,0);
        float h = t.get(1,1) - t.get(1,0);
        float minDim = ShapeUtilities.getMinimumDimension(new Rectangle2D.Double(x, y, w, h));
        
        RendererContext context = new RendererContext(getStyle(), minDim, getLabelingStyleList(), getAutoLabelLocation(),
                isFillable(), getFacet(), useStrokeWidthForWidth);
        // Creating a context also resets the table statistics, so every pass starts its statistics
        // afresh.
        resetStatistics();

        return context;
    }

    /** 
     * Returns the shape which corresponds to this primitive's table's row. The return value can be null. 
     * @param i the table's row index
     * @param context is the context that receives information from the renderers
     * @return the shape
     */
    protected abstract Shape getShape(int i, RendererContext context) throws VisualizationException;
    
    /** 
     * Initialize the context, if necessary, when getShape will be called.
     * 
     * In most cases elements need to construct their bounds and transform in this method.
     */
    protected abstract void prepare(RendererContext context) throws VisualizationException;
    
    /**
     * Applies the shape affecting renderers.
     */
    final void applyShapeAffectingRenderers(RendererContext context) throws VisualizationException
    {
        if (table != null)
            table.resetStatistics();

        for (int i = renderers.length - 1; i >= 0; --i)
            renderers[i].applyShapeAffecting(table, i, context);
    }

    /**
     * Recreate the shape and its styles and render it to the graphics processor. 
     * The renderer context needs to be prepared to use.
     * 
     * @param i the row index 
     * @param context is used to collect information emitted by the renderers 
     */
    void drawItem(GraphicsProcessor g, int i, RendererContext context) throws VisualizationException 
    {
        // If attaching affects visibility, then if attachmentInfo is null the element needs to be
        // hidden.  If it does exist, then the element needs to be hidden if it does not appear
        // in the map or has not been referenced. 
        if (attachAffectsVisibility)
        {
            if (attachmentInfo == null) return;
            // attachmentIDs is indexed by row here, so it must hold at least one entry per drawn
            // row whenever attachAffectsVisibility is true.
            AttachInfo attachInfo = (AttachInfo) attachmentInfo.get(attachmentIDs[i]);
            if (attachInfo == null || !attachInfo.isReferenced()) return;
        }
        
        // Draw only visible items, unless the processor needs the invisible ones too.
        if (context.isVisible() || g.needsInvisibles())
        {
            Shape shape = getShape(i, context);
            if (shape != null)
            {
                ItemInfo itemInfo = getItemInfo(g, context, i, shape);
                if (is3D())
                    context.setZ(getItemZ(i, false));
                drawShape(g, shape, context, itemInfo);
            }
        }
    }

    /**
     * Creates and returns the item info.
     * 
     * @param i the row index
     * @param context is used to collect information emitted by the renderers 
     */
    ItemInfo getItemInfo(GraphicsProcessor g, RendererContext context, int i, Shape shape) throws VisualizationException
    {
        ItemInfo itemInfo = getItemInfo(g, context, shape);
        if (itemInfo == null) return null;
        itemInfo.put(ItemInfo.PART_KEY, "main");
        
        if (context.getMeta() != null)
            ((Map) itemInfo.get(ItemInfo.META_KEY)).putAll(context.getMeta());

        TableRows rows = getRows();
        if (rows != null)
        {
            if (infoRenderers.length > 0)
            {
                String[] a = new String[infoRenderers.length];
                int[] aestheticIndex = new int[a.length];
                for (int j = 0; j < a.length; j++)
                {
                    int aesIndex = getIndexWithinAllRenderers(infoRenderers[j]);
                    String aesVal;
                    if (infoRenderers[j].isSplitting())
                        aesVal = table.getAestheticSplitString(aesIndex);
                    else
                        aesVal = table.getAestheticString(aesIndex, i, null);
                    a[j] = aesVal;
                    // aesthetics and aestheticIndex are parallel arrays, one entry per info
                    // renderer. Splitting renderers use the element-wide split string instead of
                    // the row's value.
                    aestheticIndex[j] = infoRenderers[j].getIndex(aesVal);
                }
                itemInfo.put(ItemInfo.AESTHETICS_KEY, a);
                itemInfo.put(ItemInfo.AESTHETICS_INDEX_KEY, aestheticIndex);
            }
            
            int[] cases = rows.getCases().getCases(i);
            if (cases != null)
                itemInfo.put(ItemInfo.CASES_KEY, cases);

            if (table != null)
            {
                Object[] coords = table.getCoordinates(i, false);
                if (coords != null)
                    itemInfo.put(ItemInfo.COORDINATES_KEY, coords);
            }
        }
        
        if (transform != null && shape != null)
        {
            try
            {
                Rectangle2D bounds = shape.getBounds2D();
                // Shape bounds are inverted back to canonical space using the x/y extremes, with
                // depth fixed at the middle (0.5). A non-invertible transform simply omits the
                // shape coordinates.
                float[][] corners = new float[3][];
                corners[0] = new float[]{(float) bounds.getMinX(), (float) bounds.getMaxX()};
                corners[1] = new float[]{(float) bounds.getMinY(), (float) bounds.getMaxY()};
                corners[2] = new float[]{.5f, .5f};
                PointArray p = transform.inverseTransform(new PointArray(corners));
                if (table != null)
                {
                    Object[][] dataCoords = table.fromCanonicalToCoordinates(p);
                    if (dataCoords != null)
                        itemInfo.put(ItemInfo.SHAPE_COORDINATES_KEY, dataCoords);
                }
            }
            catch (NoninvertibleTransformException e) {}
        }

        // The attachment key is added only when this row has an ID.
        if (attachmentIDs != null && i < attachmentIDs.length)
            itemInfo.put(ItemInfo.ATTACH_KEY, new String[]{attachmentIDs[i]});

        return itemInfo;
    }

    /** Finds the index of the matching renderer, or throws an exception if none is found. */
    private int getIndexWithinAllRenderers(Renderer match)
    {
        for (int i = 0; i < renderers.length; i++)
            if (match == renderers[i]) return i;
        // Reached only if an info renderer is not in the renderer array. Both arrays come from the
        // constructor, so this indicates inconsistent state.
        throw new IllegalStateException();
    }

    /** 
     * Returns the shape which should be used to place the labels for the specified row.
     *
     * The returned shape can be null.
     */
    Shape getLabelShape(int i, RendererContext context) throws VisualizationException
    {
        // Unlike drawItem, an ID absent from the map does not hide the label; only a present but
        // unreferenced entry does.
        if (attachAffectsVisibility)
        {
            if (attachmentInfo == null) return null;
            AttachInfo attachInfo = (AttachInfo) attachmentInfo.get(attachmentIDs[i]);
            if (attachInfo != null && !attachInfo.isReferenced()) return null;
        }
        return getShape(i, context);
    }
    
    /** Returns the labeling style list obtained from all labeling renderers. */
    List<Style> getLabelingStyleList()
    {
        LinkedList<Style> ret = new LinkedList<Style>();
        for (Renderer r : renderers)
            if (r instanceof LabelingRenderer)
            {
                LabelingRenderer lr = (LabelingRenderer) r;
                Style s = lr.getStyle(facet);
                ret.add(s);
            }
        return ret;
    }

    /**
     * Resets the statistics of the table, if there is one.
     */
    final void resetStatistics()
    {
        if (table != null)
            table.resetStatistics();
    }
    
    /** Defines the offset vector in the renderer context. */
    private void defineOffsetVector(int row, RendererContext context)
    {
        context.setOffsetVector(makeTransformedUpVector(getShapeCenter(row)));
    }
    
    /**
     * Sets the range output of the specified renderer by collecting relevant data and putting
     * it in the domains array.
     * 
     * @param domains the collections of result domains that is being built; each domain corresponds
     *        to an entry in the renderers array
     * @param r is the renderer to examine
     * @param rIndex is the index of the renderer within the renderers array
     */
    private void setRendererOutput(ResultDomain[] domains, Renderer r, int rIndex) 
        throws VisualizationException
    {
        if (!r.needsRange())
            return;
        if (r.isSplitting())
        {
            // A splitting renderer contributes one value for the whole element rather than one per
            // row.
            double d = table.getAestheticSplitValue(rIndex); 
            domains[rIndex].addValue(d);
        }
        else
        {
            TableRows rows = table.getRows();
            for (int k = 0; k < rows.getLength(); ++k)
                domains[rIndex].addValue(table.getAestheticValue(rIndex, k));
        }
    }
    
    /** 
     * Returns twice the larger transformed x or y extent of a unit step along the depth axis.
     */
    protected float getFullDepth()
    {
        PointArray p = new PointArray(new float[][]{{0,0},{0,0},{0,1}});
        PointArray d = getTransform().transform(p, false, false);
        // A unit step along the depth axis is transformed. The larger of its x and y screen
        // extents is doubled; for example, a shift of (3,-5) gives 10.
        return 2 * Math.max(Math.abs(d.get(0, 1) - d.get(0, 0)), Math.abs(d.get(1,1) - d.get(1,0)));
    }
    
    /** Returns true if at least one renderer requires an offset vector. */
    private static boolean needsOffsetVector(Renderer[] renderers)
    {
        for (Renderer r : renderers)
            if (r.needsOffsetVector())
                return true;
        return false;
    }
    
    /** 
     * Sets the progress object to report progress to. 
     * If this routine is never called, then no progress will be reported. 
     */
    public void setProgress(Progress progress, Range subProgressRange)
    {
        this.progress = progress;
        this.progressReportRange = subProgressRange;
    }
    
    /** Return type for searchForShapeMatchingAttachKey. */
    private static final class AttachInfo
    {
        private Shape getShape()
        {
            return shape;
        }

        private final Shape shape;
        
        boolean referenced;

        private AttachInfo(Shape shape)
        {
            this.shape = shape;
        }

        public void setReferenced()
        {
            referenced = true;
        }
        public boolean isReferenced()
        {
            return referenced;
        }
    }
}
