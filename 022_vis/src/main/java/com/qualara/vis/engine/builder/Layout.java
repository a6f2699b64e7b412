/*
 * Lays out one element graphic as a table or graph of facet cells. It builds or reuses a cell tree
 * that is kept in step with its sibling element graphics, adds axis, grid-line and table-corner
 * graphics to that tree, picks a cell layout algorithm and sizes the axes and leaf cells. It then
 * assigns bounds to the cells and axes. Callers use the package-private setters before the first
 * layout; once calculatePreferredSize has stored a size, asserts reject most further changes.
 * build is the central path, and calculatePreferredSize runs it with null bounds to measure the
 * natural size. Later builds reuse the tree, the guides, the layout algorithm and the preferred
 * bounds from earlier calls.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.action.facet.FacetDimensionAssignment;
import com.qualara.vis.exception.TooManyCellsException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.labels.CompositeLabel;
import com.qualara.vis.model.aesthetics.RendererAesthetic;
import com.qualara.vis.model.algebra.Purpose;
import com.qualara.vis.model.axes.AxisModel;
import com.qualara.vis.model.coordinates.Coordinates;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.CellKey;
import com.qualara.vis.model.facets.CellTreeBuilder;
import com.qualara.vis.model.facets.InteriorCell;
import com.qualara.vis.model.facets.LeafCell;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.actionList.ActionList;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.model.graphics.guides.AxisGraphic;
import com.qualara.vis.model.graphics.guides.AxisGraphic3D;
import com.qualara.vis.model.graphics.guides.FacetLabel;
import com.qualara.vis.model.graphics.guides.GridLineGraphic;
import com.qualara.vis.model.graphics.guides.TableCornerGraphic;
import com.qualara.vis.model.graphics.guides.UnstructuredCellAxisGraphic;
import com.qualara.vis.model.location.AxisLocation;
import com.qualara.vis.model.location.Location;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.model.statistics.PositionStatistic;
import com.qualara.vis.specification.ColorNaming;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.UnitType;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.AutoFitType;
import com.qualara.vis.specification.facet.ExpressionType;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.facet.FacetMethodType;
import com.qualara.vis.specification.facet.TableLayoutSpecification;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.Utilities;
import com.qualara.vis.util.task.Progress;
import com.qualara.vis.view.renderers.LabelingRenderer;
import com.qualara.vis.view.styles.Style;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.font.FontRenderContext;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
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
import java.util.Set;
import java.util.logging.Level;

/**
 * This is an internal class for building a table-based layout.
 * 
 */
@Copyright(
        "\r\n" + "\r\n" + "Licensed Materials - Property of Example Vendor\r\n" + "\r\n"
                + "Example Vendor Products: Visualization Designer\r\n" + "\r\n"
                + "© Copyright Example Vendor 2003, 2011\r\n" + "\r\n"
                + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
                + "Schedule Contract with Example Vendor.\r\n" + "\r\n")
final class Layout {

    /**
     * Size that getLeafCellSize combines with its result through DoubleDimension2D.union when no
     * user size is set and the coordinates have at least one dimension.
     */
    private static final DoubleDimension2D MINLEAFSIZE = new DoubleDimension2D(96, 96);

    /**
     * Every element graphic whose cell tree is synchronized with graphic's tree; the constructor
     * makes sure graphic itself is a member.
     */
    private final Collection<ElementGraphic> graphics;

    /**
     * Maximum leaf count for any newly built tree, or null for no limit; buildCellTree throws
     * TooManyCellsException when it is exceeded.
     */
    private final Integer cellLimit;

    /**
     * May be null; when present it attaches cell properties to the axis and grid-line graphics
     * that build creates.
     */
    private final CellPropertiesBuilder propertiesBuilder;

    /**
     * The element graphic being laid out; its parent receives the axis, grid-line and corner
     * graphics.
     */
    private final ElementGraphic graphic;

    // not final because it can be reset later
    private List<AxisModel> axisModels = Collections.<AxisModel>emptyList();

    /**
     * Facet label for each facet level. addDefaultGapsForFacetedCharts fills in levels 1 and 2
     * when they are absent. The same map drives the facet axes and the facet grid lines and is
     * handed to the layout algorithms.
     */
    private final Map<Integer, FacetLabel> facetLabelMap = new HashMap<Integer, FacetLabel>();

    /**
     * Root of the shared cell tree; stays null until buildCellTree reads it back from graphic.
     */
    private Cell root;

    /**
     * When set, overrides the aspect computed from the scales and is passed to
     * CellLayout.setBounds.
     */
    private Double userAspect = null;

    /**
     * Cell size from the user; when set, it replaces the preferred size in getLeafCellSize, turns
     * off the MINLEAFSIZE union and keeps the coordinates layout off its own sizing branch.
     */
    private Length userSize = null;

    /**
     * STRUCTURED, TRANSPOSED or null give a structured layout; COORDINATES selects
     * CellTreeCoordinatesLayout and treats the grid as a single unit.
     */
    private FacetMethodType method = FacetMethodType.STRUCTURED;

    private CompositeLabel cornerLabel;

    private Style cornerLabelStyle = Style.getDefaultTextStyle();

    private Style cornerStyle = Style.getHiddenStyle();

    /**
     * Passed to CellTreeBuilder.build and to the constructors of the structured and unstructured
     * layout algorithms.
     */
    private boolean topDown;

    /**
     * Index 0 holds the horizontal alignment and index 1 the vertical; either entry may be null.
     * applyDimensionAlignment reads the insets from these entries or records them there.
     */
    private DimensionAlignment.AlignmentInfo[] alignments;

    /**
     * When true, leaf axes are created as outside axes and build does not inset the bounds by the
     * spacing of external axes.
     */
    private boolean axesOutside;
    
    /**
     * Set after the first UnstructuredCellAxisGraphic is made, so the recursion over interior
     * cells creates at most one such axis.
     */
    private boolean isUnstructuredFacetAxisBuilt;

    /**
     * Tint for odd grid rows; null leaves every leaf style unchanged.
     */
    private Color alternatingColor;

    /**
     * Cached natural size from calculatePreferredSize; a non-null value means the layout has
     * already run once.
     */
    Dimension2D preferredSize;
    
    /**
     * Inner layout bounds from the most recent build; canUsePreferredSize compares new bounds
     * against them.
     */
    private Rectangle2D preferredInnerBounds;

    /**
     * Read from the first TableLayoutSpecification in addCornerGraphic, which runs before the
     * layout algorithm is made; any value other than NONE leaves a table layout with no preferred
     * cell size.
     */
    private AutoFitType autoFitType;

    /**
     * Created on the first build and reused afterwards, so later builds keep its cell sizes and
     * action list.
     */
    CellLayout cellLayout;

    /**
     * Handed only to CellTreeCoordinatesLayout.
     */
    private PositionStatistic statistic;

    /**
     * Created lazily by getCellTreeBuilder; freeMemory sets it back to null.
     */
    private CellTreeBuilder builder;

    /**
     * When NEST, structured facet axes first make sure their cell has a leaf for every category of
     * the nested dimension.
     */
    private ExpressionType facetingMethod;
    
    /**
     * Font metrics context passed to axis, corner and table-layout graphics so they can measure
     * text.
     */
    private final FontRenderContext frc;

    /**
     * Create a new instance
     * 
     * @param element
     * @param graphics
     * @param cellLimit limit to the number of cells that can be allocated, or null for unlimited
     * @param propertiesBuilder
     * @param frc
     */
    Layout(final ElementGraphic element, final Collection<ElementGraphic> graphics, final Integer cellLimit,
            final CellPropertiesBuilder propertiesBuilder, final FontRenderContext frc) {
        this.graphic = element;
        // When graphics already holds element, the collection is used as given; otherwise a copy
        // gets element added, so the caller's collection is not changed.
        if (graphics.contains(element)) {
            this.graphics = graphics;
        } else {
            this.graphics = new LinkedList<ElementGraphic>(graphics);
            this.graphics.add(this.graphic);
        }
        this.cellLimit = cellLimit;
        this.propertiesBuilder = propertiesBuilder;
        this.frc = frc;
    }

    /**
     * Both values go into the TableCornerGraphic built by addCornerGraphic.
     */
    void setCornerLabel(final CompositeLabel cornerLabel, final Style cornerLabelStyle) {
        this.cornerLabel = cornerLabel;
        this.cornerLabelStyle = cornerLabelStyle;
    }

    /**
     * The corner graphic starts with a hidden style unless this is called before it is built.
     */
    void setCornerStyle(final Style style) {
        this.cornerStyle = style;
    }

    DimensionAlignment.AlignmentInfo[] getAlignments() {
        return this.alignments;
    }

    /**
     * The array is kept by reference, so insets that applyDimensionAlignment records are visible
     * to whoever passed it in.
     */
    void setAlignments(final DimensionAlignment.AlignmentInfo[] alignments) {
        this.alignments = alignments;
    }

    /**
     * Replaces the models used for leaf-cell axes and for the non-facet grid lines.
     */
    void setAxisModels(final List<AxisModel> axisModels) {
        assert this.preferredSize == null : "Cannot set values once laid out";
        this.axisModels = axisModels;
    }

    /**
     * Builds the tree on first access, so callers such as useStructured may trigger the tree
     * build.
     */
    Cell getRootCell() throws VisualizationException {
        if (this.root == null) {
            buildCellTree();
        }
        return this.root;
    }

    void setAxesOutside(final boolean axesOutside) {
        assert this.preferredSize == null : "Cannot set values once laid out";
        this.axesOutside = axesOutside;
    }

    void setMethod(final FacetMethodType method) {
        assert this.preferredSize == null : "Cannot set values once laid out";
        // The transposed flag must reach the builder before the tree is built; the builder is
        // created here if needed.
        getCellTreeBuilder().setTransposed(method == FacetMethodType.TRANSPOSED);
        this.method = method;
    }

    void setFacetingMethod(final ExpressionType facetingMethod) {
        this.facetingMethod = facetingMethod;
    }

    private ExpressionType getFacetingMethod() {
        return this.facetingMethod;
    }

    void setTopDown(final boolean topDown) {
        assert this.preferredSize == null : "Cannot set values once laid out";
        this.topDown = topDown;
    }

