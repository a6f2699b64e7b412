package com.qualara.vis.graphLayout;

/**
 * Wraps the layout round a circle: x (0..1 of the nodes' extent) becomes the angle and y the
 * distance from the centre, so that a wide layered layout becomes a round one.
 */
public class PolarizeLayout extends GraphLayout {

    public PolarizeLayout(Node[] nodes, Link[] links) {
        super(nodes, links);
    }

    public String getName() {
        return "Polarize";
    }

    public void step() {
        GraphLayoutUtility.rescaleToZeroOne(nodes, false);
        for (Node n : nodes) {
            double angle = 2 * Math.PI * cx(n);
            double radius = 0.5 * cy(n);
            n.moveTo(0.5 + radius * Math.cos(angle), 0.5 + radius * Math.sin(angle));
        }
    }
}
