package com.qualara.vis.model.elementTable;

import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.aesthetics.Aesthetics;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleSystem;
import com.qualara.vis.specification.element.PositionModifierType;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.util.PointArray;

import java.awt.geom.Dimension2D;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Moves apart the graphics of the split groups of an element that fall on one position: stacked
 * on each other along y (bars, areas, dots), or dodged side by side along x. Positions are in
 * canonical (0..1) units; the groups are taken in the order of the sub tables.
 */
public abstract class PositionModifier {

    /** Whether the element has a y position that stacking may move. */
    public enum YDimensionStatus {
        /** not known yet: no y location was given */
        unknown,
        /** the element has a y dimension (a variable or a fixed location) */
        available,
        /** the geometry carries its y extent itself (intervals, areas, schemas) */
        unavailable
    }

    /** Leaves the positions as they are. */
    public static final PositionModifier NONE = new PositionModifier() {
        public void apply(ElementSubTable[] tables, Scale[] scales, YDimensionStatus status, Aesthetics aesthetics) {
        }
    };

    /** Stacks the groups on each other where their x values are equal. */
    public static final PositionModifier STACK = new Stack(Stack.EXACT);

    /** Stacks lines and areas: the base of a group between the x values of the groups below is interpolated. */
    public static final PositionModifier STACK_INTERPOLATING = new Stack(Stack.INTERPOLATE);

    /** Stacks cumulative lines and areas: the base holds its value until the next x of the groups below. */
    public static final PositionModifier STACK_STEP = new Stack(Stack.STEP);

    /** Places the groups falling on one x side by side. */
    public static final PositionModifier DODGE = new Dodge();

    /** The size of the cell and of one item, in pixels, used to convert item sizes to canonical units. */
    protected DoubleDimension2D cellSize;

    protected Dimension2D itemSize;

    /** @return the modifier for the specification's type; NONE when the type is null or none */
    public static PositionModifier getModifierInstance(PositionModifierType type) {
        // PILE stacks like STACK. The interpolating and step stacks are never returned here.
        if (type == PositionModifierType.STACK || type == PositionModifierType.PILE) {
            return STACK;
        }
        if (type == PositionModifierType.DODGE) {
            return DODGE;
        }
        return NONE;
    }

    public boolean isDodging() {
        return false;
    }

    public void setAppearanceInformation(DoubleDimension2D cellSize, Dimension2D itemSize) {
        this.cellSize = cellSize;
        this.itemSize = itemSize;
    }

    /**
     * Moves the positions of the sub tables in place.
     *
     * @param tables the split groups of one cell, in drawing order
     * @param scales the position scales of the cell
     * @param status whether the element has a y dimension to stack along
     * @param aesthetics the element's aesthetics
     */
    public abstract void apply(ElementSubTable[] tables, Scale[] scales, YDimensionStatus status, Aesthetics aesthetics);

    /** Item size over cell size along a dimension (0 = width, else height); 0 when unknown. */
    protected double itemFraction(int dimension) {
        if (cellSize == null || itemSize == null) {
            return 0;
        }
        double cell = dimension == 0 ? cellSize.getWidth() : cellSize.getHeight();
        double item = dimension == 0 ? itemSize.getWidth() : itemSize.getHeight();
        // For example, a 10 px item in a 200 px cell gives 0.05. A cell of zero width or an item
        // size of NaN gives 0.
        return cell <= 0 || Double.isNaN(item) ? 0 : item / cell;
    }

    private static final class Stack extends PositionModifier {

        static final int EXACT = 0;
        static final int INTERPOLATE = 1;
        static final int STEP = 2;

        private final int method;

        Stack(int method) {
            this.method = method;
        }

