package com.qualara.vis.graphboard.actions;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * An action that is on or off (a toggle button or check box item); the state is the action's
 * SELECTED_KEY value.
 */
public abstract class StatefulAction extends AbstractAction {

    protected StatefulAction(String name, Icon icon) {
        super(name, icon);
        // Starts explicitly off, so a button bound to this action shows unselected before the
        // first toggle.
        putValue(Action.SELECTED_KEY, Boolean.FALSE);
    }

    public boolean isSelected() {
        // Any value other than Boolean.TRUE, null included, reads as off.
        return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
    }

    public void setSelected(boolean selected) {
        putValue(Action.SELECTED_KEY, selected);
    }
}
