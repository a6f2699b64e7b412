/*
 * Stores an animation's settings as attributes: two that point at other specifications (the data
 * source and the frame for the controls) and plain values for the column, mode, range, step, date
 * pattern, filter flag and sort method. Every accessor reads or writes one key through the base
 * class, and nothing here checks that start, end and delta fit together or that the column exists
 * in the source.
 */
package com.qualara.vis.specification.interaction;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.domain.SortMethodType;

import java.util.Arrays;

/**
 * An animation over a column of a data source: frames run from start to end in steps of delta
 * (or over the categories of the column, sorted by the sort method). As a filter, only the
 * cases of the current frame are shown. The controls are drawn in the target frame.
 */
public class AnimationSpecification extends InteractionSpecification {

	private static final String SOURCE = "source";
	private static final String TARGET_FRAME = "targetFrame";
	private static final String SOURCE_COLUMN_NAME = "sourceColumnName";
	private static final String MODE = "mode";
	private static final String START = "start";
	private static final String END = "end";
	private static final String DELTA = "delta";
	/**
	 * The stored key is the full text inputDateFormatPattern, though the constant's name is
	 * shorter.
	 */
	private static final String INPUT_DATE_FORMAT = "inputDateFormatPattern";
	private static final String IS_FILTER = "isFilter";
	private static final String SORT_METHOD = "sortMethod";

	/**
	 * Passes the base class the two attributes that hold specifications, as other specifications
	 * pass theirs; the remaining keys hold plain values and are left out of the list.
	 */
	public AnimationSpecification() {
		super(Arrays.asList(SOURCE, TARGET_FRAME));
	}

	/**
	 * The cast relies on the attribute being set only through setSource, which accepts only a
	 * DataSpecification.
	 */
	public DataSpecification getSource() {
		return (DataSpecification) getAttributeAsSpecification(SOURCE);
	}

	public void setSource(final DataSpecification source) {
		setAttribute(SOURCE, source);
	}

	public FrameSpecification getTargetFrame() {
		return (FrameSpecification) getAttributeAsSpecification(TARGET_FRAME);
	}

	public void setTargetFrame(final FrameSpecification frame) {
		setAttribute(TARGET_FRAME, frame);
	}

	public String getSourceColumnName() {
		return getAttributeAsString(SOURCE_COLUMN_NAME);
	}

	public void setSourceColumnName(final String name) {
		setAttribute(SOURCE_COLUMN_NAME, name);
	}

	public AnimationModeType getMode() {
		return getAttributeAsEnumerated(MODE, AnimationModeType.class);
	}

	public void setMode(final AnimationModeType mode) {
		setAttribute(MODE, mode);
	}

	public DataValue getStart() {
		return getAttributeAsDataValue(START);
	}

	public void setStart(final DataValue start) {
		setAttribute(START, start);
	}

	public DataValue getEnd() {
		return getAttributeAsDataValue(END);
	}

	public void setEnd(final DataValue end) {
		setAttribute(END, end);
	}

	public DataValue getDelta() {
		return getAttributeAsDataValue(DELTA);
	}

	public void setDelta(final DataValue delta) {
		setAttribute(DELTA, delta);
	}

	public String getInputDateFormatPattern() {
		return getAttributeAsString(INPUT_DATE_FORMAT);
	}

	public void setInputDateFormatPattern(final String pattern) {
		setAttribute(INPUT_DATE_FORMAT, pattern);
	}

	/**
	 * Null until set, distinct from an explicit false.
	 */
	public Boolean getIsFilter() {
		return getAttributeAsBoolean(IS_FILTER);
	}

	public void setIsFilter(final Boolean filter) {
		setAttribute(IS_FILTER, filter);
	}

	public SortMethodType getSortMethod() {
		return getAttributeAsEnumerated(SORT_METHOD, SortMethodType.class);
	}

	public void setSortMethod(final SortMethodType sortMethod) {
		setAttribute(SORT_METHOD, sortMethod);
	}
}
