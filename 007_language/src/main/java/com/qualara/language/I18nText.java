package com.qualara.language;

import java.util.Locale;

/**
 * The texts of one language. Keys have the form "area/name".
 */
public interface I18nText
{
    /** The text for the key, or the key itself when there is none. */
    String get(String key);

    /** A string starting with "$$" is a key and is looked up; any other string is returned as it is. */
    String getIf(String keyOrString);

    String getIfPrefixed(String keyOrString);

    /**
     * The locale asked for. A text may still come from the default locale's language when this one
     * has none.
     */
    Locale getLocale();
}
