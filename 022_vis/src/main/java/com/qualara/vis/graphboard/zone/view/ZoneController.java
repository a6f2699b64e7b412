package com.qualara.vis.graphboard.zone.view;

import com.qualara.vis.action.aesthetic.SetAestheticAction;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.graphboard.zone.model.PublicZoneModelContainer;
import com.qualara.vis.implementation.AbstractController;
import com.qualara.vis.specification.aesthetic.AestheticType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * The drop zones of the chart in edit mode: an element of the chart a variable is dragged over
 * is outlined, and the variable dropped on it colors the element by its values (the element's
 * color zone).
 */
public class ZoneController extends AbstractController {

    private static final Color ZONE_COLOR = new Color(0, 120, 215);

    private final Graphboard graphboard;
    private HitInfo dropZone;

    public ZoneController(VisualizationComponent component, Graphboard graphboard) {
        // Rank 60: after the selection (50) and text edit (55) controllers.
        super(component, 60);
        this.graphboard = graphboard;
    }

    public void setActive(boolean active) {
        super.setActive(active);
        // Turning the controller off drops the outline at once. dragOver(null) repaints only if a
        // zone was shown.
        if (!active) {
            dragOver(null);
        }
    }

    /** @return the zone item under the point (component coordinates): the first element hit there, or null */
    HitInfo zoneAt(Point point) {
        if (point == null || !component.ready() || component.getHitDetector() == null) {
            return null;
        }
        // The point is moved into chart coordinates before hit testing. Hits come topmost first,
        // and non-element hits are passed over.
        for (HitInfo hit : component.getHitDetector().getHits(component.getNavigation().fromScreenToVis(point))) {
            if (hit.isElement()) {
                return hit;
            }
        }
        return null;
    }

    /** A drag is over the point (null: it left the chart); the zone under it is outlined. */
    public void dragOver(Point point) {
        HitInfo zone = active ? zoneAt(point) : null;
        // Compared by identity. The overlay repaints only when the outlined item changes, not on
        // every drag move.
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
        // The outline is cleared before the checks, so a refused drop leaves no outline either.
        dragOver(null);
        // An inactive controller, a point with no element, or an empty list refuses the drop. A
        // null list throws.
        if (!active || zone == null || zone.getContainingElement() == null || variables.isEmpty()) {
            return false;
        }
        // Only the first variable is used, and the rest of the list is ignored.
        SetAestheticAction action = new SetAestheticAction(AestheticType.COLOR, variables.get(0), true);
        action.setTargetSpec(zone.getContainingElement());
        return ActionSupport.apply(graphboard, action);
    }

    /** @return the zones as the host may see them */
    public PublicZoneModelContainer asPublic() {
        // Each call returns a new, empty container.
        return new PublicZoneModelContainer();
    }

    public void paintOverlay(Graphics2D g) {
        HitInfo zone = dropZone;
        if (zone == null || zone.getShapes() == null) {
            return;
        }
        component.getNavigation().transform(g);
        g.setColor(ZONE_COLOR);
        // A solid 3-unit line, unlike the selection's dashed 2-unit one.
        g.setStroke(new BasicStroke(3f));
        for (Shape shape : zone.getShapes()) {
            g.draw(shape);
        }
    }

    /** The zones take drops, not clicks. */
    public boolean shouldDispachToComponentNow(MouseEvent event) {
        // Always true: clicks reach the chart even while the zones are active.
        return true;
    }
}
