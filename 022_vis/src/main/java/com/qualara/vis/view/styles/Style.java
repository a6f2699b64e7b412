package com.qualara.vis.view.styles;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.qualara.vis.specification.Attribute;
import com.qualara.vis.specification.BoundedLength;
import com.qualara.vis.specification.ColorNaming;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.style.ImageStrategyType;
import com.qualara.vis.specification.style.RelativeLocationType;
import com.qualara.vis.specification.style.StrokeDecorationType;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.util.BoxDecoration;
import com.qualara.vis.util.NamedColor;
import com.qualara.vis.util.TextAlignment;
import com.qualara.vis.util.TextContext;

/**
 * A built style: CSS-like properties (name to text value) laid over a chained base style. A
 * property not set here is looked up in the chain. Lengths in percent are taken of the base the
 * caller passes (the 100% size).
 */
public class Style {

    /** Which color: the main one ("color") or the secondary one ("color2"). */
    public static final int MAIN = 0;
    public static final int SECONDARY = 1;
    /** Which part the color paints. */
    public static final int FILL = 0;
    public static final int STROKE = 1;

    /** The properties a style specification may carry. */
    private static final String[] PROPERTIES = {"background-image", "background-method", "bevel-size",
            "border-bottom", "border-bottom-color", "border-left", "border-left-color", "border-right",
            "border-right-color", "border-top", "border-top-color", "color", "color2", "depth",
            "depthRelativeToWidth", "font-family", "font-size", "font-style", "font-underline", "font-weight",
            "glyph-angle", "glyph-aspect", "glyph-sides", "height", "labelAngle", "labelInside", "labelLocationHorizontal", "labelLocationVertical", "margin",
            "margin-bottom", "margin-left", "margin-right", "margin-top", "opacity", "padding", "padding-bottom",
            "padding-left", "padding-right", "padding-top", "shadow-color", "shadow-dx", "shadow-dy", "size",
            "stroke-dasharray", "stroke-decoration", "stroke-width", "symbol", "text-fit", "text-rotate", "textAlignment", "visible",
            "width"};

    private static final float DEFAULT_FONT_SIZE = 10;

    /**
     * Every built-in style chains to this one: black, a 1px stroke and SansSerif at 10px.
     */
    private static final Style DEFAULT = new Style(map("color", "#000000", "stroke-width", "1px",
            "font-family", "SansSerif", "font-size", DEFAULT_FONT_SIZE + "px"));
    /** The color of texts that set none of their own: black, or what contrasts with the fill under a label. */
    private static final String AUTOMATIC = "automatic";
    private static final Style DEFAULT_TEXT = new Style(DEFAULT, map("color", AUTOMATIC));
    private static final Style DEFAULT_FRAME = new Style(DEFAULT, map("color", "#ffffff", "border-top-color", "#000000"));
    private static final Style HIDDEN = new Style(DEFAULT, map("visible", "false"));
    private static final Style INVISIBLE = new Style(DEFAULT, map("opacity", "0", "border-top-color", "transparent"));

    private final Style chained;
    private final Map<String, String> overrides;
    private Locale locale;
    private Style textFrameStyle;
    /**
     * NaN means no shared font size has been set.
     */
    private float sharedFontSize = Float.NaN;

    public Style(Map overrides) {
        this(null, overrides);
    }

    public Style(String name, String value) {
        this(null, Collections.singletonMap(name, value));
    }

    /** A copy of the given style that can be changed (text frame, shared font size) on its own. */
    public Style(Style style) {
        this(style, Collections.<String, String>emptyMap());
    }

    public Style(Style chained, Map overrides) {
        this.chained = chained;
        // The overrides are copied, so later changes to the caller's map do not reach this style.
        this.overrides = new HashMap<String, String>(overrides);
        // The locale comes from the chain. The specification constructor replaces it afterwards.
        this.locale = chained == null ? null : chained.locale;
    }

    /** The style a specification sets, over the base style (its parent's, or a default). */
    public Style(StyleSpecification spec, Style base, Locale locale) {
        this(base, read(spec));
        this.locale = locale;
    }

