package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.VisualizationException;

import java.util.List;

/**
 * Orders the categories of a categorical domain.
 *
 * @param <T> the type of the categories
 */
public interface DomainSorter<T> {

    /** @return a domain of the same categories in this sorter's order */
    CategoricalDomain<T> sort(CategoricalDomain<T> domain) throws VisualizationException;

    /** Sorts the list in place. */
    void sort(List<? extends T> categories);
}
