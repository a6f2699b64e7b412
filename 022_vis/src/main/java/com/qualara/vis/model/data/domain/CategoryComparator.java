package com.qualara.vis.model.data.domain;

import java.util.Comparator;
import java.util.List;

/**
 * Compares categories by their position in the sorter's category list: the one found
 * first sorts first. Nulls sort last. If neither of the arguments is contained in
 * the set of categories, the comparison returns 0 (considered equal) and
 * results in non-deterministic sorting.
 * 
 */

class CategoryComparator implements Comparator<String> {

    private final CategorySorter sorter;

    CategoryComparator(final CategorySorter sorter) {
        this.sorter = sorter;
    }

    @Override
    public int compare(final String s1, final String s2) {

        if (s1 == null && s2 == null) {
            return 0;
        } else if (s1 == null) {
            return 1;
        } else if (s2 == null) {
            return -1;
        } else if (s1.equals(s2)) { // if identical strings, they're equal
            return 0;
        } else {

            // Runs in linear time per comparison, so sorting n categories costs about n log n
            // times the list length.
            final List<String> oCateogries = sorter.getCategories();

            // Whichever of the two appears first in the sorter's list sorts first; one that is
            // missing sorts after one that is present.
            for (final String cat : oCateogries) {
                if (cat.equals(s1)) {
                    return -1;
                } else if (cat.equals(s2)) {
                    return 1;
                }
            }
            // we have neither s1 nor s2 in the category set
            // no guarantee of a stable sort should be made in this case
            return 0;
        }
    }
}
