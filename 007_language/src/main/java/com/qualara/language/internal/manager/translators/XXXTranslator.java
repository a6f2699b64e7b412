/*
 * Replaces every word split on whitespace with "XXX" followed by a running number kept per
 * instance. Words containing a one-digit placeholder such as {0} are left as they are.
 */
package com.qualara.language.internal.manager.translators;

import com.qualara.util.csv.LineBuilder;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NAME
 * XXXTranslator
 *
 * DESCRIPTION
 * Replace each word with XXX plus a sequential number.
 *
 **/
public class XXXTranslator extends AbstractTranslator
{
    /**
     * Starts at 0 and is never reset, so numbering continues across translate calls on the same
     * instance.
     */
    private int m_number;
    public XXXTranslator()
    {
        super("xx");
    }
    public String getName() { return ("XXX"); }
    public String getDescription()
    {
        return "Replaces each work with \"XXX\" plus a sequential number. " +
               "Useful to help find hard-coded strings; " +
               "if you can read it, it's hard-coded, or user data. " +
               "However navigation can be very difficult unless you really know the applcation.";
    }
   /**
    * Translate a string to the specific translator type.
    *
    * @param english
    * @return String translated string
    *
    */
    public String translate (String english)
    {
        if (english == null)
        {
            return (null);
        }
        LineBuilder result = new LineBuilder(" ");
        // "a  b" splits into "a", "" and "b", so the empty piece also uses up a number and adds a
        // word count.
        String [] words = english.split("\\s");
        int nWords = words.length;
        for (int iword=0; iword < nWords; iword++)
        {
            String word = words[iword];
            result.append(doWord(word));
            addWordCount();
        }

        return (result.toString());
    }
    static private final Pattern PARAM_PATTERN = Pattern.compile("\\{\\d\\}");
    /**
     * The #### pattern has no grouping separator, so numbers print as plain digits: the first
     * three words of "Save {0} now later" become XXX0, {0} and XXX1.
     */
    static private final String TEMPLATE = "XXX{0,number,####}";
    private String doWord(String word)
    {
        Matcher matcher = PARAM_PATTERN.matcher(word);
        if (matcher.find())
            return (word);
        Object [] args = {new Integer(m_number++)};
        return (MessageFormat.format(TEMPLATE,args));
    }
}
