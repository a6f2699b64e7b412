package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.facet.UnionSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

import java.util.Arrays;

/**
 * Sorts categories by a summary (such as the mean) of a statistic variable over the cases of
 * each category, optionally over the cells a union picks.
 */
public class StatisticSortSpecification extends SortSpecification {

	private static final String SOURCE_VARIABLE = "sourceVariable";
	private static final String STATISTIC_VARIABLE = "statisticVariable";

	public StatisticSortSpecification() {
		// Both variables are references to other specifications, so both are declared as reference
		// attributes.
		super(Arrays.asList(SOURCE_VARIABLE, STATISTIC_VARIABLE));
	}

	public SummaryType getMethod() {
		// The summary taken over each category's cases, such as the mean.
		return getAttributeAsEnumerated("method", SummaryType.class);
	}

	public VariableSpecification getSourceVariable() {
		return (VariableSpecification) getAttributeAsSpecification(SOURCE_VARIABLE);
	}

	public VariableSpecification getStatisticVariable() {
		return (VariableSpecification) getAttributeAsSpecification(STATISTIC_VARIABLE);
	}

	/**
	 * When present, the summary covers only the cells the union picks.
	 */
	public UnionSpecification getUnionChild() {
		return getChild(UnionSpecification.class);
	}
}
