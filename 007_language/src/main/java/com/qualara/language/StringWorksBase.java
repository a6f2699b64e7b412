/*
 * Keeps one I18nTextImpl per locale in a concurrent map that all callers share, so the database
 * texts of that locale are read once. The static listener empties the map on any of three language
 * notifications, and the next call then builds a fresh instance.
 */
package com.qualara.language;

import com.qualara.language.internal.I18nTextImpl;
import com.qualara.language.management.LanguageManagement;
import com.qualara.language.management.LanguageManager;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * Hands out the texts of a locale. They are cached until a language invalidation arrives over
 * JMX (LanguageManagement); with the cache off, each call reads them anew.
 */
public class StringWorksBase
{
    private static final Map<Locale, I18nText> s_cache = new ConcurrentHashMap<Locale, I18nText>();
    private static volatile boolean s_cacheEnabled = true;

    static {
        LanguageManagement.addLocalListener(new NotificationListener() {
            public void handleNotification(Notification notification, Object handback) {
                String type = notification.getType();
                if (type.equals(LanguageManager.TYPE_ENABLE_CACHE_LOCAL))
                    s_cacheEnabled = ((Boolean) ((Object[]) notification.getUserData())[1]).booleanValue();
                // Switching the cache also clears it, so texts cached before it was turned off are
                // not served after it is turned back on.
                if (type.equals(LanguageManager.TYPE_INVALIDATE_LOCAL) || type.equals(LanguageManager.TYPE_ENABLE_CACHE_LOCAL)
                        || type.equals(LanguageManager.TYPE_REFRESH_LOCAL))
                    s_cache.clear();
            }
        });
    }

    public static I18nText getI18nText(Locale locale)
    {
        if (locale == null)
            locale = Locale.getDefault();
        if (!s_cacheEnabled)
            return new I18nTextImpl(locale);
        // computeIfAbsent creates at most one instance per locale even under concurrent calls;
        // creating one only stores the locale.
        return s_cache.computeIfAbsent(locale, I18nTextImpl::new);
    }

    public static boolean isCacheEnabled()
    {
        return s_cacheEnabled;
    }
}
