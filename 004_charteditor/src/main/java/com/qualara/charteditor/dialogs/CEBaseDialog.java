package com.qualara.charteditor.dialogs;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Base of the editor's dialogs: modal over the editor frame.
 */
public class CEBaseDialog extends JDialog {

    public CEBaseDialog(Frame owner, String title) {
        // true makes the dialog modal, so showing it blocks until it closes.
        super(owner, title, true);
    }
}
