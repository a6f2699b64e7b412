package com.qualara.vis.util.format;

import com.qualara.vis.specification.format.DateTimeType;

/**
 * Relates date patterns to the kinds of date value.
 */
public final class DateTimeTypeUtils {

    private DateTimeTypeUtils() {
    }

    /**
     * @return the kind of value a date pattern (SimpleDateFormat letters) writes: a date, a time, or
     *         both
     */
    public static DateTimeType makeBaseFormat(String pattern) {
        boolean date = false;
        boolean time = false;
        boolean quoted = false;
        for (char c : pattern.toCharArray()) {
            // Text between single quotes is literal. In "d 'at' MMM" the a would otherwise mark a
            // time.
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted) {
                date |= "GyYMLdDEuwWF".indexOf(c) >= 0;
                time |= "HhKkmsSa".indexOf(c) >= 0;
            }
        }
        if (time && !date) {
            return DateTimeType.TIME;
        }
        // A pattern with neither kind of letter counts as a date.
        return time ? DateTimeType.DATETIME : DateTimeType.DATE;
    }
}
