/*
 * Runs one step, or a few seeded steps, of each graph layout on small hand-placed graphs and
 * checks node centres or the layout's potential afterwards. Nodes are built by node() and placed
 * with moveTo. Positions are read back as the centre of each node's bounds, so every assertion is
 * about centres. The swap and move layouts get Random(13), so their outcomes repeat from run to
 * run.
 */
package com.qualara.vis.graphLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;
import java.util.Random;
import org.junit.Test;

public class GraphLayoutStepsTest {

    private static GraphNode node(String id, double x, double y) {
        GraphNode n = new GraphNode(id, 0.1);
        n.moveTo(x, y);
        return n;
    }

    private static double x(Node n) { return n.getBounds().getCenterX(); }
    private static double y(Node n) { return n.getBounds().getCenterY(); }

    @Test
    public void treePutsTheRootOnTopAndEachParentOverItsChildren() {
        // The tree is r with children a and b, and c below b. The link a→r is followed against its
        // direction, and r is not first in the array, so the root comes from the id "r" passed to
        // the layout.
        GraphNode r = node("r", 0, 0), a = node("a", 0, 0), b = node("b", 0, 0), c = node("c", 0, 0);
        Node[] nodes = { a, r, b, c };
        new TreeGraphLayout(nodes, new Link[] { new Link(a, r, 1), new Link(r, b, 1), new Link(b, c, 1) }, "r").step();
        // The asserted values match three levels, each centred in a third of the unit height:
        // (0+0.5)/3 = 1/6, (1+0.5)/3 = 0.5 and (2+0.5)/3 = 5/6.
        assertEquals(1 / 6.0, y(r), 1e-9);
        assertEquals(0.5, y(a), 1e-9);
        assertEquals(0.5, y(b), 1e-9);
        assertEquals(5 / 6.0, y(c), 1e-9);
        // A parent sits midway over its children, and b's only child c sits straight under it.
        assertEquals((x(a) + x(b)) / 2, x(r), 1e-9);
        assertEquals(x(b), x(c), 1e-9);
    }

    @Test
    public void treeOfASingleNodeCentresIt() {
        GraphNode a = node("a", 0, 0);
        // With no links and a null root id, the lone node goes to the middle of the unit square.
        new TreeGraphLayout(new Node[] { a }, new Link[0], null).step();
        assertEquals(0.5, x(a), 1e-9);
        assertEquals(0.5, y(a), 1e-9);
    }

    @Test
    public void dagLevelsFollowTheLongestPathAndCyclesEnd() {
        GraphNode a = node("a", 0, 0), b = node("b", 0, 0), c = node("c", 0, 0);
        // The link a→c alone would put c on level 1, but the longer path a→b→c puts it on level 2,
        // so the levels are 0, 1 and 2.
        new DagGraphLayout(new Node[] { a, b, c }, new Link[] { new Link(a, b, 1), new Link(b, c, 1), new Link(a, c, 1) }).step();
        assertEquals(1 / 6.0, y(a), 1e-9);
        assertEquals(0.5, y(b), 1e-9);
        assertEquals(5 / 6.0, y(c), 1e-9);
        // a cycle still gives a finite layout
        new DagGraphLayout(new Node[] { a, b }, new Link[] { new Link(a, b, 1), new Link(b, a, 1) }).step();
        // Only finiteness is checked here, not which levels the two nodes of the cycle get.
        assertTrue(y(a) < 1 && y(b) < 1);
    }

    @Test
    public void crossingsCountUnlessIgnoredAndASwapUntanglesThem() {
        // a-b and c-d cross as an X
        GraphNode a = node("a", 0, 0), b = node("b", 1, 1), c = node("c", 1, 0), d = node("d", 0, 1);
        Node[] nodes = { a, b, c, d };
        Link[] links = { new Link(a, b, 1), new Link(c, d, 1) };
        SwapLayout swap = new SwapLayout(nodes, links, new java.awt.Rectangle(0, 0, 1, 1), new Random(13), false);
        // The potential with crossings counted, kept as the bound that the untangled layout must
        // beat.
        double crossed = swap.potential();
        swap.setIgnoreLinkCrossings(true);
        // Ignoring crossings lowers the potential by exactly one, so the single crossing adds 1 to
        // it.
        assertEquals(crossed - 1, swap.potential(), 1e-9);
        swap.setIgnoreLinkCrossings(false);
        // Five seeded steps are enough to swap positions so that the two links no longer cross.
        for (int i = 0; i < 5; i++) {
            swap.step();
        }
        assertEquals(0, swap.crossings());
        assertTrue(swap.potential() < crossed);
    }

    @Test
    public void moveSpreadsOverlappingNodesAndShrinksItsStepWhenStuck() {
        // b's centre is only 0.02 right of a's, so the two nodes' bounds overlap at the start.
        GraphNode a = node("a", 0.5, 0.5), b = node("b", 0.52, 0.5);
        Node[] nodes = { a, b };
        // The layout is given a tree that already holds both nodes' bounds.
        RectangleTree tree = RectangleTree.make(new Rectangle2D.Double(0, 0, 1, 1), 1);
        tree.add(a.getBounds());
        tree.add(b.getBounds());
        MoveLayout move = new MoveLayout(nodes, new Link[0], .05, .9, new Random(13), tree, false);
        double before = move.potential();
        move.step();
        assertTrue(move.potential() < before);
        // After 21 steps in all, the potential reaches zero.
        for (int i = 0; i < 20; i++) {
            move.step();
        }
        assertEquals(0, move.potential(), 1e-9);
    }

    @Test
    public void polarizeTurnsLinksDownwards() {
        // a starts below b (larger y), and c has no link.
        GraphNode a = node("a", 0, 1), b = node("b", 0, 0), c = node("c", 1, 0.5);
        new PolarizeLayout(new Node[] { a, b, c }, new Link[] { new Link(a, b, 1) }).step();
        // After one step the link a→b is vertical and runs down from a to b, since larger y is
        // lower on screen.
        assertEquals(x(a), x(b), 1e-9);
        assertTrue(y(b) > y(a));
    }

    @Test
    public void respectedGroupsAreSwappedTogetherAndIgnoredOnesStay() {
        // Groups alternate a, b, a, b along x = 0, 1, 2, 3.
        GraphNode[] nodes = { node("a1", 0, 0), node("b1", 1, 0), node("a2", 2, 0), node("b2", 3, 0) };
        for (int i = 0; i < nodes.length; i++) {
            nodes[i].setGroup(i % 2 == 0 ? "a" : "b");
        }
        // With the last flag false, a step leaves b1 at x = 1.
        new SwapLayout(nodes, new Link[0], new java.awt.Rectangle(0, 0, 1, 1), new Random(13), false).step();
        assertEquals(1, x(nodes[1]), 0);
        SwapLayout swap = new SwapLayout(nodes, new Link[0], new java.awt.Rectangle(0, 0, 1, 1), new Random(13), true);
        // The values 4 and 2 match summed distances between the members of each group: 2 + 2 while
        // the groups alternate, and 1 + 1 once a1 and a2 sit next to each other.
        assertEquals(4, swap.potential(), 1e-9);
        for (int i = 0; i < 10; i++) {
            swap.step();
        }
        assertEquals(2, swap.potential(), 1e-9);
        assertEquals(1, Math.abs(x(nodes[0]) - x(nodes[2])), 1e-9);
    }
}
