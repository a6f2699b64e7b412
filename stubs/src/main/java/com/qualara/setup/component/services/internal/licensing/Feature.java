package com.qualara.setup.component.services.internal.licensing;

/**
 * Stand-in for a licence feature of the licence server client (not part of this code): the
 * feature string of a plug-in and its description. It grants nothing.
 */
public class Feature
{
    private final String m_spec;
    private String m_description;

    public Feature(String spec)
    {
        if (spec == null || spec.trim().length() == 0)
            throw new IllegalArgumentException("empty feature");
        m_spec = spec;
    }

    public void setDescription(String description)
    {
        m_description = description;
    }
}
