package com.qualara.vis.graphboard.actions.font;

import com.qualara.vis.graphboard.Graphboard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the font size in points (the event's command, as the size box sends it) of the selected
 * text; a command that is no number is ignored.
 */
public class SetFontSizeAction extends AbstractAction {

    private final Graphboard graphboard;

    public SetFontSizeAction(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // A null command throws NullPointerException at trim and is caught with the parse
            // errors, so nothing is applied.
            double size = Double.parseDouble(e.getActionCommand().trim());
            // The parsed double is written back, so a command of "12" becomes "12.0pt".
            FontStyles.apply(graphboard, "font-size", size + "pt");
        } catch (NumberFormatException | NullPointerException ex) {
            // not a size
        }
    }
}
