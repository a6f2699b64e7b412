package com.qualara.vis.graphboard.util;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.prefs.Preferences;

/**
 * The Graphboard's user settings (java.util.prefs user node com/qualara/vis/graphboard): flags,
 * numbers, colours, the last folders of the file dialogs and the places of its windows.
 */
public final class GraphboardPreferences {

    private static final String NODE = "com/qualara/vis/graphboard";

    private GraphboardPreferences() {
    }

    private static Preferences prefs() {
        return Preferences.userRoot().node(NODE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().putBoolean(key, value);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void setInt(String key, int value) {
        prefs().putInt(key, value);
    }

    public static String getString(String key, String def) {
        return prefs().get(key, def);
    }

    /** A null value removes the setting. */
    public static void setString(String key, String value) {
        if (value == null) {
            // Preferences.put rejects a null value with NullPointerException, so null removes the
            // key.
            prefs().remove(key);
        } else {
            prefs().put(key, value);
        }
    }

    public static Color getColor(String key, Color def) {
        String rgb = prefs().get(key, null);
        // Read as the decimal ARGB int with alpha: opaque white is stored as "-1". A value that is
        // not a number throws NumberFormatException.
        return rgb == null ? def : new Color(Integer.parseInt(rgb), true);
    }

    /** @return the file last stored under the key, or null */
    public static File getFile(String key) {
        String path = prefs().get(key, null);
        return path == null ? null : new File(path);
    }

    public static void putFile(String key, File file) {
        setString(key, file == null ? null : file.getAbsolutePath());
    }

    /**
     * Whether the action (short class name) may be used when the chart shows data aggregated by the
     * data source; settable per action as "aggregated-data.<name>".
     */
    public static boolean availableForAggregatedData(String actionName) {
        // Defaults to true: every action is allowed unless its key is set to false.
        return prefs().getBoolean("aggregated-data." + actionName, true);
    }

    /**
     * Puts the window where it was last left (else at the given bounds) and remembers where it is
     * moved or sized to.
     */
    public static void persistLocation(final Window window, final String key, int x, int y, int width, int height) {
        final Preferences p = prefs();
        // Each value falls back on its own, so a stored x and y with no width still take the given
        // width.
        window.setBounds(p.getInt(key + ".x", x), p.getInt(key + ".y", y),
                p.getInt(key + ".width", width), p.getInt(key + ".height", height));
        // Every move or resize writes all four values, as key.x, key.y, key.width and key.height.
        window.addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent e) {
                store();
            }

            public void componentResized(ComponentEvent e) {
                store();
            }

            private void store() {
                p.putInt(key + ".x", window.getX());
                p.putInt(key + ".y", window.getY());
                p.putInt(key + ".width", window.getWidth());
                p.putInt(key + ".height", window.getHeight());
            }
        });
    }
}
