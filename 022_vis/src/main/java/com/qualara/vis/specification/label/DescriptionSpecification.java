package com.qualara.vis.specification.label;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.format.FormatSpecification;

import java.util.concurrent.locks.Lock;

/**
 * One described value in a description group: the name of what is shown (such as "label" or
 * "minimum") and the format child to show it with.
 */
public class DescriptionSpecification extends AbstractSpecification {

	private static final String NAME = "name";

	public DescriptionSpecification() {
		super();
	}

	public String getName() {
		return getAttributeAsString(NAME);
	}

	public void setName(final String name) {
		setAttribute(NAME, name);
	}

	public FormatSpecification getFormat() {
		return getChild(FormatSpecification.class);
	}

	public void setFormat(final FormatSpecification format) {
		// The write lock makes the remove and the add one step, so no other thread sees the
		// description with no format or with two.
		final Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// Removes the current format first, so at most one format child is kept.
			remove(getFormat());
			add(format);
		} finally {
			lock.unlock();
		}
	}
}
