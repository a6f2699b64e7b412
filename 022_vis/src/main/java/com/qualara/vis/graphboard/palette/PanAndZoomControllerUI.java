package com.qualara.vis.graphboard.palette;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.implementation.ComponentNavigation;
import com.qualara.vis.implementation.PanAndZoomController;

import java.awt.Dimension;
import java.awt.Point;

/**
 * The steps of the pan and zoom palette on the Graphboard's chart: zoom in and out by one wheel
 * step, and fit the chart to the width or the height of the component.
 */
public class PanAndZoomControllerUI {

    private final Graphboard graphboard;

    public PanAndZoomControllerUI(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    /**
     * Fetched on each call rather than kept, so whatever component the Graphboard holds at the
     * time is used.
     */
    private ComponentNavigation navigation() {
        return graphboard.getVisualizationComponent().getNavigation();
    }

    public void zoomIn() {
        // One wheel step; the component is repainted afterwards to show the new magnification.
        PanAndZoomController.zoomBy(navigation(), 1);
        repaint();
    }

    public void zoomOut() {
        PanAndZoomController.zoomBy(navigation(), -1);
        repaint();
    }

    /** The chart's width fills the component; the left edge shows. */
    public void fitHorizontal() {
        fit(true);
    }

    /** The chart's height fills the component; the top edge shows. */
    public void fitVertical() {
        fit(false);
    }

    private void fit(boolean horizontal) {
        ComponentNavigation navigation = navigation();
        Dimension vis = navigation.getVisualizationSize();
        Dimension component = navigation.getComponentSize();
        // A chart with no size yet has nothing to fit; dividing by zero would give an infinite
        // magnification.
        if (vis.width <= 0 || vis.height <= 0) {
            return;
        }
        // Example: a component 800 wide and a chart 400 wide give magnification 2.0.
        double magnification = horizontal ? (double) component.width / vis.width : (double) component.height / vis.height;
        navigation.setMagnification(magnification);
        Point offset = navigation.getOffset();
        // Only the fitted axis goes back to offset 0; the other axis keeps its scroll position.
        navigation.setOffset(horizontal ? new Point(0, offset.y) : new Point(offset.x, 0));
        repaint();
    }

    private void repaint() {
        graphboard.getVisualizationComponent().getJComponent().repaint();
    }
}
