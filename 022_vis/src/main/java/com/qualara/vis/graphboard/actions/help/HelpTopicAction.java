/*
 * Passes a fixed help id to the graphboard's help handler when the user asks for help.
 */
package com.qualara.vis.graphboard.actions.help;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the Graphboard's help topic through the host's help handler.
 */
public class HelpTopicAction extends AbstractAction {

    /**
     * This id is passed unchanged to handleHelp.
     */
    static final String HELP_ID = "visworkbench_intro";

    private final Graphboard graphboard;

    public HelpTopicAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.HELP));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        // Without a handler the action does nothing.
        if (graphboard.getHelpHander() != null) {
            graphboard.getHelpHander().handleHelp(HELP_ID);
        }
    }
}
