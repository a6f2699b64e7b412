package com.qualara.charteditor.toolbars;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws the face of a colour drop button in its colour (null: no colour).
 */
public interface ButtonDrawer {

    /**
     * DropButton calls this with its icon's position and its 24 by 24 size.
     */
    void draw(Graphics g, int x, int y, int width, int height, Color color);
}
