/*
 * Turns frame specifications into element graphics. build walks the chart frame tree and skips
 * hidden frames. For each graph frame it creates one ElementGraphic per element specification, or
 * a default point element if there are none, and stores it in the pool. It then adds position,
 * layout, style and cell-tree data, initializes each graphic, and creates guides bound to the
 * first graphic. update walks an existing graphic tree, rebuilds each element's variable set and
 * table while keeping its geometry type, and reruns the data-dependent step with the change
 * severity. The pool is the shared state: graphics go under SGRAPH and frame info under FRAMEINFO,
 * both keyed by specification id.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.UniqueSpecificationExpectedException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.aesthetics.Aesthetics;
import com.qualara.vis.model.aesthetics.PositionAesthetic;
import com.qualara.vis.model.algebra.DimensionData;
import com.qualara.vis.model.algebra.Purpose;
import com.qualara.vis.model.algebra.SourceInfo;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.algebra.VarSet;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.elementTable.GeometryType;
import com.qualara.vis.model.elementTable.PositionModifier;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.geometry.AreaGraphic;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.model.graphics.geometry.FacetStyle;
import com.qualara.vis.model.graphics.geometry.IntervalGraphic;
import com.qualara.vis.model.graphics.geometry.LineGraphic;
import com.qualara.vis.model.graphics.geometry.LinkGraphic;
import com.qualara.vis.model.graphics.geometry.PathGraphic;
import com.qualara.vis.model.graphics.geometry.PointGraphic;
import com.qualara.vis.model.graphics.geometry.PolygonGraphic;
import com.qualara.vis.model.graphics.geometry.SchemaGraphic;
import com.qualara.vis.model.graphics.geometry.TableElementGraphic;
import com.qualara.vis.model.graphics.guides.Guide;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.specification.ConditionalStyleSpecification;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationChangeSeverity;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.LabelingSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.element.AreaSpecification;
import com.qualara.vis.specification.element.AttachLocationType;
import com.qualara.vis.specification.element.AttachSpecification;
import com.qualara.vis.specification.element.BoundarySpecification;
import com.qualara.vis.specification.element.ClipType;
import com.qualara.vis.specification.element.EdgeSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.element.LabelCollisionHandlingType;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PathSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.element.PolygonSpecification;
import com.qualara.vis.specification.element.PositionModifierType;
import com.qualara.vis.specification.element.SchemaSpecification;
import com.qualara.vis.specification.guide.FunctionGuideSpecification;
import com.qualara.vis.specification.guide.GuideSpecification;
import com.qualara.vis.specification.guide.LineGuideSpecification;
import com.qualara.vis.specification.guide.PointGuideSpecification;
import com.qualara.vis.specification.guide.RectangleGuideSpecification;
import com.qualara.vis.specification.statistic.AugmentType;
import com.qualara.vis.specification.statistic.BinStatisticSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.util.format.ReferenceTracker;
import com.qualara.vis.view.styles.Style;

import java.util.Iterator;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Chart Studio\r\n\r\n\u00a9 Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")

final class ElementBuilder
{
    /**
     * Shared registry. Element and guide graphics are stored here under SGRAPH, and frame info
     * under FRAMEINFO. It is also read for styles, source columns and coordinate scale managers.
     */
    private final Pool pool;
    private final FormatBuilder formatBuilder;
    private final LayoutBuilder layoutBuilder;
    /**
     * Used only to choose the default centerIn3D for interval graphics when the specification
     * leaves it null.
     */
    private final float schemaVersion;
    /**
     * Created from the same pool and format builder, so guides resolve styles and ids against the
     * same registry as elements.
     */
    private final GuideSpecificationBuilder guideSpecificationBuilder;
    private final ReferenceTracker referenceTracker;

    /**
     * Only stores collaborators; nothing is built until build or update is called.
     */
    ElementBuilder(Pool pool, FormatBuilder formatBuilder, LayoutBuilder layoutBuilder, float schemaVersion, ReferenceTracker referenceTracker)
    {
        this.pool = pool;
        this.formatBuilder = formatBuilder;
        this.layoutBuilder = layoutBuilder;
        this.schemaVersion = schemaVersion;
        this.referenceTracker = referenceTracker;
        this.guideSpecificationBuilder = new GuideSpecificationBuilder(pool, formatBuilder);
    }

    /**
     * Essentially creates a Graphic object and relevant subObjects that contains information about elements
     * and parsed data from the frameSpecification. All elements need to be created before they can be associated to a guide
     * or another graphic, like a label renderer.
     */
    void build(ChartFrame chartFrame, Integer reuseLayout) throws VisualizationException {
        Log.finer("Building elements");

        FrameSpecification frameSpec = chartFrame.getSpecification();
        // Only a style that explicitly sets visible to FALSE hides the frame, and with it all its
        // subframes. A null style or a null visible flag counts as shown.
        if (isHidden(frameSpec)) {
            return;
        }

        // Containers recurse with the same reuseLayout. A frame of any type other than these two
        // produces nothing.
        if (chartFrame.getType() == ChartFrameType.CONTAINS_SUBFRAMES) {
            for (ChartFrame subFrame : chartFrame.getChildren()) {
                build(subFrame, reuseLayout);
            }
        }
        else if (chartFrame.getType() == ChartFrameType.CONTAINS_GRAPH) {
            buildGraph(chartFrame, reuseLayout);
        }
    }

    /**
     * Recurses through the graphic tree. Each ElementGraphic found is updated in place, and its
     * own children are not visited.
     */
    void update(Graphic graphic, SpecificationChangeSeverity severity) throws VisualizationException {
        if (graphic instanceof ElementGraphic) {
            updateGraph((ElementGraphic)graphic, severity);
        }
        else {
            Iterator children = graphic.getChildIterator();
            while (children.hasNext()) {
                update((Graphic)children.next(), severity);
            }
        }
    }

    /**
     * Works in two passes. The first creates every element graphic and puts it in the pool. The
     * second reads each one back by id and builds its data-dependent features. So every element
     * exists before any layout, cell tree or guide is attached.
     */
    private void buildGraph(ChartFrame chartFrame, Integer reuseLayout) throws VisualizationException {
        Log.fine("Schema version " + schemaVersion);
        final GraphSpecification graphSpecification = (GraphSpecification)chartFrame.getSpecification();

        // Check visibility, if false return without doing anything
        if (isHidden(graphSpecification)) {
            return;
        }

        final ElementSpecification[] elementSpecs = graphSpecification.getElementSpecifications();

        ElementSpecification[] specsCopy = elementSpecs;
        if (specsCopy.length == 0) // If no element statement use default point
        {
            // The fallback is a PointSpecification with id "#<graphId>_defaultElement". It is
            // parented to the graph without being added to the graph's element list.
            specsCopy = new ElementSpecification[]{makeDefaultElement(graphSpecification)};
        }

        ElementGraphic firstElementGraphic = null;

        for (int i = 0; i < specsCopy.length; i++) {
            Log.fine("Building element #" + i);

            final ElementGraphic curGraphic = createElement(specsCopy[i]);
            // Only the first non-null graphic is kept. Guides are later built against it, using
            // its scale manager, root cell, cell style and aesthetics.
            if (curGraphic != null && firstElementGraphic == null) {
                firstElementGraphic = curGraphic;
            }

            Log.fine("Done building element #" + i);
        }

        // If no element produced a graphic, neither data-dependent features nor guides are built.
        if (firstElementGraphic == null) {
            return;
        }

        for (int i = 0; i < specsCopy.length; i++) {
            Log.fine("build DataDependentFeatures #" + i);
            // Reads the graphic back by specification id, the same key createElement stored it
            // under. A missing entry is skipped.
            final ElementGraphic elementGraphic = (ElementGraphic)pool.get(Pool.PoolType.SGRAPH, specsCopy[i].getId());
            if (elementGraphic != null) {
                // Passes a null severity and a null old root cell, so buildDataDependentFeatures
                // takes its fresh-build path.
                buildDataDependentFeatures(elementGraphic, specsCopy[i], reuseLayout, chartFrame, null, null);

                Log.fine("Initializing Graphic #" + i);
                elementGraphic.initialize();
                Log.fine("Done initializing Graphic #" + i);
            }
        }


        // The loop variable is not used inside the body. createGuides therefore runs once per
        // element specification, each time with the first graphic.
        for (ElementSpecification specsCopy1 : specsCopy) {
            Log.fine("Creating guides");
            createGuides(chartFrame, firstElementGraphic);
        }


        Log.fine("Built graph " + graphSpecification.getId());
    }

    /**
     * Casts the graphic's identifier back to its element specification, which createElement set.
     * The old root cell and severity are passed on so a table graphic can rebuild only the changed
     * row.
     */
    private void updateGraph(ElementGraphic elementGraphic, SpecificationChangeSeverity severity) throws VisualizationException {
        ElementSpecification spec = (ElementSpecification)elementGraphic.getIdentifier();

        Log.fine("Updating data " + elementGraphic.getIdentifier());
        // Must be read before updateElementData and buildDataDependentFeatures, because the latter
        // replaces the root cell.
        final Cell oldRootCell = elementGraphic.getRootCell();
        updateElementData(elementGraphic, spec);

        Log.fine("Building features " + elementGraphic.getIdentifier());
        buildDataDependentFeatures(elementGraphic, spec, null, null, severity, oldRootCell);

        Log.fine("Re-initializing " + elementGraphic.getIdentifier());
        elementGraphic.initialize();

        Log.fine("Done initializing Graphic " + elementGraphic.getIdentifier());
    }

    private boolean isHidden(FrameSpecification spec) {
        return spec.getStyle() != null && Boolean.FALSE.equals(spec.getStyle().getVisible());
    }

    private static ElementSpecification makeDefaultElement(GraphSpecification spec) {
        final PointSpecification defaultElementSpec = new PointSpecification();
        SpecificationConverter.setId(defaultElementSpec, getDefaultElementID(spec));
        SpecificationConverter.setParentWithoutAdding(defaultElementSpec, spec);

        return defaultElementSpec;
    }

    /**
     * Package-visible so other code can compute the same id. For a graph with id "g1" it returns
     * "#g1_defaultElement".
     */
    static String getDefaultElementID(GraphSpecification spec) {
        return "#" + spec.getId() + "_defaultElement";
    }

    /**
     * Guides default to the element's scale system manager. Once a guide supplies its own manager,
     * that one stays in effect for every later guide in the loop, because the variable is not
     * reset per guide.
     */
    private void createGuides(ChartFrame chartFrame, ElementGraphic elementGraphic) throws VisualizationException {
        ScaleSystemManager scaleSystemManager = elementGraphic.getScaleSystemManager();

        // The facet count comes from the first element's table info and tells the guide builder
        // how many cell rows to lay guides across.
        final int cellRows = elementGraphic.getInfo().getPurposeCount(Purpose.FACET, false);
        for (Guide g : guideSpecificationBuilder.build(chartFrame, cellRows)) {
            ScaleSystemManager curScaleManager = getGuideScaleSystemManager(g);
            if (curScaleManager != null) scaleSystemManager = curScaleManager;

            final Graphic guideGraphic = g.createGraphic(scaleSystemManager, elementGraphic.getRootCell(), elementGraphic.getCellStyle());
            guideGraphic.setZDrawOrder(g.getZOrder());
            guideGraphic.setAesthetics(elementGraphic.getAesthetics());
            // Guides share the SGRAPH pool with elements, keyed by their identifier's id.
            pool.put(Pool.PoolType.SGRAPH, guideGraphic.getIdentifier().getId(), guideGraphic);
        }
    }

    /**
     * Only line, point, function and rectangle guide specifications can carry their own
     * coordinates. For those, the coordinates id is looked up in the GENERAL pool. Any other
     * guide, null coordinates, or a null guide gives null.
     */
    private ScaleSystemManager getGuideScaleSystemManager(Guide g)
    {
        if (g == null) return null;

        ScaleSystemManager scaleSystemManager = null;
        final Identifier gIdentifier = g.getIdentifier();
        if ((gIdentifier instanceof LineGuideSpecification ||
                gIdentifier instanceof PointGuideSpecification ||
                gIdentifier instanceof FunctionGuideSpecification ||
                gIdentifier instanceof RectangleGuideSpecification)) {
            CoordinatesSpecification guideCoordinateSpec = ((GuideSpecification)gIdentifier).getCoordinates();
            if (guideCoordinateSpec != null) {
                scaleSystemManager = (ScaleSystemManager)pool.get(Pool.PoolType.GENERAL, guideCoordinateSpec.getId());
            }
        }
        return scaleSystemManager;
    }

    /**
     * Mirrors createElement but reuses the graphic's existing Aesthetics and passes true to
     * addAesthetics. No new graphic is made and nothing is put in the pool.
     */
    private void updateElementData(ElementGraphic elementGraphic, ElementSpecification elementSpecification) throws VisualizationException {
        Log.finer("Starting element " + elementSpecification.getId());

        Log.finer("Creating VarSet");
        final VarSetBuilder varSetBuilder = new VarSetBuilder(pool);
        VarSet elementVarSet = varSetBuilder.makeElementVarset(elementSpecification);

        Log.finer("Creating Aesthetics");
        Aesthetics aesthetics = elementGraphic.getAesthetics();

        Log.finer("Adding renderers");
        final RendererBuilder rendererBuilder = new RendererBuilder(pool, formatBuilder, referenceTracker);
        elementVarSet = rendererBuilder.addAesthetics(elementVarSet, aesthetics, elementSpecification, true);

        // Add weight
        elementVarSet = addWeight(elementVarSet, pool);

        Log.finer("Finish building varset");
        elementVarSet.finishBuilding();

        // Now create the table, keeping the geometry type of the old one
        Log.finer("Update ElementGraphic table");
        ElementTable oldTable = elementGraphic.getElementTable();
        // The new table takes the old table's geometry type, so an element keeps its point, line,
        // interval or other form across updates.
        final ElementTable newTable = ElementTable.create(elementVarSet, oldTable.getType());

        final TableInfo tableInfo = elementVarSet.getInfo();
        // The table and its info are replaced together, so later steps read dimension counts from
        // the rebuilt var set.
        elementGraphic.setElementTable(newTable, tableInfo);

        // Now set the aesthetics
        Log.finer("Setting details");
        elementGraphic.setAesthetics(aesthetics);
    }

    /**
     * Creates an ElementGraphic for the supplied elementSpecification
     */
    private ElementGraphic createElement(ElementSpecification elementSpecification) throws VisualizationException {
        // Order matters. The var set is built, aesthetics add their variables to it, the weight
        // column is joined, and then finishBuilding completes it. Only after that are table info
        // and the graphic derived from it.
        Log.finer("Starting element " + elementSpecification.getId());
        Log.finer("Creating VarSet");
        final VarSetBuilder varSetBuilder = new VarSetBuilder(pool);
        VarSet elementVarSet = varSetBuilder.makeElementVarset(elementSpecification);

        Log.finer("Creating Aesthetics");
        Aesthetics aesthetics = new Aesthetics();

        Log.finer("Adding renderers");
        final RendererBuilder rendererBuilder = new RendererBuilder(pool, formatBuilder, referenceTracker);
        elementVarSet = rendererBuilder.addAesthetics(elementVarSet, aesthetics, elementSpecification, false);

        // Add weight
        elementVarSet = addWeight(elementVarSet, pool);

        Log.finer("Finish building varset");
        elementVarSet.finishBuilding();

        // The scale system is resolved from the specification and pool. The assert guards a null
        // result only when assertions are enabled.
        final ScaleSystemManager scaleSystemManager = PositionBuilder.getScaleSystem(elementSpecification, pool);
        assert scaleSystemManager != null;

        Log.finer("Creating ElementGraphic");
        // Picks the graphic class from the specification subtype. Unknown subtypes throw
        // IllegalArgumentException.
        ElementGraphic elementGraphic = makeElementGraphic(elementVarSet, scaleSystemManager, elementSpecification, elementSpecification.getName());

        Log.finer("Setting details");
        elementGraphic.setAesthetics(aesthetics);

        // Boundary elements pass on their break representation. Respecting discontinuities
        // defaults to false when the specification leaves it null.
        if (elementSpecification instanceof BoundarySpecification) {
            elementGraphic.setBreakRepresentation(((BoundarySpecification)elementSpecification).getBreakRepresentation());
            Boolean showDiscontinuity = ((BoundarySpecification)elementSpecification).getShowDiscontinuity();
            if (showDiscontinuity != null) elementGraphic.setRespectDiscontinuity(showDiscontinuity);
            else elementGraphic.setRespectDiscontinuity(false);
        }

        elementGraphic.setZDrawOrder(elementSpecification.getZOrder());

        Boolean showCollidingLabels = elementSpecification.getShowCollidingLabels();
        LabelCollisionHandlingType collidingLabelsHandling = elementSpecification.getLabelCollisionHandling();
        // Default collision handling depends on the element type. Points and schemas get NORMAL,
        // with showCollidingLabels passed on as given, even if null. Other elements get
        // ENSURE_INSIDE and show colliding labels unless told otherwise. An explicit handling type
        // leaves showCollidingLabels untouched.
        if (collidingLabelsHandling == null &&
                (elementSpecification instanceof PointSpecification || elementSpecification instanceof SchemaSpecification))
            collidingLabelsHandling = LabelCollisionHandlingType.NORMAL;
        else if (collidingLabelsHandling == null) {
            collidingLabelsHandling = LabelCollisionHandlingType.ENSURE_INSIDE;
            if (showCollidingLabels == null) showCollidingLabels = true;
        }

        elementGraphic.setLabelCollisionHandling(collidingLabelsHandling, showCollidingLabels);

        // Areas clip to the domain by default and every other element to the cell. DOMAIN turns on
        // both cell and domain clipping. A ClipType other than CELL or DOMAIN sets no clipping
        // here.
        final ClipType defaultType = elementGraphic instanceof AreaGraphic ? ClipType.DOMAIN : ClipType.CELL;
        final ClipType clip2 = ParameterUtil.get(elementSpecification.getClip(), defaultType);
        if (clip2 == ClipType.CELL) {
            elementGraphic.setClip(true);
        }
        else if (clip2 == ClipType.DOMAIN) {
            elementGraphic.setClip(true);
            elementGraphic.setDomainClip(true);
        }

        final TableInfo tableInfo = elementVarSet.getInfo();

        final int facetXCount = tableInfo.getPurposeCount(Purpose.FACET, false);
        // The facet count is handed to each FacetStyle as its cell X count, so the style's
        // condition can address facet cells.
        setConditionalStyles(elementSpecification, elementGraphic, facetXCount);

        Log.finer("Setting modifier");
        // Whether a splitter aesthetic is present affects which modifier PositionBuilder returns.
        final boolean containsSplitter = tableInfo.getPurposeCount(Purpose.SPLITTER_AESTHETIC, false) > 0;
        final PositionModifier modifier = getPositionModifier(elementSpecification, containsSplitter);
        elementGraphic.setModifier(modifier);

        // The identifier is set to the specification so updateGraph can cast it back. The pool
        // entry under the specification id replaces any earlier graphic with that id.
        elementGraphic.setIdentifier(elementSpecification);
        pool.put(Pool.PoolType.SGRAPH, elementSpecification.getId(), elementGraphic);
        return elementGraphic;
    }

    /**
     * Refines a STACK modifier. A cumulative summary anywhere in the specification gives
     * STACK_STEP. Otherwise, a line or area with any non-bin statistic gives STACK_INTERPOLATING.
     * For example, a line with only a bin statistic, or with no statistics, stays STACK.
     */
    private PositionModifier getPositionModifier(ElementSpecification elementSpecification, boolean hasSplitter) {
        PositionModifier modifier = PositionModifier.getModifierInstance(PositionBuilder.getModifier(elementSpecification, hasSplitter));
        if (modifier == PositionModifier.STACK) {
            if (containsCumulative(elementSpecification)) {
                modifier = PositionModifier.STACK_STEP;
            }
            else if (elementSpecification instanceof LineSpecification || elementSpecification instanceof AreaSpecification) {
                if (shouldInterpolate(elementSpecification)) {
                    modifier = PositionModifier.STACK_INTERPOLATING;
                }
            }
        }
        return modifier;
    }

    /**
     * Returns true at the first statistic that is not a bin statistic. An empty array gives false.
     */
    private boolean shouldInterpolate(ElementSpecification spec) {
        final StatisticSpecification[] statisticSpecs = spec.getStatistics();
        for (StatisticSpecification statisticSpecification : statisticSpecs) {
            if (!(statisticSpecification instanceof BinStatisticSpecification)) {
                return true;
            }
        }
        return false;
    }

    private boolean containsCumulative(ElementSpecification elementSpecification) {
        // Searches all descendants rather than only direct statistics, so a summary nested inside
        // another specification still counts.
        final Specification[] summaryStats = elementSpecification.findDescendantsOfType(SummaryStatisticSpecification.class);
        for (Specification summaryStat : summaryStats) {
            SummaryStatisticSpecification stat = (SummaryStatisticSpecification)summaryStat;
            if (stat.getMethod() == SummaryType.CUMULATIVE_COUNT ||
                    stat.getMethod() == SummaryType.CUMULATIVE_FRACTION ||
                    stat.getMethod() == SummaryType.CUMULATIVE_FRACTION_COUNT ||
                    stat.getMethod() == SummaryType.CUMULATIVE_PERCENT ||
                    stat.getMethod() == SummaryType.CUMULATIVE_PERCENT_COUNT ||
                    stat.getMethod() == SummaryType.CUMULATIVE_SUM) return true;
        }
        return false;
    }

    /**
     * Also used by updateGraph. The steps run in order: position aesthetic, fixed locations,
     * layout, styles, frame info, then the cell tree. If the layout builder returns null, the
     * method stops before styles, frame info and root cell are set, so an updated graphic keeps
     * its previous root cell.
     */
    void buildDataDependentFeatures(ElementGraphic elementGraphic, ElementSpecification elementSpecification, Integer reuseLayout, ChartFrame chartFrame, SpecificationChangeSeverity severity, Cell oldRootCell) throws VisualizationException {
        Log.finest("Setting positions");

        PositionBuilder positionBuilder = new PositionBuilder(pool);
        TableInfo tableInfo = elementGraphic.getInfo();
        boolean containsSplitter = tableInfo.getPurposeCount(Purpose.SPLITTER_AESTHETIC, false) > 0;
        // The position aesthetic depends on whether any dimension is nested, on the default
        // augmentation and on splitter presence, all read from the current table info.
        PositionAesthetic positionAesthetic = positionBuilder.build(elementSpecification, containsNest(tableInfo), getDefaultAugmentation(tableInfo), containsSplitter);
        Aesthetics aesthetics = elementGraphic.getAesthetics();
        aesthetics.setPosition(positionAesthetic);

        defineLocations(elementGraphic, elementSpecification, positionAesthetic);

        Log.finest("Creating Layout and building cell tree");

        // Per-dimension nesting flags and the facet count size the layout. reuseLayout is null
        // during updates.
        final boolean[] xyCount = tableInfo.getCoordinateDimensionsNested();
        final int facetYCount = tableInfo.getPurposeCount(Purpose.FACET, false);
        Layout layout = layoutBuilder.build(elementSpecification, xyCount, facetYCount, reuseLayout);
        if (layout == null) return;

        Log.finest("adding styles");
        setLabelingStyles(elementSpecification, elementGraphic);
        setMainStyle(elementSpecification, elementGraphic);
        setPartStyles(elementSpecification, elementGraphic);

        Log.finest("building cells");

        final Cell rootCell = layout.getRootCell();
        // Frame info is stored under the specification id. During updates chartFrame is null.
        pool.put(Pool.PoolType.FRAMEINFO, elementSpecification.getId(), new FrameInfo(layout, chartFrame, elementGraphic));

        // Update path only. The layout copies settings from the existing graphic. Table graphics
        // then rebuild either one row or all contents.
        if (severity != null) {
            layout.copyLayoutFrom(elementGraphic);
            if (elementGraphic instanceof TableElementGraphic) {
                // A negative modified row means the whole table contents are rebuilt
                CellTreeTableLayout tableLayout = (CellTreeTableLayout)layout.makeCellLayoutAlgorithm(false);
                // A row index of zero or more updates just that row against the old cell tree. For
                // example, modified row 3 rebuilds only row 3.
                if (severity.getModifiedRow() >= 0) {
                    tableLayout.updateSimpleContents(oldRootCell, severity.getModifiedRow(), elementGraphic);
                }
                else {
                    tableLayout.makeSimpleContents();
                }
            }
        }

        elementGraphic.setRootCell(rootCell);
        Log.finer("Finished element " + elementSpecification.getId());
    }

    /**
     * Returns NONE only when three conditions hold: at most two coordinate dimensions (counted
     * with the true flag), at least one splitter, and every splitter's name equal to some
     * coordinate dimension's name. Any other case, or any exception, gives null. For example,
     * coordinates "a" and "b" with splitter "b" give NONE, while splitter "c" gives null.
     */
    private AugmentType getDefaultAugmentation(TableInfo tableInfo) {
        try {
            final int count = tableInfo.getPurposeCount(Purpose.COORDINATE, true);
            if (count > 2) return null;

            final int count2 = tableInfo.getPurposeCount(Purpose.SPLITTER_AESTHETIC, false);
            if (count2 == 0) return null;

            for (int i = 0; i < count2; i++) {
                final DimensionData data = tableInfo.getDimensionData(tableInfo.getIndex(Purpose.SPLITTER_AESTHETIC, i));

                boolean nameFound = false;
                for (int j = 0; j < tableInfo.getDimensionCount(); j++) {
                    final DimensionData data2 = tableInfo.getDimensionData(j);
                    if (data2.getPurpose() == Purpose.COORDINATE &&
                            data2.getName().equals(data.getName())) {
                        nameFound = true;
                        break;
                    }
                }
                if (!nameFound) return null;
            }
            return AugmentType.NONE;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * True if any dimension is nested. The loop checks every dimension without stopping early.
     */
    private boolean containsNest(TableInfo info) {
        boolean containsNest = false;
        for (DimensionData data : info.getDimensionData()) {
            if (data.isNest())
                containsNest = true;
        }
        return containsNest;
    }

    /**
     * A conditional style with no style specification hides matching facets with the invisible
     * style. Otherwise it uses the pooled style for that id, falling back to the default style.
     */
    private void setConditionalStyles(ElementSpecification elementSpecification, ElementGraphic elementGraphic, int cellXCount) throws BadParameterException {
        for (ConditionalStyleSpecification conditionalStyle : elementSpecification.getFacetStyles()) {
            final String when = conditionalStyle.getWhen();
            StyleSpecification style = conditionalStyle.getStyle();
            if (style == null) {
                elementGraphic.addFacetStyle(new FacetStyle(when, Style.getInvisibleStyle(), cellXCount, formatBuilder));
            }
            else {
                String id = style.getId();

                Style outerStyle = pool.getStyle(id, Style.getDefaultStyle());

                elementGraphic.addFacetStyle(new FacetStyle(when, outerStyle, cellXCount, formatBuilder));
            }
        }
    }

    /**
     * Only the first labeling aesthetic is used. The method returns after it even when the
     * combined style is null, which leaves the label style unchanged.
     */
    private void setLabelingStyles(ElementSpecification elementSpecification, ElementGraphic elementGraphic) {
        final AestheticSpecification[] aesthetics = elementSpecification.getAestheticSpecifications();
        for (final AestheticSpecification aesthetic : aesthetics) {
            if (aesthetic instanceof LabelingSpecification) {
                final LabelingSpecification labelingSpecification = (LabelingSpecification)aesthetic;
                // Merges the label's text style with its text frame style through the pool.
                final Style style = StyleBuilder.attachFrameToTextStyle(labelingSpecification.getStyle(), labelingSpecification.getTextFrameStyle(), pool);
                if (style != null) elementGraphic.setLabelStyle(style);
                return;
            }
        }
    }

    /**
     * Each style part, for example "fill", is stored under the key "fillStyle". The element's
     * default style for that key is the base, and only the pooled style's overrides are layered
     * onto it, so values the specification does not set keep their defaults.
     */
    private void setPartStyles(ElementSpecification elementSpecification, ElementGraphic elementGraphic) {
        for (String part : elementSpecification.getStyleParts()) {
            StyleSpecification partSpec = elementSpecification.getStyle(part);
            if (partSpec != null) {
                String id = partSpec.getId();
                String name = part + "Style";
                Style defaultStyle = elementGraphic.getDefaultStyle(name);
                final Style outerStyle = pool.getStyle(id, defaultStyle);
                elementGraphic.setPartStyle(name, new Style(defaultStyle, outerStyle.getOverrides()));
            }
        }
    }

    /**
     * With no main style specification, the graphic's style is left as it was.
     */
    private void setMainStyle(ElementSpecification elementSpecification, ElementGraphic elementGraphic) {
        final StyleSpecification mainStyleSpec = elementSpecification.getMainStyle();
        if (mainStyleSpec != null) {
            final Style outerStyle = pool.getStyle(mainStyleSpec.getId(), Style.getDefaultStyle());
            elementGraphic.setStyle(outerStyle);
        }
    }

    /**
     * Pins fixed coordinates on output dimensions that no variable fills. dimsNeeded starts as
     * output dimensions minus those added by the statistic, then drops by one for each of x, y and
     * z given and by each explicit position. Remaining needs are filled z first, then y, then x,
     * each with the specification's location or the modifier default. Example: two output
     * dimensions, none added, only x given, so dimsNeeded is 1 and y is pinned.
     */
    private void defineLocations(ElementGraphic gr, ElementSpecification spec, PositionAesthetic position) {

        int augmentDimensionCount = position.getStatistic().getAddedDimensionCount();

        int outputDims = position.getOutputDimensions();
        PositionModifierType modifierType = position.getModifier();
        Double defaultLocation = modifierType == null ? null : modifierType.getDefaultLocation();
        // count dims that need values
        int dimsNeeded = outputDims - augmentDimensionCount;

        if (spec.getX() != null) dimsNeeded--;
        if (spec.getY() != null) dimsNeeded--;
        if (spec.getZ() != null) dimsNeeded--;

        dimsNeeded -= spec.getPositions().length;

        if (outputDims > 2 && spec.getZ() == null && dimsNeeded > 0) {
            final Double location = spec.getZLocation();
            gr.setLocation(2, location == null ? defaultLocation : location);
            dimsNeeded--;
        }

        // y is pinned only when x is given or the position has a single input dimension. So a
        // one-variable element with no x gets its fixed value on y, not x.
        if (outputDims > 1 && spec.getY() == null && (spec.getX() != null || position.getInputDimensions() == 1) && dimsNeeded > 0) {
            final Double location = spec.getYLocation();
            gr.setLocation(1, location == null ? defaultLocation : location);
            dimsNeeded--;
        }

        if (outputDims > 0 && spec.getX() == null && dimsNeeded > 0) {
            final Double location = spec.getXLocation();
            gr.setLocation(0, location == null ? defaultLocation : location);
        }

        // Explicit locations for dimensions beyond the produced ones
        if (spec.getXLocation() != null && (outputDims + augmentDimensionCount < 1)) {
            // These apply explicit locations to axes the element does not reach. For example, with
            // zero output and zero added dimensions, a set xLocation still pins dimension 0.
            gr.setLocation(0, spec.getXLocation());
        }

        if (spec.getYLocation() != null && (outputDims + augmentDimensionCount < 2)) {
            gr.setLocation(1, spec.getYLocation());
        }

        if (spec.getZLocation() != null && (outputDims + augmentDimensionCount < 3)) {
            gr.setLocation(2, spec.getZLocation());
        }
    }

    /**
     * Each specification subtype maps to one geometry type and one graphic class. closed and
     * preserveStraightLines are enabled only when explicitly TRUE, so null counts as false.
     */
    private ElementGraphic makeElementGraphic(VarSet elementVarSet, ScaleSystemManager scaleSystemManager, ElementSpecification elementSpecification, String elementName) {
        Log.finest("Startimg");

        final TableInfo tableInfo = elementVarSet.getInfo();
        if (elementSpecification instanceof PointSpecification) {
            final ElementTable table = ElementTable.create(elementVarSet, GeometryType.AS_POINTS);
            return new PointGraphic(elementName, table, tableInfo, scaleSystemManager);
        }

        if (elementSpecification instanceof LineSpecification) {
            final BoundarySpecification boundaryElement = (BoundarySpecification)elementSpecification;
            final Boolean closed = boundaryElement.getClosed();
            final Boolean preserveStraightLines = boundaryElement.getPreserveStraightLines();
            final ElementTable table = ElementTable.create(elementVarSet, GeometryType.AS_LINES);
            return new LineGraphic(elementName, table, tableInfo, scaleSystemManager, Boolean.TRUE.equals(closed), Boolean.TRUE.equals(preserveStraightLines));
        }

        if (elementSpecification instanceof IntervalSpecification) {
            Log.finest("Making Table for Interval");
            final IntervalSpecification intervalSpecification = (IntervalSpecification)elementSpecification;

            final ElementTable table = ElementTable.create(elementVarSet, GeometryType.AS_INTERVALS);
            // An interval qualifies for the table graphic only with no scale specs, no statistics,
            // and no summary or splitting aesthetics.
            if (isSuitableForTable(intervalSpecification, scaleSystemManager)) {
                Log.finest("Making TableElementGraphic");
                final TableElementGraphic graphic = new TableElementGraphic(elementName, table, tableInfo, scaleSystemManager);
                Log.finest("Made TableElementGraphic");
                return graphic;
            }
            else {
                // A null centerIn3D takes its default from the schema version: 1.3 gives false,
                // 2.0 gives true.
                final boolean centerIn3D = intervalSpecification.getCenterIn3D() == null ? schemaVersion > 1.3f : intervalSpecification.getCenterIn3D();
                return new IntervalGraphic(elementName, table, tableInfo, scaleSystemManager, centerIn3D);
            }
        }

        if (elementSpecification instanceof AreaSpecification) {
            final BoundarySpecification boundaryElement = (BoundarySpecification)elementSpecification;
            final Boolean closed = boundaryElement.getClosed();
            final Boolean preserveStraightLines = boundaryElement.getPreserveStraightLines();
            final ElementTable areaTable = ElementTable.create(elementVarSet, GeometryType.AS_AREAS);
            return new AreaGraphic(elementName, areaTable, tableInfo, scaleSystemManager, Boolean.TRUE.equals(closed), Boolean.TRUE.equals(preserveStraightLines));
        }

        if (elementSpecification instanceof EdgeSpecification) {
            final EdgeSpecification boundaryElement = (EdgeSpecification)elementSpecification;
            final Boolean preserveStraightLines = boundaryElement.getPreserveStraightLines();
            final ElementTable linkTable = ElementTable.create(elementVarSet, GeometryType.AS_LINKS);
            return new LinkGraphic(elementName, linkTable, tableInfo, scaleSystemManager, Boolean.TRUE.equals(preserveStraightLines), getAttachMethod(elementSpecification.getStatistics()));
        }

        if (elementSpecification instanceof PathSpecification) {
            final BoundarySpecification boundaryElement = (BoundarySpecification)elementSpecification;
            final Boolean closed = boundaryElement.getClosed();
            final Boolean preserveStraightLines = boundaryElement.getPreserveStraightLines();
            final ElementTable pathTable = ElementTable.create(elementVarSet, GeometryType.AS_PATHS);
            return new PathGraphic(elementName, pathTable, tableInfo, scaleSystemManager, Boolean.TRUE.equals(closed), Boolean.TRUE.equals(preserveStraightLines));
        }

        if (elementSpecification instanceof PolygonSpecification) {
            final PolygonSpecification boundaryElement = (PolygonSpecification)elementSpecification;
            final Boolean preserveStraightLines = boundaryElement.getPreserveStraightLines();
            final ElementTable polyTable = ElementTable.create(elementVarSet, GeometryType.AS_POLYGONS);
            return new PolygonGraphic(elementName, polyTable, tableInfo, scaleSystemManager, Boolean.TRUE.equals(preserveStraightLines));
        }

        if (elementSpecification instanceof SchemaSpecification) {
            final ElementTable polyTable = ElementTable.create(elementVarSet, GeometryType.AS_SCHEMA);
            return new SchemaGraphic(elementName, polyTable, tableInfo, scaleSystemManager);
        }

        throw new IllegalArgumentException("Cannot process element " + elementSpecification);
    }

    /**
     * The first AttachSpecification wins, with a null method meaning OUTSIDE. Without one, links
     * attach at CENTER.
     */
    private AttachLocationType getAttachMethod(StatisticSpecification[] statistics) {
        for (StatisticSpecification statistic : statistics) {
            if (statistic instanceof AttachSpecification) {
                AttachSpecification a = (AttachSpecification)statistic;
                return a.getMethod() == null ? AttachLocationType.OUTSIDE : a.getMethod();
            }
        }
        return AttachLocationType.CENTER;
    }

    private boolean isSuitableForTable(IntervalSpecification intervalSpecification, ScaleSystemManager scaleSystemManager) {
        if (scaleSystemManager.getScaleSpecs().length > 0) return false;

        if (intervalSpecification.getStatistics().length > 0) return false;

        final AestheticSpecification[] aestheticSpecs = intervalSpecification.getAestheticSpecifications();
        for (AestheticSpecification aestheticSpec : aestheticSpecs) {
            if (aestheticSpec.getSummaryChild() != null) return false;

            if (Boolean.TRUE.equals(aestheticSpec.getSplitting())) {
                return false;
            }
        }
        return true;
    }

    /**
     * If the element's source has a weight column, it is wrapped as a WEIGHT-purpose var set and
     * joined with dot. Otherwise the base var set is returned unchanged.
     */
    private static VarSet addWeight(VarSet baseVarSet, Pool pool) throws VisualizationException {
        Log.entering(baseVarSet, pool);
        final SourceInfo sourceInfo = baseVarSet.getInfo().getSourceInfo();
        final Column weightColumn = findWeightColumn(sourceInfo, pool);

        final VarSet newVarSet;

        if (weightColumn != null) {
            final VarSet weightVarSet = Column.createSimpleVarSet(weightColumn, null, Purpose.WEIGHT, baseVarSet.getInfo().getSourceInfo());
            newVarSet = baseVarSet.dot(weightVarSet);
        }
        else {
            newVarSet = baseVarSet;
        }

        Log.exiting(newVarSet);
        return newVarSet;
    }

    /**
     * Scans every pooled column whose source equals the element's source name. Columns without a
     * weight are ignored. All weighted columns must name an equal weight column, otherwise
     * UniqueSpecificationExpectedException is thrown. A null sourceInfo gives null.
     */
    private static Column findWeightColumn(SourceInfo sourceInfo, Pool pool) throws UniqueSpecificationExpectedException {
        Log.entering(sourceInfo, pool);
        Column weightColumn = null;

        if (sourceInfo != null) {
            for (final Column column : pool.classIterator(Pool.PoolType.COLUMN, Column.class)) {
                final String name = column.getSource();
                if (sourceInfo.getSourceName().equals(name)) {
                    if (column.getWeight() != null)
                    {
                        final Column localWeightColumn = column.getWeight();
                        if (localWeightColumn != null) {
                            if (weightColumn == null ||
                                    localWeightColumn.equals(weightColumn)) {
                                weightColumn = localWeightColumn;
                            }
                            else {
                                throw new UniqueSpecificationExpectedException("weight column", "sources for a single element");
                            }
                        }
                    }
                }
            }
        }

        Log.exiting(weightColumn);
        return weightColumn;
    }
}
