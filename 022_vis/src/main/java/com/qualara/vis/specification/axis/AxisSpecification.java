package com.qualara.vis.specification.axis;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.AbstractVisualSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.style.LineStyle;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * An axis of a dimension: its title label, major and minor ticks, the side it is drawn on,
 * whether it repeats across facets, its transform (with parameters) and its main (line) style.
 */
public class AxisSpecification extends AbstractVisualSpecification {

	/**
	 * Empty: an axis has only its main line style and no named style parts.
	 */
	private static final String[] STYLE_PARTS = {};
	private static final String OPPOSITE = "opposite";
	private static final String REPEAT = "repeat";
	private static final String TRANSFORM = "transform";
	private static final String MAX_SIZE = "maxSize";
	private static final String COMBINE_AXIS_LABELS = "combineAxisLabels";
	/**
	 * These keys name the stored attributes; zOrder is spelled the same way in the ticks and
	 * gridline classes.
	 */
	private static final String Z_ORDER = "zOrder";

	public AxisSpecification() {
		super(STYLE_PARTS);
	}

	/**
	 * @param withMajorTicks true to give the new axis a major ticks child, so that it is drawn with
	 *            labelled ticks
	 */
	public AxisSpecification(final boolean withMajorTicks) {
		this();
		// Without major ticks the axis has no ticks child at all, and one can be added later with
		// setMajorTickChild.
		if (withMajorTicks) {
			setMajorTickChild(new MajorTicksSpecification());
		}
	}

	public LineStyle getStyle() {
		return getMainStyle();
	}

	public void setStyle(final StyleSpecification style) {
		setMainStyle(style);
	}

	public LabelSpecification getLabel() {
		return getChild(LabelSpecification.class);
	}

	public void setLabel(final LabelSpecification label) {
		// Each child setter replaces the one child of its kind instead of adding a second.
		replaceChild(getLabel(), label);
	}

	public MajorTicksSpecification getMajorTickChild() {
		return getChild(MajorTicksSpecification.class);
	}

	public void setMajorTickChild(final MajorTicksSpecification ticks) {
		replaceChild(getMajorTickChild(), ticks);
	}

	public MinorTicksSpecification getMinorTickChild() {
		return getChild(MinorTicksSpecification.class);
	}

	public void setMinorTickChild(final MinorTicksSpecification ticks) {
		replaceChild(getMinorTickChild(), ticks);
	}

	public List<AxisTransformParameterSpecification> getTransformParameters() {
		return getMatchingChildrenOfType(AxisTransformParameterSpecification.class);
	}

	public void addTransformParameter(final AxisTransformParameterSpecification parameter) {
		// Unlike the child setters, this appends, so several parameters can coexist; this method
		// does not check for repeated names.
		add(parameter);
	}

	/**
	 * @return true if the axis is drawn on the opposite side (right or top)
	 */
	public Boolean getOpposite() {
		return getAttributeAsBoolean(OPPOSITE);
	}

	public void setOpposite(final Boolean opposite) {
		setAttribute(OPPOSITE, opposite);
	}

	public AxisRepeatType getRepeatMethod() {
		return getAttributeAsEnumerated(REPEAT, AxisRepeatType.class);
	}

	public void setRepeatMethod(final AxisRepeatType repeat) {
		setAttribute(REPEAT, repeat);
	}

	public AxisTransformType getTransform() {
		return getAttributeAsEnumerated(TRANSFORM, AxisTransformType.class);
	}

	public void setTransform(final AxisTransformType transform) {
		setAttribute(TRANSFORM, transform);
	}

	public Length getMaxSize() {
		return getAttributeAsLength(MAX_SIZE);
	}

	public void setMaxSize(final Length maxSize) {
		setAttribute(MAX_SIZE, maxSize);
	}

	public Boolean getCombineAxisLabels() {
		return getAttributeAsBoolean(COMBINE_AXIS_LABELS);
	}

	public void setCombineAxisLabels(final Boolean combine) {
		setAttribute(COMBINE_AXIS_LABELS, combine);
	}

	public Double getZOrder() {
		return getAttributeAsDouble(Z_ORDER);
	}

	public void setZOrder(final Double zOrder) {
		setAttribute(Z_ORDER, zOrder);
	}

	/**
	 * Replaces the old child (which may be null) with the new one, keeping one child of its kind.
	 */
	private void replaceChild(final AbstractSpecification old, final AbstractSpecification child) {
		// Remove and add run under one write lock, so no thread holding the lock sees the axis
		// with the old child gone and the new one not yet added.
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// Removing before adding keeps the new child even when it is the same object as the
			// old one.
			remove(old);
			add(child);
		} finally {
			lock.unlock();
		}
	}
}
