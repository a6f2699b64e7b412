/*
 * Moves a reference line by dragging it. A left press on a hit of the guide type records that
 * guide and the start point. Drags update the current point and repaint the overlay, which draws
 * the guide's shapes dashed and offset by the drag. The release converts both points to data
 * coordinates by picking, saves the state and shifts the guide's values by the difference.
 * Subclasses can pass another guide type through the protected constructor and must then override
 * move, which casts to LineGuideSpecification.
 */
package com.qualara.vis.implementation;

import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.processors.picking.InformationProcessor;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.guide.LineGuideSpecification;
import com.qualara.vis.specification.interaction.LineGuideControllerSpecification;
import com.qualara.vis.util.Log;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;

/**
 * Lets the user drag a line guide (a reference line) to another place: while dragging, the guide
 * is drawn at the mouse; on release its values move by the distance dragged, in data units.
 */
public class LineGuideController extends AbstractController {

    private static final BasicStroke DRAG_STROKE = new BasicStroke(2, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER, 10, new float[] {4, 4}, 0);

    private final Class<? extends Specification> guideType;

    /** The guide being dragged, and where the drag started and is, in component coordinates. */
    private Specification dragged;

    /**
     * dragStart and dragCurrent are set together on press, and both are needed by paintOverlay.
     */
    private Point dragStart;

    private Point dragCurrent;

    public LineGuideController(VisualizationComponent component, LineGuideControllerSpecification spec) {
        this(component, LineGuideSpecification.class);
    }

    protected LineGuideController(VisualizationComponent component, Class<? extends Specification> guideType) {
        super(component, 300);
        this.guideType = guideType;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // Reset on every press so that a press off a guide ends any drag left over from before.
        dragged = null;
        if (!isReadyForEvent() || event.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        for (HitInfo hit : getHits(event)) {
            if (guideType.isInstance(hit.getSpecification())) {
                // The first hit of the guide type wins.
                dragged = hit.getSpecification();
                dragStart = event.getPoint();
                dragCurrent = dragStart;
                event.consume();
                return;
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        // A drag does something only after a press that caught a guide.
        if (dragged == null || !isReadyForEvent()) {
            return;
        }
        dragCurrent = event.getPoint();
        component.repaintOverlay();
        event.consume();
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (dragged == null || !isReadyForEvent()) {
            // A release while not ready abandons the drag without changing the guide.
            dragged = null;
            return;
        }
        Specification guide = dragged;
        // Cleared before the repaint so that the overlay stops drawing the dragged image.
        dragged = null;
        component.repaintOverlay();
        event.consume();
        // A release at the press point is a plain click: nothing is saved or moved.
        if (dragStart.equals(event.getPoint())) {
            return;
        }
        double[] from = dataCoordinates(dragStart);
        double[] to = dataCoordinates(event.getPoint());
        // If picking fails or gives fewer than two coordinates, the guide stays where it was; the
        // dragged image is already gone.
        if (from == null || to == null || from.length < 2 || to.length < 2) {
            return;
        }
        saveVisualization();
        // Example: from (10, 5) to (12, 4) gives dx 2 and dy -1, applied to the x and y values
        // respectively.
        move(guide, to[0] - from[0], to[1] - from[1]);
        guide.getTop().fireSpecificationChangedEvent(new SpecificationChangeEvent(this, "guide moved"));
        notifyChanged(false);
    }

    /** Draws the dragged guide's shapes at the mouse. */
    @Override
    public void paintOverlay(Graphics2D g) {
        if (dragged == null || dragCurrent == null) {
            return;
        }
        ComponentNavigation nav = component.getNavigation();
        // Both points are converted to visualization coordinates so the offset is in the same
        // units as the transform applied next.
        Point start = nav.fromScreenToVis(dragStart);
        Point current = nav.fromScreenToVis(dragCurrent);
        nav.transform(g);
        // Example: start (100, 50) and current (130, 40) translate the drawing by (30, -10).
        g.translate(current.x - start.x, current.y - start.y);
        g.setColor(Color.GRAY);
        g.setStroke(DRAG_STROKE);
        for (Shape shape : component.getHitDetector().getAllShapesFor(HitInfo.makeSimple(dragged), true)) {
            g.draw(shape);
        }
        // Undoes the translation and then the navigation transform, in reverse order, to leave the
        // graphics as it was.
        g.translate(start.x - current.x, start.y - current.y);
        nav.untransform(g);
    }

    /** Moves the guide's values by the distances, in data units, along x and y. */
    protected void move(Specification guide, double dx, double dy) {
        LineGuideSpecification line = (LineGuideSpecification) guide;
        // Each of x, x1 and x2 is shifted by dx and each y by dy; values that shift leaves alone
        // stay as they were.
        line.setX(shift(line.getX(), dx));
        line.setX1(shift(line.getX1(), dx));
        line.setX2(shift(line.getX2(), dx));
        line.setY(shift(line.getY(), dy));
        line.setY1(shift(line.getY1(), dy));
        line.setY2(shift(line.getY2(), dy));
    }

    /**
     * @return the value moved by the distance (a date by that many milliseconds); null, text and
     *         values of no number stay as they are
     */
    protected static DataValue shift(DataValue value, double by) {
        // Null, text, values with no number and a NaN distance all return the same value
        // unchanged.
        if (value == null || value.getType() == DataValueType.STRING || Double.isNaN(value.toDouble())
                || Double.isNaN(by)) {
            return value;
        }
        if (value.getType() == DataValueType.DATE) {
            // Example: a date moved by 1500.4 comes out 1500 milliseconds later, because the sum
            // is rounded to a whole millisecond.
            return new DataValue(new java.util.Date(Math.round(value.toDouble() + by)));
        }
        // Other numeric values keep their own type.
        return new DataValue(value.toDouble() + by, value.getType());
    }

    private double[] dataCoordinates(Point screen) {
        // Runs a coordinates-picking processor at the point; a processor error is logged and
        // returns null, which mouseReleased treats as no move.
        InformationProcessor ip = InformationProcessor.getCoordinatesPickingProcessor(
                component.getNavigation().fromScreenToVis(screen));
        try {
            component.getVisualization().runProcessor(ip);
        } catch (VisualizationException e) {
            Log.warning("Error in picking: " + e.getMessage());
            return null;
        }
        return ControllerHelper.getCoordinatesDouble(ip.getItems());
    }
}
