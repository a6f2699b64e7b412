package com.qualara.vis.util;

/**
 * Which boundary of a piece of positioned text is asked for. Each option has the index of its slot
 * in the text's table of computed boundaries.
 */
public final class BoundaryOption {

    /** The bounds of the text before any transform. */
    public static final BoundaryOption UNTRANSFORMED = new BoundaryOption("untransformed", 0);
    /** The bounds of the visible glyphs. */
    public static final BoundaryOption VISIBLE = new BoundaryOption("visible", 1);
    /** The logical bounds (line height and advance). */
    public static final BoundaryOption LOGICAL = new BoundaryOption("logical", 2);
    /** The logical bounds grown by the decoration's margins. */
    public static final BoundaryOption LOGICAL_WITH_MARGINS = new BoundaryOption("logicalWithMargins", 3);

    /**
     * Only a label; toString returns it.
     */
    private final String name;
    /**
     * Indices run 0 to 3 without gaps, so a table of four entries has a slot for every option.
     */
    private final int index;

    /**
     * Private, so the four constants are the only instances and may be compared by identity.
     */
    private BoundaryOption(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        return name;
    }
}
