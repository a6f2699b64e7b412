/*
 * Lays out a container like a border layout whose four edges each hold a list of components, kept
 * in the order they were added, while any other constraint replaces the single centre component.
 * Sizing sums the edge components around the centre. Layout cuts each component off the remaining
 * inner rectangle: north and south first, at full width, then west and east in the height left
 * between them, and the centre takes what is left.
 */
package com.qualara.vis.graphboard.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A border layout whose edges hold several components each (the Graphboard's palettes): north and
 * south ones are stacked, east and west ones are side by side, the centre takes the rest.
 */
public class MultiBorderLayout implements LayoutManager2 {

    /**
     * This order drives sizing and the constructor, and placing north and south before west and
     * east is what gives them the full width.
     */
    private static final String[] EDGES = {BorderLayout.NORTH, BorderLayout.SOUTH, BorderLayout.WEST, BorderLayout.EAST};

    /**
     * The constructor fills all four edge keys, so get on an edge name never returns null.
     */
    private final Map<String, List<Component>> edges = new LinkedHashMap<String, List<Component>>();
    private Component center;

    public MultiBorderLayout() {
        for (String e : EDGES) {
            edges.put(e, new ArrayList<Component>());
        }
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        // A null constraint means centre; any other object is used by its toString, so a name that
        // is not an edge also becomes the centre.
        addLayoutComponent(constraints == null ? BorderLayout.CENTER : constraints.toString(), comp);
    }

    public void addLayoutComponent(String name, Component comp) {
        List<Component> edge = edges.get(name);
        // A repeated add to the same edge is ignored, so a component is placed once there.
        if (edge == null) {
            center = comp;
        } else if (!edge.contains(comp)) {
            edge.add(comp);
        }
    }

    public void removeLayoutComponent(Component comp) {
        // The component's edge is not recorded, so every list is searched.
        if (comp == center) {
            center = null;
        }
        for (List<Component> edge : edges.values()) {
            edge.remove(comp);
        }
    }

    /**
     * Example: north rows of 100x20 and 80x30, a west 40x200 and a centre 300x150 give height
     * 20+30+max(200,150)=250 and width max(40+300,100)=340, before insets.
     */
    private Dimension size(Container parent, boolean preferred) {
        Dimension d = new Dimension();
        int across = 0;
        int wide = 0;
        for (String e : EDGES) {
            for (Component c : edges.get(e)) {
                if (!c.isVisible()) {
                    continue;
                }
                Dimension s = preferred ? c.getPreferredSize() : c.getMinimumSize();
                if (e.equals(BorderLayout.NORTH) || e.equals(BorderLayout.SOUTH)) {
                    d.height += s.height;
                    wide = Math.max(wide, s.width);
                } else {
                    d.width += s.width;
                    across = Math.max(across, s.height);
                }
            }
        }
        if (center != null && center.isVisible()) {
            Dimension s = preferred ? center.getPreferredSize() : center.getMinimumSize();
            d.width += s.width;
            across = Math.max(across, s.height);
        }
        d.height += across;
        // Full-width north and south rows need at least the widest of them.
        d.width = Math.max(d.width, wide);
        Insets in = parent.getInsets();
        d.width += in.left + in.right;
        d.height += in.top + in.bottom;
        return d;
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int top = in.top;
        int bottom = parent.getHeight() - in.bottom;
        int left = in.left;
        int right = parent.getWidth() - in.right;
        for (Component c : edges.get(BorderLayout.NORTH)) {
            if (c.isVisible()) {
                // Edges get their preferred thickness even if it overruns the container; only the
                // centre is clamped to zero.
                int h = c.getPreferredSize().height;
                c.setBounds(left, top, right - left, h);
                top += h;
            }
        }
        for (Component c : edges.get(BorderLayout.SOUTH)) {
            if (c.isVisible()) {
                int h = c.getPreferredSize().height;
                bottom -= h;
                c.setBounds(left, bottom, right - left, h);
            }
        }
        for (Component c : edges.get(BorderLayout.WEST)) {
            if (c.isVisible()) {
                int w = c.getPreferredSize().width;
                c.setBounds(left, top, w, bottom - top);
                left += w;
            }
        }
        for (Component c : edges.get(BorderLayout.EAST)) {
            if (c.isVisible()) {
                int w = c.getPreferredSize().width;
                right -= w;
                c.setBounds(right, top, w, bottom - top);
            }
        }
        if (center != null) {
            // The centre is given bounds even when it is not visible.
            center.setBounds(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
        }
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * No sizes are cached, so there is nothing to clear.
     */
    public void invalidateLayout(Container target) {
    }
}
