package com.qualara.vis.util.format;

/**
 * The step between date ticks: a number (delta) of one calendar field (a java.util.Calendar field
 * number), and the length in seconds of one unit of that field.
 */
public class TickDateIncrement {

    /** The Calendar field stepped. */
    public final int field;
    /** How many units of the field one step takes. */
    public final int delta;
    /** The length of one unit of the field, in seconds (a month counts 30 days, a year 365). */
    public final double unitSeconds;

    public TickDateIncrement(int field, double delta, double unitSeconds) {
        this.field = field;
        // Delta is rounded to a whole count of at least one: 2.6 gives 3 and 0.2 gives 1, so each
        // step moves forward.
        this.delta = Math.max(1, (int) Math.round(delta));
        this.unitSeconds = unitSeconds;
    }

    /**
     * Rounds the date in the format's calendar down to this step: finer fields are cleared and the
     * stepped field is set back to a multiple of delta.
     */
    public void clearFieldsUpTo(Format format) {
        // The format's date helper does the clearing, in the calendar the format holds.
        format.getDateHelper().clearFieldsUpTo(this);
    }
}
