package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.labels.CompositeLabel;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.frames.CellGraphic;
import com.qualara.vis.processors.DrawableText;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.specification.Length;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.PositionedText;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.util.TextContext;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

/**
 * The graphic of a label frame (a title, subtitle or footnote): the label's text laid out within
 * the frame in the label style, broken into lines and shortened with an ellipsis where it does not
 * fit. A label can be matched horizontally to the cells of a graph, so that it is centred over the
 * data area rather than over the whole frame.
 */
public class TextGraphic extends Graphic {

    private final CompositeLabel label;
    private Length hangingIndent;
    private CellGraphic matchHorizontal;

    public TextGraphic(CompositeLabel label) {
        super();
        this.label = label;
    }

    public CompositeLabel getLabel() {
        return label;
    }

    /** @param hangingIndent the indent of the lines of the paragraph, or null for none */
    public void setHangingIndent(Length hangingIndent) {
        this.hangingIndent = hangingIndent;
    }

    /** @param cellGraphic the cells whose horizontal extent the text is laid out in */
    public void setMatchHorizontal(CellGraphic cellGraphic) {
        this.matchHorizontal = cellGraphic;
        // Drops the primitives built for the old horizontal extent.
        primitives = null;
    }

    /**
     * @return the area the text is laid out in: the frame's bounds, narrowed to the matched cells'
     *         horizontal extent and by the indent
     */
    Rectangle2D getTextArea() {
        Rectangle2D bounds = getBounds();
        if (bounds == null) {
            return null;
        }
        double x = bounds.getX();
        double maxX = bounds.getMaxX();
        if (matchHorizontal != null) {
            Cell root = matchHorizontal.getRootCell();
            Rectangle2D cells = root == null ? null : root.getInnerBounds();
            // The text is narrowed only when the cells have width and overlap the frame
            // horizontally. For example, a frame from 0 to 400 with cells from 50 to 350 gives 50
            // to 350; cells wholly outside the frame leave the frame's width.
            if (cells != null && cells.getWidth() > 0 && cells.getMaxX() > x && cells.getX() < maxX) {
                x = Math.max(x, cells.getX());
                maxX = Math.min(maxX, cells.getMaxX());
            }
        }
        if (hangingIndent != null) {
            // The indent is resolved against the width left after narrowing and is clamped at
            // maxX, so the area's width is never negative.
            x = Math.min(maxX, x + hangingIndent.getValueInPixels((float) (maxX - x)));
        }
        // The vertical extent is always the whole frame's.
        return new Rectangle2D.Double(x, bounds.getY(), maxX - x, bounds.getHeight());
    }

    @Override
    protected List<? extends Primitive> createPrimitives() {
        Rectangle2D area = getTextArea();
        if (area == null || label == null) {
            return Collections.emptyList();
        }
        // Relative sizes resolve against the whole frame, not the narrowed area, so narrowing does
        // not shrink the text.
        TextPrimitive primitive = new TextPrimitive(getIdentifier(), area, label.getText(getLabelStyle()),
                getLabelStyle(), RectangleUtilities.get100PercentSize(getBounds()), "label");
        primitive.setStyle(getLabelStyle());
        return Collections.singletonList(primitive);
    }

    /**
     * Draws a label's text within an area.
     */
    static final class TextPrimitive extends Primitive {

        /**
         * Fully transparent paint, used for text that is recorded but not shown.
         */
        private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

        private final AString text;
        private final Style labelStyle;
        private final float size100Percent;
        private final String part;

        /**
         * @param area the area the text is laid out in
         * @param text the text
         * @param labelStyle the text's style
         * @param size100Percent the size relative sizes of the style are resolved against
         * @param part the part name reported in the item information
         */
        TextPrimitive(Identifier id, Rectangle2D area, AString text, Style labelStyle, float size100Percent, String part) {
            super(id, area);
            this.text = text;
            this.labelStyle = labelStyle;
            this.size100Percent = size100Percent;
            this.part = part;
        }

        /** @return the text laid out within the area, or null when there is nothing to draw */
        PositionedText layOut(GraphicsProcessor processor) {
            if (text == null || text.length() == 0) {
                return null;
            }
            TextContext context = labelStyle.getTextContext(size100Percent, processor.getFontRenderContext());
            // Box decoration is resolved against the font size rather than the base size, so
            // padding follows the text's size.
            context.setDecoration(labelStyle.getBoxDecoration(labelStyle.getFontSize(size100Percent)));
            return PositionedText.makeWithinShape(text.getIterator(), context, 0, null, getBounds(), null, true, true);
        }

        public void draw(GraphicsProcessor processor, Rectangle2D viewBounds) throws VisualizationException {
            // Hidden text is skipped unless the processor records invisible items.
            if (!labelStyle.isVisible() && !processor.needsInvisibles()) {
                return;
            }
            PositionedText laidOut = layOut(processor);
            if (laidOut == null) {
                return;
            }
            ItemInfo info = null;
            // Item information is built only when the processor asks for it and the primitive has
            // an identifier. The popup carries the whole text even when the drawn text is
            // shortened.
            if (processor.needsInfo() && getIdentifier() != null) {
                info = ItemInfo.makeItemInfo(getIdentifier());
                info.put(ItemInfo.PART_KEY, part);
                info.put(ItemInfo.POPUP_KEY, this.text.toString());
                Shape boundary = laidOut.getDrawableBoundary();
                // Without a drawable boundary, the whole layout area is reported.
                GraphicsProcessor.addShapeToInfo(info, boundary == null ? getBounds() : boundary);
            }
            // Setting info even when it is null clears what an earlier item left; it is reset to
            // null after drawing for the same reason.
            processor.setInfo(info);
            // Hidden text is only passed to processors that record invisible items, unpainted.
            Color color = labelStyle.getColor(Style.MAIN, Style.STROKE);
            // A style without a main stroke colour is also drawn transparent.
            processor.setPaint(!labelStyle.isVisible() || color == null ? TRANSPARENT : color);
            DrawableText drawable = new DrawableText(laidOut);
            drawable.setShadowInformation(labelStyle.getShadowColor(),
                    labelStyle.getShadowOffset(size100Percent));
            processor.draw(drawable);
            processor.setInfo(null);
        }

        public void drawLabels(GraphicsProcessor processor, Rectangle2D viewBounds) {
            // The text is the primitive itself; it has no further labels.
        }

        @Override
        protected void unprepare() {
            // The text is laid out in output coordinates when drawn; nothing depends on transforms.
        }

        @Override
        protected LabelLocation getAutoLabelLocation() {
            // Text primitives have no automatic label location.
            return null;
        }
    }
}
