package com.qualara.vis.graphboard.actions.dash;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.color.SelectedStyle;
import com.qualara.vis.specification.Length;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the dashing of the lines of the selected item to the lengths of the event's command ("8,4": dash, gap...); an empty command draws them solid.
 */
public class SetDashAction extends AbstractAction {

    private final Graphboard graphboard;

    public SetDashAction(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        // A null command is treated like an empty one.
        String dashing = e.getActionCommand() == null ? "" : e.getActionCommand().trim();
        // Empty means null dashing, drawn solid. "8,4" becomes the lengths 8 and 4: dash 8, gap 4,
        // repeated.
        SelectedStyle.apply(graphboard, style -> style.setStrokeDashing(dashing.isEmpty() ? null : Length.makeLengthArray(dashing)));
    }
}
