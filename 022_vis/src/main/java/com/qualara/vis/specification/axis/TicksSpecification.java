/*
 * Abstract base for both tick kinds: it stores tick length, position and z-order as attributes. It
 * reads the mark style by the MARK_STYLE part name, which subclasses put into the style parts they
 * pass up. Its gridline child is replaced as a whole under the write lock.
 */
package com.qualara.vis.specification.axis;

import com.qualara.vis.specification.AbstractVisualSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.style.LineStyle;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.concurrent.locks.Lock;

/**
 * The ticks of an axis: the length and position of the tick marks, the style of the marks and
 * an optional gridline child drawn through the plot at each tick.
 */
public abstract class TicksSpecification extends AbstractVisualSpecification {

	/**
	 * Protected so that subclasses can list it in their style part arrays; getMarkStyle looks the
	 * style up by this name.
	 */
	protected static final String MARK_STYLE = "mark";
	private static final String LENGTH = "length";
	private static final String POSITION = "position";
	private static final String Z_ORDER = "zOrder";

	protected TicksSpecification(final String[] styleParts) {
		super(styleParts);
	}

	public LineStyle getMarkStyle() {
		return getStyle(MARK_STYLE);
	}

	public void setMarkStyle(final StyleSpecification style) {
		setStyle(MARK_STYLE, style);
	}

	public Length getLength() {
		return getAttributeAsLength(LENGTH);
	}

	public void setLength(final Length length) {
		setAttribute(LENGTH, length);
	}

	public TickPositionType getPosition() {
		return getAttributeAsEnumerated(POSITION, TickPositionType.class);
	}

	public void setPosition(final TickPositionType position) {
		setAttribute(POSITION, position);
	}

	public Double getZOrder() {
		return getAttributeAsDouble(Z_ORDER);
	}

	public void setZOrder(final Double zOrder) {
		setAttribute(Z_ORDER, zOrder);
	}

	public GridlineSpecification getGridLinesChild() {
		return getChild(GridlineSpecification.class);
	}

	public void setGridLinesChild(final GridlineSpecification gridlines) {
		// The lookup and removal of the current gridlines and the add of the new ones share one
		// write-lock section, so other holders of the lock see the swap as a single step.
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			remove(getGridLinesChild());
			add(gridlines);
		} finally {
			lock.unlock();
		}
	}
}