    private static Map<String, String> read(StyleSpecification spec) {
        Map<String, String> m = new HashMap<String, String>();
        for (String p : PROPERTIES) {
            Attribute a = spec.getAttribute(p);
            // Only properties listed in PROPERTIES are read, so a new property must be added
            // there. Nested specifications and attributes without text are skipped.
            if (a != null && !a.isSpecification() && a.asString() != null) {
                m.put(p, a.asString());
            }
        }
        return m;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        // The arguments must come in name, value pairs.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    public static Style getDefaultStyle() {
        return DEFAULT;
    }

    public static Style getDefaultTextStyle() {
        return DEFAULT_TEXT;
    }

    public static Style getDefaultFrameStyle() {
        return DEFAULT_FRAME;
    }

    /** @return a style whose items are not shown */
    public static Style getHiddenStyle() {
        return HIDDEN;
    }

    /** @return a style that paints nothing: no fill, no border */
    public static Style getInvisibleStyle() {
        return INVISIBLE;
    }

    public Style getChained() {
        return chained;
    }

    /** @return the properties set on this style itself (not those of the chain) */
    public Map<String, String> getOverrides() {
        return overrides;
    }

    /** @return the value of the property here or down the chain; null when none sets it */
    String get(String name) {
        // The nearest style that sets the property wins, so a value set here hides the rest of the
        // chain.
        for (Style s = this; s != null; s = s.chained) {
            String v = s.overrides.get(name);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** @return the length in pixels, percentages of base; NaN when not set */
    private float length(String name, float base) {
        String v = get(name);
        return v == null ? Float.NaN : BoundedLength.makeLength(v).getValueInPixels(base);
    }

    private float length(String name, float base, float otherwise) {
        float f = length(name, base);
        return Float.isNaN(f) ? otherwise : f;
    }

    private boolean flag(String name) {
        // Only "true", in any letter case, counts; an unset property is false.
        return Boolean.parseBoolean(get(name));
    }

    public Float getFloat(String name) {
        String v = get(name);
        // Text that is not a number throws a NumberFormatException.
        return v == null ? null : Float.valueOf(v);
    }

    public boolean isVisible() {
        // Only the exact text "false" hides an item; an unset property leaves it visible.
        return !"false".equals(get("visible"));
    }

    /**
     * @return the color with the style's opacity, or null when none is set; the secondary color
     *         is the main one where the style sets no "color2"
     */
    public Color getColor(int which, int part) {
        String v = which == SECONDARY && get("color2") != null ? get("color2") : get("color");
        Color c = AUTOMATIC.equals(v) ? NamedColor.AUTOMATIC : ColorNaming.toColor(v);
        return c == null ? null : withOpacity(c);
    }

    private Color withOpacity(Color c) {
        Float opacity = getFloat("opacity");
        if (opacity == null) {
            return c;
        }
        // Opacity scales the color's own alpha. Example: alpha 255 at opacity 0.5 rounds to 128.
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(c.getAlpha() * opacity));
    }

    public Color getShadowColor() {
        return ColorNaming.toColor(get("shadow-color"));
    }

    public Point2D getShadowOffset(float base) {
        return new Point2D.Double(length("shadow-dx", base, 0), length("shadow-dy", base, 0));
    }

    public float getStrokeWidth(float base) {
        return length("stroke-width", base, 1);
    }

    /** @return the dash lengths in pixels (percentages of base), or null for a solid line */
    public float[] getDashArray(float base) {
        String v = get("stroke-dasharray");
        // An unset, empty or "none" value means a solid line.
        if (v == null || v.trim().length() == 0 || "none".equals(v.trim())) {
            return null;
        }
        // Spaces become commas, so a value such as "6 3" parses like "6,3".
        Length[] lengths = Length.makeLengthArray(v.trim().replace(' ', ','));
        float[] dashes = new float[lengths.length];
        float total = 0;
        for (int i = 0; i < lengths.length; i++) {
            // Negative dashes are clamped to 0, and a pattern whose total is 0 counts as solid.
            dashes[i] = Math.max(0, lengths[i].getValueInPixels(base));
            total += dashes[i];
        }
        return total > 0 ? dashes : null;
    }

    public StrokeDecorationType getStrokeDecoration() {
        String v = get("stroke-decoration");
        return v == null ? StrokeDecorationType.NONE : StrokeDecorationType.get(v);
    }

    public float getBevelSize(float base) {
        return length("bevel-size", base, 0);
    }

    public float getSize(float base) {
        return length("size", base);
    }

    public Length getSizeAsLength() {
        String v = get("size");
        return v == null ? null : BoundedLength.makeLength(v);
    }

    /** @return the width, else the size (both ways); NaN when neither is set */
    public float getWidth(float base) {
        float w = length("width", base);
        // Example: with only size 8px set, both getWidth and getHeight give 8.
        return Float.isNaN(w) ? length("size", base) : w;
    }

    /** @return the height, else the size; NaN when neither is set */
    public float getHeight(float base) {
        float h = length("height", base);
        return Float.isNaN(h) ? length("size", base) : h;
    }

    public float getDepth(float base) {
        return length("depth", base, 0);
    }

    public boolean isDepthRelativeToWidth() {
        return flag("depthRelativeToWidth");
    }

    public ImageStrategyType getImageStrategy() {
        String v = get("background-method");
        return v == null ? ImageStrategyType.STRETCH : ImageStrategyType.get(v, ImageStrategyType.class);
    }

    public float getFontSize(float base) {
        return length("font-size", base, DEFAULT_FONT_SIZE);
    }

    /** @return the font size all labels sharing this style use, when set, else the style's own */
    public float getSharedFontSize(float base) {
        // Once set, the shared size wins over font-size and over the base.
        return Float.isNaN(sharedFontSize) ? getFontSize(base) : sharedFontSize;
    }

    public void setSharedFontSize(float size) {
        sharedFontSize = size;
    }

    /** @return the smallest size auto-fitted text may shrink to: half the style's size, not below 6 */
    public float getMinFontSize(float base) {
        // Examples: size 20 gives 10, size 10 gives 6, and size 4 stays 4, because the result is
        // never above the style's own size.
        return Math.min(getFontSize(base), Math.max(6, getFontSize(base) / 2));
    }

    /** @return the style's font; its size from the shared size, else of the base (NaN: the default) */
    public Font getFont(float base) {
        // A NaN base becomes the default font size, so a percentage font size still resolves to a
        // number.
        float size = getSharedFontSize(Float.isNaN(base) ? DEFAULT_FONT_SIZE : base);
        int style = ("bold".equals(get("font-weight")) ? Font.BOLD : 0)
                | ("italic".equals(get("font-style")) ? Font.ITALIC : 0);
        String family = get("font-family");
        // The font is made at size 1 and then derived, because the constructor takes only whole
        // point sizes while deriveFont keeps fractions.
        return new Font(family == null ? "SansSerif" : family, style, 1).deriveFont(size);
    }

    public TextContext getTextContext(float base, FontRenderContext frc) {
        TextContext context = new TextContext(getFont(base), locale, getBoxDecoration(base), frc);
        context.setAlignment(getTextAlignment());
        return context;
    }

    /** @return a text context sized to the shape's height */
    public TextContext createTextContext(Shape shape, FontRenderContext frc) {
        // Percentage font sizes are taken of the shape's height.
        return getTextContext((float) shape.getBounds2D().getHeight(), frc);
    }

    public TextAlignment getTextAlignment() {
        String v = get("textAlignment");
        if (v == null) {
            return null;
        }
        // Any text other than "left", "right" or "decimal" centres.
        return "left".equals(v) ? TextAlignment.LEFT : "right".equals(v) ? TextAlignment.RIGHT
                : "decimal".equals(v) ? TextAlignment.DECIMAL : TextAlignment.CENTER;
    }

    public RelativeLocationType getTextLocationVertical() {
        String v = get("labelLocationVertical");
        return v == null ? null : RelativeLocationType.get(v);
    }

    public boolean isTextAutoFit() {
        return flag("text-fit");
    }

    public boolean isTextAutoRotate() {
        return flag("text-rotate");
    }

    /** @return the frame drawn around texts of this style, set here or down the chain; null if none */
    public Style getTextFrameStyle() {
        // The frame is found down the chain the same way properties are.
        for (Style s = this; s != null; s = s.chained) {
            if (s.textFrameStyle != null) {
                return s.textFrameStyle;
            }
        }
        return null;
    }

    public void setTextFrameStyle(Style frame) {
        this.textFrameStyle = frame;
    }

    /** @return where labels go; 400 (inherit) for what the style leaves unset */
    public LabelLocation getLabelLocation() {
        String inside = get("labelInside");
        // An unset labelInside gives 400, "true" gives 500, "false" gives 600, and any other text
        // gives 700.
        int where = inside == null ? 400 : "true".equals(inside) ? 500 : "false".equals(inside) ? 600 : 700;
        return new LabelLocation(place(get("labelLocationHorizontal"), "left", "right"),
                place(get("labelLocationVertical"), "top", "bottom"), where,
                getFloat("labelAngle") == null ? null : Double.valueOf(getFloat("labelAngle")));
    }

    private static int place(String v, String low, String high) {
        // Any text other than the low or high word means the centre (1).
        return v == null ? 400 : low.equals(v) ? 0 : high.equals(v) ? 2 : 1;
    }

    /** @return whether no margin or padding is set anywhere in the chain */
    public boolean isMarginsAndPaddingsDefault() {
        for (String side : new String[] {"", "-left", "-top", "-right", "-bottom"}) {
            if (get("margin" + side) != null || get("padding" + side) != null) {
                return false;
            }
        }
        return true;
    }

    /** @return the box of margins and padding {left, top, right, bottom}, fill, border and shadow */
    public BoxDecoration getBoxDecoration(float base) {
        return mergeBoxDecoration(new BoxDecoration(), base);
    }

    /** Sets on the decoration what this style sets; what the style leaves out stays. */
    public BoxDecoration mergeBoxDecoration(BoxDecoration decoration, float base) {
        // A NaN base counts as 0 for margins, padding and shadow, so their percentages come to 0.
        // The frame still receives the base unchanged.
        float b = Float.isNaN(base) ? 0 : base;
        // Margins and padding are written only when the chain sets some, so otherwise the
        // decoration keeps its own.
        if (!isMarginsAndPaddingsDefault()) {
            decoration.setMargin(sides("margin", b));
            decoration.setPadding(sides("padding", b));
        }
        // A text style's color is that of its letters; the box around it is its frame's.
        Style frame = getTextFrameStyle();
        if (frame != null) {
            // The frame is merged first, so this style's border color and shadow can then override
            // the frame's.
            frame.mergeBoxDecoration(decoration, base);
        }
        Color fill = getColor(MAIN, FILL);
        if (fill != null && frame == null) {
            decoration.setFillPaint(fill);
        }
        // Only the top border color is read, and it sets the color of the whole border.
        Color border = ColorNaming.toColor(get("border-top-color"));
        if (border != null) {
            decoration.setBorderColor(border);
        }
        if (getShadowColor() != null) {
            decoration.setShadowColor(getShadowColor());
            decoration.setShadowOffset(getShadowOffset(b));
        }
        return decoration;
    }

    private float[] sides(String name, float base) {
        // "margin" (or "padding") sets all four sides, and a side property overrides it. Example:
        // margin 4px with margin-left 8px gives {8, 4, 4, 4}.
        float all = length(name, base, 0);
        String[] sides = {"-left", "-top", "-right", "-bottom"};
        float[] result = new float[4];
        for (int i = 0; i < 4; i++) {
            result[i] = length(name + sides[i], base, all);
        }
        return result;
    }

    @Override
    public String toString() {
        return "Style" + overrides + (chained == null ? "" : " < " + chained);
    }
}
