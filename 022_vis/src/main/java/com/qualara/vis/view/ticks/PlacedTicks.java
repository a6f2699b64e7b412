package com.qualara.vis.view.ticks;

import java.awt.geom.Line2D;

import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.util.PositionedText;

/**
 * The ticks of an axis placed on the page: for each major tick its label (null when the strategy
 * skips it) and its marks outside and inside the axis line; the minor tick marks; the title.
 */
public class PlacedTicks {

    /**
     * The arrays are kept as given, not copied. Index i of labels, outerMarks and innerMarks
     * belongs to ticks[i].
     */
    private final Tick[] ticks;
    private final Tick[] minorTicks;
    /**
     * An entry is null where the tick got no label.
     */
    private final PositionedText[] labels;
    private final Line2D[] outerMarks;
    private final Line2D[] innerMarks;
    private final Line2D[] outerMinorTicks;
    private final Line2D[] innerMinorTicks;
    private final TickStrategy strategy;
    private PositionedText title;

    public PlacedTicks(Tick[] ticks, PositionedText[] labels, Line2D[] outerMarks, Line2D[] innerMarks,
            Tick[] minorTicks, Line2D[] outerMinorTicks, Line2D[] innerMinorTicks, TickStrategy strategy,
            PositionedText title) {
        this.ticks = ticks;
        this.labels = labels;
        this.outerMarks = outerMarks;
        this.innerMarks = innerMarks;
        this.minorTicks = minorTicks;
        this.outerMinorTicks = outerMinorTicks;
        this.innerMinorTicks = innerMinorTicks;
        this.strategy = strategy;
        this.title = title;
    }

    /** @return the number of major ticks */
    public int size() {
        return ticks.length;
    }

    public Tick getTick(int i) {
        return ticks[i];
    }

    public Tick[] getTicks() {
        return ticks;
    }

    /** @return the major ticks, then the minor ones */
    public Tick[] getAllTicks() {
        // Majors come first, so indexes below size() are major ticks and the rest minor ones.
        // Neither array may be null.
        Tick[] all = new Tick[ticks.length + minorTicks.length];
        System.arraycopy(ticks, 0, all, 0, ticks.length);
        System.arraycopy(minorTicks, 0, all, ticks.length, minorTicks.length);
        return all;
    }

    public PositionedText getLabel(int i) {
        return labels[i];
    }

    public void setLabel(int i, PositionedText label) {
        // This writes into the same array the constructor received, so getLabel returns the new
        // label and null removes one.
        labels[i] = label;
    }

    public Line2D getOuterMark(int i) {
        return outerMarks[i];
    }

    public Line2D getInnerMark(int i) {
        return innerMarks[i];
    }

    public Line2D[] getOuterMinorTicks() {
        return outerMinorTicks;
    }

    public Line2D[] getInnerMinorTicks() {
        return innerMinorTicks;
    }

    public TickStrategy getStrategy() {
        return strategy;
    }

    public PositionedText getTitle() {
        return title;
    }

    public void setTitle(PositionedText title) {
        this.title = title;
    }
}
