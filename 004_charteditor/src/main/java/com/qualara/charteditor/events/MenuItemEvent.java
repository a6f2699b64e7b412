package com.qualara.charteditor.events;

import java.awt.event.ActionEvent;

/**
 * Tells the editor's scheduler that a menu item or toolbar control changed the chart.
 */
public class MenuItemEvent extends ActionEvent {

    public MenuItemEvent(Object source, int id) {
        // The command is "menuItem" plus the id: id 3 gives "menuItem3".
        super(source, ACTION_PERFORMED, "menuItem" + id);
    }
}
