/*
 * Extends a frame specification into a legend: each legend target child names one aesthetic,
 * element or guide to explain, and a single label child serves as the title. Layout preferences
 * (column and row counts, vertical flow, reversal) are plain attributes, while the tick text and
 * tick frame styles are reference attributes that hold style specifications.
 */
package com.qualara.vis.specification.legend;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.style.FrameStyle;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.specification.style.TextStyle;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;

/**
 * A legend frame: its targets (the aesthetics, elements or guides it explains), a title, the
 * layout of its entries (rows, columns, flow direction, order) and the styles of its tick texts
 * and their frames.
 */
public class LegendSpecification extends FrameSpecification {

	private static final String TICK_TEXT_STYLE = "tickTextStyle";
	private static final String TICK_FRAME_STYLE = "tickFrameStyle";
	private static final String COLUMNS = "preferredNumberOfColumns";
	private static final String ROWS = "preferredNumberOfRows";
	private static final String VERTICAL_FLOW = "verticalFlow";
	private static final String REVERSED = "reversed";

	public LegendSpecification() {
		// Naming both tick styles as reference attributes makes them hold other specifications
		// rather than plain values.
		super(Arrays.asList(TICK_TEXT_STYLE, TICK_FRAME_STYLE));
	}

	/**
	 * Adds a target that shows the aesthetic in this legend.
	 */
	public void addLegendTarget(final AestheticSpecification aesthetic) {
		// Builds a fresh target around the aesthetic, leaving its domain and link unset, so each
		// call adds one more child.
		LegendTargetSpecification target = new LegendTargetSpecification();
		target.setTarget(aesthetic);
		addLegendTarget(target);
	}

	public void addLegendTarget(final LegendTargetSpecification target) {
		add(target);
	}

	public LegendTargetSpecification[] getLegendTargetSpecifications() {
		return getChildrenAsArray(LegendTargetSpecification.class);
	}

	public LabelSpecification getTitleChild() {
		return getChild(LabelSpecification.class);
	}

	public void setTitleChild(final LabelSpecification title) {
		// Holding the write lock makes the remove and the add a single step for anyone else using
		// this lock.
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// At most one title is kept.
			remove(getTitleChild());
			add(title);
		} finally {
			lock.unlock();
		}
	}

	public Integer getPreferredNumberOfColumuns() {
		return getAttributeAsInt(COLUMNS);
	}

	public void setPreferredNumberOfColumns(final Integer columns) {
		setAttribute(COLUMNS, columns);
	}

	public Integer getPreferredNumberOfRows() {
		return getAttributeAsInt(ROWS);
	}

	public void setPreferredNumberOfRows(final Integer rows) {
		setAttribute(ROWS, rows);
	}

	public Boolean getVerticalFlow() {
		return getAttributeAsBoolean(VERTICAL_FLOW);
	}

	public void setVerticalFlow(final Boolean vertical) {
		setAttribute(VERTICAL_FLOW, vertical);
	}

	public Boolean getReversed() {
		return getAttributeAsBoolean(REVERSED);
	}

	public void setReversed(final Boolean reversed) {
		setAttribute(REVERSED, reversed);
	}

	public TextStyle getTickTextStyle() {
		// Returning the StyleSpecification as a TextStyle compiles only because it implements that
		// interface; a stored specification of another kind fails the cast with a
		// ClassCastException.
		return (StyleSpecification) getAttributeAsSpecification(TICK_TEXT_STYLE);
	}

	public void setTickTextStyle(final StyleSpecification style) {
		setAttribute(TICK_TEXT_STYLE, style);
	}

	public FrameStyle getTickFrameStyle() {
		return (StyleSpecification) getAttributeAsSpecification(TICK_FRAME_STYLE);
	}

	/**
	 * Null clears the style; a frame style that is not a StyleSpecification is refused.
	 */
	public void setTickFrameStyle(final FrameStyle style) {
		// Checking first turns a FrameStyle of another implementation into a
		// SpecificationException that names it, rather than a ClassCastException at the cast
		// below.
		if (style != null && !(style instanceof StyleSpecification)) {
			throw new SpecificationException("Given specification " + style + " is not of the type "
					+ StyleSpecification.class.getSimpleName() + ".");
		}
		setAttribute(TICK_FRAME_STYLE, (StyleSpecification) style);
	}

	/**
	 * StyleSpecification is a FrameStyle, so an argument typed as StyleSpecification, or a literal
	 * null, resolves to this more specific overload and skips the check.
	 */
	public void setTickFrameStyle(final StyleSpecification style) {
		setAttribute(TICK_FRAME_STYLE, style);
	}
}
