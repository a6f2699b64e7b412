/*
 * Opens a file chooser on the repository folder from PesConnectAction, in which both files and
 * folders can be picked. The action's name is the approve button's text, and the chosen entry is
 * not used.
 */
package com.qualara.vis.graphboard.actions.tools;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JFileChooser;

/**
 * Explores the repository's contents (the folder standing in for it, see PesConnectAction).
 */
public class PesExploreAction extends PesConnectAction {

    public PesExploreAction(Graphboard graphboard, Icon icon) {
        super(graphboard, icon, ActionInternationalization.PES_EXPLORE);
    }

    public void actionPerformed(ActionEvent e) {
        // repository() makes the folder if it is missing, so the chooser starts in it even on
        // first use.
        JFileChooser chooser = new JFileChooser(repository());
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.showDialog(graphboard, (String) getValue(NAME));
    }
}
