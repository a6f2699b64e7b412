package com.qualara.vis.graphLayout;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Initial layout for a directed graph in the unit square: each node on the level one below the
 * deepest node that links to it (sources on the top level), the nodes of a level side by side. Links that
 * close a cycle are not followed further than the number of nodes.
 */
public class DagGraphLayout extends GraphLayout {

    public DagGraphLayout(Node[] nodes, Link[] links) {
        super(nodes, links);
    }

    @Override
    public void step() {
        Map<Node, Integer> level = new IdentityHashMap<>();
        for (Node node : nodes) {
            level.put(node, 0);
        }
        // longest path from a source, by relaxing the links (at most n rounds, so cycles end)
        for (int round = 0; round < nodes.length; round++) {
            boolean changed = false;
            for (Link link : links) {
                // A link's target sits one level below its source, and only ever moves deeper.
                int wanted = level.get(link.getFrom()) + 1;
                // The cap below nodes.length keeps each level a valid index of perLevel, even when
                // a cycle would push levels up without end.
                if (wanted > level.get(link.getTo()) && wanted < nodes.length) {
                    level.put(link.getTo(), wanted);
                    changed = true;
                }
            }
            // No level rose in this round, so later rounds cannot change anything either.
            if (!changed) {
                break;
            }
        }
        int[] perLevel = new int[nodes.length];
        int levels = 0;
        for (Node node : nodes) {
            // Counts the nodes on each level, and the levels in use, so that nodes can be spread
            // across the width and levels down the height.
            perLevel[level.get(node)]++;
            levels = Math.max(levels, level.get(node) + 1);
        }
        int[] placed = new int[nodes.length];
        for (Node node : nodes) {
            int l = level.get(node);
            // Cells are centred: three nodes on level 0 of two levels land at x = 1/6, 3/6 and 5/6
            // and y = 0.25.
            node.moveTo((placed[l]++ + 0.5) / perLevel[l], (l + 0.5) / levels);
        }
    }
}
