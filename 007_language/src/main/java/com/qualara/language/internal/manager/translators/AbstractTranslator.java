/*
 * Base for the translators: it holds a language code that can be changed, counts translated words
 * and strings, and prints and orders translators by the getName value that each subclass supplies.
 */
package com.qualara.language.internal.manager.translators;

/**
* NAME
* AbstractTranslator
*
* DESCRIPTION
* Abstract class for describing a translator
*
**/
public abstract class AbstractTranslator implements ITranslator,Comparable<AbstractTranslator>
{
    public String toString()
    {
        return getName();
    }
    protected AbstractTranslator(String code)
    {
        m_code = code;
    }
    public String getCode() { return m_code; }
    public void setCode(String code) { m_code = code; }
    public int compareTo(AbstractTranslator o) 
    {
        // Compares the two names ignoring case, because o.toString() returns o.getName(), so "XXX"
        // and "xxx" count as equal.
        return (getName().compareToIgnoreCase(o.toString()));
    }
    protected final void addWordCount() { m_wordCount++; }
    public void addStringCount() { m_stringCount++; }
    public int getStringCount() { return m_stringCount; }
    public int getWordCount() { return m_wordCount; }
    private String m_code;
    private int m_stringCount;
    protected int m_wordCount;
}
