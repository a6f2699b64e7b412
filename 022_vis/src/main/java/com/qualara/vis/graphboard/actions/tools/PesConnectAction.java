package com.qualara.vis.graphboard.actions.tools;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.util.BuildGraphboardDirectories;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Connects to the repository. The product's repository server cannot be had here: the connection
 * is the folder that stands in for it ("repository" in the user's Graphboard directory), which is
 * made and shown.
 */
public class PesConnectAction extends AbstractAction {

    protected final Graphboard graphboard;

    public PesConnectAction(Graphboard graphboard, Icon icon) {
        this(graphboard, icon, ActionInternationalization.PES_CONNECT);
    }

    /**
     * For subclasses with their own label; the key is looked up in the actions' bundle.
     */
    PesConnectAction(Graphboard graphboard, Icon icon, String nameKey) {
        super(ActionInternationalization.getLocalizedMessage(nameKey), icon);
        this.graphboard = graphboard;
    }

    /** @return the folder standing in for the repository, made if missing */
    public static File repository() {
        // Called on every use, so the folder is made again if it was deleted in between. A failed
        // mkdirs is not reported; the File is returned anyway.
        File dir = new File(BuildGraphboardDirectories.getUserDir(), "repository");
        dir.mkdirs();
        return dir;
    }

    public void actionPerformed(ActionEvent e) {
        // The folder's absolute path is what is shown as the connection.
        JOptionPane.showMessageDialog(graphboard, repository().getAbsolutePath(),
                ActionInternationalization.getLocalizedMessage(ActionInternationalization.CONNECTION), JOptionPane.INFORMATION_MESSAGE);
    }
}
