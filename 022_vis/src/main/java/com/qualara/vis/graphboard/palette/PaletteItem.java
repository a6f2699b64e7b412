package com.qualara.vis.graphboard.palette;

import com.qualara.vis.graphboard.util.GraphboardPreferences;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * One control of a Graphboard palette. Its icons are ITEM_HEIGHT pixels high: 32 with the
 * "palette-icons-big" preference, else 16.
 */
public abstract class PaletteItem {

    /**
     * Read once when the class loads, so a change to the preference takes effect only when the
     * class is loaded again.
     */
    public static final int ITEM_HEIGHT = GraphboardPreferences.getBoolean("palette-icons-big", false) ? 32 : 16;

    /** @return the item's own control */
    protected abstract JComponent getComponent();

    /** @return the control joined into one panel with the palette, showing the tooltip */
    public JComponent makeJointComponent(Object toolTip) {
        JPanel panel = new JPanel(new BorderLayout());
        // Transparent, so the palette's own background shows around the control.
        panel.setOpaque(false);
        JComponent c = getComponent();
        // A null tooltip clears the text; any other object shows through its toString.
        c.setToolTipText(toolTip == null ? null : toolTip.toString());
        panel.add(c, BorderLayout.CENTER);
        return panel;
    }
}
