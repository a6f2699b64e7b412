package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.exception.IncompatibleDomainException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.axes.AxisModel;
import com.qualara.vis.model.coordinates.Coordinates;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.CellKey;
import com.qualara.vis.model.facets.InteriorCell;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.actionList.ActionList;
import com.qualara.vis.model.graphics.geometry.CoordinateSystemDependentGraphic;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.model.scales.transform.ScaleTransform;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.axis.MajorTicksSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.BoundaryOption;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.PositionedText;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.util.TextAlignment;
import com.qualara.vis.util.TextContext;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.view.primitives.AxisPrimitive;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.primitives.ShapeUtilities;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.ticks.PlacedTicks;
import com.qualara.vis.view.ticks.TickLabelBoundsProvider;
import com.qualara.vis.view.ticks.TickLabelBuilder;
import com.qualara.vis.view.transform.CompositeTransform;
import com.qualara.vis.view.transform.OurAffineTransform;
import com.qualara.vis.view.transform.ParallelTransform;
import com.qualara.vis.view.transform.PartialTransform;
import com.qualara.vis.view.transform.Transform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An instance of this class represents an axis. Instances are associated with an
 * AxisModel instance and a Cell. AxisModel instances can be associated with multiple AxisGraphic instances.
 * This is typical when there are axes in multiple InteriorCell instances.
 * For example, consider when there is a 2x2 grid of InteriorCells within another InteriorCell.
 * Suppose that each InteriorCell in the 2x2 grid contain an x-axis and a y-axis, but that the InteriorCell containing the grid does not.
 * The InteriorCell that contains the grid will be associated with a single AxisModel for the x-axis and another one for the y-axis.
 * The AxisModel for the x-axis will be associated with four different AxisGraphic instances -- one per InteriorCell.
 * It is the same for the AxisModel for the y-axis.
 * <p>
 * AxisGraphic
 * creates and maintains the relationship
 * between the axis (model) and one of the areas
 * where it will be drawn. The actual drawing objects
 * are created by AxisPrimitive.
 *
 */
