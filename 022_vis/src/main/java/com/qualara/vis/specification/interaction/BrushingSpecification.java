package com.qualara.vis.specification.interaction;

import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.element.ElementSpecification;

import java.util.Arrays;

/**
 * Brushing: cases the user selects in the target element are marked in every element drawn
 * from the same data source, by the brushing aesthetic child (a default one when there is
 * none). The link mode says whether this brushing sends selections, receives them or both.
 */
public class BrushingSpecification extends InteractionSpecification {

	private static final String TARGET = "target";
	private static final String SOURCE = "source";
	private static final String LINK_MODE = "linkMode";
	/**
	 * How a new selection combines with the previous one: replace it, add to it or toggle it.
	 */
	private static final String SELECTION_MODE = "selectionMode";
	private static final String SPLIT = "split";

	public BrushingSpecification() {
		// Target and source are reference attributes, so they point at the element and the data
		// source rather than nesting them.
		super(Arrays.asList(TARGET, SOURCE));
	}

	public ElementSpecification getTarget() {
		return (ElementSpecification) getAttributeAsSpecification(TARGET);
	}

	public void setTarget(final ElementSpecification target) {
		setAttribute(TARGET, target);
	}

	public DataSpecification getSource() {
		return (DataSpecification) getAttributeAsSpecification(SOURCE);
	}

	public void setSource(final DataSpecification source) {
		setAttribute(SOURCE, source);
	}

	public LinkModeType getLinkMode() {
		return getAttributeAsEnumerated(LINK_MODE, LinkModeType.class);
	}

	public void setLinkMode(final LinkModeType linkMode) {
		setAttribute(LINK_MODE, linkMode);
	}

	public SelectionModeType getSelectionMode() {
		return getAttributeAsEnumerated(SELECTION_MODE, SelectionModeType.class);
	}

	public void setSelectionMode(final SelectionModeType selectionMode) {
		setAttribute(SELECTION_MODE, selectionMode);
	}

	/**
	 * The getter and setter are named for splitting, but the stored key is "split".
	 */
	public Boolean getSplitting() {
		return getAttributeAsBoolean(SPLIT);
	}

	public void setSplitting(final Boolean split) {
		setAttribute(SPLIT, split);
	}

	public AestheticSpecification getBrushingAestheticChild() {
		return getChild(AestheticSpecification.class);
	}

	/**
	 * Keeps at most one brushing aesthetic child: the current one is removed before the new one is
	 * added. When there is none yet, null is passed to remove.
	 */
	public void setBrushingAestheticChild(final AestheticSpecification aesthetic) {
		remove(getBrushingAestheticChild());
		add(aesthetic);
	}
}
