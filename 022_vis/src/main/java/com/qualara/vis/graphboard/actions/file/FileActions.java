/*
 * Shows a JFileChooser with one export filter, as a save or open dialog over the Graphboard, and
 * reports the file actions' errors to the Graphboard's error handler or, when it has none, in a
 * message box.
 */
package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.graphboard.Graphboard;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The file dialog the file actions share: chosen file with the filter's extension, or null.
 */
final class FileActions {

    private FileActions() {
    }

    static File choose(Graphboard graphboard, ExportFileFilter filter, boolean save, File start) {
        JFileChooser chooser = new JFileChooser(start);
        chooser.setFileFilter(filter);
        // With the Graphboard as parent, the modal dialog is placed relative to it.
        int answer = save ? chooser.showSaveDialog(graphboard) : chooser.showOpenDialog(graphboard);
        if (answer != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File f = chooser.getSelectedFile();
        // Only saving adds the default extension: with the VizML filter, "chart" stays "chart"
        // when opening but becomes "chart.xml" when saving.
        return save ? filter.withExtension(f) : f;
    }

    static void fail(Graphboard graphboard, Exception e) {
        if (graphboard.getErrorHandler() != null) {
            graphboard.getErrorHandler().handleThrowable(e);
        } else {
            // With no handler set, the exception's toString, its class name and message, is shown.
            JOptionPane.showMessageDialog(graphboard, e.toString());
        }
    }
}
