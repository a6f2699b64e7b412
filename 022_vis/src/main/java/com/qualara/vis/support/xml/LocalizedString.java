package com.qualara.vis.support.xml;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stores access localized strings. The strings can be accessed either
 * by a locale or a language.
 *
 * Strings in the language for the current locale have priority. If there are
 * no strings in this locale, strings in the same language, but a different
 * country are used. If there are no strings in the same language, the default
 * language is used. If there are no strings in the default language, the
 * strings in the default string are used.
 */
public class LocalizedString implements Cloneable {

    /** The attribute name of the language */
    private static final String XML_LANG = "xml:lang";

    /** The localized strings */
    private LinkedList<LanguageString> languageStrings = new LinkedList<LanguageString>();

    /** The current locale for the language string */
    private Locale locale = Locale.getDefault();

    /** The language string for the current language */
    private LanguageString stringForLocale;

    /** The default string */
    private String defaultString;

    /** Whether the cached language string for the current locale is up to date */
    private boolean isCurrent;

    /** The tag name of the element, used to construct XML */
    private String xmlTag;

    /**
     * Return a LocalizedString for parent element containing localized
     * strings from the elements in the node list. If there are no localized
     * strings then the defaultString is used.
     *
     * @return the LocalizedString
     */
    public static LocalizedString getLocalizedString(final NodeList nodeList, final String defaultString,
            final Element parent) {

        LocalizedString localizedString = new LocalizedString();
        localizedString.setDefault(defaultString);

        int len = nodeList.getLength();
        for (int i = 0; i < len; i++) {

            Element element = (Element) nodeList.item(i);
            // getElementsByTagName-style lists include deeper descendants; only direct children of
            // parent are kept.
            if (element.getParentNode() != parent) {
                continue;
            }

            String lang = element.getAttribute(XML_LANG);
            String s = element.getTextContent();

            // Elements with blank text are skipped, even when they carry an xml:lang.
            if (s == null || s.trim().length() < 1) {
                continue;
            }

            if (lang.length() > 0) {
                localizedString.add(s, lang);

            } else {

                // The first non-blank element without xml:lang wins; later ones are ignored, and a
                // non-null defaultString passed in always stays.
                if (localizedString.getDefault() == null) {
                    localizedString.setDefault(s);
                }
            }
        }

        // With no default, the first localized string is used in its place.
        if (localizedString.getDefault() == null && localizedString.size() > 0) {
            localizedString.setDefault(localizedString.get(0).getString());
        }

        return localizedString;
    }

    /**
     * @param string the default language string
     */
    public void setDefault(final String string) {
        this.defaultString = string;
    }

    /**
     * @return the default language string
     */
    public String getDefault() {
        return this.defaultString;
    }

    /**
     * Add a localized string for a language. The string is placed
     * after the last string in the localized strings
     * @param string the string
     * @param xmlLang the xml:lang attribute
     */
    public void add(final String string, final String xmlLang) {
        this.languageStrings.add(new LanguageString(string, xmlLang));
        // Each change marks the cached locale string stale, so getStringForLocale recomputes it on
        // next use.
        this.isCurrent = false;
    }

    /**
     * @param ls the string to add. It is placed at the end of the
     * localized strings
     */
    public void add(final LanguageString ls) {
        this.languageStrings.add(ls);
        this.isCurrent = false;
    }

    /**
     * Remove the language string
     * @param ls the LanguageString to remove
     */
    public void remove(final LanguageString ls) {
        this.languageStrings.remove(ls);
        this.isCurrent = false;
    }

    /**
     * Remove the LanguageString for a language
     * @param language the language to remove the string for
     */
    public void remove(final Language language) {
        LanguageString ls = getLanguageString(language);
        if (ls != null) {
            this.languageStrings.remove(ls);
            this.isCurrent = false;
        }

    }

    /**
     * @param language a language
     * @return the LanguageString for the language, or null if not found
     */
    public LanguageString getLanguageString(final Language language) {
        if (language == null) {
            return null;
        }

        for (LanguageString ls : this.languageStrings) {
            // Uses Language.equals, so matching is by language-country code and ignores the
            // variant.
            if (ls.getLanguage().equals(language)) {
                return ls;
            }
        }
        return null;
    }

    /**
     * Set the tag used to construct the XML content
     * @param xmlTag the xml tag
     */
    public void setXmlTag(final String xmlTag) {
        this.xmlTag = xmlTag;
    }

