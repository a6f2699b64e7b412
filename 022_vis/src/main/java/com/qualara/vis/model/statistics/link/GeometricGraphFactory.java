/*
 * Maps a link statistic's type to a graph that finds its edges. The graphs are a sequence path, a
 * minimum spanning tree, nearest-neighbour links and a convex hull.
 */
package com.qualara.vis.model.statistics.link;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.statistic.LinkStatisticSpecification;
import com.qualara.vis.specification.statistic.LinkType;

/**
 * Makes the geometric graph a link statistic draws, by the specification's link type.
 */
public final class GeometricGraphFactory {

    /**
     * Only the static method is meant for use, so the class cannot be instantiated from outside.
     */
    private GeometricGraphFactory() {
    }

    public static GeometricGraph makeGeometricGraph(LinkStatisticSpecification specification) throws VisualizationException {
        LinkType type = specification.getType();
        if (type == LinkType.SEQUENCE) {
            return new GeometricGraph.Sequence();
        }
        if (type == LinkType.MINIMUM_SPANNING_TREE) {
            return new GeometricGraph.MinimumSpanningTree();
        }
        if (type == LinkType.NEIGHBOR) {
            return new GeometricGraph.NearestNeighbor();
        }
        if (type == LinkType.HULL) {
            return new GeometricGraph.ConvexHull();
        }
        // Any other type, including null, ends up here, with the offending value given as text.
        throw new BadParameterException("type", String.valueOf(type), "linkStatistic");
    }
}
