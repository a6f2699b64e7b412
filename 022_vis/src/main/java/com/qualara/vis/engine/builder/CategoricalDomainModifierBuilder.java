/*
 * Turns a categorical domain modifier specification into a CategoricalDomainModifier. It builds
 * replace, intersect, union and exclude modifiers from category lists plus an optional domain
 * sorter. Each modifier kind may name several specifications: the first one creates the modifier,
 * and the rest are merged into it in order. A category list comes either from literal strings in a
 * CategoriesSpecification or from the domain of a categorical source variable taken from the pool.
 * When the specification has a date-time type, categories become DataValue objects instead of
 * strings. The type parameter is chosen once in the static factory and is otherwise enforced only
 * through unchecked casts.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.exception.UnknownTypeException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.model.data.domain.CategoricalDomainModifier;
import com.qualara.vis.model.data.domain.CategoricalModifier;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.model.data.domain.DomainSorter;
import com.qualara.vis.model.data.domain.SimpleDomainSorter;
import com.qualara.vis.model.data.domain.StatisticComparator;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.AbstractModifierSpecification;
import com.qualara.vis.specification.domain.CategoricalDomainModifierSpecification;
import com.qualara.vis.specification.domain.CategoriesSpecification;
import com.qualara.vis.specification.domain.SimpleSortSpecification;
import com.qualara.vis.specification.domain.SortSpecification;
import com.qualara.vis.specification.domain.StatisticSortSpecification;
import com.qualara.vis.specification.format.DateTimeType;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.format.Format;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Creates {@link CategoricalDomainModifier} using {@link CategoricalDomainModifierSpecification}.
 *
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Visualization Designer\r\n\r\n© Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
final class CategoricalDomainModifierBuilder<T>
{
    /**
     * Create new builder for categorical domain. Instances are created by {@link #getCategoricalDomainModifier}.
     */
    private CategoricalDomainModifierBuilder()
    {
    }

    /**
     * The element type is chosen from the date-time type: String when it is null, DataValue
     * otherwise. It must match what toList and getCategories produce, since their casts are
     * unchecked.
     */
    public static CategoricalDomainModifier getCategoricalDomainModifier(CategoricalDomainModifierSpecification domainModifierSpecification, Pool pool, DataPool dataPool) throws VisualizationException
    {
        CategoricalDomainModifierBuilder<?> builder;
        if (domainModifierSpecification.getDateTimeType() == null)
        {
            builder = new CategoricalDomainModifierBuilder<String>();
        }
        else
        {
            builder = new CategoricalDomainModifierBuilder<DataValue>();
        }
        return builder.doGetCategoricalDomainModifier(domainModifierSpecification, pool, dataPool);
    }

    /**
     * Gets new {@link CategoricalDomainModifier} based on {@link CategoricalDomainModifierSpecification}.
     *
     * @param domainModifierSpecification  {@link CategoricalDomainModifierSpecification}
     * @param pool {@link Pool}
     * @param dataPool {@link DataPool}
     * @return modifier built from the categorical domain specification
     * @throws VisualizationException error
     */
    private CategoricalDomainModifier<T> doGetCategoricalDomainModifier(CategoricalDomainModifierSpecification domainModifierSpecification, Pool pool, DataPool dataPool) throws VisualizationException
    {
        // The same date-time type drives category parsing for all four modifiers and the sorter's
        // comparator.
        DateTimeType dateTimeType = domainModifierSpecification.getDateTimeType();

        // getModifiers returns an empty array for an absent modifier, so the length check leaves
        // replace null rather than failing.
        Specification[] replaceSpecs = getModifiers(domainModifierSpecification.getReplace());
        CategoricalModifier.Replace<T> replace = null;
        if (replaceSpecs.length > 0)
        {
            // Element 0 creates the modifier, and mergeModifier then folds in elements 1 onward.
            // The cast back to Replace relies on merge returning the same subtype.
            replace = new CategoricalModifier.Replace<T>(getCategories(replaceSpecs[0], pool, dateTimeType));
            replace = (CategoricalModifier.Replace<T>)mergeModifier(replace, replaceSpecs, pool, dateTimeType);
        }

        // Intersect, union and exclude are built the same way as replace. Any of them stays null
        // when its specification is absent or empty.
        Specification[] insersectSpecs = getModifiers(domainModifierSpecification.getIntersect());
        CategoricalModifier.Intersect<T> intersect = null;
        if (insersectSpecs.length > 0)
        {
            intersect = new CategoricalModifier.Intersect<T>(getCategories(insersectSpecs[0], pool, dateTimeType));
            intersect = (CategoricalModifier.Intersect<T>)mergeModifier(intersect, insersectSpecs, pool, dateTimeType);
        }

        Specification[] unionSpecs = getModifiers(domainModifierSpecification.getUnion());
        CategoricalModifier.Union<T> union = null;
        if (unionSpecs.length > 0)
        {
            union = new CategoricalModifier.Union<T>(getCategories(unionSpecs[0], pool, dateTimeType));
            union = (CategoricalModifier.Union<T>)mergeModifier(union, unionSpecs, pool, dateTimeType);
        }

        Specification[] excludeSpecs = getModifiers(domainModifierSpecification.getExclude());
        CategoricalModifier.Exclude<T> exclude = null;
        if (excludeSpecs.length > 0)
        {
            exclude = new CategoricalModifier.Exclude<T>(getCategories(excludeSpecs[0], pool, dateTimeType));
            exclude = (CategoricalModifier.Exclude<T>)mergeModifier(exclude, excludeSpecs, pool, dateTimeType);
        }

        // The sorter may be null, either when no sort is given or when the sort specification is
        // of an unrecognised kind.
        DomainSorter<T> domainSorter = getDomainSorter(domainModifierSpecification.getSort(), dataPool, dateTimeType);

        // The constructor takes union before intersect, which is not the order in which they were
        // built above.
        return new CategoricalDomainModifier<T>(replace, union, intersect, exclude, dateTimeType, domainSorter);
    }

    /**
     * Merges a series of categorical modifiers.
     * @param toMerge initial CategoricalModifier
     * @param spec used to create categories which are merged into initial CategoricalModifier
     * @param pool {@link Pool}
     * @param dateTimeType {@link DateTimeType}
     * @return merged CategoricalModifier
     * @throws VisualizationException error occurred during merge
     */
    private CategoricalModifier<T> mergeModifier(CategoricalModifier<T> toMerge, Specification spec[], Pool pool, DateTimeType dateTimeType) throws VisualizationException
    {
        // A null modifier is returned as it is. The loop starts at 1 because spec[0] was already
        // used to create toMerge; with three specifications, merge is called twice.
        CategoricalModifier<T> mergedModifier = toMerge;
        if (mergedModifier != null)
        {
            for (int i = 1; i < spec.length; i++)
            {
                mergedModifier = mergedModifier.merge(getCategories(spec[i], pool, dateTimeType));
            }
        }
        return mergedModifier;
    }

    /**
     * Get list of categories from {@link Specification}.
     * @param categoricalSpec {@link Specification}
     * @param pool {@link Pool}
     * @param dateTimeType {@link DateTimeType}
     * @return {@link List} of categories to be used by {@link CategoricalDomainModifier#CategoricalDomainModifier(CategoricalModifier.Replace, CategoricalModifier.Union, CategoricalModifier.Intersect, CategoricalModifier.Exclude, DateTimeType, DomainSorter)}
     * @throws VisualizationException error occurred while getting categories list
     */
    private List<T> getCategories(Specification categoricalSpec, Pool pool, DateTimeType dateTimeType) throws VisualizationException
    {
        List<T> result;
        // Literal category lists are accepted directly. A source variable is accepted only when
        // its categorical flag is true, and anything else is rejected with a
        // SpecificationException.
        if (categoricalSpec instanceof CategoriesSpecification)
        {
            CategoriesSpecification categoriesSpec = (CategoriesSpecification)categoricalSpec;
            result = toList(categoriesSpec, dateTimeType);
        }
        else if (categoricalSpec instanceof SourceVariableSpecification && isCategorical((SourceVariableSpecification)categoricalSpec))
        {
            SourceVariableSpecification sourceSpec = (SourceVariableSpecification)categoricalSpec;
            result = getCategories(sourceSpec, pool, dateTimeType);
        }
        else
        {
            throw new SpecificationException("Specification " + categoricalSpec.getId() + " incompatable with categorical domain modifier");
        }
        assert result != null;
        return result;
    }

    /**
     * Converts the categories of the specification to a list, parsing them as date values if a date-time type is given.
     * @param categoriesSpec {@link CategoriesSpecification}
     * @param dateTimeType {@link DateTimeType}
     * @return list of categories
     */
    @SuppressWarnings("unchecked")
    private List<T> toList(CategoriesSpecification categoriesSpec, DateTimeType dateTimeType)
    {
        // A specification with no categories array yields an empty, immutable list rather than
        // null.
        String categories[] = categoriesSpec.getCategories();
        if (categories == null)
        {
            return Collections.emptyList();
        }

        // With no date-time type the strings are used as they are, viewed through Arrays.asList
        // over the specification's array.
        if (dateTimeType == null)
        {
            return (List<T>)Arrays.asList(categories);
        }

        // For DATE, each string is parsed as a date and passed through DataValue.minDate before it
        // is stored.
        if (dateTimeType == DateTimeType.DATE)
        {
            List<DataValue> result = new ArrayList<DataValue>();
            for(String category : categories)
            {
                DataValue dataValue = new DataValue(category, DataValueType.DATE);
                result.add(DataValue.minDate(dataValue));
            }
            return (List<T>)result;
        }

        // For DATETIME, the parsed date value is stored without adjustment.
        if (dateTimeType == DateTimeType.DATETIME)
        {
            List<DataValue> result = new ArrayList<DataValue>();
            for(String category : categories)
            {
                DataValue dataValue = new DataValue(category, DataValueType.DATE);
                result.add(dataValue);
            }
            return (List<T>)result;
        }

        // For any other date-time type, the parsed date is turned into seconds as a double. For
        // example, a date of 90500 ms gives 90.5.
        List<DataValue> result = new ArrayList<DataValue>();
        for(String category : categories)
        {
            DataValue dataValue = new DataValue(category, DataValueType.DATE);
            long millis = dataValue.toDate().getTime();
            result.add(new DataValue(millis / 1000.0d));
        }

        return (List<T>)result;
    }

    /**
     * Get categories list.
     * @param sourceSpecification {@link SourceVariableSpecification}
     * @param pool {@link Pool}
     * @param dateTimeType {@link DateTimeType}
     * @return list of categories
     * @throws VisualizationException error occurred while building categories list
     * @see com.qualara.vis.model.data.domain.CategoricalDomainModifier#CategoricalDomainModifier(CategoricalModifier.Replace, CategoricalModifier.Union, CategoricalModifier.Intersect, CategoricalModifier.Exclude, DateTimeType, DomainSorter)
     */
    @SuppressWarnings("unchecked")
    private List<T> getCategories(SourceVariableSpecification sourceSpecification, Pool pool, DateTimeType dateTimeType) throws VisualizationException
    {
        // A null flag counts as not categorical, and this check throws BadParameterException
        // rather than SpecificationException.
        Boolean categorical = sourceSpecification.getCategorical();
        if (categorical == null || !categorical)
        {
            throw new BadParameterException("varSpec", sourceSpecification.getId() + " is not categorical");
        }

        // The variable is looked up in the GENERAL pool by the specification's id, and its
        // categories come from the domain that DomainBuilder derives for it.
        Variable variable = (Variable)pool.get(Pool.PoolType.GENERAL, sourceSpecification.getId());
        DomainBuilder domainBuilder = new DomainBuilder(pool);
        DataDomain dataDomain = domainBuilder.getDomain(variable);
        List<String> categories = dataDomain.getCategories();

        // With no date-time type, the domain's category strings are returned directly as the list.
        if (dateTimeType == null)
        {
            return (List<T>)categories;
        }

        // The domain's own Format parses the category strings, so the parsing follows the domain's
        // formatting rather than the specification's.
        Format format = dataDomain.getFormat();
        List<DataValue> result = new ArrayList<DataValue>();
        try
        {
            // DATE and DATETIME are both stored as full dates here, with no minDate adjustment
            // unlike toList.
            if (dateTimeType == DateTimeType.DATE || dateTimeType == DateTimeType.DATETIME)
            {
                for(String category : categories)
                {
                    Date date = format.toDate(category);
                    result.add(new DataValue(date));
                }
            }
            else if (dateTimeType == DateTimeType.ELAPSEDTIME)
            {
                // Elapsed time is measured from the format's zero time, and the integer division
                // drops fractional seconds. For example, a category 90500 ms after zero time gives
                // 90 seconds.
                long zeroTime = format.getZeroTime();
                for(String category : categories)
                {
                    Date date = format.toDate(category);
                    long millis = date.getTime() - zeroTime;
                    result.add(new DataValue(millis / 1000, DataValueType.SECONDS));
                }
            }
            else
            {
                // Any other date-time type is rejected, because only the three types above are
                // handled for source variables.
                throw new UnknownTypeException(dateTimeType.toString());
            }
        }
        catch(ParseException e)
        {
            // A category string that the domain format cannot parse is wrapped as an internal
            // error.
            throw VisualizationInternalException.create(e);
        }
        return (List<T>)result;
    }

    /**
     * Get Domain Sorter.
     * @param sortSpec the sort specification
     * @param dataPool the data pool
     * @param dateTimeType the date-time type of the categories
     * @return domain sorter
     * @throws VisualizationException error
     */
    @SuppressWarnings("unchecked")
    private DomainSorter<T> getDomainSorter(SortSpecification sortSpec, DataPool dataPool, DateTimeType dateTimeType) throws VisualizationException
    {
        // No sort specification means no sorter, and the categories keep the order the modifier
        // produces.
        if (sortSpec == null)
        {
            return null;
        }

        if (sortSpec instanceof SimpleSortSpecification)
        {
            SimpleSortSpecification simpleSortSpec = (SimpleSortSpecification)sortSpec;
            SortBuilder sortBuilder = new SortBuilder();
            Comparator<Object> comparator = sortBuilder.getComparator(simpleSortSpec, dateTimeType);
            // The comparator is built over Object and cast through Comparator<?> to the builder's
            // element type, so it must handle Strings or DataValues to match T.
            return new SimpleDomainSorter<T>((Comparator<T>)(Comparator<?>)comparator, dateTimeType);
        }

        if (sortSpec instanceof StatisticSortSpecification)
        {
            StatisticSortSpecification statisticSortSpec = (StatisticSortSpecification)sortSpec;
            // Statistic sorts are resolved against the data pool rather than the category values.
            return StatisticComparator.getDomainSorter(statisticSortSpec, dataPool);
        }

        // A sort specification of any other subtype also yields no sorter.
        return null;
    }

    /**
     * Whether the source specification is categorical.
     *
     * @param dataSpec the source variable specification
     * @return whether the specification is marked as categorical
     */
    private static boolean isCategorical(VariableSpecification dataSpec)
    {
        // An unset categorical flag is treated as false.
        Boolean categorical = dataSpec.getCategorical();
        if (categorical == null)
        {
            categorical = false;
        }
        return categorical;
    }

    /**
     * @param modifierSpecification a modifier specification containing specifications
     * @return array of all specifications within modifier; will not be {@code null}
     */
    private static Specification[] getModifiers(AbstractModifierSpecification modifierSpecification)
    {
        Specification[] result;
        // Returning an empty array lets callers test the length without a null check.
        if (modifierSpecification == null)
        {
            result = new Specification[0];
        }
        else
        {
            result = modifierSpecification.getModifiers();
        }
        assert result != null;
        return result;
    }
}
