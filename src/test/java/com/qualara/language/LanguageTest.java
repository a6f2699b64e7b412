/*
 * Covers localized text lookup in four ways. Bundle texts are chosen by locale, with English and
 * then the key itself as fallbacks. Texts written to the database replace bundle texts once the
 * reader's cache sees the change. Storing or deleting a text fails when the text table is absent.
 * The JSP message tag formats the values given by its nested param tags. Each database case
 * brackets its work with TestDb.use and TestDb.release in a finally block, so the shared test
 * database is released even when an assertion fails.
 */
package com.qualara.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.qualara.language.services.ClientService;
import com.qualara.language.taglib.MessageTag;
import com.qualara.language.taglib.ParamTag;
import com.qualara.rdm.connection.TestDb;
import com.qualara.setup.component.SetupContext;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;

public class LanguageTest
{
    @Test
    public void looksUpTextsByLocaleWithTheKeyAsLastResort()
    {
        // A country locale resolves to its language's bundle, here German; the French lookup below
        // gets the English text, so a language without its own text falls back to English.
        I18nText german = StringWorksBase.getI18nText(Locale.GERMANY);
        assertEquals("Der Wert ist zu klein.", german.get("config/validate_tooSmall"));
        assertEquals("The value is too small.", StringWorksBase.getI18nText(Locale.FRENCH).get("config/validate_tooSmall"));
        // getIfPrefixed looks up only strings that start with "$$", dropping that prefix before
        // the lookup; any other string comes back unchanged.
        assertEquals("Der Wert ist zu klein.", german.getIfPrefixed("$$config/validate_tooSmall"));
        assertEquals("plain text", german.getIfPrefixed("plain text"));
        // An unknown key throws nothing: the key itself is the text returned.
        assertEquals("config/noSuchText", german.get("config/noSuchText"));
        // StringWorks reads an Accept-Language style list; here de, weighted 0.9 against en at
        // 0.5, picks German.
        assertEquals(Locale.GERMAN, StringWorks.getI18nText("de;q=0.9, en;q=0.5").getLocale());
    }

