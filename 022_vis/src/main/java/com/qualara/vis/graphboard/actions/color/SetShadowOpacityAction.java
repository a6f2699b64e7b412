package com.qualara.vis.graphboard.actions.color;

import com.qualara.vis.graphboard.Graphboard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the shadow opacity (0 to 1, the event's command) of the selected item; a command that is no number is ignored.
 */
public class SetShadowOpacityAction extends AbstractAction {

    private final Graphboard graphboard;

    public SetShadowOpacityAction(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // Surrounding spaces are trimmed. A null command or non-number is ignored, leaving the
            // shadow unchanged. The 0 to 1 range is not checked here.
            Float opacity = Float.valueOf(e.getActionCommand().trim());
            SelectedStyle.apply(graphboard, style -> style.setShadowOpacity(opacity));
        } catch (NumberFormatException | NullPointerException ex) {
            // not an opacity
        }
    }
}