    /**
     * Lays out into bounds, or at natural size from the origin when bounds is null. Progress moves
     * from 0.58 to 0.67 of the caller's task. The steps are: ensure the tree, fill in label gaps,
     * compute the aspect, create guides once, make the algorithm once, size the cells, lay them
     * out, size and position the axes, and then store the inner bounds for the next call.
     */
    void build(final Rectangle2D bounds, final Progress progress) throws VisualizationException {

        Log.fine("start building into " + bounds);
        Utilities.progress(progress, 0.58);

        if (this.root == null) {
            buildCellTree();
        }

        Utilities.progress(progress, 0.6);

        // set the default sizes of the label gaps if they are left unspecified

        Dimension sizeInUnits = this.root.getSizeInUnits();

        // In the coordinates method the cells are not divided on a grid here, so the whole bounds
        // count as one unit for choosing gaps and fitting the aspect.
        if (this.method == FacetMethodType.COORDINATES) {
            sizeInUnits = new Dimension(1, 1);
        }

        // Runs before the layout algorithm is made, so the labels that the algorithm receives
        // through facetLabelMap already carry gaps.
        addDefaultGapsForFacetedCharts(bounds, sizeInUnits);

        // Uses the user aspect if one is set; otherwise the aspect comes from the transformed
        // ranges of the position scales on the root cell.
        final Double preferredAspect = getPreferredAspect(this.graphic.getAesthetics().getPosition().getCoordinates(),
                this.graphic.getPositionScales(this.root));

        // Filled with the split-direction facet axes while axes are created, then used by the
        // corner graphic and the facet grid lines.
        ArrayList<AxisGraphic> xSplitAxes = new ArrayList<AxisGraphic>();
        ArrayList<AxisGraphic> ySplitAxes = new ArrayList<AxisGraphic>();

        Log.fine("adding additional graphics");

        // Guides are made only when graphic reports no axis children, so repeated builds do not
        // add them again.
        if (needToBuildAxisGraphics(this.graphic)) {
            // Collects each axis model that received a graphic during the recursion.
            final Set<AxisModel> addedModels = new HashSet<AxisModel>();
            Log.finer("createAxisGraphics");
            createAxisGraphics(this.graphic, this.root, addedModels, xSplitAxes, ySplitAxes);

            Log.finer("addCornerGraphic");
            addCornerGraphic(this.graphic, xSplitAxes, ySplitAxes);

            if (this.propertiesBuilder != null) {
                this.propertiesBuilder.addCellPropertiesToAxes(this.graphic.getChildrenOfType(AxisGraphic.class));
            }
        }

        // Grid lines follow the same once-only rule, keyed on the absence of GridLineGraphic
        // children.
        if (needToBuildGridLineGraphics(this.graphic)) {

            createGridLineGraphics(this.graphic, xSplitAxes, ySplitAxes);
            if (this.propertiesBuilder != null) {
                this.propertiesBuilder.addCellPropertiesToAxes(this.graphic.getChildrenOfType(GridLineGraphic.class));
            }
        }

        // The layout algorithm is made only on the first build;
        // layouts for minicharts recompute their preferred cell sizes on every build.

        if (this.cellLayout == null || this.cellLayout.isAttachForMinicharts()) {

            // The first build creates the algorithm with its contents attached and connects it to
            // the parent's action list; minichart layouts also come through here on later builds
            // to recompute their preferred cell sizes.
            if (this.cellLayout == null) {
                Log.fine("making layout algorithm");
                this.cellLayout = makeCellLayoutAlgorithm(true);
                setActionList(this.cellLayout);
            }

            Log.fine("setting preferred cell sizes");
            setPreferredCellSizes(this.cellLayout, preferredAspect);
        }

        // True only for a table layout after an earlier build when the new bounds are at least as
        // large as the previous inner bounds; cells then keep their sizes and are only moved.
        boolean canUsePreferredSize = canUsePreferredSize(bounds);

        Utilities.progress(progress, 0.62);
        Rectangle2D layoutBounds;

        if (bounds == null) {
            Log.finer("laying out with no bounds");
            // With no bounds the algorithm sizes the cells from their preferred sizes, and the
            // overall cell range becomes a layout rectangle at the origin.
            this.cellLayout.setBoundsReducingForGaps(null, preferredAspect);
            Log.finer("getting overall range");
            final Dimension2D cellRange = this.cellLayout.getCellsOverallRange();
            layoutBounds = new Rectangle2D.Double(0, 0, cellRange.getWidth(), cellRange.getHeight());
        } else if (canUsePreferredSize) {
            // The rectangle takes its origin from bounds and its size from the stored inner
            // bounds; the root cells are shifted by the bounds origin instead of being laid out
            // again.
            Log.finer("laying out table at preferred size");
            // we are going to layout using the current size as recommended by the layout algorithm
            layoutBounds = new Rectangle2D.Double(bounds.getX(), bounds.getY(), this.preferredInnerBounds
                    .getWidth(), this.preferredInnerBounds.getHeight());
            Rectangle2D aspectBounds = layoutBounds;
            if (preferredAspect != null) {
                aspectBounds = CellLayout.reduceToFitAspect(aspectBounds, sizeInUnits, preferredAspect, 0);
            }
            this.root.offset(bounds.getX(), bounds.getY());
            // cells are already set up so we don't have to set bounds
        } else {
            // General case: the bounds are shrunk to the preferred aspect for the grid in units,
            // then handed to the algorithm, which reduces them for gaps.
            Log.finer("laying out general table");
            layoutBounds = bounds;
            Rectangle2D aspectBounds = layoutBounds;
            if (preferredAspect != null) {
                aspectBounds = CellLayout.reduceToFitAspect(aspectBounds, sizeInUnits, preferredAspect, 0);
            }
            this.cellLayout.setBoundsReducingForGaps(aspectBounds, preferredAspect);
            this.cellLayout.getCellsOverallRange();
        }

        Utilities.progress(progress, 0.64);

        // Axis sizes depend on the cell sizes just computed; when the previous layout is reused,
        // the sizes from the last pass are kept.
        if (!canUsePreferredSize) {
            Log.finer("Setting axis sizes");
            setAxisSpecificationSizes(graphic, new DoubleDimension2D(layoutBounds.getWidth(), layoutBounds.getHeight()),
                    bounds == null);
        }

        Log.finer("Building axes lists");
        // Internal axes are repeated leaf axes that need room between cells; all the other axes
        // are external and go in the margins.
        final List<AxisGraphic> axes = this.graphic.getChildrenOfType(AxisGraphic.class);
        List<AxisGraphic> internalAxes = getInternalAxes(this.graphic);
        List<AxisGraphic> externalAxes = new LinkedList<AxisGraphic>(axes);
        externalAxes.removeAll(internalAxes);

        this.cellLayout.setInternalAxes(internalAxes);

        Log.fine("get spacing for axes");

        // We want to get the spacing that we need to remove from the outer bounds to produce
        // the inner bounds.
        CellSpacing spacingForExternalAxes = getSpacingForExternalAxes(externalAxes);
        CellSpacing spacingForInternalAxes = getSpacingForInternalAxes(internalAxes);

        // Without bounds, layoutBounds stays as the cell range computed above.
        if (bounds != null) {
            // now compute the inner bounds:
            // first compute inner bounds taking into account axes that are outside
            if (!this.axesOutside && spacingForExternalAxes != null) {
                // Axes that are not drawn outside must fit inside bounds, so the bounds are inset
                // by their spacing on each side first.
                layoutBounds = spacingForExternalAxes.inset(bounds);
            }
            // now apply the user specification for alignment:
            layoutBounds = applyDimensionAlignment(layoutBounds, bounds);
            // now modify the bounds to account for space needed for inside axes.
            Log.fine("modifying bounds for axes");
            // The algorithm lays out the cells within the remaining bounds, leaving room between
            // cells for the internal axes, and returns the bounds it used.
            layoutBounds = this.cellLayout.setBounds(layoutBounds, spacingForInternalAxes, this.userAspect);
        }

        Log.fine("setting edges");
        // Hands the laid-out tree to graphic before the edges and axes are set from it.
        this.graphic.setRootCell(this.root);

        if (!canUsePreferredSize) {
            // Edges are recomputed from the new cell bounds only when the cells were laid out
            // again.
            this.root.setEdgesForChildrenUsingBounds();
        }

        Utilities.progress(progress, 0.67);

        Log.fine("finalizing axes");
        // at this point we know the layout edge of the graphic
        // so we are able to position the axes
        finalizeInternalAxes(layoutBounds, internalAxes);
        finalizeExternalAxes(layoutBounds, externalAxes);

        // Kept so the next build can test canUsePreferredSize and reuse this size.
        this.preferredInnerBounds = layoutBounds;

        setAlternatingColors();
        Log.fine("finish");

    }

    /**
     * Tints leaves whose grid row is odd. For rows 0 to 3, rows 1 and 3 get the tint. One Style is
     * built from the first odd-row leaf's style with only its color changed, and that same Style
     * instance is given to every odd-row leaf.
     */
    private void setAlternatingColors() {
        if (this.alternatingColor == null) {
            return;
        }
        Iterator<LeafCell> leaves = this.root.getLeafIterator();

        Style next = null;
        while (leaves.hasNext()) {
            LeafCell cell = leaves.next();
            if (cell.getGridLocationY() % 2 == 1) {
                if (next == null) {
                    final Map<String, String> changes = Collections.singletonMap("color", ColorNaming
                            .toString(this.alternatingColor));
                    next = new Style(cell.getStyle(), changes);
                }
                cell.setStyle(next);
            }
        }

    }

    /**
     * For example, if the previous inner bounds were 400 by 300, new bounds of 500 by 300 allow
     * reuse, while 399 by 300 forces a full layout.
     */
    private boolean canUsePreferredSize(final Rectangle2D bounds) {

        return (this.cellLayout instanceof CellTreeTableLayout) && (bounds != null)
                && (this.preferredInnerBounds != null)
                && (bounds.getWidth() >= this.preferredInnerBounds.getWidth())
                && (bounds.getHeight() >= this.preferredInnerBounds.getHeight());
    }

    /**
     * Only a graphic with a parent gets an action list; the parent's list must not be null, which
     * the assert checks.
     */
    private void setActionList(final CellLayout algorithm) {
        final Graphic parent = this.graphic.getParent();
        if (parent != null) {
            final ActionList totalList = parent.getActionList();
            assert totalList != null;
            algorithm.setCellActionList(totalList);
        }
    }

    /**
     * Runs build with null bounds once and caches the width and height of the union of the root's
     * outer bounds and every axis's bounds; after this the setters' asserts reject changes.
     */
    Dimension2D calculatePreferredSize(final Progress task) throws VisualizationException {
        if (this.preferredSize == null) {
            build(null, task);
            final Rectangle2D rect = getTotalBounds();
            this.preferredSize = new DoubleDimension2D(rect.getWidth(), rect.getHeight());
            Log.fine("preferredSize = " + this.preferredSize);
        }
        return this.preferredSize;
    }

