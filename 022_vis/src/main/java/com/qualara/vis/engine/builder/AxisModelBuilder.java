/*
 * Turns an axis specification into an AxisModel and caches each model in the shared pool's general
 * area under its axis ID, so repeated requests return one instance. getAxisModel is the entry
 * point. It looks up the specification and finds the coordinates of the element drawn in the same
 * scale system, which tells it whether inside axes are needed. buildAxisModel then applies a fixed
 * sequence of setters for scale system, orientation, styles, label, transform, ticks, stagger and
 * repeat. Styles, scale system managers and element graphics are all read from the pool, so they
 * must be built and pooled before an axis model is requested.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.labels.CompositeLabel;
import com.qualara.vis.model.aesthetics.Aesthetics;
import com.qualara.vis.model.axes.AxisModel;
import com.qualara.vis.model.coordinates.Coordinates;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.model.scales.transform.ScaleTransform;
import com.qualara.vis.model.scales.transform.ScaleTransformLinear;
import com.qualara.vis.model.scales.transform.ScaleTransformPercent;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.ConditionalStyleSpecification;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.axis.AxisRepeatType;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.axis.AxisTransformParameterSpecification;
import com.qualara.vis.specification.axis.AxisTransformType;
import com.qualara.vis.specification.axis.GridlineSpecification;
import com.qualara.vis.specification.axis.MajorTicksSpecification;
import com.qualara.vis.specification.axis.MinorTicksSpecification;
import com.qualara.vis.specification.axis.TicksSpecification;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.coordinate.PolarTransformSpecification;
import com.qualara.vis.specification.coordinate.ReflectionCoordinateSpecification;
import com.qualara.vis.specification.coordinate.TransposeCoordinateSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.dimension.DimensionType;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.facet.FacetLevelSpecification;
import com.qualara.vis.specification.facet.VariableReferenceSpecification;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.style.LineStyle;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.NotThreadSafe;
import com.qualara.vis.util.StringUtilities;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.util.format.ReferenceTracker;
import com.qualara.vis.view.styles.Style;

import java.text.ParseException;
import java.util.List;

/**
 * Builder class for the axis model.
 */
@NotThreadSafe
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Chart Designer\r\n\r\n\u00a9 Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
final class AxisModelBuilder {
	
	/**
	 * Shared builder store: it is read for styles, scale system managers and element graphics, and
	 * written with finished axis models and composite labels.
	 */
	private final Pool pool;

	/**
	 * Supplies the number formats used to parse transform parameters, convert date tick bases and
	 * build tick label formats.
	 */
	private final FormatBuilder formatBuilder;

	/**
	 * Resolves axis IDs to specifications and provides the locale used to choose an axis label.
	 */
	private final VisualizationSpecification visualizationSpecification;
	
	/**
	 * Handed on to each new AxisModel and composite label; this class never reads it directly.
	 */
	private final ReferenceTracker referenceTracker;

	AxisModelBuilder(final Pool pool, FormatBuilder formatBuilder, final VisualizationSpecification visualizationSpecification, ReferenceTracker referenceTracker) {
		this.pool = pool;
		this.formatBuilder = formatBuilder;
		this.visualizationSpecification = visualizationSpecification;
		this.referenceTracker = referenceTracker;
	}

