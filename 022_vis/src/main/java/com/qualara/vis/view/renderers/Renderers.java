/*
 * Builds the renderers that turn an element's aesthetic and interaction variables into what each
 * item shows, with one static factory method per kind of aesthetic. Most renderers here extend
 * MappedRenderer and fill three hooks: applyValue for an assigned value, applyCategory for a
 * category's index among count, and applyFraction for a continuous value's place on its scale.
 * Every hook writes its result into the RendererContext passed in, such as a color, a size, a
 * visibility, a position or meta data. The format and drill-down renderers take the value's string
 * instead and write into label contexts or the item's meta map. The image renderer keeps a
 * per-instance cache of the images it has loaded, locked for use from several threads.
 */
package com.qualara.vis.view.renderers;

import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.aesthetic.ColorAffectType;
import com.qualara.vis.specification.aesthetic.ColorComponentType;
import com.qualara.vis.specification.aesthetic.ColorScaleType;
import com.qualara.vis.specification.aesthetic.LabelLocationAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SizeType;
import com.qualara.vis.specification.dimension.DimensionType;
import com.qualara.vis.specification.interaction.DrillDownType;
import com.qualara.vis.specification.style.SymbolType;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.SourcedImage;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.ReferenceTracker;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.styles.StyleCycle;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the renderers of the aesthetics and interactions of an element.
 */
public final class Renderers {

    /** The colors of the low and high ends of a continuous color scale when none are given. */
    private static final Color DEFAULT_LOW_COLOR = new Color(0xd6, 0xe6, 0xf5);
    /**
     * ColorRenderer turns these defaults, like any given low and high colors, into HSB float
     * arrays once in its constructor, before they reach ColorScales.
     */
    private static final Color DEFAULT_HIGH_COLOR = new Color(0x08, 0x30, 0x6b);

    /** The number of fill patterns a continuous pattern aesthetic spreads its values over. */
    private static final int PATTERN_COUNT = 8;

    /**
     * Only the static factory methods are meant to be used, so no instance can be made.
     */
    private Renderers() {
    }

    /**
     * Low and high may be null, and the defaults above take their place; with a null cycle,
     * categories take their colors from the scale instead.
     */
    public static Renderer makeColor(String id, ColorScaleType scale, Color low, Color high, Color missing,
                                     ColorAffectType affect, boolean clamp, StyleCycle cycle) {
        return new ColorRenderer(id, scale, low, high, missing, affect, clamp, cycle);
    }

    /**
     * A null low or high becomes 0 or 1 in the renderer, so by default the component spans the
     * whole range from 0 to 1.
     */
    public static Renderer makeColorComponent(ColorComponentType type, String id, Double low, Double high,
                                              Double missing, ColorAffectType affect, boolean clamp) {
        return new ColorComponentRenderer(type, id, low, high, missing, affect, clamp);
    }

    public static Renderer makeTransparency(String id, Double low, Double high, Double missing,
                                            ColorAffectType affect, boolean clamp) {
        // A null component type is what makes the renderer set transparency rather than hue,
        // saturation or brightness.
        return new ColorComponentRenderer(null, id, low, high, missing, affect, clamp);
    }

    public static Renderer makeSize(SizeType type, String id, Length low, Length high, Length missing,
                                    boolean clamp, StyleCycle cycle) {
        // A null size type becomes SizeType.ALL, which sets both width and height.
        return new SizeRenderer(type, id, low, high, missing, clamp, cycle);
    }

    public static Renderer makeRotation(String id, double from, double to, Double missing, boolean clamp) {
        // From and to are angles in degrees; the renderer converts them to radians only when it
        // applies them.
        return new RotationRenderer(id, from, to, missing, clamp);
    }

    public static Renderer makeOffset(String id, Length from, Length to, Length missing, boolean clamp) {
        return new OffsetRenderer(id, from, to, missing, clamp);
    }

    public static Renderer makePattern(String id, StyleCycle cycle, Integer missing) {
        // The clamp flag passed on is always false, as it is for images.
        return new PatternRenderer(id, cycle, missing);
    }

    public static Renderer makeImage(String id, StyleCycle cycle, String missing) {
        return new ImageRenderer(id, cycle, missing);
    }

