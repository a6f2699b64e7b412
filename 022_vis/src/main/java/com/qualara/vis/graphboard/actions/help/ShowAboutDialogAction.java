/*
 * Shows a modal information dialog with the Graphboard title followed by the version string that a
 * new VisualizationSpecification reports.
 */
package com.qualara.vis.graphboard.actions.help;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.GraphboardInternationalization;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.specification.VisualizationSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Shows the Graphboard's name and the chart language version it writes.
 */
public class ShowAboutDialogAction extends AbstractAction {

    private final Graphboard graphboard;

    public ShowAboutDialogAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.ABOUT));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        // The dialog is parented on the frame that holds the graphboard. The version comes from a
        // freshly built specification rather than from the open chart, so it does not depend on
        // what is loaded.
        JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(graphboard),
                GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.TITLE) + " "
                        + new VisualizationSpecification().getVersion(),
                ActionInternationalization.getLocalizedMessage(ActionInternationalization.ABOUT),
                JOptionPane.INFORMATION_MESSAGE);
    }
}
