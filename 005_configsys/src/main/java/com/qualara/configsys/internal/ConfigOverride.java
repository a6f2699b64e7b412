package com.qualara.configsys.internal;

import java.util.Iterator;
import java.util.Map;

public class ConfigOverride {

    private static final String OVERRIDE_SUFFIX = ".override";

    /**
     * Evaluates all configuration items for accompanying system property overrides and alters the current configuration
     * item value and notes in the ConfigItemInternal that it has been overriden
     */
    public void processOverrides(Map<String,IConfigItemInternal> inConfigItems) {
        // Process all config items
        Iterator<IConfigItemInternal> configs = inConfigItems.values().iterator();
        while (configs.hasNext()) {
            IConfigItemInternal configItem = configs.next();
            String key = configItem.getKey();

            // For each configuration item check if there is system property to override the existing
            // configuration value?
            String systemProperty = System.getProperty(key + OVERRIDE_SUFFIX);

            // Try substituting '.' instead of '/' since properties files will look better using '.'
            if (systemProperty == null) {
                // Example: key "Company/Name" is looked up as "Company.Name.override".
                systemProperty = System.getProperty(key.replace('/','.') + OVERRIDE_SUFFIX);
            }

            // if available alter config item to new value and note it was overridden
            if (systemProperty != null) {
                // replace config value with override value; an item without a value gets it as its only value
                String[] values = configItem.getValue();
                if (values == null || values.length == 0)
                    configItem.putValue(new String[] { systemProperty });
                else
                    values[0] = systemProperty;
                // Note it was overriden in a seperate field
                configItem.setOverridden(true);
            }
        }
    }
}
