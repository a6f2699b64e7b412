package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.facet.VariableReferenceSpecification;
import com.qualara.vis.specification.format.FormatSpecification;

/**
 * The values a variable can take, shared by the variables that refer to it: made from the data
 * of the variables and domains its children refer to, from ranges and fixed categories.
 */
public abstract class DomainSpecification extends AbstractSpecification {

	private static final String CATEGORICAL = "categorical";
	private static final String DATE = "date";

	protected DomainSpecification() {
		super();
	}

	public Boolean getCategorical() {
		return getAttributeAsBoolean(CATEGORICAL);
	}

	public Boolean getDate() {
		return getAttributeAsBoolean(DATE);
	}

	/**
	 * The format child sits among the other children, which is why getCategoriesAndReferences
	 * takes it out.
	 */
	public FormatSpecification getDisplayFormatChild() {
		return getChild(FormatSpecification.class);
	}

	/**
	 * Adds the data of the variable to the domain.
	 */
	public void addVariableReference(VariableSpecification variable) {
		// Wraps the variable in a reference child; getVariableReferences returns these children.
		add(new VariableReferenceSpecification(variable));
	}

	/**
	 * Only the reference children; ranges, fixed categories and the format child are skipped.
	 */
	public VariableReferenceSpecification[] getVariableReferences() {
		return getChildrenAsArray(VariableReferenceSpecification.class);
	}
}
