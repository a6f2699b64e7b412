package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Strokes a set of lines (already in output coordinates) in the primitive's style: the stroke
 * color and width of the style, sized relative to the bounds. Used for grid lines and separators.
 */
class LinesPrimitive extends Primitive {

    private final List<Shape> lines;
    private final String part;

    LinesPrimitive(Identifier id, Rectangle2D bounds, List<Shape> lines, String part) {
        super(id, bounds);
        this.lines = lines;
        this.part = part;
    }

    List<Shape> getLines() {
        return lines;
    }

    public void draw(GraphicsProcessor processor, Rectangle2D viewBounds) throws VisualizationException {
        // A hidden style or an empty list draws nothing, and no info is set.
        if (!style.isVisible() || lines.isEmpty()) {
            return;
        }
        // Lines are stroked in the style's secondary (stroke) color, else its main color.
        Color color = style.getColor(Style.SECONDARY, Style.STROKE);
        // A style with no stroke or main color draws in black.
        if (color == null) {
            color = Color.BLACK;
        }
        // A fully transparent color would draw nothing, so the work is skipped.
        if (color.getAlpha() == 0) {
            return;
        }
        // The width is relative to the 100% size of the bounds. A NaN, zero or negative width
        // draws nothing.
        float width = style.getStrokeWidth(RectangleUtilities.get100PercentSize(getBounds()));
        if (Float.isNaN(width) || width <= 0) {
            return;
        }
        // Butt caps make each line end exactly at its end points.
        processor.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        processor.setPaint(color);
        for (Shape line : lines) {
            // Lines outside the view are skipped, and get no info.
            if (!processor.isViewable(line.getBounds2D())) {
                continue;
            }
            ItemInfo info = null;
            // Each line gets its own info, carrying the part and any facet. It is built only when
            // the processor asks for info and there is an identifier.
            if (processor.needsInfo() && getIdentifier() != null) {
                info = ItemInfo.makeItemInfo(getIdentifier());
                info.put(ItemInfo.PART_KEY, part);
                if (facet != null) {
                    info.put(ItemInfo.FACET_KEY, facet.toArray());
                }
                GraphicsProcessor.addShapeToInfo(info, line);
            }
            // Setting null when there is no info keeps the previous line's info from sticking to
            // this line.
            processor.setInfo(info);
            processor.draw(line);
        }
        // Cleared so that later drawing is not tagged as the last line.
        processor.setInfo(null);
    }

    public void drawLabels(GraphicsProcessor processor, Rectangle2D viewBounds) {
        // Lines carry no labels.
    }

    @Override
    protected void unprepare() {
        // The lines are made in output coordinates by the graphic.
    }

    @Override
    protected LabelLocation getAutoLabelLocation() {
        return null;
    }
}
