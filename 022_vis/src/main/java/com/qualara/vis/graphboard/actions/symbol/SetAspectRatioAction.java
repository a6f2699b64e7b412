package com.qualara.vis.graphboard.actions.symbol;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.color.SelectedStyle;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the aspect ratio (the event's command) of the symbols of the selected item; a command that is no number is ignored.
 */
public class SetAspectRatioAction extends AbstractAction {

    private final Graphboard graphboard;

    public SetAspectRatioAction(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // Blanks around the number are allowed, so " 1.5 " sets 1.5. NaN and Infinity also
            // parse and are applied. A null command is ignored like a non-number.
            Double aspect = Double.valueOf(e.getActionCommand().trim());
            SelectedStyle.apply(graphboard, style -> style.setSymbolAspect(aspect));
        } catch (NumberFormatException | NullPointerException ex) {
            // not a ratio
        }
    }
}
