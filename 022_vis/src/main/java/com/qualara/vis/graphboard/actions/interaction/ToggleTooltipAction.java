/*
 * Turns tooltips on or off, both as the graphboard's popup flag and as tooltip entries in the
 * chart specification.
 */
package com.qualara.vis.graphboard.actions.interaction;

import com.qualara.vis.action.interactivity.AddRemoveTooltipsAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.StatefulAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Turns the chart's tooltips (popups over the data) on or off.
 */
public class ToggleTooltipAction extends StatefulAction {

    private final Graphboard graphboard;

    public ToggleTooltipAction(Graphboard graphboard, Icon icon) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.TOOLTIPS), icon);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        boolean on = !isSelected();
        // The graphboard's popup flag changes whatever the apply returns; only the button state
        // waits for success.
        graphboard.setActivePopups(on);
        // The current edit mode is passed to AddRemoveTooltipsAction along with the new on or off
        // state.
        if (ActionSupport.apply(graphboard, new AddRemoveTooltipsAction(on, graphboard.isEditEnabled()))) {
            setSelected(on);
        }
    }
}
