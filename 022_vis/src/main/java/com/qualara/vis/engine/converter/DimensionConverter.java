/*
 * Converts the "dimension" items of a chart frame, in the frame's order, into dimension
 * specifications added to the graph's coordinates. The coordinates are fetched from
 * PositionConverter only once the first dimension is met. Each dimension copies its id and the
 * attributes in KEPT, then gets one axis specification per "axis" child. Axes resolve their style
 * by id against the top specification, so the definitions must already be in it.
 */
package com.qualara.vis.engine.converter;

import com.qualara.vis.engine.converter.parser.ChartItem;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * The "dimension" items of a chart frame, in order, as the dimensions of the graph's
 * coordinates, each with its axes.
 */
class DimensionConverter {

    /** Dimension attributes whose name and meaning the current grammar kept. */
    private static final String[] KEPT = { "facetsShareScale", "lowerMargin", "upperMargin", "unionDomain" };

    void convert(ChartItem frame, GraphSpecification graph) {
        VisualizationSpecification top = graph.getTop();
        CoordinatesSpecification coordinates = null;
        for (ChartItem item : frame.getChildren("dimension")) {
            // Only the first dimension calls PositionConverter.coordinates, so a frame with no
            // dimension items never calls it.
            if (coordinates == null) {
                coordinates = PositionConverter.coordinates(graph);
            }
            DimensionSpecification dimension = new DimensionSpecification();
            if (item.getId() != null) {
                SpecificationConverter.setId(dimension, item.getId());
            }
            // Any attribute of the item that is not in KEPT is not carried over.
            for (String name : KEPT) {
                if (item.getAttribute(name) != null) {
                    SpecificationConverter.setAttribute(dimension, name, item.getAttribute(name));
                }
            }
            coordinates.addDimension(dimension);
            for (ChartItem axis : item.getChildren("axis")) {
                dimension.addAxis(convertAxisSpecification(axis, top));
            }
        }
    }

    /** An "axis" item: style, opposite side, and a label. */
    static AxisSpecification convertAxisSpecification(ChartItem item, VisualizationSpecification top) {
        AxisSpecification axis = new AxisSpecification(true);
        if (item.getId() != null) {
            SpecificationConverter.setId(axis, item.getId());
        }
        String style = item.getAttribute("style");
        if (style != null) {
            // The style is an id that must name a style specification already in the top
            // specification; Converter adds the definitions before converting frames.
            axis.setStyle((StyleSpecification) top.getSpecification(style));
        }
        String opposite = item.getAttribute("opposite");
        if (opposite != null) {
            // Boolean.valueOf gives true only for "true" in any letter case; any other text, such
            // as "yes", gives false.
            axis.setOpposite(Boolean.valueOf(opposite));
        }
        ChartItem label = item.getChild("label");
        if (label != null) {
            axis.setLabel(LabelConverter.buildLabel(label, top));
        }
        return axis;
    }
}
