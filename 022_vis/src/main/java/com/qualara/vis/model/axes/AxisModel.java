/*
 * Holds the state of one axis: it reads tick, grid, order and size settings straight from the
 * wrapped AxisSpecification and keeps layout and style values that callers set during layout. Each
 * specific style (title, baseline, tick label, tick mark, grid) falls back to the general style
 * when it has not been set. The axis location comes from the display dimension, the opposite flag
 * and the transposed flag, and table-like facet axes are opposite by default when horizontal.
 * Setting a coordinate system dimension clears the facet dimension to -1, and setting a facet
 * dimension clears the coordinate system dimension, so whichever setter runs last decides the
 * binding.
 */
package com.qualara.vis.model.axes;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.labels.CompositeLabel;
import com.qualara.vis.model.graphics.geometry.FacetStyle;
import com.qualara.vis.model.location.AxisLocation;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.model.scales.transform.ScaleTransform;
import com.qualara.vis.specification.BoundedLength;
import com.qualara.vis.specification.DurationUnitType;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.axis.MajorTicksSpecification;
import com.qualara.vis.specification.axis.TickPositionType;
import com.qualara.vis.specification.axis.TicksSpecification;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.facet.FacetLevelSpecification;
import com.qualara.vis.specification.facet.TableLayoutSpecification;
import com.qualara.vis.specification.style.TextStyle;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.util.format.ReferenceTracker;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.ticks.TickStrategy;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the data from a single axis specification. 
 */
public class AxisModel {

	/**
	 * Enum-like tick kind with a private constructor, so MAJOR and MINOR are its only instances
	 * and are compared by identity; methods that branch on it treat any value other than MAJOR as
	 * minor.
	 */
	public final static class TickType {
		private final String name;