    public static Renderer makeVisibility(String id, Boolean low, Boolean high, Boolean missing, boolean clamp) {
        // A null low becomes false and a null high becomes true, so by default the first category
        // or the lower half of the scale is hidden.
        return new VisibilityRenderer(id, low, high, missing, clamp);
    }

    /** @param affects the parts of the items the styles are meant for; null for all */
    public static Renderer makeStyle(String id, StyleCycle cycle, Style missing, String[] affects) {
        // The last argument names the single style property the renderer deals with; null here,
        // while the symbol and dash variants pass "symbol" and "stroke-dasharray".
        return new StyleRenderer(id, cycle, missing, affects, null);
    }

    public static Renderer makeSymbolStyle(String id, StyleCycle cycle, SymbolType missing, String[] affects) {
        return new StyleRenderer(id, cycle, missing, affects, "symbol");
    }

    public static Renderer makeDashStyle(String id, StyleCycle cycle, Length[] missing) {
        // Without a cycle, a fresh default dash cycle is built for this renderer; dash styles
        // never limit the parts they affect.
        return new StyleRenderer(id, cycle == null ? defaultDashCycle() : cycle, missing, null, "stroke-dasharray");
    }

    public static Renderer makeSplit(String id) {
        return new SplitRenderer(id);
    }

    public static Renderer makeLabelLocation(LabelLocationAestheticSpecification spec, DimensionType dimension,
                                             boolean clamp) {
        // Only DimensionType.Y selects dimension 1; every other value, null included, selects
        // dimension 0 (x). The spec is read only for its id.
        return new LabelLocationRenderer(spec.getId(), dimension == DimensionType.Y ? 1 : 0, clamp);
    }

    public static Renderer makeLabeling(int order, Style style, String missing, boolean connectingLines,
                                        Length minConnectingLineLength, Format format, String part) {
        return new LabelingRenderer(order, style, missing, null, connectingLines, minConnectingLineLength,
                format, part);
    }

    public static Renderer makeFormat(Map<String, Format> formats) {
        return new FormatRenderer(formats);
    }

    public static Renderer makeFootnotes(Map<String, LabelRendererContext.Footnote> footnotes,
                                         ReferenceTracker referenceTracker) {
        return new FootnotesRenderer(footnotes, referenceTracker);
    }

    /**
     * Returns the concrete PopupRenderer type, so callers can use it as a popup renderer without a
     * cast.
     */
    public static PopupRenderer makePopup(MapSmith[] smiths, String template, Style style, String part) {
        return new PopupRenderer(smiths, template, style, part);
    }

    /**
     * @param type when the drill-down fires
     * @param function the script function that handles it, or null for the default one
     * @param url the link the drill-down goes to; empty for none
     * @param index the place of this variable among the drill-down's variables
     * @param count the number of the drill-down's variables
     */
    public static Renderer makeMeta(String name, DrillDownType type, String function, String url, int index,
                                    int count) {
        return new MetaRenderer(name, type, function, url, index, count);
    }

    /**
     * Each call builds a new cycle of five dash patterns; the first, "none", gives a solid line in
     * SVG terms.
     */
    private static StyleCycle defaultDashCycle() {
        StyleCycle cycle = new StyleCycle();
        for (String dash : new String[] {"none", "6,3", "2,2", "6,2,2,2", "10,4"}) {
            cycle.add(new Style("stroke-dasharray", dash));
        }
        return cycle;
    }

    /**
     * Passing null makes RGBtoHSB allocate a new array of three floats (hue, saturation,
     * brightness), each from 0 to 1.
     */
    private static float[] hsb(Color c) {
        return Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
    }

    /** Colors from the cycle (categories), the assigned colors, or a color scale (continuous). */
    private static final class ColorRenderer extends MappedRenderer {

        private final ColorScaleType scaleType;
        private final float[] low;
        private final float[] high;
        private final ColorAffectType affect;

        ColorRenderer(String id, ColorScaleType scaleType, Color low, Color high, Color missing,
                      ColorAffectType affect, boolean clamp, StyleCycle cycle) {
            super(id, clamp, cycle, false, missing);
            this.scaleType = scaleType;
            this.low = hsb(low == null ? DEFAULT_LOW_COLOR : low);
            this.high = hsb(high == null ? DEFAULT_HIGH_COLOR : high);
            this.affect = affect;
        }

        @Override
        void applyValue(Object value, RendererContext context) {
            context.setColor((Color) value, affect);
        }

