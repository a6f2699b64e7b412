/*
 * Turns domain modifier specifications into DomainModifier objects. Categorical specifications go
 * to CategoricalDomainModifierBuilder. Interval ones are assembled here from three optional lists
 * (replace, intersect and union), each folded into one modifier by seeding from its first entry
 * and merging the rest. Entries give their bounds either directly as range values or as the
 * interval of a source variable's domain, which is built through DomainBuilder from the shared
 * pool and shifted for date or time inputs.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.model.data.domain.AbstractIntervalModifier;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.model.data.domain.DomainModifier;
import com.qualara.vis.model.data.domain.IntersectIntervalModifier;
import com.qualara.vis.model.data.domain.IntervalDomainModifier;
import com.qualara.vis.model.data.domain.ReplaceIntervalModifier;
import com.qualara.vis.model.data.domain.UnionIntervalModifier;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.domain.AbstractModifierSpecification;
import com.qualara.vis.specification.domain.CategoricalDomainModifierSpecification;
import com.qualara.vis.specification.domain.DomainModifierSpecification;
import com.qualara.vis.specification.domain.IntervalDomainModifierSpecification;
import com.qualara.vis.specification.domain.RangeSpecification;
import com.qualara.vis.specification.format.DateTimeType;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.DateTimeTypeUtils;

@Copyright("")
final class DomainModifierBuilder
{
   /**
    * Passed to the categorical builder and used for source-variable lookups when interval bounds
    * come from a variable.
    */
   private final Pool pool;

   DomainModifierBuilder(Pool pool)
   {
      this.pool = pool;
   }

   /**
    * Get an interval or categorical DomainModifier based on spec.
    * @param spec domain modifier specification
    * @param dataPool DataPool used by CategoricalDomainModifier
    * @return resultant DomainModifier or null if spec is null
    * @throws VisualizationException when spec is bad
    */
   DomainModifier getDomainModifier(DomainModifierSpecification spec, DataPool dataPool) throws VisualizationException
   {
      // A missing specification means no modifier, and the caller receives null.
      if (spec == null)
      {
         return null;
      }
      if (spec instanceof CategoricalDomainModifierSpecification)
      {
         return CategoricalDomainModifierBuilder.getCategoricalDomainModifier(
               (CategoricalDomainModifierSpecification)spec, pool, dataPool);
      }
      // Any non-categorical spec is taken to be an interval spec.
      return getIntervalDomainModifier((IntervalDomainModifierSpecification)spec, pool);
   }

   /**
    * Each of the three lists is optional, and a missing or empty list leaves its modifier null.
    * The constructor takes them in replace, union, intersect order.
    */
   private static IntervalDomainModifier getIntervalDomainModifier(IntervalDomainModifierSpecification domainSpec,
         Pool pool) throws VisualizationException
   {
      // get specs
      Specification[] replaceModifiers = getModifiers(domainSpec.getReplace());
      Specification[] intersectModifiers = getModifiers(domainSpec.getIntersect());
      Specification[] unionModifiers = getModifiers(domainSpec.getUnion());

      // make interval modifiers
      ReplaceIntervalModifier replace = null;
      if (replaceModifiers != null && replaceModifiers.length > 0)
      {
         // The first entry seeds the modifier, and mergeModifier folds in the rest starting from
         // index 1.
         DataValue[] dataValues = getDataValues(replaceModifiers[0], pool);
         replace = (ReplaceIntervalModifier)mergeModifier(
               new ReplaceIntervalModifier(dataValues[0], dataValues[1]), replaceModifiers, pool);
      }
      IntersectIntervalModifier intersect = null;
      if (intersectModifiers != null && intersectModifiers.length > 0)
      {
         DataValue[] dataValues = getDataValues(intersectModifiers[0], pool);
         intersect = (IntersectIntervalModifier)mergeModifier(
               new IntersectIntervalModifier(dataValues[0], dataValues[1]), intersectModifiers, pool);
      }
      UnionIntervalModifier union = null;
      if (unionModifiers != null && unionModifiers.length > 0)
      {
         DataValue[] dataValues = getDataValues(unionModifiers[0], pool);
         union = (UnionIntervalModifier)mergeModifier(
               new UnionIntervalModifier(dataValues[0], dataValues[1]), unionModifiers, pool);
      }

      // deal with Format.dateTimeType setting
      DateTimeType dateTimeType = domainSpec.getDateTimeType();
      // Only DATE forces the modifiers to date; other date-time types are simply passed to the
      // resulting modifier.
      if (dateTimeType == DateTimeType.DATE)
      {
         replace = (ReplaceIntervalModifier)IntervalDomainModifier.forceToDate(replace);
         union = (UnionIntervalModifier)IntervalDomainModifier.forceToDate(union);
         intersect = (IntersectIntervalModifier)IntervalDomainModifier.forceToDate(intersect);
      }

      return new IntervalDomainModifier(replace, union, intersect, dateTimeType);
   }

   /**
    * Merge another range defined by specs into seedModifier.
    * @param seedModifier object to merge into
    * @param specs specs must have at least one element.  Contents of specs are assumed to be same interval modifier type.
    * @param pool model pool for getting source data
    * @return resultant modifier
    * @throws VisualizationException
    */
   private static AbstractIntervalModifier mergeModifier(AbstractIntervalModifier seedModifier,
         Specification[] specs, Pool pool) throws VisualizationException
   {
      // Starts at 1 because specs[0] already built the seed; for example, three range entries give
      // one seed and two merges. The result of merge is reassigned because it returns the modifier
      // to keep.
      for (int i = 1; i < specs.length; i++)
      {
         DataValue[] dataValues = getDataValues(specs[i], pool);
         seedModifier = seedModifier.merge(dataValues[0], dataValues[1]);
      }
      return seedModifier;
   }

   /**
    * Returns {min, max}, where a null entry means the spec gave no bound on that side.
    */
   private static DataValue[] getDataValues(Specification spec, Pool pool) throws VisualizationException
   {
      DataValue[] dataValues = new DataValue[2];
      if (spec instanceof SourceVariableSpecification)
      {
         if (pool == null)
         {
            throw new NullPointerException("\"pool\" is required and is not specified");
         }
         Range range = getRange((SourceVariableSpecification)spec, pool);
         // An empty source interval is refused instead of being turned into bounds.
         if (range.isEmpty())
         {
            throw new UnsupportedOperationException("Does not handle empty ranges");
         }
         double min = range.getMin();
         double max = range.getMax();
         // NaN bounds of the source interval become null values; for example, interval (2, NaN)
         // gives {2, null}.
         dataValues[0] = Double.isNaN(min) ? null : new DataValue(min);
         dataValues[1] = Double.isNaN(max) ? null : new DataValue(max);
      }
      else if (spec instanceof RangeSpecification)
      {
         RangeSpecification rangeSpec = (RangeSpecification)spec;
         DataValue min = rangeSpec.getMin();
         dataValues[0] = min == null ? null : min;
         DataValue max = rangeSpec.getMax();
         dataValues[1] = max == null ? null : max;
      }
      else
      {
         // Any other kind of modifier entry is a specification error that names the entry's id.
         throw new SpecificationException("Specification " + spec.getId() + " incompatable with interval domain modifier");
      }
      return dataValues;
   }

   /**
    * A source variable explicitly marked categorical is rejected, while an unset flag counts as
    * continuous.
    */
   private static Range getRange(SourceVariableSpecification sourceVar, Pool pool) throws VisualizationException
   {
      if (pool == null)
      {
         throw new NullPointerException("\"pool\" is null");
      }
      Boolean categorical = sourceVar.getCategorical();
      if (categorical != null && categorical)
      {
         throw new BadParameterException("varSpec", sourceVar.getId()+" is categorical");
      }

      Variable variable = (Variable)pool.get(Pool.PoolType.GENERAL, sourceVar.getId());
      // The variable's domain is built or reused through DomainBuilder, which stores it on the
      // variable.
      DataDomain domain = new DomainBuilder(pool).getDomain(variable);

      DateTimeType dateType = getDateTimeType(sourceVar);

      Range range = domain.getInterval();
      // Without an input date pattern, or with a NaN minimum, the interval is returned unshifted.
      if (dateType == null || Double.isNaN(range.getMin()))
      {
         return range;
      }
      // shift the domain interval by the format's zero date or zero time
      if (dateType == DateTimeType.DATE || dateType == DateTimeType.DATETIME)
      {
         // Date and date-time bounds are both shifted by the format's zero date.
         long zeroDate = domain.getFormat().getZeroDate();
         range = new Range(zeroDate + range.getMin(), zeroDate + range.getMax());
      }
      else if (dateType == DateTimeType.TIME)
      {
         long zeroTime = domain.getFormat().getZeroTime();
         // Time bounds are shifted by the zero time and divided by 1000; for example, zero time
         // 3600000 and min 0 give 3600.0.
         range = new Range((zeroTime+range.getMin())/1000.0, (zeroTime+range.getMax())/1000.0);
      }
      return range;
   }

   /**
    * The date-time type is the base format of the input date pattern; with no pattern it is null,
    * so getRange does no shifting.
    */
   private static DateTimeType getDateTimeType(SourceVariableSpecification sourceVarSpec)
   {
      String pattern = sourceVarSpec.getInputDateFormatPattern();
      if (pattern == null)
      {
         return null;
      }
      return DateTimeTypeUtils.makeBaseFormat(pattern);
   }

   /**
    * Null when the modifier list is absent, which getIntervalDomainModifier checks along with an
    * empty array.
    */
   private static Specification[] getModifiers(AbstractModifierSpecification spec)
   {
      if (spec == null)
      {
         return null;
      }
      return spec.getModifiers();
   }
}
