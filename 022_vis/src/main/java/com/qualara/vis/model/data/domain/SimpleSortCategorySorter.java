package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.domain.SimpleSortSpecification;
import com.qualara.vis.specification.domain.SortMethodType;

import java.util.Set;

/**
 * Sorts categories by a simple sort: natural, natural by label, data order or a custom order.
 */
final class SimpleSortCategorySorter extends CategorySorter {

    SimpleSortCategorySorter(SimpleSortSpecification spec) throws VisualizationException {
        super(spec);
        // The sorter is set up once its specification is stored by the superclass.
        init();
    }

    /** @return a sorter of the natural, ascending order */
    static SimpleSortCategorySorter buildAscendingCategorySorter() {
        try {
            // The default specification names no sort method, and doBuildCategorySet reads that as
            // NATURAL.
            return new SimpleSortCategorySorter(new SimpleSortSpecification());
        } catch (VisualizationException e) {
            // the natural order has no parameter that can be wrong
            throw new IllegalStateException(e);
        }
    }

    @Override
    Set<String> doBuildCategorySet() throws VisualizationException {
        SimpleSortSpecification spec = (SimpleSortSpecification) getSortSpecification();
        // A missing sort method means NATURAL.
        SortMethodType type = spec.getSortMethod() == null ? SortMethodType.NATURAL : spec.getSortMethod();
        return SortMethod.getInstance(type).getEmptyCategories(spec, getRelabeling());
    }
}
