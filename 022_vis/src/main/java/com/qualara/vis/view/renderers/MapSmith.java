package com.qualara.vis.view.renderers;

import com.qualara.vis.util.format.Format;

/**
 * Puts one variable into a popup text: replaces the value token of the template with the
 * (formatted) value and the column name token with the variable's name.
 */
public final class MapSmith {

    private final String valueToken;
    private final String columnNameToken;
    private final String columnName;
    private final Format format;

    public MapSmith(String valueToken, String columnNameToken, String columnName, Format format) {
        this.valueToken = valueToken;
        this.columnNameToken = columnNameToken;
        this.columnName = columnName;
        this.format = format;
    }

    public String getColumnName() {
        return columnName;
    }

    /** @return the value as shown: formatted when a format is given; "" for none */
    public String formatValue(String value) {
        if (value == null) {
            return "";
        }
        // Without a format the string is shown as it is. A format's result is turned into plain
        // text.
        return format == null ? value : format.format(value).toString();
    }

    /** @return the template with this variable's tokens replaced */
    public String forge(String template, String value) {
        String result = template;
        // A null or empty token is skipped, because replacing "" would insert the value between
        // every character.
        if (valueToken != null && valueToken.length() > 0) {
            // The value goes in before the column name is replaced, so a column name token inside
            // the value is replaced too.
            result = result.replace(valueToken, formatValue(value));
        }
        if (columnNameToken != null && columnNameToken.length() > 0) {
            result = result.replace(columnNameToken, columnName == null ? "" : columnName);
        }
        return result;
    }
}
