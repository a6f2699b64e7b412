/*
 * Looks up the texts of one locale. The database rows are read once per instance, and the
 * properties bundles are read on each call. get tries the database map, then the area bundle. If
 * the locale's language is not the JVM default's, it then asks the shared instance for the default
 * language, and only after that does it give back the key.
 */
package com.qualara.language.internal;

import com.qualara.language.I18nText;
import com.qualara.language.StringWorksBase;
import com.qualara.rdm.connection.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * The texts of one locale: rows of SPSSL10N_DATA first (the language tag, then the language
 * alone), then the bundle com/qualara/language/texts/&lt;area&gt;.properties for a key
 * "area/name", then the texts of the default locale's language, then the key itself.
 */
public class I18nTextImpl implements I18nText
{
    private static final Logger s_logger = Logger.getLogger(I18nTextImpl.class);
    private static final String PREFIX = "$$";
    private static final String SELECT_TEXTS = "SELECT TEXTKEY, LANG, VALUE FROM SPSSL10N_DATA WHERE LANG = ? OR LANG = ?";

    private final Locale m_locale;
    private Map<String, String> m_dbTexts;

    public I18nTextImpl(Locale locale)
    {
        m_locale = locale;
    }

    public Locale getLocale()
    {
        return m_locale;
    }

    public String get(String key)
    {
        if (key == null)
            return null;
        String text = dbTexts().get(key);
        if (text == null)
            text = bundleText(key);
        String defaultLanguage = Locale.getDefault().getLanguage();
        // For a locale of fr while the default language is en, a missing key is looked up in the
        // en instance; that instance's language equals the default, so the lookup stops there.
        if (text == null && !defaultLanguage.equals(m_locale.getLanguage()))
            return StringWorksBase.getI18nText(new Locale(defaultLanguage)).get(key);
        return text == null ? key : text;
    }

    public String getIf(String keyOrString)
    {
        if (keyOrString != null && keyOrString.startsWith(PREFIX))
            return get(keyOrString.substring(PREFIX.length()));
        return keyOrString;
    }

    public String getIfPrefixed(String keyOrString)
    {
        return getIf(keyOrString);
    }

    private String bundleText(String key)
    {
        // The last slash splits the key: a/b/c reads name c from bundle
        // com.qualara.language.texts.a.b, and a key without a slash has no bundle.
        int slash = key.lastIndexOf('/');
        if (slash < 0)
            return null;
        try {
            String area = key.substring(0, slash).replace('/', '.');
            // no fallback to the JVM's locale: the default language's step in get() does that
            return ResourceBundle.getBundle("com.qualara.language.texts." + area, m_locale,
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT)).getString(key.substring(slash + 1));
        } catch (MissingResourceException e) {
            return null;
        }
    }

    private synchronized Map<String, String> dbTexts()
    {
        if (m_dbTexts == null) {
            Map<String, String> texts = new HashMap<String, String>();
            String language = m_locale.getLanguage();
            // toString gives the full form such as de_CH, which matches the rows for that country;
            // for a plain de locale both query parameters are the same.
            String tag = m_locale.toString();
            try (Connection connection = ConnectionFactory.getConnection();
                 PreparedStatement statement = connection.prepareStatement(SELECT_TEXTS)) {
                statement.setString(1, tag);
                statement.setString(2, language);
                try (ResultSet resultSet = statement.executeQuery()) {
                    // Rows come in no set order: a de_CH row replaces a de row already stored, and
                    // a de row is skipped if the key is already there, so de_CH wins either way.
                    while (resultSet.next()) {
                        // the full tag wins over the language alone
                        if (tag.equals(resultSet.getString(2)) || !texts.containsKey(resultSet.getString(1)))
                            texts.put(resultSet.getString(1), resultSet.getString(3));
                    }
                }
            } catch (Exception e) {
                s_logger.debug("No texts from the database: " + e);
            }
            // A failed read still stores the empty map, so this instance does not query again and
            // serves bundle texts only.
            m_dbTexts = texts;
        }
        return m_dbTexts;
    }
}
