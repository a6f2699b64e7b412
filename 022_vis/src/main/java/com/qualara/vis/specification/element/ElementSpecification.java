package com.qualara.vis.specification.element;

import com.qualara.vis.specification.ConditionalStyleSpecification;
import com.qualara.vis.specification.ZOrderedVisualSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.style.FillStyle;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.Arrays;

/**
 * A graphic element of a graph (points, intervals, lines, areas, ...): the variables on its x, y
 * and z positions, the statistics applied to them in order, its aesthetics and how it is placed.
 */
public abstract class ElementSpecification extends ZOrderedVisualSpecification {

	private static final String X = "x";
	private static final String Y = "y";
	private static final String Z = "z";
	private static final String COORDINATES = "coordinates";
	private static final String X_LOCATION = "xLocation";
	private static final String Y_LOCATION = "yLocation";
	private static final String Z_LOCATION = "zLocation";
	private static final String NAME = "name";
	private static final String CLIP = "clip";
	private static final String DOT_ALL = "dotAll";
	private static final String POSITION_MODIFIER = "positionModifier";
	private static final String LABEL_COLLISION_HANDLING = "labelCollisionHandling";
	private static final String SHOW_COLLIDING_LABELS = "showCollidingLabels";

	protected ElementSpecification() {
		// An element with no parts that have their own style.
		this(new String[0]);
	}

	/**
	 * @param styleParts the parts of the element that have their own style
	 */
	protected ElementSpecification(String[] styleParts) {
		// x, y, z and coordinates hold other specifications rather than plain values, so they are
		// declared as references.
		super(styleParts, Arrays.asList(X, Y, Z, COORDINATES));
	}

	public VariableSpecification getX() {
		return (VariableSpecification) getAttributeAsSpecification(X);
	}

	public void setX(VariableSpecification variable) {
		setAttribute(X, variable);
	}

	public VariableSpecification getY() {
		return (VariableSpecification) getAttributeAsSpecification(Y);
	}

	public void setY(VariableSpecification variable) {
		setAttribute(Y, variable);
	}

	public VariableSpecification getZ() {
		return (VariableSpecification) getAttributeAsSpecification(Z);
	}

	public void setZ(VariableSpecification variable) {
		setAttribute(Z, variable);
	}

	/**
	 * @return the fixed x location of an element with no x variable, or null
	 */
	public Double getXLocation() {
		// Used in place of a variable, so an element can sit at one fixed place on a dimension.
		return getAttributeAsDouble(X_LOCATION);
	}

	public Double getYLocation() {
		return getAttributeAsDouble(Y_LOCATION);
	}

	public Double getZLocation() {
		return getAttributeAsDouble(Z_LOCATION);
	}

	/**
	 * @return the coordinate system the element is drawn in, or null for the graph's own
	 */
	public CoordinatesSpecification getCoordinates() {
		return (CoordinatesSpecification) getAttributeAsSpecification(COORDINATES);
	}

	public String getName() {
		return getAttributeAsString(NAME);
	}

	public ClipType getClip() {
		return getAttributeAsEnumerated(CLIP, ClipType.class);
	}

	/**
	 * @return whether the element is drawn in every cell of its graph's faceting, or null
	 */
	public Boolean getDotAll() {
		return getAttributeAsBoolean(DOT_ALL);
	}

	public PositionModifierType getPositionModifier() {
		return getAttributeAsEnumerated(POSITION_MODIFIER, PositionModifierType.class);
	}

	public void setPositionModifier(PositionModifierType modifier) {
		setAttribute(POSITION_MODIFIER, modifier);
	}

	public LabelCollisionHandlingType getLabelCollisionHandling() {
		return getAttributeAsEnumerated(LABEL_COLLISION_HANDLING, LabelCollisionHandlingType.class);
	}

	public Boolean getShowCollidingLabels() {
		return getAttributeAsBoolean(SHOW_COLLIDING_LABELS);
	}

	public void addPosition(PositionSpecification position) {
		// Each call adds one more position dimension after x, y and z.
		add(position);
	}

	public PositionSpecification[] getPositions() {
		return getChildrenAsArray(PositionSpecification.class);
	}

	/**
	 * Adds a statistic after the ones the element has; they are applied in order.
	 */
	public void addStatistic(StatisticSpecification statistic) {
		add(statistic);
	}

	public StatisticSpecification[] getStatistics() {
		// Each statistic works on the result of the one before it.
		return getChildrenAsArray(StatisticSpecification.class);
	}

	public void addAesthetic(AestheticSpecification aesthetic) {
		add(aesthetic);
	}

	public AestheticSpecification[] getAestheticSpecifications() {
		return getChildrenAsArray(AestheticSpecification.class);
	}

	/**
	 * @return the styles the element takes in the cells a condition picks
	 */
	public ConditionalStyleSpecification[] getFacetStyles() {
		return getChildrenAsArray(ConditionalStyleSpecification.class);
	}

	/**
	 * The main style; parts named in the constructor have styles of their own.
	 */
	public StyleSpecification getStyle() {
		return getMainStyle();
	}

	/**
	 * The style must also be a StyleSpecification, since it is cast to one; any other FillStyle
	 * throws ClassCastException.
	 */
	public void setStyle(FillStyle style) {
		setMainStyle((StyleSpecification) style);
	}
}
