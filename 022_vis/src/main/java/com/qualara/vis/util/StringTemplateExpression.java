package com.qualara.vis.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text with named places written $[name]$, filled in from a map of values. A place without a
 * value stays as written.
 */
public class StringTemplateExpression {

    /**
     * \w+ only: a name with characters other than letters, digits or underscore is not a place and
     * stays as text.
     */
    private static final Pattern PLACE = Pattern.compile("\\$\\[(\\w+)\\]\\$");

    private final String template;

    public StringTemplateExpression(String template) {
        this.template = template;
    }

    public String evaluate(Map variables) {
        Matcher m = PLACE.matcher(template);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // A key mapped to null counts as missing, so the place stays as written.
            Object value = variables.get(m.group(1));
            // quoteReplacement stops $ and \ in a value being read as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
