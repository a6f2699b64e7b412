package com.qualara.vis.graphboard;

import java.util.Locale;

/**
 * Hears when the Graphboard's input or output locale changes.
 */
public interface LocaleChangeListener {

    /**
     * Called with the new locale.
     */
    void localeChanges(Locale locale);
}
