/*
 * Builds data domains, the category lists or numeric intervals that a variable's values span, and
 * stores them on variables. Column variables get a column domain, or a categorical domain made
 * from their multiple-response components. Expression variables are evaluated through the algebra
 * and take the categories or bounds of the first dimension. User domain specifications become
 * UserDataDomain parameters by walking the specification tree in a fixed order: references to
 * other domains and variables, then range nodes, then fixed category lists, then resolution of a
 * statistic sorter. Each step reads and updates one shared parameters object, and later steps
 * depend on the categorical flag, sorter, format and interval set by earlier ones.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.IncompatibleDomainException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.Algebra;
import com.qualara.vis.model.algebra.Purpose;
import com.qualara.vis.model.algebra.VarSet;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.model.data.domain.CalculatedDataDomain;
import com.qualara.vis.model.data.domain.CategorySorter;
import com.qualara.vis.model.data.domain.ColumnDataDomain;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.model.data.domain.StatisticCategorySorter;
import com.qualara.vis.model.data.domain.UserDataDomain;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.CategoricalDomainSpecification;
import com.qualara.vis.specification.domain.DomainReferenceSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.domain.FixedCategorySpecification;
import com.qualara.vis.specification.domain.RangeSpecification;
import com.qualara.vis.specification.facet.VariableReferenceSpecification;
import com.qualara.vis.specification.format.DateTimeType;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.FormatBuilder;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Engine class responsible for converting a specification reference and context into a populated Domain object.
 */
@Copyright("")
final class DomainBuilder
{
   /**
    * Source of expression strings, looked up by variable id in makeDomain; only the instance
    * methods use it.
    */
   private final Pool pool;

   /**
    * @param pool specification/model pool
    */
   DomainBuilder(Pool pool)
   {
      this.pool = pool;
   }

   /**
    * @param variable the model variable
    * @return domain object
    * @throws VisualizationException
    */
   DataDomain getDomain(Variable variable) throws VisualizationException
   {
      // A domain already set on the variable is returned as is; otherwise one is made and stored
      // on the variable so later calls reuse it.
      DataDomain domain = variable.getDomain();
      if (domain == null)
      {
         domain = makeDomain(variable);
         variable.setDomain(domain);
      }
      return domain;
   }

   /**
    * Chooses how to build the domain from what the variable carries: a dataset column, an
    * expression registered in the pool under its id, or neither. The column path passes a null
    * data pool to createImplicitDomain.
    */
   private DataDomain makeDomain(Variable variable) throws VisualizationException
   {
      DataDomain domain;
      if (variable.getColumn() != null)
      {
         // variable represents dataset column
         domain = createImplicitDomain(variable, null);
      }
      else
      {
         // variable represents computed expression
         String expression = (String)pool.get(Pool.PoolType.EXPRESSION, variable.getId());
         if (expression != null)
         {
            // The expression is evaluated against the pool's simple coordinate varsets, and only
            // dimension 0 of the result feeds the domain, as categories or as bounds depending on
            // the variable's categorical flag.
            VarSet varSet = Algebra.makeVarset(expression,
                  new DataBuilder(pool).makeSimpleVarsets(Purpose.COORDINATE), Purpose.COORDINATE);
            // Uses the same id scheme as implicit domains.
            String id = VARIABLE_DOMAIN_ID_PREFIX + variable.getId();
            if (variable.isCategorical())
            {
               domain = makeCategoricalDomain(
                     id,
                     varSet.getDomain().getDimensionDomain(0).getCategories(),
                     variable.getFormat());
            }
            else
            {
               domain = makeContinuousDomain(
                     id,
                     varSet.getDomain().getDimensionDomain(0).getBounds(),
                     variable.getFormat());
            }
            variable.setDomain(domain);
         }
         else
         {
            // With neither a column nor an expression, this is a column domain with no column,
            // keyed back to the variable's own id; it counts as a date domain when the format has
            // a date-time type.
            String id = VARIABLE_DOMAIN_ID_PREFIX + variable.getId();
            boolean date = variable.getFormat() != null && variable.getFormat().getDateTimeType() != null;
            String referenceId = variable.getId();
            domain = makeDataDomain(id, variable.isCategorical(), date, variable.getFormat(), referenceId, null);
         }
      }
      return domain;
   }