    @Test
    public void aBritishReaderOnAGermanMachineGetsTheEnglishBundle()
    {
        // The default locale is JVM-wide state seen by every later case, so it is saved and
        // restored in finally even when the assertion fails.
        Locale machine = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Even with a German default, the UK reader gets English, so the default locale does
            // not replace the English fallback for this reader.
            assertEquals("The value is too small.", StringWorksBase.getI18nText(Locale.UK).get("config/validate_tooSmall"));
        } finally {
            Locale.setDefault(machine);
        }
    }

    /** Stores a text in a fresh SPSSL10N_DATA and gives what the reader sees once the cache is invalidated. */
    private static String editedText(String key, String language, String value, Locale reader) throws Exception
    {
        TestDb.use();
        try {
            // Installing the language component in install mode creates the text table in the
            // fresh schema; setup must report success before any text can be stored.
            com.qualara.language.Installer installer = new com.qualara.language.Installer();
            SetupContext context = new SetupContext();
            context.setMode(SetupContext.MODE_INSTALL);
            installer.setSetupContext(context);
            org.junit.Assert.assertTrue(installer.setup());
            // Reading the key once first fills the reader's cache, so the reads below show that
            // storing invalidates a cached entry rather than filling an empty one.
            StringWorksBase.getI18nText(reader).get(key);
            ClientService.setString(key, language, value);
            String text = null;
            // The stored text may reach the reader only after a delay, so the read is retried
            // every 20 ms for at most 100 tries, about two seconds; the last text read is returned
            // whether or not it matches, and the caller's assertion reports the failure.
            for (int i = 0; i < 100 && !value.equals(text); i++) {
                Thread.sleep(20);
                text = StringWorksBase.getI18nText(reader).get(key);
            }
            return text;
        } finally {
            TestDb.release();
        }
    }

    @Test
    public void anEditedTextInTheDatabaseWinsOnceTheCacheIsInvalidated() throws Exception
    {
        assertEquals("Argomento", editedText("content/typeTopic", "it", "Argomento", Locale.ITALIAN));
    }

    @Test
    public void aReaderWithoutARowOfHisLanguageGetsTheDefaultLanguagesRow() throws Exception
    {
        // The row is stored under the JVM default language, not French, so the French reader can
        // see it only through the default language's row.
        assertEquals("Virtual configuration", editedText("vcfg/title", Locale.getDefault().getLanguage(), "Virtual configuration", Locale.FRENCH));
    }

    @Test
    public void aTextThatCannotBeStoredOrDeletedIsReportedToTheCaller() throws Exception
    {
        TestDb.use();
        try {
            // Each call has its own try, so the delete is still checked after the store throws as
            // expected; fail() throws an AssertionError, an Error that the catch of Exception does
            // not take.
            try {
                ClientService.setString("content/typeTopic", "it", "Argomento");
                fail();
            } catch (Exception e) {
                // no SPSSL10N_DATA in a fresh schema
            }
            try {
                ClientService.deleteForKey("content/typeTopic");
                fail();
            } catch (Exception e) {
                // likewise
            }
        } finally {
            TestDb.release();
        }
    }

    @Test
    public void messageTagFormatsItsParams() throws Exception
    {
        // The message tag finds its locale through this context's request, which answers English.
        MiniPageContext pageContext = new MiniPageContext();
        MessageTag message = new MessageTag();
        message.setPageContext(pageContext);
        message.setKey("config/validateRightInt");
        message.setVar("text");
        // doStartTag runs before the params are added; each ParamTag reaches the message through
        // setParent and adds its value in order, 1 and then 9.
        message.doStartTag();
        for (String value : new String[]{"1", "9"}) {
            ParamTag param = new ParamTag();
            param.setPageContext(pageContext);
            param.setParent(message);
            param.setValue(value);
            assertEquals(Tag.SKIP_BODY, param.doStartTag());
        }
        // Because var is set, doEndTag stores the formatted text as the attribute "text" instead
        // of writing it to the page, whose writer this context leaves null.
        message.doEndTag();
        assertEquals("The value must be a whole number from 1 to 9.", pageContext.getAttribute("text"));
    }

    /** Just enough of a JSP page for the tags: attributes and an English request. */
    static class MiniPageContext extends PageContext
    {
        private final Map<String, Object> m_attributes = new HashMap<String, Object>();
        /**
         * A dynamic proxy implements the whole request interface: getLocale answers English and
         * every other method returns null.
         */
        private final HttpServletRequest m_request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) -> method.getName().equals("getLocale") ? Locale.ENGLISH : null);

        public void initialize(javax.servlet.Servlet s, javax.servlet.ServletRequest r, javax.servlet.ServletResponse p, String e, boolean n, int b, boolean f) { }
        public void release() { }
        public javax.servlet.http.HttpSession getSession() { return null; }
        public Object getPage() { return null; }
        public javax.servlet.ServletRequest getRequest() { return m_request; }
        public javax.servlet.ServletResponse getResponse() { return null; }
        public Exception getException() { return null; }
        public javax.servlet.ServletConfig getServletConfig() { return null; }
        public javax.servlet.ServletContext getServletContext() { return null; }
        public void forward(String path) { }
        public void include(String path) { }
        public void include(String path, boolean flush) { }
        public void handlePageException(Exception e) { }
        public void handlePageException(Throwable t) { }
        public void setAttribute(String name, Object value) { m_attributes.put(name, value); }
        /**
         * Scopes are ignored: every scope reads and writes the one map, and getAttributesScope
         * always answers page scope.
         */
        public void setAttribute(String name, Object value, int scope) { m_attributes.put(name, value); }
        public Object getAttribute(String name) { return m_attributes.get(name); }
        public Object getAttribute(String name, int scope) { return m_attributes.get(name); }
        public Object findAttribute(String name) { return m_attributes.get(name); }
        public void removeAttribute(String name) { m_attributes.remove(name); }
        public void removeAttribute(String name, int scope) { m_attributes.remove(name); }
        public int getAttributesScope(String name) { return PAGE_SCOPE; }
        public java.util.Enumeration<String> getAttributeNamesInScope(int scope) { return java.util.Collections.enumeration(m_attributes.keySet()); }
        public javax.servlet.jsp.JspWriter getOut() { return null; }
        @SuppressWarnings("deprecation") public javax.servlet.jsp.el.ExpressionEvaluator getExpressionEvaluator() { return null; }
        @SuppressWarnings("deprecation") public javax.servlet.jsp.el.VariableResolver getVariableResolver() { return null; }
        public javax.el.ELContext getELContext() { return null; }
    }
}
