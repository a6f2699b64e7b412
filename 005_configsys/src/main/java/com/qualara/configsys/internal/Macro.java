package com.qualara.configsys.internal;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Macro {
    /**
     * The match is reluctant, so "@{a}x@{b}" yields the name "a". One macro in a value is
     * replaced per pass until none remain.
     */
    private static final Pattern s_macroPattern = Pattern.compile("@\\{(.*?)\\}");
    private static final boolean s_debug = false;

    public Macro() {
    }

    /**
     * Passes repeat until every item is resolved. A pass that resolves nothing while items are
     * still pending returns false, which guarantees the loop ends.
     */
    public boolean processMacros(Map configItems) {
        // Loop until all items are resolved.
        int unresolvedCount = 0;
        do {
            unresolvedCount = 0;
            Iterator iConfigItems = configItems.values().iterator();
            int resolvedThisLoop = 0;
            // Check each item
            while (iConfigItems.hasNext()) {
                IConfigItemInternal item = (IConfigItemInternal) iConfigItems.next();
                
                // Does item have macros that can resolve?
                if (!item.isResolved() && resolveMacros(item, configItems)) {
                    // Yes we found and resolved them!
                    resolvedThisLoop++;
                }
                // Still not resolved.
                if (!item.isResolved()) {
                    unresolvedCount++;
                }
            }
            // No progress this pass, so the rest can never be resolved.
            if (resolvedThisLoop == 0 && unresolvedCount != 0) {
                return false;
            }
        } while (unresolvedCount != 0);
        return true;
    }

    /**
     * 
     * Returns true if Item is resolved or one of its macros was replaced
     * 
     * @param item
     * @param configItems
     */
    public boolean resolveMacros(IConfigItemInternal item, Map configItems) {
        if (item.isResolved()) {
            return false;
        }

        String itemValue = item.getValue()[0];
        // Yes that is a null
        if (itemValue == null) {
            item.setResolved(true);
            return true;
        }
        Matcher matcher = s_macroPattern.matcher(itemValue);
        if (matcher != null && !matcher.find()) {
            item.setResolved(true);
            return true;
        }

        // An unknown name evaluates to the name itself, so in practice replacement is never null.
        // A reference to an item that is not yet resolved waits for a later pass, and the item is
        // marked resolved only once no macro remains.
        String value = matcher.group(1);
        IConfigItemInternal referenced = (IConfigItemInternal) configItems.get(value);
        if (referenced != null && !referenced.isResolved()) {
            return false;
        }
        String replacement = evalConfig(value, configItems);
        if (replacement != null) {
            StringBuilder resolved = new StringBuilder();
            String b4 = itemValue.substring(0, matcher.start());
            resolved.append(b4);
            String after = itemValue.substring(matcher.end());
            resolved.append(replacement);
            resolved.append(after);
            String newString = resolved.toString();
            item.getValue()[0] = newString;
            return true;
        }
        return false;
    }

    public static String evalConfig(String value, Map configItems) {

        // The cast requires the map to hold ConfigItem; any other IConfigItemInternal throws
        // ClassCastException.
        ConfigItem configItem = (ConfigItem) configItems.get(value);
        return configItem != null ? configItem.getValue()[0] : value;
    }

}
