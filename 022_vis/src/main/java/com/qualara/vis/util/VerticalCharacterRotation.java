package com.qualara.vis.util;

import java.text.CharacterIterator;
import java.util.Locale;

/**
 * How characters are drawn in vertical text. Methods: 0 the character is turned with the line (as
 * Latin text is), 1 it is drawn upright (ideographs, kana), 2 it is turned and set in the upper
 * right of its cell (small kana, and the comma and full stop except in Chinese), 3 it is turned and
 * centered (brackets, dashes, the long vowel mark), 4 it is mirrored (wave dashes).
 */
public class VerticalCharacterRotation {

    private static final String SMALL_KANA = "\u3041\u3043\u3045\u3047\u3049\u3063\u3083\u3085\u3087\u308e"
            + "\u30a1\u30a3\u30a5\u30a7\u30a9\u30c3\u30e3\u30e5\u30e7\u30ee\u30f5\u30f6";
    private static final String COMMAS_AND_STOPS = "\u3001\u3002\uff0c\uff0e";
    private static final String TURNED = "\uff08\uff09\u300c\u300d\u300e\u300f\u3010\u3011\u3014\u3015\u3008\u3009"
            + "\u300a\u300b\uff3b\uff3d\uff5b\uff5d\u30fc\uff0d\u2014\u2015\u2026\u2025\uff1a\uff1b";
    private static final String MIRRORED = "\u301c\uff5e";

    private final boolean chinese;

    public VerticalCharacterRotation(Locale locale) {
        // A null locale counts as not Chinese. Only the language is compared, so any Chinese
        // region counts as Chinese.
        chinese = locale != null && locale.getLanguage().equals(new Locale("zh").getLanguage());
    }

    public int getRotationMethod(char c) {
        // The tests run from the specific sets to the general ones. Characters in these sets would
        // otherwise match a later test and get method 1, so the order decides the result.
        if (MIRRORED.indexOf(c) >= 0) {
            return 4;
        }
        if (TURNED.indexOf(c) >= 0) {
            return 3;
        }
        // In Chinese the comma and full stop skip this test and fall through to the tests below.
        if (SMALL_KANA.indexOf(c) >= 0 || (!chinese && COMMAS_AND_STOPS.indexOf(c) >= 0)) {
            return 2;
        }
        // Characters that are neither ideographs nor half-width, such as full-width Latin, are
        // drawn upright too.
        if (isIdeograph(c) || !isHalfWidth(c)) {
            return 1;
        }
        return 0;
    }

    /** @return whether the character cannot simply be turned with the line */
    public boolean cannotBeRotatedSimply(char c) {
        return getRotationMethod(c) != 0;
    }

    public boolean cannotBeRotatedSimply(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (cannotBeRotatedSimply(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean cannotBeRotatedSimply(CharacterIterator iter) {
        // The iterator is reset to its first character, so its position on entry does not matter.
        // On return its position has moved.
        for (char c = iter.first(); c != CharacterIterator.DONE; c = iter.next()) {
            if (cannotBeRotatedSimply(c)) {
                return true;
            }
        }
        return false;
    }

    /** @return whether the character is an ideograph or a syllable of the East Asian scripts */
    public static boolean isIdeograph(char c) {
        if (Character.isIdeographic(c)) {
            return true;
        }
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.HANGUL_SYLLABLES || block == Character.UnicodeBlock.BOPOMOFO;
    }

    /** @return whether the character takes half the width of an ideograph (Latin, half-width kana, ...) */
    public static boolean isHalfWidth(char c) {
        // Everything below 0x1100 counts as half-width, plus the two ranges of half-width forms.
        return c < 0x1100 || (c >= 0xff61 && c <= 0xffdc) || (c >= 0xffe8 && c <= 0xffee);
    }
}
