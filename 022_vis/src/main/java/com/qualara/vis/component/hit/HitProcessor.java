/*
 * Acts as a graphics processor that records hits instead of drawing: each draw, fill or text call
 * logs a HitInfo built from the current item info, provided it carries shapes and a specification
 * identifier. The renderer sets paint, stroke and font before each call, and log captures the
 * current stroke width, main color and fill flag into the new hit. A fill followed by a draw of
 * the same Shape object counts as one item: the draw only sets that hit's outline color. getItems
 * returns the hits in the order they were logged.
 */
package com.qualara.vis.component.hit;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.processors.DrawableText;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.util.NamedColor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.text.AttributedCharacterIterator;
import java.util.Collection;
import java.util.LinkedList;

public class HitProcessor extends GraphicsProcessor {
    private Collection<HitInfo> items = new LinkedList<HitInfo>();
    private Paint paint = Color.BLACK;
    private Font font = null;
    private HitInfo lastHit;
    private float strokeWidth;
    private Shape lastFilled;
    private boolean isFilled;
    /**
     * When false, axis hits carry no facet and tick labels.
     */
    private final boolean includeFaceting;

    public HitProcessor(boolean needsInvisibles, boolean includeFaceting) {
        super(null, true);
        this.needsInvisibles = needsInvisibles;
        this.includeFaceting = includeFaceting;
    }

    public Color getColor() {
        return NamedColor.getMainColor(paint);
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setStroke(BasicStroke stroke) {
        strokeWidth = stroke.getLineWidth();
    }

    /**
     * The comparison is by identity, so an equal but distinct shape is logged as a separate,
     * unfilled item.
     */
    public void draw(Shape s) {
        if (s == lastFilled) {
            if (lastHit != null && s != null) {
                lastHit.setColor2(paint);
            }

        } else {
            // Clears the fill flag so this item is recorded as outline only.
            isFilled = false;
            log(info);
        }
    }

    public void drawInternal(DrawableText d) {
        log(info);
    }

    public void drawString(String s, float x, float y) {
        log(info);
    }

    public void fill(Shape s) {
        // The fill state is set before logging, so the filled item is recorded as filled and a
        // later draw of the same shape counts as its outline.
        lastFilled = s;
        isFilled = true;
        log(info);
    }

    public boolean handlesShadows() {
        return false;
    }

    public boolean needsInfo() {
        return true;
    }

    /**
     * Rotation is ignored; hit shapes are taken as given from the item info.
     */
    public void rotate(double theta, float x, float y) {

    }

    public Collection<HitInfo> getItems() {
        assert items != null;
        return items;
    }

    /**
     * Logs nothing when there is no item info, when it has no shapes, or when its identifier is
     * not a Specification.
     */
    private void log(ItemInfo info) {
        if (info == null) return;
        Shape[] shapes = (Shape[]) info.get(ItemInfo.SHAPE_KEY);
        if (shapes == null || shapes.length == 0) {
            return;
        }
        String part = (String) info.get(ItemInfo.PART_KEY);
        AttributedCharacterIterator str = (AttributedCharacterIterator) info.get(ItemInfo.CONTENT_KEY_STYLED);
        String popupContent = (String) info.get(ItemInfo.POPUP_KEY);
        int[] distinct = (int[]) info.get(ItemInfo.CASES_KEY);
        String[] aestheticsType = (String[]) info.get(ItemInfo.AESTHETICS_KEY);

        Identifier identifier = info.getIdentifier();
        if (!(identifier instanceof Specification)) {
            return;
        }

        // For an interval, the "side" and "main" parts are recorded with a null subtype, so they
        // hit as the interval itself.
        if (identifier.getIdType().equals("interval")) {
            if ("side".equals(part)) {
                part = null;
            }
            if ("main".equals(part)) {
                part = null;
            }
        }

        Specification specification = (Specification) identifier;
        HitInfo.FacetsAndTicks facetsAndTicks = null;
        //Tick parts of an axis map to the axis' tick children
        if (specification instanceof AxisSpecification) {
            facetsAndTicks = includeFaceting ? getFacetsAndTicks(info) : null;
            if ("majorTicks".equals(part)) {
                specification = ((AxisSpecification) specification).getMajorTickChild();
            } else if ("minorTicks".equals(part)) {
                specification = ((AxisSpecification) specification).getMinorTickChild();
            }
        }
        // Kept as lastHit so a following draw of the same filled shape can set its outline color.
        lastHit = new HitInfo(specification, part, shapes, str, popupContent, distinct, aestheticsType, strokeWidth, getColor(), isFilled, facetsAndTicks);
        items.add(lastHit);
    }

    private HitInfo.FacetsAndTicks getFacetsAndTicks(ItemInfo info) {
        return new HitInfo.FacetsAndTicks((String[]) info.get(ItemInfo.FACET_KEY), (String[]) info.get(ItemInfo.TICKS_KEY));
    }

}
