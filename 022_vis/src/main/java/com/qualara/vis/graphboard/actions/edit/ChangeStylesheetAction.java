/*
 * Menu action that lists the style sheets a StylesheetLoader finds in the Graphboard's style sheet
 * directory and lets the user pick one by its localized name. The picked sheet's name is stored as
 * the DEFAULT_STYLE_SHEET preference, and its style becomes the model's base style sheet. A
 * VisualizationException while loading goes to the Graphboard's error handler.
 */
package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.styleSheet.StyleSheet;
import com.qualara.vis.graphboard.styleSheet.StylesheetLoader;
import com.qualara.vis.graphboard.util.GraphboardPreferences;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Lets the user pick one of the built-in and own style sheets; it becomes the chart's base style
 * sheet and the default of later charts.
 */
public class ChangeStylesheetAction extends AbstractAction {

    private final Graphboard graphboard;

    public ChangeStylesheetAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.SWITCH_STYLESHEET));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            List<StyleSheet> sheets = new ArrayList<StyleSheet>(
                    new StylesheetLoader(graphboard.getStylesheetDirectory()).getAllStyleSheets());
            String[] names = new String[sheets.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = sheets.get(i).getInternationalizedName();
            }
            // The dialog returns the chosen name string, or null when cancelled; no name equals
            // null, so cancelling changes nothing.
            Object chosen = JOptionPane.showInputDialog(graphboard, getValue(NAME), (String) getValue(NAME),
                    JOptionPane.PLAIN_MESSAGE, null, names, null);
            // Matching is by localized name, and the index of a matching name is also the index of
            // its sheet in sheets. The loop does not stop at the first match, so if two sheets
            // share a name, each is applied in turn.
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(chosen)) {
                    GraphboardPreferences.setString(StylesheetLoader.DEFAULT_STYLE_SHEET, sheets.get(i).getName());
                    graphboard.getModel().setBaseStyleSheet(sheets.get(i).getStyle(), true);
                }
            }
        } catch (VisualizationException ex) {
            graphboard.getErrorHandler().handleThrowable(ex);
        }
    }
}