    /**
     * Set the locale used to get the text.
     * @param locale the display members locale.
     */
    public void setLocale(Locale locale) {
        // null means the system default locale.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        this.locale = locale;
        this.isCurrent = false;
    }

    /**
     * Return the string for the language.
     *
     * @param language the language
     * @return the string for the language
     */
    public String getString(final Language language) {
        LanguageString ls = getLanguageString(language);
        return ls == null ? null : ls.getString();
    }

    /**
     * Get the string for the current locale if there is one for that language,
     * or the default string.
     *
     * @see #getStringForLocale()
     */
    @Override
    public String toString() {
        String s = getStringForLocale();
        return s == null ? this.defaultString : s;
    }

    /**
     * Return a list of the XML strings, one for each language.
     * @return a list of xml strings
     */
    public String[] getXmlStrings() {

        String[] list = new String[languageStrings.size()];
        for (int i = 0; i < list.length; i++) {
            LanguageString ls = this.languageStrings.get(i);
            StringBuilder buffer = new StringBuilder();
            buffer.append("<").append(this.xmlTag);
            // The language and the string are escaped, so markup characters in them stay text.
            buffer.append(" ").append(XML_LANG).append("=\"").append(escape(ls.getXmlLang())).append("\">");
            buffer.append(escape(ls.getString()));
            buffer.append("</").append(this.xmlTag).append(">");
            list[i] = buffer.toString();
        }
        return list;
    }

