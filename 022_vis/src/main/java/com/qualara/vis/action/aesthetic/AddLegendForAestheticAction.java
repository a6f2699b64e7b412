/*
 * Finds the aesthetics of a graph or element that can be legended and that match an optional
 * aesthetic class, skips those that isLegended finds among the legends already in the
 * visualization, and attaches the rest to legends. The graph path puts every remaining aesthetic
 * into one shared legend per graph, cached in singleLegends for the length of one modifyGraph
 * call. The element path first looks for a legend in the same graph whose target has the same
 * variable and domain, and otherwise creates a new, optionally titled legend in the container
 * attached to the graph. Both paths return the last legend touched, or null when nothing was
 * added.
 */
package com.qualara.vis.action.aesthetic;

import com.qualara.vis.action.ActionHelper;
import com.qualara.vis.action.legend.AbstractLegendAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.ContainerFrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.AestheticType;
import com.qualara.vis.specification.aesthetic.LabelingSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.specification.legend.LegendTargetSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Adds legends for the legendable aesthetics of a graph or its elements.
 * When applied to a graph, all aesthetics not yet in a legend are added to a
 * shared legend; when applied to an element, an aesthetic joins an existing
 * legend with the same variable and domain or gets a new one.
 * 
 */
public final class AddLegendForAestheticAction extends AbstractLegendAction {

    /**
     * Runtime class used to filter aesthetics; null selects every legendable aesthetic. Because it
     * comes from a built instance, types that build the same class select the same aesthetics:
     * SIZE, WIDTH, HEIGHT, DEPTH and ASPECT all yield SizeAestheticSpecification, and the three
     * color components share ColorComponentAestheticSpecification.
     */
    private final Class<? extends AestheticSpecification> aestheticClass;

    /**
     * Whether legends created by the element path get a title label; the shared legend made by the
     * graph path never has a title set here.
     */
    private final boolean addTitle;

    private static final boolean ADD_TITLE = true;

    /**
     * Shared legend per graph, filled lazily by getSharedLegend and cleared at the start of each
     * modifyGraph, so a legend from an earlier call is not reused. HashMap is unsynchronized, so
     * concurrent calls on one instance would share this state.
     */
    private final Map<GraphSpecification, LegendSpecification> singleLegends = new HashMap<GraphSpecification, LegendSpecification>(5);

    public AddLegendForAestheticAction() {
        // Defaults: no type filter, legend on the right, titles on, and the title derived from the
        // variable.
        this(null, LocationPartType.RIGHT, ADD_TITLE, (String) null);
    }

    public AddLegendForAestheticAction(AestheticType type) {
        this(type, LocationPartType.RIGHT, ADD_TITLE, (String) null);
    }

    public AddLegendForAestheticAction(AestheticType type, LocationPartType locationPart, String title) {
        this(type, locationPart, ADD_TITLE, title);
    }

    public AddLegendForAestheticAction(AestheticType type, boolean addTitle) {
        this(type, LocationPartType.RIGHT, addTitle, null);
    }

    public AddLegendForAestheticAction(AestheticType type, LocationPartType locationPart, boolean addTitle) {
        this(type, locationPart, addTitle, null);
    }

    private AddLegendForAestheticAction(AestheticType type, LocationPartType locationPart, boolean addTitle, String title) {
        super(ACTS_ON_MULTIPLE_ELEMENTS, title, locationPart);

        aestheticClass = getAestheticClass(type);

        // Checked only with assertions enabled; a fixed title with addTitle false would never be
        // used by addNewLegend.
        assert title == null || addTitle; //if they have a title, we should be adding titles.

        this.addTitle = addTitle;
    }

    /**
     * A null type gives null, meaning no filter; a type that makeAesthetic does not handle throws
     * IllegalArgumentException here, at construction.
     */
    private static Class<? extends AestheticSpecification> getAestheticClass(AestheticType type) {
        if (type == null) {
            return null;
        }

        return SetAestheticAction.makeAesthetic(type).getClass();
    }

    @Override
    public LegendSpecification modifyGraph(GraphSpecification graph, VisualizationSpecification visualization) throws VisualizationException {
        assert graph != null;
        assert visualization != null;
        assert graph.getTop().equals(visualization);

        singleLegends.clear();
        LegendSpecification legend = null;
        // Snapshot taken before any legend is added, so a shared legend created in this loop is
        // not in the array; later aesthetics reach it through singleLegends.
        LegendSpecification[] legends = visualization.findDescendantsOfType(LegendSpecification.class);
        for (AestheticSpecification aesthetic : getLegendableAesthetics(graph)) {

            // Only the last legend touched is returned, even if several aesthetics were added.
            if (!isLegended(aesthetic, legends)) {
                legend = addAestheticToSharedLegend(aesthetic, graph);
            }
        }

        return legend;
    }

