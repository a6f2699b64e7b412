package com.qualara.language;

import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Texts in the language a web client asks for.
 */
public class StringWorks extends StringWorksBase
{
    /**
     * With no Accept-Language header, the servlet container reports its own default locale.
     */
    public static I18nText getI18nText(HttpServletRequest request)
    {
        return getI18nText(request.getLocale());
    }

    /** @param acceptLanguage an Accept-Language header; null or unreadable gives the default locale */
    public static I18nText getI18nText(String acceptLanguage)
    {
        Locale locale = Locale.getDefault();
        if (acceptLanguage != null) {
            try {
                // parse sorts the ranges by weight, highest first, so "de;q=0.5, fr-CH" yields
                // fr-CH.
                List<Locale.LanguageRange> ranges = Locale.LanguageRange.parse(acceptLanguage);
                // A leading "*" accepts any language, so the default locale stays.
                if (!ranges.isEmpty() && !ranges.get(0).getRange().equals("*"))
                    locale = Locale.forLanguageTag(ranges.get(0).getRange());
            } catch (IllegalArgumentException e) {
                // keep the default
            }
        }
        return getI18nText(locale);
    }
}
