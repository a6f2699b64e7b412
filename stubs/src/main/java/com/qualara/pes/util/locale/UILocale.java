package com.qualara.pes.util.locale;

import java.text.MessageFormat;

/**
 * Stand-in for the host application's user-interface texts, whose bundle is not available here:
 * a label is shown by its key, a message is its key followed by its parameters.
 */
public final class UILocale {

    private UILocale() {
    }

    public static String getLabel(String key) {
        return key;
    }

    public static String getMessage(String key, Object[] parameters) {
        StringBuilder pattern = new StringBuilder(key);
        for (int i = 0; parameters != null && i < parameters.length; i++) {
            pattern.append(" {").append(i).append('}');
        }
        return MessageFormat.format(pattern.toString(), parameters);
    }
}
