package com.qualara.vis.graphboard.actions.color;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.font.FontStyles;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the colour of the selected text (the event's command, as the colour palette sends it), as
 * the font actions set the font.
 */
public class SetTextColorAction extends AbstractAction {

    private final Graphboard graphboard;

    public SetTextColorAction(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        // Goes through FontStyles under the "color" key rather than SelectedStyle, so text colour
        // follows the same path as font changes.
        FontStyles.apply(graphboard, "color", e.getActionCommand());
    }
}