    @Override
    public LegendSpecification modifyElement(ElementSpecification element, GraphSpecification graph, VisualizationSpecification visualization) {
        assert element != null;
        assert graph != null;
        assert visualization != null;
        assert graph.getTop().equals(visualization);

        LegendSpecification legend = null;
        // A legend created for one aesthetic in this loop is not in this snapshot, but
        // findLegendWithSameDomain searches the visualization afresh, so the next aesthetic can
        // still join it.
        LegendSpecification[] legends = visualization.findDescendantsOfType(LegendSpecification.class);
        for (AestheticSpecification aesthetic : getLegendableAesthetics(element)) {
            if (!isLegended(aesthetic, legends)) {
                legend = addAestheticToLegend(aesthetic, graph);
            }
        }

        return legend;
    }

    /**
     * Both overloads keep, in findDescendantsOfType order, the aesthetics anywhere below the node
     * that pass isLegendable and the class filter; they differ only in the receiver type.
     */
    private Collection<AestheticSpecification> getLegendableAesthetics(ElementSpecification element) {
        assert element != null;

        AestheticSpecification[] aesthetics = element.findDescendantsOfType(AestheticSpecification.class);
        List<AestheticSpecification> list = new ArrayList<AestheticSpecification>(aesthetics.length);

        for (AestheticSpecification aesthetic : aesthetics) {
            if (isLegendable(aesthetic) && isTargetAesthetic(aestheticClass, aesthetic)) {
                list.add(aesthetic);
            }
        }

        return list;
    }

    private Collection<AestheticSpecification> getLegendableAesthetics(GraphSpecification graph) {
        assert graph != null;

        AestheticSpecification[] aesthetics = graph.findDescendantsOfType(AestheticSpecification.class);
        List<AestheticSpecification> list = new ArrayList<AestheticSpecification>(aesthetics.length);

        for (AestheticSpecification aesthetic : aesthetics) {
            if (isLegendable(aesthetic) && isTargetAesthetic(aestheticClass, aesthetic)) {
                list.add(aesthetic);
            }
        }

        return list;
    }

    /**
     * Wraps the aesthetic in a new LegendTargetSpecification; unlike addNewLegend, no title is
     * set.
     */
    private LegendSpecification addAestheticToSharedLegend(AestheticSpecification aesthetic, GraphSpecification graph) {
        assert aesthetic != null;
        assert graph != null;

        LegendSpecification sharedLegend = getSharedLegend(graph);

        LegendTargetSpecification target = new LegendTargetSpecification();
        target.setTarget(aesthetic);
        sharedLegend.addLegendTarget(target);

        return sharedLegend;
    }

    /**
     * Example: a graph with an unlegended color and shape aesthetic creates the legend on the
     * first call and gets the cached one on the second, so both targets share one legend.
     */
    private LegendSpecification getSharedLegend(GraphSpecification graph) {
        assert graph != null;

        if (singleLegends.containsKey(graph)) {
            return singleLegends.get(graph);
        }

        ContainerFrameSpecification containerAttachedToGraph = getContainerAttachedToGraph(graph);
        assert containerAttachedToGraph != null;

        LegendSpecification legend = addLegendToContainer(containerAttachedToGraph);
        singleLegends.put(graph, legend);
        return legend;
    }

    private LegendSpecification addAestheticToLegend(AestheticSpecification aesthetic, GraphSpecification graph) {
        assert aesthetic != null;
        assert graph != null;

        VisualizationSpecification top = graph.getTop();
        assert top != null;

        LegendSpecification legend;
        // Reuses a legend in the same graph already showing the same variable and domain; for
        // example, color and shape bound to one variable and domain end up in a single legend.
        LegendSpecification existingLegend = findLegendWithSameDomain(aesthetic, top);
        if (existingLegend == null) {
            legend = addNewLegend(aesthetic, graph);
        } else {
            existingLegend.addLegendTarget(aesthetic);
            legend = existingLegend;
        }

        return legend;
    }

