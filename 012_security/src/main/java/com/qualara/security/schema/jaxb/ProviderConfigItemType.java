/*
 * Maps the four allowed string values of the providerConfigItemType schema type to enum constants,
 * in both directions.
 */
package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "providerConfigItemType")
@XmlEnum
public enum ProviderConfigItemType
{
    @XmlEnumValue("text")
    TEXT("text"),
    @XmlEnumValue("password")
    PASSWORD("password"),
    @XmlEnumValue("checkbox")
    CHECKBOX("checkbox"),
    @XmlEnumValue("list")
    LIST("list");
    
    private final String value;
    
    ProviderConfigItemType(String v)
    {
        value = v;
    }
    
    public String value()
    {
        return value;
    }
    
    /**
     * Searches the constants linearly, comparing the stored strings; an unknown, differently cased
     * or null input throws IllegalArgumentException, so fromValue("text") returns TEXT while
     * fromValue("Text") fails.
     */
    public static ProviderConfigItemType fromValue(String v)
    {
        for (ProviderConfigItemType c: ProviderConfigItemType.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
