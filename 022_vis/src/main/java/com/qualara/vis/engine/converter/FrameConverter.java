/*
 * Turns a parsed chart item tree into frame specifications hung under a visualization
 * specification. convertFrames is the entry point: it stores the top specification, converts
 * top-level locations, and then lets convert build label, legend, graph or container frames
 * recursively. Some references can only be settled once the whole tree exists, so they are
 * deferred. Legend targets are queued in m_legendTargets, and "same" or "attach" locations are
 * queued in m_needsResolving with their target ids. Both queues are resolved at the end of
 * convertFrames. Faceting expressions are built by the mutually recursive createFacetingOperand
 * family, which passes role and degree upward in OperandResult.
 */
package com.qualara.vis.engine.converter;

import com.qualara.vis.engine.converter.parser.ChartItem;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.DroppedFeatureException;
import com.qualara.vis.exception.UnresolvableReferenceException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.ContainerFrameSpecification;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.UnitType;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorComponentAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorComponentType;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.CategoricalDomainSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.domain.IntervalDomainSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.SchemaSpecification;
import com.qualara.vis.specification.facet.BlendSpecification;
import com.qualara.vis.specification.facet.CrossSpecification;
import com.qualara.vis.specification.facet.ExpressionSpecification;
import com.qualara.vis.specification.facet.ExpressionType;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.facet.FacetLevelSpecification;
import com.qualara.vis.specification.facet.FacetMethodType;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.facet.NestSpecification;
import com.qualara.vis.specification.facet.UnitySpecification;
import com.qualara.vis.specification.guide.GuideSpecification;
import com.qualara.vis.specification.layout.LocationMethodType;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.specification.legend.LegendTargetSpecification;
import com.qualara.vis.specification.statistic.TukeyStatisticSpecification;
import com.qualara.vis.specification.style.FrameStyle;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.util.SMath;

import java.awt.Color;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds per-conversion state. The two collections are filled during convertFrames and never
 * cleared, so a second call on the same instance also resolves the entries left over from the
 * first.
 */
public class FrameConverter
{
    /**
     * Set first thing in convertFrames. convertFacetVariable reads it to look up variables by id,
     * so faceting conversion only works inside a convertFrames call.
     */
    private VisualizationSpecification m_top;
    /**
     * Maps each LocationSpecification whose value was "same" or "attach" to the id of the frame it
     * refers to. The frame is looked up only in resolveFrameLocations, after every frame has been
     * created.
     */
    private final Map m_needsResolving = new HashMap();
    /**
     * Resolvers created by makeLegendTarget, in creation order. Their element and aesthetic
     * lookups wait until all graphs and elements exist.
     */
    private final Collection m_legendTargets = new LinkedList();

    private String m_expectedRole = X;

    /**
     * Accepts either a frame item itself or an item holding a "frame" child. Resolution runs only
     * after the whole tree is converted, because a legend target or location may name an element
     * or frame declared later in the document.
     */
    public void convertFrames(ChartItem chartitem,
                              VisualizationSpecification visualizationspecification)
        throws VisualizationException
    {
        m_top = visualizationspecification;
        // Applies the item's own location child to the top specification before any frames are
        // built.
        convertLocations(chartitem.getChild("location"), visualizationspecification);
        if (chartitem.getIdType().equals("frame"))
            convert(chartitem, visualizationspecification, visualizationspecification);
        else
            convert(chartitem.getChild("frame"), visualizationspecification, visualizationspecification);
        // Legend targets are resolved before frame locations. A failure in either stops the
        // conversion with the exception.
        resolveLegendTargets();
        resolveFrameLocations(visualizationspecification);
    }

