package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.ColorNaming;
import com.qualara.vis.specification.Length;

import java.awt.Color;

/**
 * How the cells of a faceted graph are laid out: their size, the labels of each level, and the
 * properties set on chosen cells.
 */
public class FacetLayoutSpecification extends AbstractSpecification {

	public FacetLayoutSpecification() {
		super();
	}

	public FacetMethodType getMethod() {
		return getAttributeAsEnumerated("method", FacetMethodType.class);
	}

	public void setMethod(FacetMethodType method) {
		setAttribute("method", method);
	}

	/**
	 * @return whether the first level is at the top, or null
	 */
	public Boolean getTopDown() {
		return getAttributeAsBoolean("topDown");
	}

	public void setTopDown(Boolean topDown) {
		setAttribute("topDown", topDown);
	}

	public Length getCellSize() {
		return getAttributeAsLength("cellSize");
	}

	public Double getCellAspectRatio() {
		return getAttributeAsDouble("cellAspectRatio");
	}

	public void setCellAspectRatio(Double ratio) {
		setAttribute("cellAspectRatio", ratio);
	}

	/**
	 * @return the color of every other row of cells, or null
	 */
	public Color getAlternatingColor() {
		// The color is stored as a string and converted by ColorNaming on every call.
		return ColorNaming.toColor(getAttributeAsString("alternatingColor"));
	}

	public void addFacetLevel(FacetLevelSpecification level) {
		add(level);
	}

	public FacetLevelSpecification[] getFacetLevels() {
		// One entry per faceting level, each with its own labels.
		return getChildrenAsArray(FacetLevelSpecification.class);
	}

	/**
	 * @return the table layout of the corner where the labels' axes meet, or null
	 */
	public TableLayoutSpecification getCornerChild() {
		// The corner is the only TableLayoutSpecification child read here.
		return getChild(TableLayoutSpecification.class);
	}

	public SetCellPropertiesSpecification[] getSetCellProperties() {
		// Each entry sets properties on the cells its rules pick, such as every other cell.
		return getChildrenAsArray(SetCellPropertiesSpecification.class);
	}
}