public class AxisGraphic extends CoordinateSystemDependentGraphic
        implements TickLabelBoundsProvider
{
    protected final Cell cell;
    private final boolean axesOutside; // If true, axes are outside frame of possible elements; if false axes are inside.
    protected final AxisModel model;
    private boolean showOuterParts = true;

    private Rectangle2D bounds;
    private Rectangle2D combinedBounds;

    private PlacedTicks placedTicks;
    private TickLabelBuilder tickLabelBuilder; //Allow repeating ticks algorithm changes
    private Tick[] majorTicks;
    private Tick[] minorTicks;

    protected FontRenderContext frc;

    private ActionList ticksActionList;
    private ActionList axisActionList;

    public AxisGraphic(AxisModel model, ScaleSystemManager scaleManager, Cell cell, boolean axesOutside,
            FontRenderContext frc)
            throws VisualizationException
    {
        super(scaleManager);
        this.model = model;
        this.cell = cell;
        this.axesOutside = axesOutside;
        this.frc = frc;

        // One twin list serves both the axis itself and its ticks, keyed by the axis identifier.
        ActionList.TwinActionList twinActionList = new ActionList.TwinActionList(model.getIdentifier().getId());
        actionList = twinActionList;
        ticksActionList = twinActionList.getActionListForOther();
        axisActionList = twinActionList.getActionListForId();

        setStyle(model.getStyle());
        setIdentifier(model.getIdentifier());
        zDrawOrder = model.getZDrawOrder();

        // A negative default draw order paints axes before elements.
        defaultDrawOrder = -1; // Axes painted before elements
    }

    @Override
    protected void setParent(Graphic newParent) {
        super.setParent(newParent);
        // Facet axes keep their own aesthetics; other axes copy them from the matching element
        // when one exists.
        if (!model.isForFacet()) { // A normal axis gets aesthetics from the graphic that it matches and has custom styling
            ElementGraphic matchingElement = getMatchingElement();
            if (matchingElement != null) {
                setAesthetics(matchingElement.getAesthetics());
            }
        }
    }

    @Override
    public void updateCoordinates(Coordinates coordinates) {
        super.updateCoordinates(coordinates);
        // New coordinates invalidate everything derived from them: placed ticks, the builder and
        // both bounds.
        placedTicks = null;

        // Only depend on coordinates for Axes, not Guides
        tickLabelBuilder = null;
        bounds = null;
        combinedBounds = null;
    }

    @Override
    public Rectangle2D getBounds() {
        if (bounds == null) return super.getBounds();
        return bounds;
    }

    public Cell getCell() {
        return cell;
    }

    public AxisModel getModel() {
        return model;
    }

    @Override
    public boolean is3D() {
        return false;
    }

    /**
     * @param category category for which we want to know whether the axis is blank
     * @return whether the tick label associated with the category is blank.
     * Used by ElementGraphic to figure out
     * whether there should be shadows. If the label is blank, we do not need the shadows,
     * which are too messy-looking when the shapes are large.
     * @throws VisualizationException propagated from tick label builder
     */
    public boolean isTickLabelBlank(String category) throws VisualizationException {
        // getTickLabelBuilder assigns the field, so calling it fills tickLabelBuilder before the
        // loop.
        if (tickLabelBuilder == null) getTickLabelBuilder();
        for (Tick tick : tickLabelBuilder.getMajorTicks()) {
            boolean found;
            if (category == null)
                found = tick.getValue() == null;
            else
                found = category.equals(tick.getValue());
            if (found) {
                return tick.getLabel() == null || tick.getLabel().length() == 0;
            }
        }
        // A category with no matching major tick counts as not blank.
        return false; // Can't find the category, so return false.
    }

    public double getTickSpaceAvailable() {
        // Never negative, even when the title is larger than the axis.
        return Math.max(0, model.getSize() - model.getTitleSize());
    }

    public boolean isInsideCoordinateSystem() {
        return cell.isLeaf() && getAesthetics().getPosition().getCoordinates().requiresInsideAxes();
    }

    public void setShowOuterParts(boolean showOuterParts) {
        this.showOuterParts = showOuterParts;
    }

    public float[] getPreferredSizes(float availableWidth,
            float availableHeight)
            throws VisualizationException
    {
        Log.finer("Getting preferred sizes");

        if (!getStyle().isVisible()) {
            return new float[] { 0, 0 };
        }

        // The maximum size is resolved against the available height even for horizontal axes.
        float maxSize = model.getMaxSize(axesOutside).getValueInPixels(availableHeight);
        TickLabelBuilder tickLabelBuilder = getTickLabelBuilder();
        Log.finest("Doing calculation");

        // Assume that any axis makes 10 pixels of room on all four sides, for now.
        float[] preferredSize =
                tickLabelBuilder.getPreferredSizeForSimpleAxis(isHorizontal(), availableWidth - 10, maxSize - 10, getSchemaVersion().floatValue() > 2.35);
        // A null from the builder is passed on unchanged to the caller.
        if (preferredSize == null) return null;

        // Example: maxSize 30 with preferred [40, 15]. The size is capped to 30. The title size 15
        // exceeds 10, so it drops to one title line. If that line is still larger than 30, the
        // title gets 0.
        if (preferredSize[0] > maxSize) {
            preferredSize[0] = maxSize;

            // Try to keep the label at least partially visible
            if (preferredSize[1] > (maxSize / 3)) {
                preferredSize[1] = (float) tickLabelBuilder.singleTitleLineSize();
            }

            if (preferredSize[1] > preferredSize[0]) // Always draw a bit of title if we intend to at all.
                preferredSize[1] = 0;
        }
        return preferredSize;
    }

    @Override
    public void offset(double dx, double dy) {
        super.offset(dx, dy);
        // Cached bounds move with the graphic so that later axis-cell and title layout stays
        // aligned.
        bounds = RectangleUtilities.translate(bounds, dx, dy);
        combinedBounds = RectangleUtilities.translate(combinedBounds, dx, dy);
    }

    public void setBounds(Rectangle2D bounds, Rectangle2D combinedBounds) {
        this.bounds = bounds;
        this.combinedBounds = combinedBounds;
        // Tick lists depend on placement, so new bounds force them to be recomputed lazily.
        majorTicks = null; // Can't get these before we've decided where they're going to go.
        minorTicks = null; // Can't get these before we've decided where they're going to go.
    }

    @Override
    public boolean isTargetFor(String identifier) {
        if (identifier.equals(model.getIdentifier().getId())) {
            return true;
        } else {
            MajorTicksSpecification majorTicksSpecification = getModel().getMajorTickSpecification();
            if (majorTicksSpecification == null) return false;
            else return identifier.equals(majorTicksSpecification.getId());
        }
    }

    /**
     * Given the size of a tick mark, modify a TickLabelBounds so that
     * the space will either all be taken or none.
     * 
     * @param tickLabelBounds the TickLabelBounds to be modified
     * @param tickString the string representing the tick (for finding the position)
     * @return the modified Rectangle2D, or null if the tick is not in this axis.
     */
    public Rectangle2D modifyBounds(Shape tickLabelBounds,
            String tickString)
    {
        if (tickLabelBounds == null || tickString == null) return null;

        // The cell must be an InteriorCell here or the cast fails.
        Rectangle2D tickBoundsForTickMark = AxisPrimitive.getBoundsForTickMark((InteriorCell) cell, tickString);
        Rectangle2D bounds = tickLabelBounds.getBounds2D();
        if (isHorizontal()) {
            // Tick marks narrower than one unit along the axis yield null, so no label space is
            // reserved for them.
            if (tickBoundsForTickMark.getWidth() < 1) return null;
            return new Rectangle2D.Double(tickBoundsForTickMark.getX(), bounds.getY(), tickBoundsForTickMark.getWidth(),
                    bounds.getHeight());
        } else {
            if (tickBoundsForTickMark.getHeight() < 1) return null;
            return new Rectangle2D.Double(bounds.getX(), tickBoundsForTickMark.getY(), bounds.getWidth(),
                    tickBoundsForTickMark.getHeight());
        }
    }

    /**
     * @return the background color for this axis.
     */
    @Override
    public Color getBackgroundColor() {
        Color background = getStyle().getColor(Style.MAIN, Style.FILL);
        // A transparent fill means the axis shows whatever is behind it. The grandparent's
        // background is used, or white at the top of the tree.
        if (background.getAlpha() == 0) { // Typical axis entries default to transparent, but not when they are set after-the-fact
            return (getParent().getParent() == null) ? Color.white : getParent().getParent().getBackgroundColor();
        } else {
            return background;
        }
    }

    @Override
    protected List<? extends Primitive> createPrimitives() throws VisualizationException {
        // Primitives are cached once built; the empty result for an invisible style is not cached.
        if (primitives != null) return primitives;
        if (!getStyle().isVisible()) {
            return Collections.EMPTY_LIST;
        }
        if (!model.isForFacet()) {
            // When all matching elements are hidden in this cell the empty list is cached, so the
            // axis stays hidden until primitives are reset.
            if (allMatchingElementsAreInvisible()) {
                primitives = Collections.emptyList();
                return primitives;
            }
        }
        PlacedTicks ticks = makePlacedTicks();
        if (ticks == null) return Collections.EMPTY_LIST;

        PointArray axisEndpoints = makeAxisEndpoints();
        AxisPrimitive primitive =
                new AxisPrimitive(getIdentifier(), getAxisScale(), model, getBounds(), this, ticks, axisEndpoints,
                        showOuterParts);
        primitive.setBaselineShape(makeBaseLineShape(axisEndpoints));
        setTransforms(primitive, cell);
        primitive.setFacet(cell.getCellKey());

        primitive.setAxisActionList(axisActionList);
        primitive.setTicksActionList(ticksActionList);

        primitive.setCellClip(isInsideCoordinateSystem());
        primitives = Collections.singletonList(primitive);
        return primitives;
    }

    private boolean allMatchingElementsAreInvisible() {
        // True only if at least one element shares this scale system and none of them is visible
        // in this cell. With no such element the result is false.
        boolean earlierGraphics = false;
        for (ElementGraphic eg : getParent().getChildrenOfType(ElementGraphic.class)) {
            if (eg.getScaleSystemManager().getIdentifier() == getScaleSystemManager().getIdentifier()) {
                if (eg.isVisible(cell)) {
                    return false;
                } else {
                    earlierGraphics = true;
                }
            }

        }
        return earlierGraphics;
    }

    @Override
    public Transform getCombinedTransform(Cell cell) {
        if (cell.isLeaf()) {
            Transform coordinateTransform = getCoordinateTransform(this.cell);
            if (!isInsideCoordinateSystem()) {
                // For axes outside the coordinate system only part of the coordinate transform
                // applies; the two indices pick the transformed and untransformed axis directions
                // for PartialTransform.
                int axis1 = model.getTransformedAxisLocation().isHorizontal() ? 1 : 0;
                int axis2 = model.getAxisLocation().isHorizontal() ? 1 : 0;
                coordinateTransform = new PartialTransform(coordinateTransform, axis1, axis2);
            }
            Transform interiorTransform = getInteriorTransform(cell);
            return interiorTransform.chain(coordinateTransform);
        } else {
            Rectangle2D boundsForFrame = getAxisCellBounds();
            float originX = (float) boundsForFrame.getX();
            float originY = (float) boundsForFrame.getMaxY();
            float width = (float) boundsForFrame.getWidth();
            float height = (float) boundsForFrame.getHeight();
            // A zero extent would make the scale below collapse the frame to a line or point, so a
            // tiny positive size keeps the transform non-degenerate.
            if (width == 0) {
                width = 0.000001f;
            }
            if (height == 0) {
                height = 0.000001f;
            }
            OurAffineTransform originalTransform = new OurAffineTransform();
            // Maps the unit square onto the frame with y flipped. Example: frame x=10, y=20,
            // w=100, h=50 maps (0,0) to (10,70) and (1,1) to (110,20).
            originalTransform.translate(originX, originY);
            originalTransform.scale(width, -height);
            return originalTransform;

        }
    }

    /**
     * Make a visual transform that translates and scales the appropriate
     * facet of the item into a 1x1 square positioned from (0,0) to (1,1).
     * @return the scaling transform.
     */
    protected Transform getTransform() {
        return getCombinedTransform(cell);
    }

    protected PointArray makeAxisEndpoints() {
        Transform transform = getTransform();
        // Asks how many input coordinates the transform needs for two outputs, so the endpoints
        // have matching dimensionality.
        int coordinatesRequired = transform.getMinimumInputCoordinateCount(2); // HACK
        return model.getEndpoints(coordinatesRequired);
    }

    protected Rectangle2D makeBoundsForTicks() {
        // Null bounds make the builder lay out ticks within the axis specification's bounds.
        if (axesOutside) {
            // If axes are outside the coordinate area but are enclosed by the
            // axis specification, plot everything using the axis specification
            // bounds, rather than using normal axis bounds
            return null;
        } else {
            return getBounds();
        }
    }

    boolean isHorizontal() {
        return model.isHorizontal();
    }

    /**
     * Reads the bounds field, so it needs setBounds to have been called with non-null bounds
     * first. The result is the cell's outer area on the far side of the axis band. A horizontal
     * axis keeps the area below or above the band; a vertical axis keeps the area left or right of
     * it.
     */
    private Rectangle2D getAxisCellBounds() {
        Rectangle2D outerBound = cell.getOuterBounds();
        double minX = outerBound.getMinX();
        double minY = outerBound.getMinY();
        double maxX = outerBound.getMaxX();
        double maxY = outerBound.getMaxY();
        if (model.isHorizontal()) {
            if (model.isOpposite()) {
                minY = bounds.getMaxY();
            } else {
                maxY = bounds.getMinY();
            }
        } else {
            if (model.isOpposite()) {
                maxX = bounds.getMinX();
            } else {
                minX = bounds.getMaxX();
            }
        }
        return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
    }

    public Scale getAxisScale() throws VisualizationException {
        Scale originalScale = getScale(cell, model);
        ScaleTransform axisSpecTransform = model.getTransform();

        // For transformed axes we need to create a derived scale;
        // categorical scales cannot be transformed.
        if (axisSpecTransform != null) {
            // Categorical scales cannot take a transform, so a transformed axis on one is rejected
            // with IncompatibleDomainException.
            if (originalScale.isCategorical()) {
                throw new IncompatibleDomainException("derived axis", getIdentifier().getIdType(), false, true);
            }
            return originalScale.makeDerivedScale(axisSpecTransform, getRange(cell, model));
        } else {
            // Untransformed axes after the first in their dimension get a duplicate base scale
            // instead of sharing the original.
            if (needsClonedScale()) {
                return Scale.duplicateBaseScale(originalScale);
            }
        }
        return originalScale;
    }

    /**
     * @return whether this axis comes after another non-transformed axis in its dimension,
     * so that it needs its own copy of the base scale.
     */
    private boolean needsClonedScale() {
        // Facet axes get shared scales unless there is a transform.
        if (model.isForFacet()) return false;

        Specification axis = (Specification) model.getIdentifier();
        Specification dimension = axis.getParent();
        if (!(dimension instanceof DimensionSpecification)) return false; // Could be wedge or segment axis, which will not have a dimension.
        boolean seenNonTransformedAxis = false;
        AxisSpecification[] allAxes = ((DimensionSpecification) dimension).getAxisSpecifications();
        for (AxisSpecification siblingAxis : allAxes) {
            // Reaching this axis returns whether a non-transformed sibling came before it.
            // Example: siblings [A untransformed, B transformed, C untransformed] give false for
            // A, false for B and true for C, so only C gets its own copy of the base scale.
            if (siblingAxis == axis) return seenNonTransformedAxis; // Only true if this is not the first non-transformed axis.
            Object transform = siblingAxis.getTransform();
            if (transform == null) { // We only consider non-transformed axes
                // A second non-transformed sibling seen before reaching this axis also means this
                // axis is not the first one, so it needs a copy.
                if (seenNonTransformedAxis) return true; // We're past the first, and this is not even equal to the current axis.
                seenNonTransformedAxis = true;
            }
        }
        // Reached only when this axis is not among its dimension's axis specifications.
        return false; // We never finished searching the dimension axes
    }

    private Point2D getCellCenter() {
        Rectangle2D bounds;
        // Facet axes center on the root cell, other axes on their own cell.
        if (model.isForFacet()) {
            bounds = cell.getRoot().getInnerBounds();
        } else {
            bounds = cell.getInnerBounds();
        }
        return new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
    }

    /**
     * Adjusts the title position and regenerate PlaceTicks
     * In order for this to work
     * - The axis needs to have a title
     *
     * @throws com.qualara.vis.exception.VisualizationException
     */
    public void adjustTitlePosition() throws VisualizationException {
        placedTicks = null;
        // we need to update the placedTicks to get the new title location into the object.
        // If I keep a cache reference, it is now obsolete.
        // I'm not sure if anything else is keeping references to it
        makePlacedTicks();
    }

    public PlacedTicks makePlacedTicks() throws VisualizationException {
        if (placedTicks != null) {
            return placedTicks;
        }
        Log.finer("Starting");

        TickLabelBuilder tickLabelBuilder = getTickLabelBuilder();
        if (tickLabelBuilder == null) return null;
        Transform transform = getCombinedTransform(cell);
        Transform validTransform = modifyParallelToGiveValidAxes(transform);
        Log.finer("Building PlacedTicks for " + this);

        // With a bounds provider the label size comes from the provider. Otherwise the model's
        // fixed size is used, and a size of zero falls back to the maximum size resolved against
        // zero available pixels.
        if (tickLabelBuilder.getBoundsProvider() == null) {
            if (model.getSize() != 0) {
                tickLabelBuilder.setMaxSizeInPixels(model.getSize());

            } else {
                tickLabelBuilder.setMaxSizeInPixels(model.getMaxSize(axesOutside).getValueInPixels(0));
            }
        }
        // When the transform reports no zero-to-one axes bounds it is used as is; otherwise the
        // parent's combined transform is used for placing ticks. A transform adjusted for a
        // ParallelTransform takes precedence over both.
        Transform zeroToOneTransform =
                (transform.getAxesBoundsInZeroToOneUnits() == null) ? transform : super.getCombinedTransform(cell);

        placedTicks = tickLabelBuilder.build(makeAxisEndpoints(), validTransform == null ? zeroToOneTransform : validTransform);
        model.setKnownStrategy(placedTicks.getStrategy());

        Log.finer("Checking References");

        // Walks each label's text run by run on the REFERENCE attribute, reporting every reference
        // found to the model. It stops once a run reaches the end of the text.
        for (int labelIndex = 0; labelIndex < placedTicks.size(); labelIndex++) {
            PositionedText positionedText = placedTicks.getLabel(labelIndex);
            if (positionedText == null) {
                continue;
            }
            AttributedCharacterIterator text = positionedText.getText();
            text.first();
            while (text.getIndex() < text.getEndIndex()) {
                Object reference = text.getAttribute(TextAlignment.REFERENCE);
                if (reference != null) {
                    model.referencesUsed(Collections.singletonList((String) reference));
                }
                text.getRunLimit(TextAlignment.REFERENCE);
                if (text.getRunLimit(TextAlignment.REFERENCE) == text.getEndIndex()) {
                    break;
                }

                text.setIndex(text.getRunLimit(TextAlignment.REFERENCE));
            }
        }

        Log.finer("Combining labels");
        // When labels are combined, only one graphic per model draws the title: the first one
        // showing outer parts claims it. Every other graphic has its title removed, so the shared
        // title is drawn once.
        if (model.areLabelsCombined() && placedTicks.getTitle() != null) {
            if (showOuterParts && (model.getCombinedTitleDrawer() == null || model.getCombinedTitleDrawer() == this)) {
                placedTicks.setTitle(makeCombined(placedTicks.getTitle()));
                model.setCombinedTitleDrawer(this);
            } else {
                placedTicks.setTitle(null);
            }
        }
        // now iterate ticks and apply style changes
        Tick[] ticks = placedTicks.getTicks();
        CellKey cellKey = cell.getCellKey();
        Log.finer("Iterating ticks for style changes");
        if (!ticksActionList.isEmpty()) {
            for (int tickCount = 0; tickCount < ticks.length; tickCount++) {

                // Each tick's style is looked up by splitting the cell key on the tick value, so
                // tick values must be non-null here.
                CellKey childKey = cellKey.split(ticks[tickCount].getValue().toString()).fill();
                Style childStyle = ticksActionList.getStyle(childKey, model.getTickLabelStyle());
                boolean inferredCoordinates = childStyle.getTextLocationVertical() != null; // Must be rebuilt after style, since rebuilding picks up alignment
                if (childStyle.getTextAlignment() == null && !inferredCoordinates && childStyle.isMarginsAndPaddingsDefault()) {
                    // no need to adjust
                    continue;
                }

                PositionedText positionedText = placedTicks.getLabel(tickCount);
                if (positionedText != null) {
                    // The context is cloned so that restyling one label does not change the
                    // context shared by the original PositionedText.
                    TextContext textContext = (TextContext) positionedText.getContext().clone();
                    textContext.setAlignment(childStyle.getTextAlignment());
                    if (!childStyle.isMarginsAndPaddingsDefault()) { // Make sure we don't create decorations needlessly.
                        textContext.setDecoration(childStyle.mergeBoxDecoration(textContext.getDecoration(), 10));
                    }
                    Double relativeAngle;
                    if (inferredCoordinates) {
                        relativeAngle = childStyle.getLabelLocation().makeLocationForPositionedText();
                    } else {
                        relativeAngle = null;
                    }
                    Font font = getFontFromAci(positionedText, textContext);
                    textContext.setFont(font);
                    PositionedText newPositionedText =
                            PositionedText.rebuildPositionedTextByTextContext(positionedText, textContext, relativeAngle,
                                    inferredCoordinates);
                    // The rebuilt text keeps the clip boundary of the label it replaces.
                    Shape drawableBoundary = positionedText.getDrawableBoundary();
                    if (drawableBoundary != null) {
                        newPositionedText.setDrawableBoundary(drawableBoundary);
                    }
                    placedTicks.setLabel(tickCount, newPositionedText);
                }
            }
        }

        Log.finer("Completed");
        return placedTicks;
    }

    private Font getFontFromAci(PositionedText positionedText,
            TextContext textContext)
    {
        if (positionedText == null) {
            return textContext.getFont();
        }
        AttributedCharacterIterator text = positionedText.getText();
        // Only the font at the first character is used; a label with mixed fonts falls back to
        // that one. Without a font attribute, the context font is used.
        text.first();
        Font font = (Font) text.getAttribute(TextAttribute.FONT);
        return font == null ? textContext.getFont() : font;
    }

    protected TickLabelBuilder getTickLabelBuilder() throws VisualizationException {
        // A new builder makes any cached PlacedTicks out of date, so the cache is cleared and
        // makePlacedTicks will rebuild.
        placedTicks = null;
        Rectangle2D boundsForTicks = makeBoundsForTicks();
        Point2D cellCenter = getCellCenter();
        Log.finer("Making builder for " + boundsForTicks);
        tickLabelBuilder =
                new TickLabelBuilder(model, getMajorTicks(), getMinorTicks(), boundsForTicks, cellCenter, frc, axesOutside, is3D());
        // Table-like axes on non-leaf cells point ticks away from the inner area, with angles in
        // radians. Opposite horizontal axes point at -pi/2 and normal ones at pi/2; opposite
        // vertical axes point at 0 and normal ones at pi. This graphic then supplies the label
        // bounds.
        if (!cell.isLeaf() && model.isTableLike()) {
            if (model.isHorizontal()) {
                if (model.isOpposite()) {
                    tickLabelBuilder.setTickDirection(-Math.PI * 0.5);
                } else {
                    tickLabelBuilder.setTickDirection(Math.PI * 0.5);
                }
            } else {
                if (model.isOpposite()) {
                    tickLabelBuilder.setTickDirection(0);
                } else {
                    tickLabelBuilder.setTickDirection(Math.PI);
                }
            }
            tickLabelBuilder.setBoundsProvider(this);
        }
        return tickLabelBuilder;

    }

    private List<Tick> getModifiedTicks(Scale scale) {
        List<Tick> ticks = makeTicks(scale, model, AxisModel.MAJOR);
        if (model.isForFacet()) {
            Format defaultFormat = model.getTickFormat();
            if (defaultFormat == null) {
                defaultFormat = scale.getFormat();
            }
            applyActionList(ticks, defaultFormat);
        }
        return ticks;

    }

    public void addPreferredTickSizesInSameDimension(Map<String, Float> map) throws VisualizationException {
        Tick[] majorTicks = getMajorTicks();
        // The map is shared across axes of one dimension. If any tick value is missing, all of
        // this axis's sizes are added at once.
        boolean needsMapBuilding = false;// if only one axis does not grok we need to change all axes
        // do all at once, it is quicker.
        // check if map grokks all values
        for (Tick tick : majorTicks) {
            if (!map.containsKey(tick.getValue())) {
                needsMapBuilding = true;
                break;
            }
        }

        if (needsMapBuilding) {
            Map<String, Float> tickSizes = makeTickSizes(getMajorTicks());
            map.putAll(tickSizes);
        }
    }

    public Map<String, Float> makeTickSizes(Tick[] majorTicks) throws VisualizationException {
        Map<String, Float> tickSizeMap = new HashMap<String, Float>(majorTicks.length);
        CellKey cellKey = cell.getCellKey();
        // look for style
        // default is font of 100
        // Compute the tick size BASED upon our 1000 units space
        final int arbitraryTickSize = 1000;
        Double majorTickLabelAngle = model.getMajorTickLabelAngle();
        for (Tick tick : majorTicks) {
            AString label = tick.getLabel();
            Font defaultFont = label.getFont();
            if (defaultFont != null) {
                Dimension dim = label.estimateSize(defaultFont, frc);
                Rectangle2D labelBounds = new Rectangle(0, 0, dim.width, dim.height);
                CellKey childKey = cellKey.split(tick.getValue().toString()).fill();
                Style childStyle = ticksActionList.getStyle(childKey, model.getTickLabelStyle());
                labelBounds = childStyle.getBoxDecoration((float) labelBounds.getWidth()).expandToMargin(labelBounds);
                float wrapWidth = childStyle.getWidth(arbitraryTickSize);
                if (Float.isNaN(wrapWidth)) {
                    wrapWidth = arbitraryTickSize;
                }
                double wrapAngle;

                if (majorTickLabelAngle == null) {
                    wrapAngle = childStyle.getLabelLocation().getAngleValue();
                } else {
                    wrapAngle = Math.toRadians(majorTickLabelAngle.doubleValue());
                }

                // Labels are re-measured as wrapped text only when they exceed the wrap width or
                // are angled.
                if ((wrapWidth < labelBounds.getWidth()) || wrapAngle != 0) {
                    PositionedText wrapped =
                            PositionedText.makeWithinShape(label.getIterator(), childStyle.getTextContext(arbitraryTickSize, frc),
                                    wrapAngle, null, new Rectangle2D.Double(0, 0, wrapWidth, arbitraryTickSize * 10), null, true,
                                    true);
                    labelBounds = wrapped.getBoundary(BoundaryOption.LOGICAL_WITH_MARGINS).getBounds2D();
                }
                // A child cell must exist for every tick value, or the size lookup fails.
                Cell innerCell = cell.getChild((String) tick.getValue());

                Dimension insetSize = innerCell.getSizeInUnits();
                // Size is label extent over the child cell's extent in units. Example: width 300
                // over inset width 100 gives 3.5, since horizontal sizes add 0.5; vertical sizes
                // add nothing.
                if (isHorizontal()) {
                    tickSizeMap.put(tick.getValue().toString(), (float) (labelBounds.getWidth() / insetSize.width + 0.5));
                } else {
                    tickSizeMap.put(tick.getValue().toString(), (float) (labelBounds.getHeight() / insetSize.height));
                }
            }
        }
        return tickSizeMap;
    }

    private void applyActionList(List<Tick> ticks,
            Format defaultFormat)
    {
        CellKey cellKey = cell.getCellKey();
        // Without actions every label gets the default tick label font, resolved at size 100.
        if (ticksActionList.isEmpty()) { // No style or format transformations to be done
            for (Tick tick : ticks) {
                tick.getLabel().setFont(model.getTickLabelStyle().getFont(100));
            }
            return;
        }
        for (Tick tick : ticks) {
            String value = tick.getValue().toString();

            CellKey childKey = cellKey.split(value).fill();
            Format format = ticksActionList.getFormat(childKey, defaultFormat);
            // Labels are reformatted only when the action list returns a different Format object
            // from the default.
            if (format != defaultFormat) { // If no change, keep built format intact (perhaps localized)
                tick.setLabel(format.format(value)); // TODO must keep AString if present
            }
            // The model's tick label style is the default; the ActionList affecting the ticks may override it.
            Style childStyle = ticksActionList.getStyle(childKey, model.getTickLabelStyle());
            Font font = childStyle.getFont(100);
            tick.getLabel().setFont(font);
        }
    }

    private Shape makeBaseLineShape(PointArray axisEndpoints) {
        if (cell.isLeaf() && !isInsideCoordinateSystem()) {
            Transform transform = getTransform();
            float[] rawBounds = transform.getAxesBoundsInZeroToOneUnits();
            if (rawBounds != null) {
                float[][] coordinates;
                if (model.getAxisLocation().isHorizontal()) {
                    // Index 0 and 2 are x limits and 1 and 3 are y limits. Each is clamped to the
                    // unit range, so the baseline stays on the frame edge. Opposite axes use the
                    // max edge.
                    float leftX = shrinkIfNeeded(rawBounds[0]);
                    float rightX = shrinkIfNeeded(rawBounds[2]);
                    float y = getModel().isOpposite() ? shrinkIfNeeded(rawBounds[3]) : shrinkIfNeeded(rawBounds[1]);
                    coordinates = new float[][] { { leftX, rightX }, { y, y } };
                } else {
                    float topY = shrinkIfNeeded(rawBounds[1]);
                    float bottomY = shrinkIfNeeded(rawBounds[3]);
                    float x = getModel().isOpposite() ? shrinkIfNeeded(rawBounds[2]) : shrinkIfNeeded(rawBounds[0]);

                    coordinates = new float[][] { { x, x }, { topY, bottomY } };
                }
                return makeShape(coordinates);
            } else {
                PointArray copy = (PointArray) axisEndpoints.clone();
                PointArray pointArray = transform.transform(copy, true, false);
                // The fallback baseline needs exactly two points in two dimensions; anything else
                // gives no baseline.
                if (pointArray.length() != 2 || pointArray.dimensionCount() != 2) { // Errors can have just one dimension, for example
                    return null;
                }
                Rectangle2D innerBounds = cell.getInnerBounds();
                // The transformed endpoints are stretched along the axis to span the cell's inner
                // bounds.
                if (isHorizontal()) {
                    pointArray.set(0, 0, (float) innerBounds.getMinX());
                    pointArray.set(0, 1, (float) innerBounds.getMaxX());
                } else {
                    pointArray.set(1, 0, (float) innerBounds.getMinY());
                    pointArray.set(1, 1, (float) innerBounds.getMaxY());
                }
                return ShapeUtilities.makeShape(pointArray, false);
            }
        } else
            return null;
    }

    /**
     * Clamps to [0, 1]: -0.2 gives 0, 1.3 gives 1, 0.4 stays 0.4.
     */
    private float shrinkIfNeeded(float value) {
        return value < 0 ? 0 : value > 1.0f ? 1.0f : value;
    }

    private Shape makeShape(float[][] coordinates) {
        PointArray pointArray = new PointArray(coordinates);
        return ShapeUtilities.makeShape(super.getCombinedTransform(cell).transform(pointArray, true, false), false);
    }

    private PositionedText makeCombined(PositionedText title) {
        double direction;
        // The combined title is fitted into combinedBounds, oriented by these directions in
        // radians for each axis side.
        if (model.isHorizontal()) {
            if (model.isOpposite()) {
                direction = 0.0;
            } else {
                direction = Math.PI;
            }
        } else {
            if (model.isOpposite()) {
                direction = Math.PI * 0.5;
            } else {
                direction = -Math.PI * 0.5;
            }
        }
        return PositionedText.makeWithinShape(title.getText(), title.getContext(), title.getTextAngle(), direction, combinedBounds,
                null, true, true);
    }

    /**
     * Compute a transform that can be an axes transform.
     * Find any ParallelTransform and screen off whichever dimension is most appropriate
     *
     * @param combinedTransform the input transform, which may need to change.
     * @return the modified transform, or null if no ParallelTransform was found.
     */
    private Transform modifyParallelToGiveValidAxes(Transform combinedTransform) {
        // Only one ParallelTransform is replaced: the first operand takes precedence over the
        // second. Null means nothing was changed.
        if (combinedTransform instanceof ParallelTransform) {
            return ((ParallelTransform) combinedTransform).getAxisVersion(model.getDisplayDimension());
        } else if (combinedTransform instanceof CompositeTransform) {
            CompositeTransform composite = (CompositeTransform) combinedTransform;
            Transform firstModified = modifyParallelToGiveValidAxes(composite.getFirstTransform());
            Transform secondModified = modifyParallelToGiveValidAxes(composite.getSecondTransform());
            if (firstModified != null) {
                return new CompositeTransform(firstModified, composite.getSecondTransform());
            } else if (secondModified != null) {
                return new CompositeTransform(composite.getFirstTransform(), secondModified);
            }
        }
        return null;
    }

    /**
     * @return whether any portion of the axis (line, tick labels or title) has a shadow color.
     */
    @Override
    public boolean needsShadows() {
        return model.getStyle().getShadowColor() != null || model.getTickLabelStyle().getShadowColor() != null
                || model.getTitleStyle().getShadowColor() != null;
    }

    /**
     * Major ticks are cached until setBounds clears them; facet axes also get per-tick formats and
     * fonts.
     */
    public Tick[] getMajorTicks() throws VisualizationException {
        if (majorTicks == null) {
            List<Tick> ticks = getModifiedTicks(getAxisScale());
            majorTicks = ticks.toArray(new Tick[ticks.size()]);
        }
        return majorTicks;
    }

    public Tick[] getMinorTicks() throws VisualizationException {
        if (minorTicks == null) {
            List<Tick> ticks = makeTicks(getAxisScale(), model, AxisModel.MINOR);
            minorTicks = ticks.toArray(new Tick[ticks.size()]);
        }
        return minorTicks;
    }

    public boolean getShowOuterParts() {
        return showOuterParts;
    }
}
