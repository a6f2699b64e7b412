package com.qualara.vis.support.xml;

import com.qualara.vis.util.StringComparator;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * A Language to store the display and xml language names. The only
 * constructor is private. Instances are retrieved by calling one of the
 * getLanguage() methods.
 */
public class Language implements Comparable<Language> {

    /** All languages */
    private static Language[] allLanguages;

    /** The language */
    private final Locale locale;

    /** The string used for comparisons. Cached the first time it's needed. */
    private volatile String compareString;

    /**
     * @return all available languages
     */
    public static Language[] getLanguages() {
        // Lazy and unsynchronized; concurrent first calls may each build the array, with the same
        // result.
        if (allLanguages == null) {
            allLanguages = getSystemLanguages();
        }
        return allLanguages;
    }

    /**
     * @param xmlLangName the xml:lang name
     * @return the language for a name, or null if the name is null
     */
    public static Language getLanguage(final String xmlLangName) {

        if (xmlLangName == null) {
            return null;
        }

        Language[] languages = getLanguages();
        Locale defaultLocale = Locale.getDefault();

        String langName = xmlLangName.trim();

        // Takes the form "ll-CC": language from characters 0-1 and country from 3-4, with no check
        // on the separator. For example, "en-US" gives en and US.
        if (langName.length() >= 5) {
            String lang = langName.substring(0, 2);
            String country = langName.substring(3, 5);
            return getLanguageAndMatchCountry(lang, languages, defaultLocale, country);

        } else {
            String lang = langName;
            return getLanguageAndMatchCountry(lang, languages, defaultLocale, "");
        }
    }

    /**
     * Find a language with a given language code, and potentially a
     * country.
     *
     * @param lang the language code
     * @param languages the set of languages to choose from
     * @param defaultLocale the system default locale
     * @param country the country code (or empty)
     * @return a language, newly created if none could be found
     */
    private static Language getLanguageAndMatchCountry(final String lang, final Language[] languages,
            final Locale defaultLocale, final String country) {

        // Uses the shared instance when the name is the default locale, even if its variant
        // differs from the one built here.
        if (defaultLocale.equals(new Locale(lang, country, ""))) {
            return getLanguage(defaultLocale);
        }

        Language lastChoice = null;
        for (Language language : languages) {
            if (language.locale.equals(new Locale(lang, country, ""))) {
                // Locale.getVariant returns an empty string, not null, so this check does not pick
                // variant-free entries.
                if (language.locale.getVariant() == null) {
                    return language;
                } else {
                    lastChoice = language;
                }
            }
        }
        // A missing language gives a fresh instance that is not added to allLanguages.
        return lastChoice == null ? new Language(new Locale(lang, country, "")) : lastChoice;
    }

    /**
     * @param forLocale the locale to search for
     * @return the Language, or an instance of the Language, Locale not found
     */
    public static Language getLanguage(final Locale forLocale) {
        for (Language language : getLanguages()) {
            if (language.locale.equals(forLocale)) {
                return language;
            }
        }
        return new Language(forLocale);
    }

    /**
     * Return an array of languages supported by the system.
     * @return all languages
     */
    private static Language[] getSystemLanguages() {
        final Locale[] locales = Locale.getAvailableLocales();
        final Language[] languages = new Language[locales.length];

        for (int i = 0; i < locales.length; i++) {
            languages[i] = new Language(locales[i]);
        }
        return languages;
    }

    /**
     * Sort the set of languages according to the locale so that the display
     * strings will be sorted.
     * @param languages the languages to sort
     * @param locale the locale of the display
     */
    public static void sort(final Language[] languages, final Locale locale) {
        if (languages == null || languages.length < 2 || locale == null) {
            return;
        }
        Arrays.sort(languages, new DisplayLanguageComparator(locale));
    }

    /**
     * Find the best language for a given Locale. If the language is not found,
     * the first language is returned.
     *
     * @param languages the languages to search through
     * @param locale the locale of the language
     * @return the language. Returns null if languages is null or empty
     */
    public static Language getBestMatch(final Language[] languages, final Locale locale) {
        if (languages == null || languages.length < 1 || locale == null) {
            return null;
        }

        Language language = matchLocale(languages, locale);
        if (language != null) {
            return language;
        }

        language = matchLocale(languages, Locale.getDefault());
        // Falls back to the default locale, and then to the first entry, so the result is non-null
        // for a non-empty array.
        return language == null ? languages[0] : language;
    }

