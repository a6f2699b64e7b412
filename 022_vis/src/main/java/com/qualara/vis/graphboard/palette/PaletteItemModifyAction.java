package com.qualara.vis.graphboard.palette;

import javax.swing.JComponent;

/**
 * Asks the user for the value of a palette item (a colour, a pattern) before its action runs.
 */
public interface PaletteItemModifyAction {

    /**
     * @param item the item, whose action command gets the chosen value
     * @param invoker the button that was clicked
     * @return whether a value was chosen
     */
    boolean doModification(PaletteButtonItem item, JComponent invoker);
}
