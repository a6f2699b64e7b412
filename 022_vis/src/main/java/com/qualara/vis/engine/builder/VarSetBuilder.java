/*
 * Builds the VarSet that describes one element's data in a fixed order. The statistic VarSet is
 * built first. Next the position VarSet is built from the element expression, padded with unity
 * coordinates up to the element's dimension count, and extended by any cluster expression.
 * Position and statistics are then joined by dot or cross. Finally faceting is applied: layers are
 * registered in the pool, unmatched rows are excluded, the facet expression is joined, and layer
 * VarSets are crossed on. Every VarSet is made by Algebra.makeVarset over simple VarSets from a
 * DataBuilder on the shared pool, so the pool must already hold the columns and the "_#info"
 * source entries.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.Algebra;
import com.qualara.vis.model.algebra.ConstantVarSet;
import com.qualara.vis.model.algebra.Purpose;
import com.qualara.vis.model.algebra.SourceInfo;
import com.qualara.vis.model.algebra.UnityVarSet;
import com.qualara.vis.model.algebra.VarSet;
import com.qualara.vis.model.algebra.domain.Domains;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.EdgeSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.ExpressionType;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.facet.LayerSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.graph.GraphLayoutStatisticSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.ParameterUtil;

import java.util.Collections;
import java.util.Locale;

/**
 * Builds VarSet for ElementSpecifications
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Contoso\r\n\r\nContoso Products: Visualization Designer\r\n\r\n\u00a9 Copyright Contoso Ltd. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Contoso Ltd.\r\n\r\n")
final class VarSetBuilder {

    /**
     * Returned by getStatVariables when no statistic supplies variables; a zero-length array has
     * no elements that could be changed, so sharing one instance is harmless.
     */
    private static final VariableSpecification[] NO_STAT_VARIABLES = {};

    /**
     * Handle to the pool
     */
    private final Pool pool;

    VarSetBuilder(Pool pool) {
        this.pool = pool;
    }

    /**
     * The element's parent must be a GraphSpecification or the cast fails. Faceting is applied to
     * the joined position and statistics, so facets and layers combine with both.
     */
    VarSet makeElementVarset(ElementSpecification e) throws VisualizationException {
        Log.entering(e);
        VarSet stat = makeVarsetForStatistics(e);
        VarSet pos = createPosition(ExpressionBuilder.getElementExpression(e), e);
        VarSet result = modifyVarsetForFaceting(attachPosition(e, pos, stat),
                                                ((GraphSpecification) e.getParent()).getFacetingChild(),
                                                e);
        Log.exiting(result);
        return result;
    }

    private VarSet createPosition(String expression, ElementSpecification e) throws VisualizationException {
        Log.entering(expression, e);
        // Padding runs before clustering so that the coordinate check in
        // modifyPositionForClustering counts the unity coordinates that padding added.
        VarSet result = modifyPositionForClustering(e, augmentForMissingDimensions(e, createBasePosition(expression)));
        Log.exiting(result);
        return result;
    }
    
    private VarSet attachPosition(ElementSpecification e, VarSet position, VarSet statistics) throws VisualizationException {
        Log.entering(e, position, statistics);
        VarSet result;
        // Dot is used when the element's dotAll setting resolves to true, with true passed as the
        // default; otherwise cross is used.
        if (ParameterUtil.get(e.getDotAll(), true)) {
            result = position.dot(statistics);
        }
        else {
            result = position.cross(statistics);
        }
        Log.exiting(result);
        return result;
    }

    private VarSet createBasePosition(String expression) throws VisualizationException {
        Log.entering(expression);
        VarSet result;
        // An empty or "1" expression yields VarSet.EMPTY without parsing, and
        // augmentForMissingDimensions then supplies all coordinates as unity VarSets.
        if ("".equals(expression) || "1".equals(expression)) {
            result = VarSet.EMPTY;
        }
        else {
            result = Algebra.makeVarset(expression,
                    new DataBuilder(this.pool).makeSimpleVarsets(Purpose.COORDINATE), Purpose.COORDINATE);
        }
        Log.exiting(result);
        return result;
    }

    private VarSet augmentForMissingDimensions(ElementSpecification e, VarSet position) throws VisualizationException {
        Log.entering(e,position);
        VarSet result = position;
        // Each pass dots one unity coordinate onto the result until the coordinate count reaches
        // the dimension count; for example, EMPTY with two dimensions takes two passes, while "x"
        // with two dimensions takes one.
        int dimensionCount = ExpressionBuilder.getCoordinatesForElement(e).getDimensionSpecifications().length;
        // Falls back to the JVM default locale when the top specification has none.
        Locale locale = e.getTop().getLocale() == null ? Locale.getDefault() : e.getTop().getLocale();
        while (getCoordinateCount(result) < dimensionCount) {
            result = result.dot(new UnityVarSet(Purpose.COORDINATE, locale));
        }
        Log.exiting(result);
        return result;
    }
    
    private int getCoordinateCount(VarSet varSet) {
        Log.entering(varSet);
        int result = varSet.getInfo().getPurposeCount(Purpose.COORDINATE, true);
        Log.exiting(result);
        return result;
    }

    private VarSet modifyPositionForClustering(ElementSpecification e,
            VarSet position) throws VisualizationException {
        Log.entering(e,position);
        boolean isDotAll = ParameterUtil.get(e.getDotAll(), true);
        VarSet result = position;
        GraphSpecification graph = (GraphSpecification) e.getParent();
        // Apply clustering to position
        String clusterExpression = ExpressionBuilder.getClusterExpression(e, pool, graph, isDotAll);
        // An empty cluster expression means no clustering, and the position is returned as given.
        if (clusterExpression.length() > 0) {
            // If cluster will be added and there are no Cartesian coordinates,
            // add 1 as a coordinate.
            if (getCoordinateCount(result) < 2) {
                // For example, a position with only "x" is crossed with a constant to reach two
                // coordinates before the cluster VarSet is joined.
                result = result.cross(new ConstantVarSet(result, Purpose.COORDINATE));
            }
            VarSet clusterVarSet = Algebra.makeVarset(clusterExpression,
                    new DataBuilder(this.pool).makeSimpleVarsets(Purpose.COORDINATE), Purpose.COORDINATE);
            // The cluster is joined with the same operator that attachPosition uses, chosen by the
            // same dotAll setting.
            if (isDotAll) {
                result = result.dot(clusterVarSet);
            } else {
                result = result.cross(clusterVarSet);
            }
        }
        Log.exiting(result);
        return result;
    }
    
    /**
     * Builds the statistic VarSet for an element.
     * 
     * @param e
     *            ElementSpecification
     * @return VarSet for a particular element
     * @throws VisualizationException
     */
    private VarSet makeVarsetForStatistics(ElementSpecification e) throws VisualizationException {
        Log.entering(e);
        // The raw dotAll value, possibly null, is passed to ExpressionBuilder, unlike the position
        // code, which resolves a true default.
        Boolean dotAll = e.getDotAll();
        VariableSpecification[] statVarSpec = getStatVariables(e);
        String exp = ExpressionBuilder.getStatisticExpression(statVarSpec, dotAll, pool);

        VarSet result = VarSet.EMPTY;

        // A null expression leaves the result as VarSet.EMPTY, which attachPosition then combines
        // with the position.
        if (exp != null) {
            result = Algebra.makeVarset(exp, new DataBuilder(pool).makeSimpleVarsets(Purpose.STATISTIC),
                    Purpose.STATISTIC);
        }
        Log.exiting(result);
        return result;
    }

    /**
     * Modify varset for faceting, if necessary.
     * 
     * @return VarSet for a FacetingSpecification
     */
    private VarSet modifyVarsetForFaceting(VarSet input, FacetingSpecification child, ElementSpecification e) throws VisualizationException,
            IllegalStateException {
        Log.entering(input, child, e);
        VarSet result = input;

        // A null faceting child returns the input unchanged.
        if (child != null) {
            String facetExpression = ExpressionBuilder.getTableFacetExpression(child, e);
            LayerSpecification[] layers = child.getLayers();
            // The layer description is stored under the faceting child's id before exclusion, and
            // exclusion changes the SourceInfo held in the pool.
            if (layers.length > 0) {
                pool.put(Pool.PoolType.GENERAL, child.getId(), new LayerDescription(layers, pool));
                excludeUnmatchedRowsForListWise(layers);
            }
            // With no facet expression the facet join is skipped, but modifyForLayers still runs.
            if (facetExpression != null) {
                VarSet facetVarSet = Algebra.makeVarset(facetExpression,
                        new DataBuilder(pool).makeSimpleVarsets(Purpose.FACET), Purpose.FACET);
                ExpressionType expressionType = child.getMethod();
                // A null method is treated as cross; any value other than CROSS, NEST or DOT
                // throws IllegalStateException.
                if (expressionType == null || expressionType.equals(ExpressionType.CROSS)) {
                    result = result.cross(facetVarSet);
                } else if (expressionType.equals(ExpressionType.NEST)) {
                    result = result.nest(facetVarSet);
                } else if (expressionType.equals(ExpressionType.DOT)) {
                    result = result.dot(facetVarSet);
                } else {
                    IllegalStateException ise = new IllegalStateException("Unknown operator type " + expressionType);
                    Log.throwing(ise);
                    throw ise;
                }
            }
            // Layers are applied after the facet join, so each layer VarSet is crossed in front of
            // the faceted result.
            result = modifyForLayers(layers, result);
        }
        Log.exiting(result);
        return result;
    }

    /**
     * Returns the DataSpecification of the first layer variable with a source,
     * or the first DataSpecification of the graph if none has one.
     * 
     * @param layers the layer specifications
     * @return the DataSpecification
     */
    private DataSpecification getDataSpec(LayerSpecification[] layers) {
        Log.entering((Object[]) layers);
        // The first layer whose variable has a source decides the result.
        for (LayerSpecification l : layers) {
            // find a qualified name
            if (l.getVariable().getSource() != null) {
                DataSpecification result = l.getVariable().getSource();
                Log.exiting(result);
                return result;
            }
        }

        // Could not find a qualified name in a LayerSpec.
        // Assume FROM exists and use that.
        VisualizationSpecification top = layers[0].getTop();
        DataSpecification result = top.getDataSpecifications()[0];
        Log.exiting(result);
        return result;
    }

    /**
     * Keeps rows that match the LayerSpecification values and marks rows
     * that do not match as always missing.
     * 
     * @param layers the layer specifications
     */
    private void excludeUnmatchedRowsForListWise(LayerSpecification[] layers) {
        Log.entering((Object[])layers);
        String sourceId = getDataSpec(layers).getId();
        // Source info is looked up in the GENERAL pool under the source id followed by "_#info".
        SourceInfo sourceInfo = (SourceInfo) pool.get(Pool.PoolType.GENERAL, sourceId + "_#info");
        for (LayerSpecification l : layers) {
            ExpressionType operatorType = l.getMethod();

            // Only layers with no method or with NEST filter rows; all other layers are skipped.
            if (operatorType != null && !operatorType.equals(ExpressionType.NEST)) {
                continue;
            }

            Column column = (Column) pool.get(Pool.PoolType.COLUMN, l.getVariable().getId());
            String layerValue = l.getValue();

            // Index j into the column values is used as the row index in the source info, so the
            // column and the source must have matching row order. For example, with layer value
            // "A" and values ["A","B","A"], only row 1 is marked always missing; a null layer
            // value marks no rows.
            String[] values = column.getValuesAsStrings();
            for (int j = 0; j < values.length; ++j) {
                if (layerValue != null && !layerValue.equals(values[j])) {
                    sourceInfo.setAlwaysMissing(j);
                }
            }
        }
        Log.exiting();
    }

    private VarSet modifyForLayers(LayerSpecification[] layers, VarSet input) throws VisualizationException {
        Log.entering(layers, input);
        VarSet result = input;
        DataSpecification dataSpec = null;

        // get the appropriate DataSpecification
        for (LayerSpecification l : layers) {
            dataSpec = l.getVariable().getSource();
            if (dataSpec != null) {
                break;
            }
        }

        if (dataSpec != null) {
            SourceInfo info = (SourceInfo) pool.get(Pool.PoolType.GENERAL, dataSpec.getId() + "_#info");
            for (LayerSpecification l : layers) {
                String layerValue = l.getValue();
                // Each layer with a value becomes a LAYER VarSet whose categorical domain holds
                // only that value. Each one is crossed in front of the current result, so with two
                // layers the second layer's VarSet ends up outermost.
                if (layerValue != null) {
                    result = Column.createSimpleVarSet((Column) pool.get(Pool.PoolType.COLUMN, l.getVariable().getId()),
                            Domains.categorical(Collections.singleton(layerValue)), Purpose.LAYER, info).cross(result);
                }
            }
        }
        Log.exiting(result);
        return result;
    }

    /**
     * Returns the Statistic's Variable Specifications based on a
     * particular element specification. If there are none, it returns an empty array.
     * @param e ElementSpecification
     * @return ElementSpecification's Statistic Variable Specifications
     */
    private VariableSpecification[] getStatVariables(ElementSpecification e) {
        Log.entering(e);
        // The first statistic that qualifies decides the result, and later statistics are ignored.
        // A graph-layout statistic returns immediately, even when its variables are null. Any
        // other statistic wins only when it has a non-empty variable array.
        for (StatisticSpecification s : e.getStatistics()) {
            if (s instanceof GraphLayoutStatisticSpecification) {
                GraphLayoutStatisticSpecification graphLayout = (GraphLayoutStatisticSpecification) s;
                VariableSpecification[] result = null;
                // Edges get two variables in from, to order; every other element gets only the
                // nodes variable.
                if (e instanceof EdgeSpecification) {
                    result = new VariableSpecification[2];
                    result[0] = graphLayout.getEdgeFromVariable();
                    result[1] = graphLayout.getEdgeToVariable();
                } else {
                    result = new VariableSpecification[1];
                    result[0] = graphLayout.getNodesVariable();
                }
                Log.exiting(result);
                return result;
            }
            VariableSpecification[] stats = s.getStatisticVariables();
            if (stats != null && stats.length > 0) {
                Log.exiting(stats);
                return stats;
            }
        }
        Log.exiting(NO_STAT_VARIABLES);
        return NO_STAT_VARIABLES;
    }
}
