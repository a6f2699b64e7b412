package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.data.VariableSpecification;

/**
 * The split aesthetic: the graphic is split into one graphic per category of the variable,
 * without any visible difference between them.
 */
public class SplitAestheticSpecification extends AestheticSpecification {

	public SplitAestheticSpecification() {
		this(null);
	}

	public SplitAestheticSpecification(final VariableSpecification variable) {
		// Has no low, high or mapping accessors, since the split makes no visible difference.
		super("split", variable, null);
	}
}
