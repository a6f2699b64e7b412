/*
 * Lists the .xml files of the repository folder in a selection box, reads the chosen one as UTF-8
 * into a VisualizationSpecification and gives that to the Graphboard's model. No current file is
 * involved, so a later Save still goes to the file that was opened or saved before.
 */
package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.tools.PesConnectAction;
import com.qualara.vis.specification.VisualizationSpecification;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Retrieves a chart stored in the repository (the folder standing in for it, see
 * PesConnectAction) and shows it.
 */
public class RetrieveVisualizationAction extends AbstractAction {

    private final Graphboard graphboard;

    public RetrieveVisualizationAction(Graphboard graphboard, Icon icon) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.RETRIEVE), icon);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        // Folders whose names end in .xml also pass the filter, so isFile excludes them; listFiles
        // returns null when the folder is missing or cannot be read.
        File[] files = PesConnectAction.repository().listFiles(f -> OpenAction.VIZML.accept(f) && f.isFile());
        // A missing folder and an empty one get the same message.
        if (files == null || files.length == 0) {
            JOptionPane.showMessageDialog(graphboard, ActionInternationalization.getLocalizedMessage(ActionInternationalization.FILE_NO_EXISTS));
            return;
        }
        // All the files share one folder, so sorting by path puts them in name order, with case
        // handled the platform's way.
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        // The dialog title is this action's name and the first name is preselected; null means the
        // user cancelled.
        Object chosen = JOptionPane.showInputDialog(graphboard, null, (String) getValue(NAME), JOptionPane.PLAIN_MESSAGE,
                null, names, names[0]);
        if (chosen == null) {
            return;
        }
        // Maps the chosen name back to its File by position; names in one folder are unique, so
        // indexOf finds the right entry.
        File file = files[Arrays.asList(names).indexOf(chosen)];
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            graphboard.getModel().setVisualizationSpecification(new VisualizationSpecification(in));
        } catch (Exception ex) {
            FileActions.fail(graphboard, ex);
        }
    }
}