        @Override
        void applyCategory(int index, int count, RendererContext context) {
            // A cycle style's main fill color wins; a cycle entry with no fill color falls back to
            // the scale at the category's fraction.
            Color c = cycle == null ? null : cycle.get(index).getColor(Style.MAIN, Style.FILL);
            if (c == null) {
                c = ColorScales.getColor(categoryFraction(index, count), scaleType, low, high);
            }
            context.setColor(c, affect);
        }

        @Override
        void applyFraction(double fraction, RendererContext context) {
            context.setColor(ColorScales.getColor(fraction, scaleType, low, high), affect);
        }
    }

    /** A hue, saturation or brightness (type given), or a transparency (no type), from low to high. */
    private static final class ColorComponentRenderer extends MappedRenderer {

        private final ColorComponentType type;
        private final double low;
        private final double high;
        private final ColorAffectType affect;

        ColorComponentRenderer(ColorComponentType type, String id, Double low, Double high, Double missing,
                               ColorAffectType affect, boolean clamp) {
            super(id, clamp, null, false, missing);
            this.type = type;
            // Defaults of 0 and 1 make an unset low or high cover the component's full range.
            this.low = low == null ? 0 : low;
            this.high = high == null ? 1 : high;
            this.affect = affect;
        }

        @Override
        void applyValue(Object value, RendererContext context) {
            // Assigned values must be Numbers; the value is narrowed to a float for both setters.
            float v = ((Number) value).floatValue();
            if (type == null) {
                context.setTransparency(v, affect);
            } else {
                context.setColorComponent(type, v, affect);
            }
        }

        @Override
        void applyCategory(int index, int count, RendererContext context) {
            applyFraction(categoryFraction(index, count), context);
        }

        @Override
        void applyFraction(double fraction, RendererContext context) {
            // The interpolated double goes back through applyValue boxed as a Number, so assigned
            // values and scale positions share one path.
            applyValue(interpolate(fraction, low, high), context);
        }
    }

    /** Turns the items by an angle (degrees) from low to high. */
    private static final class RotationRenderer extends MappedRenderer {

        private final double from;
        private final double to;

        RotationRenderer(String id, double from, double to, Double missing, boolean clamp) {
            super(id, clamp, null, false, missing);
            this.from = from;
            this.to = to;
        }

        @Override
        void applyValue(Object value, RendererContext context) {
            // Values are degrees; the context takes radians.
            context.setRotation(Math.toRadians(((Number) value).doubleValue()));
        }

        /**
         * Example: with count 4 the fractions are 0, 0.25, 0.5 and 0.75, so the last category
         * never reaches the to angle. A count of 0 or less gives fraction 0 rather than dividing
         * by zero.
         */
        @Override
        void applyCategory(int index, int count, RendererContext context) {
            // Categories share the circle: a full turn would put the last onto the first.
            applyValue(interpolate(count <= 0 ? 0 : (double) index / count, from, to), context);
        }

        @Override
        void applyFraction(double fraction, RendererContext context) {
            applyValue(interpolate(fraction, from, to), context);
        }
    }

    /** Moves the items along the offset vector by a length (of the 100% size) from low to high. */
    private static final class OffsetRenderer extends MappedRenderer {

        private final Length from;
        private final Length to;

        OffsetRenderer(String id, Length from, Length to, Length missing, boolean clamp) {
            super(id, clamp, null, false, missing);
            this.from = from;
            this.to = to;
        }

        @Override
        public boolean needsOffsetVector() {
            return true;
        }

        @Override
        void applyValue(Object value, RendererContext context) {
            // Assigned values that are not Lengths are parsed from their strings; the length
            // becomes a fraction of the item's 100% x size.
            Length l = value instanceof Length ? (Length) value : new Length(value.toString());
            context.setOffset(l.getValueAsFraction(context.getValue100percentX()));
        }

        @Override
        void applyCategory(int index, int count, RendererContext context) {
            applyFraction(categoryFraction(index, count), context);
        }

        @Override
        void applyFraction(double fraction, RendererContext context) {
            // Both ends are resolved against the same 100% x size, so from and to become
            // comparable fractions before interpolating.
            float base = context.getValue100percentX();
            context.setOffset((float) interpolate(fraction, from.getValueAsFraction(base), to.getValueAsFraction(base)));
        }
    }

