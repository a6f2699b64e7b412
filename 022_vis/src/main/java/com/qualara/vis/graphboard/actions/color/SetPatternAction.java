package com.qualara.vis.graphboard.actions.color;

import com.qualara.vis.graphboard.Graphboard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the fill pattern of the selected item to the pattern index the pattern palette sends as command; a command that is no index is ignored.
 */
public class SetPatternAction extends AbstractAction {

    private final Graphboard graphboard;

    public SetPatternAction(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // Integer.valueOf takes a plain decimal such as "3" after trimming. A null command or
            // other text is ignored. The index is not range-checked here.
            Integer index = Integer.valueOf(e.getActionCommand().trim());
            SelectedStyle.apply(graphboard, style -> style.setPatternIndex(index));
        } catch (NumberFormatException | NullPointerException ex) {
            // not a pattern
        }
    }
}
