package com.qualara.vis.graphboard.palette;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.vismodel.NviznModelEvent;
import com.qualara.vis.graphboard.vismodel.NviznModelEventListener;
import com.qualara.vis.graphboard.zone.view.ZoneController;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * The variables item of the info palette: when it is on, it lists the chart's available variables
 * (to drag onto the chart's drop zones) and the zone controller takes the drops while editing.
 */
public class PaletteVariablesItem extends PaletteItem implements NviznModelEventListener {

    private final Graphboard graphboard;
    private final JToggleButton toggle;
    private final DefaultListModel<String> names = new DefaultListModel<String>();
    private final JList<String> list = new JList<String>(names);
    private final JPanel panel = new JPanel(new BorderLayout());
    private ZoneController zoneController;

    public PaletteVariablesItem(Graphboard graphboard) {
        this.graphboard = graphboard;
        toggle = new JToggleButton(PaletteInternationalization.getLocalizedMessage("variables"));
        list.setDragEnabled(true);
        list.setVisibleRowCount(6);
        final JScrollPane scroll = new JScrollPane(list);
        // Hidden until the toggle is switched on.
        scroll.setVisible(false);
        panel.setOpaque(false);
        panel.add(toggle, BorderLayout.NORTH);
        panel.add(scroll, BorderLayout.CENTER);
        toggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The list's visibility follows the toggle; revalidating relays out the panel when
                // the list appears or disappears.
                scroll.setVisible(showVariables());
                updateZones();
                panel.revalidate();
            }
        });
        graphboard.getModel().addListener(this);
    }

    protected JComponent getComponent() {
        return panel;
    }

    /** @return whether the variables are shown (and may be dropped onto the chart) */
    public boolean showVariables() {
        return toggle.isSelected();
    }

    /** The zone controller takes the drops while the variables show and the Graphboard edits. */
    public void setVariablesListener(ZoneController controller) {
        // May be set before or after the toggle is used; the controller gets the current state at
        // once.
        zoneController = controller;
        updateZones();
    }

    private void updateZones() {
        if (zoneController != null) {
            // Drops are taken only while the list is shown and the Graphboard is editing; either
            // one off deactivates the zones.
            zoneController.setActive(showVariables() && graphboard.isEditEnabled());
        }
    }

    public void modelChanged(NviznModelEvent event) {
        // Brushing events leave the list as it is.
        if (event.getType() == NviznModelEvent.BRUSHED_CHANGED) {
            return;
        }
        // An edit mode switch also rechecks whether the zones take drops; the list is then rebuilt
        // as for any other event.
        if (event.getType() == NviznModelEvent.EDIT_MODE_CHANGED) {
            updateZones();
        }
        Map<String, String> variables = graphboard.getAvailableVariables().getVariables();
        // Rebuilt from scratch; the names follow the key order of the returned map.
        names.clear();
        for (String name : variables.keySet()) {
            names.addElement(name);
        }
    }
}
