package com.qualara.pes.util;

import java.awt.Dialog;

/**
 * Stand-in for the host application's dialog helper: centers a dialog on its parent and shows it in front.
 */
public final class ControlUtil {

    private ControlUtil() {
    }

    public static void showDialogToFrontCenterOfParent(Dialog dialog, boolean visible) {
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.toFront();
        dialog.setVisible(visible);
    }
}
