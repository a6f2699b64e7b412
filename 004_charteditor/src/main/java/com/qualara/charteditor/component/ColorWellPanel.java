/*
 * Panel of 18 colour swatch buttons in a 3 by 6 grid; clicking a swatch passes its colour to the
 * consumer most recently set with setPicker, and does nothing if none is set.
 */
package com.qualara.charteditor.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The colour wells: a grid of swatches; a click hands the swatch's colour to the current picker.
 */
public class ColorWellPanel extends JPanel {

    /**
     * Eighteen entries fill the 3 by 6 grid exactly; the fully transparent entry gets a non-opaque
     * button so the panel behind shows through.
     */
    private static final Color[] WELLS = {
        Color.BLACK, Color.DARK_GRAY, Color.GRAY, Color.LIGHT_GRAY, Color.WHITE, new Color(0, 0, 0, 0),
        Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
        Color.MAGENTA, Color.PINK, new Color(128, 0, 0), new Color(0, 128, 0), new Color(0, 0, 128), new Color(128, 128, 0)
    };

    private Consumer<Color> mPicker;

    public ColorWellPanel() {
        super(new GridLayout(3, 6, 2, 2));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        for (final Color c : WELLS) {
            JButton well = new JButton();
            well.setBackground(c);
            well.setOpaque(c.getAlpha() != 0);
            well.setPreferredSize(new Dimension(16, 16));
            // The lambda reads mPicker at click time, so a picker set later still receives clicks
            // on buttons that already exist.
            well.addActionListener(e -> {
                if (mPicker != null) {
                    mPicker.accept(c);
                }
            });
            add(well);
        }
    }

    /** Sets who receives the next picked colour. */
    public void setPicker(Consumer<Color> picker) {
        mPicker = picker;
    }
}
