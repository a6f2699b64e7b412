package com.qualara.vis.action.legend;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.specification.ContainerFrameSpecification;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.LabelingSpecification;
import com.qualara.vis.specification.aesthetic.SplitAestheticSpecification;
import com.qualara.vis.specification.element.AttachSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.layout.LocationMethodType;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.specification.legend.LegendTargetSpecification;

import java.util.LinkedList;
import java.util.List;

/**
 * Utility methods for executing legend actions.
 */
public class AbstractLegendAction extends SpecificationAction {
    private static final Length RESTRICTED_MAX_SIZE = new Length("75%");
    private static final Length UNRESTRICTED_MAX_SIZE = new Length("100%");
    protected final LocationPartType location;
    protected final String title;

    public static AestheticSpecification[] getUnLegendableAesthetics(AestheticSpecification[] aesthetics) {

        List<AestheticSpecification> content = new LinkedList<AestheticSpecification>();
        for (AestheticSpecification aesthetic : aesthetics) {
            if (isLegendable(aesthetic)) {
                content.add(aesthetic);
            }
        }
        // Keeps only the aesthetics that pass isLegendable, so split and labeling aesthetics are
        // dropped, and the result is an empty array when none qualify.
        return content.toArray(new AestheticSpecification[content.size()]);
    }

    /**
     * Split and labeling aesthetics are never given a legend entry; every other aesthetic type
     * counts as legendable.
     */
    public static boolean isLegendable(AestheticSpecification aesthetic) {
        return (!(aesthetic instanceof SplitAestheticSpecification)) &&
                (!(aesthetic instanceof LabelingSpecification));
    }

    /**
     * Return true when the aesthetic specification is part of at least one legend, false otherwise.
     * @param aesthetic the looked for aesthetic specification.
     * @param legends   the legends to verify.
     * @return true when the aesthetic specification is part of at least one legend, false otherwise.
     */
    protected static boolean isLegended(AestheticSpecification aesthetic, LegendSpecification[] legends) {
        for (LegendSpecification legend : legends) {
            LegendTargetSpecification[] legendTargets = legend.getLegendTargetSpecifications();
            for (LegendTargetSpecification legendTarget : legendTargets) {
                // Matches on object identity, not equals, so only the very same aesthetic instance
                // counts as legended.
                if (legendTarget.getAesthetic() == aesthetic) {
                    return true;
                }
            }
        }
        return false;
    }

    protected AbstractLegendAction(ActionTargetType targetType, String title, LocationPartType location) {
        super(targetType);
        this.title = title;
        // A null location falls back to RIGHT, so every method reading this field can assume it is
        // non-null.
        this.location = location == null ? LocationPartType.RIGHT : location;
    }

    /**
     * Add a frame to a container frame.
     * @param container the container to which to add the frame.
     * @param frame     the frame to add.
     */
    protected void addFrame(ContainerFrameSpecification container, FrameSpecification frame) {
        FrameSpecification[] children = container.getFrameSpecifications();
        // The first child is pinned to the container top; every later frame is stacked under the
        // last child by attaching its top to it.
        if (children.length == 0) {
            frame.addLocation(new LocationSpecification(LocationPartType.TOP, Length.ZERO));
        } else {
            LocationSpecification top2ndLocation = new LocationSpecification(LocationPartType.TOP);
            top2ndLocation.setAttachedTo(children[children.length - 1]);
            frame.addLocation(top2ndLocation);
        }
    }

    /**
     * Add a legend to a container and return it.
     * @param container the container to which to add the legend.
     * @return the newly created legend.
     */
    protected LegendSpecification addLegendToContainer(ContainerFrameSpecification container) {

        LegendSpecification legend = new LegendSpecification();
        // A null title leaves the legend without a title child.
        if (title != null) {
            legend.setTitleChild(new LabelSpecification(title));
        }
        placeLegendInContainer(legend, container);
        return legend;
    }

