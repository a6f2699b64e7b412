package com.qualara.vis.graphboard.actions.location;

import com.qualara.pes.ui.dialog.PathSelectActionType;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.tools.PesConnectAction;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Stores a template or style sheet of the user's directories in the repository, or retrieves one
 * from it. The product's repository server cannot be had here; folders under "repository" in the
 * user's Graphboard directory stand in for its paths.
 */
public class PathSelectAction extends AbstractAction {

    private final Graphboard graphboard;
    private final PathSelectActionType type;

    public PathSelectAction(Graphboard graphboard, PathSelectActionType type) {
        // The two store types are labelled STORE; every other type is labelled RETRIEVE.
        super(ActionInternationalization.getLocalizedMessage(type == PathSelectActionType.STORE_TEMPLATE
                || type == PathSelectActionType.STORE_STYLESHEET ? ActionInternationalization.STORE : ActionInternationalization.RETRIEVE));
        this.graphboard = graphboard;
        this.type = type;
    }

    /**
     * Any type other than the two template types is treated as a style sheet.
     */
    private boolean isTemplate() {
        return type == PathSelectActionType.STORE_TEMPLATE || type == PathSelectActionType.RETRIEVE_TEMPLATE;
    }

    /**
     * Any type other than the two store types is treated as retrieving.
     */
    private boolean isStore() {
        return type == PathSelectActionType.STORE_TEMPLATE || type == PathSelectActionType.STORE_STYLESHEET;
    }

    /** @return the repository folder standing in for the path of this kind of resource */
    File repositoryPath() {
        return new File(PesConnectAction.repository(), isTemplate() ? "templates" : "stylesheets");
    }

    public void actionPerformed(ActionEvent e) {
        File local = isTemplate() ? graphboard.getTemplateDirectory() : graphboard.getStylesheetDirectory();
        // Storing copies from the user's local directory into the repository folder. Retrieving
        // copies the other way.
        File from = isStore() ? local : repositoryPath();
        File to = isStore() ? repositoryPath() : local;
        JFileChooser chooser = new JFileChooser(from);
        chooser.setMultiSelectionEnabled(true);
        // A cancelled or closed dialog copies nothing and creates no folder.
        if (chooser.showOpenDialog(graphboard) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // The target is made only after approval.
        to.mkdirs();
        // The repository folder is recorded whichever way the copy goes.
        graphboard.getRepositoryPathInfo().setSelectFolderPath(repositoryPath().getPath());
        try {
            for (File f : chooser.getSelectedFiles()) {
                // A file of the same name in the target is overwritten. The first failing copy
                // ends the loop; files copied before it stay.
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException ex) {
            graphboard.getErrorHandler().handleThrowable(ex);
        }
    }
}
