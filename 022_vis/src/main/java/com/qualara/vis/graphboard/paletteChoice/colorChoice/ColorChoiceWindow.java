/*
 * Opens the Swing colour chooser over the Graphboard, titled with the invoker's tooltip and preset
 * to the colour parsed from the item's action command.
 */
package com.qualara.vis.graphboard.paletteChoice.colorChoice;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.palette.PaletteButtonItem;
import com.qualara.vis.graphboard.palette.PaletteItemModifyAction;
import com.qualara.vis.specification.ColorNaming;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JComponent;

/**
 * Asks for a colour; the item's action command becomes its VizML text ("#rrggbb").
 */
public class ColorChoiceWindow implements PaletteItemModifyAction {

    private final Graphboard graphboard;

    public ColorChoiceWindow(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public boolean doModification(PaletteButtonItem item, JComponent invoker) {
        Color current = ColorNaming.toColor(item.getActionCommand());
        // showDialog returns null when the dialog is cancelled or closed.
        Color chosen = JColorChooser.showDialog(graphboard, invoker.getToolTipText(), current);
        if (chosen == null) {
            // A cancel leaves the item's action command unchanged and reports no change.
            return false;
        }
        item.setActionCommand(ColorNaming.toString(chosen));
        return true;
    }
}
