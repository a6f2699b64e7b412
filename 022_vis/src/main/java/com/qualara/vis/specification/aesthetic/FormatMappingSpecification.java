package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.format.FormatSpecification;

import java.util.concurrent.locks.Lock;

/**
 * A mapping whose target is held as a FormatSpecification child instead of through the
 * to-aesthetic accessors of the base class.
 */
public final class FormatMappingSpecification extends AestheticMappingSpecification<FormatSpecification> {

	public FormatMappingSpecification() {

	}

	public FormatMappingSpecification(final DataValue from, final FormatSpecification format) {
		this();
		setFrom(from);
		setFormatChild(format);
	}

	/**
	 * Gets the format specification child
	 * @return the format specification
	 */
	public FormatSpecification getFormatChild() {
		return getChild(FormatSpecification.class);
	}

	/**
	 * Sets the format specification child
	 * @param format the format child
	 */
	public void setFormatChild(final FormatSpecification format) {
		final Lock lock = this.getLock().writeLock();
		lock.lock();
		try {
			// Replaces any existing format child so that at most one is held.
			this.remove(getFormatChild());
			this.add(format);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * @throws UnsupportedOperationException always; use setFormatChild()
	 */
	@Override
	public void setToAesthetic(final FormatSpecification value) {
		// Callers must use setFormatChild, because the format is stored as a child rather than as
		// a value.
		throw new UnsupportedOperationException("Use setFormatChild()");
	}

	/**
	 * @throws UnsupportedOperationException always; use getFormatChild()
	 */
	@Override
	public FormatSpecification getToAesthetic() {
		throw new UnsupportedOperationException("Use getFormatChild()");
	}

}
