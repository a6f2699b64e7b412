/*
 * Draws the fill-colour button as a square of the current colour, which starts as "#0000ff".
 */
package com.qualara.vis.graphboard.palette;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.paletteChoice.colorChoice.ColorChoiceWindow;
import com.qualara.vis.specification.ColorNaming;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.Action;

/**
 * The fill colour of the selected item.
 */
public class PaletteMainColorItem extends PaletteColorItem {

    public PaletteMainColorItem(Action action, ColorChoiceWindow window, Graphboard graphboard, String toolTipText) {
        super("mainColor", action, window, graphboard, toolTipText, "#0000ff");
    }

    protected void drawButtonContent(Graphics2D g2d, int slot) {
        // This reads the main button's own action command; a string that ColorNaming cannot turn
        // into a colour gives white.
        Color c = ColorNaming.toColor(mainButton.getActionCommand());
        g2d.setColor(c != null ? c : Color.WHITE);
        // With ITEM_HEIGHT 16, the fill covers pixels 1 to 14 and the outline ends at 14, which
        // leaves a one-pixel clear margin.
        g2d.fillRect(1, 1, ITEM_HEIGHT - 2, ITEM_HEIGHT - 2);
        g2d.setColor(Color.DARK_GRAY);
        g2d.drawRect(1, 1, ITEM_HEIGHT - 3, ITEM_HEIGHT - 3);
    }
}