   /**
    * Creates a domain for a variable, either from a domain specification or, when none is given,
    * implicitly from the variable itself.
    *
    * @param variable          Variable to create this domain for.
    * @param domainSpec Specification for the domain
    * @param dataPool A pool, the connection to the original source data.
    * @throws VisualizationException if the domain cannot be built
    */
   static void createDomainForVariable(Variable variable, DomainSpecification domainSpec, DataPool dataPool) throws VisualizationException
   {
      // An explicit domain specification wins and is resolved through the data pool; without one,
      // the domain comes from the variable itself.
      if(domainSpec != null)
      {
         variable.setDomain(dataPool.getDomain(domainSpec));
      }
      else
      {
         variable.setDomain(createImplicitDomain(variable, dataPool));
      }
   }

   /**
    * The pool is used here only to get multiple-response component categories; makeDomain calls
    * this with a null pool.
    */
   private static DataDomain createImplicitDomain(Variable variable, DataPool pool) throws VisualizationException
   {
      String id = VARIABLE_DOMAIN_ID_PREFIX + variable.getId();
      Format format = variable.getFormat();
      boolean date = format != null && format.getDateTimeType() != null;
      DataDomain domain;
      // A multiple-response set becomes a categorical domain of its component categories whatever
      // the variable's categorical flag is, while a plain column keeps its own flag and column.
      if (variable.getMultipleResponseInfo() == null)
      {
         // variable is single column
         domain = makeDataDomain(id, variable.isCategorical(), date, format, variable.getId(), variable.getColumn());
      }
      else
      {
         // variable represents multiple-response set
         domain = makeCategoricalDomain(id,
               Arrays.asList(variable.getMultipleResponseInfo().getComponentCategories(pool)), format);
      }
      return domain;
   }

   /**
    * @param variable  model variable
    * @param variableSpecification  variable specification holding the domain specification
    * @param pool model pool
    * @throws VisualizationException
    */
   public static void createDomainForVariable(Variable variable, VariableSpecification variableSpecification, DataPool pool)
           throws VisualizationException
   {
      // The assert states that a data pool is required; with assertions disabled, a null pool is
      // passed on.
      assert pool != null;
      // A missing variable specification is treated like one without a domain, so the implicit
      // path is taken.
      createDomainForVariable
           ( variable
           , variableSpecification != null ? variableSpecification.getDomain() : null
           , pool
           );
   }

   /**
    * @param domainSpec domain specification
    * @param formatBuilder  build target/context
    * @param pool model domain pool
    * @return domain object
    * @throws VisualizationException
    */
   public static DataDomain makeUserDomain(DomainSpecification domainSpec, FormatBuilder formatBuilder, DataPool pool)
         throws VisualizationException
   {
      // Builds the parameters from the specification tree and wraps them in a user domain.
      return new UserDataDomain(build(domainSpec, formatBuilder, pool));
   }

   private static DataDomain makeDataDomain(
         String id, boolean categorical, boolean date, Format format, String dataId, Column column) throws IncompatibleDomainException
   {
      return new ColumnDataDomain(id, categorical, date, format, dataId, column);
   }

   /**
    * @param categories  category values
    * @param format  display format
    * @return domain
    */
   public static DataDomain makeCategoricalDomain(String id, List<String> categories, Format format)
   {
      return new CalculatedDataDomain(id, format, categories);
   }

   /**
    * @param range  data range
    * @param format  display format
    * @return domain
    */
   public static DataDomain makeContinuousDomain(String id, Range range, Format format)
   {
      // Categorical and continuous calculated domains share one class; the constructor overload,
      // chosen by List or Range, sets the kind.
      return new CalculatedDataDomain(id, format, range);
   }

