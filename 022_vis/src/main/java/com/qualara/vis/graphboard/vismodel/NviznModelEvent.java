package com.qualara.vis.graphboard.vismodel;

/**
 * A change of the Graphboard's model: the chart specification, the selected item, the edit mode
 * or the brushed cases.
 */
public class NviznModelEvent {

    /**
     * The constructor does not check the type against these four codes, so any int can arrive at a
     * listener.
     */
    public static final int SPECIFICATION_CHANGED = 0;
    public static final int HIT_CHANGE = 1;
    public static final int EDIT_MODE_CHANGED = 2;
    public static final int BRUSHED_CHANGED = 3;

    private final int type;

    public NviznModelEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
