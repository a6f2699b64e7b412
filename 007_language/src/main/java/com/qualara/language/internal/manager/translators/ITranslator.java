/*
 * Contract each translator meets: a display name, a description and a code, translate for text,
 * and counters for words and strings.
 */
package com.qualara.language.internal.manager.translators;

/**
 * NAME ITranslator
 *
 * DESCRIPTION Interface for translating
 *
 **/
public interface ITranslator
{
    public String getName();
    public String getCode();
    public void setCode(String newCode);
    public String translate(String english);
    public void addStringCount() ;
    public int getStringCount() ;
    public int getWordCount() ;
    public String getDescription();
}
