package com.qualara.vis.model.graphics.geometry;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.model.axes.AxisModel;
import com.qualara.vis.model.coordinates.Coordinates;
import com.qualara.vis.model.coordinates.ObliqueCoordinates;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.InteriorCell;
import com.qualara.vis.model.facets.LeafCell;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleFactory;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.specification.DurationUnitType;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.transform.IdentityTransform;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Root of all graphic elements that rely on different coordinate systems. Styles are modified so they work in different facets.
 */
public abstract class CoordinateSystemDependentGraphic extends Graphic {

    /** The unit square, used to test whether a point lies inside a cell. */
	final private static Rectangle2D ZERO_ONE = new Rectangle2D.Double(0,0,1,1);

    /**
     * Applied in insertion order after the action list style, so later facet styles override
     * earlier ones.
     */
    private final List<FacetStyle> facetStyles = new LinkedList<FacetStyle>();

    /**
     * Theta of the last oblique coordinate transform, or Double.NaN if none was made.
     * @see #getThetaInObliqueTransform()
     */
    private double thetaInObliqueTransform = Double.NaN;

    /**
     * Creates a graphic with a given scale system manager.
     * @param scaleSystemManager Provides the scales for each cell.
     */
    protected CoordinateSystemDependentGraphic(final ScaleSystemManager scaleSystemManager) {
        this.scaleSystemManager = scaleSystemManager;    
    }

    /**
     * @return A complete set of scales for interpreting variables and transformations.
     */
    public ScaleSystemManager getScaleSystemManager() {
        return scaleSystemManager;    
    }

    protected final ScaleSystemManager scaleSystemManager;

    /**
     * Add a style which changes based on the facet being drawn.
     * @param style The style to use when drawing the geometry for the facet specified by category keys.
     * The style specification will only add to the built-in style.  You won't be able to remove built-in styles.
     */
    public void addFacetStyle(final FacetStyle style) {
        facetStyles.add(style);
    }

    /**
     * Cells are wrappers for coordinate systems. The coordinate grid occupies a space (possibly zero) in the graph. c.f. {@link InteriorCell}.
     * @param cell wrapper for coordinate system
     * @return The operation that converts logical coordinates into logical pixel coordinates.
     */
    public Transform getCombinedTransform(Cell cell) {
        Transform coords = getCoordinateTransform(cell);
        Transform interior = getInteriorTransform(cell);
        // The coordinate transform is applied first, then the interior one: data to logical
        // coordinates to pixels.
        return interior.chain(coords);
    }

    /**
     * Uses a cell to determine where in the world to draw a graph.
     * @param cell Retrieve graphics boundary information from this component to ensure that the graphics are drawn in the proper region.
     * @return Inverse is pixel to logical pixel. Forward is logical pixel to ultimate pixel.
     */
    protected Transform getInteriorTransform(Cell cell) {
        return cell.getTransform(getAesthetics().getCoordinates().keepSquare());
    }

    /**
     * Get the scale to be associated with a particular cell.
     * <p>
     * Proxy for {@link ScaleSystemManager}
     * @param cell Must specify the variable that will be transformed into an x position in this world. This can't be null. 
     * @return The scale to use for drawing.
     */
    public Scale[] getPositionScales(final Cell cell) {
        final Scale[] scales = scaleSystemManager.getScales(cell);
        // Callers may index the result without a null check; an empty array means no position
        // scales.
        return scales == null ? new Scale[0] : scales;
    }

    /**
     * Cells are wrappers for coordinate systems. The coordinate grid occupies a space (possibly zero) in the graph. c.f. {@link InteriorCell}.
     * @param cell wrapper for coordinate system
     * @return The operation that converts data values into logical coordinates. Forward is logical pixel to ultimate pixel.
     */
    protected Transform getCoordinateTransform(Cell cell) {
        if(cell.isLeaf()) {
            final Scale[] scales = getPositionScales(cell);

            // A missing x or y scale passes a null range, leaving that axis to the coordinate
            // system.
            final Range xRange = scales != null && scales.length > 0 ? scales[0].getTransformedRange() : null;
            final Range yRange = scales != null && scales.length > 1 ? scales[1].getTransformedRange() : null;

            Coordinates coords = getAesthetics().getCoordinates();
            Rectangle2D bounds = cell.getInnerBounds();
            DoubleDimension2D bounds2 = new DoubleDimension2D(bounds.getWidth(), bounds.getHeight());
            if (coords instanceof ObliqueCoordinates) {
                final ObliqueCoordinates obliqueCoordinates = (ObliqueCoordinates) coords;
                // This is a side effect of building the transform: setTransforms later passes the
                // latest theta on to primitives, so this method must run first.
                setThetaInObliqueTransform(obliqueCoordinates.getTheta());
            }

            return coords.getTransform(bounds2, xRange, yRange, cell);
        } else {
            // Non-leaf cells hold no data coordinates of their own, so their coordinate mapping is
            // the identity.
            return IdentityTransform.IDENTITY;
        }
    }

