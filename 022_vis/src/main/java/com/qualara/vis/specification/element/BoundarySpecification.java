package com.qualara.vis.specification.element;

/**
 * An element drawn as a boundary through the positions of its cases: paths, lines, areas and
 * polygons.
 */
public abstract class BoundarySpecification extends ElementSpecification {

	private static final String BREAK_REPRESENTATION = "breakRepresentation";
	private static final String CLOSED = "closed";
	private static final String PRESERVE_STRAIGHT_LINES = "preserveStraightLines";

	protected BoundarySpecification() {
		super();
	}

	/**
	 * @return how the boundary shows the gaps missing values leave, or null
	 */
	public BreakRepresentationType getBreakRepresentation() {
		return getAttributeAsEnumerated(BREAK_REPRESENTATION, BreakRepresentationType.class);
	}

	/**
	 * @return whether breaks in the data are shown as breaks in the boundary, or null
	 */
	public Boolean getShowDiscontinuity() {
		// Read separately from the break representation, which says how a break is drawn.
		return getAttributeAsBoolean("showDiscontinuity");
	}

	public Boolean getClosed() {
		return getAttributeAsBoolean(CLOSED);
	}

	/**
	 * @return whether straight lines stay straight in curved coordinates, or null
	 */
	public Boolean getPreserveStraightLines() {
		// Same attribute as on EdgeSpecification, declared there again because edges are no
		// boundaries.
		return getAttributeAsBoolean(PRESERVE_STRAIGHT_LINES);
	}
}
