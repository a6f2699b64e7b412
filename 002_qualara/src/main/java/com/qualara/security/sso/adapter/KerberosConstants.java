package com.qualara.security.sso.adapter;

import java.util.Properties;

import com.qualara.security.schema.Property;

/**
 * Helpers for the Kerberos SSO configuration properties.
 */
public class KerberosConstants {

    /**
     * @return the name/value pairs of the SSO provider configuration; pairs without a value are left out
     */
    public static Properties getPropertiesObject(Property[] props) {
        Properties properties = new Properties();
        // A null array gives an empty Properties object.
        if (props != null) {
            for (Property prop : props) {
                // Properties rejects null keys and values, so such pairs are skipped here rather
                // than thrown on.
                if (prop.getName() != null && prop.getValue() != null) {
                    properties.setProperty(prop.getName(), prop.getValue());
                }
            }
        }
        return properties;
    }
}
