package com.qualara.vis.util;

/**
 * A table of named columns written for the clipboard: as tab-separated text and as an HTML table.
 */
public class TableToClipboard {

    private final String[] names;
    private final Object[][] columns;

    /**
     * @param names the column names
     * @param columns the values by column: columns[c][row]
     */
    public TableToClipboard(String[] names, Object[][] columns) {
        this.names = names;
        this.columns = columns;
    }

    /**
     * Columns may differ in length; the longest decides, and shorter or null columns give empty
     * cells.
     */
    private int rowCount() {
        int rows = 0;
        for (Object[] column : columns) {
            rows = Math.max(rows, column == null ? 0 : column.length);
        }
        return rows;
    }

    private String cell(int c, int row) {
        Object[] column = columns[c];
        Object value = column == null || row >= column.length ? null : column[row];
        return value == null ? "" : value.toString();
    }

    /** @return a header line of the names, then one line per row; cells separated by tabs */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        // Names are written unchanged, tabs and line breaks included; a null name appears as
        // "null".
        sb.append(String.join("\t", names)).append('\n');
        for (int r = 0; r < rowCount(); r++) {
            for (int c = 0; c < columns.length; c++) {
                if (c > 0) {
                    sb.append('\t');
                }
                // A tab or line feed in a value would split the cell or row, so each becomes a
                // space; '\r' is kept.
                sb.append(cell(c, r).replace('\t', ' ').replace('\n', ' '));
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /** @return an HTML table with a header row of the names */
    public String getHTML() {
        StringBuilder sb = new StringBuilder("<table>\n<tr>");
        for (String name : names) {
            sb.append("<th>").append(escape(name)).append("</th>");
        }
        sb.append("</tr>\n");
        for (int r = 0; r < rowCount(); r++) {
            sb.append("<tr>");
            for (int c = 0; c < columns.length; c++) {
                sb.append("<td>").append(escape(cell(c, r))).append("</td>");
            }
            sb.append("</tr>\n");
        }
        return sb.append("</table>\n").toString();
    }

    private static String escape(String s) {
        // '&' goes first so the entities made by the later replacements aren't escaped again.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