	/**
	 * Get an axis model for a specification, constructing it if necessary. This
	 * may be invoked from classes other than this one.
	 * 
	 * @param refID
	 *            the axis ID
	 * @param dimensionRepeats
	 *            repeats flags used to decide if this axis ought to repeat its
	 *            labels
	 * @param maxRepeatedDimension
	 *            the maximum repeated dimension passed to the axis model
	 * 
	 * @return a fully built axis model
	 * 
	 * @throws VisualizationException
	 *             if the axis model cannot be built
	 */
	AxisModel getAxisModel(final String refID, final boolean[] dimensionRepeats, final int maxRepeatedDimension)
			throws VisualizationException {

		// The pool acts as a cache keyed by the requested ID, so a second call with the same ID
		// returns the first model and ignores the new repeat flags and maximum.
		AxisModel model = (AxisModel) pool.get(Pool.PoolType.GENERAL, refID);
		if (model == null) {
			// The cast requires the ID to name an axis specification.
			AxisSpecification axisSpec = (AxisSpecification) visualizationSpecification.getSpecification(refID);
			final Coordinates coordinates = getCoordinates(axisSpec);
			// Coordinates are null for axes directly inside a facet level, or when no pooled
			// element shares the axis's scale system; both cases mean no inside axes.
			boolean requiresInsideAxes = (coordinates != null && coordinates.requiresInsideAxes());
			model = buildAxisModel(axisSpec, dimensionRepeats, maxRepeatedDimension, requiresInsideAxes);
			pool.put(Pool.PoolType.GENERAL, refID, model);
		}
		
		return model;
	}

	/**
	 * Reports whether the axis's coordinate system swaps X and Y, and gives false when no
	 * coordinates can be found for the axis.
	 */
	boolean isTransposed(AxisSpecification axisSpec) {
		final Coordinates coordinates = getCoordinates(axisSpec);
		return coordinates != null && coordinates.isXYTransposed();
	}
	
	/**
	 * Build an axis model from the given parameters, reusing a pooled model
	 * for the same axis id if present.
	 * 
	 * @param requiresInsideAxes
	 *            whether the coordinate system requires inside axes
	 * @throws VisualizationException
	 *             if the axis model cannot be built
	 */
	private AxisModel buildAxisModel(final AxisSpecification axisSpec, final boolean[] dimensionRepeats,
			final int maxRepeatedDimension, boolean requiresInsideAxes) throws VisualizationException {
		// Second cache check, keyed by the specification's own ID rather than by the reference ID
		// passed to getAxisModel.
		AxisModel axisModel = (AxisModel) pool.get(Pool.PoolType.GENERAL, axisSpec.getId());
		if (axisModel != null) {
			return axisModel;
		}

		axisModel = new AxisModel(axisSpec, maxRepeatedDimension, requiresInsideAxes, referenceTracker);

		// The scale system manager must already be pooled under the ID of the enclosing
		// coordinates or facet layout; otherwise null is set.
		axisModel.setScaleSystemManager(getScaleSystemManager(axisSpec));

		setOpposite(axisSpec, axisModel, isPolarThetaAxis(axisSpec));
		setStyle(axisSpec, axisModel);
		setBaseLineStyle(axisSpec, axisModel);
		setCombineLabels(axisSpec, axisModel);
		setLabel(axisSpec, axisModel);
		setTransform(axisSpec, axisModel);
		setMajorTickInformation(axisSpec, axisModel);
		setMinorTickInformation(axisSpec, axisModel);
		// Stagger and repeat run last because they combine the specification with the dimension
		// repeat flags; stagger only fills a value that is still unset on the model.
		setStagger(axisSpec, dimensionRepeats, axisModel);
		setRepeat(axisSpec, dimensionRepeats, axisModel);

		return axisModel;
	}

	/**
	 * An explicit repeat method on the specification wins, with NEVER and ALWAYS setting the flag
	 * directly. With no method, repeat is forced on for alternating reflected axes, or when any
	 * variable reference in the chart names several elements. Otherwise the flag is copied from
	 * dimensionRepeats at the axis's dimension index. If the method is absent and dimensionRepeats
	 * is null, or the index is past the end of the array, the model keeps its default.
	 */
	private void setRepeat(final AxisSpecification axisSpec, final boolean[] dimensionRepeats, final AxisModel axisModel) {

		AxisRepeatType repeat = axisSpec.getRepeatMethod();
		if (repeat == null && dimensionRepeats != null) {
			int whichDimension = getAxisDimension(axisSpec);
			if (isAlternating(axisSpec, whichDimension) || withinMultiElementFacet(axisSpec)) {
				/*
				 * We know the axis will be alternating or we are in a coord
				 * system with multiple elements, it should always be repeated.
				 */
				axisModel.setRepeat(true);
			} else {
				/*
				 * In normal circumstances we need to consult dimensionRepeats
				 * to see which axes (dimensions) need repeats.
				 */
				if (whichDimension < dimensionRepeats.length) {
					// Example: an axis in the second dimension with flags {false, true} gets
					// repeat set to true.
					axisModel.setRepeat(dimensionRepeats[whichDimension]);
				}
			}
		} else if (AxisRepeatType.NEVER.equals(repeat)) {
			axisModel.setRepeat(false);
		} else if (AxisRepeatType.ALWAYS.equals(repeat)) {
			axisModel.setRepeat(true);
		}
	}