    private LegendSpecification addNewLegend(AestheticSpecification aesthetic, GraphSpecification graph) {
        assert aesthetic != null;
        assert graph != null;

        ContainerFrameSpecification containerAttachedToGraph = getContainerAttachedToGraph(graph);
        assert containerAttachedToGraph != null;

        LegendSpecification legend = addLegendToContainer(containerAttachedToGraph);

        // The title is set before the target is added.
        if (addTitle) {
            LabelSpecification titleChild = getTitleChild(aesthetic);
            legend.setTitleChild(titleChild);
        }

        LegendTargetSpecification target = new LegendTargetSpecification();
        target.setTarget(aesthetic);
        legend.addLegendTarget(target);

        return legend;
    }

    /**
     * A fixed title from the superclass takes precedence; otherwise the label is made from the
     * aesthetic's variable plus its summary method, with null passed when there is no summary
     * child.
     */
    private LabelSpecification getTitleChild(AestheticSpecification aesthetic) {
        assert aesthetic != null;

        if (title != null) {
            return new LabelSpecification(title);
        }

        SummaryStatisticSpecification summaryChild = aesthetic.getSummaryChild();
        SummaryType type = summaryChild == null ? null : summaryChild.getMethod();
        return ActionHelper.makeLabelSpecForVariable(aesthetic.getVariable(), type);
    }

    /**
     * For LabelingSpecification the test is on the parent's class, so it picks aesthetics nested
     * inside a labeling aesthetic rather than the labeling aesthetic itself; every other class
     * needs an exact runtime class match, so subclasses do not count.
     */
    private static boolean isTargetAesthetic(Class<? extends AestheticSpecification> targetClass, AestheticSpecification aesthetic) {
        if (targetClass == null) {
            return true;
        }
        if (targetClass.equals(LabelingSpecification.class)) {
            return aesthetic.getParent().getClass().equals(targetClass);
        } else {
            return targetClass.equals(aesthetic.getClass());
        }
    }

    private static LegendSpecification findLegendWithSameDomain(AestheticSpecification aesthetic, VisualizationSpecification visualization) {
        assert aesthetic != null;
        assert visualization != null;

        // An aesthetic without a variable never joins an existing legend; addAestheticToLegend
        // then always creates a new one.
        VariableSpecification variable = aesthetic.getVariable();
        if (variable == null) {
            return null;
        }

        DomainSpecification domain = aesthetic.getDomain();
        if (variable == null) {
            return null;
        }

        // Graph of the aesthetic being legended; isSameGraph asserts it is non-null.
        GraphSpecification graph = aesthetic.findAncestorOfType(GraphSpecification.class);

        // Returns the first legend, in descendant order, that has any target passing all three
        // tests.
        for (LegendSpecification legend : visualization.findDescendantsOfType(LegendSpecification.class)) {
            for (LegendTargetSpecification target : legend.getLegendTargetSpecifications()) {
                if (isSameGraph(graph, target) && isTargetVariable(variable, target) && isTargetDomain(domain, target)) {
                    return legend;
                }
            }
        }

        return null;
    }

    /**
     * Domains are compared by identity, not equals. Example: the target's own domain differs but
     * its aesthetic's domain is the same object as the argument, so the second check returns true.
     */
    private static boolean isTargetDomain(DomainSpecification domain, LegendTargetSpecification target) {
        assert target != null;

        if (domain == target.getDomain()) {
            return true;
        }

        boolean result = false;
        AestheticSpecification aesthetic = target.getAesthetic();
        if (aesthetic != null) {
            result = aesthetic.getDomain() == domain;
        }

        return result;
    }

    /**
     * An element target takes precedence over an aesthetic target, and a target with neither
     * returns false; graphs are found by nearest ancestor and compared by identity.
     */
    private static boolean isSameGraph(GraphSpecification graph, LegendTargetSpecification target) {
        assert graph != null;
        assert target != null;

        boolean result = false;

        ElementSpecification element = target.getElement();
        if (element != null) {

            result = element.findAncestorOfType(GraphSpecification.class) == graph;

        } else {

            AestheticSpecification aesthetic = target.getAesthetic();
            if (aesthetic != null) {
                result = aesthetic.findAncestorOfType(GraphSpecification.class) == graph;
            }
        }

        return result;
    }

    /**
     * Only targets carrying an aesthetic can match, and variables are compared by identity.
     */
    private static boolean isTargetVariable(VariableSpecification variable, LegendTargetSpecification target) {
        assert variable != null;
        assert target != null;

        boolean result = false;

        AestheticSpecification aesthetic = target.getAesthetic();
        if (aesthetic != null) {
            result = aesthetic.getVariable() == variable;
        }

        return result;
    }
}
