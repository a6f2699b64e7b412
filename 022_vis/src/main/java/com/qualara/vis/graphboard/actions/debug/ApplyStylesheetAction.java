/*
 * A debug tool that asks for style sheet text in a Swing input dialog showing the action's name.
 * Text that is not blank is wrapped in a StyleSheetAction and applied to the chart through
 * ActionSupport.apply.
 */
package com.qualara.vis.graphboard.actions.debug;

import com.qualara.vis.action.stylesheet.StyleSheetAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionSupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Debug tool: applies style sheet text the user types to the chart.
 */
public class ApplyStylesheetAction extends AbstractAction {

    private final Graphboard graphboard;

    public ApplyStylesheetAction(Graphboard graphboard) {
        super("Apply style sheet...");
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        String styleSheet = JOptionPane.showInputDialog(graphboard, getValue(NAME));
        // A cancelled dialog gives null, and whitespace-only text fails the length test, so
        // neither reaches StyleSheetAction.
        if (styleSheet != null && styleSheet.trim().length() > 0) {
            ActionSupport.apply(graphboard, new StyleSheetAction(styleSheet));
        }
    }
}
