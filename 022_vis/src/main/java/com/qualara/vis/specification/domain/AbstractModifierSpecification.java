package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.facet.VariableReferenceSpecification;

/**
 * One group of changes of a domain modifier (replace, union, intersect or exclude), named after
 * its kind. Its modifiers are its children (categories, ranges), with variable references taken
 * as the variables they refer to.
 */
public class AbstractModifierSpecification extends AbstractSpecification {

	AbstractModifierSpecification(String kind) {
		super();
		// The kind is the node name of the element the group was read from, as handleChild passes
		// it.
		setXmlName(kind);
	}

	public Specification[] getModifiers() {
		Specification[] children = getChildren();
		// References are swapped in place in the array getChildren returned, so callers see the
		// referred variable and never the reference.
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof VariableReferenceSpecification) {
				children[i] = ((VariableReferenceSpecification) children[i]).getReference();
			}
		}
		return children;
	}
}
