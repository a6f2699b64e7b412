package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.domain.SimpleSortSpecification;
import com.qualara.vis.specification.domain.SortMethodType;
import com.qualara.vis.util.StringComparator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * An enumeration of the methods of sorting a categoric variable.
 */
abstract class SortMethod {

    /**
     * Implementation that represents data ordering - that is, keeping
     * categories in the order in which they are added.
     */
    private static final SortMethod DATA = new SortMethod() {
        @Override
        Set<String> getEmptyCategories(final SimpleSortSpecification specification, final Map<String, String> labels) {
            // Insertion order is kept, so categories stay in the order they were first added.
            return new LinkedHashSet<String>();
        }
    };

    /**
     * Implementation that represents using the natural ordering, or collation, of
     * the categories in the categoric variable.
     */
    private static final SortMethod NATURAL = new SortMethod() {
        @Override
        Set<String> getEmptyCategories(final SimpleSortSpecification specification, final Map<String, String> labels) {
            return new TreeSet<String>(StringComparator.ASCENDING);
        }
    };

    /**
     * Implementation that represents using the natural ordering, or collation, of
     * string representation of the labels for the categories in the categoric variable.
     */
    private static final SortMethod NATURAL_USING_LABEL = new SortMethod() {
        @Override
        Set<String> getEmptyCategories(final SimpleSortSpecification specification, final Map<String, String> labels) throws VisualizationException {
            // Categories are compared through their labels from the map; the two empty lists add
            // no extra ordering.
            Comparator<String> comparator = StringComparator.makeComparator(false, labels,
                    Collections.<String>emptyList(),
                    Collections.<String>emptyList());
            return new TreeSet<String>(comparator);
        }
    };

    /**
     * Implementation that represents using a custom ordering to sort the
     * categories, taken from the category order of the specification.
     */
    private static final SortMethod CUSTOM= new SortMethod() {
        @Override
        Set<String> getEmptyCategories(final SimpleSortSpecification specification, final Map<String, String> labels) {
            // A TreeSet drops any element its comparator reports as equal to one already present,
            // so the comparator must give 0 only for the same category.
            return new TreeSet<String>(new CustomComparator(specification.getCategoryOrder()));
        }
    };

    /*
     * the enumeration is populated statically
     */
    private static final Map<SortMethodType, SortMethod> sortMethods = new HashMap<SortMethodType, SortMethod>(5);
    static {
        sortMethods.put(SortMethodType.DATA, DATA);
        sortMethods.put(SortMethodType.NATURAL, NATURAL);
        sortMethods.put(SortMethodType.NATURAL_USING_LABEL, NATURAL_USING_LABEL);
        sortMethods.put(SortMethodType.CUSTOM, CUSTOM);
    }

    /**
     * Cannot extend the enumeration except locally.
     */
    private SortMethod() {
    }

    /**
     * Returns a SortMethod type based on the passed-in {@link SortMethodType}.
     * @param sortType the SortMethodType
     * @return the associated SortMethod instance
     * @throws IllegalArgumentException if <code>sortType</code> is not valid
     */
    static SortMethod getInstance(final SortMethodType sortType) {
        // A null or unmapped SortMethodType fails fast here rather than giving a null method.
        if (sortMethods.containsKey(sortType)) {
            return sortMethods.get(sortType);
        } else {
            throw new IllegalArgumentException("Unrecognized SortMethodType: " + sortType);
        }
    }

    /**
     * Returns an empty sorted set of strings. Each sort method
     * will return an empty data structure that is appropriate
     * for use when sorting it with that method.  The set is created empty, and
     * it is expected that the calling client will add categories to the set, and
     * the set will sort them appropriately as they are added.
     * @param specification is required by the custom sort method, which will retrieve
     *        the necessary category order from the specification object
     * @param labels is required by sort methods that use the text labels; this can
     *        be null for sort methods that don't need a Map of labels
     * @return an empty sorted set that will sort categories according to the method
     *         represented by this enum
     * @throws VisualizationException if the comparator cannot be created
     */
    abstract Set<String> getEmptyCategories(SimpleSortSpecification specification, Map<String, String> labels) throws
            VisualizationException;

    /**
     * Implements a comparator that prioritizes categories to match the
     * order specified in the {@link SimpleSortSpecification}.  If a category
     * is in the prescribed ordering, then it will precede all categories
     * not contained in it.  If both categories are in the ordering, their
     * positions in it decide.  If neither category is in the ordering, then
     * the comparison will use standard case sensitive ordering of the two strings.
     */
    private static final class CustomComparator implements Comparator<String> {
        private final FixedListComparator<String> comparator;

        /**
         * Create the comparator with the order that will be used.
         * @param categoryOrder a complete list of category names in the
         *     order used for comparison
         */

        private CustomComparator(final String[] categoryOrder) {
            comparator = new FixedListComparator<String>(Arrays.asList(categoryOrder), false);
        }

        @Override
        public int compare(final String s1, final String s2) {
            // A linear search runs twice on every comparison, so sorting n categories against an
            // order of k entries costs about n log n times k.
            final boolean contains1 = comparator.getOrderedCategories().contains(s1);
            final boolean contains2 = comparator.getOrderedCategories().contains(s2);
            if (contains1 && contains2) {
                return this.comparator.compare(s1, s2);
            } else if (contains1 && !contains2) {
                // If s1 is in our list of categories, but s2 isn't,
                // then sort s1 BEFORE s2
                return -1;
            } else if (!contains1 && contains2) {
                // If s2 is in our list of categories, but s1 isn't,
                // then sort s2 before s1
                return 1;
            } else if (!contains1 && !contains2) {
                // If neither are in our list of category values,
                // then just do a natural sort
                return StringComparator.ASCENDING.compare(s1, s2);
            } else {
                // Unreachable: the four branches above cover every combination of contains1 and
                // contains2.
                throw new RuntimeException("Never should happen");
            }
        }
    }
}