        public void apply(ElementSubTable[] tables, Scale[] scales, YDimensionStatus status, Aesthetics aesthetics) {
            if (scales == null || scales.length == 0) {
                return;
            }
            // Only the first group is asked whether positions come in pairs, and its answer is
            // used for all the groups.
            boolean paired = tables.length > 0 && tables[0].pairedPositionCoordinates();
            // Dots along x alone, at a fixed y, pile up by their own height (a dot plot).
            boolean piledByItemSize = !paired && status == YDimensionStatus.available && scales.length < 2;
            // Dot piles use x = 0 and y = 1 whatever the scales. Otherwise x is the other of the
            // first two dimensions. It is -1 when y is the only dimension, and then every item
            // shares key 0.
            int y = piledByItemSize ? 1 : ScaleSystem.getYDimension(scales);
            int x = piledByItemSize ? 0 : y == 0 ? (scales.length > 1 ? 1 : -1) : 0;
            // Dot piles build up from 0. Other stacks build from the y scale's origin.
            float origin = piledByItemSize ? 0 : scales[y].getCanonicalOrigin();
            // The top reached so far at each x, over all groups stacked so far; in 3-D at each z apart
            // (the items stack where x and z are equal).
            int z = scales.length > 2 ? 2 : -1;
            // A TreeMap, so that baseAt can find the nearest x below and above a key.
            Map<Float, TreeMap<Float, Float>> topsByDepth = new HashMap<Float, TreeMap<Float, Float>>();
            for (ElementSubTable table : tables) {
                CasedPointArray cased = table.getPositions();
                if (cased == null) {
                    continue;
                }
                PointArray points = cased.getPoints();
                if (points.dimensionCount() <= y) {
                    continue;
                }
                // Tops from this group are kept apart until the group ends. A later item of the
                // same group at the same x stacks on them, but interpolation reads only the
                // earlier groups.
                Map<Float, Map<Float, Float>> newTopsByDepth = new HashMap<Float, Map<Float, Float>>();
                int step = paired ? 2 : 1;
                // With paired points an odd last point has no partner and is left unchanged.
                for (int i = 0; i + step - 1 < points.length(); i += step) {
                    float key = x < 0 ? 0f : points.get(x, i);
                    float depth = z < 0 ? 0f : points.get(z, i);
                    // Items with no x or no depth keep their position and add nothing to the tops.
                    if (Float.isNaN(key) || Float.isNaN(depth)) {
                        continue;
                    }
                    TreeMap<Float, Float> tops = topsByDepth.computeIfAbsent(depth, d -> new TreeMap<Float, Float>());
                    Map<Float, Float> newTops = newTopsByDepth.computeIfAbsent(depth, d -> new HashMap<Float, Float>());
                    float base = newTops.containsKey(key) ? newTops.get(key) : baseAt(tops, key, origin);
                    if (piledByItemSize) {
                        float height = (float) itemFraction(1);
                        // The first dot at an x keeps its centre, and later ones sit on the top so
                        // far. With height 0.05 and a first dot at 0.5, the centres are 0.5 and
                        // then 0.55.
                        float start = tops.containsKey(key) || newTops.containsKey(key) ? base : points.get(y, i) - height / 2;
                        points.set(y, i, start + height / 2);
                        newTops.put(key, start + height);
                    } else if (paired) {
                        // Both ends move by the same amount, so the interval keeps its length.
                        // With origin 0, base 0.3 and interval 0.1..0.4, it becomes 0.4..0.7 with
                        // top 0.7.
                        float shift = base - origin;
                        float high = points.get(y, i + 1) + shift;
                        points.set(y, i, points.get(y, i) + shift);
                        points.set(y, i + 1, high);
                        // If the upper end is NaN, the top stays at the base.
                        newTops.put(key, Float.isNaN(high) ? base : high);
                    } else {
                        float value = points.get(y, i);
                        // The value counts from the origin. With origin 0.2, base 0.5 and value
                        // 0.4, the top is 0.7. A NaN value is replaced by the base.
                        float top = Float.isNaN(value) ? base : base + (value - origin);
                        points.set(y, i, top);
                        newTops.put(key, top);
                    }
                }
                // Where this group has no value, the earlier tops stay; the interpolated methods
                // fill the new x values of this group in the next group's base from the old tops.
                for (Map.Entry<Float, Map<Float, Float>> newTops : newTopsByDepth.entrySet()) {
                    // The map for each depth exists here because the loop above created it. New
                    // tops replace old ones at the same x.
                    topsByDepth.get(newTops.getKey()).putAll(newTops.getValue());
                }
            }
        }

