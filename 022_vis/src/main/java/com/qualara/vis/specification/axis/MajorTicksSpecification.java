/*
 * Extends the shared tick settings with everything about labelled ticks: base, delta and delta
 * unit place the ticks, while label angle, frequency and stagger shape the labels. Two named style
 * parts, the inherited mark style and the tick frame, sit beside the main text style. A single
 * format child for the label text is swapped under the write lock.
 */
package com.qualara.vis.specification.axis;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DurationUnitType;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.specification.style.FrameStyle;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.specification.style.TextStyle;

import java.util.concurrent.locks.Lock;

/**
 * The major (labelled) ticks of an axis: where they start (base) and how far apart they are
 * (delta, in a duration unit for dates), which of them are labelled, and the angle, stagger,
 * format, text style and frame style of the labels.
 */
public class MajorTicksSpecification extends TicksSpecification {

	private static final String TICK_FRAME_STYLE = "tickFrame";
	/**
	 * The style part names handed to the superclass; getTickFrameStyle and the inherited
	 * getMarkStyle look up their styles by these same names.
	 */
	private static final String[] STYLE_PARTS = {MARK_STYLE, TICK_FRAME_STYLE};
	private static final String BASE = "base";
	private static final String DELTA = "delta";
	private static final String DELTA_UNIT = "deltaUnit";
	private static final String LABEL_ANGLE = "labelAngle";
	private static final String LABEL_FREQUENCY = "labelFrequency";
	private static final String STAGGER = "stagger";

	public MajorTicksSpecification() {
		super(STYLE_PARTS);
	}

	public TextStyle getStyle() {
		return getMainStyle();
	}

	public void setStyle(final StyleSpecification style) {
		setMainStyle(style);
	}

	public FrameStyle getTickFrameStyle() {
		return getStyle(TICK_FRAME_STYLE);
	}

	public void setTickFrameStyle(final StyleSpecification style) {
		setStyle(TICK_FRAME_STYLE, style);
	}

	/**
	 * Stored as a DataValue, unlike delta, which is a plain Double paired with its own unit
	 * attribute.
	 */
	public DataValue getBase() {
		return getAttributeAsDataValue(BASE);
	}

	public void setBase(final DataValue base) {
		setAttribute(BASE, base);
	}

	public Double getDelta() {
		return getAttributeAsDouble(DELTA);
	}

	public void setDelta(final Double delta) {
		setAttribute(DELTA, delta);
	}

	public DurationUnitType getDeltaUnit() {
		return getAttributeAsEnumerated(DELTA_UNIT, DurationUnitType.class);
	}

	public void setDeltaUnit(final DurationUnitType unit) {
		setAttribute(DELTA_UNIT, unit);
	}

	public Double getLabelAngle() {
		return getAttributeAsDouble(LABEL_ANGLE);
	}

	public void setLabelAngle(final Double angle) {
		setAttribute(LABEL_ANGLE, angle);
	}

	/**
	 * @return every how many ticks one is labelled (2 labels every second tick)
	 */
	public Integer getLabelFrequency() {
		return getAttributeAsInt(LABEL_FREQUENCY);
	}

	public void setLabelFrequency(final Integer frequency) {
		setAttribute(LABEL_FREQUENCY, frequency);
	}

	public Boolean getStagger() {
		return getAttributeAsBoolean(STAGGER);
	}

	public void setStagger(final Boolean stagger) {
		setAttribute(STAGGER, stagger);
	}

	public FormatSpecification getLabelFormatChild() {
		return getChild(FormatSpecification.class);
	}

	public void setLabelFormatChild(final FormatSpecification format) {
		// Holding the write lock over both steps means no other holder of this lock sees the child
		// list between the remove and the add.
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// getLabelFormatChild is called inside the lock, so the child removed is the one
			// present once the lock was taken.
			remove(getLabelFormatChild());
			add(format);
		} finally {
			lock.unlock();
		}
	}
}
