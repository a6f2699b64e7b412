/*
 * Wraps another source so that only rows passing every filter in a list are visible. Filters are
 * staged in nextFilters by the setFilter, addFilter and postProcess methods, and refreshInternal
 * copies them into the active filters list. That copy happens lazily when filters is still null,
 * or through refresh once ready is set, and it drops the cached row count. size, includedRows and
 * FilteredIterator all walk the wrapped source with one-based row indices and ask isIncluded,
 * which ANDs the active filters. The nested Filter subclasses test category membership, a numeric
 * range, a date range or a missing value, and describe themselves for labels.
 */
package com.qualara.vis.model.data.source;

import com.qualara.vis.Row;
import com.qualara.vis.Source;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.labels.Describable;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.FilterSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.Format;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A filter of a {@link Source}.
 *
 */
public final class FilteredSource extends WrappedSource implements DecoratedSource, Refreshable, Describable
{
  /**
   * Active filters, null until the first refreshInternal. getSourceNames, isIncluded and
   * getDescribableFilters iterate it directly, so every public reader first checks for null and
   * refreshes.
   */
  private List<Filter> filters;
  
  /**
   * Staged filters that become active only when refreshInternal finds them unequal to filters.
   * Filter declares no equals, so that comparison matches elements by reference.
   */
  private final List<Filter> nextFilters = new LinkedList<Filter>();
  
  /**
   * Cached count of included rows, where null means not yet counted. It is cleared whenever the
   * active filters are replaced or the wrapped source reports a flush.
   */
  private Integer size;
  
  /**
   * Set by refreshInternal and postProcess; until then refresh does not apply staged filters.
   */
  private boolean ready = false;


  public FilteredSource(final Source base)
  {
    super(base);
    Log.entering();
    Log.exiting();
  }


  /**
   * Counts filters, not rows: MissingFilter entries are left out, so this matches the rows that
   * describe can be asked about.
   */
  public int getItemCount() throws VisualizationException
  {
    Log.entering();
    if (filters == null)
    {
      Log.fine("refreshing");
      refreshInternal();
    }
    final List describableFilters = getDescribableFilters();
    final int size = describableFilters.size();
    Log.exiting(size);
    return size;
  }


  /**
   * @return filters, except for any instances of {@link MissingFilter}
   */
  private List<Filter> getDescribableFilters()
  {
    Log.entering();
    final List<Filter> list = new LinkedList<Filter>();
    for (final Filter filter : filters)
    {
      if (!(filter instanceof MissingFilter))
        list.add(filter);
    }
    Log.exiting(list);
    return list;
  }


  public AString describe(final String label, final int row, final Format format)
  {
    Log.entering(label, row, format);
    if (filters == null)
      refreshInternal();
    // row indexes the describable list, so it must lie in 0 to getItemCount() - 1, or get throws.
    final AString describe = getDescribableFilters().get(row).describe(label, row, format);
    Log.exiting(describe);
    return describe;
  }


  /**
   * The wrapped iterator is opened with the caller's columns plus every filter's column, so each
   * filter can read its variable from the row.
   */
  public Iterator<? extends Row> iterator(final Collection<String> sourceNames) throws VisualizationException
  {
    Log.entering(sourceNames);
    if (filters == null)
      refreshInternal();
    final Collection<String> localNames = getSourceNames();
    // getSourceNames builds a fresh list, so adding to it leaves the filters untouched. It can
    // contain null for filters that work on the row index.
    localNames.addAll(sourceNames);
    // size() bounds the iterator. When the count is not cached, this first scans the whole wrapped
    // source once.
    final FilteredIterator<? extends Row> iterator = new FilteredIterator(wrapped.iterator(localNames), size());
    Log.exiting(iterator);
    return iterator;
  }


  public String getID()
  {
    return wrapped.getID();
  }


  public FormatSpecification[] getOutputFormats()
  {
    return wrapped.getOutputFormats();
  }


  public String[] getVariableLabels()
  {
    return wrapped.getVariableLabels();
  }


  public String[] getColumnLabels()
  {
    return wrapped.getColumnLabels();
  }


  public String[][] getMultipleResponseComponents()
  {
    return wrapped.getMultipleResponseComponents();
  }


  public void freeContents()
  {
    wrapped.freeContents();
  }


  public String[] getVariables()
  {
    return getWrapped().getVariables();
  }


  public VariableType[] getType()
  {
    return getWrapped().getType();
  }


  public String[] getDateInputFormats()
  {
    return getWrapped().getDateInputFormats();
  }


