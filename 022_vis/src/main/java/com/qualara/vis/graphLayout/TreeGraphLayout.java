package com.qualara.vis.graphLayout;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays the graph out as a tree from the named root (a node whose id is the name; when there is
 * none, GraphLayoutUtility.makeTreeLike picks the root): each depth is a row, the leaves are
 * spread evenly across in depth-first order and a parent sits above the middle of its children.
 */
public class TreeGraphLayout {

    private final Node[] nodes;
    private final Link[] links;
    private final String root;

    public TreeGraphLayout(Node[] nodes, Link[] links, String root) {
        this.nodes = nodes;
        this.links = links;
        this.root = root;
    }

    public void step() {
        if (nodes.length == 0) {
            return;
        }
        Node rootNode = null;
        for (Node n : nodes) {
            if (root != null && n instanceof GraphNode && root.equals(((GraphNode) n).id)) {
                rootNode = n;
            }
        }
        Link[] tree = GraphLayoutUtility.makeTreeLike(nodes, links, rootNode);
        Map<Node, List<Node>> children = new IdentityHashMap<>();
        Map<Node, Boolean> hasParent = new IdentityHashMap<>();
        for (Link link : tree) {
            if (link != null && link.getFrom() != null && link.getTo() != null) {
                children.computeIfAbsent(link.getFrom(), k -> new ArrayList<>()).add(link.getTo());
                hasParent.put(link.getTo(), Boolean.TRUE);
            }
        }
        List<Node> tops = new ArrayList<>();
        for (Node n : nodes) {
            if (!hasParent.containsKey(n)) {
                tops.add(n);
            }
        }
        Map<Node, double[]> places = new IdentityHashMap<>();
        int[] leaves = { 0 };
        int depth = 0;
        for (Node top : tops) {
            depth = Math.max(depth, place(top, 0, children, places, leaves));
        }
        for (Map.Entry<Node, double[]> e : places.entrySet()) {
            e.getKey().moveTo((e.getValue()[0] + 0.5) / leaves[0], (e.getValue()[1] + 0.5) / (depth + 1));
        }
    }

    /** @return the deepest depth below the node */
    private static int place(Node n, int depth, Map<Node, List<Node>> children, Map<Node, double[]> places, int[] leaves) {
        List<Node> below = children.get(n);
        int deepest = depth;
        double x;
        if (below == null || below.isEmpty()) {
            x = leaves[0]++;
        } else {
            double sum = 0;
            for (Node child : below) {
                deepest = Math.max(deepest, place(child, depth + 1, children, places, leaves));
                sum += places.get(child)[0];
            }
            x = sum / below.size();
        }
        places.put(n, new double[] { x, depth });
        return deepest;
    }
}
