/*
 * Draws the border-colour button as a thick square outline of the current colour, which starts as
 * "#000000".
 */
package com.qualara.vis.graphboard.palette;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.paletteChoice.colorChoice.ColorChoiceWindow;
import com.qualara.vis.specification.ColorNaming;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.Action;

/**
 * The border (secondary) colour of the selected item.
 */
public class PaletteSecondaryColorItem extends PaletteColorItem {

    public PaletteSecondaryColorItem(Action action, ColorChoiceWindow window, Graphboard graphboard, String toolTipText) {
        super("secondaryColor", action, window, graphboard, toolTipText, "#000000");
    }

    protected void drawButtonContent(Graphics2D g2d, int slot) {
        Color c = ColorNaming.toColor(mainButton.getActionCommand());
        // A command that ColorNaming cannot turn into a colour gives gray.
        g2d.setColor(c != null ? c : Color.GRAY);
        g2d.setStroke(new BasicStroke(3));
        // With ITEM_HEIGHT 16, the rectangle runs from 2 to 13, and the 3-pixel stroke around it
        // stays within about 0.5 to 14.5, inside the 16-pixel image.
        g2d.drawRect(2, 2, ITEM_HEIGHT - 5, ITEM_HEIGHT - 5);
    }
}
