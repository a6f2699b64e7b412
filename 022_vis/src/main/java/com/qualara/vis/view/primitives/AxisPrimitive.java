/*
 * Draws one chart axis (baseline, major tick marks with their labels, minor tick marks and the
 * title) from tick positions and baseline end points that are worked out before construction.
 * setTransforms swaps any parallel transform for its axis-specific version before handing it to
 * ShapePrimitive. drawShape builds a shared ItemInfo, checks both visibility sources, draws the
 * three axis parts in an order derived from the model's order values, and draws the title last.
 * Styles are looked up in two ActionLists supplied through setters; both must be set before
 * drawing, because drawShape and the draw methods use them without a null check.
 */
package com.qualara.vis.view.primitives;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.axes.AxisModel;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.CellKey;
import com.qualara.vis.model.facets.InteriorCell;
import com.qualara.vis.model.graphics.actionList.ActionList;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.processors.ClippingPlane;
import com.qualara.vis.processors.DrawableText;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.BoundaryOption;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.PositionedText;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.util.TextContext;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.ticks.PlacedTicks;
import com.qualara.vis.view.transform.CompositeTransform;
import com.qualara.vis.view.transform.ParallelTransform;
import com.qualara.vis.view.transform.Transform;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An axis rendered as a shape primitive whose shape is the baseline; ticks, labels and title are
 * drawn around that shape in drawShape.
 */
public class AxisPrimitive extends ShapePrimitive {

    /**
     * Supplies the styles, tick formats, draw-order values and title identifier used throughout
     * drawing.
     */
    private final AxisModel model;
    /**
     * Gives canonical labels for tick values and the data and scale ranges reported in item info.
     */
    private final Scale scale;
    /**
     * Holds, per tick index, the label, the inner and outer marks and the tick, plus the minor
     * marks and the title.
     */
    private final PlacedTicks placedTicks;
    /**
     * Kept so getBaseline can clamp a copy of the points into the unit range each time the
     * baseline shape is built.
     */
    private final PointArray baseLineEndPoints;
    /**
     * When false, labels, outer major and minor marks and the title are left out; inner marks are
     * still drawn.
     */
    private final boolean showOuterParts;
    /**
     * Per-facet style and metadata overrides for ticks; set through setTicksActionList and read
     * when major ticks are drawn.
     */
    private ActionList ticksActionList;
    /**
     * Per-facet style overrides for the axis and baseline; set through setAxisActionList and read
     * first in drawShape.
     */
    private ActionList axisActionList;

    /**
     * Construct with non abstract values.
     * @param id The identifier for the axis.
     * @param scale The scale that creates the axis.
     * @param model The model from which the primitive is created.
     * @param effectiveBounds The area within which the axis is drawn.
     * @param source The object which provides the background object.
     * @param placedTicks The positioned ticks, labels and title of the axis.
     * @param baseLineEndPoints The end points of the baseline.
     * @param showOuterParts Whether labels, outer marks and the title are drawn.
     */
    public AxisPrimitive( Identifier id,
                          Scale scale, AxisModel model,
                          Rectangle2D effectiveBounds,
                          BackgroundColorSource source,
                          PlacedTicks placedTicks,
                          PointArray baseLineEndPoints,
                          boolean showOuterParts ) {

        // The baseline end points go to the superclass as well as being stored here for
        // getBaseline.
        super( id, baseLineEndPoints, effectiveBounds, null, null );
        this.scale           = scale;
        this.model           = model;
        this.placedTicks     = placedTicks;
        this.baseLineEndPoints = baseLineEndPoints;
        this.showOuterParts = showOuterParts;
        setBackground( source );
    }

    /**
     * Kludge method which changes the baseline shape.
     * @param shape The new baseline shape.
     */
    public void setBaselineShape( Shape shape ) {
        // makeBaselineShape returns a non-null current shape as it is, so a shape set here
        // replaces the baseline computed from the end points.
        setShape( shape );
    }