    /**
     * Configure a frame size to content.
     * @param legend the frame to configure.
     */
    protected void addSizeToContent(FrameSpecification legend) {

        LocationSpecification width = new LocationSpecification(LocationPartType.WIDTH);
        LocationSpecification height = new LocationSpecification(LocationPartType.HEIGHT);
        width.setSizeToContent();
        height.setSizeToContent();
        legend.addLocation(width);
        legend.addLocation(height);
    }

    /**
     * Find the container that is attached to the graph, and return it.
     * @param graph    the graph to which the container is attached to.
     * @param location the location where the container should be attached to the graph.
     * @return the container that is attached to the graph.
     */
    protected ContainerFrameSpecification findAttachedContainer(GraphSpecification graph, LocationPartType location) {

        LocationSpecification[] locations = graph.getLocations();
        for (LocationSpecification locationSpec : locations) {
            // Returns the first attach location on the given part whose target is a container, or
            // null when there is none.
            if ((locationSpec.getMethod() == LocationMethodType.ATTACH) &&
                (locationSpec.getPart() == location) &&
                (locationSpec.getAttachedTo() instanceof ContainerFrameSpecification)) {
                return (ContainerFrameSpecification) locationSpec.getAttachedTo();
            }
        }
        return null;
    }


    /**
     * Find a legend for non-aesthetic items.
     * @param frame the frame in which to find the legend.
     * @return the  legend found.
     */
    protected LegendSpecification findLegendForNonAestheticItems(FrameSpecification frame) {

        // The flag is set when a target has an aesthetic, so a legend qualifies only if none of
        // its targets carry one, including a legend with no targets.
        if (frame instanceof LegendSpecification) {
            LegendSpecification legend = (LegendSpecification) frame;
            boolean nonAestheticItems = false;
            LegendTargetSpecification[] targets = legend.getLegendTargetSpecifications();
            for (LegendTargetSpecification target : targets) {
                if (target.getAesthetic() != null) {
                    nonAestheticItems = true;
                }
            }
            if (!nonAestheticItems) {
                return (LegendSpecification) frame;
            }
        }
        // Searches children depth first before following attachments, returning the first
        // qualifying legend found.
        if (frame instanceof ContainerFrameSpecification) {
            FrameSpecification[] children = ((ContainerFrameSpecification) frame).getFrameSpecifications();
            for (FrameSpecification child : children) {
                LegendSpecification legend = findLegendForNonAestheticItems(child);
                if (legend != null) {
                    return legend;
                }
            }
        }

        LocationSpecification[] locations = frame.getLocations();
        for (LocationSpecification location : locations) {
            FrameSpecification attachedTo = location.getAttachedTo();
            // Attachments to graphs are not followed, so the walk stays among legend-side frames
            // rather than going into the plot.
            if ((attachedTo != null) && !(attachedTo instanceof GraphSpecification)) {
                LegendSpecification legend = findLegendForNonAestheticItems(attachedTo);
                if (legend != null) {
                    return legend;
                }
            }

        }
        return null;
    }

    /**
     * Return the container attached to the graph.
     * @param graph the graph for which to return the container.
     * @return the container attached to the graph.
     */
    protected ContainerFrameSpecification getContainerAttachedToGraph(GraphSpecification graph) {
        // A container already attached to any graph sharing this graph's elements is reused, so
        // overlaid graphs share one legend container.
        GraphSpecification[] graphsAtSameLocation = findGraphsAtSameLocation(graph);
        ContainerFrameSpecification container = null;
        for (int i = 0; i < graphsAtSameLocation.length; i++) {
            container = findAttachedContainer(graphsAtSameLocation[i], location);
            if (container != null) {
                break;
            }
        }

        // Only when no existing container is found is a new one built and laid out next to the
        // graph; clipping is off so legend content is not cut off at the frame edge.
        if (container == null) {
            container = new ContainerFrameSpecification();
            container.setClipping(Boolean.FALSE);
            layoutGraphAndLegendContainerInNewContainer(graph, container);
        }
        return container;
    }