  public String getName()
  {
    return getWrapped().getName();
  }


  /**
   * Counts included rows with one full pass over the wrapped source and caches the result until
   * the filters or the base change.
   */
  public int size() throws VisualizationException
  {
    Log.entering();
    if (filters == null)
      refreshInternal();
    if (size == null)
    {
      final Iterator iterator = wrapped.iterator(getSourceNames());
      int i = 0; // row indices passed to the filters are one-based
      int count = 0;
      while (iterator.hasNext())
      {
        // Incremented before use, so the first row is tested with index 1, the same numbering
        // FilteredIterator and includedRows use.
        i++;
        if (isIncluded((Row)iterator.next(), i))
          count++;
      }
      size = count;
    }
    Log.exiting(size);
    return size;
  }


  /**
   * Returns an array with one entry per row of the wrapped source, true where the row passes all filters.
   *
   * @return array indicating which rows are included
   */
  boolean[] includedRows() throws VisualizationException
  {
    Log.entering();
    if (filters == null)
      refreshInternal();
    // The length comes from wrapped.size(), and slot i - 1 holds one-based row i; for example, the
    // third row sets array[2].
    final boolean[] array = new boolean[wrapped.size()];
    final Iterator iterator = wrapped.iterator(getSourceNames());
    int i = 0;
    while (iterator.hasNext())
    {
      i++;
      array[i - 1] = isIncluded((Row)iterator.next(), i);
    }
    Log.exiting(array);
    return array;
  }


  /**
   * @return list of all source names
   */
  private Collection<String> getSourceNames()
  {
    Log.entering();
    final List<String> list = new LinkedList<String>();
    for (final Filter filter : filters)
    {
      list.add(filter.getSourceName());
    }
    Log.exiting(list);
    return list;
  }


  /**
   * Stages a filter from a domain: a categorical domain gives a category set, any other gives its
   * numeric range. Nothing changes until the next refreshInternal.
   */
  void addFilter(final DataDomain domain, final String meta2, final boolean exclude, final String id)
  {
    Log.entering(domain, meta2, exclude, id);
    if (domain.isCategorical())
      nextFilters.add(new CategoricalFilter(meta2, exclude, domain.getCategories(), id));
    else
      nextFilters.add(new ContinuousFilter(meta2, exclude, domain.getRange(), id));
    Log.exiting();
  }


  /**
   * Replaces every staged filter with this one. Before first use it applies on the next access;
   * after that, on the next refresh.
   */
  public void setFilter(final Filter filter)
  {
    Log.entering(filter);
    nextFilters.clear();
    nextFilters.add(filter);
    Log.exiting();
  }


  public void setFilter(final Date start,
                        final Date end,
                        final String meta1,
                        final String id,
                        final DateFormat inputFormat)
  {
    Log.entering(start, end, meta1, id, inputFormat);
    setFilter(makeContinuousDateFilter(start, end, meta1, id, inputFormat));
    Log.exiting();
  }


  public Filter makeContinuousDateFilter(final Date start,
                                         final Date end,
                                         final String meta2,
                                         final String id,
                                         final DateFormat inputFormat)
  {
    Log.entering(start, end, meta2, id, inputFormat);
    final ContinuousDateFilter filter = new ContinuousDateFilter(meta2, false, start, end, inputFormat, id);
    Log.exiting(filter);
    return filter;
  }


  public void setFilter(final double start, final double end, final String source)
  {
    Log.entering(start, end, source);
    setFilter(makeContinuousFilter(start, end, source));
    Log.exiting();
  }


  public Filter makeContinuousFilter(final double start, final double end, final String source)
  {
    Log.entering(start, end, source);
    final ContinuousFilter filter = new ContinuousFilter(source, false, new Range(start, end), null);
    Log.exiting(filter);
    return filter;
  }


  /**
   * Refreshes the wrapped source first. A failure there is only logged and counts as no flush. A
   * flush drops the cached size, and once ready the staged filters are applied. The result is true
   * if either the base or the filters changed.
   */
  public boolean refresh() throws VisualizationException
  {
    Log.entering();
    boolean flushed = false;
    if (wrapped instanceof Refreshable)
    {
      try
      {
        flushed = ((Refreshable)wrapped).refresh();
      }
      catch (final VisualizationException e)
      {
        Log.warning("Refreshing base failed.");
      }
    }
    if (flushed)
      size = null;
    if (ready)
      flushed = refreshInternal() || flushed;
    Log.exiting(flushed);
    return flushed;
  }


