package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.labels.CompositeLabel;
import com.qualara.vis.model.aesthetics.RendererAesthetic;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleModel;
import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.Log;
import com.qualara.vis.view.primitives.LegendPrimitive;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.renderers.SizeRenderer;
import com.qualara.vis.view.styles.Style;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The graphic of a legend: its targets (aesthetics, elements and guides), its title and the way
 * the entries flow. It is drawn by one legend primitive, which lays out the entries within the
 * legend's bounds; the legend sizer tries bounds on that primitive to find the legend's size.
 */
public class LegendGraphic extends Graphic {

    /** the 100% size of the entries' glyphs as the aesthetics size them */
    private static final float GLYPH_BOX = 10f;

    private final boolean reversed;
    private final FontRenderContext frc;
    private final List<LegendTarget> targets = new ArrayList<LegendTarget>();
    private Integer numberOfColumns;
    private Integer numberOfRows;
    private boolean horizontalFlow;
    private LabelSpecification titleSpecification;
    private CompositeLabel title;

    /**
     * @param reversed whether the entries are listed in reverse order
     * @param frc the font render context the text is measured with
     */
    public LegendGraphic(boolean reversed, FontRenderContext frc) {
        super();
        this.reversed = reversed;
        this.frc = frc;
    }

    public void add(LegendTarget target) {
        targets.add(target);
        // Drops the cached primitives, so the next draw rebuilds the legend with the new target.
        primitives = null;
    }

    public List<LegendTarget> getTargets() {
        return Collections.unmodifiableList(targets);
    }

    public boolean isReversed() {
        return reversed;
    }

    public FontRenderContext getFontRenderContext() {
        return frc;
    }

    public void setNumberOfColumns(Integer numberOfColumns) {
        this.numberOfColumns = numberOfColumns;
    }

    /** @return the preferred number of columns, or null to choose it from the space */
    public Integer getNumberOfColumns() {
        return numberOfColumns;
    }

    public void setNumberOfRows(Integer numberOfRows) {
        this.numberOfRows = numberOfRows;
    }

    /** @return the preferred number of rows, or null to choose it from the space */
    public Integer getNumberOfRows() {
        return numberOfRows;
    }

    /** @param horizontalFlow true when entries fill rows first, false when they fill columns first */
    public void setHorizontalFlow(boolean horizontalFlow) {
        this.horizontalFlow = horizontalFlow;
    }

    public boolean isHorizontalFlow() {
        return horizontalFlow;
    }

    public void setTitle(LabelSpecification titleSpecification, CompositeLabel title) {
        this.titleSpecification = titleSpecification;
        this.title = title;
        // The title changes the primitive's text, so the cached primitives are dropped here too.
        primitives = null;
    }

    public LabelSpecification getTitleSpecification() {
        return titleSpecification;
    }

    /** @return the title, or null when the legend has none */
    public CompositeLabel getTitle() {
        return title;
    }

    /** @return the style of the title */
    public Style getTitleStyle() {
        return getLabelStyle();
    }

    /**
     * Makes the legend's one primitive for the current bounds. Public because the legend sizer
     * measures the legend through it before the graphic tree is drawn.
     */
    @Override
    public List<? extends Primitive> createPrimitives() {
        Rectangle2D bounds = getBounds();
        // Before layout there are no bounds. An empty rectangle still lets the sizer get a
        // primitive to measure.
        if (bounds == null) {
            bounds = new Rectangle2D.Double();
        }
        // The title text is taken in the label style. A missing title gives null text.
        AString titleText = title == null ? null : title.getText(getLabelStyle());
        // The legend's frame is drawn by its container, so the primitive draws no frame of its own.
        LegendPrimitive primitive = new LegendPrimitive(getIdentifier(), bounds, Style.getHiddenStyle(), titleText,
                getLabelStyle(), getStyle(), makeEntries());
        primitive.setHorizontalFlow(horizontalFlow);
        primitive.setNumberOfColumns(numberOfColumns);
        primitive.setNumberOfRows(numberOfRows);
        return Collections.singletonList(primitive);
    }

