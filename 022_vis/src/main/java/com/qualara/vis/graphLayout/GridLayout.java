/*
 * Lays out the nodes on a unit grid in breadth-first order along the links. Step builds an
 * undirected neighbour list, walks it breadth-first from a random start, and restarts at the next
 * unseen node until every node has a slot. It then hands that order to placeOnGrid.
 */
package com.qualara.vis.graphLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Initial layout: the nodes on a square grid, in breadth-first order along the links from a
 * randomly chosen start, so that linked nodes land near each other.
 */
public class GridLayout extends GraphLayout {

    private final Random random;

    public GridLayout(Node[] nodes, Link[] links, Random random) {
        super(nodes, links);
        this.random = random;
    }

    @Override
    public void step() {
        // Keyed by identity, so two distinct nodes never share a list. Every link's ends must be
        // among the nodes of this layout.
        Map<Node, List<Node>> neighbours = new IdentityHashMap<>();
        for (Node node : nodes) {
            neighbours.put(node, new ArrayList<>());
        }
        for (Link link : links) {
            neighbours.get(link.getFrom()).add(link.getTo());
            neighbours.get(link.getTo()).add(link.getFrom());
        }
        Map<Node, Boolean> seen = new IdentityHashMap<>();
        Node[] order = new Node[nodes.length];
        int n = 0;
        // Draws one random number per step, so repeated steps can give different grids; needs at
        // least one node.
        int start = random.nextInt(nodes.length);
        // Scanning on from the start and wrapping round reaches every component: with 5 nodes and
        // start 3 the seeds tried are 3, 4, 0, 1, 2.
        for (int k = 0; k < nodes.length; k++) {
            Node first = nodes[(start + k) % nodes.length];
            if (seen.containsKey(first)) {
                continue;
            }
            Deque<Node> queue = new ArrayDeque<>();
            queue.add(first);
            seen.put(first, Boolean.TRUE);
            while (!queue.isEmpty()) {
                Node node = queue.poll();
                order[n++] = node;
                for (Node next : neighbours.get(node)) {
                    // put returns null only on a node's first visit, so the mark and the test are
                    // one call and each node is queued once.
                    if (seen.put(next, Boolean.TRUE) == null) {
                        queue.add(next);
                    }
                }
            }
        }
        placeOnGrid(order);
    }
}