    void setCellDimensionInfo(final Length size, final Double aspect) {
        assert this.preferredSize == null : "Cannot set values once laid out";
        this.userAspect = aspect;
        this.userSize = size;
    }

    /**
     * The label goes both to the builder, which uses it while building cells, and to
     * facetLabelMap, which drives gaps, facet axes and grid lines.
     */
    void setFacetLabel(final int level, final FacetLabel label) {
        assert this.preferredSize == null : "Cannot set values once laid out";
        getCellTreeBuilder().addFacetLabel(level, label);
        this.facetLabelMap.put(Integer.valueOf(level), label);
    }

    private CellTreeBuilder getCellTreeBuilder() {
        if (this.builder == null) {
            this.builder = new CellTreeBuilder();
        }
        return this.builder;
    }

    private void addDefaultGapsForFacetedCharts(final Rectangle2D bounds, final Dimension sizeInUnits)
            throws VisualizationException {
        Length labelGap;
        // No gap is needed when the root is level 0 or when the structured table layout will be
        // used. Otherwise the gap depends on the space per grid unit: with no bounds, 1e8 gives
        // 20px. Bounds of 600 by 400 over 3 by 2 units give min(200, 200) and also 20px, and 300
        // by 400 over 6 by 8 units give min(50, 50) and 5px.
        if (this.root.getLevel() == 0 || (useStructured() && canBeUsed(this.graphic))) {
            labelGap = Length.ZERO;
        } else if (bounds == null) {
            final float gap = getGoodGapFor(1e8);
            labelGap = new Length(gap, UnitType.PX);
        } else {
            final float gap = getGoodGapFor(Math.min(bounds.getWidth() / sizeInUnits.width, bounds.getHeight()
                    / sizeInUnits.height));
            labelGap = new Length(gap, UnitType.PX);
        }
        // Levels 1 and 2 always end up with a label, so later code can read their gaps.
        if (this.facetLabelMap.get(Integer.valueOf(1)) == null) {
            setFacetLabel(1, makeDefaultLabel(labelGap));
        }
        if (this.facetLabelMap.get(Integer.valueOf(2)) == null) {
            setFacetLabel(2, makeDefaultLabel(labelGap));
        }

        // Labels supplied without a gap, including the defaults just added, receive the computed
        // gap; explicit gaps are kept.
        for (FacetLabel label : this.facetLabelMap.values()) {
            if (label.getGap() == null) {
                label.setGap(labelGap);
            }
        }

    }

    /**
     * Each axis works in two modes. When both insets are already known, the layout edges are moved
     * to those distances from the outer bounds. When an inset is missing, the current distances
     * are recorded instead. For example, bounds with x from 0 to 500 and stored insets of 40 and
     * 10 give x from 40 to 490, a width of 450.
     */
    private Rectangle2D applyDimensionAlignment(Rectangle2D layoutBounds, final Rectangle2D bounds) {

        if (this.alignments == null) {
            return layoutBounds;
        }

        if (this.alignments[0] != null) {
            final Double minInset = this.alignments[0].getLowerInset();
            final Double maxInset = this.alignments[0].getUpperInset();
            if (minInset != null && maxInset != null) {
                final double minx = bounds.getMinX() + minInset.doubleValue();
                final double maxx = bounds.getMaxX() - maxInset.doubleValue();
                // The stored insets are applied only when more than 5 pixels remain between the
                // two edges.
                if (maxx > minx + 5) {
                    layoutBounds = new Rectangle2D.Double(minx, layoutBounds.getY(), maxx - minx, layoutBounds
                            .getHeight());
                } else {
                    // if not enough room for this alignment, leave as is
                }
            } else {
                // store the inset
                this.alignments[0].setInsets(layoutBounds.getMinX() - bounds.getMinX(), bounds.getMaxX()
                        - layoutBounds.getMaxX());
            }
        }
        // Same rule for the vertical axis, using y edges.
        if (this.alignments[1] != null) {
            final Double minInset = this.alignments[1].getLowerInset();
            final Double maxInset = this.alignments[1].getUpperInset();
            if (minInset != null && maxInset != null) {
                final double miny = bounds.getMinY() + minInset.doubleValue();
                final double maxy = bounds.getMaxY() - maxInset.doubleValue();
                if (maxy > miny + 5) {
                    layoutBounds = new Rectangle2D.Double(layoutBounds.getX(), miny, layoutBounds.getWidth(), maxy
                            - miny);
                } else {
                    // if not enough room for this alignment, leave as is
                }
            } else {
                // store the inset
                this.alignments[1].setInsets(layoutBounds.getMinY() - bounds.getMinY(), bounds.getMaxY()
                        - layoutBounds.getMaxY());
            }
        }

        return layoutBounds;
    }

    /**
     * Reuses the root if graphic already has one. Otherwise it builds a tree from the element
     * table of each graphic that lacks one and assigns it, then synchronizes the cell structure of
     * all the roots. Finally it reads graphic's root back.
     */
    void buildCellTree() throws VisualizationException {
        this.root = this.graphic.getRootCell();
        if (this.root != null) {
            // already built
            return;
        }
        final CellTreeBuilder builder = getCellTreeBuilder();

        // synchronize the cell structure of all of the graphics.
        List<Cell> roots = new LinkedList<Cell>();
        for (ElementGraphic eg : this.graphics) {
            Cell cell = eg.getRootCell();
            if (cell == null) {
                // build the root cell and assign it to the graphic
                cell = builder.build(eg.getElementTable(), this.topDown);
                // The limit is checked on each new tree before it is assigned, so an oversized
                // tree is never set on its graphic.
                if (this.cellLimit != null && cell.getLeafCellCount() > this.cellLimit.longValue()) {
                    throw new TooManyCellsException(cell.getLeafCellCount(), this.cellLimit);
                }
                eg.setRootCell(cell);
            }
            roots.add(cell);
        }

        builder.synchorizeCellStructure(roots.toArray(new Cell[roots.size()]));

        this.root = this.graphic.getRootCell();

    }

    // lay out the axes that correspond to this tree

    // Axes end up either on the outside or on the left or lower facet splits
    // depending on whether or not there are neighbors

    private List<AxisGraphic> createAxisGraphics(final ElementGraphic eg, final Cell tree,
            final Set<AxisModel> addedModels, final List<AxisGraphic> xSplitAxes,
            final List<AxisGraphic> ySplitAxes) throws VisualizationException {
        // Recurses in post-order: leaves get the regular axes, and each interior cell gets its
        // facet axes after all its children. The list returned holds the axes created in this
        // subtree.
        final LinkedList<AxisGraphic> axes = new LinkedList<AxisGraphic>();
        if (tree.isLeaf()) {
            addAxesForLeafCells(eg, tree, axes, addedModels);
        } else {
            for (final Cell c : tree.getChildren()) {
                axes.addAll(createAxisGraphics(eg, c, addedModels, xSplitAxes, ySplitAxes));
            }
            final boolean structured = useStructured();
            addAxesForInteriorCells((InteriorCell) tree, structured, eg, xSplitAxes, ySplitAxes, axes, addedModels);
        }
        return axes;
    }

    private void addAxesForInteriorCells(final InteriorCell cell, final boolean structured, final ElementGraphic eg,
            final List<AxisGraphic> xSplitAxes, final List<AxisGraphic> ySplitAxes, final LinkedList<AxisGraphic> axes,
            final Set<AxisModel> addedModels) throws VisualizationException {

        // Facet axes come from the label of this cell's level; a level with no label gets none.
        final FacetLabel label = this.facetLabelMap.get(cell.getLevel());
        if (label == null) {
            return;
        }
        // Unstructured layouts only place facet axes for level-1 cells.
        if (!(structured || (cell.getLevel() == 1))) {
            return;
        }

        for (final AxisModel model : label.getModels()) {
            // A structured level-1 cell split on x gets its axes even when isVisible says
            // otherwise.
            if (isVisible(model) || (structured && cell.getLevel() == 1 && cell.isSplitOnX())) {

                final boolean isHorizontal = cell.isSplitOnX();
                // Display dimension 0 is horizontal and 1 vertical; coordinate-system dimension -1
                // marks a facet axis, and its facet dimension is the cell level.
                model.setDisplayDimension(isHorizontal ? 0 : 1);
                model.setCoordinateSystemDimension(-1);
                model.setFacetDimension(cell.getLevel());
                final ScaleSystemManager manager = eg.getScaleSystemManager();

                if (structured) {
                    // showAxis limits non-repeated facet axes to cells with no neighbor on the
                    // axis side.
                    if (showAxis(cell, model)) {

                        if (getFacetingMethod() == ExpressionType.NEST) {
                            ModifyCell(cell);
                        }

                        // x axes nested over y axes
                        final AxisGraphic axis = new AxisGraphic(model, manager, cell, false, this.frc);
                        if (isHorizontal) {
                            xSplitAxes.add(axis);
                        } else {
                            ySplitAxes.add(axis);
                        }
                        finishCreateAxis(eg, axis, axes, addedModels, model);
                        // The level check avoids building the message string when finest logging
                        // is off.
                        if (Log.getLevel().intValue() <= Level.FINEST.intValue()) {
                            Log.finest("Added facet axis to cell: " + cell.getCellKey() + " at level " + cell.getLevel());
                        }

                    }
                } else if (!this.isUnstructuredFacetAxisBuilt) {
                    // The single unstructured facet axis spans the whole root, not one cell.
                    final AxisGraphic axis = new UnstructuredCellAxisGraphic(model, manager, this.root, this.frc);
                    finishCreateAxis(eg, axis, axes, addedModels, model);
                    this.isUnstructuredFacetAxisBuilt = true;
                }
            }
        }
    }

    /**
     * Returns at once for a cell whose key prints as {}. Otherwise it picks the first dimension
     * that is both nested and a FACET purpose, or dimension 0 if none is, and asks the cell to
     * make sure a leaf exists for each category in that dimension's domain. It passes the label
     * map and the transposed flag along.
     */
    private void ModifyCell(Cell cell) throws VisualizationException {
        String cName = cell.getCellKey().toString();
        if (cName.equals("{}")) {
            return;
        }

        // find the first nested facet dimension and make sure a leaf exists for each of its categories
        int dimensionCount = this.root.getInfo().getDimensionCount();
        int nestDim = 0;
        for (int i = 0; i < dimensionCount; i++) {
            if (this.root.getInfo().getDimensionData(i).isNest()
                    && this.root.getInfo().getDimensionData(i).getPurpose() == Purpose.FACET) {
                nestDim = i;
                break;
            }
        }
        List<String> categories = this.root.getDimensionDomain(nestDim).getCategories();
        if (categories != null) {
            for (String cat : categories) {
                cell.ensureLeafCellExists(cell.getCellKey().split(cat), this.facetLabelMap, this.method == FacetMethodType.TRANSPOSED);
            }
        }
    }