    /**
     * @return the entries of all targets in order (reversed when the legend is reversed): one per
     *         value of an aesthetic, one per element and one per guide
     */
    List<LegendPrimitive.Entry> makeEntries() {
        List<LegendPrimitive.Entry> entries = new ArrayList<LegendPrimitive.Entry>();
        // Targets keep the order they were added in. A target of any other type adds no entry.
        for (LegendTarget target : targets) {
            if (target instanceof AestheticLegendTarget) {
                addAestheticEntries((AestheticLegendTarget) target, entries);
            } else if (target instanceof ElementLegendTarget) {
                ElementGraphic element = ((ElementLegendTarget) target).getElement();
                entries.add(new LegendPrimitive.Entry(AString.getInstance(((ElementLegendTarget) target).getName()),
                        element.getLegendStyle(), element.isFillable(), element.isLine()));
            } else if (target instanceof GuideLegendTarget) {
                Guide guide = ((GuideLegendTarget) target).getGuide();
                entries.add(new LegendPrimitive.Entry(guide.getName(), guide.getStyle(), guide.isFillable(),
                        guide.isLine()));
            }
        }
        // The whole list is reversed once, across targets, not within each one. With targets A
        // (a1, a2) and B (b1), the order becomes b1, a2, a1.
        if (reversed) {
            Collections.reverse(entries);
        }
        return entries;
    }

    /**
     * Adds one entry per value of the aesthetic: the values the target's scale model fixes, else
     * the ticks of the aesthetic's scale. Each glyph is drawn in the element's style as the
     * aesthetic's renderer changes it for the value.
     */
    private void addAestheticEntries(AestheticLegendTarget target, List<LegendPrimitive.Entry> entries) {
        RendererAesthetic aesthetic = target.getAesthetic();
        ElementGraphic element = target.getElement();
        Renderer renderer = aesthetic.getRendererPrototype();
        List<Tick> ticks = new ArrayList<Tick>();
        ScaleModel model = target.getScaleModel();
        // Categories fixed by the scale model take priority over the scale's ticks. Category i
        // becomes a tick with i as both its data value and its position.
        if (model != null && model.getCategories() != null) {
            List<String> categories = model.getCategories();
            for (int i = 0; i < categories.size(); i++) {
                ticks.add(new Tick(categories.get(i), i, AString.getInstance(categories.get(i)), i));
            }
        } else {
            Scale scale = renderer.getScale();
            // Without a scale this aesthetic adds no entries. The other targets are still listed.
            if (scale == null) {
                Log.fine("No scale for the legend of " + aesthetic);
                return;
            }
            for (Object tick : scale.getMajorTicks(null, 0, null, null)) {
                ticks.add((Tick) tick);
            }
        }
        Style base = element.getLegendStyle();
        for (Tick tick : ticks) {
            // A fresh context per tick, so one value's changes to the style do not carry into the
            // next value's glyph.
            RendererContext context = new RendererContext(base, GLYPH_BOX, element.isFillable(), null, false);
            Object value = tick.getValue();
            // Only string values are passed as category text; any other value passes null.
            renderer.applyToContext(tick.getDataValue(), value instanceof String ? (String) value : null, context);
            // The entry's text takes the legend's label style, not the fonts of the scale's tick.
            AString label = tick.getLabel() == null ? AString.getInstance(String.valueOf(value))
                    : AString.getInstance(tick.getLabel().toString());
            // the element's glyph in the value's style (its symbol), at the value's size where the aesthetic sizes
            Shape[] glyphs = element.getGlyphs(context.getStyle(), base);
            // Index 1 holds the filled glyph and index 0 the line glyph. The filled one is
            // preferred, and the entry is marked fillable only when it exists.
            Shape glyph = glyphs[1] != null ? glyphs[1] : glyphs[0];
            // A size aesthetic shrinks the glyph by its share of the box. A width of 5 against the
            // box of 10 scales it by 0.5.
            if (renderer instanceof SizeRenderer) {
                glyph = AffineTransform.getScaleInstance(shareOfBox(context.getWidth()), shareOfBox(context.getHeight()))
                        .createTransformedShape(glyph);
            }
            // a plain copy: a context drawing the glyph unwraps the styles contexts made, the colors with them
            entries.add(new LegendPrimitive.Entry(label, new Style(context.getStyle()), glyphs[1] != null,
                    element.isLine(), glyph, context.getPatternIndex()));
        }
    }

    /** @return the share of the glyph box a size takes (all of it when the size is not set) */
    private static double shareOfBox(float size) {
        // Sizes above the box are capped at the full box. With a box of 10, a size of 20 gives 1,
        // a size of 5 gives 0.5, and NaN gives 1.
        return Float.isNaN(size) ? 1 : Math.min(1, size / GLYPH_BOX);
    }
}