    /**
     * Overrides Primitive.getIdentifer()
     * @param info is used to decide if an axis title identifier should be returned
     * counter to the request of an unspecialized method.
     * @return if info pertains to the title, then return the axis title identifier (if one exists),
     * otherwise, return the super's identifier for the axis.
     */
    @Override
    public Identifier getIdentifier( ItemInfo info ) {
        // The title is drawn with the model's label identifier, so a hit whose id string matches
        // that identifier resolves to the title rather than the axis.
        Identifier titleId = model.getLabelIdentifier();
        if ( titleId != null && info.getId().equals( titleId.getId() )) {
            return titleId;
        }
        return super.getIdentifier( info );
    }

    /**
     * The transform that translates or interpolates within the rectangular bounds is not
     * appropriate for axis transform.  This object needs an axis specific version of the ParallelTransform.
     * @param unitTransform The transform which translates between the unit coordinate
     * system the cartesian axes of the chart.
     * @param cellTransform The second transform passed on to the super class.
     */
    @Override
    public void setTransforms( Transform unitTransform, Transform cellTransform ) {

        /* unitTransform may be a single parallel transform or
         * a composition containing one; other transforms are used unchanged.
         */
        Transform rightAxisTransform =
          modifyParallelToGiveValidAxes( unitTransform );

        // When no parallel transform is found at any level, the unit transform passes through
        // unchanged.
        if ( rightAxisTransform == null ) rightAxisTransform = unitTransform;

        super.setTransforms( rightAxisTransform, cellTransform );
    }

    /**
     * Draw the baseline using the style.
     * The shape for the baseline is created
     */
    protected void drawBaseline( GraphicsProcessor processor,
                                 ItemInfo info ) {
        // The axis ActionList may override the model's baseline style for this facet; the model
        // style is the fallback.
        Style axisStyle   = axisActionList.getStyle( facet, model.getBaselineStyle() );
        if ( !axisStyle.isVisible() ) {
            // An invisible baseline is still drawn fully transparent for processors that collect
            // invisibles, so its item info and hit area still exist.
            if ( processor.needsInvisibles() && processor.needsInfo() ) {
                processor.setInfo( info );
                processor.setPaint( new Color( 0, 0, 0, 0 ));
                processor.draw( getShape() );
            }
            return;
        }
        // Uses an explicitly set shape if there is one; otherwise the shape is built from the
        // clamped end points.
        Shape baseline = makeBaselineShape();
        if ( info != null ) {
            info.put( ItemInfo.PART_KEY, "baseline" );
        }
        stroke( processor,
            baseline,
            new RendererContext( axisStyle,
                ShapeUtilities.getMinimumDimension( baseline ),
                false,
                getFacet(),
                    this.useStrokeWidthForWidth ),
            info );
    }

    /**
     * Builds the facet key for one tick by splitting the current facet by the tick's value string
     * and filling it, then looks up that key; onMiss is returned when the list has no entry.
     */
    private Style getStyle( Tick tick, Style onMiss, ActionList actionList ) {
        String category = tick.getValue().toString();
        CellKey facetKey = facet.split( category ).fill();
        return actionList.getStyle( facetKey, onMiss );
    }

    /**
     * Uses the same per-tick facet key as getStyle, but always reads metadata from the ticks
     * ActionList.
     */
    private Map<String,String[]> getMetaData( Tick tick ) {
        String category = tick.getValue().toString();
        CellKey facetKey = facet.split( category ).fill();
        return ticksActionList.getMetaData( facetKey );
    }

