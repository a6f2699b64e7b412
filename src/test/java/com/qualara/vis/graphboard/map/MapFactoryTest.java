/*
 * Lists a temporary folder through MapFactory and checks the maps it finds, their keys and values,
 * and the default map and key it reports. The default-map preferences live in the user's real
 * preference store. They are saved and cleared before each test and restored after it, so no
 * leftover setting decides the reported default and the user's own settings come back afterwards.
 */
package com.qualara.vis.graphboard.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The user's map folder as the Graphboard's map manager lists it (regions.smz: layer "regions", keys REGION and NAME). */
public class MapFactoryTest {

    private static final Preferences PREFS = Preferences.userRoot().node("com/qualara/vis/graphboard");
    private static final String[] DEFAULTS = {"map-default-file\t", "map-default-attribute"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Values found before the test, stored by position in DEFAULTS; an entry is null where that
     * key was not set.
     */
    private final String[] saved = new String[DEFAULTS.length];

    @Before
    public void keepDefaults() {
        for (int i = 0; i < DEFAULTS.length; i++) {
            saved[i] = PREFS.get(DEFAULTS[i], null);
            PREFS.remove(DEFAULTS[i]);
        }
    }

    @After
    public void restoreDefaults() {
        for (int i = 0; i < DEFAULTS.length; i++) {
            // A key that was unset before the test is removed again rather than put back with a
            // null value.
            if (saved[i] == null) {
                PREFS.remove(DEFAULTS[i]);
            } else {
                PREFS.put(DEFAULTS[i], saved[i]);
            }
        }
    }

    private File copyMap(String name) throws Exception {
        // Every copy holds the same regions.smz resource, only under a new file name.
        File f = new File(folder.getRoot(), name);
        try (InputStream in = getClass().getResourceAsStream("regions.smz")) {
            Files.copy(in, f.toPath());
        }
        return f;
    }

    @Test
    public void listsTheFoldersMapsWithTheirKeysAndPicksADefault() throws Exception {
        File regions = copyMap("regions.smz");
        MapFactory factory = MapFactory.getLocalDirectoryInstance(folder.getRoot());
        MapInfo[] maps = factory.getMaps();
        assertEquals(1, maps.length);
        assertEquals("regions", maps[0].getMapName());
        assertArrayEquals(new String[] {"REGION", "NAME"}, maps[0].getKeys());
        assertArrayEquals(new String[] {"A", "B"}, maps[0].getValues(false)[0]);
        assertNotNull(maps[0].getPreview());
        assertEquals(regions.toURI(), factory.getMap("regions"));

        // With one map in the folder, that map becomes the default, and its first key REGION
        // becomes the default key.
        assertEquals(regions.toURI().toString(), factory.getDefaultMap());
        assertEquals("REGION", factory.getDefaultMapKey());

        copyMap("zones.smz");
        // The second copy is listed after forceReload, which gives two maps.
        factory.forceReload(true);
        assertEquals(2, factory.getMaps().length);
    }
}
