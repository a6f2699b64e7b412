/*
 * Checks that StylesheetLoader lists the built-in sheets together with the user sheets found in a
 * folder, and that it returns the default sheet named in the preferences. It also checks how a
 * StyleSheet reads and rewrites its version, description and colour cycle. Sheets are written as
 * files into a temporary folder.
 */
package com.qualara.vis.graphboard.styleSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.graphboard.util.GraphboardPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StylesheetLoaderTest {

    /**
     * TemporaryFolder gives each test a new empty folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a sheet file in UTF-8 under the folder and returns it.
     */
    private File sheet(String name, String content) throws Exception {
        File f = new File(folder.getRoot(), name);
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    @Test
    public void loadsBuiltInAndUserSheetsAndTheChosenDefault() throws Exception {
        // The user sheet has a description line, version 2.9 and a two-colour cycle.
        sheet("Mine.vizstyle", "// description: mine\nvisualization {\n    version:2.9;\n}\ncycle color={#ff0000;#00ff00}\n");
        // The loader reads the sheets in the folder; a file named Mine.vizstyle is listed under
        // the name "Mine".
        StylesheetLoader loader = new StylesheetLoader(folder.getRoot());
        List<String> names = new ArrayList<String>();
        for (StyleSheet s : loader.getAllStyleSheets()) {
            names.add(s.getName());
        }
        assertTrue(names.contains("Default"));
        assertTrue(names.contains("Mine"));

        // The preference outlives the test, so its value is saved here and put back in the finally
        // block.
        String chosen = GraphboardPreferences.getString(StylesheetLoader.DEFAULT_STYLE_SHEET, null);
        try {
            GraphboardPreferences.setString(StylesheetLoader.DEFAULT_STYLE_SHEET, "Mine");
            assertTrue(loader.getDefaultStyleSheet().contains("#ff0000;#00ff00"));
            GraphboardPreferences.setString(StylesheetLoader.DEFAULT_STYLE_SHEET, "Default");
            // With "Default" chosen, the loader returns the factory default text.
            assertEquals(loader.getDefaultStyleSheet(), StylesheetLoader.getFactoryDefault());
        } finally {
            GraphboardPreferences.setString(StylesheetLoader.DEFAULT_STYLE_SHEET, chosen);
        }
    }

    @Test
    public void readsVersionDescriptionAndColours() throws Exception {
        // A sheet declaring version 3.1 counts as too new.
        StyleSheet newer = new StyleSheet(sheet("New.vizstyle", "\nvisualization {\n    version:3.1;\n}\n"));
        assertTrue(newer.isTooNew());
        StyleSheet plain = new StyleSheet("Plain.vizstyle", null, "// description: plain sheet\ncycle color={#000000;#ffffff;#808080}");
        assertFalse(plain.isTooNew());
        // A sheet without a version block is serialized with version 2.9 added.
        assertTrue(plain.serialize().contains("version:2.9"));
        assertEquals("plain sheet", plain.getDescription());
        // The swatch is 12 pixels wide per colour: three colours give 36.
        assertEquals(3 * 12, plain.getColorSwatch().getIconWidth());
        // The description line is kept apart and does not appear in the style text.
        assertFalse(plain.getStyle().contains("description"));
        // new content replaces all that was read from the old
        plain.setStyle("// description: other\ncycle color={#ff0000}\ngraph { color: red; }");
        assertTrue(plain.getStyle().contains("graph { color: red; }"));
        assertEquals("other", plain.getDescription());
        // One colour after setStyle gives a 12-pixel swatch.
        assertEquals(12, plain.getColorSwatch().getIconWidth());
    }

    @Test
    public void aVersionIsAddedInAVisualizationBlockWithoutLosingItsContent() throws Exception {
        StyleSheet sheet = new StyleSheet("Margin.vizstyle", null, "// description: margin\nvisualization { margin: 10px}\ngraph { color: red; }");
        // The version goes into the existing visualization block: a semicolon is added after
        // margin: 10px, and the graph rule is kept after a blank line.
        assertEquals("// description: margin\nvisualization { margin: 10px;\n    version:2.9\n}\n\ngraph { color: red; }", sheet.serialize());
    }
}
