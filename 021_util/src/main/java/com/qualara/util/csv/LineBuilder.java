package com.qualara.util.csv;

import com.qualara.rdm.connection.util.dao.DAOUtil;

import java.util.Collection;
import java.util.Iterator;

/**
 * Joins values into one line with a separator between them (a comma unless told otherwise).
 */
public class LineBuilder
{
    private final String m_separator;
    private final StringBuilder m_line = new StringBuilder();
    /**
     * Tracks whether anything was appended, so the separator goes only between values, never
     * before the first.
     */
    private boolean m_empty = true;

    public LineBuilder()
    {
        this(",");
    }

    public LineBuilder(String separator)
    {
        m_separator = separator;
    }

    public LineBuilder append(Object value)
    {
        if (!m_empty)
            m_line.append(m_separator);
        // A null value is written as the text "null": append("a").append(null) gives "a,null".
        m_line.append(value);
        m_empty = false;
        return this;
    }

    /**
     * An empty collection leaves the line unchanged.
     */
    public LineBuilder append(Collection values)
    {
        for (Iterator i = values.iterator(); i.hasNext();)
            append(i.next());
        return this;
    }

    /**
     * String arrays and other object arrays choose this overload rather than append(Object).
     */
    public LineBuilder append(Object[] values)
    {
        for (int i = 0; i < values.length; i++)
            append(values[i]);
        return this;
    }

    /**
     * Appends the value as an SQL string literal, with the database's unicode prefix.
     */
    public LineBuilder appendUnicode(String value)
    {
        // Quoting is done by DAOUtil.toLiteral. Surrounding blanks of its result are dropped
        // before joining.
        return append(DAOUtil.toLiteral(value).trim());
    }

    public String toString()
    {
        return m_line.toString();
    }

    /** The values joined by commas. */
    public static String build(Collection values)
    {
        return new LineBuilder().append(values).toString();
    }

    /** The values as quoted SQL string literals joined by commas, for an IN list. */
    public static String buildSQL(Collection values)
    {
        LineBuilder line = new LineBuilder();
        for (Iterator i = values.iterator(); i.hasNext();)
            line.append("'" + DAOUtil.prepareStringForSQL(String.valueOf(i.next())) + "'");
        return line.toString();
    }

    public static String buildSQL(Object[] values)
    {
        return buildSQL(java.util.Arrays.asList(values));
    }
}
