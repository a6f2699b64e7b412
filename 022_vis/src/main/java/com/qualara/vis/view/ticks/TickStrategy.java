package com.qualara.vis.view.ticks;

/**
 * How the labels of an axis are laid out so they do not overlap: each label at the given angle
 * (radians), and only every step-th tick labelled. Chosen by {@link #choose}, the first of: all
 * labels flat, all labels turned a quarter, every step-th label turned.
 */
public final class TickStrategy {

    private final int step;
    private final double angle;

    public TickStrategy(int step, double angle) {
        this.step = step;
        this.angle = angle;
    }

    /** @return whether some ticks go without a label */
    public boolean skips() {
        return step > 1;
    }

    public int getStep() {
        return step;
    }

    public double getAngle() {
        return angle;
    }

    /** @return whether the tick at this index gets a label */
    public boolean isLabelled(int index) {
        // The step is at least 1 for strategies from choose, and tick 0 always gets a label. Step
        // 3 labels ticks 0, 3, 6 and so on.
        return index % step == 0;
    }

    /**
     * @param widths the flat width of each label, along the axis
     * @param height the height of a line of label text
     * @param spacing the distance between neighbouring ticks
     * @param mayRotate whether labels may be turned
     * @return the strategy whose labels fit
     */
    public static TickStrategy choose(float[] widths, float height, float spacing, boolean mayRotate) {
        float widest = 0;
        for (float w : widths) {
            widest = Math.max(widest, w);
        }
        if (widest <= spacing) {
            return new TickStrategy(1, 0);
        }
        // A turned label takes one line height along the axis. When labels may not turn, across
        // stays the widest width, so the next test fails like the one above and a step is chosen.
        float across = mayRotate ? height : widest;
        if (across <= spacing) {
            return new TickStrategy(1, -Math.PI / 2);
        }
        // Example: across 45 and spacing 20 give step 3. With spacing of 0 or less, only the first
        // tick is labelled. No labels give step 1.
        int step = spacing <= 0 ? Math.max(1, widths.length) : (int) Math.ceil(across / spacing);
        return new TickStrategy(step, mayRotate ? -Math.PI / 2 : 0);
    }
}