    /** Fill patterns: the category's index (the first category unpatterned) or the assigned one. */
    private static final class PatternRenderer extends MappedRenderer {

        PatternRenderer(String id, StyleCycle cycle, Integer missing) {
            super(id, false, cycle, false, missing);
        }

        @Override
        void applyValue(Object value, RendererContext context) {
            context.setPatternIndex(((Number) value).intValue());
        }

        @Override
        void applyCategory(int index, int count, RendererContext context) {
            // A cycle style's "pattern" number wins; otherwise the index wraps over the eight
            // patterns, so index 9 gets pattern 1.
            if (cycle != null && cycle.size() > 0) {
                Float pattern = cycle.get(index).getFloat("pattern");
                if (pattern != null) {
                    context.setPatternIndex(pattern.intValue());
                    return;
                }
            }
            context.setPatternIndex(index % PATTERN_COUNT);
        }

        @Override
        void applyFraction(double fraction, RendererContext context) {
            // Fractions spread over patterns 0 to 7: fraction 0 gives 0, 1 gives 7, and 0.5 gives
            // round(3.5), which is 4.
            context.setPatternIndex((int) Math.round(fraction * (PATTERN_COUNT - 1)));
        }
    }

    /** Images read from the assigned locations (file or URL) or the cycle's background images. */
    private static final class ImageRenderer extends MappedRenderer {

        /**
         * Cache keyed by location; a failed load is stored as null, so it is not retried and its
         * warning is logged once per location.
         */
        private final Map<String, SourcedImage> images = new HashMap<String, SourcedImage>();

        ImageRenderer(String id, StyleCycle cycle, String missing) {
            super(id, false, cycle, false, missing);
        }

        @Override
        public boolean needsValueAsString() {
            return true;
        }

        @Override
        public boolean mustBeCategorical() {
            return true;
        }

        @Override
        void applyValue(Object value, RendererContext context) {
            context.setImage(load(value.toString()));
        }

        @Override
        void applyCategory(int index, int count, RendererContext context) {
            if (cycle != null && cycle.size() > 0) {
                // Only cycle styles that override "background-image" give an image; other
                // categories leave the context's image as it was.
                String location = cycle.get(index).getOverrides().get("background-image");
                if (location != null) {
                    context.setImage(load(location));
                }
            }
        }

        @Override
        void applyFraction(double fraction, RendererContext context) {
            applyNearestCycleCategory(fraction, context);
        }

        private SourcedImage load(String location) {
            // The lock makes concurrent calls see a single cache, and each location is read at
            // most once per renderer.
            synchronized (images) {
                if (images.containsKey(location)) {
                    return images.get(location);
                }
                SourcedImage image = null;
                try {
                    File file = new File(location);
                    // A location naming an existing file is read from disk; any other location is
                    // read as a URL. A malformed URL throws MalformedURLException, an IOException,
                    // so it is caught below. ImageIO.read returns null when no reader handles the
                    // data, which leaves the image null.
                    Image read = file.isFile() ? ImageIO.read(file) : ImageIO.read(new URL(location));
                    if (read != null) {
                        image = new SourcedImage(read, location);
                    }
                } catch (IOException e) {
                    Log.warning("Could not read image '" + location + "': " + e);
                }
                // The entry is stored even when the image is null.
                images.put(location, image);
                return image;
            }
        }
    }

    /** Shows or hides the items: the low value for the first category or the lower half, else the high. */
    private static final class VisibilityRenderer extends MappedRenderer {

        private final boolean low;
        private final boolean high;

        VisibilityRenderer(String id, Boolean low, Boolean high, Boolean missing, boolean clamp) {
            super(id, clamp, null, false, missing);
            this.low = low == null ? false : low;
            this.high = high == null ? true : high;
        }

        @Override
        void applyValue(Object value, RendererContext context) {
            // Non-Boolean values are parsed from their strings, where only "true", in any case,
            // counts as visible.
            context.setVisible(value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString()));
        }

        @Override
        void applyCategory(int index, int count, RendererContext context) {
            // Only the first category takes the low setting; count plays no part.
            context.setVisible(index == 0 ? low : high);
        }

