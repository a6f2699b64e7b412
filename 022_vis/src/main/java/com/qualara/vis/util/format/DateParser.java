package com.qualara.vis.util.format;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the date pattern a text is written in: ISO forms first, then the locale's own short and
 * medium date and date-time forms, then times alone.
 */
public class DateParser {

    private final List<String> patterns = new ArrayList<String>();
    private final Locale locale;

    public DateParser(Locale locale) {
        this.locale = locale;
        patterns.add("yyyy-MM-dd'T'HH:mm:ss");
        patterns.add("yyyy-MM-dd HH:mm:ss");
        patterns.add("yyyy-MM-dd HH:mm");
        patterns.add("yyyy-MM-dd");
        // Order decides which pattern wins when several read the text. ISO forms come first, then
        // short before medium, and date-time before date alone.
        for (int style : new int[] {DateFormat.SHORT, DateFormat.MEDIUM}) {
            addLocalePattern(DateFormat.getDateTimeInstance(style, style, locale));
            addLocalePattern(DateFormat.getDateInstance(style, locale));
        }
        patterns.add("HH:mm:ss");
        patterns.add("HH:mm");
    }

    private void addLocalePattern(DateFormat format) {
        // Only SimpleDateFormat exposes a pattern, so other DateFormat kinds are skipped. A
        // repeated pattern is dropped because it could never be the first match.
        if (format instanceof SimpleDateFormat) {
            String pattern = ((SimpleDateFormat) format).toPattern();
            if (!patterns.contains(pattern)) {
                patterns.add(pattern);
            }
        }
    }

    /** @return the first pattern that reads the whole text strictly; null when none does */
    public String getFormat(String text) {
        // Null text matches no pattern.
        if (text == null) {
            return null;
        }
        String t = text.trim();
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            // Non-lenient parsing rejects out-of-range fields such as month 13. The index check
            // rejects a match that leaves trailing characters unread.
            if (format.parse(t, position) != null && position.getIndex() == t.length()) {
                return pattern;
            }
        }
        return null;
    }
}
