/*
 * Draws one of seven fill patterns, black on white and antialiased, into a new square ARGB image
 * of the given size. The index is taken modulo PATTERN_COUNT, so 7 draws the same as 0, and every
 * remainder past 5 draws dots.
 */
package com.qualara.vis.graphboard.paletteChoice.patternChoice;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * The fill patterns offered, by index: 0 solid, then lines at four angles, crossed lines and dots.
 */
public class PatternChoiceModel {

    public static final int PATTERN_COUNT = 7;

    /** @return a square image of the pattern */
    public Image getImage(int index, int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size, size);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(1));
        // The line spacing is a quarter of the size but never below 3 pixels: size 16 gives 4, and
        // size 8 gives 3 instead of 2.
        int step = Math.max(3, size / 4);
        switch (index % PATTERN_COUNT) {
            case 0:
                // The solid square is inset one pixel, so a white border remains.
                g.fillRect(1, 1, size - 2, size - 2);
                break;
            case 1:
                for (int y = 0; y < size; y += step) {
                    g.drawLine(0, y, size, y);
                }
                break;
            case 2:
                for (int x = 0; x < size; x += step) {
                    g.drawLine(x, 0, x, size);
                }
                break;
            case 3:
                // Each line runs from (d, size) up to (d + size, 0). Starting d at -size lets the
                // lines also cover the lower-left corner.
                for (int d = -size; d < size; d += step) {
                    g.drawLine(d, size, d + size, 0);
                }
                break;
            case 4:
                for (int d = -size; d < size; d += step) {
                    // Mirror of the previous case: each line runs from (d, 0) down to (d + size,
                    // size).
                    g.drawLine(d, 0, d + size, size);
                }
                break;
            case 5:
                for (int v = 0; v < size; v += step) {
                    g.drawLine(0, v, size, v);
                    g.drawLine(v, 0, v, size);
                }
                break;
            default:
                // Dots are centred half a step into each cell: size 16 and step 4 put dots at 2,
                // 6, 10 and 14 on each axis, 16 dots in all.
                for (int y = step / 2; y < size; y += step) {
                    for (int x = step / 2; x < size; x += step) {
                        g.fillOval(x - 1, y - 1, 2, 2);
                    }
                }
        }
        // dispose releases the drawing context; the image stays usable.
        g.dispose();
        return image;
    }
}
