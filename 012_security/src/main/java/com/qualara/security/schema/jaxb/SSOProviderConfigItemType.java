/*
 * Maps the four string values of the SSOProviderConfigItemType schema type to enum constants and
 * back, mirroring providerConfigItemType.
 */
package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SSOProviderConfigItemType")
@XmlEnum
public enum SSOProviderConfigItemType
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
    
    SSOProviderConfigItemType(String v)
    {
        value = v;
    }
    
    public String value()
    {
        return value;
    }
    
    /**
     * Scans every constant for an exact, case-sensitive match; any other input, including null,
     * throws IllegalArgumentException carrying that input, so fromValue("list") gives LIST but
     * fromValue("LIST") throws.
     */
    public static SSOProviderConfigItemType fromValue(String v)
    {
        for (SSOProviderConfigItemType c: SSOProviderConfigItemType.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
