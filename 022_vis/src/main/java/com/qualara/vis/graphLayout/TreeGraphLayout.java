package com.qualara.vis.graphLayout;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Initial layout as a tree in the unit square: the links are made tree-like and led away from the root (the node
 * whose id is given, else the most central one), each level one unit below its parent, leaves
 * side by side and each parent centred over its children.
 */
public class TreeGraphLayout extends GraphLayout {

    private final String root;

    public TreeGraphLayout(Node[] nodes, Link[] links, String root) {
        super(nodes, links);
        this.root = root;
    }

    @Override
    public void step() {
        Node rootNode = null;
        for (Node node : nodes) {
            // With several matching ids the last one wins. When none matches, rootNode stays null.
            if (root != null && node instanceof GraphNode && root.equals(((GraphNode) node).id)) {
                rootNode = node;
            }
        }
        Link[] tree = GraphLayoutUtility.makeTreeLike(nodes, links, rootNode);
        Map<Node, List<Node>> children = new IdentityHashMap<>();
        Map<Node, Boolean> hasParent = new IdentityHashMap<>();
        for (Node node : nodes) {
            children.put(node, new ArrayList<>());
        }
        // Each tree link leads from parent to child. A node no link leads to is the root of its
        // own tree.
        for (Link link : tree) {
            children.get(link.getFrom()).add(link.getTo());
            hasParent.put(link.getTo(), Boolean.TRUE);
        }
        // A one-element array, so the recursive calls share one leaf counter.
        double[] nextLeaf = {0};
        for (Node node : nodes) {
            if (!hasParent.containsKey(node)) {
                place(node, 0, children, nextLeaf);
            }
        }
        // into the unit square: leaves and levels evenly spaced
        double levels = 0;
        for (Node node : nodes) {
            // Tree depths are whole numbers, so the deepest y plus 1 is the number of levels.
            levels = Math.max(levels, center(node).getY() + 1);
        }
        for (Node node : nodes) {
            // Centred in cells: with 4 leaves, leaf 0 goes to 0.125 and leaf 3 to 0.875.
            node.moveTo((center(node).getX() + 0.5) / nextLeaf[0], (center(node).getY() + 0.5) / levels);
        }
    }

    /** Places the subtree below node and returns node's x. */
    private double place(Node node, int depth, Map<Node, List<Node>> children, double[] nextLeaf) {
        List<Node> kids = children.get(node);
        double x;
        if (kids.isEmpty()) {
            // Leaves take the next free slot from left to right.
            x = nextLeaf[0]++;
        } else {
            double first = 0, last = 0;
            for (int i = 0; i < kids.size(); i++) {
                double kx = place(kids.get(i), depth + 1, children, nextLeaf);
                if (i == 0) {
                    first = kx;
                }
                last = kx;
            }
            // A parent sits midway between its first and last child.
            x = (first + last) / 2;
        }
        node.moveTo(x, depth);
        return x;
    }
}
