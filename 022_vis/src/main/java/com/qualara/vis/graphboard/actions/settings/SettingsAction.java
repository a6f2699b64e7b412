/*
 * Shows a dialog of four check boxes, each starting from its current value, and writes them back
 * only on OK. Three of the values live in GraphboardPreferences under fixed keys. The fourth,
 * about embedding data, is read from and written to the Graphboard itself.
 */
package com.qualara.vis.graphboard.actions.settings;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.util.GraphboardPreferences;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The Graphboard's settings: big palette icons, the compact palette version and edit mode at start
 * (kept in the preferences, used from the next start), and whether saved charts carry their data.
 */
public class SettingsAction extends AbstractAction {

    private final Graphboard graphboard;

    public SettingsAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.SETTINGS));
        this.graphboard = graphboard;
    }

    /**
     * Makes a check box whose label is the localized text for the given key.
     */
    private static JCheckBox box(String key, boolean selected) {
        return new JCheckBox(ActionInternationalization.getLocalizedMessage(key), selected);
    }

    public void actionPerformed(ActionEvent e) {
        // A preference that was never stored starts unchecked, since the default is false.
        JCheckBox big = box(ActionInternationalization.BIG_ICONS, GraphboardPreferences.getBoolean("palette-icons-big", false));
        JCheckBox clem = box(ActionInternationalization.CLEM_VERSION, GraphboardPreferences.getBoolean("palette-clem-version", false));
        JCheckBox edit = box(ActionInternationalization.EDIT_ENABLED, GraphboardPreferences.getBoolean("initial-edit-enabled", false));
        JCheckBox embed = box(ActionInternationalization.SAVE_EMBEDDED_DATA, graphboard.isSaveEmbeddedData());
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(big);
        panel.add(clem);
        panel.add(edit);
        panel.add(embed);
        // Cancel, or closing the dialog, leaves every setting unchanged.
        if (JOptionPane.showConfirmDialog(graphboard, panel,
                ActionInternationalization.getLocalizedMessage(ActionInternationalization.SETTINGS_TITLE),
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            // The keys written here are the same strings read above, so reopening the dialog shows
            // the saved choices.
            GraphboardPreferences.setBoolean("palette-icons-big", big.isSelected());
            GraphboardPreferences.setBoolean("palette-clem-version", clem.isSelected());
            GraphboardPreferences.setBoolean("initial-edit-enabled", edit.isSelected());
            // This setting goes straight to the Graphboard rather than through the preferences.
            graphboard.setSaveEmbeddedData(embed.isSelected());
        }
    }
}
