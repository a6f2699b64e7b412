/*
 * Paints the fill-colour face: a filled square when a colour is given, always outlined.
 */
package com.qualara.charteditor.toolbars;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Fill colour face: a square filled with the colour.
 */
public class FillButtonDrawer implements ButtonDrawer {

    public void draw(Graphics g, int x, int y, int width, int height, Color color) {
        if (color != null) {
            g.setColor(color);
            g.fillRect(x + 3, y + 3, width - 6, height - 6);
        }
        g.setColor(Color.BLACK);
        // drawRect covers width+1 pixels, so width-7 frames the width-6 fill exactly.
        g.drawRect(x + 3, y + 3, width - 7, height - 7);
    }
}
