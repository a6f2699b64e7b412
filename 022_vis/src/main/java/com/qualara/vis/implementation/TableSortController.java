package com.qualara.vis.implementation;

import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.implementation.swingControllers.SortPanel;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Sorts the rows of a faceted table: a small sort panel over the table's top left corner switches
 * the rows between ascending (top down) and descending (bottom up) order. clearAll puts the
 * original order back.
 */
public class TableSortController extends AbstractController {

    private final GraphSpecification graph;

    private final SortPanel panel;

    /** The order of each facet layout before this controller changed it. */
    private final Map<FacetLayoutSpecification, Boolean> original = new IdentityHashMap<FacetLayoutSpecification, Boolean>();

    /** Null: as specified; TRUE: ascending; FALSE: descending. */
    private Boolean ascending;

    public TableSortController(VisualizationComponent component, Specification target) {
        super(component, 2000);
        // The target may be the graph itself or something inside one. With no graph, the
        // controller never sorts and the panel stays hidden.
        this.graph = target == null ? null
                : target instanceof GraphSpecification ? (GraphSpecification) target
                : target.findAncestorOfType(GraphSpecification.class);
        this.panel = new SortPanel(this);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public boolean canBeReused() {
        return false;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // The panel shows only while the controller is active and has a graph.
        panel.setVisible(active && graph != null);
    }

    /** @return whether the rows are sorted ascending (TRUE), descending (FALSE) or as specified (null) */
    public Boolean getSortOrder() {
        return ascending;
    }

    /**
     * Sorts the rows ascending, descending or (null) back as specified.
     */
    public void sort(Boolean ascending) {
        if (graph == null || !isActive()) {
            return;
        }
        saveVisualization();
        this.ascending = ascending;
        for (FacetLayoutSpecification layout : graph.findDescendantsOfType(FacetLayoutSpecification.class)) {
            // Each layout's order is recorded only the first time it is seen, so repeated sorts
            // still remember the specified order. A null sort puts that order back.
            if (!original.containsKey(layout)) {
                original.put(layout, layout.getTopDown());
            }
            // Layouts are looked up on every sort, so layouts added later get their order recorded
            // when first seen.
            layout.setTopDown(ascending == null ? original.get(layout) : ascending);
        }
        graph.getTop().fireSpecificationChangedEvent(new SpecificationChangeEvent(this, "sort"));
        notifyChanged(false);
    }

    /** Puts back the order the table was specified with, and forgets it. */
    public void clearAll() {
        for (Map.Entry<FacetLayoutSpecification, Boolean> e : original.entrySet()) {
            e.getKey().setTopDown(e.getValue());
        }
        // Forgotten so that the next sort records the orders afresh.
        original.clear();
        ascending = null;
        panel.update();
    }

    /** Places the panel over the top left corner of the table. */
    @Override
    public void paintOverlay(java.awt.Graphics2D g) {
        // Placed on every overlay paint, active or not, so the panel follows the table on screen.
        placePanel();
    }

    @Override
    public void paintOverlayInactive(java.awt.Graphics2D g) {
        placePanel();
    }

    private void placePanel() {
        if (graph == null) {
            return;
        }
        // Added to the component on first placement, with visibility matching the active state.
        if (panel.getParent() == null) {
            component.getJComponent().add(panel);
            panel.setVisible(active);
        }
        Collection<Shape> shapes = component.getHitDetector().getAllShapesFor(
                com.qualara.vis.component.hit.HitInfo.makeSimple(graph), true);
        if (!shapes.isEmpty()) {
            // The first shape's bounds, turned into screen coordinates, give the corner.
            Rectangle rect = component.getNavigation().fromVisToScreen(shapes.iterator().next().getBounds());
            java.awt.Dimension size = panel.getPreferredSize();
            Rectangle bounds = new Rectangle(rect.x, rect.y, size.width, size.height);
            // Bounds are set only when they change, so the panel is not revalidated on every
            // paint.
            if (!bounds.equals(panel.getBounds())) {
                panel.setBounds(bounds);
                panel.revalidate();
            }
        }
    }

    /** Called by the panel when the component took it away: the sort stays, the panel goes. */
    public void panelRemoved() {
        // Only hidden; the layouts keep their sort order.
        panel.setVisible(false);
    }
}