    /**
     * Creates one axis per axis model for a leaf cell. The axis belongs to whichever sibling
     * element graphic shares the model's scale manager, and it is made only when that graphic is
     * visible in this cell. A 3D graphic gets an AxisGraphic3D.
     */
    private void addAxesForLeafCells(final ElementGraphic eg, final Cell cell, final LinkedList<AxisGraphic> axes,
            final Set<AxisModel> addedModels) throws VisualizationException {
        final List<ElementGraphic> elementGraphics = eg.getParent().getChildrenOfType(ElementGraphic.class);
        for (final AxisModel model : this.axisModels) {
            final ScaleSystemManager manager = model.getScaleSystemManager();
            final ElementGraphic axg = getTargetElement(manager, elementGraphics, cell);
            if (axg.isVisible(cell)) {
                final AxisGraphic axis;
                if (axg.is3D()) {
                    axis = new AxisGraphic3D(model, manager, cell, this.axesOutside, this.frc);
                } else {
                    axis = new AxisGraphic(model, manager, cell, this.axesOutside, this.frc);
                } finishCreateAxis(axg, axis, axes, addedModels, model);
            }
        }
    }

    /**
     * Matches by identity of the scale manager. The first match visible in the cell wins;
     * otherwise the first match is returned even though it is not visible, so the caller's
     * visibility test then skips the axis. With no match at all, IllegalArgumentException is
     * thrown.
     */
    private static ElementGraphic getTargetElement(final ScaleSystemManager manager,
            final List<? extends ElementGraphic> elementGraphics, final Cell cell) {
        ElementGraphic firstMatch = null;
        for (ElementGraphic egx : elementGraphics) {
            // for scales, the scale manager is the same when the scales are inherited
            if (manager == egx.getScaleSystemManager()) {
                if (egx.isVisible(cell)) {
                    return egx;
                } else if (firstMatch == null) {
                    firstMatch = egx;
                }
            }
        }
        if (firstMatch == null) {
            throw new IllegalArgumentException("Cannot find element to match axis");
        }
        return firstMatch;
    }

    /**
     * Regular axes always count as visible. A facet axis needs a visible style and then any one
     * of: a major grid, a label with a visible title, or major ticks with visible tick labels.
     */
    private boolean isVisible(final AxisModel model) {
        if (!model.isForFacet()) {
            // all of the "regular" axes
            return true;
        }
        if (!model.getStyle().isVisible()) {
            return false;
        }
        if (model.hasGrid(AxisModel.MAJOR)) {
            return true;
        }
        if (model.getLabel() != null) {
            if (model.getTitleStyle().isVisible()) {
                return true;
            }
        }
        return model.hasTicks(AxisModel.MAJOR) && model.getTickLabelStyle().isVisible();
    }

    /**
     * Does nothing unless the coordinates keep points as points. Otherwise it adds major and minor
     * grid lines for each axis model, then one major facet grid-line graphic for each facet-label
     * model with a major grid. All of these are added to graphic's parent and tied to the root.
     */
    private void createGridLineGraphics(final ElementGraphic eg, final ArrayList<AxisGraphic> xSplitAxes,
            final ArrayList<AxisGraphic> ySplitAxes) {
        final Coordinates coordinates = eg.getAesthetics().getCoordinates();

        if (!coordinates.keepsPointsAsPoints()) {
            return;
        }

        final Graphic parent = eg.getParent();

        for (final AxisModel model : this.axisModels) {
            final ScaleSystemManager m = model.getScaleSystemManager();
            if (model.hasGrid(AxisModel.MAJOR)) {
                final GridLineGraphic gridLines = new GridLineGraphic(model, AxisModel.MAJOR, false, m);
                parent.addChild(gridLines);
                gridLines.setRootCell(this.root);
            }
            if (model.hasGrid(AxisModel.MINOR)) {
                final GridLineGraphic gridLines = new GridLineGraphic(model, AxisModel.MINOR, false, m);
                parent.addChild(gridLines);
                gridLines.setRootCell(this.root);
            }
        }

        // The split axes are grouped by model so that each facet grid line can find the axes it
        // spans.
        final Map<AxisModel, List<AxisGraphic>> axes = new HashMap<AxisModel, List<AxisGraphic>>();
        addToMap(axes, ySplitAxes);
        addToMap(axes, xSplitAxes);

        for (FacetLabel label : this.facetLabelMap.values()) {
            if (label == null) {
                continue;
            }
            for (AxisModel model : label.getModels()) {
                if (!model.hasGrid(AxisModel.MAJOR)) {
                    continue;
                }

                // The model identifier is cast to Specification. Affected axes are passed only
                // when that specification lies under a facet layout containing a table layout;
                // otherwise null goes in.
                final Specification specificationId = (Specification) model.getIdentifier();
                FacetLayoutSpecification fls = specificationId.findAncestorOfType(FacetLayoutSpecification.class);
                final List<AxisGraphic> affectedAxes = fls != null
                        && fls.findDescendantsOfType(TableLayoutSpecification.class).length > 0 ? axes.get(model)
                        : null;
                final GridLineGraphic gridLines = new GridLineGraphic(model, AxisModel.MAJOR, true, eg
                        .getScaleSystemManager(), affectedAxes);
                if (model.isHorizontal()) {
                    gridLines.setHorizontalAxisGraphics(xSplitAxes);
                }
                parent.addChild(gridLines);
                gridLines.setRootCell(this.root);
                gridLines.setCellGap(label.getGap());
            }

        }
    }

    /**
     * Appends each axis to the list for its model, creating the list on first use, so a model
     * split over several cells maps to all its axes.
     */
    private void addToMap(final Map<AxisModel, List<AxisGraphic>> axes, final ArrayList<AxisGraphic> axesx) {
        for (final AxisGraphic axis : axesx) {
            // group the split axes by their model
            final AxisModel model = axis.getModel();
            List<AxisGraphic> list = axes.get(model);
            if (list == null) {
                list = new ArrayList<AxisGraphic>();
                axes.put(model, list);
            }
            list.add(axis);
        }
    }

    // for the external axes on the levels of the axis model
    private void finalizeExternalAxes(final Rectangle2D rect, final List<AxisGraphic> axes)
            throws VisualizationException {

        // Each external axis outside the coordinate system runs along its cell and gets a band
        // across it from getPosition. Its second rectangle covers the same band across the whole
        // layout: horizontal axes take a y band with x from the cell, and vertical axes take an x
        // band with y from the cell.
        for (final AxisGraphic axis : axes) {
            if (axis.isInsideCoordinateSystem()) {
                continue;
            }
            final AxisModel model = axis.getModel();
            final Location where = model.getTransformedAxisLocation();

            final Cell cell = axis.getCell();
            axis.setShowOuterParts(showAxis(cell, model));
            final Rectangle2D cellBounds = cell.getInnerBounds();

            final Range range = getPosition(axis, axes, rect);
            if (where.isHorizontal()) {
                axis.setBounds(new Rectangle2D.Double(cellBounds.getX(), range.getMin(), cellBounds.getWidth(), range
                        .getRange()), new Rectangle2D.Double(rect.getX(), range.getMin(), rect.getWidth(), range
                        .getRange()));
            } else {
                axis.setBounds(new Rectangle2D.Double(range.getMin(), cellBounds.getY(), range.getRange(), cellBounds
                        .getHeight()), new Rectangle2D.Double(range.getMin(), rect.getY(), range.getRange(), rect
                        .getHeight()));
            }
        }
    }

    // for split axes that are in on the levels of the axis model
    private void finalizeInternalAxes(final Rectangle2D rect, final List<AxisGraphic> axes) {

        // Places each internal axis in a band just outside its cell's inner bounds: XOPPOSITE
        // above, X below, YOPPOSITE to the right and any other location to the left. For example,
        // a cell with x from 100 to 300 and a Y axis of size 30 gets x from 70 to 100. The second
        // rectangle extends the same band across the whole layout.
        for (final AxisGraphic axis : axes) {
            if (axis.isInsideCoordinateSystem()) {
                continue;
            }
            final AxisModel model = axis.getModel();
            final AxisLocation where = model.getTransformedAxisLocation();

            // The band and the rect give the bands to place the axes
            final double axisSize = axis.getModel().getSize();

            Rectangle2D inAxisRect, outAxisRect;
            final Cell cell = axis.getCell();
            axis.setShowOuterParts(showAxis(cell, model));

            final Rectangle2D cellBounds = cell.getInnerBounds();
            if (where == AxisLocation.XOPPOSITE) {
                final double x = cellBounds.getMinY() - axisSize;
                inAxisRect = new Rectangle2D.Double(cellBounds.getMinX(), x, cellBounds.getWidth(), axisSize);
                outAxisRect = new Rectangle2D.Double(rect.getX(), x, rect.getWidth(), axisSize);
            } else if (where == AxisLocation.YOPPOSITE) {
                final double x = cellBounds.getMaxX();
                inAxisRect = new Rectangle2D.Double(x, cellBounds.getMinY(), axisSize, cellBounds.getHeight());
                outAxisRect = new Rectangle2D.Double(x, rect.getMinY(), axisSize, rect.getHeight());
            } else if (where == AxisLocation.X) {
                final double x = cellBounds.getMaxY();
                inAxisRect = new Rectangle2D.Double(cellBounds.getMinX(), x, cellBounds.getWidth(), axisSize);
                outAxisRect = new Rectangle2D.Double(rect.getX(), x, rect.getWidth(), axisSize);
            } else {
                final double x = cellBounds.getMinX() - axisSize;
                inAxisRect = new Rectangle2D.Double(x, cellBounds.getY(), axisSize, cellBounds.getHeight());
                outAxisRect = new Rectangle2D.Double(x, rect.getY(), axisSize, rect.getHeight());
            }
            axis.setBounds(inAxisRect, outAxisRect);
        }
    }

    /**
     * Adds the axis to the parent of eg and ties it to the root. It also records whether the axis
     * sits inside the coordinate system on the model, which the spacing code reads later.
     */
    private void finishCreateAxis(final ElementGraphic eg, final AxisGraphic axis, final LinkedList<AxisGraphic> axes,
            final Set<AxisModel> addedModels, final AxisModel model) {
        eg.getParent().addChild(axis);
        axis.setRootCell(this.root);
        axes.add(axis);
        addedModels.add(model);
        model.setIsInsideCoordinateSystem(axis.isInsideCoordinateSystem());
    }