    /**
     * Picks one frame kind per item in a fixed priority: a label child wins over a legend child,
     * which wins over graph content, and anything else becomes a container. Label, legend and
     * graph frames are attached to the parent before their id, locations and style are set.
     * Returns null for a null item, and the caller passes that result on.
     */
    private FrameSpecification convert(ChartItem chartitem, AbstractSpecification abstractspecification, VisualizationSpecification visualizationspecification)
        throws VisualizationException
    {
        if (chartitem == null)
            return null;
        FrameSpecification framespecification;
        if (chartitem.getChild("label") != null)
        {
            framespecification = makeLabelFrameSpecification(chartitem.getChild("label"), visualizationspecification);
            addToParent(framespecification, abstractspecification);
        } else
        if (chartitem.getChild("legend") != null)
        {
            framespecification = makeLegendFrameSpecification(chartitem.getChild("legend"), visualizationspecification);
            addToParent(framespecification, abstractspecification);
        } else
        if (isGraph(chartitem))
        {
            // The new graph is attached to its parent before its children are converted, so
            // converters that look upward from the graph already find it in place.
            framespecification = new GraphSpecification();
            addToParent(framespecification, abstractspecification);
            GraphSpecification graphspecification = (GraphSpecification)framespecification;
            ElementConverter elementconverter = new ElementConverter();
            GuideConverter guideconverter = new GuideConverter();
            // Dimensions are converted from the whole item at once, before the per-child loop
            // runs.
            new DimensionConverter().convert(chartitem, graphspecification);
            // Each child is dispatched by its type string. Types not named below are ignored
            // without error.
            for (Iterator iterator = chartitem.childIterator(); iterator.hasNext();)
            {
                ChartItem chartitem1 = (ChartItem)iterator.next();
                // An element group may collapse into a single schema element; see
                // createElementGroup.
                if (chartitem1.type.equals("elementGroup"))
                    createElementGroup(chartitem1, graphspecification);
                else
                if (chartitem1.type.equals("element"))
                    elementconverter.addElementSpec(graphspecification, chartitem1);
                else
                // dimensions and locations are handled outside this loop
                if (chartitem1.type.equals("dimension") || chartitem1.type.equals("location") || chartitem1.type.equals("coordinateFacet"))
                    continue;
                else
                if (chartitem1.type.equals("facetLabeling"))
                    createFaceting(chartitem1, graphspecification, visualizationspecification);
                else
                if (chartitem1.type.equals("tableFacet"))
                    createTableFacet(chartitem1, graphspecification);
                else
                if (chartitem1.type.equals("coordinateTransform"))
                    PositionConverter.convertCoordinateTransform(chartitem1, graphspecification);
                else
                if (chartitem1.type.equals("guide"))
                    guideconverter.createAndAddGuideSpecification(chartitem1, (GraphSpecification)framespecification, visualizationspecification);
            }

            // These adjustments run after the loop, so they see every element, guide and
            // coordinate transform the graph has received.
            PositionConverter.augmentWithSameRatio(graphspecification, chartitem);
            PositionConverter.augmentWithPolar(graphspecification, chartitem);
            PositionConverter.applyFixFor3DPolarPie(graphspecification);
        } else
        {
            Object obj;
            // Only a frame nested directly inside another frame gets a new container. The
            // outermost frame item is mapped onto the visualization specification itself, so its
            // children become top-level frames.
            if (chartitem.getParent() != null && chartitem.getParent().getIdType().equals("frame"))
            {
                obj = new ContainerFrameSpecification();
                addToParent((FrameSpecification)obj, abstractspecification);
            } else
            {
                obj = visualizationspecification;
            }
            framespecification = ((FrameSpecification) (obj));
            ChartItem chartitem2;
            // Each "frame" child is converted recursively with the chosen container as its parent,
            // in document order.
            for (Iterator iterator1 = chartitem.getChildren("frame").iterator(); iterator1.hasNext(); ((ContainerFrameSpecification) (obj)).addFrame(convert(chartitem2, ((AbstractSpecification) (obj)), visualizationspecification)))
                chartitem2 = (ChartItem)iterator1.next();

        }
        // Id, locations and style are applied the same way whatever kind of frame was built above.
        SpecificationConverter.setId(framespecification, chartitem.getId());
        convertLocations(chartitem.getChild("location"), framespecification);
        String s = chartitem.getAttribute("style");
        if (s != null)
            framespecification.setStyle((StyleSpecification)visualizationspecification.getSpecification(s));
        // Legends always end up with 4px left and right padding, replacing any padding from their
        // named style. If the legend has no style, an empty one is created so the padding has
        // somewhere to live.
        if (framespecification instanceof LegendSpecification)
        {
            Length length = new Length("4px");
            if (framespecification.getStyle() == null)
                framespecification.setStyle(new StyleSpecification());
            framespecification.getStyle().setPaddingLeft(length);
            framespecification.getStyle().setPaddingRight(length);
        }
        return framespecification;
    }

    /**
     * An item counts as a graph if it has at least one "element" or "dimension" child, even when
     * it has no elements.
     */
    private boolean isGraph(ChartItem chartitem)
    {
        return chartitem.getChild("element") != null || chartitem.getChild("dimension") != null;
    }

    /**
     * Wraps the label built by LabelConverter from the given label item.
     */
    private FrameSpecification makeLabelFrameSpecification(ChartItem chartitem, VisualizationSpecification visualizationspecification)
        throws VisualizationException
    {
        LabelFrameSpecification labelframespecification = new LabelFrameSpecification();
        labelframespecification.setLabelChild(LabelConverter.buildLabel(chartitem, visualizationspecification));
        return labelframespecification;
    }

