/*
 * Opens a modal dialog with a scrollable PrintPreviewPanel of the chart, titled with the action's
 * own name.
 */
package com.qualara.vis.graphboard.actions.print;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Shows the pages the chart would be printed on.
 */
public class PrintPreviewAction extends AbstractPrintAction {

    public PrintPreviewAction(Graphboard graphboard) {
        super(graphboard, ActionInternationalization.getLocalizedMessage(ActionInternationalization.PRINT_PREVIEW), null);
    }

    public void actionPerformed(ActionEvent e) {
        PrintPreviewPanel preview = new PrintPreviewPanel(graphboard.getVisualizationComponent());
        JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(graphboard), (String) getValue(NAME), true);
        dialog.getContentPane().add(new JScrollPane(preview));
        dialog.setSize(600, 700);
        dialog.setLocationRelativeTo(graphboard);
        // The preview is queued as a Runnable on the event thread before setVisible, which blocks
        // for a modal dialog. It therefore runs while the dialog is showing, not after it closes.
        SwingUtilities.invokeLater(preview);
        dialog.setVisible(true);
    }
}
