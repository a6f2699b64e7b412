package com.qualara.rdm.connection.internal;

import com.qualara.rdm.connection.ConnectionProvider;

import java.io.Serializable;

/**
 * The named part of every ConnectionProvider.
 */
public abstract class AbstractConnectionProvider implements ConnectionProvider, Serializable
{
    private final String m_name;

    /**
     * The name is stored as given; nothing here checks it for null.
     */
    public AbstractConnectionProvider(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    /** Gives back what the provider holds; called when it is removed from the manager. */
    public void free()
    {
    }

    public String toString()
    {
        return getClass().getName() + " name: " + m_name;
    }

    /**
     * Fixed, so providers serialized earlier still deserialize after this class changes.
     */
    private static final long serialVersionUID = 1;
}
