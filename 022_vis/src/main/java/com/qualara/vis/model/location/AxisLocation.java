package com.qualara.vis.model.location;

/**
 * Where an axis goes: along its dimension, on the usual side (X below, Y left) or the opposite
 * one.
 */
public final class AxisLocation extends Location {

    /**
     * X and XOPPOSITE are the only horizontal locations, both of dimension 0.
     */
    public static final AxisLocation X = new AxisLocation(0, true, false);

    public static final AxisLocation XOPPOSITE = new AxisLocation(0, true, true);

    public static final AxisLocation Y = new AxisLocation(1, false, false);

    public static final AxisLocation YOPPOSITE = new AxisLocation(1, false, true);

    /**
     * Z shares Y's vertical flag; only the index tells them apart.
     */
    public static final AxisLocation Z = new AxisLocation(2, false, false);

    public static final AxisLocation ZOPPOSITE = new AxisLocation(2, false, true);

    private final boolean opposite;

    private AxisLocation(int index, boolean horizontal, boolean opposite) {
        super(index, horizontal);
        this.opposite = opposite;
    }

    public boolean isOpposite() {
        return opposite;
    }
}