  private boolean refreshInternal()
  {
    Log.entering();
    boolean neededToRefresh = false;
    if (!nextFilters.equals(filters))
    {
      // A new list is built rather than reusing nextFilters, so later staging does not alter the
      // filters in effect.
      filters = new LinkedList<Filter>();
      filters.addAll(nextFilters);
      size = null;
      ready = true;
      neededToRefresh = true;
    }
    Log.exiting(neededToRefresh);
    return neededToRefresh;
  }


  /**
   * A row passes only if every filter includes it, and the loop stops at the first rejection. An
   * empty filter list passes every row. A VisualizationException from any filter rejects the row
   * instead of reaching the caller.
   */
  private boolean isIncluded(final Row row, final int i)
  {
    Log.entering(row, i);
    boolean allow = true;
    try
    {
      for (final Filter filter : filters)
      {
        if (!filter.included(row, i))
        {
          allow = false;
          break;
        }
      }
    }
    catch (final VisualizationException e)
    {
      Log.finer("Exception occurred while filtering " + e);
      allow = false;
    }
    Log.exiting(allow);
    return allow;
  }


  /**
   * Base of all row tests. A null sourceName means the categorical and continuous filters test the
   * one-based row index instead of a variable value.
   */
  public static abstract class Filter
  {
    private final String sourceName;

    private final boolean exclude;
    
    private final String id;


    private Filter(final String sourceName,
                   final boolean exclude,
                   final String id)
    {
      this.sourceName = sourceName;
      this.exclude = exclude;
      this.id = id;
    }


    /**
     * exclude inverts the test: with exclude true, a row whose value is contained is dropped and
     * every other row is kept.
     */
    public final boolean included(final Row row, final int rowIndex) throws VisualizationException
    {
      final boolean result;
      if (exclude)
        result = !contained(row, rowIndex);
      else
        result = contained(row, rowIndex);
      return result;
    }


    abstract boolean contained(Row row, int rowIndex) throws VisualizationException;


    final String getSourceName()
    {
      return sourceName;
    }


    final String getId()
    {
      return id;
    }


    /**
     * Only the "filterVariable" label is answered here, with the source name, formatted when a
     * Format is given. Subclasses add "filterDomain", and any other label yields a fixed
     * placeholder.
     */
    AString describe(final String label, final int row, final Format format)
    {
      final AString as;
      if (label.equals("filterVariable"))
        as = format(sourceName, format);
      else
        as = AString.getInstance("?????");
      return as;
    }


    private static AString format(final String value, final Format format)
    {
      final AString result;
      if (format == null)
        result = AString.getInstance(value);
      else
        result = format.format(value);
      return result;
    }
  }


  /**
   * Yields the included rows of the wrapped iterator. hasNext compares the rows returned so far
   * with the precomputed count rather than scanning ahead.
   */
  private final class FilteredIterator<T extends Row> implements Iterator<T>
  {
    private final Iterator wrappedIterator;

    private int localIndex;

    /**
     * One-based position in the wrapped source, passed to isIncluded so row-index filters agree
     * with size().
     */
    private int wrappedIndex;
    
    private final int count;


    private FilteredIterator(final Iterator wrappedIterator, final int count)
    {
      this.count = count;
      this.wrappedIterator = wrappedIterator;
    }


    public void remove()
    {
      throw new UnsupportedOperationException();
    }


    public boolean hasNext()
    {
      return localIndex < this.count;
    }


    /**
     * Advances through the wrapped rows until one passes. It throws NoSuchElementException if the
     * wrapped iterator ends before an included row is found.
     */
    public T next()
    {
      localIndex++;
      while (wrappedIterator.hasNext())
      {
        wrappedIndex++;
        final T row = (T)wrappedIterator.next();
        if (isIncluded(row, wrappedIndex))
          return row;
      }

      throw new NoSuchElementException();
    }
  }


  /**
   * Keeps rows whose value is in a fixed set. With no source name, the set holds one-based row
   * indices instead of values.
   */
  private static final class CategoricalFilter extends Filter
  {
    private final Set<?> categories;


    private CategoricalFilter(final String sourceName,
                              final boolean exclude,
                              final Collection<String> categories,
                              final String id)
    {
      super(sourceName, exclude, id);
      assert categories != null;
      // The set's element type follows sourceName, Integer for row indices and String for values,
      // so the contains calls in contained look up the matching type.
      this.categories = sourceName == null ? toIntegers(categories) : new HashSet<String>(categories);
    }


