/*
 * Turns the aesthetic and interaction children of an element or labeling specification into
 * Renderer objects and pairs each with the VarSet it reads, so both can be folded into the
 * element's data. addAesthetics drives the work: addRenderers collects the aesthetic specs,
 * including brushing and animation aesthetics made up here, builds one renderer per spec through
 * makeRenderers and makeRenderer, and recurses into labeling children. addInteractionRenderers
 * then adds popup and drill-down renderers. Every registration appends to rendererAesthetics and
 * rendererVarSets as a pair, and add walks both lists in step to dot the var sets together.
 * Neither list is ever cleared, so an instance keeps every entry it has built. The pool is shared
 * state for lookups and also receives cached brushing domains and named label renderers.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.Source;
import com.qualara.vis.action.ActionHelper;
import com.qualara.vis.action.StatisticInternationalization;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.DataNotCategoricalException;
import com.qualara.vis.exception.IllegalChildException;
import com.qualara.vis.exception.IncompatibleDomainException;
import com.qualara.vis.exception.MissingSpecificationException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.aesthetics.Aesthetics;
import com.qualara.vis.model.aesthetics.RendererAesthetic;
import com.qualara.vis.model.algebra.Algebra;
import com.qualara.vis.model.algebra.Purpose;
import com.qualara.vis.model.algebra.SourceInfo;
import com.qualara.vis.model.algebra.VarSet;
import com.qualara.vis.model.algebra.domain.Domain;
import com.qualara.vis.model.algebra.domain.Domains;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.model.data.source.BrushingSource;
import com.qualara.vis.model.data.source.WrappedSource;
import com.qualara.vis.model.scales.EndpointMethod;
import com.qualara.vis.model.scales.ScaleModel;
import com.qualara.vis.model.statistics.summary.Count;
import com.qualara.vis.model.statistics.summary.CumulativeCount;
import com.qualara.vis.model.statistics.summary.CumulativeFraction;
import com.qualara.vis.model.statistics.summary.Fraction;
import com.qualara.vis.model.statistics.summary.SummaryStatistic;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.TokenMappingSpecification;
import com.qualara.vis.specification.UnitType;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticMappingSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.BooleanMappingSpecification;
import com.qualara.vis.specification.aesthetic.ColorAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorAffectType;
import com.qualara.vis.specification.aesthetic.ColorComponentAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorComponentType;
import com.qualara.vis.specification.aesthetic.ColorMappingSpecification;
import com.qualara.vis.specification.aesthetic.DashAestheticSpecification;
import com.qualara.vis.specification.aesthetic.DashMappingSpecification;
import com.qualara.vis.specification.aesthetic.DoubleMappingSpecification;
import com.qualara.vis.specification.aesthetic.FootnoteMappingSpecification;
import com.qualara.vis.specification.aesthetic.FootnotesSpecification;
import com.qualara.vis.specification.aesthetic.FormatAestheticSpecification;
import com.qualara.vis.specification.aesthetic.FormatMappingSpecification;
import com.qualara.vis.specification.aesthetic.ImageAestheticSpecification;
import com.qualara.vis.specification.aesthetic.IntegerMappingSpecification;
import com.qualara.vis.specification.aesthetic.LabelLocationAestheticSpecification;
import com.qualara.vis.specification.aesthetic.LabelingSpecification;
import com.qualara.vis.specification.aesthetic.LengthMappingSpecification;
import com.qualara.vis.specification.aesthetic.OffsetAestheticSpecification;
import com.qualara.vis.specification.aesthetic.PatternAestheticSpecification;
import com.qualara.vis.specification.aesthetic.RotationAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ShapeAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SizeAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SizeType;
import com.qualara.vis.specification.aesthetic.SplitAestheticSpecification;
import com.qualara.vis.specification.aesthetic.StringMappingSpecification;
import com.qualara.vis.specification.aesthetic.StyleAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SymbolMappingSpecification;
import com.qualara.vis.specification.aesthetic.TransparencyAestheticSpecification;
import com.qualara.vis.specification.aesthetic.VisibilityAestheticSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.DimensionType;
import com.qualara.vis.specification.dimension.ScaleSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.element.AreaSpecification;
import com.qualara.vis.specification.element.AttachSpecification;
import com.qualara.vis.specification.element.EdgeSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PathSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.element.PolygonSpecification;
import com.qualara.vis.specification.element.SchemaSpecification;
import com.qualara.vis.specification.interaction.AnimationSpecification;
import com.qualara.vis.specification.interaction.BrushingSpecification;
import com.qualara.vis.specification.interaction.DrillDownSpecification;
import com.qualara.vis.specification.interaction.DrillDownType;
import com.qualara.vis.specification.interaction.InteractionSpecification;
import com.qualara.vis.specification.interaction.PopupSpecification;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.specification.statistic.graph.GraphLayoutStatisticSpecification;
import com.qualara.vis.specification.style.StyleCycleSpecification;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.util.format.ReferenceTracker;
import com.qualara.vis.view.renderers.LabelRendererContext;
import com.qualara.vis.view.renderers.MapSmith;
import com.qualara.vis.view.renderers.PopupRenderer;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.Renderers;
import com.qualara.vis.view.styles.SpecialStyleCycles;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.styles.StyleCycle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Vendor Products: Visualization Designer\r\n\r\n© Copyright Example Vendor 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
final class RendererBuilder
{
	/**
	 * High end used by makeOffsetRenderer when the offset aesthetic gives no high value: 10
	 * percent.
	 */
	private static final Length DEFAULT_OFFSET_HIGH = new Length( 10, UnitType.PERCENT );
	/**
	 * Low end used for offsets without a low value, and by makeLabelRenderer as the minimum
	 * connecting line length when connecting lines will not show.
	 */
	private static final Length DEFAULT_OFFSET_LOW = Length.ZERO;

	/**
	 * Lookup store keyed by pool type and id, holding columns, sources, domains, styles and style
	 * cycles; this class also writes the shared 0/1 brushing domains and id-bearing label
	 * renderers into it.
	 */
	private final Pool pool;
	private final FormatBuilder formatBuilder;
	private final ReferenceTracker referenceTracker;

	/**
	 * Parallel to rendererVarSets: entry i of each list belongs to the same renderer, and add
	 * reads them with one iterator each, so the two lists must grow together in the same order.
	 */
	private final List<RendererAesthetic> rendererAesthetics =
			new LinkedList<RendererAesthetic>();

	/**
	 * Var set read by the renderer at the same position in rendererAesthetics; already reduced to
	 * a single dimension.
	 */
	private final List<VarSet> rendererVarSets = new LinkedList<VarSet>();

	/**
	 * Pool keys for the 0/1 domains that setZeroOneDomain creates at most once per pool and then
	 * reuses for every brushing or animation aesthetic.
	 */
	private static final String BRUSHING_1_0_BOOLEAN_DOMAIN_ID = "__spss.vis.brushing_boolean_domain__";
	private static final String BRUSHING_1_0_CONTINUOUS_DOMAIN_ID = "__spss.vis.brushing_continuous_domain__";

	/**
	 * Create a new <code>RendererBuilder</code> using the supplied pool.
	 *
	 * @param pool The pool to use.
	 * @param formatBuilder The FormatBuilder to use.
	 * @param referenceTracker The ReferenceTracker used for footnotes.
	 */
	RendererBuilder( Pool pool, FormatBuilder formatBuilder,
					 ReferenceTracker referenceTracker )
	{
		this.pool = pool;
		this.formatBuilder = formatBuilder;
		this.referenceTracker = referenceTracker;
	}

	/**
	 * Builds the aesthetic and interaction renderers of an element and combines
	 * their var sets with an existing VarSet.  Unless a PART has been detected,
	 * the renderer aesthetics are also added to the <code>Aesthetics</code> object.
	 *
	 * @param partIsDetected If a PART has been detected in the parent element
	 * specification; if so, the renderer aesthetics are not added to aesthetics.
	 * @return the combined VarSet
	 * @throws VisualizationException
	 */
	VarSet addAesthetics( VarSet varset, Aesthetics aesthetics,
						  ElementSpecification parent,
						  boolean partIsDetected )
			throws VisualizationException
	{
		// Element aesthetics, including any labeling children and their nested aesthetics, are
		// registered before popup and drill-down renderers. The first add pass folds only entries
		// without a sub-context index, and the second folds only label sub-context entries, so
		// every entry is used exactly once and the sub-context var sets are always dotted on last.
		addRenderers( parent, null );
		addInteractionRenderers( parent );
		varset = add( varset, false, aesthetics, partIsDetected );
		return add( varset, true, aesthetics, partIsDetected );
	}

	private static Renderer makeSplitRenderer(
			SplitAestheticSpecification spec )
	{
		// Only the aesthetic's id is needed; a split aesthetic has no scale ends, mappings or
		// clamp.
		return Renderers.makeSplit( spec.getId() );
	}

	private static Renderer makeLabelLocationRenderer(
			LabelLocationAestheticSpecification spec, boolean clamp )
	{
		// An explicit role fixes the dimension; a null role falls back to the spec's position
		// among the label location aesthetics under the same parent.
		DimensionType dimension = spec.getRole();
		if( dimension == null )
		{
			List<LabelLocationAestheticSpecification> all =
					Arrays.asList( spec.getParent().findDescendantsOfType(
							LabelLocationAestheticSpecification.class ) );
			// indexOf uses equals; with three such aesthetics under one parent, positions 0, 1 and
			// 2 give X, Y and X.
			int pos = all.indexOf( spec );

			// Alternate between X and Y by position among the sibling
			// label location aesthetics.
			dimension = pos % 2 == 0 ? DimensionType.X : DimensionType.Y;
		}
		return Renderers.makeLabelLocation( spec, dimension, clamp );
	}

	private static Color getHigh( ColorAestheticSpecification spec )
	{
		return spec.getHigh();
	}

	private static Color getLow( ColorAestheticSpecification spec )
	{
		return spec.getLow();
	}

	/**
	 * Builds the user-assigned value table for a renderer, keyed by each mapping's from value as a
	 * string, with the target choosing how to read the to value for the concrete mapping subtype.
	 * An empty array yields null rather than an empty map. If two mappings have the same from
	 * string, the later one wins.
	 */
	private static Map<String, Object> makeAestheticMappingMap(
			AestheticMappingSpecification[] specs, MappingTarget target )
	{
		Map<String, Object> result = null;
		if( specs.length > 0 )
		{
			result = new HashMap<String, Object>( specs.length );
			for( AestheticMappingSpecification amspec : specs )
			{
				result.put( amspec.getFrom().toString(), target.getTo( amspec ) );
			}
		}
		return result;
	}

	private static boolean sizeChangesAllDimensions( SizeType sizeType )
	{
		// Types that change more than the width; makeSizeRenderer rejects them unless the renderer
		// may change every dimension.
		return sizeType == SizeType.ALL || sizeType == SizeType.ASPECT
			   || sizeType == SizeType.HEIGHT;
	}

	private static Renderer makeRotationRenderer(
			RotationAestheticSpecification aes, boolean clamp )
	{
		// Defaults cover a full turn: with no low or high given, values map onto 0 to 360.
		double from = ParameterUtil.get( aes.getLow(), 0d );
		double to = ParameterUtil.get( aes.getHigh(), 360d );
		return Renderers.makeRotation( aes.getId(), from, to, aes.getMissing(),
				clamp );
	}

	private static Renderer makeTransparencyRenderer(
			TransparencyAestheticSpecification aes, boolean clamp )
	{
		ColorAffectType affect = aes.getAffect();
		// Low and high are passed through unchanged, so any defaulting of them happens inside
		// Renderers.makeTransparency.
		Renderer result = Renderers.makeTransparency( aes.getId(), aes.getLow(),
				aes.getHigh(), aes.getMissing(), affect, clamp );
		result.setUserAssignedMappings( makeAestheticMappingMap( aes.getAestheticMappings(),
				new MappingTarget()
		{
			public Object getTo( AestheticMappingSpecification aspec )
			{
				// Transparency mappings are expected to be DoubleMappingSpecification; any other
				// subtype fails this cast with a ClassCastException.
				return ((DoubleMappingSpecification) aspec).getToAesthetic();
			}
		} ) );
		return result;
	}

	private static Renderer makeOffsetRenderer(
			OffsetAestheticSpecification aes, boolean clamp )
	{
		// With neither end given, offsets run from zero to 10 percent.
		Length from = ParameterUtil.get( aes.getLow(), DEFAULT_OFFSET_LOW );
		Length to = ParameterUtil.get( aes.getHigh(), DEFAULT_OFFSET_HIGH );
		return Renderers.makeOffset( aes.getId(), from, to, aes.getMissing(),
				clamp );
	}

	/**
	 * Default style cycle by element kind: points use the symbol cycle; lines, edges, schemas and
	 * paths use the line cycle; intervals, areas and polygons use the area cycle; labels use the
	 * color cycle. Any other kind throws IllegalStateException, so a new element kind that takes a
	 * style aesthetic must be added here.
	 */
	private static StyleCycle getElementDefaultCycle( AbstractSpecification spec )
	{
		if( spec instanceof PointSpecification )
		{
			return SpecialStyleCycles.getSymbolDefaultCycle();
		}
		else if( spec instanceof LineSpecification )
		{
			return SpecialStyleCycles.getLineDefaultCycle();
		}
		else if( spec instanceof IntervalSpecification )
		{
			return SpecialStyleCycles.getAreaDefaultCycle();
		}
		else if( spec instanceof AreaSpecification )
		{
			return SpecialStyleCycles.getAreaDefaultCycle();
		}
		else if( spec instanceof EdgeSpecification )
		{
			return SpecialStyleCycles.getLineDefaultCycle();
		}
		else if( spec instanceof SchemaSpecification )
		{
			return SpecialStyleCycles.getLineDefaultCycle();
		}
		else if( spec instanceof PathSpecification )
		{
			return SpecialStyleCycles.getLineDefaultCycle();
		}
		else if( spec instanceof PolygonSpecification )
		{
			return SpecialStyleCycles.getAreaDefaultCycle();
		}
		else if( spec instanceof LabelingSpecification )
		{
			return SpecialStyleCycles.getColorDefaultCycle();
		}
		throw new IllegalStateException();
	}

	private static SummaryStatistic getSummaryStatistic(
			AestheticSpecification aes )
	{
		// A null aesthetic or one without a summary child yields null, meaning the renderer reads
		// raw values.
		if( aes == null )
		{
			return null;
		}

		SummaryStatisticSpecification sum = aes.getSummaryChild();
		if( sum == null )
		{
			return null;
		}

		return SummaryStatistic.getInstance( sum, true );
	}

	private static boolean applies( boolean worryAboutSubcontext,
									RendererAesthetic ra )
	{
		// Sub-context indexes are set only on the aesthetics of a labeling child, by addRenderer,
		// before they are wrapped in a RendererAesthetic.
		Integer subIndex =
				ra.getRendererPrototype().getSubContextIndex();

		// true selects only entries with a sub-context index and false only those without, so
		// every entry matches exactly one of the two passes in addAesthetics.
		return worryAboutSubcontext ? subIndex != null : subIndex == null;
	}

	private static ScaleModel convertScaleSpec( ScaleSpecification spec )
	{
		// A default ScaleModel is returned even for a null spec, because addRenderer later sets
		// categories or a range on it.
		ScaleModel result = new ScaleModel();
		if( spec == null )
		{
			return result;
		}
		ScaleSpecificationBuilder.applyScale( result, spec );
		return result;
	}

	/**
	 * Column heading for a popup token. It is null when the mapping has no column-name token.
	 * Otherwise the variable label is used, else its id, else the source column name for a source
	 * variable. A summary wraps it, so a variable labelled Sales with a summary gives the
	 * localized statistic name followed by (Sales).
	 */
	private static String getColumnName( TokenMappingSpecification spec )
	{
	  	if( spec.getColumnNameToken() == null )
		{
			return null;
		}
		VariableSpecification var = spec.getVariable();
		String id = var.getId();
		if( var instanceof SourceVariableSpecification )
		{
			id = ((SourceVariableSpecification)var).getSourceName();
		}
		String name = ParameterUtil.get( var.getLabel(), id );
		SummaryStatisticSpecification sumSpec = spec.getSummaryChild();
		StringBuffer buffer = new StringBuffer();
		if( null != sumSpec )
		{
			buffer.append( StatisticInternationalization.getLocalizedStatistic(
					sumSpec.getMethod() ) );
			buffer.append( "(" );
			buffer.append( name );
			buffer.append( ")" );
		}
		else
		{
			buffer.append( name );
		}
		return buffer.toString();
	}

	private static SummaryStatistic[] makeAestheticSummaries(
		AestheticSpecification[] aesSpecs )
	{
		// One slot per aesthetic spec at the same index; slots stay null where the aesthetic has
		// no summary child.
		SummaryStatistic[] result =
				new SummaryStatistic[aesSpecs.length];

		for( int i = 0; i < aesSpecs.length; i++ )
		{
			result[i] = getSummaryStatistic( aesSpecs[i] );
		}
		return result;
	}

	private static Renderer makeColorComponentRenderer(
			ColorComponentAestheticSpecification spec, boolean clamp )
	{
		ColorAffectType affect = spec.getAffect();
		ColorComponentType type = spec.getType();
		// With no component type given, the renderer varies hue.
		if( type == null )
		{
			type = ColorComponentType.HUE;
		}
		Renderer result =
				Renderers.makeColorComponent( type, spec.getId(),
						spec.getLow(), spec.getHigh(), spec.getMissing(),
						affect, clamp );
		result.setUserAssignedMappings( makeAestheticMappingMap( spec.getAestheticMappings(),
				new MappingTarget()
		{
			public Object getTo( AestheticMappingSpecification a3spec )
			{
				return ((DoubleMappingSpecification)a3spec).getToAesthetic();
			}
		} ) );
		return result;
	}

	/**
	 * Only variables created by a brushing source get a default scale: categorical ones get the
	 * two categories 0 and 1, continuous ones the range 0 to 1. Any other variable leaves the
	 * scale untouched.
	 */
	private static void setBrushingRange( VariableSpecification vspec,
			ScaleModel scale )
	{
		Boolean categorical = vspec.getCategorical();
		if( "BrushingSource".equals( vspec.getCreator() ) )
		{
			if( categorical )
			{
				scale.setCategories( Arrays.asList( "0", "1" ) );
			}
			else
			{
				scale.setRange( new Range( 0, 1 ) );
			}
		}
	}

	/**
	 * Combines the var sets of the applicable renderer aesthetics with the
	 * given var set.
	 *
	 * @param worryAboutSubcontext if true, only the aesthetics of a sub-context
	 * apply; otherwise only those without one.
	 * @param partIsDetected if true, the aesthetics are not added to aesthetics.
	 * @return the combined VarSet
	 * @throws VisualizationException
	 */
	private VarSet add( VarSet varset, boolean worryAboutSubcontext,
						Aesthetics aesthetics, boolean partIsDetected )
			throws VisualizationException
	{
		// With no applicable entries the input var set is returned unchanged.
		VarSet result = varset;

		Iterator<RendererAesthetic> aesItr = rendererAesthetics.iterator();
		Iterator<VarSet> varsetItr = rendererVarSets.iterator();
		while( aesItr.hasNext() )
		{
			RendererAesthetic ra = aesItr.next();
			// The var set iterator advances before the applies check, so the two iterators stay
			// aligned even when an entry is skipped.
			VarSet aesVarset = varsetItr.next();
			if( !applies( worryAboutSubcontext, ra ) )
			{
				continue;
			}

			// Each applicable var set is dotted onto the running result in list order, so entry
			// order decides the order of the combined dimensions.
			result = aesVarset.dot( result );
			// With a PART detected the var sets are still combined; only the registration with
			// aesthetics is skipped.
			if( !partIsDetected )
			{
				aesthetics.addAesthetic( ra );
			}
		}

		return result;
	}

	private AestheticSpecification addBrushing(
			AbstractSpecification thisNode, BrushingSpecification bspec )
	{
		// Might be for another node...
		ElementSpecification target = bspec.getTarget();
		if( target != null && !target.equals( thisNode ) )
		{
			return null;
		}

		// Without an explicit brushing aesthetic a default color aesthetic is built; otherwise a
		// copy of the given one is bound to the brushing variable.
		if( bspec.getBrushingAestheticChild() == null )
		{
			return makeDefaultBrushingAesthetic( bspec );
		}
		return makeBrushingAesthetic( bspec );
	}

	private void addInteractionRenderers( ElementSpecification parent )
		throws VisualizationException
	{
		// Interactions are declared on the top-level specification, so each one is checked for
		// whether it targets this element.
		for( InteractionSpecification iavSpec : parent.getTop().getInteractionSpecifications() )
		{
			if( iavSpec instanceof PopupSpecification )
			{
				PopupSpecification pspec = (PopupSpecification) iavSpec;
				Specification target = pspec.getTarget();
				if( target instanceof ElementSpecification
					&& ((ElementSpecification)target).equals( parent ) )
				{
					// One sub-renderer is made per token mapping, at the mapping's index, and only
					// these sub-renderers are registered; the popup renderer reaches the values
					// through them.
					PopupRenderer pr = makePopupRenderer( pspec );
					TokenMappingSpecification[] tspecs = pspec.getTokenMappings();
					for( int i = 0; i < tspecs.length; i++ )
					{
						VariableSpecification vspec = tspecs[i].getVariable();
						buildRendererAesthetic( pr.makeSubRenderer( i ),
												vspec.getId(),
												tspecs[i].getSummaryChild());
					}
				}
			}
			else if( iavSpec instanceof DrillDownSpecification )
			{
				DrillDownSpecification dspec =
						(DrillDownSpecification)iavSpec;
				// A drill-down gets one meta renderer per variable. Index i and the count tell
				// each renderer its place, and only the first receives the URL base while the rest
				// get an empty string; with three variables the indexes are 0, 1 and 2 with count
				// 3.
				if( dspec.getTarget().equals( parent ) )
				{
					VariableSpecification[] vspecs =
							dspec.getVariables();

					int count = vspecs.length;
					for( int i = 0; i < count; i++ )
					{
						DrillDownType type =
								dspec.getInteractionType();
						String function = dspec.getFunction();
						String urlChoice = dspec.getURLBase();

						Renderer mr = Renderers.makeMeta( "meta",
								type, function, i == 0 ? urlChoice : "",
																		i, count );
						buildRendererAesthetic( mr, vspecs[i].getId(), null );
					}
				}
			}
		}
	}

	private void addRenderer( AestheticSpecification aesSpec, Renderer aes,
							  SummaryStatistic summary,
							  Integer subContextIndex )
			throws VisualizationException
	{
		// The aesthetic's type id is used to name the aesthetic in the exceptions thrown below.
		String idType = aesSpec.getIdType();

		// A renderer that only takes categories cannot take a statistic whose output cannot be
		// categorical.
		if( summary != null && aes.mustBeCategorical()
			&& !summary.allowsCategoricalOutput() )
		{
			throw new IllegalChildException( idType, "statistic" );
		}

		VariableSpecification varSpec = aesSpec.getVariable();
		ScaleModel scale = convertScaleSpec( aesSpec.getScaleChild() );
		DomainSpecification domainSpec = aesSpec.getDomain();

		// If there is a declared domain, use that for the range
		if( domainSpec != null )
		{
			// A declared domain wins over the brushing default and may throw if a categorical-only
			// renderer meets a continuous domain.
			setRangeFromDomain( domainSpec, idType, scale, aes );
		}
		else if( varSpec != null ) // else set default brushing range.
		{
			setBrushingRange( varSpec, scale );
		}

		// The index must be set before the RendererAesthetic is built, because applies reads it
		// from the renderer when add runs.
		if( subContextIndex != null )
		{
			aes.setSubContextIndex( subContextIndex.intValue() );
		}

		// Without a variable only count-like summaries (Count, CumulativeCount,
		// CumulativeFraction, Fraction) can be fed, from a synthetic column of ones; any other
		// summary, or none, throws MissingSpecificationException.
		if( varSpec == null )
		{
			if( summary instanceof Count
					|| summary instanceof CumulativeCount
					|| summary instanceof CumulativeFraction
					|| summary instanceof Fraction )
			{
				addRendererUsingCount( aesSpec, aes, summary, scale );
			}
			else
			{
				throw new MissingSpecificationException( "variable" );
			}
		}
		else
		{
			// The variable id is resolved to its expression variable in the pool, and the chosen
			// dimension (0 when unset) is cut out of its var set.
			String expressionVariable = ExpressionBuilder.
					getExpressionVariable( varSpec.getId(), pool );

			int dim =
					ParameterUtil.get( aesSpec.getDimension(), 0 );

			VarSet varsetSubset = getSingleColumnVarSet(
					expressionVariable, aes, dim );

			// Categorical or not is judged on the first dimension of the extracted
			// single-dimension var set.
			boolean categorical = varsetSubset.getDomain().
					getDimensionDomain( 0 ).isCategorical();

			// An explicit splitting flag always wins; the default depends on categorical data, the
			// summary and the element's statistics.
			boolean splitting = ParameterUtil.get( aesSpec.getSplitting(),
					getDefaultSplittingFlag( categorical, summary,
							aesSpec.getParent() ) );

			setSplittingAndAddRenderer( aes, summary, scale, varsetSubset,
					categorical, splitting );
			// The RendererAesthetic is added first and the var set second, keeping the two
			// parallel lists in step.
			addRendererVarSet( aes, varsetSubset, categorical );
		}
	}

	private void addRendererUsingCount(
			AestheticSpecification aesSpec, Renderer aes,
			SummaryStatistic summary, ScaleModel scale )
		throws DataNotCategoricalException
	{
		// Count data is never categorical here, so the default splitting flag is always false and
		// only an explicit flag turns splitting on.
		boolean splitting =	ParameterUtil.get( aesSpec.getSplitting(),
				getDefaultSplittingFlag( false, summary, aesSpec.getParent() ) );
		VarSet countVarSet = getCountVarSetForAesthetic( aesSpec, splitting, pool );

		setSplittingAndAddRenderer( aes, summary, scale, countVarSet, false, splitting );
		addRendererVarSet( aes, countVarSet, false );
	}

	private void addRendererVarSet(
			Renderer aes, VarSet varSet, boolean categorical )
		throws DataNotCategoricalException
	{
		// Categorical-only renderers fed continuous data throw DataNotCategoricalException before
		// their var set is stored.
		if( aes.mustBeCategorical() && !categorical )
		{
			throw new DataNotCategoricalException( aes.getName() );
		}
		rendererVarSets.add( varSet );
	}

	private void setSplittingAndAddRenderer(
			Renderer aes, SummaryStatistic summary, ScaleModel scale, VarSet varSet,
			boolean categorical, boolean splitting )
	{
		// The renderer settles the final splitting state from the requested flag and whether the
		// data is categorical, so isSplitting is read back rather than using the flag.
		aes.setSplitting( splitting, categorical );
		if( !aes.isSplitting() )
		{
			// The var set was built with the splitter purpose; a non-splitting renderer only
			// shades, so its purpose is changed to match.
			varSet.getInfo().repurpose( Purpose.SHADER_AESTHETIC );
		}
		rendererAesthetics.add( new RendererAesthetic(
				scale, aes, summary ) );
	}

	private void addRenderers( AbstractSpecification spec, Integer subIndex )
			throws VisualizationException
	{
		// For a labeling spec this is called recursively with the label's order as subIndex, so
		// its own aesthetics are tagged as a sub-context.
		AestheticSpecification[] aesSpecs = getAesthetics( spec );

		// makeRenderers registers any labeling children's nested aesthetics while building, so
		// those entries come before this spec's own in the lists.
		Renderer[] aesRenderers =
				makeRenderers( aesSpecs, spec );

		SummaryStatistic[] summaries =
				makeAestheticSummaries( aesSpecs );

		for( int i = 0; i < aesSpecs.length; i++ )
		{
			// Null renderers are skipped: makeRenderer returns null for aesthetic kinds it does
			// not handle and makeFootnotesRenderer does for empty mappings.
			if( aesRenderers[i] == null )
			{
				continue;
			}

			addRenderer( aesSpecs[i], aesRenderers[i], summaries[i],
									subIndex );
		}
	}

	/**
	 * Registers a renderer for a popup token or drill-down variable. It never splits, always
	 * shades, uses a default scale, and reads the pooled column directly when one exists;
	 * otherwise it builds the var set from the expression over the pool's simple var sets.
	 */
	private void buildRendererAesthetic( Renderer aes, String varid,
			SummaryStatisticSpecification summarySpec ) throws VisualizationException
	{
		aes.setSplitting( false, false );
		String expressionVariable =
				ExpressionBuilder.getExpressionVariable( varid, pool );
		Column col = (Column) pool.get( Pool.PoolType.COLUMN, expressionVariable );
		VarSet varset;
		if( col != null )
		{
			varset = new DataBuilder( pool ).makeSimpleVarset( col, Purpose.SHADER_AESTHETIC );
		}
		else
		{
			varset = Algebra.makeVarset( expressionVariable,
				new DataBuilder( pool ).makeSimpleVarsets( Purpose.SHADER_AESTHETIC ),
				Purpose.SHADER_AESTHETIC );

		}
		// Summaries created here come from the spec passed in, not from an aesthetic child.
		SummaryStatistic summary =
			(summarySpec == null) ? null :
					SummaryStatistic.getInstance( summarySpec, true );
		rendererAesthetics.add( new RendererAesthetic(
				new ScaleModel(), aes, summary ) );
		if( varset.degree() > 1 )
		{
			// Keep only the first dimension
			varset = varset.extractDimension( 0 );
		}
		rendererVarSets.add( varset );
	}

	private AestheticSpecification[] getAesthetics(
					AbstractSpecification spec )
	{
		LinkedList<AestheticSpecification> aesSpecList =
				new LinkedList<AestheticSpecification>();

		// A labeling spec supplies its own aesthetics; any other spec is cast to
		// ElementSpecification and would throw ClassCastException if it is neither.
		if( spec instanceof LabelingSpecification )
		{
			aesSpecList.addAll( Arrays.asList(
					((LabelingSpecification)spec).getAestheticSpecifications() ) );
		}
		else
		{
			aesSpecList.addAll( Arrays.asList(
					((ElementSpecification)spec).getAestheticSpecifications() ) );
		}

		for( InteractionSpecification iavSpec : spec.getTop().getInteractionSpecifications() )
		{
			// Each brushing aesthetic goes to the front of the list, so with two brushing
			// interactions the one found later ends up first, ahead of every declared aesthetic.
			if( iavSpec instanceof BrushingSpecification )
			{
				AestheticSpecification newAes = addBrushing( spec,
						(BrushingSpecification) iavSpec );
				if( newAes != null )
				{
					setZeroOneDomain( newAes );
					aesSpecList.addFirst( newAes );
				}
			}
			else if( iavSpec instanceof AnimationSpecification
					&& spec instanceof ElementSpecification )
			{
				// Animation applies only to elements, and only when the pooled source of the
				// animation is a brushing source that this element reads from.
				DataSpecification source =
					((AnimationSpecification)iavSpec).getSource();
				Object src = pool.get( Pool.PoolType.GENERAL, source.getId() );
				ElementSpecification elemSpec = (ElementSpecification)spec;
				if( src instanceof BrushingSource
					&& uses( elemSpec, source ) )
				{
					BrushingSource brush = (BrushingSource)src;
					if( brush.getWrapped() instanceof BrushingSource )
					{
						throw new IllegalStateException( "Cannot ANIMATE over a BRUSHING source at present" );
					}
					// The animation is shown through a visibility aesthetic on the brushing
					// source's categorical variable, added after all other aesthetics.
					SourceVariableSpecification var =
						brush.getCategoricalVariable( true );
					VisibilityAestheticSpecification bAes = new VisibilityAestheticSpecification( var );
					Boolean splitting = shouldSplitVisibility( elemSpec );
					bAes.setSplitting( splitting );

					setZeroOneDomain( bAes );
					aesSpecList.add( bAes );
				}
			}
		}

		return aesSpecList.toArray(
				new AestheticSpecification[aesSpecList.size()] );
	}

	/**
	 * Visibility splits unless the element has exactly one statistic and it is an attach, graph
	 * layout or map statistic; no statistics, or two or more, keep it true.
	 */
	private Boolean shouldSplitVisibility( ElementSpecification spec )
	{
	  	Boolean splitting = Boolean.TRUE;
		StatisticSpecification[] statSpecs = spec.getStatistics();
		if( statSpecs.length != 1 )
		{
			splitting = Boolean.TRUE;
		}
		else if( statSpecs[0] instanceof AttachSpecification )
		{
			splitting = Boolean.FALSE;
		}
		else if( statSpecs[0] instanceof GraphLayoutStatisticSpecification )
		{
			splitting = Boolean.FALSE;
		}
		else if( statSpecs[0] instanceof MapStatisticSpecification )
		{
			splitting = Boolean.FALSE;
		}
		// else we must leave it true.
		return splitting;
	}

	private boolean uses( ElementSpecification spec, DataSpecification source )
	{
		// The source is compared by identity, not equals, so only the very same DataSpecification
		// instance counts.
		DataSpecification elSource = ActionHelper.getSourceForElement( spec );
		return elSource == source;
	}

	/**
	 * Only an explicit FALSE selects the continuous 0..1 domain; TRUE or null selects the
	 * categorical 0/1 domain.
	 */
	private void setZeroOneDomain( AestheticSpecification specification )
	{
		if( Boolean.FALSE.equals( specification.getVariable().getCategorical() ) )
		{
			setContinuousZeroOneDomain();
		}
		else
		{
			setZeroOneCategoricalDomain();
		}
	}

	private void setContinuousZeroOneDomain()
	{
		// The domain is built once per pool and found here on later calls, so every brushing
		// aesthetic shares one instance.
		Object value = pool.get( Pool.PoolType.GENERAL,	BRUSHING_1_0_CONTINUOUS_DOMAIN_ID );
		if( value != null && value instanceof DataDomain )
		{
			return;
		}
		Format format = formatBuilder.makeDefaultFormat( null, false );
		DataDomain domain =	DomainBuilder.makeContinuousDomain(
					BRUSHING_1_0_CONTINUOUS_DOMAIN_ID, new Range( 0, 1 ), format );

		pool.put( Pool.PoolType.GENERAL, BRUSHING_1_0_CONTINUOUS_DOMAIN_ID, domain );
	}

	private void setZeroOneCategoricalDomain()
	{
		// Same caching as the continuous case, under the boolean domain id, with the categories 0
		// and 1.
		Object value = pool.get( Pool.PoolType.GENERAL,	BRUSHING_1_0_BOOLEAN_DOMAIN_ID );
		if( value != null && value instanceof DataDomain )
		{
			return;
		}
		List<String> cats = new LinkedList<String>();
		cats.add( "0" );
		cats.add( "1" );
		DataDomain domain =	DomainBuilder.makeCategoricalDomain(
					BRUSHING_1_0_BOOLEAN_DOMAIN_ID,
						cats, formatBuilder.makeDefaultFormat( null, true ) );

		pool.put( Pool.PoolType.GENERAL, BRUSHING_1_0_BOOLEAN_DOMAIN_ID, domain );
	}

	/**
	 * Finds the brushing source in the pool by the data spec's id, unwrapping as needed. A
	 * splitting brush (default false) reads the categorical variable, otherwise the continuous
	 * one.
	 */
	private VariableSpecification getBrushingSource( BrushingSpecification bspec)
	{
		String id = bspec.getSource().getId();
		Object temp = pool.get( Pool.PoolType.GENERAL, id );
		Source src = (Source)temp;
		BrushingSource bsrc = getBrushingSource( src );
		SourceVariableSpecification vspec;
		if( ParameterUtil.get( bspec.getSplitting(), false ) )
		{
			vspec = bsrc.getCategoricalVariable( false );
		}
		else
		{
			vspec = bsrc.getContinuousVariable( false );
		}
		return vspec;
	}

	/**
	 * Unwraps any number of WrappedSource layers until a BrushingSource appears; any other source
	 * class throws IllegalStateException, as does a non-source pool value reached through the cast
	 * in the caller.
	 */
	private BrushingSource getBrushingSource( Source src )
	{
		if( src instanceof BrushingSource )
		{
			return (BrushingSource)src;
		}
		else if( src instanceof WrappedSource )
		{
			return getBrushingSource( ((WrappedSource)src).getWrapped() );
		}
		else
		{
			throw new IllegalStateException( "Don't know how to handle a " + src.getClass() );
		}
	}

	/**
	 * Default is true only for categorical data without a summary, and even then false when the
	 * element (passed as aesSpec) has a graph layout or attach statistic. For example categorical
	 * with no summary splits, categorical with a mean does not, and continuous data never does by
	 * default.
	 */
	private boolean getDefaultSplittingFlag(
			boolean categorical, SummaryStatistic summary, Specification aesSpec )
	{

		boolean defaultValue;
		if( categorical && summary == null )
		{
			defaultValue = true;
			if( aesSpec instanceof ElementSpecification )
			{
				StatisticSpecification[] specs =
						((ElementSpecification)aesSpec).getStatistics();
				for( StatisticSpecification spec : specs )
				{
					if( spec instanceof GraphLayoutStatisticSpecification )
					{
						defaultValue = false;
						break;
					}
					else if( spec instanceof AttachSpecification )
					{
						defaultValue = false;
						break;
					}
				}
			}
		}
		else
		{
			defaultValue = false;
		}
		return defaultValue;
	}

	private VarSet getSingleColumnVarSet( String expVariable,
			Renderer aes, int dimension ) throws VisualizationException
	{
		// All dimensions of the expression are built with the splitter purpose;
		// setSplittingAndAddRenderer may later switch it to shading.
		VarSet vset = Algebra.makeVarset( expVariable,
				new DataBuilder( pool ).makeSimpleVarsets( Purpose.SPLITTER_AESTHETIC ),
				Purpose.SPLITTER_AESTHETIC );
		// Valid dimensions run from 0 to degree minus one; for a two-dimension expression a
		// dimension of 2 or -1 throws BadParameterException naming the renderer.
		if( dimension < 0 || dimension >= vset.degree() )
		{
			throw new BadParameterException(
					"dimension", Integer.toString( dimension ), aes.getName() );
		}
		else
		{
			vset = vset.extractDimension( dimension );
		}
		return vset;
	}

	private StyleCycle getStyleCycle( StyleCycleSpecification specs )
	{
		// A null cycle spec gives null, and so does a cycle id not present in the pool; callers
		// supply their own fallback.
		StyleCycle result = null;
		if( specs != null )
		{
			result = (StyleCycle) pool.get( Pool.PoolType.SGRAPH,
					specs.getId() );
		}
		return result;
	}

	private StyleCycle getStyleCycle( StyleAestheticSpecification styleSpec )
	{
		// The aesthetic's own id is tried in the pool first, then the id of its style cycle child.
		StyleCycle result = (StyleCycle) pool.get( Pool.PoolType.SGRAPH,
				styleSpec.getId() );
		if( result == null )
		{
			StyleCycleSpecification cycSpec = styleSpec.getStyleCycleSpecification();
			if( cycSpec != null )
			{
				result = (StyleCycle) pool.get( Pool.PoolType.SGRAPH,
					cycSpec.getId() );
			}
		}
		return result;
	}

	private AestheticSpecification makeBrushingAesthetic(
		BrushingSpecification bspec )
	{
		AestheticSpecification correctBAes =
				bspec.getBrushingAestheticChild();

		VariableSpecification vspec = getBrushingSource( bspec );

		// A copy is bound to the brushing variable so the declared child keeps its own variable;
		// it keeps the child's id.
		AestheticSpecification bAes = (AestheticSpecification) correctBAes.clone();
		SpecificationConverter.setId( bAes, correctBAes.getId() );
		bAes.setVariable( vspec );
		// The brushing spec becomes the copy's parent, which makes makeStyleRenderer choose the
		// brushing default cycle for a style aesthetic without a cycle.
		SpecificationConverter.setParentWithoutAdding( bAes, bspec );
		return bAes;
	}

	private Renderer makeColorRenderer( ColorAestheticSpecification spec, boolean clamp )
	{
		String id = spec.getId();
		Color low = getLow( spec );
		Color high = getHigh( spec );
		ColorAffectType affect = spec.getAffect();
		// Without a pooled cycle the default color cycle is used.
		StyleCycle stylePool = getStyleCycle( spec.getCycle() );
		if( stylePool == null )
		{
			stylePool = SpecialStyleCycles.getColorDefaultCycle();
		}
		Renderer result = Renderers.makeColor(
				id, spec.getScale(), low, high, spec.getMissing(), affect, clamp,
				stylePool );
		result.setUserAssignedMappings( makeAestheticMappingMap( spec.getAestheticMappings(),
				new MappingTarget()
		{
			public Object getTo( AestheticMappingSpecification aspec )
			{
				return ((ColorMappingSpecification)aspec).getToAesthetic();
			}
		} ) );
		return result;
	}

	private Renderer makeDashRenderer( DashAestheticSpecification spec )
	{
		Renderer result = Renderers.makeDashStyle( spec.getId(),
				getStyleCycle( spec.getCycle() ), spec.getMissing() );
		result.setUserAssignedMappings( makeAestheticMappingMap( spec.getAestheticMappings(),
				new MappingTarget()
		{
			public Object getTo( AestheticMappingSpecification aspec )
			{
				Length[] toAes = ((DashMappingSpecification)aspec).getToAesthetic();
				if( toAes == null )
				{
					// A mapping without a dash pattern gets the lengths 20,0.
					toAes = Length.makeLengthArray( "20,0" );
				}
				return toAes;
			}
		} ) );
		return result;
	}

	private AestheticSpecification makeDefaultBrushingAesthetic(
			BrushingSpecification spec )
	{
		VariableSpecification var = getBrushingSource( spec );
		ColorAestheticSpecification bAes = new ColorAestheticSpecification( var );
		// A variable whose categorical flag is unset counts as continuous, and continuous brushing
		// values are summarized with MAX.
		boolean categorical = ParameterUtil.get( var.getCategorical(), false );
		if( !categorical )
		{
			bAes.setSummaryChild( new SummaryStatisticSpecification( SummaryType.MAX ) );
		}
		return bAes;
	}

	private Renderer makeLabelRenderer( LabelingSpecification label, int order )
	{
		// The frame style is merged into the text style; if that yields null the default text
		// style is used.
		Style labelStyle = StyleBuilder.attachFrameToTextStyle(
				label.getStyle(), label.getTextFrameStyle(), pool );
		if( labelStyle == null )
		{
			labelStyle = Style.getDefaultTextStyle();
		}
		Boolean connectingLines = label.getConnectingLines();
		Length minConnectingLineLength = label.getMinConnectingLineLength();

		boolean cLines;
		// Unset connecting lines are decided by showConnectingLines; an explicit value is taken as
		// is and leaves the minimum length as given.
		if( connectingLines == null )
		{
			cLines = showConnectingLines( label );
			if( cLines )
			{
				if( minConnectingLineLength == null )
				{
					// The minimum length is twice the font size in pixels, so 12 from
					// getFontSize(10) gives 24 px.
					float fontSize = labelStyle.getFontSize( 10 );
					float cLineLength = fontSize * 2;
					minConnectingLineLength =
							new Length( cLineLength, UnitType.PX );
				}
			}
			else if( minConnectingLineLength == null )
			{
				minConnectingLineLength = DEFAULT_OFFSET_LOW;
			}
		}
		else
		{
			cLines = connectingLines.booleanValue();
		}

		// A format is built only when the label has a format child.
		Format format = formatBuilder.buildIfPresent( label.getFormatChild() );

		String part = label.getPart() == null ? null : label.getPart().toString();

		Renderer renderer = Renderers.makeLabeling( order, labelStyle,
				label.getMissing(), cLines, minConnectingLineLength, format, part );
		if( label.getId() != null )
		{
			// Labels with an id are also stored in the pool so they can be found by that id.
			pool.put( Pool.PoolType.SGRAPH, label.getId(), renderer );
		}
		return renderer;
	}

	private MapSmith[] makeMapSmiths( TokenMappingSpecification[] specs )
	{
		// One MapSmith per token mapping in the same order, pairing value and column-name tokens
		// with the heading from getColumnName and an optional format.
		MapSmith[] smiths = new MapSmith[specs.length];
		for( int i = 0; i < specs.length; i++ )
		{
			Format format = formatBuilder.buildIfPresent( specs[i].getFormatChild() );
			smiths[i] = new MapSmith( specs[i].getValueToken(),
					specs[i].getColumnNameToken(),
					getColumnName( specs[i] ), format );
		}
		return smiths;
	}

	private Renderer makePatternRenderer( PatternAestheticSpecification spec )
	{
		Renderer result = Renderers.makePattern( spec.getId(),
				getStyleCycle( spec.getCycle() ), spec.getMissing() );
		result.setUserAssignedMappings( makeAestheticMappingMap( spec.getAestheticMappings(),
				new MappingTarget()
		{
			public Object getTo( AestheticMappingSpecification aspec )
			{
				return ((IntegerMappingSpecification) aspec).getToAesthetic();
			}
		} ) );
		return result;
	}

	private Renderer makeImageRenderer( ImageAestheticSpecification spec )
	{
		Renderer result =
				Renderers.makeImage( spec.getId(), getStyleCycle( spec.getCycle() ),
				spec.getMissing() );
		result.setUserAssignedMappings( makeAestheticMappingMap( spec.getAestheticMappings(),
				new MappingTarget()
		{
			public Object getTo( AestheticMappingSpecification aspec )
			{
				return ((StringMappingSpecification) aspec).getToAesthetic();
			}
		} ) );
		return result;
	}

	private PopupRenderer makePopupRenderer( PopupSpecification spec )
	{
		TokenMappingSpecification[] mappings = spec.getTokenMappings();
		StyleSpecification styleSpec = spec.getStyle();
		// The popup style stays null without a style spec or when its id is not in the pool.
		Style style = null;
		if( styleSpec != null )
		{
			style = (Style)
				pool.get(  Pool.PoolType.SGRAPH,  styleSpec.getId() );
		}

		String part = spec.getPart() == null ? null : spec.getPart().toString();
		return Renderers.makePopup( makeMapSmiths( mappings ), spec.getOutputTemplate(), style, part );
	}

	Renderer makeRenderer( AbstractSpecification spec,
			AestheticSpecification aSpec ) throws BadParameterException
	{
		// Only an explicit TRUE turns clamping on; null and FALSE both mean no clamping.
		final boolean clamp = Boolean.TRUE.equals( aSpec.getClamp() );

		if( aSpec instanceof ColorAestheticSpecification )
		{
			return makeColorRenderer( (ColorAestheticSpecification)aSpec, clamp );
		}
		else if( aSpec instanceof ColorComponentAestheticSpecification )
		{
			return makeColorComponentRenderer( (ColorComponentAestheticSpecification)aSpec,
					clamp );
		}
		else if( aSpec instanceof SizeAestheticSpecification )
		{
			// Sizes may change every dimension only for points or when the parent is itself an
			// aesthetic spec; other elements are limited to width.
			boolean allDimension = spec instanceof PointSpecification ||
					spec instanceof AestheticSpecification;
			return makeSizeRenderer( (SizeAestheticSpecification)aSpec, clamp,
					allDimension );
		}
		else if( aSpec instanceof RotationAestheticSpecification )
		{
			return makeRotationRenderer( (RotationAestheticSpecification)aSpec, clamp );
		}
		else if( aSpec instanceof TransparencyAestheticSpecification )
		{
			return makeTransparencyRenderer( (TransparencyAestheticSpecification)aSpec, clamp );
		}
		else if( aSpec instanceof OffsetAestheticSpecification )
		{
			return makeOffsetRenderer( (OffsetAestheticSpecification)aSpec, clamp );
		}
		else if( aSpec instanceof PatternAestheticSpecification )
		{
			return makePatternRenderer( (PatternAestheticSpecification)aSpec );
		}
		else if( aSpec instanceof ImageAestheticSpecification )
		{
			return makeImageRenderer( (ImageAestheticSpecification)aSpec );
		}
		else if( aSpec instanceof VisibilityAestheticSpecification )
		{
			return makeVisibilityRenderer( (VisibilityAestheticSpecification)aSpec);
		}
		else if( aSpec instanceof StyleAestheticSpecification )
		{
			return makeStyleRenderer( spec, (StyleAestheticSpecification)aSpec );
		}
		else if( aSpec instanceof ShapeAestheticSpecification )
		{
			return makeStyleRenderer( (ShapeAestheticSpecification)aSpec );
		}
		else if( aSpec instanceof DashAestheticSpecification )
		{
			return makeDashRenderer( (DashAestheticSpecification)aSpec );
		}
		else if( aSpec instanceof SplitAestheticSpecification )
		{
			return makeSplitRenderer( (SplitAestheticSpecification)aSpec );
		}
		else if( aSpec instanceof FormatAestheticSpecification )
		{
			return makeFormatRenderer( (FormatAestheticSpecification)aSpec );
		}
		else if( aSpec instanceof FootnotesSpecification )
		{
			return makeFootnotesRenderer( (FootnotesSpecification)aSpec );
		}
		else if( aSpec instanceof LabelLocationAestheticSpecification )
		{
			return makeLabelLocationRenderer( (LabelLocationAestheticSpecification)aSpec, clamp );
		}
		// Unhandled aesthetic kinds give null, which addRenderers skips; labeling specs never get
		// here because makeRenderers handles them.
		return null;
	}

	private Renderer makeFormatRenderer( FormatAestheticSpecification spec )
	{
		FormatMappingSpecification[] aMaps = spec.getAestheticMappings();
		// Maps each from value, as a string, to its built format, which is null when a mapping has
		// no format child.
		Map<String, Format> formatMap = new HashMap<String, Format>( aMaps.length );
		for( FormatMappingSpecification fms : aMaps )
		{
			String key = fms.getFrom().toString();
			Format value = formatBuilder.buildIfPresent( fms.getFormatChild() );
			formatMap.put( key, value );
		}

		return Renderers.makeFormat( formatMap );
	}

	private Renderer makeFootnotesRenderer( FootnotesSpecification spec )
	{
		FootnoteMappingSpecification[] aMaps = spec.getAestheticMappings();
		// No mappings means no footnote renderer; the null makes addRenderers skip this aesthetic.
		if( aMaps.length < 1 )
		{
			return null;
		}
		// To ensure we always see the footnotes in the same order
		Map<String, LabelRendererContext.Footnote> footnoteMap =
				new LinkedHashMap<String, LabelRendererContext.Footnote>( aMaps.length );
		// Superscript unless explicitly turned off: FALSE gives position -1, TRUE or null gives 1.
		int position = Boolean.FALSE.equals( spec.getSuperscipt() ) ? -1 : 1;
		for( FootnoteMappingSpecification fms : aMaps )
		{
			String key = fms.getFrom().toString();
			LabelRendererContext.Footnote foot =
				new LabelRendererContext.Footnote(
						fms.getToAesthetic(), position, fms.getDefinesReference() );
			footnoteMap.put( key, foot );
		}

		return Renderers.makeFootnotes( footnoteMap, referenceTracker );
	}

	private Renderer[] makeRenderers( AestheticSpecification[] aesSpecs,
									  AbstractSpecification spec )
			throws VisualizationException
	{
		// Counts labeling children in order; each label's count is both its order and the
		// sub-context index of its own aesthetics, so an element with two labels and a color gives
		// the labels 0 and 1.
		int labelCount = 0;
		Renderer[] result = new Renderer[aesSpecs.length];
		for( int i = 0; i < aesSpecs.length; i++ )
		{
			if( aesSpecs[i] instanceof LabelingSpecification )
			{
				if( spec instanceof LabelingSpecification )
				{
					// Labels may not nest, since the recursive call below passes the label as the
					// spec.
					throw new IllegalChildException( "LabelingSpecification", "LabelingSpecification" );
				}
				result[i] = makeLabelRenderer( (LabelingSpecification)
					aesSpecs[i], labelCount );
				// The label's own aesthetics are registered now, before the loop in addRenderers
				// registers the label itself.
				addRenderers( aesSpecs[i], labelCount );
				labelCount++;
			}
			else
			{
				result[i] = makeRenderer( spec, aesSpecs[i] );
			}
		}
		return result;
	}

	private Renderer makeSizeRenderer( SizeAestheticSpecification spec, boolean clamp,
									   boolean allDimension ) throws BadParameterException
	{
		SizeType type = spec.getType();
		// With no type, points and nested aesthetics get ALL and other elements get WIDTH, so a
		// bar with type HEIGHT throws while a bar with no type does not.
		if( type == null )
		{
			type = allDimension ? SizeType.ALL : SizeType.WIDTH;
		}
		// Size types that change more than the width are only allowed
		// where every dimension may change.
		if( !allDimension && sizeChangesAllDimensions( type ) )
		{
			throw new BadParameterException( "type", type.toString(), spec.getId() );
		}

		Renderer result = Renderers.makeSize( type, spec.getId(), spec.getLow(),
				spec.getHigh(), spec.getMissing(), clamp, getStyleCycle( spec.getCycle() ) );
		result.setUserAssignedMappings( makeAestheticMappingMap( spec.getAestheticMappings(),
				new MappingTarget()
		{
			public Object getTo( AestheticMappingSpecification aspec )
			{
				return ((LengthMappingSpecification) aspec).getToAesthetic();
			}
		} ) );
		return result;
	}

	private Renderer makeStyleRenderer( ShapeAestheticSpecification spec )
	{
		StyleCycle stylePool = getStyleCycle( spec.getCycle() );
		if( stylePool == null )
		{
			// Shapes without a pooled cycle fall back to the glyph cycle.
			stylePool = SpecialStyleCycles.getGlyphCycle();
		}
		Renderer result = Renderers.makeSymbolStyle( spec.getId(), stylePool, spec.getMissing(), null );
		result.setUserAssignedMappings( makeAestheticMappingMap( spec.getAestheticMappings(),
				new MappingTarget()
		{
			public Object getTo( AestheticMappingSpecification aspec )
			{
				return ((SymbolMappingSpecification) aspec).getToAesthetic();
			}
		} ) );
		return result;
	}

	private Renderer makeStyleRenderer( AbstractSpecification spec,
										StyleAestheticSpecification styleSpec )
	{
		// Without a pooled cycle a brushing style uses the 1px/3px cycle and any other style uses
		// the element's default, which throws for unknown element kinds.
		StyleCycle styleCycle = getStyleCycle( styleSpec );
		if( styleCycle == null )
		{
			if( styleSpec.getParent() instanceof BrushingSpecification )
			{
				styleCycle = getDefaultStyleCycleForBrushing();
			}
			else
			{
				styleCycle = getElementDefaultCycle( spec );
			}
		}

		// The missing-value style is looked up by id and is null when unset or not pooled.
		Style missing = styleSpec.getMissing() == null ? null :
			(Style) pool.get( Pool.PoolType.SGRAPH,
				styleSpec.getMissing().getId() );

		return Renderers.makeStyle( styleSpec.getId(), styleCycle, missing,
			styleSpec.getAffects() );
	}

	private StyleCycle getDefaultStyleCycleForBrushing()
	{
		// A new cycle is built on every call rather than shared through the pool.
		StyleCycle result = new StyleCycle();
		// Brushed items differ in stroke width: 1px / 3px
		result.add( new Style( "stroke-width", "1px" ) );
		result.add( new Style( "stroke-width", "3px" ) );
		return result;
	}

	private Renderer makeVisibilityRenderer( VisibilityAestheticSpecification spec )
	{
		Boolean from = spec.getLow();
		Boolean to = spec.getHigh();
		// Visibility reads its own clamp, defaulting to false when unset.
		boolean clamp = ParameterUtil.get( spec.getClamp(), false );
		Renderer result = Renderers.makeVisibility( spec.getId(), from, to,
				spec.getMissing(), clamp );
		result.setUserAssignedMappings( makeAestheticMappingMap( spec.getAestheticMappings(), new MappingTarget()
		{
			public Object getTo( AestheticMappingSpecification aspec )
			{
				return ((BooleanMappingSpecification)aspec).getToAesthetic();
			}
		} ) );
		return result;
	}

	private void setRangeFromDomain( DomainSpecification domainSpec, String idType, ScaleModel scale,
									 Renderer aes ) throws IllegalChildException
	{
		// The declared domain must already be in the pool under its id.
		DataDomain domain = (DataDomain) pool.get( Pool.PoolType.GENERAL,
				domainSpec.getId() );

		if( domain.isCategorical() )
		{
			scale.setCategories( new ArrayList<String>( domain.getCategories() ) );
		}
		else
		{
			// A continuous domain cannot feed a renderer that only takes categories.
			if( aes.mustBeCategorical() )
			{
				throw new IllegalChildException( idType, domainSpec.getIdType() );
			}
			scale.setRange( domain.getRange() );
			// An exact domain pins both ends to the data range with zero margins, so the scale is
			// not widened.
			if( domain.isExact() )
			{
				scale.setLowerMapping( EndpointMethod.EXACT );
				scale.setUpperMapping( EndpointMethod.EXACT );
				scale.setUpperMargin( Length.ZERO );
				scale.setLowerMargin( Length.ZERO );
			}
		}
	}

	/**
	 * Connecting lines are shown by default only for labels on points whose element has no graph
	 * layout statistic.
	 */
	private boolean showConnectingLines( LabelingSpecification spec )
	{
		if( !(spec.getParent() instanceof PointSpecification ) )
		{
			return false;
		}
		ElementSpecification stack = (ElementSpecification)spec.getParent();
		StatisticSpecification[] stats = stack.getStatistics();
		for( StatisticSpecification sspec : stats )
		{
			if( sspec instanceof GraphLayoutStatisticSpecification )
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads a mapping's to value; each renderer supplies an implementation that casts to its own
	 * mapping subtype.
	 */
	private interface MappingTarget
	{
		Object getTo( AestheticMappingSpecification axSpec );
	}

	/**
	 * Builds the var set for a count-like summary with no variable: a column of ones as long as
	 * the element's data source, a continuous domain of exactly [1, 1], and the source info pooled
	 * under the data spec id plus _#info. The purpose is splitter when splitting, otherwise
	 * shader.
	 */
	private static VarSet getCountVarSetForAesthetic( AestheticSpecification spec, boolean splitting, Pool pool )
	{
		Log.entering( spec, splitting, pool );
		ElementSpecification elSpec = spec.findAncestorOfType( ElementSpecification.class );
		DataSpecification dSpec = ActionHelper.getSourceForElement( elSpec );
		int nRows = getNRows( elSpec.getTop(), pool, dSpec );
		Column countColumn = buildOnesColumn( spec.getId(), dSpec.getId(), nRows );
		Domain domain = Domains.continuous( new Range( 1, 1 ) );
		SourceInfo sourceInfo = (SourceInfo) pool.get( Pool.PoolType.GENERAL, dSpec.getId() + "_#info" );
		VarSet varSet = null;
		Purpose purpose =  splitting ? Purpose.SPLITTER_AESTHETIC : Purpose.SHADER_AESTHETIC;
		try
		{
			varSet = Column.createSimpleVarSet( countColumn, domain, purpose, sourceInfo );
		}
		catch( IncompatibleDomainException e )
		{
			assert false: e;
		}
		Log.exiting( varSet );
		return varSet;
	}

	/**
	 * Makes a numeric column whose every value is 1, with its interval set to [1, 1] to match the
	 * domain; for nRows 4 the values are 1, 1, 1, 1.
	 */
	private static Column buildOnesColumn( String id, String dataSpecId, int nRows )
	{
		Log.entering( id, dataSpecId, nRows );
		final Format defaultFormat = new Format( Locale.getDefault(), null );
		// The column id is ##Count_ followed by the aesthetic id, tied to the data spec's id.
		Column result = Column.makeNumber( "##Count_" + id, null, defaultFormat, null, dataSpecId );
		double[] values = new double[ nRows ];
		Arrays.fill( values, 1 );
		result.setValues( values );
		result.setInterval( new double[] { 1, 1 } );
		Log.exiting( result );
		return result;
	}

	/**
	 * The row count is the length of the pooled column for the first source variable of the given
	 * data spec.
	 */
	private static int getNRows( VisualizationSpecification vSpec, Pool pool, DataSpecification dSpec )
	{
		Log.entering( vSpec, pool, dSpec );
		SourceVariableSpecification sVarSpec = getSourceVariableSpecificationForDataSpecification( vSpec, dSpec );
		Column c = (Column) pool.get( Pool.PoolType.COLUMN, sVarSpec.getId() );
		int length = c.getValues().length;
		Log.exiting( length );
		return length;
	}

	private static SourceVariableSpecification getSourceVariableSpecificationForDataSpecification(
			VisualizationSpecification vSpec, DataSpecification dSpec )
	{
		Log.entering( vSpec, dSpec );
		// Matches by identity of the data spec and returns the first source variable found, or
		// null when none reads from it.
		for( VariableSpecification vs: vSpec.getVariableSpecifications() )
		{
			if( vs instanceof  SourceVariableSpecification && vs.getSource() == dSpec )
			{
				Log.exiting( vs );
				return (SourceVariableSpecification) vs;
			}
		}
		Log.exiting( null );
		return null;
	}
}
