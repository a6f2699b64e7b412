/*
 * Builds the filled rectangle that a guide draws in one facet cell. It converts four corner
 * strings to positions on the cell's x and y position scales. Corners left null fall back to the
 * lower or upper canonical edge. On a categorical axis, the rectangle is widened by half a
 * category interval on each side. createPrimitive turns the corner points into a ShapePrimitive
 * that carries the label, the label style and the guide's popup.
 */
package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.BadParameterInLineGuideException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.model.aesthetics.PositionAesthetic;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.specification.element.LabelCollisionHandlingType;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.primitives.ShapePrimitive;

import java.awt.geom.Rectangle2D;

public class RectangleGuideGraphic extends GuideGraphic {

    private final String x1;
    private final String x2;
    private final String y1;
    private final String y2;

    public RectangleGuideGraphic( final Guide guide, ScaleSystemManager manager, Cell cell, String x1, String y1, String x2, String y2 ) {
        super( guide, manager, cell );
        setLabelCollisionHandling( LabelCollisionHandlingType.FAST, true );
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        GUIDE_DEFAULT_Z = .5f;
    }

    /**
     * The shape is built from the perimeter points, the cell's inner bounds, the label stored by
     * setLabel and the current label style.
     */
    @Override
    protected Primitive createPrimitive( Cell cell ) throws VisualizationInternalException {
        final Rectangle2D innerBounds = cell.getInnerBounds( );
        Identifier id = getIdentifier( );
        final PointArray rectanglePoints = getRectanglePoints( cell );
        ShapePrimitive rectanglePrimitive =
                new ShapePrimitive( id, rectanglePoints, innerBounds, label, getLabelStyle( ) );
        rectanglePrimitive.setPopupString( getGuide( ).getPopup( ) );
        return rectanglePrimitive;
    }

    private PointArray getRectanglePoints( Cell cell ) throws BadParameterInLineGuideException {

        final Scale[] scales = getPositionScales( cell );

        // At least two position scales are required, because the y scale is always taken from
        // index 1.
        if( scales.length < 2 ) { throw new UnsupportedOperationException( ); }

        int axisOffset = 0;

        PositionAesthetic position = getAesthetics( ).getPosition( );

        // When there are more scales than output dimensions, x comes from the last scale. For
        // example, with 3 scales and 2 dimensions, x is scales[2] and y is scales[1].
        if( scales.length > position.getOutputDimensions( ) ) {
            axisOffset = scales.length - 1;
        }

        final Scale xScale = scales[axisOffset];
        final Scale yScale = scales[1];

        // A null lower corner defaults to 0 and a null upper corner to 1. A non-categorical value
        // that cannot be converted throws BadParameterInLineGuideException.
        float x1Canonical = xScale.getTransformedCanonicalValue( x1, 0 );
        float x2Canonical = xScale.getTransformedCanonicalValue( x2, 1 );
        float y1Canonical = yScale.getTransformedCanonicalValue( y1, 0 );
        float y2Canonical = yScale.getTransformedCanonicalValue( y2, 1 );

        /* if either scale that defines the rectangle is categorical, the rectangle
         * is extended by half of the categorical interval on that axis.
         */
        if( xScale.isCategorical( ) ) {
            // For example, an interval width of 0.2 gives a halfWidth of 0.1, so x1=0.3 and x2=0.5
            // become 0.2 and 0.6.
            float halfWidth = xScale.getFullIntervalWidth( ) / 2.0f;
            x1Canonical -= halfWidth;
            x2Canonical += halfWidth;
        }

        if( yScale.isCategorical( ) ) {
            float halfWidth = yScale.getFullIntervalWidth( ) / 2.0f;
            // The y adjustment has the same signs as x, so y1 is expected to be the lower
            // corner on the canonical axis.
            y1Canonical -= halfWidth;
            y2Canonical += halfWidth;
        }

        // The first array is the corner at (x1, y1), and the second is the width and height. For
        // example, x from 0.2 to 0.6 gives a width of 0.4.
        return ShapePrimitive.makePointsAroundPerimeter( new float[] { x1Canonical, y1Canonical },
                new float[] { x2Canonical - x1Canonical, y2Canonical - y1Canonical } );
    }

    /**
     * Besides the superclass, the label and its identifier are kept in this object's fields, which
     * createPrimitive reads.
     */
    @Override
    public void setLabel( AString label, Identifier labelId ) {
        super.setLabel( label, labelId );
        this.label = label;
        this.labelIdentifier = labelId;
    }

}
