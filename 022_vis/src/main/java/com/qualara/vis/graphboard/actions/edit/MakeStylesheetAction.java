/*
 * Menu action that saves the chart's current styles as a style sheet file in the Graphboard's
 * style sheet directory. currentStyles joins the model's base and working style sheets.
 * actionPerformed refuses an empty result with a message, asks for a name, and confirms before
 * overwriting an existing file. It then creates the directory if needed and writes the text as
 * UTF-8; an IOException goes to the error handler.
 */
package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.GraphboardInternationalization;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.graphboard.styleSheet.StyleSheetFactory;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Keeps the chart's styles as a new style sheet of the user's style sheet directory: the base
 * style sheet with the user's style changes on top, under a name the user gives.
 */
public class MakeStylesheetAction extends AbstractAction {

    private final Graphboard graphboard;

    public MakeStylesheetAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.MAKE_STYLESHEET));
        this.graphboard = graphboard;
    }

    /** @return the style sheet text of the chart now: the base, then the working style sheet */
    static String currentStyles(Graphboard graphboard) {
        StringBuilder text = new StringBuilder();
        // The base comes first and the working sheet second, each followed by a newline, so the
        // working rules follow the base ones in the file. A null sheet is skipped, and two nulls
        // give an empty string.
        for (String sheet : new String[] {graphboard.getModel().getBaseStyleSheet(), graphboard.getModel().getWorkingStyleSheet()}) {
            if (sheet != null) {
                text.append(sheet).append('\n');
            }
        }
        return text.toString();
    }

    public void actionPerformed(ActionEvent e) {
        String styles = currentStyles(graphboard);
        // Text made only of whitespace counts as empty, so a sheet of nothing but newlines is
        // never written.
        if (styles.trim().length() == 0) {
            JOptionPane.showMessageDialog(graphboard,
                    GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.EMPTY_STYLESHEET__MESSAGE));
            return;
        }
        String name = ActionSupport.ask(graphboard,
                GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.STYLESHEET_NAME), null);
        // A cancelled prompt or a blank name writes nothing.
        if (name == null || name.trim().length() == 0) {
            return;
        }
        File directory = graphboard.getStylesheetDirectory();
        // The name is trimmed before the extension is added, so "  dark " gives a file named dark
        // followed by StyleSheetFactory.EXTENSION.
        File file = new File(directory, name.trim() + StyleSheetFactory.EXTENSION);
        if (file.exists() && JOptionPane.showConfirmDialog(graphboard,
                GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.STYLESHEET_EXIST),
                null, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            // If the folder still cannot be made, Files.write fails with an IOException that
            // reaches the error handler.
            directory.mkdirs();
            Files.write(file.toPath(), styles.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            graphboard.getErrorHandler().handleThrowable(ex);
        }
    }
}
