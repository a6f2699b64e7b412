package com.qualara.vis.view.primitives;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.text.MovableTextInfo;
import com.qualara.vis.view.text.TextUtility;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;

/**
 * A primitive that draws one shape, outlined by points in unit (0..1) coordinates, with the
 * primitive's style and an optional label inside it. Guides (a rectangle guide, an axis baseline)
 * draw through it.
 */
public class ShapePrimitive extends Primitive {

    /** Labels go in the center of the shape unless the label style says otherwise. */
    private static final LabelLocation AUTO_LOCATION = new LabelLocation(1, 1, 500, null, false);

    /** the outline in unit coordinates; null when a subclass makes its shape itself */
    private final PointArray points;
    private final AString label;
    private final Style labelStyle;
    private String popupString;

    /** the shape in output coordinates, made from the points under the current transform */
    protected Shape shape;

    public ShapePrimitive(Identifier id, PointArray points, Rectangle2D bounds, AString label, Style labelStyle) {
        super(id, bounds);
        this.points = points;
        this.label = label;
        this.labelStyle = labelStyle;
    }

    /**
     * @param origin one corner {x, y}
     * @param size the signed extent {width, height} from that corner
     * @return the four corners of the rectangle, in order around its perimeter
     */
    public static PointArray makePointsAroundPerimeter(float[] origin, float[] size) {
        float x0 = origin[0];
        float y0 = origin[1];
        float x1 = x0 + size[0];
        float y1 = y0 + size[1];
        // Row 0 holds the x values and row 1 the y values.
        return new PointArray(new float[][] { { x0, x1, x1, x0 }, { y0, y0, y1, y1 } });
    }

    public Shape getShape() {
        return shape;
    }

    protected void setShape(Shape shape) {
        this.shape = shape;
    }

    public void setPopupString(String popupString) {
        this.popupString = popupString;
    }

    /**
     * Makes the shape in output coordinates; a closed polygon through the points, with curved
     * images of straight edges where the transform bends them.
     */
    protected Shape makeShape(Rectangle2D effectiveBounds) throws VisualizationException {
        // With no points, or before a transform is set, there is no shape, and draw and drawLabels
        // draw nothing.
        if (points == null || getTransform() == null) {
            return null;
        }
        // Transforming a clone keeps the unit points for a later rebuild.
        PointArray out = getTransform().transform((PointArray) points.clone(), true, true);
        return ShapeUtilities.makeShape(out, true);
    }

    public void draw(GraphicsProcessor processor, Rectangle2D bounds) throws VisualizationException {
        // The clip is pushed before anything else and popped in finally, so early returns and
        // exceptions leave the clip stack balanced.
        pushCellClip(processor);
        try {
            // The shape is made once and reused until unprepare clears it.
            if (shape == null) {
                shape = makeShape(getBounds());
            }
            if (shape == null) {
                return;
            }
            RendererContext context = makeContext();
            // An invisible style is still drawn when the processor collects invisibles.
            if (!context.isVisible() && !processor.needsInvisibles()) {
                return;
            }
            ItemInfo info = getItemInfo(processor, context, shape);
            if (info != null) {
                info.put(ItemInfo.PART_KEY, "main");
                if (popupString != null) {
                    info.put(ItemInfo.POPUP_KEY, popupString);
                }
            }
            setShadowForStyle(processor, getStyle());
            drawShape(processor, shape, context, info);
        } finally {
            popCellClip(processor);
        }
    }

    /** Draws the label, if any, inside the shape with the label style. */
    public void drawLabels(GraphicsProcessor processor, Rectangle2D bounds) throws VisualizationException {
        // With no text, no label style or a hidden one, nothing is drawn and no shape is made.
        if (label == null || label.toString().length() == 0 || labelStyle == null || !labelStyle.isVisible()) {
            return;
        }
        if (shape == null) {
            shape = makeShape(getBounds());
        }
        if (shape == null) {
            return;
        }
        pushCellClip(processor);
        try {
            ItemInfo info = null;
            // Label info is made only when the processor wants it and an identifier exists to key
            // it.
            if (processor.needsInfo() && getIdentifier() != null) {
                info = ItemInfo.makeItemInfo(getIdentifier());
                info.put(ItemInfo.PART_KEY, "Labeling");
                if (popupString != null) {
                    info.put(ItemInfo.POPUP_KEY, popupString);
                }
            }
            // The font is scaled to the bounds' full size, not to the shape.
            Font font = labelStyle.getFont(RectangleUtilities.get100PercentSize(getBounds()));
            processor.setPaint(labelStyle.getColor(Style.MAIN, Style.STROKE));
            processor.setFont(font);
            setShadowForStyle(processor, labelStyle);
            // Placed text needs a font on its characters; the label style's is used where the label has none.
            AString text = label.getFont() == null ? AString.getInstance(label.toString(), TextAttribute.FONT, font) : label;
            TextUtility utility = new TextUtility(labelStyle.getLabelLocation(), getAutoLabelLocation());
            utility.drawAttachedToShape(info, processor, text, shape, labelStyle, Renderer.UP, MovableTextInfo.FIXED);
        } finally {
            popCellClip(processor);
        }
    }

    @Override
    protected void drawShape(GraphicsProcessor processor, Shape shape, RendererContext context, ItemInfo info)
            throws VisualizationException {
        super.drawShape(processor, shape, context, info);
    }

    @Override
    protected LabelLocation getAutoLabelLocation() {
        return AUTO_LOCATION;
    }

    /** A new transform makes the shape again. */
    @Override
    protected void unprepare() {
        shape = null;
    }

    private RendererContext makeContext() {
        Shape s = shape;
        // The style is scaled to the shape's smaller extent; without a shape, the bounds' full
        // size is used.
        float base = s == null ? RectangleUtilities.get100PercentSize(getBounds()) : ShapeUtilities.getMinimumDimension(s);
        return new RendererContext(getStyle(), base, isFillable(), getFacet(), useStrokeWidthForWidth);
    }
}
