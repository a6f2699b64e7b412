/*
 * Four toolbar buttons, each an action whose step number picks the PanAndZoomControllerUI call it
 * makes: 0 zooms in, 1 zooms out, 2 fits the width and any other number fits the height. The
 * controller is given at construction and shared by all four actions. Each button's label is the
 * localized message for its key, read once when the action is made.
 */
package com.qualara.vis.graphboard.palette;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.GraphboardInternationalization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The zoom buttons (in, out, fit to width, fit to height) the Graphboard shows while its chart is
 * navigated by panning and zooming.
 */
public class PanAndZoomPalette extends GraphboardToolBar {

    private final PanAndZoomControllerUI ui;

    public PanAndZoomPalette(Graphboard graphboard, PanAndZoomControllerUI ui) {
        super("panAndZoom", graphboard, Behavior.ALWAYS);
        this.ui = ui;
    }

    protected void build(Graphboard graphboard) {
        add(new Step(GraphboardInternationalization.ZOOM_IN_BUTTON, 0));
        add(new Step(GraphboardInternationalization.ZOOM_OUT_BUTTON, 1));
        add(new Step(GraphboardInternationalization.FIT_HORIZONTAL_BUTTON, 2));
        add(new Step(GraphboardInternationalization.FIT_VERTICAL_BUTTON, 3));
    }

    private class Step extends AbstractAction {
        private final int step;

        Step(String key, int step) {
            super(GraphboardInternationalization.getLocalizedMessage(key));
            this.step = step;
        }

        public void actionPerformed(ActionEvent e) {
            // The step is fixed per action when it is made. Because the default branch catches
            // every number but 0 to 2, a new step needs its own case above it, or it would fit
            // vertically.
            switch (step) {
            case 0:
                ui.zoomIn();
                break;
            case 1:
                ui.zoomOut();
                break;
            case 2:
                ui.fitHorizontal();
                break;
            default:
                ui.fitVertical();
            }
        }
    }
}
