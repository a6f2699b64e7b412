package com.qualara.vis.graphboard.errors;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the Graphboard's error reports, from the bundle ErrorUiBundle.
 */
public final class ErrorInternationalization {

    private static final String LOCAL_UI_BUNDLE = "com.qualara.vis.graphboard.errors.resource.ErrorUiBundle";

    private ErrorInternationalization() {
    }

    public static String getLocalizedMessage(String key) {
        // A missing key throws MissingResourceException. The bundle is looked up for the default
        // locale.
        return ResourceBundle.getBundle(LOCAL_UI_BUNDLE).getString(key);
    }

    /**
     * @return the bundle's text for the error's class (short name) when it has one, else the
     *         error's own message, else the general text
     */
    public static String getMessage(Throwable error) {
        // The key is the short class name, so IOException looks up "IOException". Classes with the
        // same short name in other packages share a text. If "unknownError" is missing, the
        // exception propagates.
        try {
            return getLocalizedMessage(error.getClass().getSimpleName());
        } catch (MissingResourceException e) {
            String own = error.getLocalizedMessage();
            return own != null ? own : getLocalizedMessage("unknownError");
        }
    }
}
