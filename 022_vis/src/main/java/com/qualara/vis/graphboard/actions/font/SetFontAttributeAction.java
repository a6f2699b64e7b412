/*
 * Applies one font attribute to the graphboard's selected text through FontStyles. For bold,
 * italic and underline, the action's selected state picks the value: each use flips the state and
 * sends the on or off value. Any other attribute takes its value from the event command and is
 * left selected.
 */
package com.qualara.vis.graphboard.actions.font;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.StatefulAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * A font toggle of the selected text: "font-weight" (bold), "font-style" (italic),
 * "font-underline" (underline), or "textAlignment", whose value (left, center, right) is the
 * event's command.
 */
public class SetFontAttributeAction extends StatefulAction {

    private final Graphboard graphboard;
    private final String attribute;

    public SetFontAttributeAction(Graphboard graphboard, Icon icon, String attribute) {
        super(null, icon);
        this.graphboard = graphboard;
        this.attribute = attribute;
    }

    public void actionPerformed(ActionEvent e) {
        // The new state is the opposite of the current one; an unselected bold button gives true
        // and sends bold.
        boolean on = !isSelected();
        String value;
        if ("font-weight".equals(attribute)) {
            value = on ? "bold" : "normal";
        } else if ("font-style".equals(attribute)) {
            value = on ? "italic" : "normal";
        } else if ("font-underline".equals(attribute)) {
            value = on ? "underline" : "none";
        } else {
            value = e.getActionCommand();
            // Alignment has no off value, so the button stays selected after every use.
            on = true;
        }
        setSelected(on);
        FontStyles.apply(graphboard, attribute, value);
    }
}
