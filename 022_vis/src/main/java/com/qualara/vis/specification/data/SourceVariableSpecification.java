package com.qualara.vis.specification.data;

import java.util.Collections;

/**
 * A variable read from a column of a data source.
 */
public class SourceVariableSpecification extends VariableSpecification {

	private static final String SOURCE_NAME = "sourceName";
	private static final String ORIGINAL_SOURCE_NAME = "originalSourceName";
	private static final String INPUT_DATE_FORMAT_PATTERN = "inputDateFormatPattern";

	SourceVariableSpecification() {
		// No attribute refers to another specification; the source is set through setSource
		// instead.
		super(Collections.<String>emptyList());
	}

	/**
	 * @param sourceName the name of the column in the source
	 * @param source the data source
	 */
	public SourceVariableSpecification(String sourceName, DataSpecification source) {
		this();
		// The column name in the source, which getSourceName returns.
		setAttribute(SOURCE_NAME, sourceName);
		setSource(source);
	}

	public SourceVariableSpecification(String sourceName, DataSpecification source, boolean categorical) {
		this(sourceName, source);
		// Boxed because setCategorical takes a Boolean; this constructor always sets it to true or
		// false.
		setCategorical(Boolean.valueOf(categorical));
	}

	public String getSourceName() {
		return getAttributeAsString(SOURCE_NAME);
	}

	/**
	 * @return the column's name before the source was converted, or null when it kept its name
	 */
	public String getOriginalSourceName() {
		return getAttributeAsString(ORIGINAL_SOURCE_NAME);
	}

	/**
	 * @return the pattern (as for java.text.SimpleDateFormat) the column's dates are written in,
	 *         or null when the column holds no dates as text
	 */
	public String getInputDateFormatPattern() {
		return getAttributeAsString(INPUT_DATE_FORMAT_PATTERN);
	}

	public void setInputDateFormatPattern(String pattern) {
		setAttribute(INPUT_DATE_FORMAT_PATTERN, pattern);
	}
}
