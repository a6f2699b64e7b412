package com.qualara.charteditor.toolbars;

import java.awt.event.ActionEvent;

/**
 * Sent by a DropButton when the user picked a colour to apply.
 */
public class DropApplyEvent extends ActionEvent {

    public DropApplyEvent(Object source) {
        // DropButton tells this event from a click by its class, not its command.
        super(source, ACTION_PERFORMED, "apply");
    }
}