    /**
     * Entries that do not parse as integers are logged and skipped, so {"2", "x"} becomes {2}.
     */
    private static Set<Integer> toIntegers(final Collection<String> categories)
    {
      final Set<Integer> set = new HashSet<Integer>();
      for (final String category : categories)
      {
        try
        {
          set.add(new Integer(category));
        }
        catch (NumberFormatException e)
        {
          Log.warning("cannot convert to row index: " + category);
        }
      }
      return set;
    }


    boolean contained(final Row row, final int rowIndex) throws VisualizationException
    {
      final boolean result;
      if (getSourceName() == null)
        result = categories.contains(new Integer(rowIndex));
      else
      {
        // Values are compared as strings, so a null value is contained only if the set holds null.
        final String key = row.getString(getSourceName());
        result = categories.contains(key);
      }
      return result;
    }


    @Override
    AString describe(final String label, final int row, final Format format)
    {
      final AString result;
      // A single category is shown bare. Several are shown in the set's toString form, such as
      // "[a, b]", in HashSet order.
      if (label.equals("filterDomain"))
      {
        final String value;
        if (this.categories.size() == 1)
          value = this.categories.iterator().next().toString();
        else
          value = this.categories.toString();
        if (format == null)
          result = AString.getInstance(value);
        else
          result = format.format(value);
      }
      else
        result = super.describe(label, row, format);
      return result;
    }
  }


  /**
   * Keeps rows whose variable, parsed with inputFormat, lies between start and end, both ends
   * included. A null start or end leaves that side open.
   */
  private static final class ContinuousDateFilter extends Filter
  {
    private final Date start;
    private final Date end;
    private final DateFormat inputFormat;


    private ContinuousDateFilter(final String metaSource,
                                 final boolean exclude,
                                 final Date start,
                                 final Date end,
                                 final DateFormat inputFormat,
                                 final String id)
    {
      super(metaSource, exclude, id);
      this.start = start;
      this.end = end;
      this.inputFormat = inputFormat;
    }


    @Override
    boolean contained(final Row row, final int i) throws VisualizationException
    {
      boolean allow = true;
      // A row-index test is not supported. The BadParameterException thrown here makes isIncluded
      // reject every row.
      if (getSourceName() == null)
        throw new BadParameterException("name", null);
      else
      {
        final String dateString = row.getString(getSourceName());
        // A missing value and an unparseable string both count as not contained.
        if (dateString == null)
          allow = false;
        else
        {
          Date date;
          try
          {
            date = inputFormat.parse(dateString);
            if ((this.start != null) && date.before(this.start))
              allow = false;
            else if (this.end != null)
            {
              if (date.after(this.end))
                allow = false;
            }
          }
          catch (final ParseException e)
          {
            allow = false;
          }
        }
      }
      return allow;
    }


    @Override
    AString describe(final String label, final int row, final Format format)
    {
      final AString result;
      if (label.equals("filterDomain"))
      {
        final List values = new ArrayList(3);
        if (format == null)
        {
          values.add(this.start.toString());
          values.add(",");
          values.add(this.end.toString());
        }
        else
        {
          values.add(format.format(this.start));
          values.add(",");
          values.add(format.format(this.end));
        }
        result = AString.concat(values, null);
      }
      else
        result = super.describe(label, row, format);
      return result;
    }
  }


  /**
   * Keeps rows whose number, or one-based row index when sourceName is null, lies in the range,
   * both ends included.
   */
  private static final class ContinuousFilter extends Filter
  {
    private final Range range;


    private ContinuousFilter(final String sourceName, final boolean exclude, final Range range, final String id)
    {
      super(sourceName, exclude, id);
      this.range = range;
    }


    @Override
    boolean contained(final Row row, final int rowIndex) throws VisualizationException
    {
      final boolean result;
      if (getSourceName() == null)
        // no variable: filter on the row index
        result = contains(rowIndex);
      else
      {
        final double value = row.getDouble(getSourceName());
        result = contains(value);
      }
      return result;
    }


    /**
     * A NaN bound leaves that side open: with range [NaN, 10], 10 passes and 10.5 fails. A NaN
     * value fails neither comparison, so it is contained.
     */
    private boolean contains(final double value)
    {
      final double min = range.getMin();
      if (!Double.isNaN(min) && (value < min))
        return false;
      final double max = range.getMax();
      if (!Double.isNaN(max) && (value > max))
        return false;
      return true;
    }