        @Override
        void applyFraction(double fraction, RendererContext context) {
            // A fraction of exactly 0.5 already takes the high setting.
            context.setVisible(fraction < 0.5 ? low : high);
        }
    }

    /** Formats the labels by the format assigned to their value's category. */
    private static final class FormatRenderer extends Renderer {

        private final Map<String, Format> formats;

        FormatRenderer(Map<String, Format> formats) {
            // Registered under the fixed name "format"; the renderer itself never reads the
            // numeric value.
            super("format", false, null, true);
            this.formats = formats;
        }

        @Override
        public boolean needsValueAsString() {
            return true;
        }

        @Override
        public boolean needsRange() {
            return false;
        }

        @Override
        protected void applyDefault(RendererContext context) {
            // the labels keep their format
        }

        @Override
        public void apply(double value, String valueString, RendererContext context) {
            // Formats are looked up by the value's exact string; a value with no entry leaves
            // every label's format unchanged.
            Format format = formats.get(valueString);
            if (format == null) {
                return;
            }
            // A label context is formatted directly; any other context passes the format to each
            // of its label contexts.
            if (context instanceof LabelRendererContext) {
                ((LabelRendererContext) context).setFormat(format);
            } else {
                for (LabelRendererContext label : context.getLabelContexts()) {
                    label.setFormat(format);
                }
            }
        }

        @Override
        Map makeCategoriesMap() {
            return new HashMap();
        }
    }

    /** Places the labels along x or y (cell units) by the value's place on the scale. */
    private static final class LabelLocationRenderer extends MappedRenderer {

        /**
         * 0 places labels along x, 1 along y.
         */
        private final int dimension;

        LabelLocationRenderer(String id, int dimension, boolean clamp) {
            super(id, clamp, null, true, null);
            this.dimension = dimension;
        }

        @Override
        void applyValue(Object value, RendererContext context) {
            // Assigned numbers are taken as fractions of the cell as they are.
            applyFraction(((Number) value).doubleValue(), context);
        }

        @Override
        void applyCategory(int index, int count, RendererContext context) {
            // Categories sit in the middle of equal bands.
            applyFraction((index + 0.5) / Math.max(1, count), context);
        }

        @Override
        void applyFraction(double fraction, RendererContext context) {
            if (context instanceof LabelRendererContext) {
                ((LabelRendererContext) context).setPosition(dimension, fraction);
            } else {
                for (LabelRendererContext label : context.getLabelContexts()) {
                    label.setPosition(dimension, fraction);
                }
            }
        }
    }

    /**
     * Drill-down meta data: the event attribute (e.g. "onclick") with the values of the
     * drill-down's variables, the handler function ("onclick_function") and the link.
     */
    private static final class MetaRenderer extends Renderer {

        private final String event;
        private final String function;
        private final String url;
        private final int index;
        private final int count;

        MetaRenderer(String name, DrillDownType type, String function, String url, int index, int count) {
            super(name, false, null, true);
            // A double-click drill-down writes to "ondblclick"; every other type writes to
            // "onclick".
            this.event = type == DrillDownType.ON_DOUBLE_CLICK ? "ondblclick" : "onclick";
            this.function = function;
            this.url = url;
            this.index = index;
            this.count = count;
        }

        @Override
        public boolean needsValueAsString() {
            return true;
        }

        @Override
        public boolean needsRange() {
            return false;
        }

        @Override
        protected void applyDefault(RendererContext context) {
            // With no value, this variable's slot is filled with an empty string, so the event
            // array still holds count entries.
            apply(Double.NaN, "", context);
        }

        @Override
        public void apply(double value, String valueString, RendererContext context) {
            // Every variable of one drill-down has its own MetaRenderer with the same event and
            // count. Each fills only its own index, and a stored array of the right length is
            // reused, so the values of the variables that ran earlier stay in place. An absent
            // array or one of another length is replaced by a fresh array of count nulls. Index
            // must lie from 0 to count - 1.
            Map<String, String[]> meta = context.getMeta();
            String[] values = meta == null ? null : meta.get(event);
            if (values == null || values.length != count) {
                values = new String[count];
            }
            values[index] = valueString;
            context.putMeta(event, values);
            // The function and link entries are written only when non-empty, each as a one-element
            // array; each variable's renderer writes them again with the same content.
            if (function != null && function.length() > 0) {
                context.putMeta(event + "_function", new String[] {function});
            }
            if (url != null && url.length() > 0) {
                context.putMeta("link", new String[] {url});
            }
        }

        @Override
        Map makeCategoriesMap() {
            return new HashMap();
        }
    }
}