    /**
     * Draw the axis tick labels and major tick marks.
     */
    protected void drawMajorTicks( GraphicsProcessor processor,
                                   ItemInfo info ) {
        // With no major ticks there are no labels or major marks either, so nothing in the loop
        // runs.
        if ( !model.hasTicks( AxisModel.MAJOR ) ) {
            return;
        }
        // The facet-wide override of the tick label style becomes the fallback for every per-tick
        // lookup in the loop.
        Style tickStyle = ticksActionList.getStyle( facet,   model.getTickLabelStyle() );
        for ( int ii = 0; ii < placedTicks.size(); ii++ ) {

            PositionedText label = placedTicks.getLabel( ii );
            // Outer marks are dropped up front when outer parts are hidden, so they neither decide
            // visibility nor get drawn.
            Line2D outerMark = showOuterParts ? placedTicks.getOuterMark( ii ) : null;
            Line2D innerMark = placedTicks.getInnerMark( ii );
            Tick tick = placedTicks.getTick( ii );
            // When showOuterParts is false the label is neither tested for view nor drawn, but
            // the inner mark still is.
            if ( label != null ) {

                /* The tick is skipped only when neither its label
                 * nor any of its marks is viewable.
                 */
                Shape labelShape = label.getDrawableBoundary();
                // Falls back to the visible text boundary when the label has no drawable boundary.
                labelShape = (labelShape == null) ? label.getBoundary( BoundaryOption.VISIBLE ) : labelShape;
                // Starts from the label and then gives each mark a chance to keep the tick: for
                // example, a label outside the view with a viewable inner mark leaves doSkip
                // false. Ticks whose label is null are passed over entirely, marks included.
                boolean doSkip = !showOuterParts || !processor.isViewable( labelShape.getBounds2D() );
                if ( doSkip && outerMark != null ) {
                    doSkip = !processor.isViewable( outerMark.getBounds2D() );
                }
                if ( doSkip && innerMark != null ) {
                    doSkip = !processor.isViewable( innerMark.getBounds2D() );
                }
                if ( !doSkip ) {
                    // If drawable, draw label and ticks:
                    Style laStyle = getStyle( tick, tickStyle, ticksActionList );
                    // The label's paint comes from the per-tick style's main stroke colour, not
                    // from the text context.
                    Color tcol = laStyle.getColor( Style.MAIN, Style.STROKE );
                    if ( info != null ) {
                        // The popup prefers the tick's own label text and uses the scale's
                        // canonical label when that text is null or empty.
                        info.put( ItemInfo.TICKS_KEY,
                                  new String[]{ scale.getCanonicalLabel( tick.getDataValue() ) } );
                        AString tickLabel = tick.getLabel();
                        if ( tickLabel != null && !tickLabel.toString().equals( "" ) ) {
                            info.put( ItemInfo.POPUP_KEY, tickLabel.toString() );
                        }else {
                            info.put( ItemInfo.POPUP_KEY, scale.getCanonicalLabel( tick.getDataValue() ) );
                        }
                        Map metaData = getMetaData( tick );
                        if ( metaData != null )
                            info.put( ItemInfo.META_KEY , metaData );
                    }
                    // Text is drawn only when outer parts are shown, the per-tick style is visible
                    // and the label text is non-empty; the marks below are handled separately.
                    if ( showOuterParts && laStyle.isVisible() && label.getTextAsString().length() > 0 ) {
                        if ( info != null ) {
                            info.put( ItemInfo.PART_KEY, "tickLabel" );
                            Format format = model.getTickFormat();
                            if ( format != null ) {
                                info.put( ItemInfo.FORMAT_KEY, format );
                            }
                        }
                        // If we have a different label style,
                        // we need a new TextContext.
                        if ( laStyle != model.getTickLabelStyle() ) {
                            TextContext tc = (TextContext)label.getContext().clone();
                            tc.setDecoration( laStyle.getBoxDecoration( laStyle.getFontSize( 10 ) ) );
                            label.setContext( tc );
                        }
                        Shape boundary = label.getDrawableBoundary();
                        if ( boundary != null ) {
                            GraphicsProcessor.addShapeToInfo( info, boundary );
                        }else {
                            GraphicsProcessor.addShapeToInfo( info, label.getBoundary( BoundaryOption.LOGICAL ) );
                        }
                        processor.setInfo( info );
                        processor.setPaint( tcol );
                        DrawableText dtext = new DrawableText( label );
                        // The box-frame shadow comes from the model's tick label frame style,
                        // while the text shadow below comes from the per-tick style.
                        Style axisTickFrameStyle = model.getTickLabelStyle().getTextFrameStyle();
                        //text frame shadow
                        dtext.getDecoration().setShadowColor( axisTickFrameStyle.getShadowColor());
                        // Shadow offsets are scaled against this primitive's bounds through
                        // get100PercentSize.
                        Point2D shOffset = axisTickFrameStyle.getShadowOffset( RectangleUtilities.get100PercentSize( getBounds() ) );
                        dtext.getDecoration().setShadowOffset( shOffset );
                        //tick lables shadow
                        Point2D thOffset = laStyle.getShadowOffset( RectangleUtilities.get100PercentSize( getBounds() ) );
                        dtext.setShadowInformation( laStyle.getShadowColor(), thOffset );
                        processor.draw( dtext  );
                    }
                    // Mark style comes straight from the model, so ActionList overrides affect
                    // labels but not major marks.
                    Style tickMarkStyle = model.getTickMarkStyle( AxisModel.MAJOR );
                    if ( info != null ) {
                        // Reset because the label branch may have set PART_KEY to "tickLabel" on
                        // the same info object.
                        info.put( ItemInfo.TICKS_KEY,
                        new String[] { scale.getCanonicalLabel( tick.getDataValue() ) });
                        info.put( ItemInfo.PART_KEY, "majorTicks" );
                    }
                    if ( outerMark != null && tickMarkStyle.isVisible() ) {
                        stroke( processor, outerMark, makeContext( tickMarkStyle, outerMark ), info );
                    }
                    if ( innerMark != null && tickMarkStyle.isVisible() ) {
                        stroke( processor, innerMark, makeContext( tickMarkStyle, innerMark ), info );
                    }
                }
            }
        }
    }

