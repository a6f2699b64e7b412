package com.qualara.vis.specification.style;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A property set on the cells of a table by a set-cell-properties statement. The target is a
 * reference to the specification whose cells change.
 */
public abstract class CellPropertySpecification extends AbstractSpecification {

	protected static final String TARGET = "target";

	protected CellPropertySpecification() {
		// Null means the subclass adds no reference attributes; the target alone is one.
		this(null);
	}

	/**
	 * @param references further reference attributes of a subclass, added to the target, or null
	 */
	protected CellPropertySpecification(final Collection<String> references) {
		// withTarget is static because it must run before the super constructor.
		super(withTarget(references));
	}

	private static Collection<String> withTarget(final Collection<String> references) {
		// Copied into a new list because Arrays.asList gives a fixed-size list that cannot take
		// addAll.
		List<String> all = new ArrayList<String>(Arrays.asList(TARGET));
		if (references != null) {
			all.addAll(references);
		}
		return all;
	}

	public Specification getTarget() {
		return getAttributeAsSpecification(TARGET);
	}

	public void setTarget(final Specification target) {
		setAttribute(TARGET, target);
	}
}
