package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.DimensionType;

/**
 * The label location aesthetic: data moves labels along one dimension, named by the role. With
 * no role, the renderer alternates between x and y by position among the sibling aesthetics.
 */
public class LabelLocationAestheticSpecification extends AestheticSpecification {

	/**
	 * Declared here and not in the superclass, so only this aesthetic reads it.
	 */
	private static final String ROLE = "role";

	public LabelLocationAestheticSpecification() {
		this(null);
	}

	public LabelLocationAestheticSpecification(final VariableSpecification variable) {
		// The variable may be null, as the no-argument constructor passes.
		super("labelLocation", variable, null);
	}

	public DimensionType getRole() {
		return getAttributeAsEnumerated(ROLE, DimensionType.class);
	}

	public void setRole(final DimensionType role) {
		setAttribute(ROLE, role);
	}
}