		private TickType(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public static final TickType MAJOR = new TickType("major");
	public static final TickType MINOR = new TickType("minor");

	/**
	 * Passed to every grid FacetStyle, and must be above zero for areLabelsCombined to return
	 * true.
	 */
	private final int facetDimensionCount;
	/**
	 * When true, areLabelsCombined returns false even if combining was requested.
	 */
	private final boolean requireInsideAxes;
	private final ReferenceTracker referenceTracker;
	/**
	 * Filled by addGridFacetStyle; getGridFacetStyles returns these same list objects, so changes
	 * made by a caller show up here.
	 */
	private final List<FacetStyle> majorGridFacetStyles = new LinkedList<>();
	private final List<FacetStyle> minorGridFacetStyles = new LinkedList<>();
	private final AxisSpecification spec;

	/**
	 * Fallback sizes that getMaxSize chooses from only when the specification gives no max size.
	 */
	private static final Length DEFAULT_AXIS_MAX_SIZE = BoundedLength.makeLength("50%;20px;");
	private static final Length AXIS__3D_MAX_SIZE = BoundedLength.makeLength("10000%;100px;");
	private static final Length TABLE_AXIS_MAX_SIZE = BoundedLength.makeLength("10000%;40px;");
	private static final Length AXES_OUTSIDE_MAX_SIZE = BoundedLength.makeLength("10000%;40px;");

	/////////////////////////////////////////////// DON'T TAKE STYLES FROM HERE - use #getTitleStyle ETC //////////////////////////////////////////////

	private boolean isTransposed;
	private CompositeLabel label;
	private float size;
	private float titleSize;
	private int facetDimension; // -1 when the axis is bound to a coordinate system dimension
	private int displayDimension;
	private Identifier labelIdentifier;
	/**
	 * Null means not set explicitly, so isOpposite derives the value from table layout and
	 * orientation.
	 */
	private Boolean isOpposite;

	private ScaleTransform transform;
	private int coordinateSystemDimension;
	private ScaleSystemManager scaleSystemManager;
	/**
	 * Null reads as false in getRepeat.
	 */
	private Boolean repeat;
	private boolean combineLabels = false;
	private double base;
	private Format tickFormat;
	/**
	 * When set, overrides the stagger flag from the major tick specification.
	 */
	private Boolean stagger;
	private Object combinedTitleDrawer;

	private Style style = Style.getDefaultTextStyle(); // fallback for the more specific styles below when they are null
	private Style tickLabelStyle;
	private Style majorTickMarkStyle;
	private Style minorTickMarkStyle;
	private Style minorTickStyle;
	private Style majorGridStyle;
	private Style minorGridStyle;

	/**
	 * Null title and baseline styles fall back to the general style in their getters.
	 */
	private Style titleStyle = null;
	private Style baselineStyle = null;
	/**
	 * When set, takes precedence over every other source in getMajorTickLabelAngle.
	 */
	private Double majorTickLabelAngle = null;
	private TickStrategy knownStrategy;
	private boolean insideCoordinateSystem = false;
	private float titleHeightAboveBase;
	private float endRoom;

	/**
	 * Nearly every accessor dereferences spec, so it must not be null; only getZDrawOrder checks
	 * for null. The dimensions and sizes stay zero until their setters run, so a fresh model
	 * reports display dimension 0, which maps to X.
	 */
	public AxisModel(AxisSpecification spec, int facetDimensionCount, boolean requireInsideAxes, ReferenceTracker referenceTracker) {
		this.spec = spec;
		this.facetDimensionCount = facetDimensionCount;
		this.requireInsideAxes = requireInsideAxes;
		this.referenceTracker = referenceTracker;
	}

	/**
	 * @return location from original specification.  Use this instead of {@link #getTransformedAxisLocation()}
	 * unless you really want a transformed value. 
	 */
	public AxisLocation getAxisLocation() {
		// Display dimensions 0, 1 and 2 map to X, Y and Z, or to their opposites. For example,
		// dimension 1 with isOpposite true gives YOPPOSITE. Any other dimension returns plain X
		// whatever the opposite flag is.
		if (displayDimension == 0) {
			return isOpposite() ? AxisLocation.XOPPOSITE : AxisLocation.X;
		}
		if (displayDimension == 1) {
			return isOpposite() ? AxisLocation.YOPPOSITE : AxisLocation.Y;
		}
		if (displayDimension == 2) {
			return isOpposite() ? AxisLocation.ZOPPOSITE : AxisLocation.Z;
		}
		return AxisLocation.X;
	}

	public double getBase() {
		return base;
	}

	public void setBase(double base) {
		this.base = base;
	}

	/**
	 * Reads the same z order from the specification as getZDrawOrder, but does not check spec for
	 * null.
	 */
	public Double getBaselineOrder() {
		return spec.getZOrder();
	}

	public Style getBaselineStyle() {
		return baselineStyle == null ? style : baselineStyle;
	}

	public void setBaselineStyle(Style baselineStyle) {
		this.baselineStyle = baselineStyle;
	}

	public Object getCombinedTitleDrawer() {
		return combinedTitleDrawer;
	}

	public void setCombinedTitleDrawer(Object combinedTitleDrawer) {
		this.combinedTitleDrawer = combinedTitleDrawer;
	}

	public int getCoordinateSystemDimension() {
		return coordinateSystemDimension;
	}

	/**
	 * Clears facetDimension because an axis is bound either to a coordinate system dimension or to
	 * a facet dimension.
	 */
	public void setCoordinateSystemDimension(int coordinateSystemDimension) {
		this.coordinateSystemDimension = coordinateSystemDimension;
		this.facetDimension = -1;
	}

	/**
	 * Null when the specification has no major tick child.
	 */
	public Double getDelta() {
		MajorTicksSpecification tickSpec = spec.getMajorTickChild();
		return tickSpec == null ? null : tickSpec.getDelta();
	}

	public DurationUnitType getDeltaUnit() {
		MajorTicksSpecification tickSpec = spec.getMajorTickChild();
		return tickSpec == null ? null : tickSpec.getDeltaUnit();
	}

	public int getDisplayDimension() {
		return displayDimension;
	}

	public void setDisplayDimension(int dimension) {
		displayDimension = dimension;
	}

	/**
	 * Unlike isTableLike, this only needs an enclosing facet layout that has a corner child; the
	 * axis's parent does not have to be a facet level.
	 */
	public boolean getDrawOuterFrame() {
		FacetLayoutSpecification facet = getLayout();
		return facet != null && facet.getCornerChild() != null;
	}

	/**
	 * The specification itself serves as the identifier.
	 */
	public Identifier getIdentifier() {
		return spec;
	}

	public Identifier getLabelIdentifier() {
		return labelIdentifier;
	}

	/**
	 * @return may be null
	 */
	public MajorTicksSpecification getMajorTickSpecification() {
		return spec.getMajorTickChild();
	}

	public Style getMinorTicksStyle() {
		return minorTickStyle;
	}

	public void setMinorTicksStyle(Style minorTickStyle) {
		this.minorTickStyle = minorTickStyle;
	}

	public boolean getRepeat() {
		return repeat != null && (boolean) repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public ScaleSystemManager getScaleSystemManager() {
		return scaleSystemManager;
	}

	public void setScaleSystemManager(ScaleSystemManager manager) {
		this.scaleSystemManager = manager;
	}

	/**
	 * The size of the axis as set by {@link #setSizeInPixels(float)}.
	 */
	public float getSize() {
		return size;
	}

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	public Format getTickFormat() {
		return tickFormat;
	}

	/**
	 * The stored float is widened to double.
	 */
	public double getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(float titleSize) {
		this.titleSize = titleSize;
	}

	public ScaleTransform getTransform() {
		return transform;
	}

	public void setTransform(ScaleTransform transform) {
		this.transform = transform;
	}

	/**
	 * The location applied to the figure.  If the coordinate system is transposed, X and Y locations
	 * (and their opposites) are swapped; otherwise this is the same as {@link #getAxisLocation()}.
	 */
	public AxisLocation getTransformedAxisLocation() {
		// Only the X and Y families swap; Z locations are returned unchanged. For example, a
		// transposed axis at XOPPOSITE is drawn at YOPPOSITE.
		AxisLocation location = getAxisLocation();
		if (!isTransposed()) return location;
		if (location == AxisLocation.X) return AxisLocation.Y;
		if (location == AxisLocation.Y) return AxisLocation.X;
		if (location == AxisLocation.XOPPOSITE) return AxisLocation.YOPPOSITE;
		if (location == AxisLocation.YOPPOSITE) return AxisLocation.XOPPOSITE;
		return location;
	}

	public int getFacetDimension() {
		return facetDimension;
	}

	/**
	 * Clears coordinateSystemDimension so that only the facet binding stays in effect.
	 */
	public void setFacetDimension(int dim) {
		this.facetDimension = dim;
		this.coordinateSystemDimension = -1;
	}

	public Double getZDrawOrder() {
		if (spec == null) {
			return null;
		}
		return spec.getZOrder();
	}

	/**
	 * Untransposed, dimension 0 is horizontal; transposed, dimension 1 is horizontal instead, so
	 * dimension 2 is never horizontal.
	 */
	public boolean isHorizontal() {
		if (isTransposed()) {
			return displayDimension == 1;
		} else {
			return displayDimension == 0;
		}
	}

	/**
	 * An explicit setOpposite value wins; otherwise the axis is opposite only when it is
	 * table-like and horizontal.
	 */
	public boolean isOpposite() {
		if (isOpposite != null) return isOpposite;
		return isTableLike() && isHorizontal();
	}

	public void setOpposite(boolean isOpposite) {
		this.isOpposite = isOpposite;
	}

	public boolean isTransposed() {
		return isTransposed;
	}

	public void setTransposed(boolean transposed) {
		isTransposed = transposed;
	}

	public void setCombineLabels(boolean labels) {
		this.combineLabels = labels;
	}

	public void setSizeInPixels(float size) {
		this.size = size;
	}

	public void setTickFormatSpecification(Format format) {
		this.tickFormat = format;
	}

	public void setTickLabel(Style tickLabelStyle) {
		this.tickLabelStyle = tickLabelStyle;
	}

	/**
	 * Any type other than MAJOR goes to the minor list. If the FacetStyle constructor throws,
	 * nothing is added.
	 */
	public void addGridFacetStyle(String reference, Style style, TickType type, FormatBuilder builder) throws BadParameterException {
		if (type == MAJOR) {
			majorGridFacetStyles.add(new FacetStyle(reference, style, facetDimensionCount, builder));
		} else {
			minorGridFacetStyles.add(new FacetStyle(reference, style, facetDimensionCount, builder));
		}
	}

	/**
	 * @return the endpoints for this axis spec after any dimensional transformation.
	 */
	public PointArray getEndpoints(int degree) {
		// Builds two points in unit coordinates. When the axis is opposite, both points first get
		// 1 in every dimension. The display dimension is then set to run from 0 to 1. For example,
		// degree 2, display dimension 0 and opposite gives points (0,1) and (1,1). Reads the raw
		// display dimension, not the transposed one.
		PointArray array = new PointArray(degree, 2);
		if (isOpposite()) {
			for (int i = 0; i < array.dimensionCount(); i++) {
				array.set(i, 0, 1);
				array.set(i, 1, 1);
			}
		}
		array.set(displayDimension, 0, 0);
		array.set(displayDimension, 1, 1);
		return array;
	}

	/**
	 * Returns the live internal list, not a copy.
	 */
	public List<FacetStyle> getGridFacetStyles(TickType type) {
		return type == MAJOR ? majorGridFacetStyles : minorGridFacetStyles;
	}

	public Double getGridOrder(TickType type) {
		// Dereferences both the tick child and its grid lines child, so call it only when
		// hasGrid(type) is true.
		return getTickSpec(type).getGridLinesChild().getZOrder();
	}

	public Style getGridStyle(TickType type) {
		// A specific grid style is used only when set for the matching type; otherwise the general
		// style applies.
		if (type == MAJOR && majorGridStyle != null) return majorGridStyle;
		if (type == MINOR && minorGridStyle != null) return minorGridStyle;
		return style;
	}

	/**
	 * The specification's own max size wins. Otherwise the first matching case applies, in this
	 * order: axes outside, table-like, inside the coordinate system, and finally the default.
	 */
	public Length getMaxSize(boolean axesOutside) {
		if (spec.getMaxSize() != null) {
			return spec.getMaxSize();
		} else {
			if (axesOutside) return AXES_OUTSIDE_MAX_SIZE;
			if (isTableLike()) return TABLE_AXIS_MAX_SIZE;
			if (isInsideCoordinateSystem()) return AXIS__3D_MAX_SIZE;
			return DEFAULT_AXIS_MAX_SIZE;
		}
	}

	public void setIsInsideCoordinateSystem(boolean insideCoordinateSystem) {
		this.insideCoordinateSystem = insideCoordinateSystem;
	}

	public boolean isInsideCoordinateSystem() {
		return insideCoordinateSystem;
	}

	public boolean isTableLike() {
		// Short-circuiting means getLayout runs only for facet axes, which must have a
		// FacetLayoutSpecification ancestor or this fails.
		return isForFacet() && getLayout().getCornerChild() != null;
	}

	public Double getTickOrder(TickType type) {
		TicksSpecification tickSpecification = getTickSpec(type);
		return tickSpecification == null ? null : tickSpecification.getZOrder();
	}

	public boolean hasGrid(TickType type) {
		TicksSpecification tickSpecification = getTickSpec(type);
		return tickSpecification != null && tickSpecification.getGridLinesChild() != null;
	}

	public void setGridStyle(Style style, TickType type) {
		if (type == MAJOR) {
			majorGridStyle = style;
		} else {
			minorGridStyle = style;
		}
	}

	public void setLabel(Identifier identifier, CompositeLabel label) {
		this.label = label;
		this.labelIdentifier = identifier;
	}

	public void setTickMarkStyle(TickType type, Style style) {
		if (type == MAJOR) {
			majorTickMarkStyle = style;
		} else {
			minorTickMarkStyle = style;
		}
	}

	/**
	 * Defaults to 1 when there are no major ticks or no label frequency.
	 */
	public int getMajorTickFrequency() {
		MajorTicksSpecification ticks = spec.getMajorTickChild();
		if (ticks == null) return 1;
		if (ticks.getLabelFrequency() == null) return 1;
		return ticks.getLabelFrequency();
	}

	/**
	 * False without major ticks; otherwise visible unless a text style explicitly sets visible to
	 * false.
	 */
	public boolean isMajorTicksValuesVisible() {
		MajorTicksSpecification ticks = spec.getMajorTickChild();
		if (ticks == null) return false;
		TextStyle textStyle = ticks.getStyle();
		return (textStyle == null || textStyle.getVisible() == null) ? true : textStyle.getVisible();
	}

	/**
	 * Sources are tried in order: the explicit override, the major tick label angle from the
	 * specification, then the labelAngle float of the tick label style. A missing or NaN style
	 * value gives 0 for table-like axes and null otherwise.
	 */
	public Double getMajorTickLabelAngle() {
		if (majorTickLabelAngle != null) return majorTickLabelAngle;
		MajorTicksSpecification majorChild = getMajorTickSpecification();
		if (majorChild != null && majorChild.getLabelAngle() != null) return majorChild.getLabelAngle();
		Float angle = getTickLabelStyle().getFloat("labelAngle");
		if (angle == null) return isTableLike() ? 0. : null;
		if (Double.isNaN(angle)) return isTableLike() ? 0. : null;
		return (double) angle;
	}

	/**
	 * The explicit override comes first, then the major tick specification; null when neither
	 * exists.
	 */
	public Boolean getMajorTickStagger() {
		if (stagger != null) return stagger;
		MajorTicksSpecification majorChild = getMajorTickSpecification();
		if (majorChild == null) return null;
		return majorChild.getStagger();
	}

	public void setMajorTickStagger(Boolean stagger) {
		this.stagger = stagger;
	}

	/**
	 * Assumes a minor tick child exists; check hasTicks(MINOR) first.
	 */
	public Integer getMinorTicDivisions() {
		return spec.getMinorTickChild().getNumber();
	}

	/**
	 * Falls back to the general style when no tick label style has been set.
	 */
	public Style getTickLabelStyle() {
		return tickLabelStyle == null ? style : tickLabelStyle;
	}

	public Length getTickLength(TickType type) {
		TicksSpecification spec = getTickSpec(type);
		return spec == null ? null : spec.getLength();
	}

	public Style getTickMarkStyle(TickType type) {
		if (type == MAJOR && majorTickMarkStyle != null) return majorTickMarkStyle;
		if (type == MINOR && minorTickMarkStyle != null) return minorTickMarkStyle;
		return style;
	}

	public TickPositionType getTickPlacement(TickType type) {
		TicksSpecification ticks = getTickSpec(type);
		return ticks == null ? null : ticks.getPosition();
	}

	/**
	 * Null when the title style is invisible or no label has been set; otherwise the label text is
	 * built with the title style.
	 */
	public AString getTitle() {
		if (getTitleStyle().isVisible()) {
			if (label == null) return null;
			return label.getText(getTitleStyle());
		}
		return null;
	}

	public CompositeLabel getLabel() {
		return label;
	}

	public Style getTitleStyle() {
		return titleStyle == null ? style : titleStyle;
	}

	public void setTitleStyle(Style titleStyle) {
		this.titleStyle = titleStyle;
	}

	public boolean hasTicks(TickType type) {
		if (type == MAJOR) {
			return spec.getMajorTickChild() != null;
		} else {
			return spec.getMinorTickChild() != null;
		}
	}

	/**
	 * Combining needs all three: it was requested, there is at least one facet dimension, and
	 * inside axes are not required.
	 */
	public boolean areLabelsCombined() {
		return combineLabels && facetDimensionCount > 0 && !requireInsideAxes;
	}

	/**
	 * An axis counts as a facet axis exactly when its parent specification is a
	 * FacetLevelSpecification.
	 */
	public boolean isForFacet() {
		return spec.getParent() instanceof FacetLevelSpecification;
	}

	public void referencesUsed(List<String> itemsUsed) {
		referenceTracker.referencesUsed(itemsUsed);

	}

	public void referencesUsed(String itemsUsed) {
		referenceTracker.referencesUsed(itemsUsed);
	}

	/**
	 * Any type other than MAJOR selects the minor tick child; either child may be null.
	 */
	private TicksSpecification getTickSpec(TickType type) {
		return type == MAJOR ? spec.getMajorTickChild() : spec.getMinorTickChild();
	}

	/**
	 * getDrawOuterFrame checks the result for null, while isTableLike and verticalAxesInCorner
	 * call this only for facet axes.
	 */
	private FacetLayoutSpecification getLayout() {
		return spec.findAncestorOfType(FacetLayoutSpecification.class);
	}

	public void setTitleHeightAboveBase(float titleHeightAboveBase) {
		this.titleHeightAboveBase = titleHeightAboveBase;
	}

	public float getTitleHeightAboveBase() {
		return titleHeightAboveBase;
	}

	/** @param endRoom the room the end tick labels take beyond each end of the axis, in pixels */
	public void setEndRoom(float endRoom) {
		this.endRoom = endRoom;
	}

	public float getEndRoom() {
		return endRoom;
	}

	/**
	 * Only vertical facet axes qualify. Boolean.TRUE.equals treats an unset vertical-titles flag
	 * as false.
	 */
	public boolean verticalAxesInCorner() {
		if (isForFacet() && !isHorizontal()) {
			TableLayoutSpecification layoutSpecification = getLayout().getCornerChild();
			return layoutSpecification != null && Boolean.TRUE.equals(layoutSpecification.getVerticalTitlesInCorner());
		}
		return false;
	}

	public void setMajorTickLabelAngle(Double angle) {
		this.majorTickLabelAngle = angle;
	}

	public void setKnownStrategy(TickStrategy strategy) {
		this.knownStrategy = strategy;
	}

	public TickStrategy getKnownStrategy() {
		return knownStrategy;
	}

}