    /**
     * Looks up a label's child cell by category name and returns its outer bounds; a missing label
     * throws IllegalStateException that lists the available categories.
     */
    public static Rectangle2D getBoundsForTickMark( InteriorCell allLabels, String tickLabel ) {
        Cell child = allLabels.getChild( tickLabel );
        if ( child != null ) {
            return child.getOuterBounds();
        }
        throw new IllegalStateException( "Could not find cell label: " + tickLabel +
                                         " in " + allLabels.getChildCategories() );
    }

    /**
     * Draw the minor ticks.
     */
    protected void drawMinorTicks( GraphicsProcessor processor,
                                   ItemInfo info ) {
        // Minor marks are skipped when the model has none, their style is hidden, there are no
        // placed ticks, or the placement strategy reports that it skips.
        if ( !isMinorTicksVisible() ) return;
        if ( placedTicks == null ) return;
        if ( placedTicks.getStrategy() != null &&
             placedTicks.getStrategy().skips() )
            return;

        Line2D[] minorOuterMarks = placedTicks.getOuterMinorTicks();
        Line2D[] minorInnerMarks = placedTicks.getInnerMinorTicks();
        if (( minorInnerMarks == null ) && ( minorOuterMarks == null )) {
            return;
        }
        // The count comes from the outer array when present, else from the inner one; both are
        // indexed with the same counter, so the inner array must be at least as long as the outer
        // one.
        int markCount = ( minorOuterMarks != null ) ? minorOuterMarks.length : minorInnerMarks.length;
        for ( int ii = 0; ii < markCount; ii++ ) {
            Style tickMarkStyle = model.getTickMarkStyle( AxisModel.MINOR );
            if ( info != null ) {
                info.put( ItemInfo.PART_KEY, "minorTicks" );
            }
            // Outer minor marks follow showOuterParts just as the outer major marks do; inner
            // minor marks are always drawn when present.
            if (( minorOuterMarks != null ) && ( minorOuterMarks[ ii ] != null ) && ( showOuterParts ))  {
                stroke( processor, minorOuterMarks[ ii ],
                        makeContext( tickMarkStyle, minorOuterMarks[ ii ] ), info );
            }
            if (( minorInnerMarks != null ) && ( minorInnerMarks[ii] != null )) {
                stroke( processor, minorInnerMarks[ ii ],
                        makeContext( tickMarkStyle, minorInnerMarks[ ii ] ), info );
            }
        }
    }