	/**
	 * Acts only while the model has no stagger value. If the axis's dimension repeats its labels,
	 * staggering is turned off; otherwise the value stays null. A null dimensionRepeats array or
	 * an out-of-range index leaves it untouched.
	 */
	private void setStagger(final AxisSpecification axisSpec, final boolean[] dimensionRepeats, final AxisModel axisModel) {
		if (axisModel.getMajorTickStagger() == null && dimensionRepeats != null) {
			// Use dimension info to see whether we want to stagger or not.
			int whichDimension = getAxisDimension(axisSpec);
			if (whichDimension < dimensionRepeats.length) {
				if (dimensionRepeats[whichDimension]) {
					axisModel.setMajorTickStagger(Boolean.FALSE);
				}
			}
		}
	}

	/**
	 * Minor ticks get their grid and mark styles through the shared tick path, then a main style
	 * looked up in the pool, with the default style as fallback.
	 */
	private void setMinorTickInformation(final AxisSpecification axisSpec,
			final AxisModel axisModel) throws BadParameterException {
		MinorTicksSpecification minorTicksChild = axisSpec.getMinorTickChild();
		setGeneralTickInformation(axisModel, AxisModel.MINOR, minorTicksChild);
		if (minorTicksChild != null && minorTicksChild.getMainStyle() != null) {
			axisModel.setMinorTicksStyle(pool.getStyle(minorTicksChild
					.getMainStyle().getId(), Style.getDefaultStyle()));
		}
	}

	/**
	 * With no transform on the specification, the model's transform is left as it is; an
	 * unsupported type raises BadParameterException from makeTransform.
	 */
	private void setTransform(final AxisSpecification axisSpec, final AxisModel axisModel) throws BadParameterException {
		AxisTransformType transform = axisSpec.getTransform();
		if (transform != null) {
			axisModel.setTransform(makeTransform(transform, axisSpec));
		}
	}

	private void setLabel(final AxisSpecification axisSpec, final AxisModel axisModel) {
		LabelSpecification label = axisSpec.getLabel();
		if (label != null) {
			// Only the label variant that matches the visualization's locale is turned into a
			// composite label.
			setLabelSpecification(label.getLabelForLocale(visualizationSpecification.getLocale()), axisModel);
		}
	}

	private void setCombineLabels(final AxisSpecification axisSpec,
			final AxisModel axisModel) {
		// Null means unspecified, so the model default is kept.
		Boolean combine = axisSpec.getCombineAxisLabels();
		if (combine != null) {
			axisModel.setCombineLabels(combine.booleanValue());
		}
	}

	private void setBaseLineStyle(final AxisSpecification axisSpec,
			final AxisModel axisModel) {
		LineStyle labelStyleSpec = axisSpec.getStyle();
		if (labelStyleSpec != null) {
			axisModel.setBaselineStyle(pool.getStyle(labelStyleSpec.getId(), Style.getDefaultStyle()));
		}
	}

	private void setStyle(final AxisSpecification axisSpec, final AxisModel axisModel) {
		LineStyle labelStyleSpec = axisSpec.getStyle();
		if (labelStyleSpec != null) {
			axisModel.setStyle(pool.getStyle(labelStyleSpec.getId(), Style.getDefaultStyle()));
		}
	}