    /**
     * Builds a legend from its item. The optional style is split into a tick text style and a tick
     * frame style, and the frame style's padding and margin are forced to 1px. The title comes
     * from an optional label child. Each legendTarget child becomes a target whose element
     * reference is resolved later.
     */
    private FrameSpecification makeLegendFrameSpecification(ChartItem chartitem, VisualizationSpecification visualizationspecification)
        throws VisualizationException
    {
        LegendSpecification legendspecification = new LegendSpecification();
        String s = chartitem.getAttribute("style");
        if (s != null)
        {
            StyleSpecification stylespecification = (StyleSpecification)visualizationspecification.getSpecification(s);
            legendspecification.setTickTextStyle(StyleConverter.createTextStyle(stylespecification));
            FrameStyle framestyle = StyleConverter.createFrameStyle(stylespecification);
            framestyle.setPadding(new Length("1px"));
            framestyle.setMargin(new Length("1px"));
            legendspecification.setTickFrameStyle(framestyle);
        }
        ChartItem chartitem1 = chartitem.getChild("label");
        if (chartitem1 != null)
            legendspecification.setTitleChild(LabelConverter.buildLabel(chartitem1, visualizationspecification));
        String s1 = chartitem.getAttribute("reversed");
        // Boolean.valueOf is true only for "true" in any letter case. For example, "TRUE" gives
        // true, while "yes" or "1" gives false.
        if (s1 != null)
            legendspecification.setReversed(Boolean.valueOf(s1));
        Iterator iterator = chartitem.getChildren("legendTarget").iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            ChartItem chartitem2 = (ChartItem)iterator.next();
            legendspecification.addLegendTarget(makeLegendTarget(chartitem2, visualizationspecification));
        } while (true);
        return legendspecification;
    }

    /**
     * Resolves the domain straight away but only records the link and id. Resolving the element or
     * aesthetic target is deferred by queueing a LegendEntryResolver, because the referenced
     * element may not have been converted yet.
     */
    private LegendTargetSpecification makeLegendTarget(ChartItem chartitem, VisualizationSpecification visualizationspecification)
        throws BadParameterException
    {
        String s = chartitem.getAttribute("domain");
        String s1 = chartitem.getAttribute("link");
        String s2 = chartitem.getId();
        LegendTargetSpecification legendtargetspecification = new LegendTargetSpecification();
        DomainSpecification domainspecification = getDomain(visualizationspecification, s);
        SpecificationConverter.setId(legendtargetspecification, s2);
        legendtargetspecification.setLink(s1);
        legendtargetspecification.setDomain(domainspecification);
        m_legendTargets.add(new LegendEntryResolver(chartitem, legendtargetspecification));
        return legendtargetspecification;
    }

    /**
     * Resolves a domain id. If the id names a variable, a fresh domain wrapping that variable is
     * built: categorical when the variable's categorical flag is TRUE, interval when it is FALSE
     * or unset. Any other specification must already be a domain. A failed cast becomes
     * BadParameterException. An unknown id, looked up as null, casts without error, so null is
     * returned.
     */
    private DomainSpecification getDomain(VisualizationSpecification visualizationspecification, String s)
        throws BadParameterException
    {
        DomainSpecification domainspecification = null;
        try
        {
            Specification specification = visualizationspecification.getSpecification(s);
            if (specification instanceof VariableSpecification)
            {
                VariableSpecification variablespecification = (VariableSpecification)specification;
                // Comparing against Boolean.TRUE treats a null flag the same as false, which
                // selects an interval domain.
                if (Boolean.TRUE.equals(variablespecification.getCategorical()))
                {
                    domainspecification = new CategoricalDomainSpecification();
                    domainspecification.addVariableReference(variablespecification);
                } else
                {
                    domainspecification = new IntervalDomainSpecification();
                    domainspecification.addVariableReference(variablespecification);
                }
            } else
            {
                domainspecification = (DomainSpecification)specification;
            }
        }
        catch (ClassCastException classcastexception)
        {
            throw new BadParameterException("domain", s);
        }
        return domainspecification;
    }

    /**
     * Tries first to merge the group into one schema (box-plot) element. Only if that fails is
     * each element child converted separately.
     */
    private void createElementGroup(ChartItem chartitem, GraphSpecification graphspecification)
        throws VisualizationException
    {
        boolean flag = makeSchema(graphspecification, chartitem);
        if (!flag)
        {
            for (Iterator iterator = chartitem.getChildren("element").iterator(); iterator.hasNext();)
            {
                ChartItem chartitem1 = (ChartItem)iterator.next();
                new ElementConverter().addElementSpec(graphspecification, chartitem1);
            }

        }
    }

    /**
     * Merges a group of exactly five elements into one synthesized "schema" element and returns
     * true. Attributes of the five elements are copied in order, so later values overwrite earlier
     * ones. Children are copied with the first occurrence of each type winning. Each element's
     * style is routed to the schema part named by its statistic method. Any other element count
     * returns false. Any exception, for example from an element with no y, x or position child,
     * removes the partial schema and returns false.
     */
    private boolean makeSchema(GraphSpecification graphspecification, ChartItem chartitem)
    {
        List list = chartitem.getChildren("element");
        // A group of four or six elements, for example, is left to createElementGroup to convert
        // element by element.
        if (list.size() != 5)
            return false;
        VisualizationSpecification visualizationspecification = graphspecification.getTop();
        SchemaSpecification schemaspecification = null;
        try
        {
            // A detached element item with no parent, used only to feed ElementConverter.
            ChartItem chartitem1 = new ChartItem("element", null);
            for (Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                ChartItem chartitem2 = (ChartItem)iterator.next();
                copyAttributes(chartitem2, chartitem1);
                copyChildren(chartitem2, chartitem1, false);
            }

            // Group attributes are copied after the element attributes, so they win. "type" is set
            // last so that no copied type value survives.
            copyAttributes(chartitem, chartitem1);
            chartitem1.setAttribute("type", "schema");
            ElementConverter elementconverter = new ElementConverter();
            // The cast expects ElementConverter to build a SchemaSpecification for type "schema".
            // A failure here lands in the catch below.
            schemaspecification = (SchemaSpecification)elementconverter.addElementSpec(graphspecification, chartitem1);
            // A Tukey statistic is attached directly, which is why copyChildren leaves out the
            // statistics under x and y.
            schemaspecification.addStatistic(new TukeyStatisticSpecification());
            // Indexes every legendTarget in the whole tree by its element attribute. Targets that
            // pointed at any of the five source elements can then be repointed to the synthesized
            // one.
            ChartItem chartitem4 = chartitem.getTop();
            Map map = new HashMap();
            if (chartitem4 != null)
            {
                List list1 = chartitem4.findDecendentsByType("legendTarget");
                int j = list1.size();
                for (int k = 0; k < j; k++)
                {
                    ChartItem chartitem6 = (ChartItem)list1.get(k);
                    String s = chartitem6.getAttribute("element");
                    if (s != null)
                    {
                        List list2 = (List)map.get(s);
                        if (list2 == null)
                        {
                            list2 = new LinkedList();
                            map.put(s, list2);
                        }
                        list2.add(chartitem6);
                    }
                }

            }
            Iterator iterator1 = list.iterator();
            do
            {
                if (!iterator1.hasNext())
                    break;
                ChartItem chartitem3 = (ChartItem)iterator1.next();
                // The statistic is looked for under y first, then x, then position. If none of the
                // three exists, the next line throws and the schema attempt is abandoned.
                ChartItem chartitem5 = chartitem3.getChild(Y);
                if (chartitem5 == null)
                    chartitem5 = chartitem3.getChild(X);
                if (chartitem5 == null)
                    chartitem5 = chartitem3.getChild("position");
                ChartItem chartitem8 = chartitem5.getChild("statistic");
                String s2;
                String s3;
                ChartItem chartitem9;
                // The method decides which schema part gets the element's style. Only
                // tukeyInnerFence, tukeyHinges, median, tukeyOutliers and tukeyExtremes are used;
                // any other method's style is dropped.
                s2 = chartitem8.getAttribute("method");
                s3 = chartitem3.getAttribute("style");
                if (s3 != null)
                {
                    StyleSpecification stylespecification = schemaspecification.getStyle();
                    if (s2.equals("tukeyInnerFence"))
                        schemaspecification.setFenceStyle(getStyleModifiedForSize(visualizationspecification, s3, stylespecification));
                    if (s2.equals("tukeyHinges"))
                        schemaspecification.setHingeStyle(getStyleModifiedForSize(visualizationspecification, s3, stylespecification));
                    if (s2.equals("median"))
                    {
                        // Working on a copy keeps the swap below from changing the style object
                        // returned by getStyleModifiedForSize.
                        StyleSpecification stylespecification1 = new StyleSpecification(getStyleModifiedForSize(visualizationspecification, s3, stylespecification));
                        Color color = stylespecification1.getColor();
                        // The median line swaps the primary and secondary colours of a copy of its style.
                        stylespecification1.setColor(stylespecification1.getSecondaryColor(), true);
                        stylespecification1.setSecondaryColor(color, true);
                        schemaspecification.setMedianLineStyle(stylespecification1);
                    }
                    if (s2.equals("tukeyOutliers"))
                        schemaspecification.setOutlierStyle(getStyleModifiedForSize(visualizationspecification, s3, stylespecification));
                    if (s2.equals("tukeyExtremes"))
                        schemaspecification.setExtremeStyle(getStyleModifiedForSize(visualizationspecification, s3, stylespecification));
                }
                // This runs whether or not the element had a style. Every legend target that named
                // this source element is switched to the synthesized element's id before
                // resolveTarget runs.
                List list3 = (List)map.get(chartitem3.getId());
                for (int l = 0; list3 != null && l < list3.size(); l++)
                {
                    chartitem9 = (ChartItem)list3.get(l);
                    chartitem9.setAttribute("element", chartitem1.getId());
                }
            } while (true);
            return true;
        }
        catch (Exception exception)
        {
            // Removing the partial schema keeps the graph free of it when the elements are then
            // converted one by one.
            if (schemaspecification != null)
                graphspecification.remove(schemaspecification);
            return false;
        }
    }

    /**
     * A percentage width in the named style is rescaled, in a copy, against the schema style's
     * width, keeping the schema's unit. For example, 50% against a width of 200 gives 50 / 200 * 100 = 25. The
     * named style is returned unchanged if either width is missing or the percentage is
     * effectively zero.
     */
    private StyleSpecification getStyleModifiedForSize(VisualizationSpecification visualizationspecification, String s, StyleSpecification stylespecification)
    {
        StyleSpecification stylespecification1 = (StyleSpecification)visualizationspecification.getSpecification(s);
        Length length = stylespecification.getWidth();
        if (stylespecification1.getWidth() == null || length == null)
            return stylespecification1;
        Length length1 = stylespecification1.getWidth();
        // Widths in any unit other than percent are returned unchanged.
        if (length1.getUnit() == UnitType.PERCENT)
        {
            float f = length1.getValue();
            if (f > 1.0E-006)
            {
                stylespecification1 = new StyleSpecification(stylespecification1);
                // Plain float division: a schema width of 0 produces an infinite length rather
                // than an exception.
                stylespecification1.setWidth(new Length(f / length.getValue() * 100F, length.getUnit()));
            }
        }
        return stylespecification1;
    }

    /**
     * Copies child items recursively into the target. A child is skipped when its type already
     * exists in the target, which lets the first of the five elements win for each type. Position
     * children are skipped at every level. Statistic children are skipped when their parent's type
     * is shorter than two characters, such as x or y. The flag is true for recursive calls below
     * the top level.
     */
    private void copyChildren(ChartItem chartitem, ChartItem chartitem1, boolean flag)
    {
        for (Iterator iterator = chartitem.childIterator(); iterator.hasNext();)
        {
            ChartItem chartitem2 = (ChartItem)iterator.next();
            boolean flag1 = chartitem2.getParent().type.length() < 2;
            // With the parent type "y", a "statistic" child is skipped and any "position" child is
            // skipped. If the second element also has a "y" child, that whole subtree is skipped
            // because the target already has one.
            if (flag1 && chartitem2.type.equals("statistic") || chartitem2.type.equals("position") || !flag && chartitem2.type.equals("position") || chartitem1.getChild(chartitem2.type) != null)
                continue;
            ChartItem chartitem3 = chartitem1.addChild(chartitem2.type);
            copyAttributes(chartitem2, chartitem3);
            copyChildren(chartitem2, chartitem3, true);
        }

    }

    /**
     * Overwrites any existing attribute of the same name in the target. For keys present in both,
     * the last source copied wins.
     */
    private void copyAttributes(ChartItem chartitem, ChartItem chartitem1)
    {
        for (Iterator iterator = chartitem.getAttributes().keySet().iterator(); iterator.hasNext();)
        {
            String s = (String)iterator.next();
            chartitem1.setAttribute(s, chartitem.getAttribute(s));
        }

    }

    /**
     * Builds a bottom-up facet layout (topDown FALSE). Each facetLabel item with a non-zero level
     * becomes a facet level. A level-0 label only supplies the graph's cell style. After the loop
     * it applies the optional method and a cellAspect that is checked to be positive.
     */
    private void createFaceting(ChartItem chartitem, GraphSpecification graphspecification, VisualizationSpecification visualizationspecification)
        throws VisualizationException
    {
        FacetLayoutSpecification facetlayoutspecification = new FacetLayoutSpecification();
        facetlayoutspecification.setTopDown(Boolean.FALSE);
        Iterator iterator = chartitem.getChildren("facetLabel").iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            ChartItem chartitem2 = (ChartItem)iterator.next();
            int i = chartitem2.getAttributeAsInt("level");
            String s = chartitem2.getAttribute("cellStyle");
            // The same cellStyle attribute is used in two ways: at level 0 it styles the graph's
            // cells, and at other levels it becomes that level's frame style.
            if (s != null && i == 0)
                graphspecification.setCellStyle((StyleSpecification)visualizationspecification.getSpecification(s));
            if (i == 0)
                continue;
            FacetLevelSpecification facetlevelspecification = new FacetLevelSpecification(new Integer(i));
            String s1 = chartitem2.getId();
            if (s1 != null)
                SpecificationConverter.setId(facetlevelspecification, s1);
            // The level is added to the layout before its gaps are checked, so an exception below
            // leaves it already attached.
            facetlayoutspecification.addFacetLevel(facetlevelspecification);
            String s2 = chartitem2.getAttribute("gap", null);
            String s3 = chartitem2.getAttribute("lowerGap", null);
            String s4 = chartitem2.getAttribute("upperGap", null);
            // With no gap attributes the gap defaults to "0". Any upperGap or lowerGap, even
            // together with gap, raises DroppedFeatureException.
            if (s3 == null && s4 == null && s2 == null)
                s2 = "0";
            Length length = s2 != null ? new Length(s2) : null;
            Length length1 = s4 != null ? new Length(s4) : null;
            Length length2 = s3 != null ? new Length(s3) : null;
            if (length1 != null || length2 != null)
                throw new DroppedFeatureException("upper and lower gaps can no longer be set; use 'gap' instead");
            facetlevelspecification.setGap(length);
            ChartItem chartitem1;
            // Every "axis" child of the label is converted and added to the level in order.
            for (Iterator iterator1 = chartitem2.getChildren("axis").iterator(); iterator1.hasNext(); facetlevelspecification.addAxis(DimensionConverter.convertAxisSpecification(chartitem1, visualizationspecification)))
                chartitem1 = (ChartItem)iterator1.next();

            if (s != null)
                facetlevelspecification.setFrameStyle((StyleSpecification)visualizationspecification.getSpecification(s));
        } while (true);
        graphspecification.setFacetLayoutChild(facetlayoutspecification);
        String s5 = chartitem.getAttribute("method");
        if (s5 != null)
        {
            if (s5.equals("structured"))
                facetlayoutspecification.setMethod(FacetMethodType.STRUCTURED);
            if (s5.equals("unstructured"))
                facetlayoutspecification.setMethod(FacetMethodType.UNSTRUCTURED);
            // "auto" clears the method to null. An unrecognised value leaves whatever method the
            // layout already had.
            if (s5.equals("auto"))
                facetlayoutspecification.setMethod(null);
        }
        String s6 = chartitem.getAttribute("cellAspect");
        if (s6 != null)
        {
            Double double1;
            try
            {
                // "1.5" is accepted. "abc" fails to parse, and "0" or a negative value falls below
                // the 1e-6 limit. Both cases raise BadParameterException naming facetLabeling.
                double1 = new Double(s6);
            }
            catch (NumberFormatException numberformatexception)
            {
                throw new BadParameterException("cellAspect", s6, "facetLabeling");
            }
            if (double1.doubleValue() < 1.0E-006D)
                throw new BadParameterException("cellAspect", s6, "facetLabeling");
            facetlayoutspecification.setCellAspectRatio(double1);
        }
    }

    /**
     * Builds the faceting expression from the first child only. When that expression's role is not
     * x, a unity operand is crossed in front of it so the expression lands in the second (y)
     * position. For example, a single variable with role y becomes cross(unity, variable). An
     * x-role expression is used as is.
     */
    private void createTableFacet(ChartItem chartitem, GraphSpecification graphspecification)
        throws BadParameterException
    {
        FacetingSpecification facetingspecification = new FacetingSpecification();
        OperandResult operandresult = createFacetingOperand(chartitem.childIterator().next());
        Specification specification = operandresult.operand;
        if (!(specification instanceof VariableSpecification))
            if (!operandresult.role.equals(X))
            {
                CrossSpecification crossspecification1 = new CrossSpecification();
                crossspecification1.addOperand(new UnitySpecification());
                crossspecification1.addOperand((ExpressionSpecification)specification);
                facetingspecification.setExpressionChild(crossspecification1);
            } else
            {
                facetingspecification.setExpressionChild((ExpressionSpecification)specification);
            }
        else
        if (!operandresult.role.equals(X))
        {
            CrossSpecification crossspecification = new CrossSpecification();
            crossspecification.addOperand(new UnitySpecification());
            crossspecification.addOperand((VariableSpecification)specification);
            facetingspecification.setExpressionChild(crossspecification);
        } else
            facetingspecification.setExpressionChild((VariableSpecification)specification);
        facetingspecification.setMethod(getTableCombinationMethod(chartitem));
        graphspecification.setFacetingChild(facetingspecification);
    }

    /**
     * An explicit operator attribute wins. Otherwise the result is NEST as soon as any dimension
     * under the parent lacks facetsShareScale or sets it to "false". CROSS results only when every
     * dimension sets the attribute to something else, or when there are no dimensions.
     */
    private ExpressionType getTableCombinationMethod(ChartItem chartitem)
    {
        String s = chartitem.getAttribute("operator", null);
        if (s != null)
            return ExpressionType.get(s);
        for (Iterator iterator = chartitem.getParent().findDecendentsByType("dimension").iterator(); iterator.hasNext();)
        {
            ChartItem chartitem1 = (ChartItem)iterator.next();
            String s1 = chartitem1.getAttribute("facetsShareScale");
            if (s1 == null || "false".equals(s1))
                return ExpressionType.NEST;
        }

        return ExpressionType.CROSS;
    }

    /**
     * Dispatches on the item's type for the recursive expression builders. An unknown type raises
     * an unchecked IllegalArgumentException rather than BadParameterException.
     */
    private OperandResult createFacetingOperand(ChartItem chartitem)
        throws BadParameterException
    {
        String s = chartitem.getIdType();
        if (s.equals("facetVariable"))
            return convertFacetVariable(chartitem);
        if (s.equals("cross"))
            return convertCross(chartitem);
        if (s.equals("nest"))
            return convertNest(chartitem);
        if (s.equals("blend"))
            return convertBlend(chartitem);
        else
            throw new IllegalArgumentException("Unknown facet element: " + chartitem);
    }

    /**
     * All operands must match the first operand's degree and role, otherwise
     * BadParameterException. The blend takes that shared role and degree.
     */
    private OperandResult convertBlend(ChartItem chartitem)
        throws BadParameterException
    {
        BlendSpecification blendspecification = new BlendSpecification();
        Iterator iterator = chartitem.childIterator();
        int i = 0;
        String s = null;
        while (iterator.hasNext()) 
        {
            ChartItem chartitem1 = (ChartItem)iterator.next();
            OperandResult operandresult = createFacetingOperand(chartitem1);
            if (s == null)
            {
                s = operandresult.role;
                i = operandresult.degree;
            }
            if (i != operandresult.degree)
                throw new BadParameterException("blend", "Can't blend expressions of two different degrees.");
            if (!s.equals(operandresult.role))
                throw new BadParameterException("role", "Can't blend expressions with different roles.");
            if (operandresult.operand instanceof VariableSpecification)
                blendspecification.addOperand((VariableSpecification)operandresult.operand);
            else
                blendspecification.addOperand((ExpressionSpecification)operandresult.operand);
        }
        return new OperandResult(blendspecification, s, i);
    }

    /**
     * Role and degree come from the first child alone; later children are added without being
     * compared to it. Fewer than two children raises BadParameterException after all operands have
     * been built.
     */
    private OperandResult convertNest(ChartItem chartitem)
        throws BadParameterException
    {
        NestSpecification nestspecification = new NestSpecification();
        Iterator iterator = chartitem.childIterator();
        int i = 0;
        String s = null;
        int j = 0;
        while (iterator.hasNext()) 
        {
            ChartItem chartitem1 = (ChartItem)iterator.next();
            OperandResult operandresult = createFacetingOperand(chartitem1);
            if (s == null)
            {
                s = operandresult.role;
                i = operandresult.degree;
            }
            if (operandresult.operand instanceof VariableSpecification)
                nestspecification.addOperand((VariableSpecification)operandresult.operand);
            else
                nestspecification.addOperand((ExpressionSpecification)operandresult.operand);
            j++;
        }
        if (j < 2)
            throw new BadParameterException("nest", "Requires at least two children");
        return new OperandResult(nestspecification, s, i);
    }

    /**
     * Lays the operands out in alternating positions. Even positions belong to the first operand's
     * role and odd positions to the other role. A UnitySpecification is padded in whenever an
     * operand would otherwise land in a slot of the wrong role. The counter i tracks how many
     * positions are filled and is returned as the degree.
     */
    private OperandResult convertCross(ChartItem chartitem)
        throws BadParameterException
    {
        CrossSpecification crossspecification = new CrossSpecification();
        Iterator iterator = chartitem.childIterator();
        int i = 0;
        String s = null;
        while (iterator.hasNext()) 
        {
            ChartItem chartitem1 = (ChartItem)iterator.next();
            OperandResult operandresult = createFacetingOperand(chartitem1);
            if (s == null)
                s = operandresult.role;
            // Two x variables: the first fills slot 0, so i is 1. The second is x at odd i, so a
            // unity is inserted, giving cross(x, unity, x) with degree 3. With x then y, no
            // padding is needed: cross(x, y) with degree 2.
            if (operandresult.role.equals(s) && SMath.isOdd(i) || !operandresult.role.equals(s) & !SMath.isOdd(i))
            {
                crossspecification.addOperand(new UnitySpecification());
                i++;
            }
            i += operandresult.degree;
            if (operandresult.operand instanceof VariableSpecification)
                crossspecification.addOperand((VariableSpecification)operandresult.operand);
            else
                crossspecification.addOperand((ExpressionSpecification)operandresult.operand);
        }
        return new OperandResult(crossspecification, s, i);
    }

    /**
     * A single variable always has degree 1. Its role is read from the "role" attribute, and the
     * variable is looked up through m_top.
     */
    private OperandResult convertFacetVariable(ChartItem chartitem)
    {
        String s = chartitem.getAttribute("variable");
        VariableSpecification variablespecification = (VariableSpecification)m_top.getSpecification(s);
        String s1 = chartitem.getAttribute("role");
        return new OperandResult(variablespecification, s1, 1);
    }

    /**
     * Any parent that is not a VisualizationSpecification must be a ContainerFrameSpecification;
     * otherwise the cast throws.
     */
    private void addToParent(FrameSpecification framespecification, AbstractSpecification abstractspecification)
    {
        if (abstractspecification instanceof VisualizationSpecification)
            ((VisualizationSpecification)abstractspecification).addFrame(framespecification);
        else
            ((ContainerFrameSpecification)abstractspecification).addFrame(framespecification);
    }

    /**
     * Reads up to six location parts. An attribute named after a part gives it a fixed length. A
     * child item with the same name can override that with a "value" of same, attach, a size value
     * (anything starting with "size") or a length, and can add min and max. A part is attached to
     * the frame only if it ended up with a method, a min or a max.
     */
    private void convertLocations(ChartItem chartitem, FrameSpecification framespecification)
    {
        if (chartitem == null)
            return;
        LocationSpecification alocationspecification[] = {
            new LocationSpecification(LocationPartType.LEFT), new LocationSpecification(LocationPartType.RIGHT), new LocationSpecification(LocationPartType.TOP), new LocationSpecification(LocationPartType.BOTTOM), new LocationSpecification(LocationPartType.WIDTH), new LocationSpecification(LocationPartType.HEIGHT)
        };
        for (int i = 0; i < alocationspecification.length; i++)
        {
            LocationPartType locationparttype = alocationspecification[i].getPart();
            String s = chartitem.getAttribute(locationparttype.toString());
            if (s != null)
                alocationspecification[i].setFixedValue(new Length(s));
            ChartItem chartitem2 = chartitem.getChild(locationparttype.toString());
            if (chartitem2 != null)
            {
                // "target" is read even when value is neither same nor attach; it is only used in
                // those two cases.
                String s1 = chartitem2.getAttribute("value");
                String s3 = chartitem2.getAttribute("target");
                if (s1 != null)
                    if (s1.equals("same"))
                    {
                        // The target frame is left null here and its id is recorded.
                        // resolveFrameLocations later fills it in, choosing sameAs or attachedTo
                        // by the location's method.
                        alocationspecification[i].setSameAs(null);
                        m_needsResolving.put(alocationspecification[i], s3);
                    } else
                    if (s1.equals("attach"))
                    {
                        alocationspecification[i].setAttachedTo(null);
                        m_needsResolving.put(alocationspecification[i], s3);
                    } else
                    if (s1.startsWith("size"))
                        alocationspecification[i].setSizeToContent();
                    else
                        alocationspecification[i].setFixedValue(new Length(s1));
                String s4 = chartitem2.getAttribute("min");
                String s5 = chartitem2.getAttribute("max");
                if (s4 != null)
                    alocationspecification[i].setMin(new Length(s4));
                if (s5 != null)
                    alocationspecification[i].setMax(new Length(s5));
            }
        }

        for (int j = 0; j < alocationspecification.length; j++)
        {
            LocationSpecification locationspecification = alocationspecification[j];
            if (locationspecification.getMethod() != null || locationspecification.getMin() != null || locationspecification.getMax() != null)
                framespecification.addLocation(locationspecification);
        }

    }

    /**
     * Runs the queued resolvers in creation order. The first failure stops the rest.
     */
    private void resolveLegendTargets()
        throws VisualizationException
    {
        for (Iterator iterator = m_legendTargets.iterator(); iterator.hasNext();)
        {
            LegendEntryResolver legendentryresolver = (LegendEntryResolver)iterator.next();
            legendentryresolver.resolveTarget();
        }

    }

    /**
     * Looks up each recorded target id as a frame. An unknown id raises
     * UnresolvableReferenceException, and an id naming a non-frame fails the cast. HashMap
     * iteration order is unspecified, so when several references are bad, which one is reported is
     * not fixed.
     */
    private void resolveFrameLocations(VisualizationSpecification visualizationspecification)
        throws UnresolvableReferenceException
    {
        for (Iterator iterator = m_needsResolving.keySet().iterator(); iterator.hasNext();)
        {
            LocationSpecification locationspecification = (LocationSpecification)iterator.next();
            String s = (String)m_needsResolving.get(locationspecification);
            FrameSpecification framespecification = (FrameSpecification)visualizationspecification.getSpecification(s);
            if (framespecification == null)
                throw new UnresolvableReferenceException(locationspecification.getIdType(), "target", s);
            if (locationspecification.getMethod() == LocationMethodType.SAME)
                locationspecification.setSameAs(framespecification);
            else
                locationspecification.setAttachedTo(framespecification);
        }

    }

    /**
     * Role names compared against in OperandResult and createTableFacet, and child names looked up
     * in makeSchema.
     */
    private static final String X = "x";
    private static final String Y = "y";

    /**
     * Result of converting one facet expression: the operand, the role of its first position, and
     * its degree, meaning how many alternating positions it fills in convertCross.
     */
    private static final class OperandResult
    {

        private final Specification operand;
        private final String role;
        private int degree;

        private OperandResult(Specification specification, String s, int i)
        {
            degree = i;
            // These checks run only when Java assertions are enabled.
            assert s.equals(X) || s.equals(Y);
            assert specification != null;
            role = s;
            operand = specification;
        }

    }

    /**
     * Pairs a legendTarget item with the specification built from it, so the target can be looked
     * up after every element and guide has been converted.
     */
    private class LegendEntryResolver
    {

        /**
         * Looks up the item's element attribute at resolve time, after makeSchema may have
         * repointed it to a synthesized schema. A guide becomes the target directly. An element
         * becomes the target itself, or one of its aesthetics when an aesthetic attribute is
         * given. Any other result, including an unknown id, raises BadParameterException.
         */
        private void resolveTarget()
            throws VisualizationException
        {
            String s = legendTargetItem.getAttribute("aesthetic");
            String s1 = legendTargetItem.getAttribute("element");
            VisualizationSpecification visualizationspecification = legendTarget.getTop();
            Specification specification = visualizationspecification.getSpecification(s1);
            if (specification instanceof GuideSpecification)
            {
                GuideSpecification guidespecification = (GuideSpecification)specification;
                legendTarget.setTarget(guidespecification);
            } else
            if (specification instanceof ElementSpecification)
            {
                ElementSpecification elementspecification = (ElementSpecification)specification;
                if (s == null)
                    legendTarget.setTarget(elementspecification);
                else
                    legendTarget.setTarget(findAesthetic(legendTarget, visualizationspecification, s, elementspecification));
            } else
            {
                throw new BadParameterException("element", s1, "legendTarget");
            }
        }

        /**
         * First treats the name as an id in the top specification; the cast fails if that id names
         * something other than an aesthetic. Otherwise it scans the element's aesthetics and
         * returns the first match. If none matches, it raises UnresolvableReferenceException with
         * the legend target's id.
         */
        private AestheticSpecification findAesthetic(LegendTargetSpecification legendtargetspecification, VisualizationSpecification visualizationspecification, String s, ElementSpecification elementspecification)
            throws UnresolvableReferenceException
        {
            AestheticSpecification aestheticspecification = (AestheticSpecification)visualizationspecification.getSpecification(s);
            if (aestheticspecification != null)
                return aestheticspecification;
            AestheticSpecification aestheticspecification1[] = elementspecification.getAestheticSpecifications();
            for (int i = 0; i < aestheticspecification1.length; i++)
            {
                ColorComponentType colorcomponenttype;
                // Color-component aesthetics are matched only by their component type's string
                // form, never by id type, because the continue skips the id-type test below.
                if (aestheticspecification1[i] instanceof ColorComponentAestheticSpecification)
                {
                    ColorComponentAestheticSpecification colorcomponentaestheticspecification = (ColorComponentAestheticSpecification)aestheticspecification1[i];
                    colorcomponenttype = colorcomponentaestheticspecification.getType();
                    if (colorcomponenttype != null && colorcomponenttype.toString().equals(s))
                        return colorcomponentaestheticspecification;
                    continue;
                }
                if (aestheticspecification1[i].getIdType().equals(s))
                    return aestheticspecification1[i];
            }

            throw new UnresolvableReferenceException(legendtargetspecification.getId(), "target", s);
        }

        private ChartItem legendTargetItem;
        private LegendTargetSpecification legendTarget;

        private LegendEntryResolver(ChartItem chartitem, LegendTargetSpecification legendtargetspecification)
        {
            legendTargetItem = chartitem;
            legendTarget = legendtargetspecification;
        }

    }

}
