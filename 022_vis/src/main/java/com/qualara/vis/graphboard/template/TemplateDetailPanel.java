package com.qualara.vis.graphboard.template;

import com.qualara.vis.graphboard.GraphboardInternationalization;
import com.qualara.vis.graphboard.map.MapFactory;
import com.qualara.vis.graphboard.map.MapResourcesChangeEvent;
import com.qualara.vis.graphboard.map.MapResourcesChangeListener;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The detail part of the template chooser: the maps (".smz" files of the map directory) a map
 * template may be built on. It follows the map manager's imports, renames and deletes.
 */
public class TemplateDetailPanel extends JPanel implements MapResourcesChangeListener {

    private final File mapDirectory;
    private final DefaultListModel<String> maps = new DefaultListModel<String>();
    private final JList<String> mapList = new JList<String>(maps);
    private final JLabel title = new JLabel();

    public TemplateDetailPanel(File mapDirectory) {
        super(new BorderLayout());
        this.mapDirectory = mapDirectory;
        add(title, BorderLayout.NORTH);
        add(new JScrollPane(mapList), BorderLayout.CENTER);
        // Title and list are filled before the panel is first shown.
        updateTexts();
        refreshMaps();
    }

    /** Reads the texts again (after the locale changed). */
    void updateTexts() {
        title.setText(GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.VIZ_RESOURCE_MAP));
    }

    /** Lists the maps of the map directory again, by name. */
    public void refreshMaps() {
        List<String> names = new ArrayList<String>();
        // A null directory, or one listFiles cannot read (it then gives null), leaves the list
        // empty instead of failing.
        File[] files = mapDirectory == null ? null : mapDirectory.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only the test is lowercased, so "World.SMZ" matches and is listed as "World";
                // the name keeps its case minus the extension's length.
                if (f.isFile() && f.getName().toLowerCase().endsWith(MapFactory.MAP_EXTENSION)) {
                    names.add(f.getName().substring(0, f.getName().length() - MapFactory.MAP_EXTENSION.length()));
                }
            }
        }
        String[] sorted = names.toArray(new String[names.size()]);
        // Sorted ignoring case, so "alps" comes before "Baltic".
        Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        maps.clear();
        for (String name : sorted) {
            maps.addElement(name);
        }
    }

    public void mapResourcesChanged(MapResourcesChangeEvent event) {
        // the map manager may run off the event thread (a remote import)
        if (SwingUtilities.isEventDispatchThread()) {
            refreshMaps();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    refreshMaps();
                }
            });
        }
    }
}
