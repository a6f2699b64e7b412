package com.qualara.vis.graphboard.actions.symbol;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.color.SelectedStyle;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the rotation angle in degrees (the event's command) of the symbols of the selected item; a command that is no number is ignored.
 */
public class SetRotationAction extends AbstractAction {

    private final Graphboard graphboard;

    public SetRotationAction(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // Blanks around the number are allowed, so " 45 " sets 45.0. NaN and Infinity also
            // parse and are applied. A null command is ignored like a non-number.
            Double angle = Double.valueOf(e.getActionCommand().trim());
            SelectedStyle.apply(graphboard, style -> style.setSymbolAngle(angle));
        } catch (NumberFormatException | NullPointerException ex) {
            // not an angle
        }
    }
}