    /**
     * Draws the baseline, ticks and title in the order given by the model.
     */
    @Override
    protected void drawShape( GraphicsProcessor processor, Shape baseline, RendererContext context, ItemInfo info ) throws VisualizationException {

        // Info is built only for processors that use it; otherwise null is passed on, and each
        // draw method checks for null before writing to it.
        ItemInfo axisinf = null;
        if ( processor.needsInfo() ) {
            axisinf = ItemInfo.makeItemInfo( getIdentifier(), makeAxisInfoMap() );
        }
        // Either the primitive's own style or the axis ActionList's override for this facet can
        // hide the whole axis, title included.
        if ( !getStyle().isVisible() || !axisActionList.getStyle( facet, getStyle() ).isVisible() ) {
            if ( processor.needsInvisibles() && processor.needsInfo() ) {
                processor.setInfo( axisinf );
                processor.setPaint( new Color( 0, 0, 0, 0 ));
                processor.draw( baseline );
            }
            return;
        }
        // Parts are drawn in ascending order value, so later parts paint over earlier ones. For
        // example, baseline 2, major 1, minor 3 gives code 5: major ticks, then baseline, then
        // minor ticks. A code not listed throws IllegalStateException, and the title is always
        // drawn last.
        switch ( calcDrawOrder() ) {
            case 0:
                drawBaseline( processor, axisinf );
                drawMinorTicks( processor, axisinf );
                drawMajorTicks( processor, axisinf );
                break;
            case 1:
            case 5:
                drawMajorTicks( processor, axisinf );
                drawBaseline( processor, axisinf );
                drawMinorTicks( processor, axisinf );
                break;
            case 2:
                drawMinorTicks( processor, axisinf );
                drawBaseline( processor, axisinf );
                drawMajorTicks( processor, axisinf );
                break;
            case 3:
                drawMinorTicks( processor, axisinf );
                drawMajorTicks( processor, axisinf );
                drawBaseline( processor, axisinf );
                break;
            case 4:
                drawBaseline( processor, axisinf );
                drawMajorTicks( processor, axisinf );
                drawMinorTicks( processor, axisinf );
                break;
            case 7:
                drawMajorTicks( processor, axisinf );
                drawMinorTicks( processor, axisinf );
                drawBaseline( processor, axisinf );
                break;

            default:
                throw new IllegalStateException();
        }
        drawTitle( processor );
    }

    @Override
    protected List<ClippingPlane> get3DClippingRegion( Transform tx ) {
        return null;
    }

    @Override
    protected LabelLocation getAutoLabelLocation() {
        return null;
    }

    protected PointArray getBaseline() {
        PointArray clip = (PointArray)baseLineEndPoints.clone();

        for ( int dd = 0; dd < clip.dimensionCount(); dd++ ) {
            for ( int vv = 0; vv < clip.length(); vv++ ) {
                float point = clip.get( dd, vv );
                point = (point <= 0 ) ? 0.0001f : point;
                point = (point >= 1 ) ? 0.9999f : point;
                clip.set( dd, vv, point );
            }
        }
        return clip;
    }

    @Override
    protected Shape makeShape( Rectangle2D effectiveBounds ) throws VisualizationException {
        shape = makeBaselineShape();
        return shape;
    }

    @Override
    protected void unprepare() {
    }

