package com.qualara.vis.graphLayout;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Layers a directed graph: a node's layer is the length of the longest chain of links (from
 * to to) that leads to it, so every link points down; the layers are spread over the unit
 * square from top to bottom, the nodes of a layer evenly across it in their order. Links that
 * close a cycle are not followed.
 */
public class DagGraphLayout {

    private final Node[] nodes;
    private final Link[] links;

    public DagGraphLayout(Node[] nodes, Link[] links) {
        this.nodes = nodes;
        this.links = links;
    }

    public void step() {
        Map<Node, Integer> layer = new IdentityHashMap<>();
        for (Node n : nodes) {
            layer.put(n, 0);
        }
        // relax at most once per node: a longer chain than the node count means a cycle
        for (int round = 0; round < nodes.length; round++) {
            boolean changed = false;
            for (Link link : links) {
                Integer from = link.getFrom() == null ? null : layer.get(link.getFrom());
                Integer to = link.getTo() == null ? null : layer.get(link.getTo());
                if (from != null && to != null && to <= from && from + 1 < nodes.length) {
                    layer.put(link.getTo(), from + 1);
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        int layers = 0;
        for (int l : layer.values()) {
            layers = Math.max(layers, l + 1);
        }
        List<List<Node>> rows = new ArrayList<>();
        for (int i = 0; i < layers; i++) {
            rows.add(new ArrayList<>());
        }
        for (Node n : nodes) {
            rows.get(layer.get(n)).add(n);
        }
        for (int r = 0; r < layers; r++) {
            List<Node> row = rows.get(r);
            for (int i = 0; i < row.size(); i++) {
                row.get(i).moveTo((i + 0.5) / row.size(), (r + 0.5) / layers);
            }
        }
    }
}
