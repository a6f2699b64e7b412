/*
 * Paints the text-colour face: a bold black A, with a colour bar beneath only when a colour is
 * given.
 */
package com.qualara.charteditor.toolbars;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Text colour face: a letter A over a bar in the colour.
 */
public class TextButtonDrawer implements ButtonDrawer {

    private int mFontSize = 16;

    public void setFontSize(int size) {
        mFontSize = size;
    }

    public void draw(Graphics g, int x, int y, int width, int height, Color color) {
        g.setColor(Color.BLACK);
        // Size is mFontSize capped at height minus 6 and floored at 8, so 16 on a 24-pixel icon
        // stays 16.
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, Math.min(mFontSize, height - 6))));
        g.drawString("A", x + width / 2 - g.getFontMetrics().charWidth('A') / 2, y + height - 6);
        if (color != null) {
            g.setColor(color);
            g.fillRect(x + 2, y + height - 4, width - 4, 3);
        }
    }
}
