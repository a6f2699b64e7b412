/*
 * Adds coordinate transforms to a graph's first coordinates specification, creating that
 * specification when the graph has none. Explicit "coordinateTransform" items are turned into
 * transforms by their method name, appended in call order. The augment methods add a same-ratio or
 * polar transform implied by the frame, and each does so only when the graph holds no transform of
 * that class yet, so an explicit one converted before them is not doubled. applyFixFor3DPolarPie
 * reorders what is already there, so it only has effect once both the rotation and the polar
 * transform have been added.
 */
package com.qualara.vis.engine.converter;

import com.qualara.vis.engine.converter.parser.ChartItem;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.coordinate.PolarTransformSpecification;
import com.qualara.vis.specification.coordinate.RectangularCoordinateSpecification;
import com.qualara.vis.specification.coordinate.SameRatioCoordinateSpecification;
import com.qualara.vis.specification.coordinate.TransposeCoordinateSpecification;
import com.qualara.vis.util.StringUtilities;

/**
 * The coordinate transformations of a chart frame, as transforms of the graph's coordinates.
 */
final class PositionConverter {

    private PositionConverter() {
    }

    /**
     * A "coordinateTransform" item: method polar, transpose, sameRatio, or rotate (3-D, with the
     * angles phi, theta and zeta in degrees).
     */
    static void convertCoordinateTransform(ChartItem item, GraphSpecification graph) throws BadParameterException {
        // A missing method attribute is null, which matches no branch and ends in
        // BadParameterException with null as the value.
        String method = item.getAttribute("method");
        CoordinateTransformSpecification transform;
        if ("polar".equals(method)) {
            transform = new PolarTransformSpecification();
        } else if ("transpose".equals(method)) {
            transform = new TransposeCoordinateSpecification();
        } else if ("sameRatio".equals(method)) {
            transform = new SameRatioCoordinateSpecification();
        } else if ("rotate".equals(method)) {
            // An angle left out reads as 0, so method="rotate" with only phi="30" yields phi 30,
            // theta 0 and zeta 0.
            RectangularCoordinateSpecification rotation = new RectangularCoordinateSpecification();
            rotation.setPhi(angle(item, "phi"));
            rotation.setTheta(angle(item, "theta"));
            rotation.setZeta(angle(item, "zeta"));
            transform = rotation;
        } else {
            throw new BadParameterException("method", method, "coordinateTransform");
        }
        // Every transform goes to the first coordinates only and is appended after those already
        // there, so the order of the calls is the order of the transforms.
        coordinates(graph).addCoordinateTransform(transform);
    }

    private static double angle(ChartItem item, String name) {
        String value = item.getAttribute(name);
        // Only an absent attribute defaults to 0; any present text, even blank, goes to the parser
        // as it is.
        return value == null ? 0 : StringUtilities.parseDouble(value);
    }

    /** sameRatio="true" on the frame keeps one scale on all dimensions. */
    static void augmentWithSameRatio(GraphSpecification graph, ChartItem frame) {
        // Only the exact string "true" turns this on, so "TRUE" or "1" do not; the search across
        // all coordinates keeps an explicit sameRatio transform from being added twice.
        if ("true".equals(frame.getAttribute("sameRatio")) && find(graph, SameRatioCoordinateSpecification.class) == null) {
            coordinates(graph).addCoordinateTransform(new SameRatioCoordinateSpecification());
        }
    }

    /** Elements placed by the polar names (theta, r) put the graph in polar coordinates. */
    static void augmentWithPolar(GraphSpecification graph, ChartItem frame) {
        if (find(graph, PolarTransformSpecification.class) != null) {
            return;
        }
        // Descendants at any depth count, so an element nested deeper in the frame still switches
        // to polar; the first one with a theta or r child adds one transform and returns.
        for (ChartItem element : frame.findDecendentsByType("element")) {
            if (element.getChild("theta") != null || element.getChild("r") != null) {
                coordinates(graph).addCoordinateTransform(new PolarTransformSpecification());
                return;
            }
        }
    }

    /**
     * A pie in 3-D: the pie is made by the polar transform and then turned by the rotation, so a
     * rotation written before the polar transform is moved behind it.
     */
    static void applyFixFor3DPolarPie(GraphSpecification graph) {
        for (CoordinatesSpecification coordinates : graph.getCoordinatesSpecifications()) {
            CoordinateTransformSpecification[] transforms = coordinates.getCoordinateTransformSpecifications();
            // -1 means not found; the "< 0" guards keep the index of the first polar and the first
            // rotation and ignore later ones.
            int polar = -1;
            int rotation = -1;
            for (int i = 0; i < transforms.length; i++) {
                if (transforms[i] instanceof PolarTransformSpecification && polar < 0) {
                    polar = i;
                }
                if (transforms[i] instanceof RectangularCoordinateSpecification && rotation < 0) {
                    rotation = i;
                }
            }
            // Example: [rotation, polar, transpose] gives rotation 0 and polar 1, so the rotation
            // is removed and appended, leaving [polar, transpose, rotation]; [polar, rotation] is
            // left unchanged.
            if (polar >= 0 && rotation >= 0 && rotation < polar) {
                coordinates.remove(transforms[rotation]);
                coordinates.addCoordinateTransform(transforms[rotation]);
            }
        }
    }

    /**
     * Walks every coordinates specification in order and returns the first transform that is an
     * instance of the class, subclasses included; null when none matches.
     */
    private static CoordinateTransformSpecification find(GraphSpecification graph, Class<?> type) {
        for (CoordinatesSpecification coordinates : graph.getCoordinatesSpecifications()) {
            for (CoordinateTransformSpecification transform : coordinates.getCoordinateTransformSpecifications()) {
                if (type.isInstance(transform)) {
                    return transform;
                }
            }
        }
        return null;
    }

    /** The graph's first coordinates; made when it has none. */
    static CoordinatesSpecification coordinates(GraphSpecification graph) {
        CoordinatesSpecification[] all = graph.getCoordinatesSpecifications();
        // When the graph has several coordinates, only the first ever receives transforms from
        // this class.
        if (all.length > 0) {
            return all[0];
        }
        CoordinatesSpecification coordinates = new CoordinatesSpecification();
        graph.addCoordinates(coordinates);
        return coordinates;
    }
}
