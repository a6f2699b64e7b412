package com.qualara.vis.graphboard.actions.color;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.specification.ColorNaming;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the fill colour of the selected item to the event's command (a colour such as "#0000ff").
 */
public class SetMainColorAction extends AbstractAction {

    private final Graphboard graphboard;

    public SetMainColorAction(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        // The command text is handed to ColorNaming.toColor unchecked; the palette sends values
        // such as "#0000ff".
        SelectedStyle.apply(graphboard, style -> style.setColor(ColorNaming.toColor(e.getActionCommand())));
    }
}