    private Map makeAxisInfoMap() {

        Map map = new HashMap();
        if ( scale.getDataRange() != null ) {
            // An empty data range is reported as the canonical label of NaN rather than as real
            // bounds.
            map.put( ItemInfo.DATA_MINIMUM_KEY , scale.getCanonicalLabel( scale.getDataRange().isEmpty() ? Double.NaN : scale.getDataRange().getMin() ) );
            map.put( ItemInfo.DATA_MAXIMUM_KEY , scale.getCanonicalLabel( scale.getDataRange().isEmpty() ? Double.NaN : scale.getDataRange().getMax() )  );
        }
        // Scale bounds without margin are added only for non-categorical scales.
        if ( !scale.isCategorical() ) {
            Range range = scale.getRangeWithoutMargin();
            map.put( ItemInfo.SCALE_MINIMUM_KEY , scale.getCanonicalLabel( range.isEmpty() ? Double.NaN : range.getMin() )  );
            map.put( ItemInfo.SCALE_MAXIMUM_KEY , scale.getCanonicalLabel( range.isEmpty() ? Double.NaN : range.getMax() )  );
        }
        map.put( ItemInfo.BACKGROUND_COLOR_KEY, getBackgroundColor() );
        // Canonical labels of all axis ticks
        Tick[] allTicks = placedTicks.getAllTicks();
        String [] axisTicks = new String [ allTicks.length ];
        for ( int i=0; i<allTicks.length; i++)
            axisTicks[i] = scale.getCanonicalLabel(allTicks[i].getDataValue());
        map.put( ItemInfo.ALL_TICKS_KEY , axisTicks );

        // Date pattern and units are reported only when major ticks exist. The model's tick format
        // comes first and the scale's format is the fallback, and that fallback is used without a
        // null check.
        if ( model.hasTicks( AxisModel.MAJOR ) ) {
            Format tickFormat = model.getTickFormat();
            if ( tickFormat == null ) {
                tickFormat = scale.getFormat();
            }
            String datePattern = tickFormat.getDatePattern();
            if ( datePattern != null ) {
                map.put( ItemInfo.FORMAT_PATTERN_KEY, datePattern );
            }
            String units = tickFormat.getDateUnits();
            if ( units != null ) {
                map.put( ItemInfo.UNITS_KEY, units );
            }
        }
        // Facet coordinates are added only for a non-root facet.
        if ( facet != null && !facet.isRoot() ) {
            map.put( ItemInfo.FACET_KEY, facet.toArray() );
        }
        return map;
    }

    /**
     * Pops the cell clip only when isCellClip is set.
     */
    @Override
    void popCellClip( GraphicsProcessor processor ) {
        if ( isCellClip ) {
            super.popCellClip( processor );
        }
    }

    /**
     * Pushes the cell clip only when isCellClip is set.
     */
    @Override
    void pushCellClip( GraphicsProcessor processor ) {
        if ( isCellClip ) {
            super.pushCellClip( processor );
        }
    }

    /**
     * Packs three comparisons into bits: 1 when baseline order exceeds major, 2 when it exceeds
     * minor, 4 when minor exceeds major. Missing values count as 0, so a model with no orders
     * gives 0: baseline, minor, major. Ties never set a bit, so on a tie the baseline comes before
     * ticks and minor comes before major.
     */
    private int calcDrawOrder() {
        int drawOrder = 0;
        if ( model == null ) {
            return drawOrder;
        }
        // Null orders become 0 so that partly specified orders still compare.
        double bone = model.getBaselineOrder() == null ? 0 : model.getBaselineOrder().doubleValue();
        double majo = model.getTickOrder( AxisModel.MAJOR ) == null ? 0 : model.getTickOrder( AxisModel.MAJOR ).doubleValue();
        double mino = model.getTickOrder( AxisModel.MINOR ) == null ? 0 : model.getTickOrder( AxisModel.MINOR ).doubleValue();
        if ( bone > majo ) {
            drawOrder = drawOrder + 1;
        }
        if ( bone > mino ) {
            drawOrder = drawOrder + 2;
        }
        if ( mino > majo ) {
            drawOrder = drawOrder + 4;
        }
        return drawOrder;
    }

