package com.qualara.charteditor.toolbars;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Border colour face: a thick square outline in the colour.
 */
public class StrokeButtonDrawer implements ButtonDrawer {

    public void draw(Graphics g, int x, int y, int width, int height, Color color) {
        g.setColor(color != null ? color : Color.GRAY);
        // Three outlines, each one pixel further in, make a 3-pixel border; at 24 wide they span
        // 18, 16 and 14 pixels.
        for (int i = 0; i < 3; i++) {
            g.drawRect(x + 3 + i, y + 3 + i, width - 7 - 2 * i, height - 7 - 2 * i);
        }
    }
}
