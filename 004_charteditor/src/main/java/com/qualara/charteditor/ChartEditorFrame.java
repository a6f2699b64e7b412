package com.qualara.charteditor;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The chart editor's window; its status bar shows the help text of the control under the mouse.
 */
public class ChartEditorFrame extends JFrame {

    /**
     * The label starts as a single space so that it keeps its height while there is no help text.
     */
    private final JLabel mStatusBar = new JLabel(" ");

    public ChartEditorFrame(String title) {
        super(title);
        getContentPane().add(mStatusBar, BorderLayout.SOUTH);
    }

    public void updateStatusBarHelpText(String text) {
        // Null or empty text becomes a space so that the status bar does not collapse.
        mStatusBar.setText(text == null || text.length() == 0 ? " " : text);
    }
}