   private static UserDataDomain.Parameters build(
         DomainSpecification spec, FormatBuilder builder, DataPool pool) throws VisualizationException
   {
      UserDataDomain.Parameters params = new UserDataDomain.Parameters();

      params.setId(spec.getId());
      // Missing categorical and date flags default to false, so a spec that sets neither gives a
      // continuous, non-date domain.
      params.setCategorical(ParameterUtil.get(spec.getCategorical(), false));
      params.setDate(ParameterUtil.get(spec.getDate(), false));

      if (params.isCategorical())
      {
         // A categorical spec must be a CategoricalDomainSpecification because its sort child is
         // read through a cast; continuous specs get no sorter.
         params.setSorter(CategorySorter.getInstance(((CategoricalDomainSpecification)spec).getSortChild()));
      }
      else
      {
         params.setSorter(null);
      }

      // An explicit display format is set before any reference is processed, so setFormat will not
      // replace it later.
      Format format = builder.buildIfPresent(spec.getDisplayFormatChild());
      if (format != null)
      {
         params.setFormatSpecification(format);
      }

      // References run before ranges and fixed categories: they can set the format that
      // processRanges uses for date conversion, and they fill the sorter that the fixed-category
      // lists then adjust.
      processAll(params, pool, spec);
      processRanges(params, builder, spec);
      processFixedCategories(params, spec);

      // The statistic is resolved last, after every reference and fixed list has been applied to
      // the sorter.
      if (params.isCategorical())
      {
         CategorySorter sorter = params.getSorter();
         if (sorter instanceof StatisticCategorySorter)
         {
            ((StatisticCategorySorter)sorter).resolveStatistic(pool);
         }
      }
      return params;
   }

   /**
    * Only domain references and variable references contribute; every other node type is skipped.
    */
   private static void processReference(UserDataDomain.Parameters params, AbstractSpecification spec, DataPool pool)
         throws VisualizationException
   {
      if (spec instanceof DomainReferenceSpecification)
      {
         DomainReferenceSpecification refSpec = (DomainReferenceSpecification) spec;
         // The referenced domain is resolved by id from the data pool and merged using the sorter
         // that build set up.
         addDomain(params, pool.getDomain(refSpec.getReference()), params.getSorter());
      }
      else if (spec instanceof VariableReferenceSpecification)
      {
         VariableReferenceSpecification refChild = (VariableReferenceSpecification)spec;
         processVariableReference(params, refChild.getReference(), pool);
      }
   }

   private static void processAll(UserDataDomain.Parameters params, DataPool pool, DomainSpecification spec)
         throws VisualizationException
   {
      // Collects every descendant node, not only references, so references nested anywhere in the
      // tree are found.
      AbstractSpecification[] nodes = spec.findDescendantsOfType(AbstractSpecification.class);
      for (AbstractSpecification node : nodes)
      {
         processReference(params, node, pool);
      }
   }

   /**
    * Each range node is combined into the running interval. The exact flag is written for each
    * node, so the parameters keep the last range node's value.
    */
   private static void processRanges(UserDataDomain.Parameters params, FormatBuilder formatBuilder, DomainSpecification spec)
   {
      RangeSpecification[] rangeNodes = spec.findDescendantsOfType(RangeSpecification.class);
      for (RangeSpecification rangeNode : rangeNodes)
      {
         boolean exact = ParameterUtil.get(rangeNode.getExact(), false);
         params.setExact(exact);

         // interval
         if (params.isDate())
         {
            // only a newly made format gets its base format guessed from the range values
            Format setIfNull;
            // When no format exists yet, a fresh one is made and stored, so later range nodes
            // reuse it instead of making another.
            if (params.getFormatSpecification() == null)
            {
               setIfNull = formatBuilder.makeFormat();
               params.setFormatSpecification(setIfNull);
            }
            else
            {
               setIfNull = null;
            }
            Date minDate = ParameterUtil.getDate(rangeNode.getMin(), null);
            Date maxDate = ParameterUtil.getDate(rangeNode.getMax(), null);
            // Min is guessed first and max second, so when both parse, the max value's kind
            // decides the base format.
            adjustGuessedFormat(setIfNull, rangeNode.getMin());
            adjustGuessedFormat(setIfNull, rangeNode.getMax());
            // Dates become doubles through the format's date numbering before combining, so the
            // interval uses the same units as the format.
            Range range = makeRangeFromDates(minDate, maxDate, params.getFormatSpecification());
            params.setInterval(Range.combineRanges(params.getInterval(), range, exact));
         }
         else
         {
            // A missing bound becomes NaN; for example, min 0 with no max gives new Range(0, NaN).
            double min = ParameterUtil.getDouble(rangeNode.getMin(), Double.NaN);
            double max = ParameterUtil.getDouble(rangeNode.getMax(), Double.NaN);
            Range range = new Range(min, max);
            params.setInterval(Range.combineRanges(params.getInterval(), range, exact));
         }
      }
   }

