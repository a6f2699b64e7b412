package com.qualara.util.issue;

/**
 * A problem met during save or restore that is reported to the user without stopping the run.
 */
public class Issue
{
    private final String m_source;
    private final String m_message;

    public Issue(String source, String message)
    {
        m_source = source;
        m_message = message;
    }

    public String getSource()
    {
        return m_source;
    }

    public String getMessage()
    {
        return m_message;
    }

    public String toString()
    {
        return m_source + ": " + m_message;
    }
}
