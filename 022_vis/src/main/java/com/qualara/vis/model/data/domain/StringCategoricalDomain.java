/*
 * Holds string categories ordered by the given sorter. The parent constructor receives the sorter
 * before loadCategories runs, the verification hook never rejects a collection, and the
 * modification hook keeps the list as it is.
 */
package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;

import java.util.Collection;
import java.util.List;

/**
 * A categorical domain of strings.
 */
final class StringCategoricalDomain extends CategoricalDomain<String> {

    StringCategoricalDomain(Collection<String> categories, DomainSorter<String> sorter) throws VisualizationException {
        super(sorter);
        loadCategories(categories);
    }

    @Override
    void doVerify(Collection<? extends String> categories) throws BadParameterException {
        // any distinct non-null strings are categories
    }

    @Override
    List<String> doModify(List<String> categories) {
        // The same list object is returned, with no copy and no change.
        return categories;
    }
}