   /**
    * Tries the date-time, date and time parsers in that order on the value's text and sets the
    * base format from the first one that succeeds. A null value, a null format, or a value that
    * none of them parse leaves the format unchanged. The order matters when a text fits more than
    * one parser, because the first match wins.
    */
   private static void adjustGuessedFormat(Format format, DataValue value)
   {
      if (value != null)
      {
         if (format != null)
         {
            try
            {
               Format.DATETIME_PARSER.parse(value.toString());
               format.setBaseFormat(DateTimeType.DATETIME);
               return;
            }
            catch (ParseException datetimeException)
            {
            }

            try
            {
               Format.DATE_PARSER.parse(value.toString());
               format.setBaseFormat(DateTimeType.DATE);
               return;
            }
            catch (ParseException dateException)
            {
            }

            try
            {
               Format.TIME_PARSER.parse(value.toString());
               format.setBaseFormat(DateTimeType.TIME);
               return;
            }
            catch (ParseException timeException)
            {
            }
         }
      }
   }

   /**
    * Each fixed-category node either adds its categories to the sorter or, with remove set, takes
    * them out of it. The sorter is set in build only for categorical specs.
    */
   private static void processFixedCategories(UserDataDomain.Parameters params, DomainSpecification spec)
   {
      FixedCategorySpecification[] fixedNodes = spec.findDescendantsOfType(FixedCategorySpecification.class);
      for (FixedCategorySpecification fixedNode : fixedNodes)
      {
         // Remove?
         boolean remove = ParameterUtil.get(fixedNode.getRemove(), false);

         // Categories
         String[] nodeCategories = fixedNode.getCategories();
         if (remove)
         {
            params.getSorter().removeList(nodeCategories);
         }
         else
         {
            params.getSorter().addList(nodeCategories);
         }
      }
   }

   /**
    * Both dates go through the same format, so min and max share one numeric scale.
    */
   private static Range makeRangeFromDates(Date min, Date max, Format format)
   {
      double continuousMin = format.dateToDouble(min);
      double continuousMax = format.dateToDouble(max);
      return new Range(continuousMin, continuousMax);
   }

