package com.qualara.vis.graphLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Places the nodes row by row on a square grid in the unit square, in breadth-first order of
 * the links from a random start, so that linked nodes land near each other.
 */
public class GridLayout {

    private final Node[] nodes;
    private final Link[] links;
    private final Random random;

    public GridLayout(Node[] nodes, Link[] links, Random random) {
        this.nodes = nodes;
        this.links = links;
        this.random = random;
    }

    public void step() {
        if (nodes.length == 0) {
            return;
        }
        Map<Node, List<Node>> neighbours = new IdentityHashMap<>();
        for (Link link : links) {
            if (link.getFrom() != null && link.getTo() != null) {
                neighbours.computeIfAbsent(link.getFrom(), k -> new ArrayList<>()).add(link.getTo());
                neighbours.computeIfAbsent(link.getTo(), k -> new ArrayList<>()).add(link.getFrom());
            }
        }
        Map<Node, Boolean> seen = new IdentityHashMap<>();
        List<Node> order = new ArrayList<>();
        int start = random.nextInt(nodes.length);
        for (int i = 0; i < nodes.length; i++) {
            Node first = nodes[(start + i) % nodes.length];
            if (seen.put(first, Boolean.TRUE) != null) {
                continue;
            }
            Deque<Node> queue = new ArrayDeque<>();
            queue.add(first);
            while (!queue.isEmpty()) {
                Node n = queue.remove();
                order.add(n);
                for (Node next : neighbours.getOrDefault(n, new ArrayList<>())) {
                    if (seen.put(next, Boolean.TRUE) == null) {
                        queue.add(next);
                    }
                }
            }
        }
        int side = (int) Math.ceil(Math.sqrt(order.size()));
        for (int i = 0; i < order.size(); i++) {
            order.get(i).moveTo((i % side + 0.5) / side, (i / side + 0.5) / side);
        }
    }
}