    /**
     * Invoked from the {@link #getCoordinateTransform} method.
     * @param thetaInObliqueTransform theta, or Double.NaN if not known
     */
    private void setThetaInObliqueTransform(final double thetaInObliqueTransform) {
        this.thetaInObliqueTransform = thetaInObliqueTransform;
    }

    /**
     * Retrieves the theta of the last oblique coordinate transform.
     * @return theta, or NaN if no oblique transform has been requested.
     */
    protected double getThetaInObliqueTransform() {
        return thetaInObliqueTransform;
    }

    /**
     * Retrieve the data coordinates of a point, using the first leaf cell that can interpret it.
     * @param pointInData App coordinates: 0 is for left/right and 1 is for up/down 
     * @param nearest Whether to use a cell even if the point lies outside it.
     * @return The canonical labels of the point on each position scale, or null if no cell contains the point.
     * @throws java.awt.geom.NoninvertibleTransformException
     */
    public Object[] getCoordinates(Point2D pointInData, boolean nearest) throws NoninvertibleTransformException {
        Cell rootCell = getRootCell();
        
        Iterator iter = rootCell.getLeafIterator();
        while (iter.hasNext()) {
            Cell cell = (Cell) iter.next();
            // The third row, 0.5, supplies a third coordinate the transforms expect; only x and y
            // are tested below.
            PointArray point = new PointArray(new float[][]{{(float) pointInData.getX()},{(float) pointInData.getY()},{0.5f}});
            // The inverse transform works in place on the copy, leaving point in logical pixels
            // for pointToCoordinates.
            PointArray projectOnAxes = (PointArray) point.clone();

            boolean keepSquare = this.getAesthetics().getCoordinates().keepSquare();

            // Map the point into the cell's unit square to test whether it lies inside the cell.
            cell.getTransform(keepSquare).inverseTransform(projectOnAxes);

            boolean withinCurrentCell = ZERO_ONE.contains(projectOnAxes.get(0, 0), projectOnAxes.get(1, 0));
            // With nearest set, the first leaf cell whose transform gives labels is used even if
            // the point lies outside it.
            if(nearest || withinCurrentCell) {
                String[] result = pointToCoordinates(cell, point);
                if (result != null)
                    return result;
            }
        }

        return null;
    }

    /**
     * Get the data range to be associated with a particular axis in a Cell.
     *
     * @param faceCell Facet in which to retrieve range.
     * @param axisModel axis for which to retrieve range.
     * @return range for the variable, or null if the cell has no data ranges.
     */
    protected Range getRange(final Cell faceCell, final AxisModel axisModel) {

        if (isNormal(axisModel)) {

            final Range[] dataRanges = scaleSystemManager.getDataRanges(faceCell);
            if (dataRanges == null)
                return null;

            // The axis dimension is within the position's input dimensions here, but the ranges
            // array is assumed to cover it.
            return dataRanges[axisModel.getCoordinateSystemDimension()];
        }

        // Only axes on a position input dimension carry a data range.
        throw new IllegalStateException("Transformed Facet axes are not allowed");
    }

    /**
     * Get the scale to be associated with a particular axis in a facet.
     * The scale can be modified to account for the coordinate system.
     * @param cell facet
     * @param axis description of axis including the DataFunction to apply
     * @return scale with function applied and tick-marks suggested from intelligent scale
     */
    protected Scale getScale(final Cell cell, final AxisModel axis) throws VisualizationException {
        // Leaf cells always use their position scales, even for an axis outside the position
        // dimensions.
        if (isNormal(axis) || cell instanceof LeafCell) {        
            Scale[] scales = getPositionScales(cell);

            // scale isn't here
            if (scales == null)
                return null;

            // The dimension is not range checked when reached through the LeafCell branch; an
            // empty scales array is treated as missing.
            if (scales.length == 0)
                return null;
            return scales[axis.getCoordinateSystemDimension()];
                    
        } else {
            // don't need a "scaleSystem" because the inner cells handle the scale themself
            return ScaleFactory.makeCellScale((InteriorCell) cell);
        }
    }

    /**
     * Determines whether the axis expects a normal (or identity transformed) dimension, i.e. one of the position's input dimensions.
     *
     * @param axis description of axis including the DataFunction to apply
     * @return true if this axis accepts normal data from outside the cell.
     */
    private boolean isNormal(final AxisModel axis) {
        final int nPosDims = getAesthetics().getPosition().getInputDimensions();
        final int dimension = axis.getCoordinateSystemDimension();
        // A negative dimension, or one at or above the input dimension count, marks a transformed
        // facet axis.
        return dimension >= 0 && dimension < nPosDims;
    }

    /**
     * Apply facet-dependent style to graphic.
     * @param style The base style.
     * @param cell specifies the rules
     * @return Base style modified to include facet-specific rules.
     */
    protected Style modifyForFacetStyles(Style style, Cell cell) throws VisualizationInternalException {
        // The action list style is applied before the facet styles, so facet styles win where both
        // set a property.
        style = actionList.getStyle(cell.getCellKey(), style);
        for (FacetStyle facetStyle : facetStyles) {
            style = facetStyle.modify(style, cell);
        }
        return style;
    }

