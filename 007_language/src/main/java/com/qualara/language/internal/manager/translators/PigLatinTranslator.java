/*
 * Turns English text into Pig Latin one word at a time. Each token split on whitespace has its
 * leading consonants moved to the end and "ay" added. A lone punctuation mark is moved to the end,
 * and the first letter is capitalized when the source word had exactly one capital. translate
 * calls firstVowel, punctToEnd, countCaps and capitalize in that order and joins the results with
 * single spaces.
 */
package com.qualara.language.internal.manager.translators;

import java.util.StringTokenizer;

/**
 * NAME
 * PigLatinTranslator
 *
 * DESCRIPTION
 *   Translate to PigLatin
 *
 * NOTES
 * Does not handle hyphens or punctuation properly.
 *
 **/

public class PigLatinTranslator extends AbstractTranslator
{
    public PigLatinTranslator()
    {
        super("xp");
    }
    public String getName() { return ("PigLatin"); }
    public String getDescription()
    {
        return "PigLatin: " +
               "A language somewhat popular with children and early comic films. " +
               "Nice to use here as it's pretty muchreadable as English. " +
               "<a href=\"http://encyclopedia.thefreedictionary.com/PigLatin\">Definition<a>";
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
        // Null comes back as null; an empty or all-whitespace string gives an empty array, so the
        // method returns "".
        if (english == null)
        {
            return (null);
        }
        int count=0;
        StringTokenizer englishWords = new StringTokenizer(english);
        String [] pigWords = new String[englishWords.countTokens()];
        while(englishWords.hasMoreTokens())
        {
            // Each token adds one to the inherited word count, whatever its length.
            addWordCount();
            String englishWord = new String(englishWords.nextToken());
            int nEnglishWord = englishWord.length();
            // Example "Hello,": firstVowel gives "ello,H", adding "ay" gives "ello,Hay",
            // punctToEnd makes "ellohay,", and with one capital the result is "Ellohay,".
            if (nEnglishWord > 1)
            {
                int capCount = countCaps(englishWord);
                String start = new String(firstVowel(englishWord));
                String translated =  new String(start + "ay");
                translated = punctToEnd(translated);
                if (capCount == 1)
                {
                    pigWords[count] = capitalize(translated);
                }
                else
                {
                    pigWords[count] = translated;
                }
            }
            else
            {
                // One-character tokens only get "ay" appended and keep their case, so "I" becomes
                // "Iay".
                pigWords[count] = englishWord + "ay";
            }
            count++;
        }
        String pigLatin = "";
        for (count = 0; count< pigWords.length; count++)
        {
            pigLatin = pigLatin + pigWords [count] + " ";
        }
        // Each word is followed by a space, so trim drops the last one.
        return (pigLatin.trim());
    }
    /**
     * Counts characters in the Unicode category OTHER_PUNCTUATION, such as commas, periods and
     * quotes. Only when there is exactly one is the text lowercased and that mark moved to the
     * end; otherwise the input comes back with its case unchanged.
     */
    private String punctToEnd(String translated)
    {
        char [] chars = translated.toLowerCase().toCharArray();
        int nChars = chars.length;
        int nPunct = 0;
        int iPunct = -1;
        for (int iChar=0; iChar < nChars; iChar++)
        {
            if (Character.getType(chars[iChar]) == Character.OTHER_PUNCTUATION)
            {
                nPunct++;
                iPunct = iChar;
            }
        }
        if (nPunct == 0)
            return (translated);
        if (nPunct > 1)
            return (translated); // can't do 'em all
        char punct = chars[iPunct];
        StringBuilder result = new StringBuilder(chars.length);
        for (int iChars=0; iChars < nChars; iChars++)
        {
            char ch = chars[iChars];
            if (ch == punct)
                continue;
            result.append(ch);
        }
        result.append(punct);
        return (result.toString());
    }
    private String capitalize(String translated)
    {
        // Lowercases everything, then uppercases the first character; translated always ends in
        // "ay", so chars[0] exists.
        char [] chars = translated.toLowerCase().toCharArray();
        chars[0] = Character.toUpperCase(chars[0]);
        return (new String(chars));
    }
    /**
     * Counts capitals anywhere in the word; translate capitalizes only when this is exactly 1, so
     * "NASA" becomes "ASANay" with firstVowel's casing kept.
     */
    private int countCaps(String englishWord)
    {
        int caps = 0;
        int nChars = englishWord.length();
        for (int iChar=0; iChar < nChars; iChar++)
        {
            char ch = englishWord.charAt(iChar);
            if (Character.isUpperCase(ch))
                caps++;
        }
        return (caps);
    }
    /**
     * Splits the word at its first a, e, i, o or u in either case, with y treated as a consonant,
     * and returns the rest followed by the leading consonants. "string" gives "ingstr", and a word
     * with no vowel, such as "rhythm", comes back unchanged.
     */
    public String firstVowel (String s)
    {
        int letterIndex;
        String consonants = new String();
        String remain = new String ();
        String newWord = "";

        for (letterIndex = 0; letterIndex < s.length(); )
        {
            if (s.charAt(letterIndex) == 'a' || s.charAt(letterIndex) == 'A')
            {
                remain = remain + s.substring(letterIndex, s.length());
                // Setting the index to the length ends the loop at the first vowel.
                letterIndex = s.length();
            }
            else if (s.charAt(letterIndex) == 'e' || s.charAt(letterIndex) == 'E')
            {
                remain = remain + s.substring(letterIndex, s.length());
                letterIndex = s.length();
            }
            else if (s.charAt(letterIndex) == 'i' || s.charAt(letterIndex) == 'I')
            {
                remain = remain + s.substring(letterIndex, s.length());
                letterIndex = s.length();
            }
            else if (s.charAt(letterIndex) == 'o' || s.charAt(letterIndex) == 'O')
            {
                remain = remain + s.substring(letterIndex, s.length());
                letterIndex = s.length();
            }
            else if (s.charAt(letterIndex) == 'u' || s.charAt(letterIndex) == 'U')
            {
                remain = remain + s.substring(letterIndex, s.length());
                letterIndex = s.length();
            }
            else
            {
                consonants = consonants + s.substring(letterIndex, letterIndex + 1);
                letterIndex++;
            }

        }
        if (consonants != "")
        {
            newWord = remain + consonants;
        }
        else
        {
            newWord = remain;
        }
        return (newWord);
    }

}
