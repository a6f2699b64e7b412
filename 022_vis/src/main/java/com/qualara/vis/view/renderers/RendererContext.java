package com.qualara.vis.view.renderers;

import com.qualara.vis.model.facets.CellKey;
import com.qualara.vis.specification.ColorNaming;
import com.qualara.vis.specification.aesthetic.ColorAffectType;
import com.qualara.vis.specification.aesthetic.ColorComponentType;
import com.qualara.vis.util.NamedColor;
import com.qualara.vis.util.SourcedImage;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The appearance of one item of a primitive while it is drawn. The primitive makes a context
 * from its style, the renderers write their aesthetic values into it row by row (color, size,
 * visibility, labels, popups...), and the primitive reads back what it needs to make and paint
 * the item's shape. {@link #resetStyle(Style)} starts the next row from the base style.
 * <p>
 * Lengths given in percent are taken of the 100% size ({@link #getValue100percentX()}).
 */
public class RendererContext {

    /** The current style: the base style of the item with the style renderers' styles laid over it. */
    private Style style;

    /** The current style with the renderers' colors and visibility in it; made when asked for. */
    private Style rendered;

    private float value100percentX;
    private float value100percentY = Float.NaN;

    private final List<Style> labelingStyles;
    private final LabelLocation autoLabelLocation;
    private final List<LabelRendererContext> labels;

    private boolean fillable;
    private final CellKey facet;
    private final boolean useStrokeWidthForWidth;

    private float width = Float.NaN;
    private float height = Float.NaN;
    private float depth = Float.NaN;
    private float z;
    private float strokeWidth = Float.NaN;
    private double rotation;
    private float offset;
    private float[] offsetVector = Renderer.UP;

    private final Map<ColorAffectType, RendererCompositeColor> colors =
            new HashMap<ColorAffectType, RendererCompositeColor>(4);
    private boolean visible;
    private int patternIndex;
    private SourcedImage image;
    private String popup;
    private Object popupOwner;
    private String[] popupValues;
    private Style popupStyle;
    private Map<String, String[]> meta;
    private String stylePartName;

    /**
     * A context without labels.
     *
     * @param style the base style of the items
     * @param value100percent the 100% size lengths in percent are taken of
     * @param fillable whether the items' shapes are filled
     * @param facet the cell the items are drawn in
     * @param useStrokeWidthForWidth whether an item without a width is as wide as its stroke
     */
    public RendererContext(Style style, float value100percent, boolean fillable, CellKey facet,
                           boolean useStrokeWidthForWidth) {
        this(style, value100percent, null, null, fillable, facet, useStrokeWidthForWidth);
    }

    /**
     * A context with one label context per labeling style.
     *
     * @param labelingStyles the styles of the labeling renderers, in their order
     * @param autoLabelLocation where labels go when their style does not say
     */
    public RendererContext(Style style, float value100percent, List<Style> labelingStyles,
                           LabelLocation autoLabelLocation, boolean fillable, CellKey facet,
                           boolean useStrokeWidthForWidth) {
        // The context works on a copy chained to the given style, so that a primitive can get its
        // own style back as the chained one of the style it takes from the context. A style an
        // earlier context made is left for the one it was made over, so chains do not grow.
        Style given = style == null ? Style.getDefaultStyle() : style;
        while (given instanceof ContextStyle && given.getChained() != null) {
            given = given.getChained();
        }
        this.style = new ContextStyle(given, Collections.<String, String>emptyMap());
        this.value100percentX = value100percent;
        this.labelingStyles = labelingStyles;
        this.autoLabelLocation = autoLabelLocation;
        this.fillable = fillable;
        this.facet = facet;
        this.useStrokeWidthForWidth = useStrokeWidthForWidth;
        // Visibility starts from the copy's style, and getStyle compares with it to tell whether a
        // renderer changed it.
        this.visible = this.style.isVisible();
        this.labels = new ArrayList<LabelRendererContext>();
        if (labelingStyles != null) {
            for (Style s : labelingStyles) {
                // Label contexts read this context's 100% size and cell, so they must be made
                // after those fields are set.
                labels.add(new LabelRendererContext(this, s, autoLabelLocation));
            }
        }
    }

    /**
     * @return the current style: the base style with what the style renderers laid over it, and
     *         the colors and visibility the other renderers gave the item (so that a style taken
     *         from the context, e.g. for a legend entry, shows them)
     */
    public Style getStyle() {
        // When nothing rendered differs from the style, the current style itself is returned.
        if (colors.isEmpty() && visible == style.isVisible()) {
            return style;
        }
        // The result is cached until a color, visibility, style or reset change clears rendered.
        if (rendered == null) {
            Map<String, String> props = new HashMap<String, String>();
            // Only parts a renderer set are written, so the style keeps its own colors for the
            // others.
            Color fill = colors.containsKey(ColorAffectType.FILL) ? getColor(ColorAffectType.FILL) : null;
            Color stroke = colors.containsKey(ColorAffectType.STROKE) ? getColor(ColorAffectType.STROKE) : null;
            putColor(props, "color", fill);
            putColor(props, "color2", stroke);
            // Opacity is taken from the fill if set, else from the stroke. A fully opaque or fully
            // clear color writes no opacity.
            Color alpha = fill != null ? fill : stroke;
            if (alpha != null && alpha.getAlpha() > 0 && alpha.getAlpha() < 255) {
                props.put("opacity", Float.toString(alpha.getAlpha() / 255f));
            }
            if (visible != style.isVisible()) {
                props.put("visible", Boolean.toString(visible));
            }
            // This is chained to the current style, so it only adds the renderer values.
            rendered = new ContextStyle(style, props);
        }
        return rendered;
    }

    /** A style a context made over a primitive's style (a copy, a renderer's overlay, its colors). */
    private static final class ContextStyle extends Style {
        ContextStyle(Style chained, Map<String, String> overrides) {
            super(chained, overrides);
        }
    }

    private static void putColor(Map<String, String> props, String name, Color c) {
        if (c != null) {
            props.put(name, ColorNaming.toString(c));
        }
    }

    /**
     * Starts a new item from the given style: renderer colors, visibility, stroke width, image,
     * pattern, popup, meta data, rotation, offset and labels are dropped. The width, height and
     * depth stay; the primitive sets them.
     */
    public void resetStyle(Style base) {
        Style given = base == null ? Style.getDefaultStyle() : base;
        // This unwraps the same way as the constructor, so a style taken from a context, even its
        // rendered one, can be passed back without the chain growing.
        while (given instanceof ContextStyle && given.getChained() != null) {
            given = given.getChained();
        }
        this.style = new ContextStyle(given, Collections.<String, String>emptyMap());
        rendered = null;
        colors.clear();
        visible = style.isVisible();
        strokeWidth = Float.NaN;
        patternIndex = 0;
        image = null;
        popup = null;
        popupOwner = null;
        popupValues = null;
        popupStyle = null;
        meta = null;
        rotation = 0;
        offset = 0;
        for (LabelRendererContext label : labels) {
            label.resetLabel();
        }
    }

    /**
     * Lays the properties of a style over the current one. When a style part is named (see
     * {@link #setStylePartName(String)}) and affects are given, only a style meant for that part
     * applies.
     *
     * @param overlay the style whose own properties win
     * @param affects the style parts the overlay is meant for; null for all
     */
    public void applyStyle(Style overlay, String[] affects) {
        if (overlay == null) {
            return;
        }
        // The part filter applies only when both a part name and affects are given; otherwise the
        // overlay always applies.
        if (affects != null && affects.length > 0 && stylePartName != null) {
            boolean applies = false;
            for (String a : affects) {
                applies |= stylePartName.equals(a);
            }
            if (!applies) {
                return;
            }
        }
        Map<String, String> props = new HashMap<String, String>();
        // The overlay's chain is flattened nearest first, so each property comes from the first
        // style in the chain that sets it.
        for (Style s = overlay; s != null; s = s.getChained()) {
            for (Map.Entry<String, String> e : s.getOverrides().entrySet()) {
                if (!props.containsKey(e.getKey())) {
                    props.put(e.getKey(), e.getValue());
                }
            }
        }
        // Each overlay is laid over the current style, so later overlays win over earlier ones.
        style = new ContextStyle(style, props);
        rendered = null;
        // Visibility follows the style only when the overlay sets it; otherwise a renderer's
        // setVisible stays.
        if (props.containsKey("visible")) {
            visible = style.isVisible();
        }
    }

    /** Names the part of a compound item (e.g. "boxStyle") the context draws, for style renderers. */
    public void setStylePartName(String name) {
        this.stylePartName = name;
    }

    public CellKey getFacet() {
        return facet;
    }

    // ---- sizes ------------------------------------------------------------------------------

    public float getValue100percentX() {
        return value100percentX;
    }

    /** @param value the 100% size; an unknown one (NaN) leaves the size the context has */
    public void setValue100percentX(float value) {
        if (!Float.isNaN(value)) {
            this.value100percentX = value;
        }
    }

    public float getValue100percentY() {
        // Without its own Y size, Y lengths use the X 100% size.
        return Float.isNaN(value100percentY) ? value100percentX : value100percentY;
    }

    public void setValue100percentY(float value) {
        this.value100percentY = value;
    }

    /**
     * @return the width set by the primitive or a size renderer; else the style's width (or size),
     *         else the stroke width when the primitive asked for it; NaN when none applies
     */
    public float getWidth() {
        if (!Float.isNaN(width)) {
            return width;
        }
        // Percent widths are of the X 100% size. The stroke fallback applies only when the
        // primitive asked for it.
        float w = style.getWidth(value100percentX);
        if (Float.isNaN(w) && useStrokeWidthForWidth) {
            w = getStrokeWidth();
        }
        return w;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /** @return the height set, else the style's height (or size); NaN when none applies */
    public float getHeight() {
        if (!Float.isNaN(height)) {
            return height;
        }
        // Percent heights are of the Y 100% size, which falls back to X.
        return style.getHeight(getValue100percentY());
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /** @return the depth set, else the style's depth (0 when it has none) */
    public float getDepth() {
        if (!Float.isNaN(depth)) {
            return depth;
        }
        return style.getDepth(value100percentX);
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    /** @return the rotation of the item in radians */
    public double getRotation() {
        return rotation;
    }

    public void setRotation(double radians) {
        this.rotation = radians;
    }

    /** @return the offset of the item along the offset vector, as a fraction of the cell */
    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    /** @return the unit vector along which the item is offset (the transformed up direction) */
    public float[] getOffsetVector() {
        return offsetVector;
    }

    public void setOffsetVector(float[] vector) {
        this.offsetVector = vector;
    }

    // ---- stroke ------------------------------------------------------------------------------

    public float getStrokeWidth() {
        // NaN means no renderer set a width, and resetStyle returns it to that state.
        if (!Float.isNaN(strokeWidth)) {
            return strokeWidth;
        }
        return style.getStrokeWidth(value100percentX);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /** @return the stroke of the item: its stroke width and the style's dashes */
    public BasicStroke getStroke() {
        // A negative stroke width is drawn as 0. A miter limit of 10 is BasicStroke's default, so
        // dashed and plain strokes join alike.
        float w = Math.max(0, getStrokeWidth());
        float[] dashes = style.getDashArray(value100percentX);
        if (dashes == null) {
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        }
        return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dashes, 0f);
    }

    // ---- colors ------------------------------------------------------------------------------

    /** @return the color of the given part (MAIN: fill if the item is filled, else stroke); never null */
    public Color getColor(ColorAffectType affect) {
        ColorAffectType part = resolve(affect);
        Color styleColor;
        if (part == ColorAffectType.STROKE) {
            styleColor = style.getColor(Style.SECONDARY, Style.STROKE);
        } else {
            styleColor = style.getColor(Style.MAIN, Style.FILL);
        }
        RendererCompositeColor c = colors.get(part);
        if (c != null) {
            // A renderer's composite is built on the style color of the same part, so components
            // and transparency still apply when no base color was set.
            return c.getColor(styleColor);
        }
        // A part without any color gives NamedColor.AUTOMATIC.
        return styleColor == null ? NamedColor.AUTOMATIC : styleColor;
    }

    /** Sets the base color of the given part(s). */
    public void setColor(Color color, ColorAffectType affect) {
        for (ColorAffectType part : parts(affect)) {
            // composite clears the cache and makes the part's composite on first use.
            composite(part).setBase(color);
        }
    }

    /** Replaces a hue, saturation or brightness component of the given part(s). */
    public void setColorComponent(ColorComponentType type, float value, ColorAffectType affect) {
        for (ColorAffectType part : parts(affect)) {
            composite(part).setComponent(type, value);
        }
    }

    /** @param transparency 0 (opaque) to 1 (clear) for the given part(s) */
    public void setTransparency(float transparency, ColorAffectType affect) {
        for (ColorAffectType part : parts(affect)) {
            composite(part).setTransparency(transparency);
        }
    }

    /** @return what the renderers set for the part, or null; a copy to give back to setRawColor */
    public RendererCompositeColor getRawColor(ColorAffectType affect) {
        RendererCompositeColor c = colors.get(resolve(affect));
        return c == null ? null : c.copy();
    }

    public void setRawColor(ColorAffectType affect, RendererCompositeColor color) {
        // The cache is cleared because the colors change. The given composite is stored as it is,
        // not copied.
        rendered = null;
        if (color == null) {
            colors.remove(resolve(affect));
        } else {
            colors.put(resolve(affect), color);
        }
    }

    private RendererCompositeColor composite(ColorAffectType part) {
        rendered = null;
        RendererCompositeColor c = colors.get(part);
        if (c == null) {
            c = new RendererCompositeColor(null);
            colors.put(part, c);
        }
        return c;
    }

    /** MAIN (or none) is the fill of a filled item and the stroke of any other; BOTH reads as fill. */
    private ColorAffectType resolve(ColorAffectType affect) {
        if (affect == ColorAffectType.STROKE) {
            return ColorAffectType.STROKE;
        }
        if (affect == ColorAffectType.FILL || affect == ColorAffectType.BOTH) {
            return ColorAffectType.FILL;
        }
        // For MAIN or null, the result depends on fillable at the time of the call, so setFillable
        // changes which part later calls reach.
        return fillable ? ColorAffectType.FILL : ColorAffectType.STROKE;
    }

    private ColorAffectType[] parts(ColorAffectType affect) {
        if (affect == ColorAffectType.BOTH) {
            // BOTH writes to fill and stroke, while a read of BOTH gives the fill.
            return new ColorAffectType[] {ColorAffectType.FILL, ColorAffectType.STROKE};
        }
        return new ColorAffectType[] {resolve(affect)};
    }

    /**
     * @return the paint that fills the item's shape within the given bounds; white under a pattern,
     *         which is drawn in the outline color, where that color is the fill's own
     */
    public Paint getFillPaint(Rectangle2D bounds) {
        Color fill = getColor(ColorAffectType.FILL);
        // With a pattern and equal fill and stroke colors, a fill in that color would hide the
        // pattern, so white is used.
        return patternIndex > 0 && fill.equals(getColor(ColorAffectType.STROKE)) ? Color.WHITE : fill;
    }

    public Color getShadowColor() {
        return style.getShadowColor();
    }

    public Point2D getShadowOffset() {
        return style.getShadowOffset(value100percentX);
    }

    public int getPatternIndex() {
        return patternIndex;
    }

    public void setPatternIndex(int patternIndex) {
        this.patternIndex = patternIndex;
    }

    public SourcedImage getImage() {
        return image;
    }

    public void setImage(SourcedImage image) {
        this.image = image;
    }

    // ---- state -------------------------------------------------------------------------------

    public boolean isFillable() {
        return fillable;
    }

    public void setFillable(boolean fillable) {
        this.fillable = fillable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // The cache is cleared so getStyle shows the new visibility.
        rendered = null;
    }

    // ---- labels ------------------------------------------------------------------------------

    public int getLabelCount() {
        return labels.size();
    }

    /**
     * @return the context of the label at the given index (the order of the labeling renderers);
     *         contexts beyond the labeling styles given are made with the default text style
     */
    public LabelRendererContext getLabelContext(int index) {
        // Contexts are added up to the index, so any gaps get default text style contexts. The
        // list never shrinks.
        while (labels.size() <= index) {
            labels.add(new LabelRendererContext(this, Style.getDefaultTextStyle(), autoLabelLocation));
        }
        return labels.get(index);
    }

    public LabelRendererContext getLabelContext(Integer index) {
        return getLabelContext(index.intValue());
    }

    List<LabelRendererContext> getLabelContexts() {
        // This is the live list, not a copy.
        return labels;
    }

    // ---- interaction -------------------------------------------------------------------------

    public String getPopup() {
        return popup;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }

    /**
     * @return the values collected for the popup of the given owner, made afresh (with the given
     *         length) when another owner's or none were collected for this item
     */
    String[] getPopupValues(Object owner, int length) {
        // A new array is made when the owner differs (compared by identity), after a reset, or
        // when the length changes.
        if (popupOwner != owner || popupValues == null || popupValues.length != length) {
            popupOwner = owner;
            popupValues = new String[length];
        }
        return popupValues;
    }

    public Style getPopupStyle() {
        return popupStyle;
    }

    public void setPopupStyle(Style popupStyle) {
        this.popupStyle = popupStyle;
    }

    /** @return the meta data (name to values) of the item, e.g. drill-down handlers; null if none */
    public Map<String, String[]> getMeta() {
        return meta;
    }

    public void putMeta(String name, String[] values) {
        if (meta == null) {
            // Insertion order is kept. Putting a name again replaces its values in their old
            // place.
            meta = new LinkedHashMap<String, String[]>();
        }
        meta.put(name, values);
    }
}
