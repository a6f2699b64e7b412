package com.qualara.vis.graphboard.zone.view;

import com.qualara.vis.action.aesthetic.SetAestheticAction;
import com.qualara.vis.component.Controller;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.vismodel.NviznModelException;
import com.qualara.vis.graphboard.zone.model.PublicZoneModelContainer;
import com.qualara.vis.implementation.ControllerNotification;
import com.qualara.vis.specification.aesthetic.AestheticType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.JComponent;

/**
 * The drop zones of the chart in edit mode: an element of the chart a variable is dragged over
 * is outlined, and the variable dropped on it colors the element by its values (the element's
 * color zone).
 */
public class ZoneController implements Controller {

    private static final Color ZONE_COLOR = new Color(0, 120, 215);

    private final VisualizationComponent component;
    private final Graphboard graphboard;
    private boolean active;
    private HitInfo dropZone;

    public ZoneController(VisualizationComponent component, Graphboard graphboard) {
        this.component = component;
        this.graphboard = graphboard;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            dragOver(null);
        }
    }

    /** @return the zone item under the point: the first element hit there, or null */
    HitInfo zoneAt(Point point) {
        if (point == null || component.getHitDetector() == null) {
            return null;
        }
        for (HitInfo hit : component.getHitDetector().getHits(point)) {
            if (hit.isElement()) {
                return hit;
            }
        }
        return null;
    }

    /** A drag is over the point (null: it left the chart); the zone under it is outlined. */
    public void dragOver(Point point) {
        HitInfo zone = active ? zoneAt(point) : null;
        if (zone != dropZone) {
            dropZone = zone;
            component.repaintOverlay();
        }
    }

    /**
     * The variables were dropped at the point: the element there is colored by the first of them.
     *
     * @return whether the chart took the drop
     */
    public boolean dropVariables(List<String> variables, Point point) {
        HitInfo zone = zoneAt(point);
        dragOver(null);
        if (!active || zone == null || variables.isEmpty()) {
            return false;
        }
        SetAestheticAction action = new SetAestheticAction(AestheticType.COLOR, variables.get(0), true);
        action.setTargetSpec(zone.getContainingElement());
        try {
            graphboard.getModel().apply(graphboard.modifyAction(action));
            return true;
        } catch (NviznModelException e) {
            graphboard.getErrorHandler().handleThrowable(e);
            return false;
        }
    }

    /** @return the zones as the host may see them */
    public PublicZoneModelContainer asPublic() {
        return new PublicZoneModelContainer(active, dropZone);
    }

    public void paintUnderlay(Graphics2D g) {
        HitInfo zone = dropZone;
        if (!active || zone == null || zone.getShapes() == null) {
            return;
        }
        g.setColor(ZONE_COLOR);
        g.setStroke(new BasicStroke(3f));
        for (Shape shape : zone.getShapes()) {
            g.draw(shape);
        }
    }

    public MouseListener getMouseListener() {
        return null;
    }

    public MouseMotionListener getMouseMotionListener() {
        return null;
    }

    public MouseWheelListener getMouseWheelListener() {
        return null;
    }

    public KeyListener getKeyListener() {
        return null;
    }

    public ComponentListener getComponentListener() {
        return null;
    }

    public boolean shouldDispachToComponentNow(MouseEvent event) {
        return true;
    }

    public JComponent getComponent() {
        return null;
    }

    public void setControllerNotification(ControllerNotification notification) {
        // drops are changes of the model, which keeps its own undo
    }

    public boolean canBeReused() {
        return true;
    }
}
