package com.qualara.vis.model.data.column;

import com.qualara.vis.Source;
import com.qualara.vis.engine.builder.MultipleResponseVariableInfo;
import com.qualara.vis.labels.Describable;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.format.Format;

/**
 * Represents an atom of data that may come from a {@link Source}.
 */
public final class Variable implements Describable
{
    private final String id;
    private final String label;
    private final String sourceName;
    private final boolean categorical;
    private final boolean isWeight;
    private final String inputDateFormatPattern;
    private final Source source;
    private final Format format;

    /**
     * Domain, column and multiple response info are the only mutable parts; all start as null.
     */
    private DataDomain domain;
    private Column column;
    private MultipleResponseVariableInfo multipleResponseInfo;
    
    /**
     * @param id
     * @param label
     * @param source
     * @param sourceName
     * @param categorical
     * @param isWeight
     * @param format
     * @param inputDateFormatPattern
     */
    public Variable(String id, String label, Source source, String sourceName, boolean categorical, boolean isWeight, Format format,
        String inputDateFormatPattern) {
        this.id = id;
        this.label = label;
        // When source is null, makeColumn cannot be used, because it calls source.getID().
        this.source = source; // source may be null
        this.sourceName = sourceName;
        this.categorical = categorical;
        this.isWeight = isWeight;
        this.format = format;
        this.inputDateFormatPattern = inputDateFormatPattern;
        domain = null;
        column = null;
        multipleResponseInfo = null;
    }

    /**
     * Builds a string column for categorical variables and a number column otherwise, and keeps
     * the new column as this variable's column, replacing any earlier one.
     */
    public Column makeColumn()
    {
        column = categorical ? Column.makeString(id, inputDateFormatPattern, format, null, source.getID()) :
            Column.makeNumber(id, inputDateFormatPattern, format, null, source.getID());
        return column;
    }

    /**
     * Indicates whether this variable represents weights in the associated data source.
     * @return true if this variable represents weights, false otherwise.
     */
    public boolean isWeight() {
        return isWeight;
    }

    /**
     * Get the data domain associated with this variable. May be null.
     * @return The domain. May be null.
     */
    public DataDomain getDomain() {
        return this.domain;
    }

    /**
     * Set the data domain associated with this variable.
     * @param dataDomain
     */
    public void setDomain(DataDomain dataDomain)
    {
        this.domain = dataDomain;
    }

    /**
     * Support the accession of various component parts of this Variable by name.
     * @see com.qualara.vis.labels.Describable#describe(java.lang.String, int, com.qualara.vis.util.format.Format)
     * @param val must be either "id", "label", or "sourceName".
     * @param total has no effect.
     * @param f if not null, it is used to format the result.
     * @return the formatted value, or null if the name is unknown or its value is null.
     */
    @Override
    public AString describe(String val, int total, Format f) {
        String value = null;
        // Each name is checked in turn; any other name leaves value null and yields null.
        if ("id".equals(val)) value = id;
        if ("label".equals(val)) value = label;
        if ("sourceName".equals(val)) value = sourceName;
        if (value == null) return null;

        if (f == null) {
            return AString.getInstance(value);
        } else {
            // The given format decides how the text looks; without a format the raw text is
            // wrapped as is.
            return f.format(value);
        }
    }

    /**
     * @return 1, in all cases.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the displayFormat
     */
    public Format getFormat() {
        return format;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the source
     */
    public Source getSource() {
        return source;
    }

    /**
     * @return the sourceName
     */
    public String getSourceName() {
        return sourceName;
    }

    /**
     * @return the categorical
     */
    public boolean isCategorical() {
        return categorical;
    }

    public Column getColumn()
    {
        return column;
    }

    public void setColumn(Column c)
    {
        column = c;
    }

    /**
     * @param info the multiple response information of this variable.
     * @see MultipleResponseVariableInfo
     */
    public void setMultipleResponseInfo(MultipleResponseVariableInfo info)
    {
        // Replaces any earlier info; null is allowed and clears it.
        multipleResponseInfo = info;

    }

    /**
     * @return the multipleResponseInfo, null unless it has been set.
     */
    public MultipleResponseVariableInfo getMultipleResponseInfo()
    {
        return multipleResponseInfo;
    }
}
