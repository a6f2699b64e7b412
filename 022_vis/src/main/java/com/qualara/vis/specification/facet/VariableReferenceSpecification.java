package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.data.VariableSpecification;

import java.util.Collections;

/**
 * Refers to a variable from a faceting expression, a domain or a drill-down. Within a facet
 * shared by several elements the reference lists those elements; the variable serves them all.
 */
public class VariableReferenceSpecification extends AbstractSpecification {

	private static final String REFERENCE = "reference";
	/** The ids of the elements, separated by ';' (a list, so not kept as a reference). */
	private static final String ELEMENTS = "elements";

	/**
	 * Package-private, so code outside the package always makes a reference with its variable.
	 */
	VariableReferenceSpecification() {
		super(Collections.singleton(REFERENCE));
	}

	public VariableReferenceSpecification(VariableSpecification variable) {
		this();
		setAttribute(REFERENCE, variable);
	}

	public VariableSpecification getReference() {
		return (VariableSpecification) getAttributeAsSpecification(REFERENCE);
	}

	public void setReference(VariableSpecification variable) {
		setAttribute(REFERENCE, variable);
	}

	/**
	 * @return the elements the reference is made for, none when it is made for any element
	 */
	public Specification[] getElementReferences() {
		// The ids are looked up through the top specification on every call, so the reference must
		// already sit within a tree.
		String[] ids = getAttributeAsStringArray(ELEMENTS);
		// The array has one slot per id and keeps the order of the ids.
		Specification[] elements = new Specification[ids.length];
		for (int i = 0; i < ids.length; i++) {
			elements[i] = getTop().getSpecification(ids[i]);
		}
		return elements;
	}

	/**
	 * The element is not consulted, because one variable serves every element the reference lists.
	 */
	public VariableSpecification getReferenceForElement(Specification element) {
		return getReference();
	}
}
