package com.qualara.vis.specification.style;

import com.qualara.vis.specification.format.FormatSpecification;

import java.util.concurrent.locks.Lock;

/**
 * Sets the format of the values in the target's cells to the format child. "definesReference"
 * names the reference (such as a footnote) the format defines.
 */
public class SetFormatSpecification extends CellPropertySpecification {

	/**
	 * Names the reference, such as a footnote, that the format defines.
	 */
	private static final String DEFINES_REFERENCE = "definesReference";

	public SetFormatSpecification() {
		super();
	}

	public String getDefinesReference() {
		return getAttributeAsString(DEFINES_REFERENCE);
	}

	public void setDefinesReference(final String reference) {
		setAttribute(DEFINES_REFERENCE, reference);
	}

	public FormatSpecification getFormatChild() {
		return getChild(FormatSpecification.class);
	}

	public void setFormatChild(final FormatSpecification format) {
		// The write lock makes the remove and add one step, so no reader sees no format or two.
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// At most one format child is kept.
			remove(getFormatChild());
			add(format);
		} finally {
			lock.unlock();
		}
	}
}
