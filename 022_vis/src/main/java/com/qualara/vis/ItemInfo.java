package com.qualara.vis;

import java.util.HashMap;
import java.util.Map;

import com.qualara.vis.util.ArrayUtilities;
import com.qualara.vis.util.PositionedText;
import com.qualara.vis.util.TextAlignment;

/**
 * What is known about one drawn item (a shape, a label, a table cell): the specification it comes
 * from and values by key (shape, cases, colors, text, ...). Items of the same part can be merged.
 */
public class ItemInfo {

    /** A kind of information about an item. */
    public static final class Key {
        private final String name;

        /**
         * Private, so the constants below are the only keys; a key has no equals or hashCode of
         * its own, so it matches only itself in the maps.
         */
        private Key(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    public static final Key AESTHETICS_INDEX_KEY = new Key("aestheticsIndex");
    public static final Key AESTHETICS_KEY = new Key("aesthetics");
    public static final Key ALIGNMENT_X_KEY = new Key("alignmentX");
    public static final Key ALIGNMENT_Y_KEY = new Key("alignmentY");
    public static final Key ALL_TICKS_KEY = new Key("allTicks");
    public static final Key ATTACH_KEY = new Key("attach");
    public static final Key BACKGROUND_COLOR_KEY = new Key("backgroundColor");
    public static final Key BORDER_COLOR_KEY = new Key("borderColor");
    public static final Key BORDER_DRAW_KEY = new Key("borderDraw");
    public static final Key CASES_KEY = new Key("cases");
    public static final Key CHAR_POSITION_KEY = new Key("charPosition");
    public static final Key CLASS_KEY = new Key("class");
    public static final Key CONTENT_KEY_STYLED = new Key("contentStyled");
    public static final Key COORDINATES_KEY = new Key("coordinates");
    public static final Key DATA_MAXIMUM_KEY = new Key("dataMaximum");
    public static final Key DATA_MINIMUM_KEY = new Key("dataMinimum");
    public static final Key FACET_KEY = new Key("facet");
    public static final Key FONT_KEY = new Key("font");
    public static final Key FOREGROUND_COLOR_KEY = new Key("foregroundColor");
    public static final Key FORMAT_KEY = new Key("format");
    public static final Key FORMAT_PATTERN_KEY = new Key("formatPattern");
    public static final Key META_KEY = new Key("meta");
    public static final Key NUMERIC_VALUE_KEY = new Key("numericValue");
    public static final Key PADDING_KEY = new Key("padding");
    public static final Key PARAMETERS_KEY = new Key("parameters");
    public static final Key PART_KEY = new Key("part");
    public static final Key POPUP_KEY = new Key("popup");
    public static final Key POSITION_KEY = new Key("position");
    public static final Key SCALE_MAXIMUM_KEY = new Key("scaleMaximum");
    public static final Key SCALE_MINIMUM_KEY = new Key("scaleMinimum");
    public static final Key SHAPE_COORDINATES_KEY = new Key("shapeCoordinates");
    public static final Key SHAPE_KEY = new Key("shape");
    public static final Key SIZE_KEY = new Key("size");
    public static final Key SUBPARTS_KEY = new Key("subparts");
    public static final Key TICKS_KEY = new Key("ticks");
    public static final Key UNITS_KEY = new Key("units");

    private final Identifier identifier;
    private final Map<Key, Object> values;
    /**
     * Zero for a fresh item; merge sets it, put and remove leave it alone.
     */
    private int mergeCount;

    private ItemInfo(Identifier identifier, Map<Key, Object> values) {
        this.identifier = identifier;
        this.values = values;
    }

    public static ItemInfo makeItemInfo(Identifier identifier) {
        return new ItemInfo(identifier, new HashMap<Key, Object>());
    }

    /** @return an item with a copy of the given values */
    public static ItemInfo makeItemInfo(Identifier identifier, Map<Key, Object> values) {
        // The copy is shallow: arrays held as values are shared with the caller's map.
        return new ItemInfo(identifier, new HashMap<Key, Object>(values));
    }

    public static ItemInfo makeItemInfo(Identifier identifier, Key key, Object value) {
        ItemInfo info = makeItemInfo(identifier);
        info.put(key, value);
        return info;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    /** @return the id of the specification; null when there is none */
    public String getId() {
        return identifier == null ? null : identifier.getId();
    }

    /** @return the value under the key, as the type the caller expects; null when there is none */
    @SuppressWarnings("unchecked")
    public <T> T get(Key key) {
        // The cast is unchecked, so a wrong expected type fails with a ClassCastException where
        // the caller uses the value, not here.
        return (T) values.get(key);
    }

    public void put(Key key, Object value) {
        values.put(key, value);
    }

    public void remove(Key key) {
        values.remove(key);
    }

    /** @return the values (live) */
    public Map<Key, Object> getAll() {
        return values;
    }

    /**
     * Records what a drawn text shows: its styled content, its font and its horizontal alignment
     * (0 left, 1 centered, 2 right, as table cells read it; decimal alignment counts as right).
     */
    public void setTextInformation(PositionedText text) {
        put(CONTENT_KEY_STYLED, text.getText());
        put(FONT_KEY, text.getContext().getFont());
        TextAlignment alignment = text.getAlignment();
        // Any other alignment, null included, counts as centered (1).
        int x = alignment == TextAlignment.LEFT ? 0
                : alignment == TextAlignment.RIGHT || alignment == TextAlignment.DECIMAL ? 2 : 1;
        put(ALIGNMENT_X_KEY, Integer.valueOf(x));
    }

    /** @return how many items were merged into this one besides itself */
    public int getMergeCount() {
        return mergeCount;
    }

    public void setMergeCount(int mergeCount) {
        this.mergeCount = mergeCount;
    }

    /**
     * @return whether the other item shows the same part of the same specification in the same
     *         facet cell, so that the two can be reported as one
     */
    public boolean canBeMergedWith(ItemInfo other) {
        // Two items with no identifier also pass the identity test. Facets are compared as arrays,
        // so a single facet value matches a one-element array holding it.
        return other != null && identifier == other.identifier
                && java.util.Objects.equals(get(PART_KEY), other.get(PART_KEY))
                && java.util.Arrays.equals((Object[]) asArray(get(FACET_KEY)), (Object[]) asArray(other.get(FACET_KEY)));
    }

    private static Object asArray(Object o) {
        // Wraps a lone value so that "A" and {"A"} compare equal; null stays null and matches only
        // another null.
        return o instanceof Object[] ? o : o == null ? null : new Object[] {o};
    }

    /**
     * @return one item with the values of both: where both hold arrays under a key the arrays are
     *         joined (shapes, cases, ...), otherwise the first item's value wins. Either may be null.
     */
    public static ItemInfo merge(ItemInfo first, ItemInfo second) {
        if (first == null || second == null) {
            // With one side missing, a copy of the other is returned, so the result is never one
            // of the arguments.
            ItemInfo only = first == null ? second : first;
            return only == null ? null : makeItemInfo(only.identifier, only.values);
        }
        // The result starts from a copy of the first item's values, so the first wins on a
        // conflict and neither argument's map is changed.
        ItemInfo result = makeItemInfo(first.identifier, first.values);
        for (Map.Entry<Key, Object> e : second.values.entrySet()) {
            Object mine = result.values.get(e.getKey());
            // A key the first lacks, or holds as null, takes the second's value.
            if (mine == null) {
                result.values.put(e.getKey(), e.getValue());
            } else if (mine.getClass().isArray() && e.getValue() != null && e.getValue().getClass() == mine.getClass()) {
                result.values.put(e.getKey(), ArrayUtilities.mergeArrays(mine, e.getValue()));
            }
        }
        // Counts the items merged besides the result: two fresh items give 1, and merging that
        // with another fresh item gives 1 + 0 + 1 = 2, for three items in all.
        result.mergeCount = first.mergeCount + second.mergeCount + 1;
        return result;
    }

    public String toString() {
        return "ItemInfo[" + getId() + " " + values + "]";
    }
}
