package com.qualara.vis.graphLayout;

/**
 * A link between two nodes, with the length the layouts try to give it.
 */
public class Link {

    private final Node from;
    private final Node to;
    private final double acceptableSize;

    public Link(Node from, Node to, double acceptableSize) {
        this.from = from;
        this.to = to;
        // The layouts treat a size of 0 or less as 1.
        this.acceptableSize = acceptableSize;
    }

    public Node getFrom() {
        return from;
    }

    public Node getTo() {
        return to;
    }

    public double getAcceptableSize() {
        return acceptableSize;
    }
}
