package com.qualara.vis.implementation;

import com.qualara.vis.component.Controller;
import com.qualara.vis.util.Log;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

/**
 * The transparent pane laid over a visualization component. It takes the component's mouse events
 * (the event mediator listens to it and hands them to the controllers) and lets the controllers
 * paint over the chart: drag images, scrolled tables, selections, rubber bands.
 */
public class OverlayPane extends JComponent {

    private VisualizationComponentImpl component;

    /** Painted in the order they were added, so the last added paints on top. */
    private final List<Controller> paneDrawers = new ArrayList<Controller>();

    public OverlayPane(VisualizationComponentImpl component) {
        this.component = component;
        // Not opaque, so the chart underneath shows through.
        setOpaque(false);
        setName(component.getName() + "-overlay");
    }

    /** Adds a controller that paints on this pane; adding it again does nothing. */
    public void addPaneDrawer(Controller drawer) {
        if (drawer == null) {
            return;
        }
        // The list is guarded by its own lock; painting works on a copy, so drawers added or
        // removed while painting do not upset the loop.
        synchronized (paneDrawers) {
            if (!paneDrawers.contains(drawer)) {
                paneDrawers.add(drawer);
            }
        }
        repaint();
    }

    public void removePaneDrawer(Controller drawer) {
        synchronized (paneDrawers) {
            paneDrawers.remove(drawer);
        }
        repaint();
    }

    /** @return a copy of the controllers painting on this pane */
    public Collection<Controller> getPaneDrawers() {
        synchronized (paneDrawers) {
            return new ArrayList<Controller>(paneDrawers);
        }
    }

    /** Lets go of the component and the drawers. */
    public void detachComponent() {
        synchronized (paneDrawers) {
            paneDrawers.clear();
        }
        // After this, paintComponent paints nothing.
        component = null;
    }

    /**
     * Paints each drawer over the chart, in component coordinates: active controllers paint their
     * overlay, inactive ones their inactive overlay. A failing drawer does not stop the others.
     */
    @Override
    protected void paintComponent(Graphics g) {
        if (component == null) {
            return;
        }
        for (Controller drawer : getPaneDrawers()) {
            // Only AbstractController drawers can paint; others stay in the list but are passed
            // over.
            if (!(drawer instanceof AbstractController)) {
                continue;
            }
            AbstractController controller = (AbstractController) drawer;
            // Each drawer paints on its own copy of the graphics, so the transforms, colors and
            // strokes it leaves set do not reach the next; the copy is disposed even when painting
            // fails.
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                component.applyHints(g2);
                if (controller.isActive()) {
                    controller.paintOverlay(g2);
                } else {
                    controller.paintOverlayInactive(g2);
                }
            } catch (RuntimeException e) {
                // Only runtime exceptions are caught; errors still propagate.
                Log.warning("Error painting overlay of " + controller + ": " + e);
            } finally {
                g2.dispose();
            }
        }
    }
}
