package com.qualara.vis.processors.emf.gdip.paras;

/**
 * A point as GDI+ gives it back (e.g. the last point of a path).
 */
public class PointF {

    /**
     * Set by the native side.
     */
    public float x;
    public float y;
}
