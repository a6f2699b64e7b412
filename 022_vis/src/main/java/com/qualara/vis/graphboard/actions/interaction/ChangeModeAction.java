package com.qualara.vis.graphboard.actions.interaction;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.StatefulAction;
import com.qualara.vis.graphboard.vismodel.NviznModelEvent;
import com.qualara.vis.graphboard.vismodel.NviznModelEventListener;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Switches the Graphboard into edit mode (select and style items) or interactive mode (the
 * chart's own controllers); it is on while the Graphboard is in its mode. Without an icon it is
 * the menu's toggle: each use switches to the other mode.
 */
public class ChangeModeAction extends StatefulAction {

    private final Graphboard graphboard;
    private final boolean editMode;
    private final boolean toggle;

    public ChangeModeAction(final Graphboard graphboard, boolean editMode, Icon icon) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.EDIT_MODE), icon);
        this.graphboard = graphboard;
        this.editMode = editMode;
        // Without an icon this is the menu's toggle, not one of the two mode buttons.
        this.toggle = icon == null;
        setSelected(graphboard.isEditEnabled() == editMode);
        graphboard.getModel().addListener(new NviznModelEventListener() {
            public void modelChanged(NviznModelEvent event) {
                if (event.getType() == NviznModelEvent.EDIT_MODE_CHANGED) {
                    // The listener keeps the state in step when the mode changes elsewhere. The
                    // toggle is on while editing, and a mode button is on while the Graphboard is
                    // in its mode.
                    setSelected(toggle ? graphboard.isEditEnabled() : graphboard.isEditEnabled() == ChangeModeAction.this.editMode);
                }
            }
        });
    }

    public void actionPerformed(ActionEvent e) {
        // A mode button sets its fixed mode, so pressing the current mode's button changes
        // nothing.
        graphboard.setEditEnabled(toggle ? !graphboard.isEditEnabled() : editMode);
    }
}
