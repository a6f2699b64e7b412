package com.qualara.vis.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Reads optional specification parameters: an unset (null) parameter gives the default.
 */
public final class ParameterUtil {

    /** The formats a date parameter may be written in (ISO 8601 date, with or without time). */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    private ParameterUtil() {
    }

    public static boolean get(Boolean value, boolean defaultValue) {
        return value == null ? defaultValue : value.booleanValue();
    }

    public static int get(Integer value, int defaultValue) {
        return value == null ? defaultValue : value.intValue();
    }

    public static double get(Double value, double defaultValue) {
        return value == null ? defaultValue : value.doubleValue();
    }

    public static <T> T get(T value, T defaultValue) {
        return value == null ? defaultValue : value;
    }

    /** @return the parameter as a number (a Number or its text), or the default when it is unset */
    public static double getDouble(Object value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String text = value.toString().trim();
        // A blank text counts as unset and gives the default.
        return text.length() == 0 ? defaultValue : StringUtilities.parseDoubleWithSpecials(text);
    }

    /**
     * @return the parameter as a date (a Date, or text in ISO 8601 form read in UTC), or the default
     *         when it is unset or cannot be read
     */
    public static Date getDate(Object value, Date defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Date) {
            return (Date) value;
        }
        String text = value.toString().trim();
        // parse(String) need not read the whole text, so the longest pattern comes first. A text
        // with a time would otherwise match the date-only pattern and lose its time.
        for (String pattern : DATE_PATTERNS) {
            // A new format for each attempt, as SimpleDateFormat is not thread-safe. Non-lenient
            // parsing rejects fields out of range, such as month 13.
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        // Text that matches none of the patterns gives the default rather than an error.
        return defaultValue;
    }
}
