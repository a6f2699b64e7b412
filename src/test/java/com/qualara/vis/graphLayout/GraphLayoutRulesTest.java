/*
 * Checks the helpers the graph layouts rest on. splitIntoConnectedComponents and splitLinks split
 * nodes and links into components, largest first. rescaleToZeroOne rescales node centres with or
 * without keeping the aspect ratio. The step method of several layouts, run on shared nodes, must
 * not raise their potential.
 */
package com.qualara.vis.graphLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** The layout rules a graph-layout statistic rests on: components, their links, rescaling. */
public class GraphLayoutRulesTest {

    /**
     * Every node made here is 0.1 wide, which the rescaling check relies on.
     */
    private static GraphNode node(String id, double x, double y) {
        GraphNode n = new GraphNode(id, 0.1);
        n.moveTo(x, y);
        return n;
    }

    @Test
    public void nodesSplitIntoComponentsLargestFirstWithTheirLinks() {
        GraphNode a = node("a", 0, 0), b = node("b", 1, 0), c = node("c", 2, 0), d = node("d", 3, 0), e = node("e", 4, 0);
        // The links are given out of order. They join a-b-c into a component of three and d-e into
        // one of two, and the larger comes first.
        Link[] links = { new Link(d, e, 1), new Link(a, b, 1), new Link(b, c, 1) };
        Node[][] components = GraphLayoutUtility.splitIntoConnectedComponents(new Node[] { a, b, c, d, e }, links);
        assertEquals(2, components.length);
        assertEquals(3, components[0].length);
        assertEquals(2, components[1].length);
        // Each component gets its own links: two for a-b-c and one for d-e.
        Link[][] componentLinks = GraphLayoutUtility.splitLinks(components, links);
        assertEquals(2, componentLinks[0].length);
        assertEquals(1, componentLinks[1].length);
    }

    @Test
    public void rescalingKeepsTheAspectRatioWhenAsked() {
        GraphNode a = node("a", 0, 0), b = node("b", 4, 2);
        // The nodes span 4 in x and 2 in y. Keeping the aspect ratio, both axes scale by 1/4: x
        // becomes 0 and 1, y becomes 0 and 0.5, centred as 0.25 and 0.75.
        GraphLayoutUtility.rescaleToZeroOne(new Node[] { a, b }, true);
        assertEquals(0, a.getBounds().getCenterX(), 1e-9);
        assertEquals(0.25, a.getBounds().getCenterY(), 1e-9);
        assertEquals(0.75, b.getBounds().getCenterY(), 1e-9);
        // Without the aspect ratio, y is stretched on its own to 0 and 1.
        GraphLayoutUtility.rescaleToZeroOne(new Node[] { a, b }, false);
        assertEquals(0, a.getBounds().getCenterY(), 1e-9);
        assertEquals(1, b.getBounds().getCenterY(), 1e-9);
        assertEquals(0.1, b.getBounds().getWidth(), 1e-9); // only centres move
    }

    @Test
    public void improvingLayoutsNeverRaiseThePotential() {
        // A fixed seed makes the random layouts repeatable.
        Random random = new Random(7);
        GraphNode[] nodes = new GraphNode[6];
        Link[] links = new Link[5];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new GraphNode("n" + i, 0.05);
        }
        for (int i = 0; i < links.length; i++) {
            // Links join n0 to n1 through n4 to n5, a chain of five.
            links[i] = new Link(nodes[i], nodes[i + 1], 0.2);
        }
        // Random starting positions come first, so the layouts start from a spread-out state.
        new RandomLayout(nodes, random).step();
        // All three layouts share the same nodes, so each starts where the previous one left off.
        // Each one's potential is checked only against its own value before its 20 steps.
        GraphLayout[] layouts = { new SwapLayout(nodes, links, new java.awt.Rectangle(0, 0, 1, 1), random, false),
                new MoveLayout(nodes, links, 0.05, 0.9, random, null, false), new RandomizeLayout(nodes, links, random, 8) };
        for (GraphLayout layout : layouts) {
            double before = layout.potential();
            for (int i = 0; i < 20; i++) {
                layout.step();
            }
            assertTrue(layout.getName(), layout.potential() <= before);
        }
    }
}
