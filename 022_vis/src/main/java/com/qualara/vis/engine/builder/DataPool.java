/*
 * Resolves variables, domains and sources of a visualization specification lazily, caching each
 * built object in the shared Pool so that later lookups of the same id return the cached object.
 * getVariableFromId dispatches on the kind of specification. Source variables are built a whole
 * source at a time, then get relabels, domains and aggregations in that order. Derived variables
 * come from the generated or transformed builders, and expression variables recursively resolve
 * the names in their expression. Because it is also the DomainProvider and VariableProvider handed
 * to those builders, they call back into it while it is mid-build.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.Source;
import com.qualara.vis.action.ActionHelper;
import com.qualara.vis.exception.BadLabelColumnException;
import com.qualara.vis.exception.IllegalChildException;
import com.qualara.vis.exception.MissingSpecificationException;
import com.qualara.vis.exception.UserSourceException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.model.data.column.VariableFactory;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.model.data.domain.VariableProvider;
import com.qualara.vis.model.data.source.BrushingSource;
import com.qualara.vis.model.data.source.DecoratedSource;
import com.qualara.vis.model.data.source.DomainProvider;
import com.qualara.vis.model.data.source.FilteredSource;
import com.qualara.vis.specification.AggregationSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.MultipleResponseVariableSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.interaction.BrushingSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.util.task.Progress;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class provides variable and domain information for derived variables and
 * variables whose values come from sources.
 *
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Chart Studio\r\n\r\n\u00a9 Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
final class DataPool implements DomainProvider, VariableProvider {
  /**
   * All four are fixed for the object's life; progress is only passed on to the source reader.
   */
  private final VisualizationSpecification visSpec;
  private final Pool pool;
  private final FormatBuilder formatBuilder;
  private final Progress progress;

  DataPool(VisualizationSpecification visSpec, Pool pool, FormatBuilder formatBuilder, Progress progress) {
    this.visSpec = visSpec;
    this.pool = pool;
    this.formatBuilder = formatBuilder;
    this.progress = progress;
  }

  /**
   * Cached by specification id; on a miss the specification is looked up again by id in visSpec,
   * built as a user domain and stored.
   */
  public DataDomain getDomain(DomainSpecification domainSpec) throws VisualizationException {
    String id = domainSpec.getId();
    DataDomain domain = (DataDomain) pool.get(Pool.PoolType.GENERAL, id);
    if (domain == null) {
      domain = DomainBuilder.makeUserDomain((DomainSpecification) visSpec.getSpecification(id), formatBuilder, this);
      pool.put(Pool.PoolType.GENERAL, id, domain);
    }
    return domain;
  }

  public Variable getVariable(VariableSpecification variableSpec) throws VisualizationException {
    return getVariableFromId(variableSpec.getId());
  }

  /**
   * On a miss the builders below store their results in the pool rather than returning them, so
   * the final lookup re-reads the pool; if no builder stored this id, the result is null.
   */
  Variable getVariableFromId(String id) throws VisualizationException {
    Variable variable = (Variable) pool.get(Pool.PoolType.GENERAL, id);
    if (variable != null) {
      return variable;
    }
    VariableSpecification varSpec = (VariableSpecification) visSpec.getSpecification(id);
    // An id with no specification is looked for among the additional variables of brushing
    // sources.
    if (varSpec == null) {
      // this is a brushing variable
      makeBrushingVariable(id);
    } else if (varSpec instanceof SourceVariableSpecification) {
      // Builds every variable of that source, not just the requested one.
      makeSourceVariable(varSpec);
    } else if (varSpec instanceof DerivedVariableSpecification) {
      makeDerivedVariable(varSpec, id);
    } else if (varSpec instanceof ExpressionVariableSpecification) {
      makeExpressionVariable((ExpressionVariableSpecification) varSpec);
    }
    return (Variable) pool.get(Pool.PoolType.GENERAL, id);
  }

  /**
   * Add relabels specified by the labelVariable attribute to the variable.
   */
  private void applyRelabelings(VariableSpecification varSpec, Variable var) throws VisualizationException {
    // Conflicting labels throw only for specification versions above 2.4001; for older versions
    // the conflicting value is dropped from the relabel map instead.
    boolean verify = visSpec.getVersion() > 2.4001f;
    VariableSpecification labelVarSpec = varSpec.getLabelVariable();
    if (!ActionHelper.hasValueLabel(varSpec)) {
      return;
    }

    // Merges the relabel maps of all responses; a later response overwrites an earlier one for the
    // same value, and the merged map replaces the variable's own.
    if (varSpec instanceof MultipleResponseVariableSpecification) {
      Map<String, String> relabels = new HashMap<String, String>();
      MultipleResponseVariableSpecification aSpec = (MultipleResponseVariableSpecification) varSpec;
      SourceVariableSpecification[] responses = aSpec.getResponses();
      for (SourceVariableSpecification response : responses) {
        Variable responseVariable = getVariable(response);
        if (responseVariable.getFormat().getRelabelMap().size() > 0) {
          relabels.putAll(responseVariable.getFormat().getRelabelMap());
        }
      }
      var.getFormat().setRelabelMap(relabels);
    } else {
      // Pairs values by row: the value in row i is relabelled with the label in row i, and rows
      // beyond the shorter column are ignored.
      String[] origValues = var.getColumn().getValuesAsStrings();
      String[] labelValues = getVariable(labelVarSpec).getColumn().getValuesAsStrings();
      Format format = var.getFormat();
      Map<String, String> finalLabelCollection = new HashMap<String, String>(origValues.length);
      Collection<String> badLabels = new HashSet<String>();
      int origCount = Math.min(origValues.length, labelValues.length);
      for (int i = 0; i < origCount; i++) {
        // Example: values [a, a, b] with labels [X, Y, Z]. Row 1 finds a already mapped to X, not
        // Y, so an older specification marks a as bad, removes it and skips any later a rows,
        // leaving {b=Z}; a newer one throws.
        if (badLabels.contains(origValues[i])) {
          continue;
        }
        String old = finalLabelCollection.get(origValues[i]);
        // A null value skips the conflict check, so its last label wins.
        if (origValues[i] != null && old != null && !old.equals(labelValues[i])) {
          if (verify) {
            throw new BadLabelColumnException(labelVarSpec.getId(), varSpec.getId());
          } else {
            badLabels.add(origValues[i]);
            finalLabelCollection.remove(origValues[i]);
            continue;
          }
        }
        finalLabelCollection.put(origValues[i], labelValues[i]);
      }
      // Labels already in the format are added last, so they override labels taken from the label
      // column.
      finalLabelCollection.putAll(format.getRelabelMap());
      format.setRelabelMap(finalLabelCollection);
    }
  }

  /**
   * The expression and its variable are stored before the names in it are resolved, so a name that
   * refers back to this id finds the cached variable instead of recursing again.
   */
  private void makeExpressionVariable(ExpressionVariableSpecification expressionVarSpec)
      throws VisualizationException {
    String expression = expressionVarSpec.getExpression();
    pool.put(Pool.PoolType.EXPRESSION, expressionVarSpec.getId(), expression);
    Variable variable = VariableFactory.makeExpression(expressionVarSpec, formatBuilder, false);
    pool.put(Pool.PoolType.GENERAL, variable.getId(), variable);
    // make sure every variable named in the expression exists
    StringTokenizer tokenizer = new StringTokenizer(expression, "+*./|()");
    while (tokenizer.hasMoreTokens()) {
      String var = tokenizer.nextToken().trim();
      getVariableFromId(var);
    }
  }

  /**
   * Requires each brushing specification's source to be in the GENERAL pool already under its data
   * specification id; every additional variable with a matching id is built from that source.
   */
  private void makeBrushingVariable(String id) throws VisualizationException {
    BrushingSpecification[] specs = visSpec.findDescendantsOfType(BrushingSpecification.class);
    for (BrushingSpecification spec : specs) {
      DataSpecification dataSpecification = spec.getSource();
      BrushingSource brushingSource = (BrushingSource) pool.get(Pool.PoolType.GENERAL,
          dataSpecification.getId());
      SourceVariableSpecification[] variableSpecs = brushingSource.getAdditionalSourceVariables();
      for (SourceVariableSpecification varSpec : variableSpecs) {
        if (id.equals(varSpec.getId())) {
          makeSourceVariable(varSpec);
        }
      }
    }
  }

  /**
   * The generated builder is tried first; null means the specification is not of a generated kind,
   * so the transformed builder stores the variable in the pool itself and its domain is then
   * created. Relabels come last, after the variable and column are pooled.
   */
  private void makeDerivedVariable(VariableSpecification varSpec, String id) throws VisualizationException {
    DerivedVariableSpecification derivedVarSpec = (DerivedVariableSpecification) varSpec;
    Variable variable = new GeneratedDataBuilder(this).makeGeneratedVariable(derivedVarSpec, formatBuilder);
    if (variable == null) {
      new TransformedDataBuilder(pool, this, formatBuilder).makeTransformedVariable(derivedVarSpec);
      variable = (Variable) pool.get(Pool.PoolType.GENERAL, id);
      DomainBuilder.createDomainForVariable(variable, derivedVarSpec, this);
    }
    pool.put(Pool.PoolType.COLUMN, id, variable.getColumn());
    pool.put(Pool.PoolType.GENERAL, id, variable);
    applyRelabelings(varSpec, variable);
  }

  /**
   * Order matters: variables are pooled before the read fills them, and aggregation needs the
   * domain categories, so it follows attachDomains.
   */
  private void makeSourceVariable(VariableSpecification varSpec) throws VisualizationException {
    Log.finest("Making variable: " + varSpec.getId());
    DataSpecification dataSpec = varSpec.getSource();
    Source source = getSource(dataSpec);
    List<Variable> variables = makeVariablesForSource(source);
    Log.finest("Reading");
    new DataSourceReader(pool).readDataSource(source, variables, dataSpec, progress);
    Log.finest("Making Multiple response Variables");
    makeMultipleResultSetVariables(source, variables);
    Log.finest("Applying relabelings");
    applyRelabelings(variables);
    Log.finest("Adding domains");
    attachDomains(variables);
    applyAggregations(variables);
    Log.finest("Done");
  }

  /**
   * A null specification yields null. Otherwise the source must already be pooled: a missing user
   * source throws UserSourceException, any other missing source a NullPointerException naming it.
   */
  Source getSource(DataSpecification sourceSpec) throws VisualizationException {
    if (sourceSpec == null) {
      return null;
    }
    String id = sourceSpec.getId();
    Source source = (Source) pool.get(Pool.PoolType.GENERAL, id);
    if (source == null) {
      if (sourceSpec instanceof UserSourceSpecification) {
        throw new UserSourceException(sourceSpec.getId());
      } else {
        throw new NullPointerException("Unknown source " + sourceSpec.getId());
      }
    }
    // Receives this DataPool, so the decorator can resolve variables and domains through it; this
    // runs on every call, not only the first.
    if (source instanceof DecoratedSource) {
      ((DecoratedSource) source).postProcess(sourceSpec, this);
    }
    // Publishes the filtered source's describables into the GENERAL pool under their keys,
    // skipping a null key.
    if (source instanceof FilteredSource) {
      Map<String, ?> filtered = ((FilteredSource) source).getDescribables();
      Set<String> ids = filtered.keySet();
      for (String key : ids) {
        if (key != null) {
          pool.put(Pool.PoolType.GENERAL, key, filtered.get(key));
        }
      }
    }
    return source;
  }

  /**
   * Variables without a specification in visSpec, such as extras added by a decorated source, are
   * skipped.
   */
  private void applyAggregations(List<Variable> variables) throws VisualizationException {
    for (Variable var : variables) {
      VariableSpecification varSpec = (VariableSpecification) visSpec.getSpecification(var.getId());
      if (varSpec != null) {
        applyAggregations(varSpec, var);
      }
    }
  }

  private void applyRelabelings(List<Variable> variables) throws VisualizationException {
    // apply relabelings
    for (Variable var : variables) {
      VariableSpecification varSpec = (VariableSpecification) visSpec.getSpecification(var.getId());
      if (varSpec != null) {
        applyRelabelings(varSpec, var);
      }
    }
  }

  /**
   * Unlike relabels and aggregations, this also runs for variables without a specification,
   * passing a null specification.
   */
  private void attachDomains(List<Variable> variables) throws VisualizationException {
    for (Variable var : variables) {
      DomainBuilder.createDomainForVariable(var, (VariableSpecification) visSpec.getSpecification(var.getId()), this);
    }
  }

  /**
   * Only categorical variables may aggregate. The column is aggregated with its weight column, the
   * current domain categories and an optional sum column; the old domain is then cleared from the
   * pool by its id so the rebuilt domain reflects the aggregated column.
   */
  private void applyAggregations(VariableSpecification varSpec, Variable var) throws VisualizationException {
    AggregationSpecification aggregation = varSpec.getAggregationChild();
    if (aggregation != null) {
      if (!var.isCategorical()) {
        throw new IllegalChildException("aggregationSpecification", var.getId());
      }
      Column col = var.getColumn();
      Column weightColumn = col.getWeight();
      VariableSpecification sumVariableSpec = aggregation.getSumVariable();
      DataDomain dataDomain = new DomainBuilder(pool).getDomain(var);
      List<?> categories = dataDomain.getCategories();
      if (sumVariableSpec == null) {
        TransformedDataBuilder.aggregateSmall(aggregation, col, weightColumn, categories, null);
      } else {
        TransformedDataBuilder.aggregateSmall(aggregation, col, weightColumn, categories, getVariable(sumVariableSpec).getColumn());
      }
      pool.put(Pool.PoolType.GENERAL, dataDomain.getId(), null); // clear out old domain
      DomainBuilder.createDomainForVariable(var, varSpec, this);
    }
  }

  /**
   * Collects the variables of every source variable specification naming this source by id, then a
   * decorated source's own extra variables; each is pooled as soon as it is made.
   */
  private List<Variable> makeVariablesForSource(Source source) {
    String id = source.getID();
    List<Variable> variables = new LinkedList<Variable>();
    SourceVariableSpecification[] specs = visSpec.findDescendantsOfType(SourceVariableSpecification.class);
    for (SourceVariableSpecification spec : specs) {
      if (id.equals(spec.getSource().getId())) {
        makeVariable(spec, source, variables);
      }
    }
    if (source instanceof DecoratedSource) {
      DecoratedSource decoratedSource = (DecoratedSource) source;
      SourceVariableSpecification[] arraySpecs = decoratedSource.getAdditionalSourceVariables();
      for (SourceVariableSpecification spec : arraySpecs) {
        makeVariable(spec, source, variables);
      }
    }
    return variables;
  }

  private void makeMultipleResultSetVariables(Source source, List<Variable> variables) {
    // Multiple response specifications are built for the source being read when they name that
    // source, or name none and their first response is on it, or name none and have no responses.
    String id = source.getID();
    MultipleResponseVariableSpecification[] specs = visSpec.findDescendantsOfType(MultipleResponseVariableSpecification.class);
    for (MultipleResponseVariableSpecification spec : specs) {
      DataSpecification specSource = spec.getSource();
      SourceVariableSpecification[] responses = spec.getResponses();
      if (specSource == null && responses.length > 0) {
        specSource = responses[0].getSource();
      }
      if (specSource != null && !id.equals(specSource.getId())) {
        continue;
      }
      // Each one is pooled and added to the list, so the later relabel, domain and aggregation
      // passes cover it too.
      Variable var = VariableFactory.makeMultipleResponseVariable(spec, source, formatBuilder);
      pool.put(Pool.PoolType.GENERAL, var.getId(), var);
      variables.add(var);
    }
  }

  /**
   * Pooled before any data is read, so the reader and later lookups find it under its id.
   */
  private void makeVariable(SourceVariableSpecification spec, Source source, List<Variable> variables) {
    Variable var = VariableFactory.makeSourceVariable(spec, source, formatBuilder, false);
    pool.put(Pool.PoolType.GENERAL, var.getId(), var);
    variables.add(var);
  }

  /**
   * Find a column that will represent the weights for the specified derived
   * variable.
   *
   * @param varSpec the variable specification
   * @return the column (probably from some source) to be used for weighting
   */
  Column getWeight(DerivedVariableSpecification varSpec) throws VisualizationException {
    // A derived variable with no resolvable source gets no weight instead of failing.
    try {
      Column col = findAnyColumnForSource(varSpec);
      if (col == null) {
        return null;
      } else {
        return col.getWeight();
      }
    } catch (MissingSpecificationException e) {
      return null;
    }
  }

  /**
   * Find any column that comes from the source for the specified derived
   * variable.
   *
   * @param varSpec the variable specification
   * @return any column that is from the same source
   */
  Column findAnyColumnForSource(DerivedVariableSpecification varSpec) throws VisualizationException {
    Source source = getSourceForDerivedVariable(varSpec);
    if (source == null) { // variable with no source
      return null;
    }
    return getAnyColumnFromSource(source);
  }

  /**
   * Iterate through variables and find one that is produced from the specified source.
   *
   * @param source a source
   * @return some column produced from the source
   */
  Column getAnyColumnFromSource(Source source) {
    // Matches by identity against the pool's iteration order and returns the first match's entry
    // from the COLUMN pool, which is null if no column was stored under that id.
    for (Variable variable : pool.classIterator(Pool.PoolType.GENERAL, Variable.class)) {
      if (variable.getSource() == source) {
        return (Column) pool.get(Pool.PoolType.COLUMN, variable.getId());
      }
    }
    return null;
  }

  /**
   * Find the source for a derived variable.  This method will return null if the
   * variable has no source. If the source is specified, will try to resolve
   * the source specification and return its source.
   *
   * @param varSpec the variable specification
   * @return the source, or null if the variable has no source
   */
  Source getSourceForDerivedVariable(DerivedVariableSpecification varSpec) throws VisualizationException {
    DataSpecification sourceSpec = varSpec.getSource();
    if (sourceSpec == null) {
      return null;
    }
    return getSource(sourceSpec);
  }

  /**
   * Falls back to the first data specification of the top-level specification when the variable
   * names no source; null only when there are none.
   */
  static Source getSource(DerivedVariableSpecification derivedVarSpec, DataPool dataPool) throws VisualizationException {
    Source labelSource = dataPool.getSourceForDerivedVariable(derivedVarSpec);
    if (labelSource == null) {
      // fall back to the first data source of the specification
      DataSpecification[] dataSources = derivedVarSpec.getTop().getDataSpecifications();
      if (dataSources.length > 0) {
        labelSource = dataPool.getSource(dataSources[0]);
      }
    }
    return labelSource;
  }

  /**
   * Throws MissingSpecificationException when no source can be found, the exception that getWeight
   * turns into a null weight.
   */
  static Source getRequiredSource(DerivedVariableSpecification derivedVarSpec, DataPool dataPool) throws VisualizationException {
    Source source = getSource(derivedVarSpec, dataPool);
    if (source == null) {
      throw new MissingSpecificationException("source");
    }
    return source;
  }

  /**
   * Gives builders created with this DataPool access to the same shared pool.
   */
  Pool getPool() {
    return pool;
  }
}