    @Override
    AString describe(final String label, final int row, final Format format)
    {
      final AString result;
      if (label.equals("filterDomain"))
      {
        final List values = new ArrayList(3);
        if (format == null)
        {
          values.add(Double.toString(range.getMin()));
          values.add(",");
          values.add(Double.toString(range.getMax()));
        }
        else
        {
          values.add(format.format(range.getMin()));
          values.add(",");
          values.add(format.format(range.getMax()));
        }
        result = AString.concat(values, null);
      }
      else
        result = super.describe(label, row, format);
      return result;
    }
  }


  /**
   * exclude is fixed to true and contained means the value is null, so included rows are those
   * with a non-null value in the variable. getItemCount and describe skip this filter.
   */
  private static final class MissingFilter extends Filter
  {
    private MissingFilter(final String metaIndex, final String id)
    {
      super(metaIndex, true, id);
    }


    @Override
    boolean contained(final Row row, final int rowIndex) throws VisualizationException
    {
      return row.getString(getSourceName()) == null;
    }
  }


  /**
   * When the specification has filters, the active list is discarded and the staged list rebuilt,
   * so the next access reapplies them. A specification without filters leaves the staged filters
   * as they are. ready is set either way.
   */
  public void postProcess(final DataSpecification spec, final DomainProvider provider) throws VisualizationException
  {
    Log.entering(spec, provider);
    final FilterSpecification[] filters = spec.getFilters();
    if (filters.length > 0)
    {
      this.filters = null;
      this.nextFilters.clear();
      for (FilterSpecification f : filters)
        addFilter(provider, f);
    }
    this.ready = true;
    Log.exiting();
  }


  /**
   * A filter without a domain becomes a MissingFilter, whose exclude flag is fixed, so the
   * specification's exclude value is not used. Otherwise the provider resolves the domain, and its
   * kind picks a category or a range filter. The exclude flag falls back to false through
   * ParameterUtil.get.
   */
  private void addFilter(final DomainProvider provider, final FilterSpecification f) throws VisualizationException
  {
    Log.entering(provider, f);
    final String outVariable = f.getSourceName();
    final boolean exclude = ParameterUtil.get(f.getExclude(), false);
    final String id = f.getId();
    
    final DomainSpecification domainS = f.getDomain();
    if (domainS == null)
      this.nextFilters.add(new MissingFilter(outVariable, id));
    else
    {
      final DataDomain domain = provider.getDomain(domainS);
      if (domain.isCategorical())
        this.nextFilters.add(new CategoricalFilter(outVariable, exclude, domain.getCategories(), id));
      else
        this.nextFilters.add(new ContinuousFilter(outVariable, exclude, domain.getRange(), id));
    }
    Log.exiting();
  }


  /**
   * @return empty array
   */
  public SourceVariableSpecification[] getAdditionalSourceVariables()
  {
    return new SourceVariableSpecification[0];
  }


  public void setFilter(final Collection<String> values, final String source)
  {
    Log.entering(values, source);
    setFilter(makeCategoricalFilter(values, source));
    Log.exiting();
  }


  public Filter makeCategoricalFilter(final Collection<String> values, final String source)
  {
    return new CategoricalFilter(source, false, values, null);
  }


  /**
   * Maps ids to filters, reading the staged list until the first refresh. Filters without an id
   * are omitted, and a later filter replaces an earlier one with the same id.
   */
  public Map<String, Filter> getDescribables()
  {
    Log.entering();
    final HashMap<String, Filter> map = new HashMap<String, Filter>();
    for (final Filter filter : (filters == null) ? nextFilters : filters)
    {
      if (filter.getId() != null)
        map.put(filter.getId(), filter);
    }
    Log.exiting(map);
    return map;
  }
  
  
  /**
   * Gives outside code access to the private filter constructors with every argument, including
   * exclude and id.
   */
  public static final class StaticDebugger
  {
    public static CategoricalFilter makeCategoricalFilter(final String sourceName,
                                                          final boolean exclude,
                                                          final Collection<String> categories,
                                                          final String id)
    {
      return new CategoricalFilter(sourceName, exclude, categories, id);
    }
    
    
    public static ContinuousFilter makeContinuousFilter(final String sourceName,
                                                        final boolean exclude,
                                                        final Range range,
                                                        final String id)
    {
      return new ContinuousFilter(sourceName, exclude, range, id);
    }
    
    
    public static ContinuousDateFilter makeContinuousDateFilter(final String metaIndex,
                                                                final boolean exclude,
                                                                final Date start,
                                                                final Date end,
                                                                final DateFormat inputFormat,
                                                                final String id)
    {
      return new ContinuousDateFilter(metaIndex, exclude, start, end, inputFormat, id);
    }
    
    
  }
}
