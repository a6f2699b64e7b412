package com.qualara.vis.model.data.column;

import com.qualara.vis.exception.DataNotDateException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.util.format.Format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A categorical column of dates read as text: each value is parsed with the input date format and
 * stored in the format's own text, so one date written in two ways is one category.
 */
class DateStringColumn extends StringColumn {

    private final SimpleDateFormat dateFormatter;

    /**
     * @param dateFormat the pattern ({@link SimpleDateFormat}) the values are written in
     */
    DateStringColumn(String id, Format format, String dateFormat, Column weight, String sourceId) {
        super(id, format, weight, sourceId);
        dateFormatter = new SimpleDateFormat(dateFormat);
        // With non-lenient parsing, an impossible field value is rejected instead of rolled over
        // into the next field.
        dateFormatter.setLenient(false);
    }

    /** @return the value as the column's format writes its date; an empty value stays empty */
    @Override
    String normalize(String value) throws VisualizationException {
        // The value must not be null. An empty value is not parsed.
        if (value.length() == 0) {
            return value;
        }
        try {
            Date date = dateFormatter.parse(value);
            Format format = getFormat();
            // Without a column format, the parser's own pattern writes the text back. This gives
            // one spelling per date.
            return format == null ? dateFormatter.format(date) : format.format(date).toString();
        } catch (ParseException e) {
            // Text that does not match the pattern fails with DataNotDateException, which names
            // the column and the value.
            throw new DataNotDateException(getId(), value, e);
        }
    }
}