    /**
     * The corner graphic is made only when eg has an identifier and its graph specification
     * contains a TableLayoutSpecification. The first such specification supplies both the corner
     * settings and autoFitType, which the layout algorithm reads afterwards.
     */
    private void addCornerGraphic(final ElementGraphic eg, final ArrayList<AxisGraphic> xSplitAxes,
            final ArrayList<AxisGraphic> ySplitAxes) {
        final AxisGraphic[] xSplitRows = xSplitAxes.toArray(new AxisGraphic[xSplitAxes.size()]);
        final AxisGraphic[] ySplitCols = ySplitAxes.toArray(new AxisGraphic[ySplitAxes.size()]);

        if (eg.getIdentifier() == null) return;

        GraphSpecification graphSpec = ((ElementSpecification) eg.getIdentifier())
                .findAncestorOfType(GraphSpecification.class);

        Specification[] layoutSpecs = graphSpec.findDescendantsOfType(TableLayoutSpecification.class);
        if (layoutSpecs.length == 0) return;

        this.autoFitType = ((TableLayoutSpecification) layoutSpecs[0]).getAutoFit();

        final TableCornerGraphic cornerGraphic = new TableCornerGraphic(xSplitRows, ySplitCols, this.cornerLabel,
                (TableLayoutSpecification) layoutSpecs[0], this.frc);

        // The styles come from setCornerStyle and setCornerLabel, or from the defaults on the
        // fields.
        cornerGraphic.setStyle(this.cornerStyle);
        cornerGraphic.setLabelStyle(this.cornerLabelStyle);
        eg.getParent().addChild(cornerGraphic);
    }

    /**
     * Gap in pixels for a space per cell: below 20 it is 0, below 60 it is 5, below 100 it is 15,
     * and from 100 up it is 20.
     */
    private float getGoodGapFor(final double cellSize) {
        if (cellSize < 20) {
            return 0;
        } else if (cellSize < 60) {
            return 5;
        } else if (cellSize < 100) {
            return 15;
        } else {
            return 20;
        }
    }

    /**
     * For each axis outside the coordinate system, it counts how often the axis's cell fits into
     * the root along each direction. A root 4 units wide and 3 high with 1 by 1 leaves gives yreps
     * 4 and xreps 3. A cell dimension of zero counts as zero repeats.
     */
    private List<AxisGraphic> getInternalAxes(final ElementGraphic eg) {
        final List<AxisGraphic> internalAxes = new LinkedList<AxisGraphic>();

        final Dimension sizeInUnits = this.root.getSizeInUnits();

        for (final AxisGraphic axis : eg.getChildrenOfType(AxisGraphic.class)) {
            if (axis.isInsideCoordinateSystem()) {
                continue;
            }
            AxisModel model = axis.getModel();
            Location where = model.getTransformedAxisLocation();

            final Dimension sizeInCell = axis.getCell().getSizeInUnits();
            final int yreps = sizeInCell.width == 0 ? 0 : sizeInUnits.width / sizeInCell.width;
            final int xreps = sizeInCell.height == 0 ? 0 : sizeInUnits.height / sizeInCell.height;

            // xreps, the count of rows, is passed as vDims, and yreps, the count of columns, as
            // nDims, so a horizontal axis is internal when cells stack in more than one row.
            if (isSpaceNeededForInternalAxis(model, axis, where, xreps, yreps)) {
                // we need space for any axis on the repeated facet level
                internalAxes.add(axis);
            }
        }
        return internalAxes;
    }

    /**
     * Starts from graphic's preferred size, converted through the user size if one is set. A width
     * and height from the cell style win outright. A single one sets the other through the aspect,
     * with height equal to width times aspect. With neither, the preferred box is fitted to the
     * aspect.
     */
    private Dimension2D getLeafCellSize(final Double aspect, final Style cellStyle) {

        // Get the unit size. This is the same for all leaf cells.

        boolean isTriviallyThin = this.graphic.getAesthetics().getCoordinates().getNumDimensions() == 0;

        final Dimension preferredSize = this.graphic.getPreferredSize();
        float width = preferredSize.width;
        float height = preferredSize.height;

        if (this.userSize != null) {
            width = this.userSize.getValueInPixels(width);
        }

        if (this.userSize != null) {
            height = this.userSize.getValueInPixels(height);
        }

        final float suggestedWidth = cellStyle.getWidth(width);
        final float suggestedHeight = cellStyle.getHeight(height);
        // The sum is NaN if either value is NaN, so this branch needs both sizes from the style.
        if (!Float.isNaN(suggestedWidth + suggestedHeight)) {
            return new DoubleDimension2D(suggestedWidth, suggestedHeight);
        }
        if (!Float.isNaN(suggestedWidth)) {
            float outWidth = suggestedWidth;
            float outHeight = height;
            if (aspect != null) {
                outHeight = suggestedWidth * aspect.floatValue();
            }
            return new DoubleDimension2D(outWidth, outHeight);
        }
        if (!Float.isNaN(suggestedHeight)) {
            float outWidth = width;
            float outHeight = suggestedHeight;
            if (aspect != null) {
                outWidth = suggestedHeight / aspect.floatValue();

            }
            return new DoubleDimension2D(outWidth, outHeight);
        }

        if (aspect == null) {
            return new DoubleDimension2D(width, height);
        }

        final double a = aspect;
        DoubleDimension2D cellSize;

        // Aspect is height over width. For a 400 by 300 preferred box, an aspect of 1.0 exceeds
        // 0.75 and gives 300 by 300, while an aspect of 0.5 gives 400 by 200.
        if (a > height / width) {
            // rescale so it's long ways
            cellSize = new DoubleDimension2D(height / a, height);
        } else {
            cellSize = new DoubleDimension2D(width, width * a);
        }
        if (this.userSize == null && !isTriviallyThin) {
            return DoubleDimension2D.union(cellSize, MINLEAFSIZE);
        }
        return cellSize;
    }

    /**
     * Computes the band across the axis where an external axis sits. The band starts at the layout
     * edge on the axis side and is pushed outward by each distinct lower-level model outside the
     * coordinate system. Its thickness is the axis size plus the tick space that deeper axes on
     * the same side leave blank. For example, a level-2 Y axis of size 30 with layout minx 100 and
     * one level-1 Y model of size 40 gets x from 30 to 60.
     */
    private Range getPosition(final AxisGraphic axis, final List<AxisGraphic> axes, final Rectangle2D cellRect)
            throws VisualizationException {
        double minx = cellRect.getX();
        double miny = cellRect.getY();
        double maxx = minx + cellRect.getWidth();
        double maxy = miny + cellRect.getHeight();
        final int level = axis.getCell().getLevel();
        List<AxisGraphic> usefulAxes = new LinkedList<AxisGraphic>();

        AxisLocation where = axis.getModel().getTransformedAxisLocation();

        final Set<AxisModel> used = new HashSet<AxisModel>();
        for (final AxisGraphic g : axes) {
            AxisLocation axisWhere = g.getModel().getTransformedAxisLocation();
            int otherLevel = g.getCell().getLevel();
            // Each lower-level model is counted once, however many cells repeat it.
            if (otherLevel < level) {
                if (!used.contains(g.getModel())) {
                    if (g.isInsideCoordinateSystem()) {
                        continue;
                    }

                    double axisSize = g.getModel().getSize();
                    if (axisWhere == AxisLocation.Y) {
                        minx -= axisSize;
                    } else if (axisWhere == AxisLocation.YOPPOSITE) {
                        maxx += axisSize;
                    } else if (axisWhere == AxisLocation.X) {
                        maxy += axisSize;
                    } else {
                        miny -= axisSize;
                    }
                    used.add(g.getModel());
                }
            } else if (otherLevel > level) {
                if (axisWhere == where) {
                    usefulAxes.add(g);
                }
            }
        }

        // set the origin of the axis dimension
        double size = axis.getModel().getSize();

        // The outside axes have to go off the edge and so they go in the margin areas.
        // The following code computes the range that allows the outside axis to be
        // placed beyond the axes of the lower levels, with room for the blank
        // tick labels of the higher levels on the same side.

        Collections.sort(usefulAxes, AXES_IN_TO_OUT);

        // First figure out the ranges of the tick labels
        CellKey key = axis.getCell().getCellKey();
        final int levelOfCell = axis.getCell().getLevel();

        // One slot per level up to the root's level; -1 marks a level with no blank tick labels
        // for this cell.
        final double tickSize[] = new double[axis.getCell().getRoot().getLevel() + 1];
        Arrays.fill(tickSize, -1);

        for (final AxisGraphic g : usefulAxes) {
            final int otherLevel = g.getCell().getLevel();
            // The key part chosen by the level offset decides whether the deeper axis shows a
            // blank tick label next to this cell; the widest blank space per level is kept.
            if (g.isTickLabelBlank(key.get(otherLevel - levelOfCell - 1))) {
                tickSize[otherLevel] = Math.max(tickSize[otherLevel], g.getTickSpaceAvailable());
            }
        }

        // Levels are added outward from the next level only while they stay consecutive, so a gap
        // stops the growth.
        for (int lev = levelOfCell + 1; lev < tickSize.length; ++lev) {
            if (tickSize[lev] < 0) {
                // stop at the first level without blank tick labels
                break;
            }
            size += tickSize[lev];
        }

        if (where == AxisLocation.Y) {
            return new Range(minx - size, minx);
        } else if (where == AxisLocation.YOPPOSITE) {
            return new Range(maxx, maxx + size);
        } else if (where == AxisLocation.X) {
            return new Range(maxy, maxy + size);
        } else {
            return new Range(miny - size, miny);
        }
    }

    /**
     * Returns the user aspect if set. Otherwise it takes the transformed ranges of the first two
     * scales, with NaN where a scale is missing. A zero range on either axis gives 1.0. In all
     * other cases the coordinates choose, and a null or NaN answer becomes null, which means no
     * aspect.
     */
    private Double getPreferredAspect(final Coordinates coords, final Scale[] scales) {

        if (this.userAspect != null) {
            return this.userAspect;
        }

        final double xRange;
        final double yRange;

        {
            double range = Double.NaN;

            if (scales != null && scales.length > 0) {
                range = scales[0].getTransformedRange().getRange();
            }
            xRange = range;
            range = Double.NaN;
            if (scales != null && scales.length > 1) {
                range = scales[1].getTransformedRange().getRange();
            }
            yRange = range;
        }

        if (yRange != 0 && xRange != 0) {
            final Double aspect = coords.getPreferredAspectRatio(xRange, yRange);
            if (aspect == null || Double.isNaN(aspect.doubleValue())) {
                return null;
            }
            return aspect;
        } else {
            // produces a square when no range
            return Double.valueOf(1.0);
        }
    }