    /**
     * Return all graphs with same element location.
     * @param graph the graph for which to find similar ones.
     * @return all graphs with same element location.
     */
    private GraphSpecification[] findGraphsAtSameLocation(GraphSpecification graph) {
        // Assumes the graph has a VisualizationSpecification ancestor; the search covers every
        // graph in that visualization.
        GraphSpecification[] allGraphs = graph.findAncestorOfType(VisualizationSpecification.class).findDescendantsOfType(GraphSpecification.class);

        List<GraphSpecification> graphsAtSameLocation = new LinkedList<GraphSpecification>();
        // The given graph is always first, so it is checked before the other matching graphs when
        // looking for a container.
        graphsAtSameLocation.add(graph);
        for (GraphSpecification curGraph : allGraphs) {
            if (curGraph != graph) {
                // Checked in both directions because the attach relation is one-way: either graph
                // may hold the attach that targets the other's elements.
                if (hasSameElementLocation(curGraph, graph) || hasSameElementLocation(graph, curGraph)) {
                    graphsAtSameLocation.add(curGraph);
                }
            }
        }
        return graphsAtSameLocation.toArray(new GraphSpecification[graphsAtSameLocation.size()]);

    }

    /**
     * Check if two graphs share the same content.
     * @param graph1 the first graph to check.
     * @param graph2 the second graph to check.
     * @return true when the two graphs share the same content.
     */
    private boolean hasSameElementLocation(GraphSpecification graph1,
            GraphSpecification graph2) {

        ElementSpecification[] elements1 = graph1.findDescendantsOfType(ElementSpecification.class);
        AttachSpecification[] splitElementSpecs = graph2.findDescendantsOfType(AttachSpecification.class);
        // A graph with no elements, or a graph with no attach specs, never matches.
        if (splitElementSpecs.length == 0 || elements1.length == 0) {
            return false;
        }
        List<ElementSpecification> targetElements = new LinkedList<ElementSpecification>();
        // Attach specs with a null target are skipped so contains never compares against null.
        for (AttachSpecification attachSpec : splitElementSpecs) {
            if (attachSpec.getTarget() != null) {
                targetElements.add(attachSpec.getTarget());
            }
        }
        for (ElementSpecification element1 : elements1) {
            if (targetElements.contains(element1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Layouts the legend in the container.
     * Removes any existing location instructions from the legend, lays it out at the user specified
     * location in the container and then adds it to the container.
     * @param legend    the legend to layout.
     * @param container the container to which the legend is added.
     */
    protected void placeLegendInContainer(FrameSpecification legend, ContainerFrameSpecification container) {
        LocationSpecification[] legendLocations = legend.getLocations();
        // Clears all existing locations so placement starts from a clean layout whatever the
        // legend carried before.
        for (LocationSpecification legendLocation : legendLocations) {
            legend.remove(legendLocation);
        }
        addSizeToContent(legend);
        // A left-hand legend aligns to the container's right edge and a right-hand one to its left
        // edge, so either way the legend sits against the graph side.
        if (this.location == LocationPartType.LEFT) {
            legend.addLocation(new LocationSpecification(LocationPartType.RIGHT, Length.PERCENT_100));
        } else if (this.location == LocationPartType.RIGHT) {
            legend.addLocation(new LocationSpecification(LocationPartType.LEFT, Length.ZERO));
        } else if ((this.location == LocationPartType.TOP) || (this.location == LocationPartType.BOTTOM)) {
            // For top and bottom, legends are stacked vertically beneath the last legend already
            // in the container, or pinned at the top when none exists yet.
            LegendSpecification lastLegend = getLastLegend(container);
            if (lastLegend == null) {
                legend.addLocation(new LocationSpecification(LocationPartType.TOP, Length.ZERO));
            } else {
                LocationSpecification top2ndLocation = new LocationSpecification(LocationPartType.TOP);
                top2ndLocation.setAttachedTo(lastLegend);
                legend.addLocation(top2ndLocation);
            }
        }
        // addFrame adds a TOP location to the legend as well, based on the container's current
        // children, so it must run before the legend is added to the container.
        addFrame(container, legend);
        container.addFrame(legend);
    }

    /**
     * Returns the last legend in the container.
     * @param container the container of which to return the legend.
     * @return the last legend in the container.
     */
    private LegendSpecification getLastLegend(ContainerFrameSpecification container) {
        // Relies on the order findDescendantsOfType returns; the last entry is taken as the most
        // recently placed legend.
        LegendSpecification[] legends = container.findDescendantsOfType(LegendSpecification.class);
        if (legends.length == 0) {
            return null;
        }
        return legends[legends.length - 1];
    }

    /**
     * Attach the graph to the legend.
     * @param graph  the graph to attach to the legend.
     * @param legend the legend to which to attach the graph.
     */
    private void attachGraphToLegend(GraphSpecification graph, FrameSpecification legend) {
        // The legend is pinned to the container edge on the chosen side and the graph's same-side
        // edge is attached to the legend, so the graph fills the remaining space.
        if (this.location == LocationPartType.RIGHT) {
            legend.addLocation(new LocationSpecification(LocationPartType.RIGHT, new Length("100%")));
            LocationSpecification locationSpecification = new LocationSpecification(LocationPartType.RIGHT);
            locationSpecification.setAttachedTo(legend);
            graph.addLocation(locationSpecification);
        } else if (this.location == LocationPartType.LEFT) {
            legend.addLocation(new LocationSpecification(LocationPartType.LEFT, new Length("0%")));
            LocationSpecification locationSpecification = new LocationSpecification(LocationPartType.LEFT);
            locationSpecification.setAttachedTo(legend);
            graph.addLocation(locationSpecification);
        } else if (this.location == LocationPartType.BOTTOM) {
            legend.addLocation(new LocationSpecification(LocationPartType.BOTTOM, new Length("100%")));
            LocationSpecification locationSpecification = new LocationSpecification(LocationPartType.BOTTOM);
            locationSpecification.setAttachedTo(legend);
            graph.addLocation(locationSpecification);
        } else if (this.location == LocationPartType.TOP) {
            // For TOP, an existing top location on the legend is replaced rather than added
            // beside, because the same TOP part is reused here.
            LocationSpecification locationSpecification = replaceLocation(legend, LocationPartType.TOP);
            locationSpecification.setFixedValue(new Length("0%"));
            locationSpecification = new LocationSpecification(LocationPartType.TOP);
            locationSpecification.setAttachedTo(legend);
            graph.addLocation(locationSpecification);
        }
    }

    /**
     * Attach the legend to the graph.
     * @param graph  the graph to which the legend should be attached.
     * @param legend the legend to attach to the graph.
     */
    private void attachLegendToGraph(GraphSpecification graph, FrameSpecification legend) {
        LocationSpecification locationSpecification = new LocationSpecification();
        locationSpecification.setAttachedTo(graph);
        // The legend attaches by the opposite part, so a RIGHT legend puts its LEFT edge against
        // the graph.
        locationSpecification.setPart(LocationPartType.opposite(this.location));
        legend.addLocation(locationSpecification);

    }

    /**
     * Layout the graph and the legend together.
     * @param graph           the graph to layout.
     * @param legend          the legend to layout.
     * @param legendAttachable true to attach the graph to the legend, false to attach the legend to the graph.
     */
    private void layout(GraphSpecification graph, FrameSpecification legend,
            boolean legendAttachable) {
        // Side legends span the graph's vertical extent and size their width to content; top and
        // bottom legends span its horizontal extent and size their height, each capped by
        // getMaxSize.
        if ((this.location == LocationPartType.LEFT) || (this.location == LocationPartType.RIGHT)) {
            LocationSpecification top = replaceLocation(legend, LocationPartType.TOP);
            LocationSpecification bottom = replaceLocation(legend, LocationPartType.BOTTOM);
            top.setSameAs(graph);
            bottom.setSameAs(graph);
            LocationSpecification width = replaceLocation(legend, LocationPartType.WIDTH);
            width.setSizeToContent();
            width.setMax(getMaxSize(graph));
        } else {
            LocationSpecification left = replaceLocation(legend, LocationPartType.LEFT);
            LocationSpecification right = replaceLocation(legend, LocationPartType.RIGHT);
            left.setSameAs(graph);
            right.setSameAs(graph);
            LocationSpecification height = replaceLocation(legend, LocationPartType.HEIGHT);
            height.setSizeToContent();
            height.setMax(getMaxSize(graph));
        }
        if (legendAttachable) {
            attachGraphToLegend(graph, legend);
        } else {
            attachLegendToGraph(graph, legend);
        }
    }

    /**
     * Replace the specified location in the frame with a new, empty one.
     * @param frame        the frame of which to replace a location.
     * @param locationPart the location part to replace.
     * @return the new location.
     */
    private LocationSpecification replaceLocation(FrameSpecification frame, LocationPartType locationPart) {
        // Any existing location for the same part is removed first so the frame never holds two
        // entries for that part.
        LocationSpecification locationSpecification = frame.getLocation(locationPart);
        if (locationSpecification != null) {
            frame.remove(locationSpecification);
        }
        locationSpecification = new LocationSpecification(locationPart);
        frame.addLocation(locationSpecification);
        return locationSpecification;

    }

    /**
     * Determines and returns the max size of the Graph Frame based on whether or not the axes are "outside".
     * @return "100%" if axes are "outside", "75%" otherwise.
     */
    private Length getMaxSize(GraphSpecification graphSpecification) {
        // A null axes-outside flag counts as not outside, so it gets the 75% cap.
        return (Boolean.TRUE.equals(graphSpecification.getAxesOutside())) ? UNRESTRICTED_MAX_SIZE : RESTRICTED_MAX_SIZE;
    }

    /**
     * Layout the graph and the legend in a container.
     * @param graph  the graph to layout.
     * @param legend the legend to layout.
     */
    private void layoutGraphAndLegendContainerInNewContainer(GraphSpecification graph,
            FrameSpecification legend) {
        Specification parent = graph.getParent();
        // Null is treated as false: the graph is attached to the legend unless axes are explicitly
        // outside.
        boolean legendAttachable = (graph.getAxesOutside() == null) || !graph.getAxesOutside();
        if (legendAttachable) {
            LocationSpecification[] locations = graph.getLocations();
            ContainerFrameSpecification container;
            // When the parent is already a container it is reused; otherwise the graph's locations
            // move onto a new wrapper container so the wrapper takes the graph's old place.
            if (parent instanceof ContainerFrameSpecification) {
                container = (ContainerFrameSpecification) parent;
            } else {
                container = new ContainerFrameSpecification();
                for (LocationSpecification location : locations) {
                    graph.remove(location);
                    container.addLocation(location);
                }
            }
            // Clipping is turned off only when the graph had locations of its own.
            if (locations.length > 0) {
                container.setClipping(Boolean.FALSE);
            }
            // The graph moves into the wrapper container, which goes into the nearest container
            // holding the parent, as the parent itself holds no frames.
            if (!(parent instanceof ContainerFrameSpecification)) {
                parent.remove(graph);
                container.addFrame(graph);
                parent.findAncestorOfType(ContainerFrameSpecification.class).addFrame(container);
            }
            container.addFrame(legend);
        } else {
            ((ContainerFrameSpecification) parent).addFrame(graph);
            ((ContainerFrameSpecification) parent).addFrame(legend);
        }
        // Layout runs after all frames are in place because the locations it adds refer to the
        // graph and legend as siblings.
        layout(graph, legend, legendAttachable);
    }

}
