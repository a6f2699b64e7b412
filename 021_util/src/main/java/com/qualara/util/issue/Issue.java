package com.qualara.util.issue;

/**
 * A problem met during save or restore that is reported to the user without stopping the run.
 */
public class Issue
{
    private final String m_message;

    public Issue(String message)
    {
        // The message is shown as is, with no localisation.
        m_message = message;
    }

    public String toString()
    {
        return m_message;
    }
}
