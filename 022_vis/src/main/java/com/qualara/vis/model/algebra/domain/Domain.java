package com.qualara.vis.model.algebra.domain;

import com.qualara.vis.util.Range;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The values the dimensions of a table can take: for each dimension, a list of categories or a
 * numeric range. A domain of one dimension is its own dimension domain.
 */
public class Domain {

    private final List<String> categories;

    private final Range bounds;

    /**
     * For a single dimension, this holds only this domain; for a product, it holds the
     * one-dimension domains of its dimensions.
     */
    private final List<Domain> dimensions;

    Domain(List<String> categories, Range bounds) {
        this.categories = categories;
        this.bounds = bounds;
        // The domain lists itself, so getDimensionDomain(0) and degree() of 1 need no special
        // case.
        this.dimensions = Collections.singletonList(this);
    }

    private Domain(List<Domain> dimensions) {
        this.categories = null;
        this.bounds = null;
        this.dimensions = dimensions;
    }

    public static Domain makeSimpleCategoricalDomain(String[] categories) {
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, categories);
        return new Domain(list, null);
    }

    /** @return the domain of the dimensions of a followed by those of b */
    public static Domain product(Domain a, Domain b) {
        // Products flatten: the dimension lists are joined, so product(product(a, b), c) has three
        // one-dimension domains.
        List<Domain> all = new ArrayList<Domain>(a.dimensions);
        all.addAll(b.dimensions);
        return new Domain(all);
    }

    /** @return the union of two domains of the same dimensions (categories of b added after a's) */
    public static Domain union(Domain a, Domain b) {
        List<Domain> all = new ArrayList<Domain>();
        // The loop goes by a's dimensions, and whether a dimension is categorical is taken from a.
        // b needs at least as many dimensions, or getDimensionDomain throws.
        for (int i = 0; i < a.degree(); i++) {
            Domain x = a.getDimensionDomain(i);
            Domain y = b.getDimensionDomain(i);
            if (x.isCategorical()) {
                List<String> merged = new ArrayList<String>(x.categories);
                for (String c : y.getCategories()) {
                    if (!merged.contains(c)) {
                        merged.add(c);
                    }
                }
                all.add(new Domain(merged, null));
            } else {
                all.add(new Domain(null, x.bounds.union(y.getBounds())));
            }
        }
        // A single dimension gives a plain domain rather than a product of one.
        return all.size() == 1 ? all.get(0) : new Domain(all);
    }

    public int degree() {
        return dimensions.size();
    }

    public Domain getDimensionDomain(int dimension) {
        return dimensions.get(dimension);
    }

    public boolean isCategorical() {
        return categories != null;
    }

    /** @return the categories of a categorical dimension (empty for a numeric one) */
    public List<String> getCategories() {
        // The empty list returned for a numeric dimension cannot be changed.
        return categories == null ? Collections.<String>emptyList() : categories;
    }

    /** @return the range of a numeric dimension (empty for a categorical one) */
    public Range getBounds() {
        return bounds == null ? Range.EMPTY : bounds;
    }
}