   /**
    * Merges one referenced variable into the parameters. Multiple-response variables contribute
    * their component categories. Column variables must match the domain's categorical flag and
    * contribute labels or their value interval. A variable with neither multiple-response info nor
    * a column adds nothing.
    */
   private static void processVariableReference(UserDataDomain.Parameters parameters, VariableSpecification refSpec, DataPool pool)
              throws VisualizationException
   {
      Variable variable = pool.getVariable(refSpec);
      if (variable.getMultipleResponseInfo() != null)
      {
         // add response categories
         String[] mrCategories = variable.getMultipleResponseInfo().getComponentCategories(pool);
         // The format is merged before the categories are added, so they are added with the
         // combined format.
         parameters.setFormatSpecification(Format.merge(parameters.getFormatSpecification(), variable.getFormat()));
         parameters.getSorter().addCategories(mrCategories, parameters.getFormatSpecification());
      }
      else
      {
         // Add column
         Column column = variable.getColumn();
         String sourceDomainName = refSpec.getId();

         if (column != null)
         {
            Log.finest("Adding column data to domain");
            boolean categorical = column.isCategorical();
            Format format = column.getFormat();

            // A categorical column in a continuous domain, or the reverse, is rejected with both
            // ids and both flags.
            if (categorical != parameters.isCategorical())
            {
               throw new IncompatibleDomainException(
                     parameters.getId(), sourceDomainName, parameters.isCategorical(), categorical);
            }

            parameters.setFormatSpecification(Format.merge(parameters.getFormatSpecification(), format));
            if (parameters.isCategorical())
            {
               Log.finest("... categorical");
               CategorySorter sorter = parameters.getSorter();
               sorter.addCategories(column.getLabels(), parameters.getFormatSpecification());
               sorter.removeCategories(column.getRemovedCategories());
            }
            else
            {
               Log.finest("... continuous");
               Format targetFormat = parameters.getFormatSpecification();

               // For date-time domains, the interval built so far uses the target format's
               // numbering. Each non-NaN bound is turned back into a date and renumbered by the
               // column's format, and the column format then becomes the domain format, so the
               // column interval below combines in the same units. NaN bounds stay NaN.
               if (targetFormat != null && targetFormat.getDateTimeType() != null)
               {
                  // Convert to column format
                  Format sourceFormat = column.getFormat();
                  Range target = parameters.getInterval();
                  double min = target.getMin();
                  double max = target.getMax();
                  if (!Double.isNaN(min))
                  {
                     min = sourceFormat.dateToDouble(targetFormat.doubleToDate(min));
                  }
                  if (!Double.isNaN(max))
                  {
                     max = sourceFormat.dateToDouble(targetFormat.doubleToDate(max));
                  }
                  parameters.setFormatSpecification(sourceFormat);
                  parameters.setInterval(new Range(min, max));
               }
               Range interval;
               // A column with no values, or with only NaN values, contributes Range.EMPTY instead
               // of reading its interval.
               if (hasNoValues(column.getValues()))
               {
                  interval = Range.EMPTY;
               }
               else
               {
                  double[] minmax = column.getInterval();
                  interval = new Range(minmax[0], minmax[1]);
               }
               // Column intervals are always combined non-exactly, whatever exact flag the range
               // nodes set.
               parameters.setInterval(Range.combineRanges(parameters.getInterval(), interval, false));
            }
            Log.finest("Done");
         }
      }
   }

   /**
    * Returns true for an empty array as well as an all-NaN one; for example, {NaN, NaN} gives true
    * and {NaN, 2.0} gives false.
    */
   private static boolean hasNoValues(double[] values)
   {
      for (double value : values)
      {
         if (!Double.isNaN(value))
         {
            return false;
         }
      }
      return true;
   }

   /**
    * Merges a resolved domain: incompatibility is checked first, then categories go to the sorter
    * or the interval is widened, and finally the domain's format is taken only if none is set yet.
    */
   private static void addDomain(UserDataDomain.Parameters params, DataDomain domain, CategorySorter sorter)
         throws IncompatibleDomainException
   {
      checkCompatible(params, domain);
      if (params.isCategorical())
      {
         addCategoricalDomain(sorter, domain);
      }
      else
      {
         addContinuousDomain(params, domain);
      }
      setFormat(params, domain);
   }

   /**
    * The first format set wins; later referenced domains do not replace it.
    */
   private static void setFormat(UserDataDomain.Parameters params, DataDomain domain)
   {
      Format format = domain.getFormat();
      if (params.getFormatSpecification() == null)
      {
         params.setFormatSpecification(format);
      }
   }

   private static void addContinuousDomain(UserDataDomain.Parameters toAdd, DataDomain domain)
   {
      if (toAdd.isDate())
      {
         // Each referenced date domain overwrites the date format, so the last one processed is
         // kept.
         toAdd.setDateFormat(domain.getFormat());
      }
      // Combined non-exactly, the same way as column intervals.
      toAdd.setInterval(Range.combineRanges(toAdd.getInterval(), domain.getInterval(), false));
   }

   private static void addCategoricalDomain(CategorySorter sorter, DataDomain domain)
   {
      sorter.addCategoricalDomain(domain);
   }

   private static void checkCompatible(UserDataDomain.Parameters params, DataDomain domain)
         throws IncompatibleDomainException
   {
      if (params.isCategorical() != domain.isCategorical())
      {
         throw new IncompatibleDomainException(params.getId(), domain.getId(), params.isCategorical(), domain.isCategorical());
      }
   }

   /**
    * Prefix for generated domain ids; a char plus a String concatenates, so a variable with id
    * sales gets domain id #sales.
    */
   private static final char VARIABLE_DOMAIN_ID_PREFIX = '#';
}
