package com.qualara.vis.view.renderers;

import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.aesthetic.SizeType;
import com.qualara.vis.view.styles.StyleCycle;

/**
 * Maps a value to the size of an item: its width, height, depth, all of them, or its aspect
 * (height against width). Sizes run from the low to the high length; percentages are of the
 * item's 100% size. Categories take the sizes of the cycle's styles, or sizes spread evenly.
 */
public class SizeRenderer extends MappedRenderer {

    private static final Length DEFAULT_LOW = new Length(10, com.qualara.vis.specification.UnitType.PERCENT);

    private final SizeType type;
    private final Length low;
    private final Length high;

    SizeRenderer(SizeType type, String name, Length low, Length high, Length missing, boolean peg,
                 StyleCycle cycle) {
        super(name, peg, cycle, false, missing);
        this.type = type == null ? SizeType.ALL : type;
        this.low = low == null ? DEFAULT_LOW : low;
        this.high = high == null ? Length.PERCENT_100 : high;
    }

    public SizeType getType() {
        return type;
    }

    @Override
    void applyValue(Object value, RendererContext context) {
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
        applyFraction(categoryFraction(index, count), context);
    }

    @Override
    void applyFraction(double fraction, RendererContext context) {
        float base = base(context);
        setSize((float) interpolate(fraction, low.getValueInPixels(base), high.getValueInPixels(base)), context);
    }

    private float base(RendererContext context) {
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
            if (base > 0) {
                context.setHeight(context.getWidth() * size / base);
            }
        } else {
            context.setWidth(size);
            context.setHeight(size);
        }
    }
}
