package com.qualara.vis.graphboard.actions;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.vismodel.NviznModelException;

import javax.swing.JOptionPane;

/**
 * What the Graphboard's actions share: a change of the chart goes through the palettes (which may
 * modify it) into the model, and a failure goes to the Graphboard's error handler.
 */
public final class ActionSupport {

    private ActionSupport() {
    }

    /** @return whether the chart was changed */
    public static boolean apply(Graphboard graphboard, SpecificationAction action) {
        try {
            // The palettes may change the action before the model applies it.
            graphboard.getModel().apply(graphboard.modifyAction(action));
            return true;
        } catch (NviznModelException e) {
            // A model error is reported here and not thrown, so callers only see false.
            graphboard.getErrorHandler().handleThrowable(e);
            return false;
        }
    }

    /** @return the text the user typed (starting from the initial text), or null when cancelled */
    public static String ask(Graphboard graphboard, String title, String initial) {
        return ask(graphboard, title, null, initial);
    }

    /** @return the text the user typed under the prompt (starting from the initial text), or null when cancelled */
    public static String ask(Graphboard graphboard, String title, String prompt, String initial) {
        // A null prompt shows the dialog with no message. JOptionPane returns null when the dialog
        // is cancelled or closed.
        Object answer = JOptionPane.showInputDialog(graphboard, prompt, title, JOptionPane.PLAIN_MESSAGE, null, null, initial);
        return answer == null ? null : answer.toString();
    }
}
