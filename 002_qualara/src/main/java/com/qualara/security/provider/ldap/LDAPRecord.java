package com.qualara.security.provider.ldap;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class LDAPRecord
{
    /** This map represents the LDAP record, collection of attributes and values */
    private final Map<String, Set<String>> m_recordEntries = new HashMap<>();

    /** The LDAP namepace name associated with this record **/
    private final String m_namespaceName;

    /** Constructor takes namespace name as an argument **/
    public LDAPRecord(final String namespaceName)
    {
        m_namespaceName = namespaceName;
    }

    /**
     * Return the name space name associated with this LDAP record.
     *
     * @return LDAP name space name.
     */
    public String getNamespaceName()
    {
        return m_namespaceName;
    }

    /**
     * Add an attribute value to the record entries.
     *
     * @param attribtute name of the LDAP attribute
     * @param value value of the LDAP attribute.
     */
    public void addValue(final String attribtute,
                         final String value)
    {
        // Values are kept as a set per attribute, so duplicate values are dropped and their order
        // is not kept.
        Set<String> attributeSet = m_recordEntries.get(attribtute);
        if (attributeSet == null)
        {
            attributeSet = new HashSet<>();
            // Attribute names are matched exactly by case, so "member" and "Member" are stored as
            // separate entries.
            m_recordEntries.put(attribtute, attributeSet);
        }
        attributeSet.add(value);
    }

    /**
     * Add attribute values to the record entries.
     *
     * @param attribtute name of the LDAP attribute
     * @param values set of String's containing all of the attribute values to be set
     */
    public void addValues(final String attribtute,
                          final Set<String> values)
    {
        Set<String> attributeSet = m_recordEntries.get(attribtute);
        if (attributeSet == null)
        {
            attributeSet = new HashSet<>();
            m_recordEntries.put(attribtute, attributeSet);
        }
        // A null values set throws NullPointerException, but only after an empty entry for the
        // attribute has been created.
        attributeSet.addAll(values);
    }

    /**
     * Get the attributes associated with this LDAP record.
     *
     * @return Set<String> attributes.
     */
    public Set<String> getAttributes()
    {
        return Collections.unmodifiableSet(m_recordEntries.keySet());
    }

    /**
     * Methof to get the entry set for a particular attribute.
     *
     * @param attribute
     * @return set of attribute values
     */
    public Set<String> getValues(final String attribute)
    {
        Set<String> values = m_recordEntries.get(attribute);
        if (values == null)
        {
            // An unknown attribute returns an empty read-only set instead of null and adds no
            // entry to the record.
            values = new HashSet<>();
        }

        // The view is read-only but reflects later addValue calls for an attribute that already
        // exists.
        return Collections.unmodifiableSet(values);
    }

    @Override
    public String toString()
    {
        final StringBuilder buffer = new StringBuilder();

        buffer.append("namespaceName: [");
        buffer.append(m_namespaceName);
        buffer.append("]");

        for (final String attribute : m_recordEntries.keySet())
        {
            buffer.append(", attribute: [");
            buffer.append(attribute);
            buffer.append("]");

            for (final String value : m_recordEntries.get(attribute))
            {
                buffer.append(", value: [");
                buffer.append(value);
                buffer.append("]");
            }
        }

        return buffer.toString();
    }
}
