package com.qualara.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What an expression may use: the variable names (in the order their values are given to the
 * {@link Executer}), the functions by name (names are not case sensitive), and the locale and base
 * date that functions may read.
 */
public class Syntax {

    /** The form of a base date: ISO 8601 with milliseconds. */
    private static final String BASE_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    /**
     * Keys are lower-cased with Locale.ENGLISH, so lookup does not depend on the default locale.
     * Adding a name again in another case replaces the earlier function.
     */
    private final Map<String, Function> functions = new HashMap<String, Function>();
    private String[] variableNames = new String[0];
    /**
     * Taken from the JVM default when the Syntax is built. lower and upper use it.
     */
    private Locale locale = Locale.getDefault();
    private Date baseDate;

    public void addFunction(String name, Function function) {
        functions.put(name.toLowerCase(Locale.ENGLISH), function);
    }

    public void setVariableNames(String[] names) {
        // The names are cloned, so later changes to the caller's array change no lookups. Their
        // order is the order of the values in Executer.run.
        variableNames = names.clone();
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * @param date the date that the value 0 stands for, as yyyy-MM-dd'T'HH:mm:ss.SSS
     * @throws ExecException when the text is no such date
     */
    public void setBaseDate(String date) throws ExecException {
        // A new format on every call, since SimpleDateFormat keeps parse state and must not be
        // shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(BASE_DATE_PATTERN);
        // Strict parsing rejects a field out of range, such as month 13, rather than rolling it
        // into the next year. The text carries no zone, so the default time zone applies.
        format.setLenient(false);
        try {
            baseDate = format.parse(date);
        } catch (ParseException e) {
            throw new ExecException("Invalid base date: " + date);
        }
    }

    public Locale getLocale() {
        return locale;
    }

    /** @return the date the value 0 stands for; null when none was set */
    public Date getBaseDate() {
        // A copy, since Date is mutable and callers must not change the stored one.
        return baseDate == null ? null : new Date(baseDate.getTime());
    }

    Function getFunction(String name) {
        return functions.get(name.toLowerCase(Locale.ENGLISH));
    }

    /** @return the position of the variable; -1 when it is not known */
    int indexOfVariable(String name) {
        for (int i = 0; i < variableNames.length; i++) {
            // Case-sensitive, unlike function names. The first of duplicate names wins.
            if (variableNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    String[] getVariableNames() {
        return variableNames.clone();
    }
}
