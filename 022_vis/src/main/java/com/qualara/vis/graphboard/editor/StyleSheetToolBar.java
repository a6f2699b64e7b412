/*
 * Tool bar, shown only in edit mode, that holds a text area and a button. Pressing the button
 * passes the whole text to the model as its working style sheet.
 */
package com.qualara.vis.graphboard.editor;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.palette.GraphboardToolBar;
import com.qualara.vis.graphboard.vismodel.NviznModelException;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Experimental tool bar: the user's own style sheet text, applied on top of the base style sheet.
 */
public class StyleSheetToolBar extends GraphboardToolBar {

    private final JTextArea text = new JTextArea(4, 60);

    public StyleSheetToolBar(Graphboard graphboard) {
        super("stylesheet", graphboard, Behavior.ONLY_IN_EDIT_MODE);
    }

    protected void build(final Graphboard graphboard) {
        add(new JScrollPane(text));
        JButton apply = new JButton("Apply");
        apply.addActionListener(e -> {
            try {
                // The text is sent as it stands each time the button is pressed. A
                // NviznModelException from the model goes to the Graphboard's error handler, and
                // the text area keeps what was typed so it can be corrected.
                graphboard.getModel().setWorkingStyleSheet(text.getText());
            } catch (NviznModelException ex) {
                graphboard.getErrorHandler().handleThrowable(ex);
            }
        });
        add(apply);
    }

    public String getDockLocation() {
        return "South";
    }
}