    /**
     * Find the language that matches a Locale in a list of languages
     *
     * @param languages the languages to search through
     * @param locale the locale to match
     * @return the language. Returns null if languages is null or empty, or the
     * locale's language could not be found in the list of languages.
     */
    private static Language matchLocale(final Language[] languages, final Locale locale) {

        for (Language language : languages) {
            if (language.matchesLocale(locale)) {
                return language;
            }
        }

        // Try matching the language only
        final String lang = locale.getLanguage();
        // The second pass ignores country and takes the first entry with the same language code.
        for (Language language : languages) {
            if (language.getLanguage().equals(lang)) {
                return language;
            }
        }

        return null;
    }

    /**
     * Private constructor. Uses the system default Locale display strings for
     * the name.
     *
     * @param locale the locale with the language of the language
     */
    private Language(final Locale locale) {
        this.locale = locale;
    }

    @Override
    public String toString() {
        return locale.getDisplayLanguage();
    }

    /**
     * @return the xml:lang name
     */
    public String getXmlLang() {
        final String country = locale.getCountry();
        if (country != null && country.length() >= 2) {
            return locale.getLanguage() + "-" + country;
        } else {
            return locale.getLanguage();
        }
    }

    /**
     * @param inLocale the Locale to use for the language
     * @return the name of this language according to the Locale passed in
     */
    public String getDisplayName(final Locale inLocale) {
        return this.locale.getDisplayLanguage(inLocale);
    }

    /**
     * Compares this language object  with the specified object for order.
     *
     * @param another the Object to be compared.
     * @return a negative integer, zero, or a positive integer as this Object
     *     is less than, equal to, or greater than the specified Object.
     */
    public int compareTo(final Language another) {
        // The ordering uses the language-country code, not the display name; sort uses display
        // names.
        return this.getCompareString().compareTo(another.getCompareString());
    }

    /**
     * Indicates whether some other object is &quot;equal to&quot;
     * this one.
     *
     * @param obj the reference object with which to compare.
     * @return <code>true</code> if this object is the same as the obj
     *    argument; <code>false</code> otherwise.
     */
    @Override
    public boolean equals(final Object obj) {

        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Language)) {
            return false;
        }
        final Language other = (Language) obj;
        // Equality ignores the variant, so locales that differ only in variant count as equal.
        return this.getCompareString().equals(other.getCompareString());
    }

    /**
     * Returns a hash code value for the object. This method is
     * supported for the benefit of hashtables such as those provided by
     * <code>java.util.Hashtable</code>.
     *
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Built from the same compare string as equals, so equal languages hash equally.
        return 5477747 + this.getCompareString().hashCode();
    }

    /**
     * Return true if this language is a match for the given Locale.
     * @param inLocale the locale to match
     * @return true if matched
     */
    public boolean matchesLocale(final Locale inLocale) {
        return this.locale.equals(inLocale);
    }

    /**
     * @return a string uniquely identifying the language, for use by the
     * comparison methods.
     */
    private String getCompareString() {
        if (this.compareString == null) {
            this.compareString = locale.getLanguage();
            final String country = locale.getCountry();
            // Countries shorter than two characters are left out, so compare strings like "en" and
            // "en-US" stay distinct.
            if (country != null && country.length() > 1) {
                this.compareString = this.compareString + "-" + country;
            }
        }
        return this.compareString;
    }

    /**
     * @return the language, in lower case letters
     */
    private String getLanguage() {
        return locale.getLanguage();
    }

    /**
     * @return the locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Return true if this language is the same as the language in the
     * code string.
     *
     * @param code the locale string
     * @return true if this language is the same language as in the locale
     */
    public boolean isLanguage(final String code) {
        // Language normalizes the code, so this is the comparison the Locale API uses.
        Locale otherLocale = new Locale(code, "", "");
        return otherLocale.getLanguage().equals(locale.getLanguage());
    }

    private static class DisplayLanguageComparator implements Comparator<Language> {

        private Locale locale;

        public DisplayLanguageComparator(final Locale locale) {
            this.locale = locale;
        }

        @Override
        public int compare(final Language language1, final Language language2) {
            final String s1 = language1.getDisplayName(locale);
            final String s2 = language2.getDisplayName(locale);
            return StringComparator.ASCENDING.compare(s1, s2);
        }
    }

}
