/*
 * Clears every brushed case of the chart by storing an all-zero brushing array. The brushing
 * method reads the chart's BrushingInfo, and store writes new values, notifies the model and
 * redraws. ToggleBrushedAction reuses both helpers and the protected graphboard field.
 */
package com.qualara.vis.graphboard.actions.interaction;

import com.qualara.vis.action.interactivity.BrushingInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Unbrushes every case of the chart.
 */
public class ClearBrushedAction extends AbstractAction {

    protected final Graphboard graphboard;

    public ClearBrushedAction(Graphboard graphboard) {
        this(graphboard, ActionInternationalization.getLocalizedMessage("clearBrushed"));
    }

    ClearBrushedAction(Graphboard graphboard, String name) {
        super(name);
        this.graphboard = graphboard;
    }

    /** @return the chart's brushing, or null when its data cannot be brushed */
    BrushingInfo brushing() {
        // The BrushingInfo is built on the live visualization of the component, so values stored
        // through it reach the drawn chart.
        BrushingInfo info = new BrushingInfo(graphboard.getVisualizationComponent().getVisualization(), null);
        // Null brushing values mean the data cannot be brushed, and both actions then do nothing.
        return info.getBrushingValues() == null ? null : info;
    }

    /** Stores the brushing and redraws the chart. */
    void store(BrushingInfo info, double[] values) {
        info.setBrushingValues(values);
        // The model is told of the controller change before the component redraws.
        graphboard.getModel().handleControllerChanges(false, true);
        graphboard.getVisualizationComponent().refresh();
    }

    public void actionPerformed(ActionEvent e) {
        BrushingInfo info = brushing();
        if (info != null) {
            // A new double array of the same length holds only zeros; for 5 cases it stores
            // {0,0,0,0,0}, so every case is unbrushed.
            store(info, new double[info.getBrushingValues().length]);
        }
    }
}
