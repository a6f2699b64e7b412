package com.qualara.vis.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers of the engine: delimited lists (as written in specification attributes), number
 * parsing independent of the locale, and quotes.
 */
public final class StringUtilities {

    /** Escapes a delimiter or itself inside a list item. */
    private static final char ESCAPE = '\\';

    private StringUtilities() {
    }

    /**
     * Joins the items with the delimiter; a delimiter or backslash inside an item is escaped with a
     * backslash so that {@link #toArray(String, char, boolean)} gives the items back.
     */
    public static String fromArray(String[] items, char delimiter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            // A null item is written as an empty one, so it reads back as "".
            String item = items[i] == null ? "" : items[i];
            for (int j = 0; j < item.length(); j++) {
                char c = item.charAt(j);
                // Escaping the escape keeps a backslash at an item's end from hiding the
                // delimiter: items a\ and b with ',' give a\\,b, which splits back into the same
                // two.
                if (c == delimiter || c == ESCAPE) {
                    sb.append(ESCAPE);
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Joins the numbers with the delimiter. */
    public static String fromIntArray(int[] items, char delimiter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    /**
     * Splits at each unescaped delimiter, removing the escapes; with trim each item loses its
     * surrounding white space. An empty string gives one empty item.
     */
    public static String[] toArray(String text, char delimiter, boolean trim) {
        List<String> items = new ArrayList<String>();
        StringBuilder item = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A lone backslash at the end has nothing to escape and is kept as a character.
            if (c == ESCAPE && i + 1 < text.length()) {
                // Any escaped character is taken literally, not only the delimiter or backslash;
                // with trim, escaped white space at an item's ends is still removed.
                item.append(text.charAt(++i));
            } else if (c == delimiter) {
                items.add(trim ? item.toString().trim() : item.toString());
                item.setLength(0);
            } else {
                item.append(c);
            }
        }
        // The last item is added even when empty: "" gives [""] and "a," gives ["a", ""].
        items.add(trim ? item.toString().trim() : item.toString());
        return items.toArray(new String[items.size()]);
    }

    /** Splits at the delimiter and reads each item as a number. */
    public static double[] toDoubleArray(String text, char delimiter) {
        // Each item is trimmed; an empty item throws NumberFormatException, so "" throws rather
        // than giving an empty array.
        String[] items = toArray(text, delimiter, true);
        double[] result = new double[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = parseDoubleWithSpecials(items[i]);
        }
        return result;
    }

    /**
     * Reads a plain number ('.' as decimal point, optional exponent), ignoring surrounding white space.
     * @throws NumberFormatException for anything else, NaN and infinity included
     */
    public static double parseDouble(String text) {
        String t = text.trim();
        // isPlainNumber only checks the characters used: "1-2" passes it and then
        // Double.parseDouble throws. It rejects "NaN", "Infinity" and suffixes such as "1d" that
        // Double.parseDouble would accept.
        if (t.length() == 0 || !isPlainNumber(t)) {
            throw new NumberFormatException("Not a number: \"" + text + "\"");
        }
        return Double.parseDouble(t);
    }

    /** As {@link #parseDouble(String)} for a float. */
    public static float parseFloat(String text) {
        // The cast turns values beyond float range into infinity and rounds the rest to float
        // precision.
        return (float) parseDouble(text);
    }

    /**
     * As {@link #parseDouble(String)}, also reading the special values NaN, Infinity (or INF) and
     * -Infinity in any case.
     */
    public static double parseDoubleWithSpecials(String text) {
        String t = text.trim();
        if (t.equalsIgnoreCase("NaN")) {
            return Double.NaN;
        }
        // One leading sign is taken off for the infinity test; a signed NaN falls through to
        // parseDouble, which throws.
        String magnitude = t.startsWith("-") || t.startsWith("+") ? t.substring(1) : t;
        if (magnitude.equalsIgnoreCase("Infinity") || magnitude.equalsIgnoreCase("INF")) {
            // "Infinity" and "+Infinity" both give positive infinity.
            return t.startsWith("-") ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
        }
        return parseDouble(t);
    }

    private static boolean isPlainNumber(String t) {
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (!(c >= '0' && c <= '9' || c == '.' || c == '-' || c == '+' || c == 'e' || c == 'E')) {
                return false;
            }
        }
        return true;
    }

    /** @return the text without one pair of surrounding single or double quotes */
    public static String unquote(String text) {
        // At least two characters are needed, so a lone quote stays; null comes back as null. The
        // quotes must match: 'a" stays as it is.
        if (text != null && text.length() >= 2) {
            char first = text.charAt(0);
            if ((first == '"' || first == '\'') && text.charAt(text.length() - 1) == first) {
                return text.substring(1, text.length() - 1);
            }
        }
        return text;
    }
}
