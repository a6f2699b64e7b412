package com.qualara.vis.processors;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The drawn link between two nodes of a graph, whose ends can be moved on their own (when one
 * node is dragged, only its end of the link follows). A link from a node to itself is a loop of
 * the given size beside the node and moves as a whole.
 */
public class LinkShape implements Shape {

    private final Point2D start;
    private final Point2D end;
    private final double loopSize;
    /**
     * Offsets start at zero, so the ends sit at start and end until moved; the setters keep the
     * given point, not a copy.
     */
    private Point2D startOffset = new Point2D.Double();
    private Point2D endOffset = new Point2D.Double();

    public LinkShape(Point2D start, Point2D end, double loopSize) {
        this.start = start;
        this.end = end;
        this.loopSize = loopSize;
    }

    public boolean isSelfLink() {
        // Point2D.equals compares coordinates, so two distinct points at the same place make a
        // loop.
        return start.equals(end);
    }

    public void setStartOffset(Point2D offset) {
        startOffset = offset;
    }

    public void setEndOffset(Point2D offset) {
        endOffset = offset;
    }

    /** The link as drawn now: the loop, or the line between the offset ends. */
    private Shape current() {
        // Rebuilt on every call, so each Shape method sees the offsets set last.
        if (isSelfLink()) {
            // Only the start offset moves the loop. The loop's bounding square has its lower left
            // corner at the start point: start (10, 20) with size 8 gives x 10..18, y 12..20.
            return new Ellipse2D.Double(start.getX() + startOffset.getX(), start.getY() + startOffset.getY() - loopSize, loopSize, loopSize);
        }
        return new Line2D.Double(start.getX() + startOffset.getX(), start.getY() + startOffset.getY(),
                end.getX() + endOffset.getX(), end.getY() + endOffset.getY());
    }

    public Rectangle getBounds() {
        return current().getBounds();
    }

    public Rectangle2D getBounds2D() {
        return current().getBounds2D();
    }

    public boolean contains(double x, double y) {
        // For a line this is always false, as a Line2D encloses no area; hits on a line go through
        // intersects.
        return current().contains(x, y);
    }

    public boolean contains(Point2D p) {
        return current().contains(p);
    }

    public boolean intersects(double x, double y, double w, double h) {
        return current().intersects(x, y, w, h);
    }

    public boolean intersects(Rectangle2D r) {
        return current().intersects(r);
    }

    public boolean contains(double x, double y, double w, double h) {
        return current().contains(x, y, w, h);
    }

    public boolean contains(Rectangle2D r) {
        return current().contains(r);
    }

    public PathIterator getPathIterator(AffineTransform at) {
        return current().getPathIterator(at);
    }

    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return current().getPathIterator(at, flatness);
    }
}
