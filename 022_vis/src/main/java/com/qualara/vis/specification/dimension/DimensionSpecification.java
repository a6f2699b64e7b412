package com.qualara.vis.specification.dimension;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;

import java.util.Arrays;

/**
 * A dimension of a coordinate system: its scale, domain, margins and axes.
 */
public class DimensionSpecification extends AbstractSpecification {

	private static final String DOMAIN = "domain";
	private static final String CLUSTER_VARIABLE = "clusterVariable";

	public DimensionSpecification() {
		// Both listed attributes hold specifications and are read back with
		// getAttributeAsSpecification: a domain and a cluster variable.
		super(Arrays.asList(DOMAIN, CLUSTER_VARIABLE));
	}

	public ScaleSpecification getScaleChild() {
		return getChild(ScaleSpecification.class);
	}

	public void addAxis(AxisSpecification axis) {
		// Appends, so a dimension can have several axes, e.g. one on each side.
		add(axis);
	}

	public AxisSpecification[] getAxisSpecifications() {
		return getChildrenAsArray(AxisSpecification.class);
	}

	/**
	 * @return the domain the dimension shows, or null for the data's
	 */
	public DomainSpecification getDomain() {
		return (DomainSpecification) getAttributeAsSpecification(DOMAIN);
	}

	/**
	 * @return whether the dimension shows the union of its variables' domains, or null
	 */
	public Boolean getUnionDomain() {
		return getAttributeAsBoolean("unionDomain");
	}

	/**
	 * @return whether all cells of a faceted graph share one scale, or null
	 */
	public Boolean getFacetsShareScale() {
		// Only readers for the union and facet flags and the cluster gap; their values come from
		// the specification.
		return getAttributeAsBoolean("facetsShareScale");
	}

	/**
	 * @return the variable whose categories are clustered side by side within the dimension, or null
	 */
	public VariableSpecification getClusterVariable() {
		return (VariableSpecification) getAttributeAsSpecification(CLUSTER_VARIABLE);
	}

	public Length getClusterGap() {
		return getAttributeAsLength("clusterGap");
	}

	public Length getLowerMargin() {
		return getAttributeAsLength("lowerMargin");
	}

	public void setLowerMargin(Length margin) {
		// The margins are Lengths, kept separately for the lower and upper ends of the dimension.
		setAttribute("lowerMargin", margin);
	}

	public Length getUpperMargin() {
		return getAttributeAsLength("upperMargin");
	}

	public void setUpperMargin(Length margin) {
		setAttribute("upperMargin", margin);
	}

	/**
	 * @return whether the lower end of the scale is widened to a nice value, or null
	 */
	public Boolean getNiceLowerMapping() {
		return getAttributeAsBoolean("niceLowerMapping");
	}

	public void setNiceLowerMapping(boolean nice) {
		// The nice-mapping setters take a primitive boolean, so they switch the flag on or off but
		// cannot reset it to null.
		setAttribute("niceLowerMapping", nice);
	}

	public Boolean getNiceUpperMapping() {
		return getAttributeAsBoolean("niceUpperMapping");
	}

	public void setNiceUpperMapping(boolean nice) {
		setAttribute("niceUpperMapping", nice);
	}
}