    /**
     * Sums the sizes of the axis models that run across the requested direction, counting each
     * model once: with forWidth true only non-horizontal models are added.
     */
    private float getSpaceTakenByPerpendicularAxes(final Graphic eg, final boolean forWidth) {
        final Set<AxisModel> used = new HashSet<AxisModel>();
        float sizeNeeded = 0;
        for (final AxisGraphic axis : eg.getChildrenOfType(AxisGraphic.class)) {
            final AxisModel model = axis.getModel();
            if (model.isHorizontal() == forWidth) {
                continue;
            }
            if (used.contains(model)) {
                continue;
            }
            sizeNeeded += model.getSize();
            used.add(model);
        }
        return sizeNeeded;
    }

    /**
     * Totals the margin each side needs for external axes. Each side, indexed by AxisLocation,
     * counts a given key only once. The key is the facet dimension, or the negated
     * coordinate-system dimension for regular axes, so the two kinds do not collide. Unstructured
     * axes and axes inside the coordinate system are skipped.
     */
    private CellSpacing getSpacingForExternalAxes(final List<AxisGraphic> axes) {
        final CellSpacing cellSpacing = new CellSpacing();

        final ArrayList<Set<Integer>> sizes = new ArrayList<Set<Integer>>(4);
        for (int i = 0; i < 4; ++i) {
            sizes.add(new HashSet<Integer>());
        }

        for (final AxisGraphic axis : axes) {
            if (axis instanceof UnstructuredCellAxisGraphic || axis.isInsideCoordinateSystem()) {
                continue;
            }
            final AxisModel model = axis.getModel();
            final Integer key = Integer.valueOf(model.getFacetDimension() > 0 ? model.getFacetDimension() : -model
                    .getCoordinateSystemDimension());
            Location position = model.getTransformedAxisLocation();
            double value = model.getSize();
            int index = ((AxisLocation) position).getIndex();
            if (index < sizes.size() && !sizes.get(index).contains(key)) {
                // An X axis adds to spacingVertical, XOPPOSITE to spacingVerticalOpposite, Y to
                // spacingHorizontal and any other location to spacingHorizontalOpposite.
                if (position == AxisLocation.X) {
                    cellSpacing.spacingVertical += value;
                } else if (position == AxisLocation.XOPPOSITE) {
                    cellSpacing.spacingVerticalOpposite += value;
                } else if (position == AxisLocation.Y) {
                    cellSpacing.spacingHorizontal += value;
                } else {
                    cellSpacing.spacingHorizontalOpposite += value;
                } sizes.get(position.getIndex()).add(key);
            }
        }
        // The end labels of an axis hang beyond its ends, into the room of the perpendicular sides.
        for (final AxisGraphic axis : axes) {
            // Skipped axes contribute an end room of 0, which cannot raise any side.
            final boolean skip = axis instanceof UnstructuredCellAxisGraphic || axis.isInsideCoordinateSystem();
            final float end = skip ? 0 : axis.getModel().getEndRoom();
            if (axis.getModel().isHorizontal()) {
                cellSpacing.spacingHorizontal = Math.max(cellSpacing.spacingHorizontal, end);
                cellSpacing.spacingHorizontalOpposite = Math.max(cellSpacing.spacingHorizontalOpposite, end);
            } else {
                cellSpacing.spacingVertical = Math.max(cellSpacing.spacingVertical, end);
                cellSpacing.spacingVerticalOpposite = Math.max(cellSpacing.spacingVerticalOpposite, end);
            }
        }
        // Returns null when the spacing is useless, and build then skips the inset.
        return cellSpacing.isUseless() ? null : cellSpacing;
    }

    /**
     * Takes the largest internal-axis size on each side rather than a sum, and returns null when
     * the result is useless.
     */
    private CellSpacing getSpacingForInternalAxes(final List axes) {

        final CellSpacing cellSpacing = new CellSpacing();

        final Iterator iterator = axes.iterator();
        while (iterator.hasNext()) {
            final AxisGraphic axis = (AxisGraphic) iterator.next();
            if (axis.isInsideCoordinateSystem()) {
                continue;
            }
            final AxisModel model = axis.getModel();
            final Location position = model.getTransformedAxisLocation();
            final float value = model.getSize();
            if (position == AxisLocation.X) {
                cellSpacing.spacingVertical = Math.max(cellSpacing.spacingVertical, value);
            } else if (position == AxisLocation.XOPPOSITE) {
                cellSpacing.spacingVerticalOpposite = Math.max(cellSpacing.spacingVerticalOpposite, value);
            } else if (position == AxisLocation.Y) {
                cellSpacing.spacingHorizontal = Math.max(cellSpacing.spacingHorizontal, value);
            } else if (position == AxisLocation.YOPPOSITE) {
                cellSpacing.spacingHorizontalOpposite = Math.max(cellSpacing.spacingHorizontalOpposite, value);
            }
        }
        return cellSpacing.isUseless() ? null : cellSpacing;
    }

    /**
     * Union of the root's outer bounds and every axis bounds that has been set; the root must
     * already have bounds.
     */
    private Rectangle2D getTotalBounds() {
        Rectangle2D bounds = this.root.getOuterBounds();
        assert bounds != null;

        final Iterator iterator = this.graphic.getChildrenOfType(AxisGraphic.class).iterator();
        while (iterator.hasNext()) {
            final AxisGraphic axis = (AxisGraphic) iterator.next();
            final Rectangle2D axisBounds = axis.getBounds();
            if (axisBounds != null) {
                bounds = bounds.createUnion(axisBounds);
            }
        }
        return bounds;
    }

    /**
     * An axis with no transformed location counts as having a neighbor, so showAxis shows it only
     * when it repeats or belongs to a 3D leaf.
     */
    private boolean hasNeighbor(final AxisModel model, final Cell cell) {

        AxisLocation location = model.getTransformedAxisLocation();

        return location == null || cell.hasNeighbor(location);

    }

    /**
     * Only repeated axes on leaf cells need room. A horizontal axis needs it when vDims exceeds 1
     * and a vertical axis when nDims exceeds 1.
     */
    private boolean isSpaceNeededForInternalAxis(final AxisModel model, final AxisGraphic axis,
            final Location where, int vDims, int nDims) {

        if (!model.getRepeat()) {
            return false;
        }

        // axes need extra space if they are repeated in the leaf cells
        // and the cells repeat across the axis direction

        if (!axis.getCell().isLeaf()) {
            return false;
        }

        if (where.isHorizontal()) {
            return vDims > 1;
        } else {
            return nDims > 1;
        }
    }

    /**
     * Structured layouts with the labeling renderer get a CellTreeTableLayout, and other
     * structured layouts a graph layout. COORDINATES gets a coordinates layout with the statistic,
     * and the remaining methods an unstructured layout. The graphics.size() < 2 argument is true
     * only when graphic has no siblings to synchronize with.
     */
    CellLayout makeCellLayoutAlgorithm(final boolean attachContents) throws VisualizationException {

        final Style cellStyle = this.graphic.getCellStyle();

        if (useStructured()) {
            if (canBeUsed(this.graphic)) {

                final CellTreeTableLayout algorithm = new CellTreeTableLayout(this.facetLabelMap, this.root,
                        this.graphic, this.topDown, cellStyle, this.autoFitType,
                        this.graphics.size() < 2,
                        this.frc);
                // Contents are attached only on request; build always asks for them.
                if (attachContents) {
                    algorithm.makeSimpleContents();
                }
                return algorithm;
            } else {
                return new CellTreeGraphLayout(this.facetLabelMap, this.root, this.topDown, cellStyle,
                        this.graphics.size() < 2);
            }
        } else {
            if (this.method == FacetMethodType.COORDINATES) {
                final CellTreeCoordinatesLayout cellTreeCoordinatesLayout = new CellTreeCoordinatesLayout(this.root,
                        cellStyle);
                cellTreeCoordinatesLayout.setStatistic(this.statistic);
                return cellTreeCoordinatesLayout;
            } else {
                return new CellTreeUnstructuredLayout(this.facetLabelMap, this.root, this.graphic, this.topDown,
                        cellStyle);
            }
        }
    }

    /**
     * Table layouts with auto-fit get a null size. Coordinates layouts without a user size use the
     * leaf size, or for minicharts a size drawn from the attach positions, with 0 by 0 when there
     * are none. Every other case uses getLeafCellSize.
     */
    private void setPreferredCellSizes(final CellLayout algorithm, final Double aspect) throws VisualizationException {
        // sets the preferred size of the leaf cells on the layout algorithm;
        // auto-fitting tables get no preferred size

        if (algorithm instanceof CellTreeTableLayout && this.autoFitType != AutoFitType.NONE) {
            algorithm.setPreferredCellSize(null);
        } else if (algorithm instanceof CellTreeCoordinatesLayout && this.userSize == null) {
            if (!algorithm.isAttachForMinicharts()) {
                algorithm.setPreferredCellSize(getLeafCellSize(aspect, this.graphic.getCellStyle()));
            } else {
                CellTreeCoordinatesLayout ctl = (CellTreeCoordinatesLayout) algorithm;
                double[][] positions = ctl.getAttachPosition();
                if (positions == null) {
                    algorithm.setPreferredCellSize(new DoubleDimension2D(0, 0));
                } else {
                    algorithm.setPreferredCellSize(getLeafCellSizeForMinicharts(aspect, positions, ctl.getParentSize()));
                }
            }
        } else {
            algorithm.setPreferredCellSize(getLeafCellSize(aspect, this.graphic.getCellStyle()));
        }
    }

    /**
     * @param aspect
     * @param positions
     * @param rect used to restrict cell sizes
     * @return a suggested cell size for laying out equidistant information as the positions
     */
    private Dimension2D getLeafCellSizeForMinicharts(final Double aspect, final double[][] positions,
            final Rectangle2D rect) {

        // The nominal size is at least 20 and is capped at a third of the parent or preferred
        // size, or a fifth when positions holds three or fewer arrays. For example, a distance of
        // 50 in a 300 by 240 parent gives 50 by 50, or 50 by 48 under the fifth cap. An aspect of
        // 1.0 then exceeds 48 over 50, which gives 48 by 48.
        final double minDistance = getNTenthsMinimalDistance(positions);
        final double nominal = Math.max(minDistance, 20);

        // but don't let the nominal go beyond the maximum we will scale anyway
        final Dimension size;
        if (rect != null) {
            size = new Dimension((int) rect.getWidth(), (int) rect.getHeight());
        } else {
            size = new Dimension(this.graphic.getPreferredSize());
        }
        float width = (float) Math.min(nominal, size.getWidth() / 3);
        float height = (float) Math.min(nominal, size.getHeight() / 3);

        // we don't want to scale up too much when there's only a few points
        if (positions.length <= 3) {
            width = (float) Math.min(width, size.getWidth() / 5);
            height = (float) Math.min(height, size.getHeight() / 5);
        }

        final Dimension2D cellSize;
        if (aspect == null) {
            cellSize = new DoubleDimension2D(width, height);
        } else {

            if (aspect > height / width) {
                // rescale so it's height ways
                cellSize = new DoubleDimension2D(height / aspect, height);
            } else {
                // rescale so it's width ways
                cellSize = new DoubleDimension2D(width, width * aspect);
            }
        }
        return cellSize;
    }

