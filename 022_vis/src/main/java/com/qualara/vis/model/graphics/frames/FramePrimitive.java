package com.qualara.vis.model.graphics.frames;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.facets.CellKey;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.util.BoxDecoration;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * Draws the box of a frame or of a cell: the fill and the border that its style's box decoration
 * gives, on the bounds (the border box). Processors that need information get one item for the
 * box, with its part name, facet, shape and meta data, even when the box is not visible.
 */
public class FramePrimitive extends Primitive {

    /**
     * Fully transparent paint, used to fill a box that must be reported but not seen.
     */
    private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    private final String part;
    private final Map<String, String[]> meta;

    /**
     * @param id the identifier of the frame
     * @param bounds the border box
     * @param style the style whose box decoration is drawn
     * @param part the part name reported in the item information ("frame", "cell")
     * @param facet the cell key of the box, or null
     * @param meta the meta data reported for the box, or null
     */
    public FramePrimitive(Identifier id, Rectangle2D bounds, Style style, String part, CellKey facet,
            Map<String, String[]> meta) {
        super(id, bounds);
        setStyle(style);
        setFacet(facet);
        this.part = part;
        this.meta = meta;
    }

    public void draw(GraphicsProcessor processor, Rectangle2D viewBounds) throws VisualizationException {
        Rectangle2D box = getBounds();
        // A null or empty box is neither drawn nor reported.
        if (box == null || box.isEmpty()) {
            return;
        }
        // The shorter side is the base for the box decoration and stroke width. Example: 50 for a
        // 200x50 box.
        float base = (float) Math.min(box.getWidth(), box.getHeight());
        BoxDecoration decoration = style.getBoxDecoration(base);
        // Besides a border of the box decoration, a frame is outlined in its secondary (stroke)
        // color when it has one.
        Color outline = style.getColor(Style.SECONDARY, Style.STROKE);
        float outlineWidth = style.getStrokeWidth(base);
        // An outline needs a color, a nonzero alpha and a positive width.
        boolean outlined = outline != null && outline.getAlpha() > 0 && outlineWidth > 0;
        boolean visible = style.isVisible() && (decoration.isVisible() || outlined);
        ItemInfo info = null;
        // Information is built only when the processor asks for it and the frame has an
        // identifier.
        if (processor.needsInfo() && getIdentifier() != null) {
            info = ItemInfo.makeItemInfo(getIdentifier());
            info.put(ItemInfo.PART_KEY, part);
            info.put(ItemInfo.SHAPE_KEY, new Shape[] {box});
            if (facet != null) {
                info.put(ItemInfo.FACET_KEY, facet.toArray());
            }
            if (meta != null) {
                info.put(ItemInfo.META_KEY, meta);
            }
        }
        if (!visible) {
            // An invisible box is only reported, never painted.
            if (info != null) {
                processor.setInfo(info);
                // The transparent fill gives the processor the box shape to attach the information
                // to.
                processor.setPaint(TRANSPARENT);
                processor.fill(box);
                // The information is cleared so that later drawing is not attributed to this box.
                processor.setInfo(null);
            }
            return;
        }
        processor.setInfo(info);
        // The box is filled even without a fill paint, so it always carries the information.
        processor.setPaint(decoration.getFillPaint() == null ? TRANSPARENT : decoration.getFillPaint());
        processor.fill(box);
        // The information is cleared before the border, so only the fill reports the box.
        processor.setInfo(null);
        // A decoration border takes precedence over the outline; never both are drawn.
        if (decoration.hasBorder()) {
            processor.setStroke(decoration.getBorderStroke());
            processor.setPaint(decoration.getBorderColor());
            processor.draw(box);
        } else if (outlined) {
            processor.setStroke(new BasicStroke(outlineWidth));
            processor.setPaint(outline);
            processor.draw(box);
        }
    }

    public void drawLabels(GraphicsProcessor processor, Rectangle2D viewBounds) {
        // A box has no labels.
    }

    @Override
    protected void unprepare() {
        // Nothing is prepared from the transforms: the box is drawn in output coordinates.
    }

    @Override
    protected LabelLocation getAutoLabelLocation() {
        return null;
    }
}
