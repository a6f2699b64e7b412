package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Abstract superclass of modifiers that apply to categorical domains.
 * The four subclasses are {@link Replace}, {@link Union}, {@link Intersect},
 * and {@link Exclude}.
 *
 * @param <T>
 *
 */
public abstract class CategoricalModifier<T> {

    /**
     * Held as given, with no copy; getCategories wraps it so callers cannot change it.
     */
    private final List<? extends T> categories;

    /**
     * Never returns null, and the list it returns always is unmodifiable.
     * @return the categories for this modifier.
     */
    public final List<? extends T> getCategories() {
        return Collections.unmodifiableList(categories);
    }

    /**
     * Private, so the four nested classes are the only subclasses.
     */
    private CategoricalModifier(final List<? extends T> categories)
        throws BadParameterException {
        if (categories == null) {
            throw new BadParameterException("categories", "null");
        }
        this.categories = categories;
    }

    /**
     * Returns a new modifier of the same kind that combines this modifier's
     * categories with the given ones.
     * @param categories
     * @return the combined modifier.
     */
    public abstract CategoricalModifier<T> merge(final List<? extends T> categories) throws
            BadParameterException;

    /**
     * Applies the modifications represented by the implementor of {@link CategoricalModifier}.
     *
     * @param domain the domain to modify.
     * @return the new domain. Never null.
     * @throws VisualizationException
     */
    abstract CategoricalDomain<T> modify(final CategoricalDomain<T> domain) throws VisualizationException;

    /**
     * Indicates that the result of the modification is to replace the original domain
     * with what was supplied in the constructor, for any call to the modify() method.
     */
    public static class Replace<T> extends CategoricalModifier<T>
    {
        public Replace(final List<T> modified) throws BadParameterException {
            super(modified);
        }

        /**
         * Specifies that the result of a {@link #modify(CategoricalDomain)} call is to
         * be the object passed into this method, all categories replacing any categories
         * in the incoming domain.
         *
         * @param categories never null, may be empty.
         * @return a new {@link Replace} containing the supplied category list.
         * @throws BadParameterException
         */
        @Override
        public Replace<T> merge(final List<? extends T> categories) throws BadParameterException {
            // The copy keeps the replace list separate from the caller's list.
            final List<T> temp = new ArrayList<T>(categories);
            return new Replace<T>(temp);
        }

        /**
         * {@inheritDoc}
         * @param domain categorical data domain
         * @return a domain with what was passed in the constructor.
         * @throws VisualizationException
         */
        @Override
        public CategoricalDomain<T> modify(final CategoricalDomain<T> domain) throws VisualizationException {
            // The incoming categories are dropped; only the type and sorter are kept.
            return CategoricalDomain.getInstance(getCategories(), domain.getDateTimeType(), domain.getSorter());
        }
    }

    public static class Union<T> extends CategoricalModifier<T> {
        public Union(final List<? extends T> modified) throws
                BadParameterException {
            super(modified);
        }

        /**
         * Specifies that the result of a {@link #modify(CategoricalDomain)} call is to
         * be the union of what was passed in the constructor and what was passed from
         * any prior call to this method.
         *
         * @param categories never null, may be empty.
         * @return a new {@link Union} containing both category lists.
         * @throws BadParameterException
         */
        @Override
        public Union<T> merge(final List<? extends T> categories) throws BadParameterException {
            // A LinkedHashSet removes duplicates but keeps the first-seen order: existing
            // categories first, then new ones.
            final LinkedHashSet<T> temp = new LinkedHashSet<T>(getCategories());
            temp.addAll(categories);

            return new Union<T>(new ArrayList<T>(temp));
        }

        /**
         * {@inheritDoc}
         *
         * <p>Computes the union of the incoming domain with the object passed into the constructor.
         * The categories of the incoming domain come first, followed by any categories added by the
         * constructor-specified list.</p>
         * @param domain categorical data domain
         * @return the union of the incoming domain with the constructor's categories.
         * @throws VisualizationException
         */
        @Override
        public CategoricalDomain<T> modify(final CategoricalDomain<T> domain) throws VisualizationException {
            final LinkedHashSet<T> temp = new LinkedHashSet<T>(domain.getCategories());
            temp.addAll(getCategories());
            // getInstance builds the domain from the merged set, so the domain's own checks and
            // sort still apply.
            return CategoricalDomain.getInstance(temp, domain.getDateTimeType(), domain.getSorter());
        }
    }

    /**
     * Keeps only the categories of the incoming domain that are also in this modifier's list.
     * Merging yields the intersection of this modifier's list with the given one.
     */
    public static class Intersect<T> extends CategoricalModifier<T> {

        public Intersect(final List<? extends T> modified) throws BadParameterException {
            super(modified);
        }

        @Override
        public Intersect<T> merge(final List<? extends T> categories) throws BadParameterException {
            final List<T> temp = new ArrayList<T>(getCategories());
            // Merging narrows the list: only categories in both lists remain.
            temp.retainAll(categories);

            return new Intersect<T>(temp);
        }

        /**
         * {@inheritDoc}
         *
         * <p>Computes the intersection of the incoming domain with the object passed into the constructor.
         * The relative order of the categories is always set by the incoming domain, and the intersection
         * returns it "as-is," minus any categories missing from the constructor-specified list.</p>
         * @param domain categorical data domain in the VIS model.
         * @return the intersection of the incoming domain with that of the constructed {@link Intersect}.
         *         May return an empty domain.
         * @throws VisualizationException
         */
        @Override
        public CategoricalDomain<T> modify(final CategoricalDomain<T> domain) throws VisualizationException {
            final List<T> temp = new ArrayList<T>(domain.getCategories());
            temp.retainAll(this.getCategories());
            return CategoricalDomain.getInstance(temp, domain.getDateTimeType(), domain.getSorter());
        }
    }

    public static class Exclude<T> extends CategoricalModifier<T> {
        public Exclude(final List<? extends T> modified) throws BadParameterException {
            super(modified);
        }

        @Override
        public Exclude<T> merge(final List<? extends T> categories) throws BadParameterException {
            // Merging widens the exclusion list; duplicates are dropped.
            final Set<T> temp = new LinkedHashSet<T>(getCategories());
            temp.addAll(categories);

            return new Exclude<T>(new ArrayList<T>(temp));
        }

        /**
         * {@inheritDoc}
         *
         * <p>Removes the categories passed into the constructor from the incoming domain.
         * The relative order of the remaining categories is set by the incoming domain.</p>
         * @param domain categorical data domain in the VIS model.
         * @return the incoming domain without the excluded categories. May return an empty domain.
         * @throws VisualizationException
         */
        @Override
        public CategoricalDomain<T> modify(final CategoricalDomain<T> domain) throws VisualizationException {
            final List<T> temp = new ArrayList<T>(domain.getCategories());
            // Every occurrence of an excluded category is removed; categories that are not present
            // are ignored.
            temp.removeAll(getCategories());
            return CategoricalDomain.getInstance(temp, domain.getDateTimeType(), domain.getSorter());
        }
    }
}
