package com.qualara.vis.model.graphics.actionList;

import com.qualara.vis.model.facets.CellKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The conditions on the categories of a cell (its key, level by level) that all must hold for a
 * set of cell properties to apply: a level's category among some (include) or not among some
 * (exclude), two levels with the same category (intersect), and odd or even rows (alternating,
 * by the row number the last level of the key holds).
 */
public class IntersectionRule {

    /**
     * Each entry is {Integer level, List of categories}.
     */
    private final List<Object[]> includes = new ArrayList<Object[]>();

    private final List<Object[]> excludes = new ArrayList<Object[]>();

    /**
     * Each entry is a pair of levels that must hold the same category.
     */
    private final List<int[]> intersects = new ArrayList<int[]>();

    /**
     * null means no alternating condition. A later addAlternatingRule replaces an earlier one.
     */
    private Boolean alternatingOdd;

    public IntersectionRule() {
    }

    public void addIncludeRule(int level, String[] categories) {
        includes.add(new Object[] {level, Arrays.asList(categories)});
    }

    public void addExcludeRule(int level, String[] categories) {
        excludes.add(new Object[] {level, Arrays.asList(categories)});
    }

    public void addIntersectRule(int level, int otherLevel) {
        intersects.add(new int[] {level, otherLevel});
    }

    /** @param odd Boolean.TRUE for the odd rows, FALSE for the even ones */
    public void addAlternatingRule(Object odd) {
        // Anything other than a Boolean fails the cast. null removes the condition.
        alternatingOdd = (Boolean) odd;
    }

    public boolean appliesTo(CellKey key) {
        for (Object[] include : includes) {
            int level = (Integer) include[0];
            // An include on a level the key does not reach fails the rule.
            if (level >= key.size() || !((List<?>) include[1]).contains(key.get(level))) {
                return false;
            }
        }
        for (Object[] exclude : excludes) {
            int level = (Integer) exclude[0];
            // An exclude on a level the key does not reach does not block.
            if (level < key.size() && ((List<?>) exclude[1]).contains(key.get(level))) {
                return false;
            }
        }
        for (int[] intersect : intersects) {
            if (intersect[0] >= key.size() || intersect[1] >= key.size()
                    || !String.valueOf(key.get(intersect[0])).equals(String.valueOf(key.get(intersect[1])))) {
                return false;
            }
        }
        if (alternatingOdd != null) {
            if (key.size() == 0) {
                return false;
            }
            try {
                // Example: "7" and " -3 " are odd, and "4" is even. A last level that is not an
                // integer fails the rule.
                boolean odd = Math.abs(Integer.parseInt(key.get(key.size() - 1).trim())) % 2 == 1;
                return odd == alternatingOdd.booleanValue();
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the rule as one category per level (null: any) when it only includes single
     *         categories; null when it needs appliesTo
     */
    public String[] getSimpleRuleRepresentation() {
        // Only rules made purely of includes can be flattened.
        if (!excludes.isEmpty() || !intersects.isEmpty() || alternatingOdd != null) {
            return null;
        }
        int levels = 0;
        for (Object[] include : includes) {
            if (((List<?>) include[1]).size() != 1) {
                return null;
            }
            // The array length is the highest level plus one. Includes on levels 0 and 2 give
            // length 3 with slot 1 null.
            levels = Math.max(levels, (Integer) include[0] + 1);
        }
        // With no includes, the result is [null], which matches any cell.
        String[] simple = new String[Math.max(1, levels)];
        for (Object[] include : includes) {
            int level = (Integer) include[0];
            String category = (String) ((List<?>) include[1]).get(0);
            // Two different single categories on the same level cannot both hold, so the caller
            // must fall back to appliesTo.
            if (simple[level] != null && !simple[level].equals(category)) {
                return null;
            }
            simple[level] = category;
        }
        return simple;
    }
}
