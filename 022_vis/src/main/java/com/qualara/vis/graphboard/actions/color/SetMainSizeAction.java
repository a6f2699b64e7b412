package com.qualara.vis.graphboard.actions.color;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.specification.Length;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the size of the selected item to the length of the event's command ("5", "8pt", "50%"); a command that is no length is ignored.
 */
public class SetMainSizeAction extends AbstractAction {

    private final Graphboard graphboard;

    public SetMainSizeAction(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // Parsed before the selection is looked at, so a command that is no length changes
            // nothing. A null command lands in the NullPointerException branch.
            Length size = new Length(e.getActionCommand());
            SelectedStyle.apply(graphboard, style -> style.setSize(size));
        } catch (NumberFormatException | NullPointerException ex) {
            // not a size
        }
    }
}
