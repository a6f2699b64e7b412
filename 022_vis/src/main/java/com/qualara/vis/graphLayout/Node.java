package com.qualara.vis.graphLayout;

import java.awt.geom.Rectangle2D;

/**
 * A node a graph layout places: a rectangle moved by its centre, plus a slot of working
 * information the layout algorithms keep on the node while they run.
 */
public class Node {

    private final Rectangle2D.Double bounds;
    private Object info;

    public Node(double width, double height) {
        // Starts centred on the origin.
        bounds = new Rectangle2D.Double(-width / 2, -height / 2, width, height);
    }

    public Rectangle2D getBounds() {
        // Returns the live rectangle and not a copy, so a later moveTo changes what a caller
        // holds.
        return bounds;
    }

    /** Moves the node so that its centre is at (x, y). */
    public void moveTo(double x, double y) {
        // Keeps the size and sets the corner so that the centre lands on (x, y).
        bounds.x = x - bounds.width / 2;
        bounds.y = y - bounds.height / 2;
    }

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }
}
