package com.qualara.vis.graphboard.actions.interaction;

import com.qualara.vis.action.interactivity.BrushingInfo;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;

/**
 * Brushes the cases of the selected item, or unbrushes them when all are brushed already.
 */
public class ToggleBrushedAction extends ClearBrushedAction {

    public ToggleBrushedAction(Graphboard graphboard) {
        super(graphboard, ActionInternationalization.getLocalizedMessage("toggleBrushed"));
    }

    /** @return the values with the cases set to 1, or to 0 when every one of them is set already */
    static double[] toggle(double[] values, int[] cases) {
        double[] result = values.clone();
        boolean allBrushed = true;
        for (int c : cases) {
            allBrushed &= c >= 0 && c < values.length && values[c] != 0;
        }
        for (int c : cases) {
            if (c >= 0 && c < result.length) {
                result[c] = allBrushed ? 0 : 1;
            }
        }
        return result;
    }

    public void actionPerformed(ActionEvent e) {
        HitInfo hit = graphboard.getModel().getHitItem();
        BrushingInfo info = brushing();
        // Nothing happens with no selection, no cases, or no brushable data.
        if (hit == null || hit.getCases() == null || info == null) {
            return;
        }
        store(info, toggle(info.getBrushingValues(), hit.getCases()));
    }
}
