package com.qualara.vis.graphboard.palette;

import com.qualara.vis.graphboard.Graphboard;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JSlider;

/**
 * The opacity of the selected item, from 0 to 100 percent; a released slider runs the action with
 * the opacity (0 to 1) as its command.
 */
public class PaletteOpacityItem extends PaletteItem {

    private final JSlider slider = new JSlider(0, 100, 100);

    public PaletteOpacityItem(final Action action, Graphboard graphboard) {
        slider.addChangeListener(e -> {
            // Fires only once the slider is released, not on every drag step; a value of 75 sends
            // the command "0.75".
            if (!slider.getValueIsAdjusting()) {
                action.actionPerformed(new ActionEvent(slider, 0, Double.toString(slider.getValue() / 100.0)));
            }
        });
    }

    protected JComponent getComponent() {
        return slider;
    }
}
