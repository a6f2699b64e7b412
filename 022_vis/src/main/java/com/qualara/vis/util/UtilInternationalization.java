package com.qualara.vis.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized texts of the util package, from its UI bundle.
 */
public final class UtilInternationalization {

    private static final String LOCAL_UI_BUNDLE = "com.qualara.vis.util.resource.UtilUiBundle";

    private UtilInternationalization() {
    }

    /** @return the localized text of the key, or the key itself when the bundle has none */
    public static String getLocalizedMessage(String key) {
        try {
            // The bundle is looked up for the default locale on each call. A missing bundle or key
            // returns the key rather than failing.
            return ResourceBundle.getBundle(LOCAL_UI_BUNDLE).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