    private void drawTitle( GraphicsProcessor processor ) {
        PositionedText title = placedTicks.getTitle();
        // The title is drawn only with outer parts shown. It gets its own ItemInfo under the
        // model's label identifier, built even when the processor does not need info, so a hit on
        // it resolves through getIdentifier to the title.
        if ( title != null  && ( showOuterParts )) {
            DrawableText ptxt = new DrawableText( title );
            ItemInfo info = ItemInfo.makeItemInfo( model.getLabelIdentifier() , makeAxisInfoMap() );
            Shape boundary = title.getDrawableBoundary();
            if ( boundary != null ) {
                GraphicsProcessor.addShapeToInfo( info, boundary );
            }else {
                GraphicsProcessor.addShapeToInfo( info, title.getBoundary( BoundaryOption.LOGICAL ) );
            }
            Style titleStyle = model.getTitleStyle();
            processor.setPaint( titleStyle.getColor( Style.MAIN, Style.STROKE ) );
            processor.setInfo( info );
            ptxt.setShadowInformation( titleStyle.getShadowColor(),
                                       titleStyle.getShadowOffset( RectangleUtilities.get100PercentSize( getBounds() ) )
                                   );
            // Applies the title style's shadow to the processor as well as to the text, before
            // drawing.
            setShadowForStyle( processor, titleStyle );
            processor.draw( ptxt );
        }
    }

    /**
     * A null minor-ticks style counts as visible; only a style that is present and invisible hides
     * the minor marks.
     */
    private boolean isMinorTicksVisible(){
        if ( !model.hasTicks( AxisModel.MINOR ) ) {
            return false;
        }
        Style minorTicksStyle = model.getMinorTicksStyle();
        if ( minorTicksStyle != null && !minorTicksStyle.isVisible() ) {
            return false;
        }
        return true;
    }

    private Shape makeBaselineShape() {
        // A shape already set through setBaselineShape or makeShape is reused rather than rebuilt.
        if ( getShape()!= null ) {
            return getShape();
        }
        // Clamped end points keep the baseline just inside the unit range before the transform
        // maps it into drawing space.
        PointArray baseData = getBaseline();
        return ShapeUtilities.makeShape( getTransform().transform( baseData, true, false ), false );
    }

    /**
     * Every mark is stroked at z 0 with a width hint taken from the mark's smallest dimension.
     */
    private RendererContext makeContext( Style style, Shape shape ) {
        RendererContext context =
                new RendererContext( style, ShapeUtilities.getMinimumDimension( shape ),
                                     false, getFacet(), this.useStrokeWidthForWidth );
        context.setZ( 0 );
        return context;
    }

    /**
     * Walks the transform and replaces the first parallel transform found with its axis version
     * for the model's display dimension. In a composite the first branch is preferred and only one
     * branch is replaced: Composite(Parallel, X) becomes Composite(axis version, X). Null is
     * returned when neither branch contains one.
     */
    private Transform modifyParallelToGiveValidAxes( Transform trans ) {
        // Checking for ParallelTransform and CompositeTransform to be compatible with both 2D and 3D
        // If transform is not of these types, null is returned.
        if ( trans instanceof ParallelTransform ) {
            ParallelTransform pt = (ParallelTransform) trans;
            return pt.getAxisVersion( model.getDisplayDimension() );
        }
        // If nested parallel transform, we find respective parallel transform
        else if ( trans instanceof CompositeTransform ) {
            CompositeTransform ct = (CompositeTransform) trans;
            Transform pt1 = modifyParallelToGiveValidAxes( ct.getFirstTransform() );
            Transform pt2 = modifyParallelToGiveValidAxes( ct.getSecondTransform() );

            if ( pt1 != null )
                return new CompositeTransform( pt1, ct.getSecondTransform() );
            else if ( pt2 != null )
                return new CompositeTransform( ct.getFirstTransform(), pt2 );
        }
        return null;
    }

    /**
     * Must be set before drawing, because drawMajorTicks and getMetaData read it without a null
     * check.
     */
    public void setTicksActionList( ActionList ticksActionList ) {
        this.ticksActionList = ticksActionList;
    }

    /**
     * Must be set before drawing, because drawShape reads it first, without a null check.
     */
    public void setAxisActionList( ActionList axisActionList ) {
        this.axisActionList = axisActionList;
    }

}
