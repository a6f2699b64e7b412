package com.qualara.vis.util;

import java.util.Locale;

/**
 * Converts between locales and their names as written in a specification ("en", "de_CH", "ja-JP").
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    /** @return the locale named (a Locale is returned as it is); null for no name */
    public static Locale getLocale(Object name) {
        if (name == null) {
            return null;
        }
        if (name instanceof Locale) {
            return (Locale) name;
        }
        // Splits on underscore or hyphen into at most three parts, so "ja-JP" and "ja_JP" give the
        // same locale. A variant keeps any further separators: "de_CH_x-y" gives variant "x-y".
        String[] parts = name.toString().trim().split("[_-]", 3);
        // An empty or blank name, or one starting with a separator, gives null.
        if (parts[0].length() == 0) {
            return null;
        }
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    /** @return the name of the locale ("de_CH"); null for no locale */
    public static String getLocaleName(Locale locale) {
        return locale == null ? null : locale.toString();
    }
}
