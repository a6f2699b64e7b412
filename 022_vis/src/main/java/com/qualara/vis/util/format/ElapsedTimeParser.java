/*
 * Converts elapsed-time text to seconds: a sign and an optional day count before a space are
 * removed first, then the rest is split on colons or read as plain seconds.
 */
package com.qualara.vis.util.format;

/**
 * Reads elapsed times: "[-][days ]hh:mm[:ss[.fff]]", "days:hh:mm:ss[.fff]" or a plain number of
 * seconds.
 */
public final class ElapsedTimeParser {

    private ElapsedTimeParser() {
    }

    /** @return the time in seconds; NaN when the text is no elapsed time */
    public static double parse(String text) {
        if (text == null) {
            return Double.NaN;
        }
        String t = text.trim();
        boolean negative = t.startsWith("-");
        if (negative || t.startsWith("+")) {
            t = t.substring(1).trim();
        }
        double days = 0;
        int space = t.indexOf(' ');
        try {
            if (space > 0) {
                days = Integer.parseInt(t.substring(0, space));
                t = t.substring(space + 1).trim();
            }
            // The limit -1 keeps trailing empty parts, so "5:" fails in parseInt and yields NaN
            // rather than 5 hours.
            String[] parts = t.split(":", -1);
            double seconds;
            if (parts.length == 1) {
                if (space > 0) {
                    return Double.NaN;
                }
                seconds = Double.parseDouble(parts[0]);
            } else if (parts.length <= 4 && !(parts.length == 4 && space > 0)) {
                int i = 0;
                // A fourth leading part can be days only when there was no space prefix, so days
                // are never set twice.
                if (parts.length == 4) {
                    days = Integer.parseInt(parts[i++]);
                }
                // For "1 02:30:15.5" this gives 7200 + 1800 + 15.5 = 9015.5 seconds, and the 86400
                // for the day is added afterwards.
                seconds = Integer.parseInt(parts[i++]) * 3600.0 + Integer.parseInt(parts[i++]) * 60.0;
                if (i < parts.length) {
                    seconds += Double.parseDouble(parts[i]);
                }
            } else {
                return Double.NaN;
            }
            double total = days * 86400 + seconds;
            return negative ? -total : total;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