    /**
     * Rather than just take the really smallest distance between positions, takes a low-ranked one.
     * 
     * @param positions
     */
    private double getNTenthsMinimalDistance(final double[][] positions) {

        // With one array, or one point in the first array, the answer is a quarter of the smaller
        // preferred side. Otherwise every pair of points gets the larger of its x and y
        // separations, non-NaN values are sorted, and the one at index length/9 is taken. Ten
        // points give 45 pairs and index 1, the second smallest.
        if (positions.length == 1 || positions[0].length == 1) {
            final Dimension size = this.graphic.getPreferredSize();

            // Fit one fourth of the preferred size
            return Math.min(size.getWidth() / 4, size.getHeight() / 4);
        }

        final int length = positions[0].length;
        final double[] distances = new double[length * (length - 1) / 2];
        int i = 0;
        for (int x = 0; x < length; x++) {
            for (int y = x + 1; y < length; y++) {
                final double distance = Math.max(Math.abs(positions[0][x] - positions[0][y]), Math.abs(positions[1][x]
                        - positions[1][y]));
                if (!Double.isNaN(distance)) {
                    distances[i++] = distance;
                }
            }
        }
        Arrays.sort(distances);
        return distances[(int) (length / 9.0)];
    }

    /**
     * A default label has no axis models, the given gap and the default frame style.
     */
    private FacetLabel makeDefaultLabel(final Length labelGap) {
        return new FacetLabel(null, new AxisModel[] {}, labelGap, Style.getDefaultFrameStyle());
    }

    private boolean needToBuildAxisGraphics(final ElementGraphic eg) {
        final List<AxisGraphic> axesUnderThisGraphic = eg.getChildrenOfType(AxisGraphic.class);
        return axesUnderThisGraphic.isEmpty();
    }

    private boolean needToBuildGridLineGraphics(final ElementGraphic eg) {
        final List<GridLineGraphic> axesUnderThisGraphic = eg.getChildrenOfType(GridLineGraphic.class);
        return axesUnderThisGraphic.isEmpty();
    }

    /**
     * Resets every axis size to zero, then makes one pass when unbounded or two otherwise. Sizes
     * only grow: each axis asks for preferred sizes given the length along it and the room across
     * it. The second pass sees the sizes from the first through the perpendicular space.
     * Afterwards vertical labels and corner labels may widen axes further.
     */
    private void setAxisSpecificationSizes(final Graphic eg, final Dimension2D size, final boolean isUnbounded)
            throws VisualizationException {
        final List<AxisGraphic> axes = eg.getChildrenOfType(AxisGraphic.class);
        Log.fine("Processing " + axes.size() + " axes");
        for (final AxisGraphic axis : axes) {
            final AxisModel model = axis.getModel();
            model.setSizeInPixels(0);
            model.setTitleSize(0);
        }

        // one pass when unbounded, two passes otherwise
        final int numPasses = isUnbounded ? 1 : 2;

        // The first pass also collects the horizontal models and vertical axes
        // used to adjust the sizes for the corner graphic afterwards.

        final List<AxisModel> horizontalModels = new ArrayList<AxisModel>();
        final List<AxisGraphic> verticalAxes = new ArrayList<AxisGraphic>();

        final Dimension cellSize = this.root.getSizeInUnits();

        Log.fine("Starting to set sizes. Total cell size is " + cellSize);

        for (int i = 0; i < numPasses; ++i) {
            for (final AxisGraphic axis : axes) {
                // Axes inside the coordinate system keep a zero size unless they are 3D with a
                // non-categorical scale.
                if (axis.isInsideCoordinateSystem() && (!axis.is3D() || axis.getAxisScale().isCategorical())) {
                    continue;
                }

                final AxisModel model = axis.getModel();
                Log.finest("Setting size for " + model.getIdentifier());

                // perpendicular axes are ignored when unbounded
                final float sizeOfTaken = isUnbounded ? 0 : getSpaceTakenByPerpendicularAxes(eg, model.isHorizontal());
                Log.finest("  space Taken = " + sizeOfTaken);
                final Tick[] ticks = axis.getMajorTicks();
                float[] preferredAxisSizes;

                final Rectangle2D bounds = axis.getCell().getInnerBounds();

                final double w, h;
                if (isUnbounded) {
                    w = 1e6;
                    h = 1000;
                } else if (model.isHorizontal()) {
                    // The cell's share of the perpendicular axis space is taken from its length.
                    // For example, with a cell width of 200, a root width of 800 and 80 of
                    // vertical axes, the available length is 200 - 80*200/800 = 180.
                    w = bounds.getWidth() - sizeOfTaken * bounds.getWidth() / this.root.getInnerBounds().getWidth();
                    h = size.getHeight();
                } else {
                    w = bounds.getHeight() - sizeOfTaken * bounds.getHeight() / this.root.getInnerBounds().getHeight();
                    h = size.getWidth();
                }

                // An axis with no title and only empty tick labels gets zero size and title size.
                if (trivial(model.getTitle(), ticks)) {
                    preferredAxisSizes = new float[] { 0, 0 };
                } else {
                    preferredAxisSizes = axis.getPreferredSizes((float) w, (float) h);
                }
                if (preferredAxisSizes != null) {

                    Log.finest("  preferredSizes = " + preferredAxisSizes[0] + ", " + preferredAxisSizes[1]);

                    if (preferredAxisSizes[0] > model.getSize()) {
                        Log.finest("  using set size");
                        model.setSizeInPixels(Math.max(preferredAxisSizes[0], model.getSize()));
                        model.setTitleSize((float) Math.max(preferredAxisSizes[1], model.getTitleSize()));
                    }
                }

                // Lists are filled only on the first pass so the second pass adds no duplicates;
                // horizontal models under 0.01 pixels are left out.
                if (i == 0) {
                    if (model.isHorizontal()) {
                        if (model.getSize() > 0.01) {
                            horizontalModels.add(model);
                        }
                    } else {
                        verticalAxes.add(axis);
                    }
                }
            }
        }

        // adjust sizes for labels that run outside
        adjustForVerticalAxisLabels(eg, verticalAxes, horizontalModels);

        // adjust horizontal axes for labels in the corner.
        adjustModelWidthsForCornerLabels(eg, verticalAxes, horizontalModels);

        Log.fine("Finished setting sizes");
    }

