package com.qualara.vis.graphboard.actions.font;

import com.qualara.vis.graphboard.Graphboard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the font family (the event's command, as the font box sends it) of the selected text.
 */
public class SetFontFamilyAction extends AbstractAction {

    private final Graphboard graphboard;

    public SetFontFamilyAction(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        String family = e.getActionCommand();
        // A null or empty command would write an empty font-family, so nothing is applied.
        if (family != null && family.length() > 0) {
            FontStyles.apply(graphboard, "font-family", family);
        }
    }
}
