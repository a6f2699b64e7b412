package com.qualara.vis.graphLayout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The layout rules a graph-layout statistic rests on: components, their links, rescaling. */
public class GraphLayoutRulesTest {

    private static GraphNode node(String id, double x, double y) {
        GraphNode n = new GraphNode(id, 0.1);
        n.moveTo(x, y);
        return n;
    }

    @Test
    public void nodesSplitIntoComponentsLargestFirstWithTheirLinks() {
        GraphNode a = node("a", 0, 0), b = node("b", 1, 0), c = node("c", 2, 0), d = node("d", 3, 0), e = node("e", 4, 0);
        Link[] links = { new Link(d, e, 1), new Link(a, b, 1), new Link(b, c, 1) };
        Node[][] components = GraphLayoutUtility.splitIntoConnectedComponents(new Node[] { a, b, c, d, e }, links);
        assertEquals(2, components.length);
        assertEquals(3, components[0].length);
        assertEquals(2, components[1].length);
        Link[][] componentLinks = GraphLayoutUtility.splitLinks(components, links);
        assertEquals(2, componentLinks[0].length);
        assertEquals(1, componentLinks[1].length);
    }

    @Test
    public void rescalingKeepsTheAspectRatioWhenAsked() {
        GraphNode a = node("a", 0, 0), b = node("b", 4, 2);
        GraphLayoutUtility.rescaleToZeroOne(new Node[] { a, b }, true);
        assertEquals(0, a.getBounds().getCenterX(), 1e-9);
        assertEquals(0.25, a.getBounds().getCenterY(), 1e-9);
        assertEquals(0.75, b.getBounds().getCenterY(), 1e-9);
        GraphLayoutUtility.rescaleToZeroOne(new Node[] { a, b }, false);
        assertEquals(0, a.getBounds().getCenterY(), 1e-9);
        assertEquals(1, b.getBounds().getCenterY(), 1e-9);
        assertEquals(0.1, b.getBounds().getWidth(), 1e-9); // only centres move
    }
}