	/**
	 * For a polar theta axis the opposite flag is inverted, and an absent value counts as false:
	 * null or false becomes true, and true becomes false. A theta axis therefore always gets an
	 * explicit setting, while other axes change only when the specification gives one.
	 */
	private void setOpposite(final AxisSpecification axisSpec, final AxisModel axisModel, boolean polarTheta) {
		Boolean opp = axisSpec.getOpposite();
		if( polarTheta ){
			// if polar/theta must flip the opp/normal relations s.t. spec opp=true => normal results
			opp = opp == null || !opp ? true : false;
		}
		if (opp != null) {
			axisModel.setOpposite(opp);
		}
	}
	
	/**
	 * True when any variable reference below the enclosing graph specification names more than one
	 * element; the axis is expected to have a graph specification ancestor.
	 */
	private boolean withinMultiElementFacet(AxisSpecification axisSpec) {
		GraphSpecification chart = axisSpec.findAncestorOfType(GraphSpecification.class);
		Specification[] variables = chart.findDescendantsOfType(VariableReferenceSpecification.class);
		for (Specification specification : variables) {
			VariableReferenceSpecification variableRef = (VariableReferenceSpecification) specification;
			if( variableRef.getElementReferences().length > 1 ){
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a linear or percent scale transform, and raises BadParameterException for any other
	 * type. For linear, parameters are matched by case-insensitive name, and an unrecognised name
	 * or an unparsable value raises BadParameterException. After parsing, a complete ratio pair
	 * replaces the scale with derived ÷ base. A complete match pair then replaces the constant, so
	 * that constant + scale × base-match equals derived-match. Example: base-ratio 2 and
	 * derived-ratio 6 give scale 3; base-match 10 and derived-match 35 then give constant 35 − 10
	 * × 3 = 5.
	 */
	private ScaleTransform makeTransform(final AxisTransformType method, final AxisSpecification axisSpec) throws BadParameterException {
		String lowerMethod = method.toString();
		if (method == AxisTransformType.LINEAR) {
			// With no parameters, the transform is built with constant 0 and scale 1.
			double constant = 0;
			double scale = 1;
			Double baseMatch = null;
			Double derivedMatch = null;
			Double baseRatio = null;
			Double derivedRatio = null;
			List<AxisTransformParameterSpecification> params = axisSpec.getTransformParameters();
			for (AxisTransformParameterSpecification transformParamSpec : params) {
				String key = transformParamSpec.getParameterName();
				String value = transformParamSpec.getValue();
				try {
					if (key.equalsIgnoreCase("constant")) { //$NON-NLS-1$
						constant = StringUtilities.parseDouble(value);
					} else if (key.equalsIgnoreCase("base-match")) { //$NON-NLS-1$
						baseMatch = toDouble(value);
					} else if (key.equalsIgnoreCase("derived-match")) { //$NON-NLS-1$
						derivedMatch = toDouble(value);
					} else if (key.equalsIgnoreCase("scale")) { //$NON-NLS-1$
						scale = StringUtilities.parseDouble(value);
						// An explicit scale of zero is rejected.
						if (scale == 0) {
							throw new BadParameterException(key, value);
						}
					} else if (key.equalsIgnoreCase("base-ratio")) { //$NON-NLS-1$
						baseRatio = new Double(value);
						if (scale == 0) {
							throw new BadParameterException(key, value);
						}
					} else if (key.equalsIgnoreCase("derived-ratio")) { //$NON-NLS-1$
						derivedRatio = new Double(value);
						if (scale == 0) {
							throw new BadParameterException(key, value);
						}
					} else {
						// The error names the parameter kind "key" and carries the unrecognised
						// name as its value.
						throw new BadParameterException("key", key); //$NON-NLS-1$
					}

				} catch (final NumberFormatException ne) {
					throw new BadParameterException(key, value);
				} catch (final ParseException fe) {
					throw new BadParameterException(key, value);
				}
			}

			// Both halves of a pair are needed; a lone ratio or match value is parsed but has no
			// effect.
			if (baseRatio != null && derivedRatio != null) {
				scale = derivedRatio.doubleValue() / baseRatio.doubleValue();
			}

			// This runs after the ratio step, so the constant uses the final scale whatever order
			// the parameters came in.
			if (baseMatch != null && derivedMatch != null) {
				constant = derivedMatch.doubleValue() - baseMatch.doubleValue() * scale;
			}
			return new ScaleTransformLinear(constant, scale);

		} else if (method == AxisTransformType.PERCENT) {
			return new ScaleTransformPercent();
		}
		throw new BadParameterException("method", lowerMethod); //$NON-NLS-1$
	}

	/**
	 * Tries plain number parsing first. On NumberFormatException it parses with a format from
	 * formatBuilder instead, and that format's ParseException passes to the caller.
	 */
	private double toDouble(String valueStr) throws ParseException {
		// fall back to the format's parsing when plain parsing fails
		try {
			return StringUtilities.parseDouble(valueStr);
		} catch( NumberFormatException ne) {
			return formatBuilder.makeFormat().toDouble(valueStr);
		}
	}
	
	/**
	 * Reports whether a reflection marked alternating applies to the axis's dimension, where 0, 1
	 * and 2 are X, Y and Z and a reflection with no dimension counts as X. Dimensions above 2, and
	 * axes whose grandparent is not a coordinates specification, are never alternating. Transforms
	 * are walked in order, and each transpose remaps the tracked dimension, so a reflection listed
	 * after a transpose is tested against the swapped dimension.
	 */
	private boolean isAlternating(final AxisSpecification axisSpec, int whichDimension) {
		if (whichDimension > 2) {
			return false;
		}

		AbstractSpecification parent = (AbstractSpecification) axisSpec.getParent().getParent();
		if (!(parent instanceof CoordinatesSpecification)) {
			return false;
		}

		CoordinatesSpecification coordSpec = (CoordinatesSpecification) parent;
		CoordinateTransformSpecification[] coordTransformSpecs = coordSpec.getCoordinateTransformSpecifications();

		for( CoordinateTransformSpecification spec : coordTransformSpecs) {
			if (spec instanceof ReflectionCoordinateSpecification) {
				ReflectionCoordinateSpecification coordTransformSpec = (ReflectionCoordinateSpecification)spec;
				boolean alternating = Boolean.TRUE.equals(coordTransformSpec.getAlternating());
				if (alternating) {
					if (whichDimension == 0 && (coordTransformSpec.getDimension() == null || coordTransformSpec.getDimension() == DimensionType.X)) {
						return true;
					} else if (whichDimension == 1 && coordTransformSpec.getDimension() == DimensionType.Y) {
						return true;
					} else if (whichDimension == 2 && coordTransformSpec.getDimension() == DimensionType.Z) {
						return true;
					}
				}
			} else if (spec instanceof TransposeCoordinateSpecification) {
				TransposeCoordinateSpecification trans = (TransposeCoordinateSpecification)spec;
				int[] swap = trans.getDimensionsToSwap();
				if( swap == null ){
					// Default pair used when the transpose lists no dimensions.
					swap = new int[]{0,1};
				}
				// Swap entries are one-based, hence the minus one. Example: with a swap of 1 and
				// 2, an axis in dimension 0 is tracked as dimension 1 from here on, so only a
				// later Y reflection counts.
				if( whichDimension == swap[0] - 1 ){
					whichDimension = swap[1] - 1;
				}
				else if( whichDimension == swap[1] - 1 ){
					whichDimension = swap[0] - 1;
				}
			}
		}
		return false;
	}

	/**
	 * True when the coordinates grandparent holds a polar transform and the axis sits in the theta
	 * dimension. Each transpose among the coordinates' children toggles which dimension that is.
	 * With an even number of transposes it is the first dimension child; with an odd number it is
	 * the second. Example: a polar transform plus one transpose makes the axis in the second
	 * dimension child the theta axis.
	 */
	private boolean isPolarThetaAxis(AxisSpecification axisSpec) {
		// the coordinates specification is the grandparent of the axis
		AbstractSpecification parent = (AbstractSpecification) axisSpec.getParent().getParent();
		if( !(parent instanceof CoordinatesSpecification)){
			return false;
		}
		boolean polarFound = false;
		boolean foundTheta = false;
		Specification[] transposeSpecs = parent.getChildren();
		for(Specification spec : transposeSpecs) {
			if( spec instanceof PolarTransformSpecification){
				// if theta of x and is transposed then this axis is y, if not transposed then it's x
				polarFound = true;
			} else if( spec instanceof TransposeCoordinateSpecification ){
				// Only parity is tracked, so two transposes cancel each other.
				foundTheta = !foundTheta;
			}
		}
		if( !polarFound ){
			return false;
		} 
		// now figure out which dimension index axisSpec is
		int dimensionIndex = 0;
		// parent is dimension specification
		DimensionSpecification dimension = (DimensionSpecification)axisSpec.getParent();
		// Counts the dimension children that come before this axis's dimension; if the dimension
		// is not found, the count equals the number of dimension children.
		for(Specification spec : transposeSpecs) {
			if( spec instanceof DimensionSpecification){
				if( spec == dimension ){
					break;
				} 
				dimensionIndex++;
				
			}
		}
		// for x we will have 0 swaps and dim == 0, for y 1 swap and dim == 1
		return dimensionIndex == (foundTheta ? 1 : 0);
	}

	/**
	 * Returns the zero-based position of the axis's dimension among its coordinates' dimensions,
	 * matching by identity. The casts require the axis to sit directly in a dimension whose parent
	 * is a coordinates specification; a dimension missing from that list raises
	 * IllegalStateException.
	 */
	private int getAxisDimension(final AxisSpecification axisSpec) {

		DimensionSpecification dimensionSpec = (DimensionSpecification) axisSpec.getParent();

		CoordinatesSpecification coordSpec = (CoordinatesSpecification) dimensionSpec.getParent();
		DimensionSpecification[] dimensionSpecs = coordSpec.getDimensionSpecifications();

		for (int i = 0; i < dimensionSpecs.length; i++) {
			if (dimensionSpecs[i] == dimensionSpec) {
				return i;
			}
		}
		// Should only occur if the spec is not in the assumed heirarchy above.
		throw new IllegalStateException("Could not find dimension spec in parent coordinates"); //$NON-NLS-1$
	}

	/**
	 * Finds the coordinates used by the element graphic that shares this axis's scale system; an
	 * axis directly under a facet level gets null without any search.
	 */
	private Coordinates getCoordinates(AxisSpecification axisSpec) {
		final boolean insideFacetLevel = axisSpec.getParent() instanceof FacetLevelSpecification;
		Coordinates result = null;
		if (!insideFacetLevel) {
			Aesthetics aesthetics = getAesthetics(axisSpec);
			if (aesthetics != null) {
				result = aesthetics.getCoordinates();
			}
		}
		return result;
	}

	/**
	 * The scale system manager is pooled under the ID of the axis's coordinates when the axis is
	 * inside a dimension, and otherwise under the ID of the facet layout that is the axis's
	 * grandparent.
	 */
	private ScaleSystemManager getScaleSystemManager(final AxisSpecification axisSpec) {
		
		Specification parent = axisSpec.getParent();
		String id = null;
		if (parent instanceof DimensionSpecification) {
			DimensionSpecification ds = (DimensionSpecification) parent;
			id = ((CoordinatesSpecification) ds.getParent()).getId();
		} else {
			id = ((FacetLayoutSpecification) parent.getParent()).getId();
		}
		return (ScaleSystemManager) pool.get(Pool.PoolType.GENERAL, id);
	}

	/**
	 * The composite label is also registered in the pool's label area under the label
	 * specification's ID. The title style combines the text and frame styles and is applied only
	 * if one results.
	 */
	private void setLabelSpecification(final LabelSpecification labelSpec,
			final AxisModel axisModel) {
		CompositeLabel label = CompositeLabel.makeCompositeLabel(labelSpec, formatBuilder, referenceTracker);

		pool.put(Pool.PoolType.LABELS, labelSpec.getId(), label);
		axisModel.setLabel(labelSpec, label);
		Style labelStyle = StyleBuilder.attachFrameToTextStyle(labelSpec.getStyle(), labelSpec.getTextFrameStyle(), pool);
		
		if (labelStyle != null) {
			axisModel.setTitleStyle(labelStyle);
		}
	}

	/**
	 * Does nothing without a major ticks child, so the base is then left unchanged. Otherwise the
	 * tick base is set from the specification: a date base is converted to a number through the
	 * format, and a missing base becomes 0. The shared grid and mark settings, the label style and
	 * the label format follow.
	 */
	private void setMajorTickInformation(final AxisSpecification axisSpec,
			final AxisModel axisModel) throws VisualizationException {
		MajorTicksSpecification majorTicksSpec = axisSpec.getMajorTickChild();
		if (majorTicksSpec == null) {
			return;
		}

		DataValue base = majorTicksSpec.getBase();
		if (base != null) {
			if (base.getType() == DataValueType.DATE) {
				axisModel.setBase(formatBuilder.makeFormat().dateToDouble(base.toDate()));
			} else {
				axisModel.setBase(base.toDouble());
			}
		} else {
			axisModel.setBase(0);
		}

		setGeneralTickInformation(axisModel, AxisModel.MAJOR, majorTicksSpec);

		// The tick label style merges the ticks' text style with their frame style; nothing is set
		// when no style results.
		Style style = StyleBuilder.attachFrameToTextStyle(majorTicksSpec.getStyle(), majorTicksSpec.getTickFrameStyle(), pool);
		if (style != null) {
			axisModel.setTickLabel(style);
		}

		FormatSpecification tickFormat = majorTicksSpec.getLabelFormatChild();
		axisModel.setTickFormatSpecification(formatBuilder.buildIfPresent(tickFormat));
	}

	/**
	 * Shared by major and minor ticks, with tickType choosing which set of model properties is
	 * written; a null ticks specification is ignored.
	 */
	private void setGeneralTickInformation(final AxisModel axisModel,
			final AxisModel.TickType tickType, final TicksSpecification tickSpec) throws BadParameterException {

		if (tickSpec == null) {
			return;
		}

		GridlineSpecification gridSpec = tickSpec.getGridLinesChild();
		if (gridSpec != null) {
			LineStyle ls = gridSpec.getStyle();
			if (ls != null) {
				String id = ls.getId();
				axisModel.setGridStyle(pool.getStyle(id, Style.getDefaultStyle()), tickType);
			}

			// Each conditional grid style is added with its condition text and the format builder.
			// A condition without a style falls back to the default style.
			ConditionalStyleSpecification[] styleConds = gridSpec.getFacetStyles();
			for (ConditionalStyleSpecification conditional : styleConds) {
				String when = conditional.getWhen();
				Style stylePart = Style.getDefaultStyle();
				StyleSpecification styleSpec = conditional.getStyle();
				if (styleSpec != null) {
					String id = styleSpec.getId();
					stylePart = pool.getStyle(id, Style.getDefaultStyle());
				}
				
				axisModel.addGridFacetStyle(when, stylePart, tickType, formatBuilder);
			}
		}
		LineStyle markStyle = tickSpec.getMarkStyle();
		if (markStyle != null) {
			axisModel.setTickMarkStyle(tickType, pool.getStyle(markStyle.getId(), Style.getDefaultStyle()));
		}
	}

	/**
	 * Scans the pooled element graphics for the first one whose scale system manager has the very
	 * same identifier object as this axis's. It returns that graphic's aesthetics, or null when
	 * none matches.
	 */
	private Aesthetics getAesthetics(final AxisSpecification axisSpec) {
		ScaleSystemManager ssm = getScaleSystemManager(axisSpec);
		Identifier targetId =  ssm.getIdentifier();
		List<ElementGraphic> elements = pool.getElements(ElementGraphic.class);
		for (ElementGraphic eg : elements) {
			if (eg.getScaleSystemManager().getIdentifier() == targetId) {
				return eg.getAesthetics();
			}
		}
		return null;
	}
	
}