    /**
     * True only when there is no title and every tick label is empty; an empty tick array also
     * counts as trivial.
     */
    private boolean trivial(AString label, final Tick[] ticks) {
        if (label != null) {
            return false;
        }
        for (Tick tick : ticks) {
            if (tick.getLabel().length() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Widens vertical axes so the corner can fit their labels. Each model is handled once. The
     * sizes since the last labeled axis are accumulated, and a label wider than that total widens
     * either this model or the previous labeled axis on the same data dimension. A label wider
     * than 4 times the total counts at half width. Finally a corner label wider than every model's
     * size combined spreads the shortfall.
     */
    private void adjustModelWidthsForCornerLabels(final Graphic eg, final List<AxisGraphic> verticalAxes,
            final List<AxisModel> horizontalAxes) {

        final TableCornerGraphic corner = getCornerGraphic(eg, verticalAxes, horizontalAxes);

        if (corner == null) {
            return;
        }

        final GraphSpecification spec = ((Specification) eg.getIdentifier())
                .findAncestorOfType(GraphSpecification.class);

        // We want to adjust the axes that can be affected by the corner graphic
        // these are the ones where the corner graphic would overlap the column height below it

        FacetDimensionAssignment da = new FacetDimensionAssignment(spec.getFacetingChild());

        float sizeOfHistoricAxes = 0;
        float sizeAdded = 0;
        final Set<AxisModel> processed = new HashSet<AxisModel>();
        AxisGraphic prevAxisGraphic = null;
        for (final AxisGraphic g : verticalAxes) {
            final AxisModel model = g.getModel();
            if (processed.contains(model)) {
                continue;
            }
            processed.add(model);
            sizeOfHistoricAxes += model.getSize(); // the ones over the row
            sizeAdded += model.getSize();

            if (!isVisible(model)) {
                // just skip as they won't be using the corner so we don't care
                continue;
            }

            if (model.verticalAxesInCorner()) {
                // Note that the axes might ask that we don't compare with the corner.
                final Dimension2D minSizeForProfile = corner.getPreferredSizeForLabel(g);
                if (minSizeForProfile != null) {
                    double w = minSizeForProfile.getWidth();
                    if (w > sizeOfHistoricAxes) {
                        // don't let a label much wider than the axes widen them by its full width
                        if (w > sizeOfHistoricAxes * 4) {
                            w = w / 2;
                        }
                        int currentDimensionIndex = da.facetIndexToDimensionIndex(model.getFacetDimension());
                        if (prevAxisGraphic != null
                                && currentDimensionIndex == da.facetIndexToDimensionIndex(prevAxisGraphic.getModel()
                                        .getFacetDimension())) {
                            prevAxisGraphic.getModel().setSizeInPixels((float) w);
                        } else {
                            // For example, a total of 40 and a label 100 wide add 60 to this
                            // model; a label 200 wide exceeds 160, is halved to 100, and also adds
                            // 60.
                            model.setSizeInPixels(model.getSize() + ((float) w - sizeOfHistoricAxes));
                        }
                    }
                    sizeOfHistoricAxes = 0;
                }
                prevAxisGraphic = g;
            }
        }

        // corner is wider than the rest of the stack and need room
        if (corner.isCornerLabel() && corner.getLabelWidth() > sizeAdded && !processed.isEmpty()) {
            // For example, a corner label 130 wide over models totaling 100, with 3 models, adds
            // 30/3 + 1 = 11 to each.
            float delta = (corner.getLabelWidth() - sizeAdded) / processed.size() + 1;
            for (AxisModel model : processed) {
                model.setSizeInPixels(model.getSize() + delta);
            }
        }

    }

    /**
     * Returns the first TableCornerGraphic child, or null when either axis list is empty or there
     * is no corner.
     */
    private TableCornerGraphic getCornerGraphic(final Graphic eg, final List verticalAxes,
            final List horizontalAxes) {
        if (verticalAxes.isEmpty() || horizontalAxes.isEmpty()) {
            return null;
        }
        final List cornerGraphics = eg.getChildrenOfType(TableCornerGraphic.class);
        if (cornerGraphics.isEmpty()) {
            return null;
        }
        return (TableCornerGraphic) cornerGraphics.get(0);
    }

    private void adjustForVerticalAxisLabels(final Graphic eg, final List<AxisGraphic> verticalAxes,
            final List<AxisModel> horizontalAxes) {

        // The point of the following code:
        // a. each axis wants to have the width of the highest label it may have.
        //    but this is limited, a) by the size of the cells and b) by the size of the
        //    column header.
        // b. We don't want an axis to appear on top of another cell.  We want it
        //    to end up in the margin.
        // c. So if the column headers alone are not large enough to hold
        //    the widest label, we adjust until point (b) is satisfied.

        final TableCornerGraphic cornerGraphic = getCornerGraphic(eg, verticalAxes, horizontalAxes);
        if (cornerGraphic == null) {
            return;
        }

        // One label height per vertical axis, 0 when the corner has no size for it, compared with
        // the summed height of the horizontal headers.
        final double[] dims = getAxisLabelHeights(verticalAxes, cornerGraphic);
        final float totalHeightOfHeaders = getHorizontalAxisHeight(horizontalAxes);

        adjustForHighestLabel(dims, totalHeightOfHeaders, verticalAxes, cornerGraphic);
    }

    /**
     * Each round takes the tallest label. Nothing happens if it fits within the header height plus
     * 1 pixel; with headers 60, a height of 61 passes and 62 does not. Otherwise the axes from the
     * previous labeled axis, exclusive, up to the tallest are widened, and the round repeats while
     * a different label becomes the tallest.
     */
    private void adjustForHighestLabel(final double[] dims, final float totalHeightOfHeaders,
            final List<AxisGraphic> verticalAxes, final TableCornerGraphic cornerGraphic) {
        // Get the axis with the largest height
        final int max = getIndexOfMax(dims);
        final double maxHeight = dims[max];
        if (maxHeight <= totalHeightOfHeaders + 1) {
            return;
        }

        // Widen the axes from the tallest one back to the previous axis with a label,
        // distributing the additional needed space among their tick labels.

        final float modToUse[] = new float[dims.length];
        final Length labelLengths[] = new Length[dims.length];
        final AxisModel axisModels[] = new AxisModel[dims.length];

        int i = max;
        // The walk back stops at the first earlier axis with a nonzero height, or runs to -1, so
        // the range handed on is i + 1 through max.
        for (; i >= 0; --i) {
            if (i != max) {
                if (dims[i] != 0) {
                    break;
                }
            }

            final AxisGraphic g = verticalAxes.get(i);
            final AxisModel model = g.getModel();
            axisModels[i] = model;
            modToUse[i] = model.getSize();
            labelLengths[i] = model.getTickLabelStyle().getSizeAsLength();
        }

        dims[max] = modifyVerticalAxisLabelWidth(cornerGraphic, verticalAxes.get(max), axisModels, max, i + 1,
                labelLengths, modToUse, maxHeight);

        if (getIndexOfMax(dims) == max) {
            // the same label is still the highest, so stop
            return;
        }

        adjustForHighestLabel(dims, totalHeightOfHeaders, verticalAxes, cornerGraphic);
    }

    /**
     * Returns the first index holding the largest positive value, or 0 when all values are zero or
     * less.
     */
    private int getIndexOfMax(final double[] dims) {
        double maxHeight = 0;
        int max = 0;
        for (int i = 0; i < dims.length; ++i) {
            if (dims[i] > maxHeight) {
                max = i;
                maxHeight = dims[i];
            }
        }
        return max;
    }

    /**
     * Each axis in the range that has a size and a tick label length is first set to that length
     * in pixels on a base of 1000, and the corner is asked for its size afterwards. If the label
     * then fits lower than the current height, the extra width is spread evenly: a goal of 150
     * over a current 100 with 2 axes adds 25.1 to each. Otherwise the original sizes are restored.
     * The height to use next is returned.
     */
    private double modifyVerticalAxisLabelWidth(final TableCornerGraphic corner, final AxisGraphic g, // for the
            // dimensions
            final AxisModel[] models, final int lastLabelhIndex, final int labelOffset, final Length[] labelLengths,
            final float[] modToUse, double currentHeight) {

        // compute the current width of all labels
        int currentWidth = 0;
        int ratioSum = 0;
        for (int i = labelOffset; i <= lastLabelhIndex; ++i) {
            if (modToUse[i] > .1 && labelLengths[i] != null) {
                models[i].setSizeInPixels(labelLengths[i].getValueInPixels(1000));
                currentWidth += modToUse[i];
                ++ratioSum;
            }
        }
        if (ratioSum == 0) {
            // there's no tick labels for the dimension, so there's nothing to adjust
            return currentHeight;
        }

        final Dimension2D maxSize = corner.getPreferredSizeForLabel(g);
        final double neededHeight = maxSize.getHeight();

        if (neededHeight < currentHeight - 1) {
            currentHeight = (float) neededHeight;

            // plenty of room, distribute the space among the axes with labels
            final double goal = maxSize.getWidth();
            final float boost = (float) (goal - currentWidth) / ratioSum + .1f;

            for (int i = labelOffset; i <= lastLabelhIndex; ++i) {
                if (models[i] == null) {
                    continue;
                }
                if (modToUse[i] > .1 && labelLengths[i] != null) {
                    modToUse[i] += boost;
                    models[i].setSizeInPixels(modToUse[i]);
                }
            }
        } else {
            // just reset sizes for possible previous in progress manipulation
            for (int i = labelOffset; i <= lastLabelhIndex; ++i) {
                if (models[i] == null) {
                    continue;
                }
                models[i].setSizeInPixels(modToUse[i]);
            }
        }
        return currentHeight;
    }

    /**
     * Plain sum of the model sizes; the list may hold the same model more than once.
     */
    private float getHorizontalAxisHeight(final List<AxisModel> horizontalAxes) {
        float total = 0;
        for (AxisModel model : horizontalAxes) {
            total += model.getSize();
        }
        return total;
    }

    /**
     * Heights are indexed like verticalAxes, which adjustForHighestLabel relies on.
     */
    private double[] getAxisLabelHeights(final List<AxisGraphic> verticalAxes,
            final TableCornerGraphic cornerGraphic) {
        final double[] dims = new double[verticalAxes.size()];
        for (int i = 0; i < dims.length; ++i) {
            final AxisGraphic g = verticalAxes.get(i);
            Dimension2D size = cornerGraphic.getPreferredSizeForLabel(g);
            dims[i] = size == null ? 0 : size.getHeight();
        }
        return dims;
    }

    /**
     * A non-repeated axis is drawn only where the cell has no neighbor on the axis side, which
     * places nested split axes at the table edge; 3D leaves always show theirs.
     */
    private boolean showAxis(final Cell cell, final AxisModel model) {
        // nested split axes
        return model.getRepeat() || (cell.isLeaf() && this.graphic.is3D()) || !hasNeighbor(model, cell);
    }

    /**
     * A null method counts as structured, and so does a root that is a leaf, that is, no faceting;
     * asking for the root may build the tree.
     */
    private boolean useStructured() throws VisualizationException {
        // a null method counts as structured
        return this.method == null
                || this.method == FacetMethodType.STRUCTURED || this.method == FacetMethodType.TRANSPOSED || getRootCell().isLeaf();
    }

    /**
     * Copies cell layouts from eg's tree into this tree in iteration order, stopping at the end of
     * the shorter tree, then sets the root on graphic and recomputes the edges; eg must already
     * have a root.
     */
    void copyLayoutFrom(final ElementGraphic eg) throws VisualizationException {
        Log.fine("Copying from  " + eg);

        // make sure built first
        if (this.root == null) {
            buildCellTree();
        }

        {
            final Iterator suppliedLeafCells = eg.getRootCell().getIterator();
            final Iterator ourLeafCells = this.root.getIterator();

            while (suppliedLeafCells.hasNext() && ourLeafCells.hasNext()) {
                final Cell inCell = (Cell) suppliedLeafCells.next();
                final Cell outCell = (Cell) ourLeafCells.next();
                outCell.copyLayoutFrom(inCell);
            }
        }

        this.graphic.setRootCell(this.root);

        this.root.setEdgesForChildrenUsingBounds();

        Log.fine("finish");
    }

    // orders axes by the level of their cells
    private final static Comparator<? super AxisGraphic> AXES_IN_TO_OUT = new Comparator<AxisGraphic>() {

        @Override
        public int compare(final AxisGraphic o1, final AxisGraphic o2) {
            // Sorts by ascending cell level, so getPosition visits axes from the innermost level
            // outward.
            return o1.getCell().getLevel() - o2.getCell().getLevel();
        }
    };

    void setStatistic(final PositionStatistic statistic) {
        this.statistic = statistic;
    }

    /**
     * Drops the tree builder and lets the layout algorithm release memory; cellLayout itself
     * stays, so a later build reuses it.
     */
    void freeMemory() {
        this.builder = null;
        if (this.cellLayout != null) {
            this.cellLayout.freeMemory();
        }
    }

    void setAlternatingColor(final Color color) {
        this.alternatingColor = color;
    }

    /**
     * The table layout needs no output position dimensions and exactly one renderer aesthetic
     * whose prototype is a LabelingRenderer.
     */
    private static boolean canBeUsed(final ElementGraphic eg) {
        if (eg.getAesthetics().getPosition().getOutputDimensions() > 0) {
            return false;
        }
        return getUniqueRenderer(eg, LabelingRenderer.class) != null;
    }

    /**
     * Returns the single renderer aesthetic whose prototype is an instance of desiredClass, or
     * null when there are none or more than one.
     */
    static RendererAesthetic getUniqueRenderer(final ElementGraphic eg, final Class desiredClass) {
        List<RendererAesthetic> list = eg.getAesthetics().getRendererAesthetics();
        RendererAesthetic result = null;
        for (RendererAesthetic ra : list) {
            if (desiredClass.isInstance(ra.getRendererPrototype())) {
                if (result == null) {
                    result = ra;
                } else {
                    return null;
                }
            }
        }
        return result;
    }

}
