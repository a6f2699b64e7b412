package com.qualara.vis.action.facet;

import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.facet.CrossSpecification;
import com.qualara.vis.specification.facet.DotSpecification;
import com.qualara.vis.specification.facet.ExpressionSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.facet.NestSpecification;
import com.qualara.vis.specification.facet.VariableReferenceSpecification;

import java.util.ArrayList;
import java.util.List;

/**
 * Which facet of a graph's faceting goes along which facet dimension. The
 * facets are numbered from 1 in the order the engine lists them (the
 * variables of the expression depth first; a blend or a unity counts as one
 * facet). The operands of a cross (or dot) lie along different dimensions;
 * the operands of a nest along the dimension of the nest. Dimensions are
 * numbered from 1 too.
 */
public class FacetDimensionAssignment {

	private final List<Specification> facets = new ArrayList<Specification>();
	private final List<Integer> dimensions = new ArrayList<Integer>();
	private int dimensionCount;

	/**
	 * @param faceting the faceting of a graph; null for a graph that is not faceted
	 */
	public FacetDimensionAssignment(FacetingSpecification faceting) {
		Specification expression = faceting == null ? null : faceting.getExpressionChild();
		if (expression != null) {
			// A faceted graph counts at least one dimension, even if its expression yields no
			// facet.
			dimensionCount = 1;
			assign(expression, 1);
		}
	}

	/** @return the dimension after the last one the term used */
	private int assign(Specification term, int dimension) {
		// Each operand of a cross starts one past the last dimension the previous operand used.
		// For a*b*c from 1, that gives a→1, b→2, c→3, and 3 is returned.
		if ((term instanceof CrossSpecification || term instanceof DotSpecification)) {
			int next = dimension;
			for (Specification operand : ((ExpressionSpecification) term).getOperands()) {
				next = assign(operand, next) + 1;
			}
			// Take back the extra step from the loop. A cross with no operands returns one below
			// its start.
			return next - 1;
		} else if (term instanceof NestSpecification) {
			// Every operand of a nest starts at the same dimension, and the highest any of them
			// reached is returned. For (a*b)/c from 1, a→1, b→2, c→1, and 2 is returned.
			int last = dimension;
			for (Specification operand : ((ExpressionSpecification) term).getOperands()) {
				last = Math.max(last, assign(operand, dimension));
			}
			return last;
		}
		// a variable, a blend or a unity: one facet
		facets.add(term);
		dimensions.add(dimension);
		// The count is the highest dimension any facet got.
		dimensionCount = Math.max(dimensionCount, dimension);
		return dimension;
	}

	/** The number of facets. */
	public int getFacetCount() {
		return facets.size();
	}

	/** The number of facet dimensions. */
	public int getDimensionCount() {
		return dimensionCount;
	}

	/**
	 * The dimension (from 1) the facet (from 1) goes along; 0 for a facet
	 * index out of range.
	 */
	public int facetIndexToDimensionIndex(int facetIndex) {
		// Dimensions start at 1, so 0 never names one.
		if (facetIndex < 1 || facetIndex > facets.size()) {
			return 0;
		}
		return dimensions.get(facetIndex - 1);
	}

	/**
	 * The variable of the facet (from 1); null when the facet is a blend or
	 * a unity, or the index is out of range.
	 */
	public VariableSpecification facetIndexToVariable(int facetIndex) {
		if (facetIndex < 1 || facetIndex > facets.size()) {
			return null;
		}
		Specification facet = facets.get(facetIndex - 1);
		return facet instanceof VariableReferenceSpecification ? ((VariableReferenceSpecification) facet).getReference() : null;
	}
}
