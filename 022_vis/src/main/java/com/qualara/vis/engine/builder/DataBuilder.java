/*
 * Builds the variables and domains of a visualization specification into a shared Pool, then turns
 * the pool's columns into simple variable sets. build must run first: it checks weights, creates a
 * DataPool over the same pool, and resolves every variable specification, every domain
 * specification and the extra variables of brushing sources, reporting progress at fixed
 * fractions. makeSimpleVarsets then reads the COLUMN part of the pool and makes one VarSet per
 * column, with its domain and source info. It then adds multiple-response sets keyed by variable
 * id.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.UniqueSpecificationExpectedException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.Purpose;
import com.qualara.vis.model.algebra.SourceInfo;
import com.qualara.vis.model.algebra.VarSet;
import com.qualara.vis.model.algebra.domain.Domain;
import com.qualara.vis.model.algebra.domain.Domains;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.model.data.source.BrushingSource;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.Utilities;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.util.task.Progress;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Chart Studio\r\n\r\n\u00a9 Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
final class DataBuilder {
  /**
   * Shared with every DataPool and DomainBuilder made here, so whatever they build is visible to
   * the varset methods.
   */
  private final Pool pool;

  DataBuilder(Pool pool) {
    this.pool = pool;
  }

  /**
   * Build the variables and domains for the specification
   */
  void build(FormatBuilder formatBuilder,
      VisualizationSpecification visSpec,
      Progress progress) throws VisualizationException {
    VariableSpecification[] varSpecs = visSpec.getVariableSpecifications();
    // Runs before anything is built, so a duplicate weight fails before any source is read.
    ensureNoDuplicateWeight(varSpecs);
    DataPool data = new DataPool(visSpec, pool, formatBuilder, progress);
    Utilities.progress(progress, 0.01);
    Log.finer("Building variables");
    for (VariableSpecification varSpec : varSpecs) {
      // The result is discarded: the call builds the variable and stores it in the pool, and
      // specifications already resolved as a side effect of earlier ones come straight from the
      // pool.
      data.getVariable(varSpec);
    }
    Utilities.progress(progress, 0.14);
    Log.finer("Building domains");
    DomainSpecification[] domainSpecs = visSpec.getDomainSpecifications();
    for (DomainSpecification domainSpec : domainSpecs) {
      data.getDomain(domainSpec);
    }
    Log.finer("Building brush variables");
    // Visits whatever BrushingSource objects the GENERAL pool holds at this point, after variables
    // and domains have been built.
    for (BrushingSource brushSource : pool.classIterator(Pool.PoolType.GENERAL, BrushingSource.class)) {
      SourceVariableSpecification[] varSpecs2 = brushSource.getAdditionalSourceVariables();
      for (SourceVariableSpecification varSpec : varSpecs2) {
        data.getVariable(varSpec);
      }
    }
    Log.finer("Done");
    Utilities.progress(progress, 0.15);
  }

  /**
   * Create the simplest variable sets possible. These are variable sets that
   * define the domain, format, etc, but only for themselves.
   */
  @SuppressWarnings("unchecked")
  Map<String, VarSet> makeSimpleVarsets(Purpose purpose) throws VisualizationException {
    Collection<Column> values = (Collection<Column>) pool.getValues(Pool.PoolType.COLUMN);
    // Capacity equals the column count with load factor 1, so one entry per column fits without
    // resizing; multiple-response sets added afterwards may grow the map.
    Map<String, VarSet> varsets = new HashMap<String, VarSet>(values.size(), 1);
    for (Column col : values) {
      VarSet varset = makeSimpleVarset(col, purpose);
      varsets.put(col.getId(), varset);
    }
    // With no columns there are no simple sets for multiple-response sets to draw on, so that step
    // is skipped.
    if (!varsets.isEmpty()) {
      addMRVarsets(varsets, purpose);
    }
    return varsets;
  }

  /**
   * Each variable with multiple-response info gets a set built from the simple sets already in the
   * map, with its first dimension flagged as mrset; it is stored under the variable id, replacing
   * any simple set with that id.
   */
  private void addMRVarsets(Map<String, VarSet> variablesets, Purpose purpose) throws VisualizationException {
    for (Variable variable : pool.classIterator(Pool.PoolType.GENERAL, Variable.class)) {
      MultipleResponseVariableInfo info = variable.getMultipleResponseInfo();
      if (info != null) {
        VarSet varset = info.makeVarSet(variable, variablesets, pool, purpose, new DomainBuilder(pool).getDomain(variable));
        varset.getInfo().getDimensionData(0).setMrset(true);
        variablesets.put(variable.getId(), varset);
      }
    }
  }


  /**
   * Expects a Variable in the GENERAL pool under the column's id; source info is looked up under
   * the source id plus "_#info" and stays null for a variable without a source.
   */
  VarSet makeSimpleVarset(Column col, Purpose purpose) throws VisualizationException {
    Variable variable = (Variable) pool.get(Pool.PoolType.GENERAL, col.getId());
    Domain domain = makeDomain(variable, pool);
    SourceInfo info = null;
    if (variable.getSource() != null) {
      info = (SourceInfo) pool.get(Pool.PoolType.GENERAL, variable.getSource().getID() + "_#info");
    }
    return Column.createSimpleVarSet(col, domain, purpose, info);
  }

  /**
   * Allows at most one specification with weight true per data source; null or false weights are
   * ignored, and a null source is its own key. Example: two weighted specifications on source S
   * make the second one throw with S's id type.
   */
  private void ensureNoDuplicateWeight(VariableSpecification[] varSpecs) throws UniqueSpecificationExpectedException {
    Map<DataSpecification, VariableSpecification> sources = new HashMap<DataSpecification, VariableSpecification>();
    for (VariableSpecification varSpec : varSpecs) {
      Boolean weight = varSpec.getWeight();
      if (weight != null && weight) {
        DataSpecification source = varSpec.getSource();
        // Stored values are never null, so this acts as a containsKey test.
        if (sources.get(source) != null) {
          throw new UniqueSpecificationExpectedException("weight", source == null ? null : source.getIdType());
        }
        sources.put(source, varSpec);
      }
    }
  }

  /**
   * A categorical variable gets a categorical domain from its data domain's categories; any other
   * gets a continuous domain from its range.
   */
  private static Domain makeDomain(Variable variable, Pool pool) throws VisualizationException {
    DataDomain dataDomain = new DomainBuilder(pool).getDomain(variable);
    if (variable.isCategorical()) {
      return Domains.categorical(dataDomain.getCategories());
    } else {
      return Domains.continuous(dataDomain.getRange());
    }
  }

}
