/*
 * Parses a semicolon-separated list of colours and paints them as 12-pixel squares side by side,
 * so the icon width grows with the number of colours.
 */
package com.qualara.vis.graphboard.styleSheet.component;

import com.qualara.vis.specification.ColorNaming;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * The colours of a style sheet's colour cycle ("#rrggbb;#rrggbb;..."), drawn as a row of squares.
 */
public class ColorSwatch implements Icon {

    private static final int SIZE = 12;

    private final List<Color> colors = new ArrayList<Color>();

    public ColorSwatch(String cycle) {
        for (String part : cycle.split(";")) {
            Color c = ColorNaming.toColor(part.trim());
            // Parts that toColor cannot turn into a colour are dropped, so they leave no gap in
            // the row.
            if (c != null) {
                colors.add(c);
            }
        }
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        for (int i = 0; i < colors.size(); i++) {
            g.setColor(colors.get(i));
            // Squares are 11 pixels wide on a 12-pixel pitch, leaving a one-pixel gap: three
            // colours span 36 pixels, with squares at x, x+12 and x+24.
            g.fillRect(x + i * SIZE, y, SIZE - 1, SIZE - 1);
        }
    }

    public int getIconWidth() {
        return colors.size() * SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }
}
