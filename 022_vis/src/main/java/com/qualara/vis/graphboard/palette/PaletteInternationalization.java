/*
 * Looks up palette texts in a single resource bundle for the default locale.
 */
package com.qualara.vis.graphboard.palette;

import java.util.ResourceBundle;

/**
 * Texts of the Graphboard's palettes, from the bundle PaletteUiBundle.
 */
public final class PaletteInternationalization {

    private static final String LOCAL_UI_BUNDLE = "com.qualara.vis.graphboard.palette.resource.PaletteUiBundle";

    private PaletteInternationalization() {
    }

    public static String getLocalizedMessage(String key) {
        // A missing key throws MissingResourceException, which Palette.getInternationalizedString
        // turns into the key itself.
        return ResourceBundle.getBundle(LOCAL_UI_BUNDLE).getString(key);
    }
}
