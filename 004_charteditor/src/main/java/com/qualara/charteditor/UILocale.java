/*
 * Static lookup of UI labels: each call resolves the resource bundle for the JVM default locale
 * and returns the key's text, throwing MissingResourceException for an unknown key.
 */
package com.qualara.charteditor;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The chart editor's texts, from the bundle com/qualara/charteditor/resource/CEUiBundle.
 */
public final class UILocale {

    private static final String BUNDLE = "com.qualara.charteditor.resource.CEUiBundle";

    private UILocale() {
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static String getLabel(String key) {
        return ResourceBundle.getBundle(BUNDLE, getLocale()).getString(key);
    }
}
