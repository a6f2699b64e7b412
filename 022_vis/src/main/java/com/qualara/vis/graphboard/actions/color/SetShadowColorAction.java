/*
 * Sets the shadow colour of the selected item. The event's command is turned into a colour by
 * ColorNaming.toColor and written through SelectedStyle.apply, which does nothing when nothing is
 * selected.
 */
package com.qualara.vis.graphboard.actions.color;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.specification.ColorNaming;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the shadow colour of the selected item to the event's command.
 */
public class SetShadowColorAction extends AbstractAction {

    private final Graphboard graphboard;

    public SetShadowColorAction(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        SelectedStyle.apply(graphboard, style -> style.setShadowColor(ColorNaming.toColor(e.getActionCommand())));
    }
}
