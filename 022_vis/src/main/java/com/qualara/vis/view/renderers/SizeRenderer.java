package com.qualara.vis.view.renderers;

import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.aesthetic.SizeType;
import com.qualara.vis.view.styles.StyleCycle;

/**
 * Maps a value to the size of an item: its width, height, depth, all of them, or its aspect
 * (height against width). Sizes run from the low to the high length; percentages are of the
 * item's 100% size. Without a low (high) length the sizes run from a quarter of (up to twice) the
 * size the item's style gives it. Categories take the sizes of the cycle's styles, or sizes spread
 * evenly.
 */
public class SizeRenderer extends MappedRenderer {

    /** The default low and high sizes, as multiples of the size the item's style gives it. */
    private static final float DEFAULT_LOW = 0.25f;
    private static final float DEFAULT_HIGH = 2f;

    private final SizeType type;
    private final Length low;
    private final Length high;

    SizeRenderer(SizeType type, String name, Length low, Length high, Length missing, boolean peg,
                 StyleCycle cycle) {
        super(name, peg, cycle, false, missing);
        // A null type sizes the item both ways, as ALL does.
        this.type = type == null ? SizeType.ALL : type;
        this.low = low;
        this.high = high;
    }

    @Override
    void applyValue(Object value, RendererContext context) {
        // Values that are not a Length are read from their text.
        Length length = value instanceof Length ? (Length) value : new Length(value.toString());
        setSize(length.getValueInPixels(base(context)), context);
    }

    @Override
    void applyCategory(int index, int count, RendererContext context) {
        if (cycle != null) {
            Length length = cycle.get(index).getSizeAsLength();
            if (length != null) {
                applyValue(length, context);
                return;
            }
        }
        // With no cycle, or a cycle style that sets no size, the category gets an evenly spread
        // fraction of the low-to-high range instead.
        applyFraction(categoryFraction(index, count), context);
    }

    @Override
    void applyFraction(double fraction, RendererContext context) {
        float base = base(context);
        float styleSize = Float.NaN;
        // The style's size is looked up only when one of the two ends is missing.
        if (low == null || high == null) {
            styleSize = type == SizeType.HEIGHT ? context.getStyle().getHeight(base) : context.getStyle().getWidth(base);
            if (Float.isNaN(styleSize) || styleSize <= 0) {
                // A style with no usable size gives a twentieth of the 100% size. With a 400-pixel
                // base that is 20 pixels, so the defaults run from 5 to 40.
                styleSize = base / 20;
            }
        }
        float from = low != null ? low.getValueInPixels(base) : styleSize * DEFAULT_LOW;
        float to = high != null ? high.getValueInPixels(base) : styleSize * DEFAULT_HIGH;
        setSize((float) interpolate(fraction, from, to), context);
    }

    private float base(RendererContext context) {
        // Heights are measured against the vertical 100% size; every other type uses the
        // horizontal one.
        return type == SizeType.HEIGHT ? context.getValue100percentY() : context.getValue100percentX();
    }

    private void setSize(float size, RendererContext context) {
        if (type == SizeType.WIDTH) {
            context.setWidth(size);
        } else if (type == SizeType.HEIGHT) {
            context.setHeight(size);
        } else if (type == SizeType.DEPTH) {
            context.setDepth(size);
        } else if (type == SizeType.ASPECT) {
            // The height follows the width in the ratio of the size to the 100% size.
            float base = context.getValue100percentX();
            // Example: a 100% size of 200, a width of 50 and a size of 100 give a height of 25. A
            // base of zero or less leaves the height as it is and avoids a division by zero.
            if (base > 0) {
                context.setHeight(context.getWidth() * size / base);
            }
        } else {
            context.setWidth(size);
            context.setHeight(size);
        }
    }
}