        /**
         * An exact x match always wins. Otherwise EXACT gives the origin, STEP gives the top of
         * the nearest lower x, and INTERPOLATE goes linearly between the two neighbours. Outside
         * the range of known x values the result is the origin, and for STEP only below the first
         * x.
         */
        private float baseAt(TreeMap<Float, Float> tops, float key, float origin) {
            Float exact = tops.get(key);
            if (exact != null) {
                return exact;
            }
            if (method == EXACT || tops.isEmpty()) {
                return origin;
            }
            Map.Entry<Float, Float> below = tops.floorEntry(key);
            Map.Entry<Float, Float> above = tops.ceilingEntry(key);
            if (method == STEP) {
                return below == null ? origin : below.getValue();
            }
            if (below == null || above == null) {
                return origin;
            }
            // No exact match exists, so below.getKey() < key < above.getKey() and the divisor is
            // not zero. With tops 0.2→0.4 and 0.6→0.8, key 0.3 gives t = 0.25 and base 0.5.
            float t = (key - below.getKey()) / (above.getKey() - below.getKey());
            return below.getValue() + t * (above.getValue() - below.getValue());
        }
    }

    private static final class Dodge extends PositionModifier {

        public boolean isDodging() {
            return true;
        }

        public void apply(ElementSubTable[] tables, Scale[] scales, YDimensionStatus status, Aesthetics aesthetics) {
            // With fewer than two groups nothing can overlap.
            if (scales == null || scales.length == 0 || tables.length < 2) {
                return;
            }
            int y = ScaleSystem.getYDimension(scales);
            int x = y == 0 && scales.length > 1 ? 1 : 0;
            // The item's share of the cell, taken as its share of one category's band.
            double band = scales[x].isCategorical() ? scales[x].getFullIntervalWidth() : 1.0 / (tables.length + 1);
            double share = itemFraction(x);
            // An unknown item size (0) takes the whole band. The share is capped at 1.
            double width = (share <= 0 ? 1 : Math.min(1, share)) * band;
            // The groups sharing an x are spread evenly around it, one item width apart.
            Map<Float, Integer> counts = new HashMap<Float, Integer>();
            for (ElementSubTable table : tables) {
                countKeys(table, x, counts);
            }
            Map<Float, Integer> used = new HashMap<Float, Integer>();
            for (ElementSubTable table : tables) {
                CasedPointArray cased = table.getPositions();
                if (cased == null) {
                    continue;
                }
                PointArray points = cased.getPoints();
                int step = table.pairedPositionCoordinates() ? 2 : 1;
                // Every point of one group at the same x shares one slot. Slots are handed out in
                // table order.
                Map<Float, Integer> here = new HashMap<Float, Integer>();
                for (int i = 0; i + step - 1 < points.length(); i += step) {
                    float key = points.get(x, i);
                    if (Float.isNaN(key)) {
                        continue;
                    }
                    Integer slot = here.get(key);
                    if (slot == null) {
                        Integer taken = used.get(key);
                        slot = taken == null ? 0 : taken;
                        used.put(key, slot + 1);
                        here.put(key, slot);
                    }
                    // Never null: countKeys saw every non-NaN x of every table.
                    int n = counts.get(key);
                    // For n = 3 and width 0.3, slots 0, 1 and 2 get offsets -0.1, 0 and 0.1.
                    float offset = (float) ((slot - (n - 1) / 2.0) * width / n);
                    for (int k = 0; k < step; k++) {
                        // Both points of a pair move to the same x.
                        points.set(x, i + k, key + offset);
                    }
                }
            }
        }

        private static void countKeys(ElementSubTable table, int x, Map<Float, Integer> counts) {
            CasedPointArray cased = table.getPositions();
            if (cased == null) {
                return;
            }
            PointArray points = cased.getPoints();
            // A group counts once at an x, however many points it has there.
            java.util.Set<Float> seen = new java.util.HashSet<Float>();
            for (int i = 0; i < points.length(); i++) {
                float key = points.get(x, i);
                if (!Float.isNaN(key) && seen.add(key)) {
                    Integer c = counts.get(key);
                    counts.put(key, c == null ? 1 : c + 1);
                }
            }
        }
    }
}
