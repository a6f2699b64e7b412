/*
 * Fetches delimited text from the specification's URL and turns it into an EmbeddedSource.
 * getSource reads every non-empty line through split, takes the first row as variable names and
 * builds one column per name. The first kept line alone fixes the delimiter: a tab if it holds
 * one, otherwise a comma. split then applies that delimiter to every line. A column becomes a
 * double array when every non-empty cell parses as a number, otherwise a String array with empty
 * or absent cells as null.
 */
package com.qualara.vis.model.data.source;

import com.qualara.vis.Credentials;
import com.qualara.vis.Source;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.implementation.CredentialHelper;
import com.qualara.vis.specification.data.ReportSourceSpecification;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the data of a report from its address: delimited text (commas, or tabs when the first line
 * has tabs), the variable names in the first row, quotes around values that hold the delimiter.
 * Columns whose values all read as numbers are numeric.
 */
class ReportServicesProvider {

    Source getSource(ReportSourceSpecification spec, Credentials credentials, CredentialHelper credentialHelper)
            throws VisualizationException {
        String address = spec.getUrl();
        if (address == null) {
            throw new BadParameterException("url", null, spec.getId());
        }
        List<List<String>> lines = new ArrayList<List<String>>();
        // The stream is always decoded as UTF-8. try-with-resources closes it, and any connect or
        // read failure surfaces as a VisualizationIOException.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(address).openStream(),
                StandardCharsets.UTF_8))) {
            char delimiter = ',';
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // The delimiter can change only while no line has been kept, so the first
                // non-empty line decides. For example, a header "a\tb" makes every later line
                // split on tabs, even lines that contain commas.
                if (lines.isEmpty() && line.indexOf('\t') >= 0) {
                    delimiter = '\t';
                }
                // Empty lines are skipped, so a blank trailing line adds no row of nulls.
                if (line.length() > 0) {
                    lines.add(split(line, delimiter));
                }
            }
        } catch (IOException e) {
            throw new VisualizationIOException(e);
        }
        // With no non-empty line there is no header, which is reported against the address.
        if (lines.isEmpty()) {
            throw new BadParameterException("url", address, spec.getId());
        }
        List<String> names = lines.get(0);
        Object[] columns = new Object[names.size()];
        // n counts data rows only. A header with no rows gives columns of length zero, and these
        // stay numeric.
        int n = lines.size() - 1;
        for (int c = 0; c < columns.length; c++) {
            String[] text = new String[n];
            boolean numeric = true;
            double[] numbers = new double[n];
            for (int r = 0; r < n; r++) {
                List<String> line = lines.get(r + 1);
                // Short rows and empty cells give null. Cells beyond the header's width are
                // ignored because c only runs over the names.
                text[r] = c < line.size() && line.get(c).length() > 0 ? line.get(c) : null;
                if (text[r] == null) {
                    // A missing cell is NaN and does not stop the column from being numeric. For
                    // example, cells "1", "", "2.5" give {1, NaN, 2.5}.
                    numbers[r] = Double.NaN;
                } else {
                    try {
                        // trim lets " 3 " count as a number. A single unparsable cell such as
                        // "n/a" makes the whole column text, which keeps the untrimmed strings.
                        numbers[r] = Double.parseDouble(text[r].trim());
                    } catch (NumberFormatException e) {
                        numeric = false;
                    }
                }
            }
            columns[c] = numeric ? numbers : text;
        }
        return new EmbeddedSource(spec.getId(), names.toArray(new String[names.size()]), columns);
    }

    /** Splits a line on the delimiter; a value in double quotes may hold it, and "" is a quote. */
    static List<String> split(String line, char delimiter) {
        // Quotes toggle a flag rather than bound a value, so a quote may open mid-value: a"b,c"d
        // yields the one value ab,cd.
        List<String> values = new ArrayList<String>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (quoted) {
                // Inside quotes, a doubled quote is one literal quote and both characters are
                // consumed. For example, "x""y" gives x"y.
                if (ch == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    value.append('"');
                    i++;
                } else if (ch == '"') {
                    quoted = false;
                } else {
                    value.append(ch);
                }
            } else if (ch == '"') {
                quoted = true;
            } else if (ch == delimiter) {
                values.add(value.toString());
                value.setLength(0);
            } else {
                value.append(ch);
            }
        }
        // The last value is added after the loop, so n delimiters give n+1 values and a trailing
        // delimiter gives an empty last value. An unclosed quote keeps the rest of the line in
        // that value.
        values.add(value.toString());
        return values;
    }
}
