/*
 * Turns the root visualization specification into a sized, positioned Graphic tree and returns it
 * from call(). A ChartFrame tree is made from the specification, elements and coordinate systems
 * are built, and labels are put into the shared Pool. Each frame then gets a Graphic, sized by
 * ChartFramePositioner, laid out, clipped to its parent and given interactions. The Pool is the
 * state shared between steps: labels, element graphics and domains are stored in it by earlier
 * steps and looked up by id in later ones, so the order of steps in call() matters. update()
 * reruns only element building for an existing graphic.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.engine.builder.Pool.PoolType;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.implementation.VisualizationInput;
import com.qualara.vis.labels.CompositeLabel;
import com.qualara.vis.labels.Describable;
import com.qualara.vis.model.aesthetics.RendererAesthetic;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.NullGraphic;
import com.qualara.vis.model.graphics.frames.CellGraphic;
import com.qualara.vis.model.graphics.frames.ContainerGraphic;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.model.graphics.guides.AestheticLegendTarget;
import com.qualara.vis.model.graphics.guides.AxisGraphic;
import com.qualara.vis.model.graphics.guides.ElementLegendTarget;
import com.qualara.vis.model.graphics.guides.GuideGraphic;
import com.qualara.vis.model.graphics.guides.GuideLegendTarget;
import com.qualara.vis.model.graphics.guides.LegendGraphic;
import com.qualara.vis.model.graphics.guides.TextGraphic;
import com.qualara.vis.model.scales.ScaleModel;
import com.qualara.vis.specification.ContainerFrameSpecification;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationChangeSeverity;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.format.ParagraphSpecification;
import com.qualara.vis.specification.guide.GuideSpecification;
import com.qualara.vis.specification.interaction.DrillDownSpecification;
import com.qualara.vis.specification.interaction.DrillDownType;
import com.qualara.vis.specification.interaction.InteractionSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.layout.LocationSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.specification.legend.LegendTargetSpecification;
import com.qualara.vis.specification.style.FrameStyle;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.Utilities;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.util.format.ReferenceTracker;
import com.qualara.vis.util.task.Progress;
import com.qualara.vis.view.styles.Style;

import java.awt.font.FontRenderContext;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Callable that runs the whole frame-building pipeline once per call; the root ChartFrame it makes
 * is kept in rootFrame for later use through getRootFrame().
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Visualization Designer\r\n\r\n© Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
final class FrameBuilder implements Callable<Graphic>
{
    /**
     * Shared store keyed by PoolType and id; labels, element graphics, guides, domains and styles
     * are written and read here across the build steps.
     */
    private final Pool pool;
    private final FormatBuilder formatBuilder;
    private final VisualizationSpecification rootSpec;
    /**
     * Taken from the root specification and stamped onto the root graphic; it is also passed to
     * ElementBuilder.
     */
    private final float schemaVersion;
    private final Progress progress;
    private final Locale locale;
    private final ReferenceTracker referenceTracker;
    private final VisualizationInput input;
    /**
     * Stays null until call() has run makeChartFrames, so getRootFrame() and the helpers that walk
     * from the root depend on call() having started.
     */
    private ChartFrame rootFrame;

    FrameBuilder(Pool pool, FormatBuilder formatBuilder, Progress progress, ReferenceTracker referenceTracker, VisualizationInput input)
    {
        // The specification is read first because locale and schemaVersion below are derived from
        // it.
        this.rootSpec = input.getSpecification();
        this.pool = pool;
        this.formatBuilder = formatBuilder;
        this.referenceTracker = referenceTracker;
        this.locale = rootSpec.getLocale();
        this.schemaVersion = rootSpec.getVersion();
        this.progress = progress;
        this.input = input;
    }

    @Override
    public Graphic call() throws VisualizationException
    {
        // A null user size means the chart is sized to its preferred size; otherwise it is fitted
        // to this fixed size.
        Dimension2D userSize = input.getUserSize();
        Integer cellLimit = input.getCellLimit();
        FontRenderContext fontRenderContext = input.getFontRenderContext();
        
        final String PROGRESS_STEP_1 = "Starting";
        final String PROGRESS_STEP_2 = "Making frame tree";
        final String PROGRESS_STEP_3 = "Building coordinate systems";
        final String PROGRESS_STEP_4 = "Building elements";
        final String PROGRESS_STEP_5 = "Resolving Coordinate Systems";
        final String PROGRESS_STEP_6 = "Creating Frame Labels";
        final String PROGRESS_STEP_7 = "Building graphics";
        final String PROGRESS_STEP_8 = "Attaching targets to CompositeLabels";
        final String PROGRESS_STEP_9 = "Setting Bounds";
        final String PROGRESS_STEP_10 = "Placing Graphics";
        final String PROGRESS_STEP_12 = "building layouts";
        final String PROGRESS_STEP_13 = "freeing memory from layouts";
        final String PROGRESS_STEP_15 = "Ensuring no overflows";
        final String PROGRESS_STEP_16 = "Attaching Interactions";
        final String PROGRESS_STEP_16B = "Building axis placed ticks";
        final String PROGRESS_STEP_17 = "Finished";
        
        Log.fine(PROGRESS_STEP_1);
        Log.finer(PROGRESS_STEP_2);
        Utilities.progress(progress, 0.23);
        // Everything after this walks or reads this frame tree, so it must be built before the
        // coordinate systems, elements and graphics.
        rootFrame = ChartFrame.makeChartFrames(rootSpec, pool);

        CoordinateSystemBuilder cSysContext = new CoordinateSystemBuilder(pool);
        Log.finer(PROGRESS_STEP_3);
        cSysContext.build(rootSpec);

        LayoutBuilder layoutBuilder = new LayoutBuilder(pool, formatBuilder, rootSpec, referenceTracker, fontRenderContext);

        ElementBuilder eBuilder = new ElementBuilder(pool, formatBuilder, layoutBuilder, schemaVersion, referenceTracker);
        Log.finer(PROGRESS_STEP_4);
        // Element graphics are created and stored in the pool under PoolType.SGRAPH here; later
        // steps (progress ranges, legends, label targets) look them up there.
        eBuilder.build(rootFrame, cellLimit);

        // Hands each element graphic its share of the 0.7 to 1.0 part of the progress bar, after
        // the overall progress below has moved past 0.30.
        this.setProgressInforForElementGraphics();

        Utilities.progress(progress, 0.30);

        Log.finer(PROGRESS_STEP_5);
        // Resolving runs only after the elements are built, so the coordinate systems can take
        // into account what the elements added.
        cSysContext.resolve();

        Log.finer(PROGRESS_STEP_6);
        // Label frames' CompositeLabels must already be in the pool before buildFrame, because
        // buildLabel reads them from PoolType.LABELS by id.
        this.makeLabels(rootSpec);

        Utilities.progress(progress, 0.32);

        Log.finer(PROGRESS_STEP_7);
        this.buildFrame(rootFrame);

        Utilities.progress(progress, 0.34);
        // Runs after buildFrame because it needs every frame's graphic, including the TextGraphic
        // children created by buildLabel.
        this.attachLabelsToCellGraphics(rootFrame);
        Graphic rootGraphic = rootFrame.getGraphic();
        rootGraphic.setSchemaVersion(schemaVersion);

        // Element graphics build their primitives before sizing, so the positioner works with
        // complete graphics.
        this.buildNeededPrimitives(rootGraphic);

        Utilities.progress(progress, 0.5);
        Log.finer(PROGRESS_STEP_8);
        // Runs after buildFrame so that legend titles, which buildLegend puts into the LABELS
        // pool, are also given their targets.
        FrameBuilder.attachTargetsToCompositeLabels(pool);
        ChartFramePositioner pMediator = new ChartFramePositioner(rootFrame, pool, fontRenderContext);

        Log.finer(PROGRESS_STEP_9);
        if (userSize == null)
        {
        	pMediator.setBoundsToPreferredSize();
        }
        else
        {
            pMediator.setBoundsForFixedSize(userSize);
        }
        Utilities.progress(progress, 0.55);

        Log.finer(PROGRESS_STEP_10);
        // Copies the bounds just computed by the positioner from each frame onto its graphic; the
        // layouts built next work from these bounds.
        this.placeGraphicsForFrames(rootFrame);
        
        Log.finer(PROGRESS_STEP_12);
        layoutBuilder.buildLayouts(progress);
        Log.finer(PROGRESS_STEP_13);
        // Layout memory is freed after the first layout pass; rubberBandFit can then call
        // buildLayouts again on the same builder.
        layoutBuilder.freeLayoutMemory();
        Utilities.progress(progress, 0.68);

        // May shift every frame and enlarge the root, so it must come after the first layout pass
        // and before overflow clipping.
        this.rubberBandFit(layoutBuilder, pMediator);
        
        Log.finer(PROGRESS_STEP_15);
        this.ensureNoOverflows(rootGraphic);
        
        Log.finer(PROGRESS_STEP_16);
        this.addInteractions(rootSpec.getInteractionSpecifications(), rootGraphic);

        Log.finer(PROGRESS_STEP_16B);
        // Axis title heights are reset to zero in their own pass, so every axis model starts from
        // zero before any axis places its ticks.
        List<AxisGraphic> axes = rootGraphic.findDesendentsOfType(AxisGraphic.class);
        for (AxisGraphic axis : axes)
        {
            axis.getModel().setTitleHeightAboveBase(0);
        }
        for (AxisGraphic axis : axes)
        {
            axis.makePlacedTicks();
        }

        // Title positions are only adjusted when at least two axes share one model object; with
        // separate models the placed ticks are left as they are.
        if (isSameAxisModelUsedForMultipleAxes(axes))
        {
            for (AxisGraphic axis : axes)
            {
                axis.adjustTitlePosition();
            }
        }
        
        Log.fine(PROGRESS_STEP_17);
        // Stops at 0.7; the remainder of the bar belongs to the element graphics' ranges set
        // earlier.
        Utilities.progress(progress, 0.7);

        return rootGraphic;
    }

    /**
     * Applies only when needsRubberBandFitting holds. Frames are shifted by the left and top
     * margins, graphics are re-placed and layouts rebuilt, then the root is resized to start at
     * the origin and grow by the margins.
     */
    private void rubberBandFit(LayoutBuilder layoutBuilder, ChartFramePositioner pMediator) throws VisualizationException
    {
        if (this.needsRubberBandFitting(rootFrame))
        {
            final String PROGRESS = "Rubber band fitting";
            Log.finer(PROGRESS);
            // margins are ordered left, top, right, bottom
            double[] rubberBandMargins = pMediator.getRubberBandMargins();
            double tmpMarginLeft = rubberBandMargins[0];
            double tmpMarginTop = rubberBandMargins[1];
            double tmpMarginRight = rubberBandMargins[2];
            double tmpMarginBottom = rubberBandMargins[3];
            // All-zero margins mean nothing has to move, so the costly re-placement and second
            // layout pass are skipped.
            if (tmpMarginLeft != 0 || tmpMarginTop != 0 || tmpMarginRight != 0 || tmpMarginBottom != 0)
            {
                Rectangle2D rootBounds = this.rootFrame.getBounds();
                pMediator.offsetPositions(tmpMarginLeft, tmpMarginTop);               
                this.placeGraphicsForFrames(rootFrame);
                layoutBuilder.buildLayouts(progress);                
                // The root grows by the sum of opposite margins; for example left 10 and right -4
                // add 6 to the width, while left -5 and right 2 would give -3, which is clamped to
                // 0 so the root never shrinks.
                double tmpRight = tmpMarginLeft + tmpMarginRight;
                double tmpBottom = tmpMarginTop + tmpMarginBottom;
                tmpRight = tmpRight < 0.0 ? 0.0 : tmpRight;
                tmpBottom = tmpBottom < 0.0 ? 0.0 : tmpBottom;
                Rectangle2D.Double tmpRect = new Rectangle2D.Double(0.0D, 0.0D, rootBounds.getWidth() + tmpRight, rootBounds.getHeight() + tmpBottom);
                // Graphic and frame bounds are both set to the same rectangle so the root frame
                // and its graphic stay in agreement.
                this.rootFrame.getGraphic().getBounds().setRect(tmpRect);
                this.rootFrame.getBounds().setRect(tmpRect);
            }
        }
    }

    /**
     * Compares models by identity over every ordered pair, skipping an axis paired with itself;
     * fewer than two axes can never share, so false is returned at once.
     */
    private boolean isSameAxisModelUsedForMultipleAxes(List<AxisGraphic> axes)
    {
        if (axes.size() < 2) return false;
        for (AxisGraphic ax1 : axes)
        {
            for (AxisGraphic ax2 : axes)
            {
                if (ax1.getModel() == ax2.getModel() && ax1 != ax2) return true;
            }
        }

        return false;
    }

    /**
     * Walks the graphic tree. Each container child is cut to its intersection with the parent's
     * bounds before recursing, so children are checked against bounds that have already been
     * clipped. Legends are resized instead; other graphics are left as they are.
     */
    private void ensureNoOverflows(Graphic graphic)
    {
        Rectangle2D outerBounds = graphic.getBounds();
        Iterator it = graphic.getChildIterator();
        while(it.hasNext())
        {
            Graphic kid = (Graphic) it.next();
            if (kid instanceof ContainerGraphic)
            {
                kid.setBounds(kid.getBounds().createIntersection(outerBounds), false);
                this.ensureNoOverflows(kid);
            }
            else if (kid instanceof LegendGraphic)
            {
                LegendGraphic legend = (LegendGraphic) kid;
                Rectangle2D legendBounds = legend.getBounds();
                double outerWidth = outerBounds.getWidth();
                double legendWidth = legendBounds.getWidth();
                double outerHeight = outerBounds.getHeight();
                double legendHeight = legendBounds.getHeight();

                // A legend wider than its parent is given the parent's width and a height grown by
                // the number of widths it needs. For example, parent 100 x 300 and legend 250 x 40
                // give cols = ceil(2.5) = 3, and the height becomes min(300, 120) = 120.
                if (outerWidth < legendWidth)
                {
                    int cols = (int) Math.ceil(legendWidth / outerWidth);
                    double newHeight = Math.min(outerHeight, legendHeight * cols);
                    // outerBounds is reassigned here, so any later child in this loop is compared
                    // against the narrowed rectangle rather than the parent's own bounds.
                    outerBounds = new Rectangle2D.Double(outerBounds.getX(), outerBounds.getY(), outerBounds.getWidth(), newHeight);
                }
                else if (outerHeight < legendHeight)
                {
                    int rows = (int) Math.ceil(legendHeight / outerHeight);
                    double newWidth = Math.min(outerWidth, legendWidth * rows);
                    outerBounds = new Rectangle2D.Double(outerBounds.getX(), outerBounds.getY(), newWidth, outerBounds.getHeight());
                 }
                // The legend takes the parent's x and y; when it fits both ways it is set to the
                // parent's full bounds.
                legend.setBounds(outerBounds, false);
            }
        }
    }

    /**
     * Only ElementGraphic values in the SGRAPH pool take part; other graphics there are skipped.
     */
    private void setProgressInforForElementGraphics()
    {
        Collection<Object> sGraphics = this.pool.getValues(PoolType.SGRAPH);
        Collection<ElementGraphic> eGraphics = new LinkedList<ElementGraphic>();
        for(Object obj : sGraphics)
        {
            if (obj instanceof ElementGraphic) eGraphics.add((ElementGraphic) obj);
        }
        double min = 0.7;
        double range = 0.30;
        double count = eGraphics.size();
        int step = 0;
        for(ElementGraphic eGraphic : eGraphics)
        {
            // Each element gets a slice based on its position in the list; with two elements the
            // first gets 0.7 to 0.825 and the second 0.85 to 0.95. With no element graphics the
            // loop never runs, so count being zero does no harm.
            eGraphic.setProgress(this.progress, new Range(min + ((range * step)/count), min + ((0.25 * (step + 1))/count)));
            step++;
        }
    }

    /**
     * True only if every GraphSpecification found below the frame has no percentage fixed location
     * and axes explicitly set outside; with no graph specifications at all it also returns true.
     */
    private boolean needsRubberBandFitting(ChartFrame frame)
    {
        for(GraphSpecification spec : frame.getSpecification().findDescendantsOfType(GraphSpecification.class))
        {
            for(LocationSpecification locSpec : spec.getLocations())
            {
                if (locSpec.getFixedValue() != null && locSpec.getFixedValue().isPercentage()) return false;
            }
            // A null axes-outside value counts as false, so the setting must be explicitly true.
            if (!Boolean.TRUE.equals(spec.getAxesOutside())) return false;
        }
        return true;
    }

    /**
     * For a label frame whose attach target resolves to a graph with exactly one cell, the label's
     * first child, the TextGraphic made by buildLabel, matches that cell horizontally. Subframe
     * containers are walked recursively and every other frame type is ignored.
     */
    private void attachLabelsToCellGraphics(ChartFrame frame)
    {
        ChartFrameType frameType = frame.getType();
        if (frameType == ChartFrameType.CONTAINS_LABEL)
        {
            ChartFrame target = this.getAttachFrame(frame);
            if (target != null)
            {
                Graphic tgtGraphic = target.getGraphic();
                if (tgtGraphic instanceof ContainerGraphic)
                {
                    List<CellGraphic> gCellKids = tgtGraphic.getChildrenOfType(CellGraphic.class);
                    // With zero or several cells there is no single cell to match, so the label is
                    // left unaligned.
                    if (gCellKids.size() == 1)
                    {
                        CellGraphic cg = gCellKids.get(0);
                        Iterator it = frame.getGraphic().getChildIterator();
                        // An empty label container, made when the label frame has no label for the
                        // locale, has no child and is skipped here.
                        if(it.hasNext())
                        {
                            Graphic label = (Graphic) it.next();
                            TextGraphic tg = (TextGraphic) label;
                            tg.setMatchHorizontal(cg);
                        }
                    }
                }
            }
        }
        else if (frameType == ChartFrameType.CONTAINS_SUBFRAMES)
        {
            List<ChartFrame> children = frame.getChildren();
            for(ChartFrame child : children)
            {
                this.attachLabelsToCellGraphics(child);
            }
        }
    }

    /**
     * Follows the chain of left-and-right-same-as references by spec id until it reaches a graph
     * frame. That graph is returned only when it has no facet layout or the layout has no corner;
     * otherwise null, so no label is aligned.
     */
    private ChartFrame getAttachFrame(ChartFrame frame)
    {
        FrameSpecification attachTarget = frame.getTargetWhenLeftAndRightSameAs();
        if (attachTarget == null) return null;
        String attachID = attachTarget.getId();
        ChartFrame target = this.rootFrame.getDescendentBySpecID(attachID);
        ChartFrameType targetType = target.getType();
        if (targetType == ChartFrameType.CONTAINS_GRAPH)
        {
            GraphSpecification gTargetSpec = (GraphSpecification) target.getSpecification();
            FacetLayoutSpecification layout = gTargetSpec.getFacetLayoutChild();
            if (layout == null || layout.getCornerChild() == null)
            {
                return target;
            }
            return null;
        }
        return this.getAttachFrame(target);
    }

    /**
     * Depth-first over the whole tree; element graphics build their primitives and their children
     * are still visited.
     */
    private void buildNeededPrimitives(Graphic graphic) throws VisualizationException
    {
        if (graphic instanceof ElementGraphic)
        {
            graphic.buildPrimitives();
        }
        Iterator kid_it = graphic.getChildIterator();
        while(kid_it.hasNext())
        {
            Graphic childGraphic = (Graphic) kid_it.next();
            this.buildNeededPrimitives(childGraphic);
        }
    }

    /**
     * Sets each frame's graphic to the frame's bounds, parents before children. A frame without a
     * graphic ends the walk for its subtree.
     */
    private void placeGraphicsForFrames(ChartFrame frame) throws VisualizationException
    {
        Graphic graphic = frame.getGraphic();
        if (graphic == null) return;
        graphic.setBounds(frame.getBounds(), true);
        List<ChartFrame> children = frame.getChildren();
        for(ChartFrame child : children)
        {
            this.placeGraphicsForFrames(child);
        }
    }

    /**
     * Only drill-down specifications are applied; other interaction types are skipped. Each is
     * attached as meta data on the container graphic whose identifier matches the target id.
     */
    private void addInteractions(InteractionSpecification[] interactionSpecifications, Graphic graphicRoot)
    {
        for(InteractionSpecification spec : interactionSpecifications)
        {
            DrillDownSpecification dd = null;
            if (spec instanceof DrillDownSpecification)
            {
                dd = (DrillDownSpecification) spec;
            }
            else
            {
                continue;
            }
            ContainerGraphic parent = this.findGraphic(dd.getTarget().getId(), graphicRoot);
            if (parent != null)
            {
                DrillDownType type = dd.getInteractionType();
                // A drill-down with no type given defaults to firing on click.
                if (type == null) type = DrillDownType.ON_CLICK;
                parent.setMeta(type, dd.getURLBase(), dd.getFunction());
            }
        }

    }

    /**
     * Checks aesthetic, then element, then guide, and uses only the first that is set. A target
     * whose graphic is not in the SGRAPH pool is dropped without error, while an aesthetic id the
     * element does not have raises BadParameterException.
     */
    private void addTarget(LegendTargetSpecification legendTartgetSpec, LegendGraphic legend) throws BadParameterException
    {
        if (legendTartgetSpec.getAesthetic() != null)
        {
            AestheticSpecification aSpec = legendTartgetSpec.getAesthetic();
            String aID = aSpec.getId();
            // The element graphic is found through the aesthetic's ancestor element specification,
            // since graphics are pooled under element ids.
            Specification eSpec = aSpec.findAncestorOfType(ElementSpecification.class);
            ElementGraphic eGraphic = (ElementGraphic) this.pool.get(PoolType.SGRAPH, eSpec.getId());
            if (eGraphic == null) return;
            RendererAesthetic aesthetic = eGraphic.getAesthetics().getAesthetic(aID);
            if (aesthetic == null) throw new BadParameterException("aesthetic", aID, legendTartgetSpec.getId());
            DomainSpecification domainSpec = legendTartgetSpec.getDomain();
            ScaleModel model = null;
            // Without a domain the model stays null; with one, a categorical domain supplies a
            // copied category list and any other domain supplies its range.
            if (domainSpec != null)
            {
                DataDomain domain = (DataDomain) this.pool.get(PoolType.GENERAL, domainSpec.getId());
                model = new ScaleModel();
                if (domain.isCategorical())
                {
                    model.setCategories(new ArrayList<>(domain.getCategories()));
                }
                else
                {
                    model.setRange(domain.getRange());
                }
            }
            legend.add(new AestheticLegendTarget(legendTartgetSpec, eGraphic, aesthetic, model));
        }
        else if (legendTartgetSpec.getElement() != null)
        {
            ElementSpecification eSpec = legendTartgetSpec.getElement();
            ElementGraphic eGraphic = (ElementGraphic) this.pool.get(PoolType.SGRAPH, eSpec.getId());
            if (eGraphic == null) return;
            legend.add(new ElementLegendTarget(legendTartgetSpec, eGraphic));
        }
        else if (legendTartgetSpec.getGuide() != null)
        {
            GuideSpecification gSpec = legendTartgetSpec.getGuide();
            GuideGraphic gGraphic = (GuideGraphic) this.pool.get(PoolType.SGRAPH, gSpec.getId());
            if (gGraphic == null) return;
            legend.add(new GuideLegendTarget(legendTartgetSpec, gGraphic.getGuide()));
        }
    }

    /**
     * Makes the graphic for one frame and stores it on the frame. An invisible frame gets a
     * NullGraphic carrying its specification as identifier, and none of the type-specific building
     * is done for it.
     */
    private void buildFrame(ChartFrame frame) throws VisualizationException
    {
        Style style = frame.getStyle();
        if (!style.isVisible())
        {
            NullGraphic ngGraphic = new NullGraphic();
            ngGraphic.setIdentifier(frame.getSpecification());
            frame.setGraphic(ngGraphic);
            return;
        }
        Graphic rtn = null;
        ChartFrameType type = frame.getType();
        if (type == ChartFrameType.CONTAINS_GRAPH)
        {
            // A new GraphBuilder is made for each graph frame; it shares this builder's pool,
            // format builder and locale.
            GraphBuilder builder = new GraphBuilder(this.pool, this.formatBuilder, this.locale);
            rtn = builder.build(frame);
        }
        else if (type == ChartFrameType.CONTAINS_SUBFRAMES)
        {
            rtn = this.buildGraphicWithSubframes(frame);
        }
        else if (type == ChartFrameType.CONTAINS_LABEL)
        {
            rtn = this.buildLabel(frame);
        }
        else if (type == ChartFrameType.CONTAINS_LEGEND)
        {
            rtn = this.buildLegend(frame);
        }
        else
        {
            // Every frame type must be one of the four handled here; any other value stops the
            // build.
            throw new IllegalStateException("Unknown frame type " + type + ".");
        }
        if (rtn == null) return;
        Boolean clip = frame.getSpecification().getClipping();

        // An explicit clipping value on the specification always wins; with none, label and legend
        // frames clip by default, while graph and subframe graphics keep their own default.
        if (clip != null)
        {
            rtn.setClip(clip);
        }
        else if (type == ChartFrameType.CONTAINS_LABEL)
        {
            rtn.setClip(true);
        }
        else if (type == ChartFrameType.CONTAINS_LEGEND)
        {
            rtn.setClip(true);
        }
        rtn.setIdentifier(frame.getSpecification());
        rtn.setStyle(style);
        frame.setGraphic(rtn);
    }

    /**
     * Builds every child frame first, then adds each child graphic that is not null to a new
     * container, keeping the child order. Invisible children still add their NullGraphic.
     */
    private Graphic buildGraphicWithSubframes(ChartFrame frame) throws VisualizationException
    {
        Graphic rtn = new ContainerGraphic(this.locale);
        List<ChartFrame> kids = frame.getChildren();
        for(ChartFrame child : kids)
        {
            this.buildFrame(child);
            Graphic g = child.getGraphic();
            if (g != null)
            {
                rtn.addChild(g);
            }
        }
        return rtn;
    }

    /**
     * Returns a container holding one TextGraphic for the locale's label, or an empty container
     * when the frame has no label or none for this locale. The CompositeLabel is expected in the
     * LABELS pool from makeLabels.
     */
    private Graphic buildLabel(ChartFrame frame)
    {
        Graphic rtn = new ContainerGraphic(this.locale);
        LabelFrameSpecification fSpec = (LabelFrameSpecification) frame.getSpecification();
        LabelSpecification labelSpec_LI = fSpec.getLabelChild();
        if (labelSpec_LI == null) return rtn;

        LabelSpecification labelSpec = labelSpec_LI.getLabelForLocale(this.locale);
        if (labelSpec == null) return rtn;

        CompositeLabel label = (CompositeLabel) this.pool.get(PoolType.LABELS, labelSpec.getId());
        TextGraphic tGraphic = new TextGraphic(label);
        tGraphic.setIdentifier(labelSpec);
        ParagraphSpecification pSpec = fSpec.getParagraphChild();
        if (pSpec != null) tGraphic.setHangingIndent(pSpec.getHangingIndent());
        // Text style and text frame style are combined into one style; when that yields null the
        // TextGraphic keeps its default label style.
        Style textStyle = StyleBuilder.attachFrameToTextStyle(labelSpec.getStyle(), labelSpec.getTextFrameStyle(), pool);
        if (textStyle != null)
        {
            tGraphic.setLabelStyle(textStyle);
        }
        rtn.addChild(tGraphic);
        return rtn;

    }

    /**
     * Builds a container holding one LegendGraphic configured from the legend specification:
     * reversal, preferred rows and columns, flow direction, targets, styles and an optional title.
     */
    private Graphic buildLegend(ChartFrame frame) throws VisualizationException
    {
        Graphic rtn = new ContainerGraphic(this.locale);
        LegendSpecification lSpec = (LegendSpecification) frame.getSpecification();
        LabelSpecification titleSpec = lSpec.getTitleChild();

        LegendGraphic lGraphic = new LegendGraphic(Boolean.TRUE.equals(lSpec.getReversed()), this.input.getFontRenderContext());
       
        Integer cols = lSpec.getPreferredNumberOfColumuns();
        if (cols != null) lGraphic.setNumberOfColumns(cols);

        Integer rows = lSpec.getPreferredNumberOfRows();
        if (rows != null) lGraphic.setNumberOfRows(rows);

        Boolean orientation = lSpec.getVerticalFlow();

        // The specification states vertical flow while the graphic takes horizontal flow, so the
        // value is inverted; when it is unset the graphic's default flow is kept.
        if (orientation != null) lGraphic.setHorizontalFlow(!orientation);

        LegendTargetSpecification[] legendTargetSpecs = lSpec.getLegendTargetSpecifications();
        for(LegendTargetSpecification legendTargetSpec : legendTargetSpecs)
        {
            this.addTarget(legendTargetSpec, lGraphic);
        }
        FrameStyle frameStyle = lSpec.getStyle();

        if (frameStyle !=null)
        {
            String id = frameStyle.getId();
            // The frame style is looked up in the pool by id, and the default frame style is used
            // when the pool has none under that id.
            rtn.setStyle(this.pool.getStyle(id, Style.getDefaultFrameStyle()));
        }

        {
            // Tick text and tick frame styles are combined into the legend graphic's style; a null
            // result leaves its default.
            Style style = StyleBuilder.attachFrameToTextStyle(lSpec.getTickTextStyle(), lSpec.getTickFrameStyle(), pool);
            if (style != null)
            {
                lGraphic.setStyle(style);
            }
        }

        if (titleSpec != null)
        {
            titleSpec = titleSpec.getLabelForLocale(this.locale);
            CompositeLabel title = null;

            // The title label is built here rather than in makeLabels and put into the LABELS
            // pool, so attachTargetsToCompositeLabels later gives it its targets too.
            title = CompositeLabel.makeCompositeLabel(titleSpec, this.formatBuilder, this.referenceTracker);
            this.pool.put(PoolType.LABELS, titleSpec.getId(), title);

            lGraphic.setTitle(titleSpec, title);
            Style style = StyleBuilder.attachFrameToTextStyle(titleSpec.getStyle(), titleSpec.getTextFrameStyle(), pool);
            if (style != null)
            {
                lGraphic.setLabelStyle(style);
            }
        }
        lGraphic.setIdentifier(lSpec);
        rtn.addChild(lGraphic);
        return rtn;
    }

    /**
     * Depth-first search through container children only. A null id matches the first graphic
     * checked, which is the root when called from addInteractions; a graphic that matches is cast
     * to ContainerGraphic.
     */
    private ContainerGraphic findGraphic(String id, Graphic parent)
    {
        if (id == null || id.equals(parent.getIdentifier().getId()))
        {
            return (ContainerGraphic) parent;
        }
        List<ContainerGraphic> kids = parent.getChildrenOfType(ContainerGraphic.class);
        for(Graphic g : kids)
        {
            ContainerGraphic kid = this.findGraphic(id, g);
            if (kid != null) return kid;
        }
        return null;
    }

    ChartFrame getRootFrame()
    {
        return this.rootFrame;
    }

    /**
     * Builds the CompositeLabel for this frame's label in the current locale and stores it in the
     * LABELS pool under the label's id; nothing is stored when there is no label or none for the
     * locale.
     */
    private void makeLabels(LabelFrameSpecification frameSpec)
    {
        LabelSpecification labelSpec_LI = frameSpec.getLabelChild();
        if (labelSpec_LI != null)
        {
            LabelSpecification labelSpec = labelSpec_LI.getLabelForLocale(this.locale);
            if (labelSpec != null)
            {
                CompositeLabel label = CompositeLabel.makeCompositeLabel(labelSpec, this.formatBuilder, this.referenceTracker);
                pool.put(PoolType.LABELS, labelSpec.getId(), label);
            }
        }
    }

    /**
     * Recurses through container frame specifications; any other frame specification, such as
     * graph or legend, adds no label here.
     */
    private void makeLabels(FrameSpecification spec) throws VisualizationException
    {
        if (spec instanceof LabelFrameSpecification)
        {
            this.makeLabels((LabelFrameSpecification) spec);
        }
        else if (spec instanceof ContainerFrameSpecification)
        {
            ContainerFrameSpecification contSpec = (ContainerFrameSpecification) spec;
            FrameSpecification[] kids = contSpec.getFrameSpecifications();
            for(FrameSpecification child : kids)
            {
                this.makeLabels(child);
            }
        }
    }
    /**
     * Rebuilds only the elements of an existing graphic according to the change severity, using a
     * fresh LayoutBuilder and ElementBuilder, then reassigns the elements' progress ranges;
     * frames, sizing and layout are not redone.
     */
    void update(Graphic graphic, SpecificationChangeSeverity severity) throws VisualizationException
    {
        final String PROGRESS_STEP_1 = "Starting";
        final String PROGRESS_STEP_4 = "Building elements";
        
        Log.fine(PROGRESS_STEP_1);

        LayoutBuilder layoutBuilder = new LayoutBuilder(pool, formatBuilder, rootSpec, referenceTracker, input.getFontRenderContext());

        ElementBuilder eBuilder = new ElementBuilder(pool, formatBuilder, layoutBuilder, schemaVersion, referenceTracker);
        Log.finer(PROGRESS_STEP_4);
        eBuilder.update(graphic, severity);

        this.setProgressInforForElementGraphics();

        Utilities.progress(progress, 0.30);
   }
        /**
         * Returns false for a null target so the caller can try the next pool; otherwise links the
         * id to the target on the label.
         */
        private static boolean associate(String id, CompositeLabel label, Describable target)
        {
                if (target != null)
                {
                        label.associate(id, target);
                        return true;
                }
                return false;
        }
    /**
     * Gives every pooled CompositeLabel each target it requires. An id is looked up in the SGRAPH
     * pool first, then in GENERAL; null ids are skipped.
     */
    private static void attachTargetsToCompositeLabels(Pool pool) throws VisualizationException
    {
        Collection<Object> labelObjects = pool.getValues(Pool.PoolType.LABELS);
        for (CompositeLabel label : (Collection<CompositeLabel>) (Collection<?>) labelObjects)
        {
                for (String targetID : label.getRequiredTargets())
                {
                    if (targetID == null)
                    {
                        continue;
                    }
                    try
                    {
                        // An id found in neither pool raises BadParameterException. A pooled
                        // object that is not Describable fails the cast, and that
                        // ClassCastException is turned into the same exception.
                        if (!associate(targetID, label, (Describable)pool.get(Pool.PoolType.SGRAPH, targetID)))
                        {
                            if (!associate(targetID, label, (Describable)pool.get(Pool.PoolType.GENERAL, targetID)))
                            {
                                    throw new BadParameterException("target", targetID, "composite label");
                            }
                        }
                    }
                    catch (ClassCastException e)
                    {
                            throw new BadParameterException("target", targetID, "composite label");
                    }
                }
        }
    }
}
