package com.qualara.language.mock;

import com.qualara.language.I18nText;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** 
 * A mocked i18ntext.  Useful when testing, rather than using either live
 * database lookups or instantiating a LocaleBundleI18nText specific to a 
 * test scenario.  Need to populate keys.
 */
public class MockI18nText implements I18nText {

    public MockI18nText() {
    }

    public MockI18nText(String key, String value) {
        m_data.put(key, value);
    }

    public void add(String textKey, String value) {
        m_data.put(textKey, value);
    }

    /**
     * @see I18nText#get(String)
     */
    public String get(String key) {
        String result = m_data.get(key);
        // A missing key falls back to the key itself, so an unpopulated mock shows which key was
        // asked for instead of returning null.
        if (result == null) {
            result = key;
        }
        return result;
    }


    /*
      Strings prefixed with "$$" are looked up as keys; any other string
      is returned unchanged.
    */
    public String getIf(String keyOrString) {
        if (keyOrString == null) {
            return null;
        }else if (keyOrString.startsWith("$$")) {
            // Only the leading "$$" is stripped; "$$FOO" looks up "FOO", and "$$" alone looks up
            // the empty key.
            String key = keyOrString.substring("$$".length());
            return get(key);
        } else {
            return keyOrString;
        }
    }

    /**
     * Behaves exactly like getIf, so prefixed and unprefixed callers see the same result.
     */
    public String getIfPrefixed(String keyOrString) {
        return getIf(keyOrString);
    }

    public Locale getLocale() {
        // The mock holds no locale of its own, so formatting follows the JVM default.
        return Locale.getDefault();
    }

    private Map<String, String> m_data = new HashMap<String, String>();
}