    private String[] pointToCoordinates(final Cell cell, final PointArray logicalCoordinates) throws NoninvertibleTransformException {
        Transform transform = getCombinedTransform(cell);
        PointArray dataCoordinates = transform.inverseTransform(logicalCoordinates);
        // Only one point is converted, so its single row holds the data coordinate for each scale.
        assert dataCoordinates.length() == 1;
        float[] row = dataCoordinates.getRow(0);

        Scale[] scales = getPositionScales(cell);
        String[] coordinates = new String[scales.length];
        for (int i = 0; i < scales.length; i++) {
            Scale scale = scales[i];
            // The value is converted from canonical coordinates, then inverse transformed, then
            // labelled; for example row[i] on the first scale gives that scale's category label.
            String label = scale.getCanonicalLabel(scale.inverseTransformValue(scale.fromCanonicalCoordinates(row[i])));
            coordinates[i] = label;
        }
        return coordinates;
    }

    /**
     * Set the transforms for this primitive.  The primitive is responsible for saving these transformations.
     * @param primitive Primitive color and line settings that have not yet had transforms "made permanent"
     * @param cell To determine relevant ones for interpreting x,y coordinates
     * @see #setTransformsAndClipFlags(com.qualara.vis.view.primitives.Primitive, com.qualara.vis.model.facets.Cell)
     */
    protected void setTransforms(Primitive primitive, final Cell cell) {
        // Passed false, unlike getInteriorTransform, so this second transform never keeps the cell
        // square.
        Transform transform = cell.getTransform(false);
        primitive.setTransforms(getCombinedTransform(cell), transform);
        Map parameters = new HashMap();
        // NaN is passed until an oblique coordinate transform has been built.
        parameters.put("thetaInObliqueTransform",getThetaInObliqueTransform());
        primitive.setParameters(parameters);
    }

    /**
     * Set the transforms and clip flags for a particular transform.
     * @param primitive Primitive color and line settings that have not yet had transforms "made permanent"
     * @param cell To determine relevant ones for interpreting x,y coordinates
     * @see #setTransforms(com.qualara.vis.view.primitives.Primitive, com.qualara.vis.model.facets.Cell)
     * @see #isCellClip()
     * @see #isDomainClip()
     */
    protected void setTransformsAndClipFlags(final Primitive primitive, final Cell cell) {
        setTransforms(primitive,cell);
        primitive.setCellClip(isCellClip());
        primitive.setDomainClip(isDomainClip());
    }

    /**
     * Retrieve a set of ticks that would reasonably be drawn within a particular axis.
     * @param scale Knows the appropriate points to place ticks.
     * @param axis Knows whether ticks are wanted, where they should be in canonical coordinates, and what format to use.
     * @param ticType Whether we want the major or the minor ticks.
     * @return Ticks that can be manually positioned.
     */
    protected List<Tick> makeTicks(final Scale scale, final AxisModel axis, final AxisModel.TickType ticType) {
        List<Tick> ticks;
        if(axis.hasTicks(ticType)) {
            Double delta = axis.getDelta();
            double base = axis.getBase();
            DurationUnitType unit = axis.getDeltaUnit();
            // Major ticks use the axis delta and base directly.
            if(ticType == AxisModel.MAJOR) {
                ticks = scale.getMajorTicks(delta, base, unit, axis.getTickFormat());
            } else if (axis.getMinorTicDivisions() == null) {
                // Let the scale choose the number of minor ticks from the major ticks.
                List<Tick> majorTicks = scale.getMajorTicks(delta, base, unit, axis.getTickFormat());
                int ticksWanted = scale.getPreferredMinorTickCount(majorTicks);
                ticks = scale.getMinorTicks(delta, base, unit, ticksWanted);
            } else {
                // Use the number of minor tick divisions given by the axis.
                ticks = scale.getMinorTicks(delta, base, unit, axis.getMinorTicDivisions());
            }
        } else {
            ticks = Collections.emptyList();
        }
        return ticks;
    }

    /**
     * Discards the cached primitives and passes the new coordinate system on to the position aesthetic.
     */
    public void updateCoordinates(Coordinates coords) {
        // Cached primitives are dropped even when coords is null.
        primitives = null;
        if(coords != null) {
            getAesthetics().getPosition().updateCoordinates(coords);
        }
    }

    /**
     * @return The last sibling element that shares this graphic's scale system, or null if there is none.
     */
    public ElementGraphic getMatchingElement() {
        ElementGraphic element = null;
        for (ElementGraphic sibling : getParent().getChildrenOfType(ElementGraphic.class)) {
            // Identifiers are compared by reference, so only a manager with the same identifier
            // object matches; the last match in child order wins.
            if(sibling.getScaleSystemManager().getIdentifier() == getScaleSystemManager().getIdentifier()) {
                element = sibling;
            }
        }
        return element;
    }
}
