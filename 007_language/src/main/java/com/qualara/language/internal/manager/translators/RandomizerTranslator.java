/*
 * Scrambles the middle letters of each word and keeps its first two characters and its last one in
 * place. The shuffle uses a seeded generator shared by all instances. translate splits on single
 * whitespace characters and passes each piece through doWord.
 */
package com.qualara.language.internal.manager.translators;

import com.qualara.util.csv.LineBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NAME
 * RandomizerTranslator
 *
 * DESCRIPTION
 * Scramble the inner letters of words, keeping the first two and the last letter.
 *
 **/
public class RandomizerTranslator extends AbstractTranslator
{
    public RandomizerTranslator()
    {
        super("xr");
    }
    public String getName() { return ("Randomizer"); }
    public String getDescription()
    {
        return "Keeps the first and last letters of each word, " +
               "but scrambles the letters inside. \n" +
               "More readable then PigLatin.";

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
        // Splitting on one whitespace character means runs of spaces yield empty words; doWord
        // returns these unchanged, but each still adds to the word count.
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
     * Static, so every instance draws from one sequence, and how a word is scrambled depends on
     * how many shuffles ran before it.
     */
    static private final Random RANDOM = new Random(42); // fixed seed, so the output repeats between runs
    private String doWord(String word)
    {
        int nWord = word.length();
        // A three-character word has nothing between the kept ends; a four-character word has one,
        // which cannot move.
        if (nWord < 4)
            return (word);
        Matcher matcher = PARAM_PATTERN.matcher(word);
        // A word containing a one-digit placeholder such as {0} is left whole, so message
        // parameters survive.
        if (matcher.find())
            return (word);
        char [] chars = word.toCharArray();
        int startPos = 2;
        int endPos = nWord-1;
        List<Character> shuffleList = new ArrayList<Character>(nWord-2);
        // Indices 2 through n-2 are shuffled: in "language" the part "nguag" is reordered while
        // "la" and the final "e" stay.
        for (int iPos=startPos; iPos < endPos; iPos++)
        {
            shuffleList.add(new Character(chars[iPos]));
        }
        Collections.shuffle(shuffleList,RANDOM);
        int nShuffle = shuffleList.size();
        for (int iShuffled = 0; iShuffled < nShuffle; iShuffled++)
        {
            Character ch = shuffleList.get(iShuffled);
            chars[iShuffled+startPos] = ch.charValue();
        }
        return (new String(chars));
    }
}
