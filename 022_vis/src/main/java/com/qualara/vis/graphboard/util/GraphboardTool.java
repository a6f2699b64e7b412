/*
 * Sets Swing's option pane and file chooser button texts from the Graphboard's localized yes, no,
 * ok and cancel messages, so standard dialogs created after this call show those texts; the
 * private constructor leaves the class with static use only.
 */
package com.qualara.vis.graphboard.util;

import com.qualara.vis.graphboard.GraphboardInternationalization;

import javax.swing.UIManager;

/**
 * Start-up helpers of the Graphboard.
 */
public final class GraphboardTool {

    private GraphboardTool() {
    }

    /** Gives Swing's standard dialogs the Graphboard's own button texts. */
    public static void replaceJavaInternationalization() {
        String yes = GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.YES);
        String no = GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.NO);
        String ok = GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.OK);
        String cancel = GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.CANCEL);
        UIManager.put("OptionPane.yesButtonText", yes);
        UIManager.put("OptionPane.noButtonText", no);
        UIManager.put("OptionPane.okButtonText", ok);
        UIManager.put("OptionPane.cancelButtonText", cancel);
        // The file chooser reuses the option pane's cancel text; no other chooser label is
        // replaced.
        UIManager.put("FileChooser.cancelButtonText", cancel);
    }
}