    /** Escapes the XML markup characters; null stays null. */
    private static String escape(final String s) {
        return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Only keep the first string. Basically, the string is converted to a
     * non-localized string
     */
    public void resetToOne() {

        // Keeps the first string only and clears isCurrent, so the cached locale string is
        // recomputed.
        if (this.languageStrings.size() < 1) {
            return;
        }
        LanguageString ls = this.languageStrings.getFirst();
        this.languageStrings.clear();
        this.languageStrings.add(ls);
        this.isCurrent = false;
    }

    /**
     * Get the string matching the current locale or the default locale
     *
     * @return the localized string
     */
    public String getStringForLocale() {
        if (!this.isCurrent) {
            this.stringForLocale = getPreferredString();
            this.isCurrent = true;
        }
        // Recomputed only when isCurrent is false; a lookup that returns null is cached as well.
        return this.stringForLocale == null ? null : this.stringForLocale.getString();
    }

    /**
     * Return the preferred string for the current locale. The order is
     * <ul>
     * <li>the same locale, or the same language with any country
     * <li>the default locale, or the default language with any country
     * </ul>
     *
     * If there are no matching language strings, it returns null;
     */
    private LanguageString getPreferredString() {

        LanguageString ls = getStringForLanguage(this.locale);
        if (ls == null) {
            ls = getStringForLanguage(Locale.getDefault());
        }

        return ls;
    }

    /**
     * Find the first LanguageString that matches the Locale passed in. If there is
     * no matching language or location, return the first string with the given language.
     *
     * @param locale the Locale to search for
     * @return the LanguageString for the locale, or for the same language, or
     *      null if neither could be found
     */
    private LanguageString getStringForLanguage(final Locale locale) {

        if (this.languageStrings.isEmpty()) {
            return null;
        }

        LanguageString firstLanguageString = null;

        final String lang = locale.getLanguage();
        final String country = locale.getCountry();

        for (LanguageString ls : this.languageStrings) {
            Locale ll = ls.getLocale();
            if (ll.equals(locale)) {
                return ls;
            }

            // Matches on language and country while ignoring the variant; an entry with no country
            // matches a locale with no country.
            if (lang.equals(ll.getLanguage()) && countriesMatch(country, ll.getCountry())) {
                return ls;
            }

            // Remembers the first entry with the same language in any country, used when no exact
            // or country match turns up.
            if (firstLanguageString == null && ll.getLanguage().equals(lang)) {
                firstLanguageString = ls;
            }
        }

        return firstLanguageString == null ? null : firstLanguageString;
    }


    /**
     * Return true if the countries match. They match if both countries are
     * null or shorter than two characters, or if they match (case sensitive).
     *
     * @param c1 the first country
     * @param c2 the second country
     * @return true iff the countries match
     */
    private boolean countriesMatch(final String c1, final String c2) {

        if (c1 == null || c1.length() < 2) {
            // A country missing or shorter than two characters only matches another such country.
            // For example, "" matches null but not "US".
            return (c2 == null || c2.length() < 2);
        } else {
            return c1.equals(c2);
        }
    }

    /**
     * Replace the LanguageStrings of this localized string with the LanguageString
     * of the specified LocalizedString
     *
     * @param ls the LocalizedString with the LanguageString. Does nothing if null.
     */
    public void replaceLanguageStrings(final LocalizedString ls) {

        if (ls == null) {
            return;
        }
        // Shares LanguageString objects with ls, so later edits through setString show up in both.
        // isCurrent is cleared.
        this.languageStrings.clear();
        this.languageStrings.addAll(ls.languageStrings);
        this.isCurrent = false;
    }

    /**
     * @return the number of language strings
     */
    public int size() {
        return this.languageStrings.size();
    }

    /**
     * @return the list of languages for each element
     */
    public List<Language> getLanguages() {

        List<Language> list = new ArrayList<Language>();
        for (LanguageString ls : this.languageStrings) {
            list.add(ls.getLanguage());
        }
        return list;

    }

    /**
     * Remove any LanguageStrings that has an empty or null string.
     *
     * @return the removed LanguageStrings
     */
    public List<LanguageString> removeLanguagesWithEmptyStrings() {

        List<LanguageString> list = new ArrayList<LanguageString>();

        for (LanguageString ls : this.languageStrings) {
            if (ls.getString() == null || ls.getString().length() < 1) {
                list.add(ls);
            }
        }

        for (LanguageString ls : list) {
            // Removed in a second pass, because removing inside the first loop would break its
            // iterator.
            remove(ls);
        }
        return list;
    }

    /**
     * Return a LanguageString at the specified index.
     * @param index the index
     * @return the LanguageString
     */
    public LanguageString get(final int index) {
        return this.languageStrings.get(index);
    }

    /**
     * Add a LanguageString to the beginning of the list.
     * @param ls the LanguageString to add
     */
    public void addFirst(final LanguageString ls) {
        this.languageStrings.addFirst(ls);
        this.isCurrent = false;
    }


    /**
     * Return a clone of the LocalizedString with a shallow copy of the
     * language strings.
     *
     * @return a clone of this language string
     */
    @Override
    public LocalizedString clone() {

        LocalizedString clone = new LocalizedString();
        // The list is copied but the LanguageString objects are shared, so setString on one
        // changes the other too.
        clone.languageStrings.addAll(this.languageStrings);
        clone.isCurrent = this.isCurrent;
        clone.locale = this.locale;
        clone.xmlTag = this.xmlTag;
        clone.stringForLocale = this.stringForLocale;
        clone.defaultString = this.defaultString;
        return clone;
    }

    /**
     * Append XML elements to the parent element, containing the
     * strings with the xml:lang attribute
     *
     * @param doc the XML document
     * @param parent the parent element
     * @param name the name of the elements
     */
    public void addXmlDocumentElements(final Document doc, final Element parent, final String name) {

        for (LanguageString ls : languageStrings) {
            Element element = doc.createElement(name);
            element.setAttribute(XML_LANG, ls.getXmlLang());
            element.setTextContent(ls.getString());
            parent.appendChild(element);
        }
    }

    /**
     * The class containing the localized strings for a language.
     */
    public static class LanguageString {

        private Language language;
        private String string;

        /**
         * Constructor.
         *
         * @param string the string
         * @param lang the xml:lang attribute
         */
        public LanguageString(final String string, final String lang) {
            // Language.getLanguage gives null for a null lang, and getLocale and getXmlLang then
            // fail with a NullPointerException.
            this(string, Language.getLanguage(lang));
        }

        /**
         * Constructor.
         * @param language the language of the string
         */
        public LanguageString(final Language language) {
            this.language = language;
        }

        /**
         * Constructor.
         *
         * @param string the string
         * @param language the language of the string
         */
        public LanguageString(final String string, final Language language) {
            this.language = language;
            this.string = string;
        }

        /**
         * @return the string
         */
        public String getString() {
            return this.string;
        }

        /**
         * @param string the string to set
         */
        public void setString(final String string) {
            this.string = string;
        }

        /**
         * Sets the language.
         *
         * @param language to set
         */
        public void setLanguage(final Language language) {
            this.language = language;
        }

        /**
         * @return the language
         */
        public Language getLanguage() {
            return this.language;
        }

        /**
         * @return the locale
         */
        private Locale getLocale() {
            return this.language.getLocale();
        }

        /**
         * @return the xml:lang attribute
         */
        private String getXmlLang() {
            return this.language.getXmlLang();
        }
    }

}
