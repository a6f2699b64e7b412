/*
 * Assembles the position aesthetic for one chart element from its specification. It turns the
 * element's statistic specifications into a chain of position statistics and fetches the element's
 * scale models from the shared pool. It builds the element's coordinates from base dimensions,
 * nested cluster dimensions, declared transforms and, when needed, a closing rectangular
 * projection, and it picks a position modifier. The pool is the only shared state: columns,
 * variables, domains, scale system managers and element graphics are read from it by id, so those
 * entries must be stored before build runs. Attach statistics also change the target element
 * graphic held in the pool.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.aesthetics.PositionAesthetic;
import com.qualara.vis.model.coordinates.BaseCoordinates;
import com.qualara.vis.model.coordinates.Coordinates;
import com.qualara.vis.model.coordinates.RectangularCoordinatesUtil;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.model.scales.ScaleModel;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.model.statistics.Aggregate;
import com.qualara.vis.model.statistics.AttachStatistic;
import com.qualara.vis.model.statistics.ChainedStatistic;
import com.qualara.vis.model.statistics.ClusteringStatistic;
import com.qualara.vis.model.statistics.CollectRows;
import com.qualara.vis.model.statistics.DensityStatistic;
import com.qualara.vis.model.statistics.Distribution;
import com.qualara.vis.model.statistics.Evaluate;
import com.qualara.vis.model.statistics.FunctionalIdentity;
import com.qualara.vis.model.statistics.GraphLayoutStatistic;
import com.qualara.vis.model.statistics.Identity;
import com.qualara.vis.model.statistics.LinkByDimensionStatistic;
import com.qualara.vis.model.statistics.LinkStatistic;
import com.qualara.vis.model.statistics.MapPositionStatistic;
import com.qualara.vis.model.statistics.ParetoAcceptanceStatistic;
import com.qualara.vis.model.statistics.PatternLinkStatistic;
import com.qualara.vis.model.statistics.PositionStatistic;
import com.qualara.vis.model.statistics.RegionStatistic;
import com.qualara.vis.model.statistics.Replicate;
import com.qualara.vis.model.statistics.SelfOrganizingMap;
import com.qualara.vis.model.statistics.SmoothStatistic;
import com.qualara.vis.model.statistics.SummaryPositionStatistic;
import com.qualara.vis.model.statistics.TagCloud;
import com.qualara.vis.model.statistics.TreeLayout;
import com.qualara.vis.model.statistics.Triangulate;
import com.qualara.vis.model.statistics.TukeyStatistic;
import com.qualara.vis.model.statistics.Voronoi;
import com.qualara.vis.model.statistics.WhenStatistic;
import com.qualara.vis.model.statistics.bin.Bin;
import com.qualara.vis.model.statistics.summary.SummaryStatistic;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.coordinate.RectangularCoordinateSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.dimension.ScaleMethodType;
import com.qualara.vis.specification.dimension.ScaleSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.element.AreaSpecification;
import com.qualara.vis.specification.element.AttachSpecification;
import com.qualara.vis.specification.element.BoundarySpecification;
import com.qualara.vis.specification.element.BreakRepresentationType;
import com.qualara.vis.specification.element.EdgeSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PositionModifierType;
import com.qualara.vis.specification.element.PositionSpecification;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.statistic.AggregateStatisticSpecification;
import com.qualara.vis.specification.statistic.AugmentType;
import com.qualara.vis.specification.statistic.BinStatisticSpecification;
import com.qualara.vis.specification.statistic.ClusteringStatisticSpecification;
import com.qualara.vis.specification.statistic.CollectRowsStatisticSpecification;
import com.qualara.vis.specification.statistic.DensityStatisticSpecification;
import com.qualara.vis.specification.statistic.DistributionStatisticSpecification;
import com.qualara.vis.specification.statistic.EvaluateStatisticSpecification;
import com.qualara.vis.specification.statistic.GridType;
import com.qualara.vis.specification.statistic.LinkStatisticSpecification;
import com.qualara.vis.specification.statistic.LinkType;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;
import com.qualara.vis.specification.statistic.ParetoAcceptanceStatisticSpecification;
import com.qualara.vis.specification.statistic.PatternLinkStatisticSpecification;
import com.qualara.vis.specification.statistic.RegionStatisticSpecification;
import com.qualara.vis.specification.statistic.ReplicateStatisticSpecification;
import com.qualara.vis.specification.statistic.SOMStatisticSpecification;
import com.qualara.vis.specification.statistic.SmoothStatisticSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.TagCloudStatisticSpecification;
import com.qualara.vis.specification.statistic.TreeLayoutStatisticSpecification;
import com.qualara.vis.specification.statistic.TukeyStatisticSpecification;
import com.qualara.vis.specification.statistic.WhenStatisticSpecification;
import com.qualara.vis.specification.statistic.graph.GraphLayoutStatisticSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.util.ParameterUtil;

/**
 * Builds the {@link PositionAesthetic} for an ElementSpecification.
 */

@Copyright("")
final class PositionBuilder {

    /**
     * repository
     */
    private final Pool pool;

    /**
     * constructor
     *
     * @param pool
     */
    PositionBuilder(Pool pool) {
        // Instance methods use this pool; the static helpers take the pool as a parameter so
        // callers that have no builder can use them too.
        this.pool = pool;
    }

    /**
     * builds the {@link PositionAesthetic} used to represent this element
     *
     * @param elementSpec
     * @param keepFacetsSeparated
     * @param defaultAugment
     * @param defaultModifier
     *
     * @return PositionAesthetic
     *
     * @throws VisualizationException
     */
    PositionAesthetic build(ElementSpecification elementSpec, boolean keepFacetsSeparated, AugmentType defaultAugment,
                            boolean defaultModifier) throws VisualizationException {

        // The scale system manager must already be in the pool under the element's coordinates
        // specification id. If the entry is missing, the cast yields null and getScaleSpecs throws
        // a NullPointerException.
        PositionStatistic statistic = makeElementStatistics(elementSpec, keepFacetsSeparated, defaultAugment);
        ScaleModel[] scaleSpecs = getScaleSystem(elementSpec, pool).getScaleSpecs();
        Coordinates coordinates = makeCoordinates(elementSpec);
        PositionModifierType modifier = getModifier(elementSpec, defaultModifier);

        // The y dimension index is 1 when there are two or more scale models and 0 otherwise. For
        // example, a chart with only one scale tells the statistic that dimension 0 serves as y.
        statistic.setYDimension(scaleSpecs.length > 1 ? 1 : 0);

        PositionAesthetic theGeoAesthetic = new PositionAesthetic(scaleSpecs, statistic, modifier, coordinates);

        // A 3D line or area gets Triangulate chained after its statistics. The aesthetic built
        // just above is then replaced. The new ChainedStatistic is a separate object, so it needs
        // its own y dimension index.
        if (is3D(elementSpec) && isFunctional(elementSpec)) {
            // create a chained statistic
            PositionStatistic theNewGeoStatistics = new ChainedStatistic(statistic, new Triangulate());
            theNewGeoStatistics.setYDimension(scaleSpecs.length > 1 ? 1 : 0);

            theGeoAesthetic = new PositionAesthetic(scaleSpecs, theNewGeoStatistics, modifier, coordinates);
        }

        return theGeoAesthetic;
    }

    /**
     * builds the position statistic for the statistics of the element
     */
    private PositionStatistic makeElementStatistics(ElementSpecification elementSpec, boolean keepFacetsSeparated,
                                                    AugmentType defaultAugment) throws VisualizationException {

        PositionStatistic statistic = null;

        StatisticSpecification[] statisticSpecs = elementSpec.getStatistics();
        if (statisticSpecs.length == 0) {
            // With no statistics, a 2D line or area gets FunctionalIdentity and every other
            // element gets Identity. A 3D line or area also gets Identity here and receives
            // Triangulate later in build.
            statistic = isFunctional(elementSpec) && !is3D(elementSpec)?
                    FunctionalIdentity.INSTANCE : Identity.INSTANCE;
        } else {
            // The array is non-empty on this branch, so the chain returned is never null.
            statistic = makeStatisticChain(statisticSpecs, keepFacetsSeparated, defaultAugment, pool);

            // add FunctionalIdentity to functional elements if needed
            if (isFunctional(elementSpec) && !statistic.outputSorted()) {
                // FunctionalIdentity is appended only when the chain's output is not already
                // sorted, so a line or area whose last statistic sorts its output is left
                // unchanged.
                statistic = new ChainedStatistic(statistic, FunctionalIdentity.INSTANCE);
            }
        }

        return statistic;
    }

    /**
     * create chain of positionStatistics based on chain of statSpecs
     */
    static PositionStatistic makeStatisticChain(StatisticSpecification[] statisticSpecs, boolean keepFacetsSeparated,
                                                AugmentType defaultAugment, Pool pool)
    throws VisualizationException {
        // An empty array leaves the result null. makeElementStatistics calls this only with at
        // least one specification, but other callers in the package are not protected.
        PositionStatistic statistic = null;

        for (StatisticSpecification statSpec : statisticSpecs) {
            PositionStatistic statElement = makeStatistic(statSpec, defaultAugment, pool);

            // Each statistic is told whether facets share one specification, which is the opposite
            // of keepFacetsSeparated.
            statElement.setFacetsShareSpec(!keepFacetsSeparated);
            if (statistic == null) {
                statistic = statElement;

            } else {
                // The chain nests to the left: specifications [A, B, C] become Chained(Chained(A,
                // B), C), so A runs first and C last.
                statistic = new ChainedStatistic(statistic, statElement);
            }
        }
        return statistic;
    }

    /**
     * @return true if this element has a z variable
     */
    private static boolean is3D(ElementSpecification elementSpecification) {
        return elementSpecification.getZ() != null;
    }

    /**
     * @return true if this element requires function dependent data (line or area)
     */
    private static boolean isFunctional(ElementSpecification elementSpecification) {
        // Only lines and areas count as functional; edges, intervals and every other element kind
        // do not.
        return (elementSpecification instanceof LineSpecification ||
                elementSpecification instanceof AreaSpecification);
    }

    /**
     * create a statistic for the given specification.
     *
     * @param statSpec specification to implement
     * @param defaultAugment
     * @param pool
     *
     * @return statistic
     *
     * @throws VisualizationException
     */
    private static PositionStatistic makeStatistic(StatisticSpecification statSpec, AugmentType defaultAugment,
                                                   Pool pool)
    throws VisualizationException {
        PositionStatistic statistic = null;

        // The instanceof tests run in order and the first match wins. A specification type that
        // extends another listed type must therefore be tested before its parent type. Each branch
        // either assigns a new statistic or throws.
        if (statSpec instanceof GraphLayoutStatisticSpecification) {
            GraphLayoutStatisticSpecification graphLayoutStatisticSpec = (GraphLayoutStatisticSpecification) statSpec;
            // The layout statistic then receives the column data named by the specification, read
            // from the pool; a named column that is absent raises BadParameterException.
            statistic = new GraphLayoutStatistic(graphLayoutStatisticSpec);

            // add edge information into the statistic
            addEdgeInformation((GraphLayoutStatistic) statistic, graphLayoutStatisticSpec, pool);
        } else if (statSpec instanceof DistributionStatisticSpecification) {
            DistributionStatisticSpecification distStatisticSpec = (DistributionStatisticSpecification) statSpec;
            statistic = new Distribution(distStatisticSpec);
        } else if (statSpec instanceof EvaluateStatisticSpecification) {
            EvaluateStatisticSpecification evaluateStatisticSpec = (EvaluateStatisticSpecification) statSpec;
            statistic = new Evaluate(evaluateStatisticSpec);
        } else if (statSpec instanceof SmoothStatisticSpecification) {
            SmoothStatisticSpecification gradualStatSpec = (SmoothStatisticSpecification) statSpec;
            Specification parentSpec = statSpec.getParent();

            // Fill stays true unless the parent is a boundary. For a boundary, fill is true only
            // when its break representation is INTERPOLATE, so a boundary with any other break
            // representation, or with none set, does not fill.
            boolean fill = true;
            if (parentSpec instanceof BoundarySpecification) {
                BoundarySpecification boundarySpec = (BoundarySpecification) parentSpec;
                fill = boundarySpec.getBreakRepresentation() ==
                       BreakRepresentationType.INTERPOLATE;
            }

            statistic = new SmoothStatistic(gradualStatSpec, fill);
        } else if (statSpec instanceof CollectRowsStatisticSpecification) {
            statistic = new CollectRows();
        } else if (statSpec instanceof AggregateStatisticSpecification) {
            // The Aggregate flag is true only when the nearest element ancestor is an edge. A null
            // ancestor fails the instanceof test and gives false.
            ElementSpecification parentElement = statSpec.findAncestorOfType(ElementSpecification.class);

            if (parentElement instanceof EdgeSpecification) {
                statistic = new Aggregate(true);
            } else {
                statistic = new Aggregate(false);
            }
        } else if (statSpec instanceof TreeLayoutStatisticSpecification) {
            TreeLayoutStatisticSpecification treeLayoutStatisticSpec = (TreeLayoutStatisticSpecification) statSpec;
            statistic = new TreeLayout(treeLayoutStatisticSpec);
        } else if (statSpec instanceof LinkStatisticSpecification) {
            LinkStatisticSpecification linkStatisticSpec = (LinkStatisticSpecification) statSpec;
            // A link specification with no type is treated like BY_DIMENSION; every other type
            // uses the general LinkStatistic.
            if ((linkStatisticSpec.getType() == null) || (linkStatisticSpec.getType() == LinkType.BY_DIMENSION)) {
                statistic = new LinkByDimensionStatistic(linkStatisticSpec);
            } else {
                statistic = new LinkStatistic(linkStatisticSpec);
            }
        } else if (statSpec instanceof SummaryStatisticSpecification) {
            SummaryStatisticSpecification summaryStatSpec = (SummaryStatisticSpecification) statSpec;
            SummaryStatistic summaryStatistic = SummaryStatistic.getInstance(summaryStatSpec, false);
            // An augment set on the summary specification takes precedence; otherwise the
            // defaultAugment passed into build is used.
            AugmentType augment = summaryStatSpec.getAugment() == null ? defaultAugment : summaryStatSpec.getAugment();

            statistic = new SummaryPositionStatistic(summaryStatistic, augment);
        } else if (statSpec instanceof RegionStatisticSpecification) {
            RegionStatisticSpecification specStat = (RegionStatisticSpecification) statSpec;
            statistic = new RegionStatistic(specStat);
        } else if (statSpec instanceof BinStatisticSpecification) {
            BinStatisticSpecification binStatSpec = (BinStatisticSpecification) statSpec;
            // create appropriate grid

            if (binStatSpec.getGridType() == GridType.VORONOI) {
                // Only a VORONOI grid type replaces binning with Voronoi; every other grid type,
                // including null, builds a Bin from the specification.
                statistic = new Voronoi();
            } else {
                statistic = new Bin(binStatSpec);
            }
        } else if (statSpec instanceof MapStatisticSpecification) {
            MapStatisticSpecification mapStatSpec = (MapStatisticSpecification) statSpec;
            statistic = new MapPositionStatistic(mapStatSpec);
        } else if (statSpec instanceof TukeyStatisticSpecification) {
            statistic = new TukeyStatistic();
        } else if (statSpec instanceof ParetoAcceptanceStatisticSpecification) {
            statistic = new ParetoAcceptanceStatistic();
        } else if (statSpec instanceof ClusteringStatisticSpecification) {
            statistic = new ClusteringStatistic();
        } else if (statSpec instanceof AttachSpecification) {
            // Building an attach statistic also writes attach keys into the target element
            // graphic, so it has a side effect beyond the returned statistic.
            statistic = makeAttachStatistic((AttachSpecification) statSpec, pool);
        } else if (statSpec instanceof DensityStatisticSpecification) {
            statistic = new DensityStatistic((DensityStatisticSpecification) statSpec);
        } else if (statSpec instanceof WhenStatisticSpecification) {
            statistic = new WhenStatistic((WhenStatisticSpecification) statSpec);
        } else if (statSpec instanceof SOMStatisticSpecification) {
            statistic = new SelfOrganizingMap((SOMStatisticSpecification) statSpec);
        } else if (statSpec instanceof TagCloudStatisticSpecification) {
            statistic = new TagCloud((TagCloudStatisticSpecification) statSpec);
        } else if (statSpec instanceof PatternLinkStatisticSpecification) {
            statistic = new PatternLinkStatistic((PatternLinkStatisticSpecification) statSpec);
        } else if (statSpec instanceof ReplicateStatisticSpecification) {
            statistic = new Replicate();
        } else {
            // should capture unimplemented statistics
            throw new IllegalStateException("StatisticSpecification " + statSpec +
                                            " does not have an implementation defined");
        }

        // Every branch above assigns a new statistic or throws, so the value returned here is
        // never null.
        return statistic;
    }

    private static PositionStatistic makeAttachStatistic(AttachSpecification attachSpec, Pool pool)
    throws BadParameterException {

        String targetId = attachSpec.getTarget().getId();
        // The target must already have been built as an element graphic and stored in the SGRAPH
        // pool under its id before this element's statistics are made.
        Object o = pool.get(Pool.PoolType.SGRAPH, targetId);

        if ((o == null) || !(o instanceof ElementGraphic)) {
            // A missing entry and an entry that is not an element graphic both produce the same
            // error. It names the target parameter, the target id and the attach specification's
            // id.
            throw new BadParameterException("target", targetId, attachSpec.getId());
        }

        ElementGraphic targetElementGraphic = (ElementGraphic) o;

        // get the keys
        if (attachSpec.getTargetKey() == null) {
            // A missing target key is reported with a null value before any pool lookup takes
            // place.
            throw new BadParameterException("targetKey", null, attachSpec.getId());
        }

        String targetKey = attachSpec.getTargetKey().getId();
        // The key must resolve to a Column in the COLUMN pool. An entry of another type would fail
        // the cast with a ClassCastException rather than a BadParameterException.
        Column targetKeyColumn = (Column) pool.get(Pool.PoolType.COLUMN, targetKey);

        if (targetKeyColumn == null) {
            throw new BadParameterException("targetKey", targetKey, attachSpec.getId());
        }

        // get the graph layout specifications of the target
        GraphLayoutStatisticSpecification[] glSpec = ((Specification) targetElementGraphic.getIdentifier()).findDescendantsOfType(
                GraphLayoutStatisticSpecification.class);

        // The target graphic's identifier is cast to a Specification, and only its first graph
        // layout descendant is checked. Edges-only is true only when that layout has a
        // hide-single-nodes child whose when-edges-hidden value is TRUE; null or FALSE leaves it
        // false.
        boolean isEdgesOnly = false;

        if ((glSpec.length > 0) && (glSpec[0].getHideSingleNodesChild() != null)) {
            isEdgesOnly = Boolean.TRUE.equals(glSpec[0].getHideSingleNodesChild().getWhenEdgesHidden());
        }

        // hasPosition becomes true only when the attach specification's parent is an element with
        // at least one PositionSpecification among its true descendants. Any other parent leaves
        // it false.
        boolean hasPosition = false;

        Specification spec = attachSpec.getParent();

        if (spec instanceof ElementSpecification) {
            ElementSpecification elementSpec = (ElementSpecification) spec;

            PositionSpecification[] posSpecs = elementSpec.findTrueDescendantsOfType(PositionSpecification.class);

            if ((posSpecs != null) && (posSpecs.length > 0)) {
                hasPosition = true;
            }
        }

        // This changes the target graphic stored in the pool, not the new statistic. It passes the
        // key column's values as strings, together with the attach type and the two flags computed
        // above.
        targetElementGraphic.setAttachKeys(targetKeyColumn.getValuesAsStrings(), attachSpec.getAttachType(),
                                           hasPosition,
                                           isEdgesOnly);

        // The returned statistic keeps the target graphic, the key column id and the attach type.
        return new AttachStatistic(targetElementGraphic, targetKey, attachSpec.getAttachType());
    }

    /**
     * add edge based information to a GraphLayout statistic
     *
     * @param gls
     * @param glSpec
     * @throws BadParameterException
     */
    private static void addEdgeInformation(GraphLayoutStatistic gls, GraphLayoutStatisticSpecification glSpec, Pool pool)
    throws BadParameterException {

        // All six variables are optional. Each one that is given must name a column in the COLUMN
        // pool, otherwise BadParameterException reports the parameter name, the missing id and
        // "graphLayout". Variables that are not given are passed on as null arrays.
        VariableSpecification nodesName = glSpec.getNodesVariable();
        VariableSpecification groups = glSpec.getGroupVariable();
        VariableSpecification fromName = glSpec.getEdgeFromVariable();
        VariableSpecification toName = glSpec.getEdgeToVariable();
        VariableSpecification xName = glSpec.getNodeLocationsX();
        VariableSpecification yName = glSpec.getNodeLocationsY();

        String[] toData = null;
        String[] fromData = null;
        String[] nodesNameData = null;
        String[] groupNameData = null;

        double[] wSrc = null;
        double[] xData = null;
        double[] yData = null;

        if (nodesName != null) {
            Column nodesNameColumn = (Column) pool.get(Pool.PoolType.COLUMN, nodesName.getId());

            if (nodesNameColumn == null) {
                throw new BadParameterException("nodes", nodesName.getId(), "graphLayout");
            }

            // Node, group, from and to values are read as strings; x and y are read as numbers.
            nodesNameData = nodesNameColumn.getValuesAsStrings();
        }

        if (groups != null) {
            Column groupNameColumn = (Column) pool.get(Pool.PoolType.COLUMN, groups.getId());

            if (groupNameColumn == null) {
                throw new BadParameterException("groups", groups.getId(), "graphLayout");
            }

            groupNameData = groupNameColumn.getValuesAsStrings();
        }

        if (fromName != null) {
            Column fromNameColumn = (Column) pool.get(Pool.PoolType.COLUMN, fromName.getId());

            if (fromNameColumn == null) {
                throw new BadParameterException("from", fromName.getId(), "graphLayout");
            }

            fromData = fromNameColumn.getValuesAsStrings();

            if (fromNameColumn.getWeight() != null) {
                // Edge weights come from the from column's weight when it has one.
                wSrc = fromNameColumn.getWeight().getValues();
            }
        }

        if (toName != null) {
            Column toNameColumn = (Column) pool.get(Pool.PoolType.COLUMN, toName.getId());

            if (toNameColumn == null) {
                throw new BadParameterException("to", toName.getId(), "graphLayout");
            }

            toData = toNameColumn.getValuesAsStrings();

            if (toNameColumn.getWeight() != null) {
                // The to column's weight overwrites any weight taken from the from column. For
                // example, when both columns are weighted, the to column's values are the ones
                // used.
                wSrc = toNameColumn.getWeight().getValues();
            }
        }

        if (xName != null) {
            Column xNameColumn = (Column) pool.get(Pool.PoolType.COLUMN, xName.getId());

            if (xNameColumn == null) {
                throw new BadParameterException("x", xName.getId(), "graphLayout");
            }

            xData = xNameColumn.getValues();
        }

        if (yName != null) {
            Column yNameColumn = (Column) pool.get(Pool.PoolType.COLUMN, yName.getId());

            if (yNameColumn == null) {
                throw new BadParameterException("y", yName.getId(), "graphLayout");
            }

            yData = yNameColumn.getValues();
        }

        // Node locations need both x and y or neither. This check runs after the column lookups,
        // so when only x is given and its column is missing, the error names "x" rather than "x
        // and y".
        if (((xName == null) && (yName != null)) || ((yName == null) &&
                                                     (xName != null))) {
            // then not consistent pattern
            throw new BadParameterException("x and y", "?", "graphLayout");
        }

        // The layout is nodes-only unless its parent specification is an edge element.
        boolean isNodesOnly = !(glSpec.getParent() instanceof EdgeSpecification);

        // Absent variables arrive here as null arrays, and wSrc is null when neither edge column
        // carries a weight.
        gls.setLayoutVariables(nodesNameData, groupNameData, xData, yData, fromData, toData, wSrc, isNodesOnly);
    }

    /**
     * compute a scale system given an element spec (uses pool for these scales)
     */
    static ScaleSystemManager getScaleSystem(ElementSpecification elementSpec, Pool pool) {

        CoordinatesSpecification coordinatesSpec = getCoordinateSpecForElement(elementSpec);

        // The scale system manager is stored in the GENERAL pool under the coordinates
        // specification id. A missing entry gives null here, and the cast does not fail.
        return (ScaleSystemManager) pool.get(Pool.PoolType.GENERAL, coordinatesSpec.getId());
    }

    /**
     * get coordinatesSpec for element spec
     */
    private static CoordinatesSpecification getCoordinateSpecForElement(ElementSpecification elementSpec) {
        CoordinatesSpecification coordinatesSpec = elementSpec.getCoordinates();

        if (coordinatesSpec == null) {
            // Without its own coordinates, an element falls back to the first coordinates
            // specification of its parent. The parent must be a GraphSpecification, or the cast
            // throws, and it must have at least one coordinates specification, or the index is out
            // of bounds.
            coordinatesSpec = ((GraphSpecification) elementSpec.getParent()).getCoordinatesSpecifications()[0];
        }

        // The assertion runs only when Java assertions are enabled with -ea.
        assert (coordinatesSpec != null);

        return coordinatesSpec;
    }

    /**
     * compute the coordinates given an elementSpec
     *
     * @param elementSpec
     * @return Coordinates thru model
     */
    Coordinates makeCoordinates(ElementSpecification elementSpec) throws VisualizationException {
        CoordinatesSpecification coordinatesSpec = getCoordinateSpecForElement(elementSpec);
        // Coordinates are built in three stages, each wrapping the previous one: base coordinates
        // with cluster nesting, then the declared transforms, then an optional rectangular
        // projection.
        Coordinates basicCoordinates = createBaseAndClusteredCoords(coordinatesSpec, pool);
        Coordinates coords = addTransforms(coordinatesSpec, basicCoordinates);

        // Add a default rectangular transformation last if needed
        if (coords.getNumDimensions() > 2 && !(coords.projectsInto2D())) {
            RectangularCoordinateSpecification rectangularSpec = new RectangularCoordinateSpecification();
            // The dx and dy offsets of the added projection are the default offsets that
            // RectangularCoordinatesUtil derives from this coordinates specification.
            DoubleDimension2D defOffsets = RectangularCoordinatesUtil.getDefaultOffset(coordinatesSpec);

            rectangularSpec.setDx(defOffsets.getWidth());
            rectangularSpec.setDy(defOffsets.getHeight());

            coords = Coordinates.makeChainedCoordinates(coords, rectangularSpec, isTopDownLayout(elementSpec));
        }

        return coords;
    }

    private static boolean isTopDownLayout(Specification spec) {
        // The given specification's parent must be a GraphSpecification, or the cast throws.
        // Callers pass both element and coordinates specifications, so each of them needs a graph
        // as its parent.
        FacetLayoutSpecification flSpec = ((GraphSpecification) spec.getParent()).getFacetLayoutChild();

        // The layout is top-down unless a facet layout exists and explicitly sets topDown to
        // FALSE. No facet layout, or a null topDown, both count as top-down.
        return flSpec == null || !Boolean.FALSE.equals(flSpec.getTopDown());
    }

    /**
     * return a base coordinates given a spec
     *
     * @param coordinatesSpec
     * @return a new Coordinates Object, thru a model object
     */
    static Coordinates createBaseAndClusteredCoords(CoordinatesSpecification coordinatesSpec, Pool pool)
    throws VisualizationException {
        Coordinates theCoords;

        DimensionSpecification[] dimensionSpecs = coordinatesSpec.getDimensionSpecifications();
        int numDimensions = dimensionSpecs.length;
        int numClusterVars = 0;
        // Each dimension that carries a cluster variable adds one extra coordinate dimension.
        for (DimensionSpecification dimDim : dimensionSpecs) {
            if (dimDim.getClusterVariable() != null) {
                numClusterVars++;
            }
        }

        // A single clustered base dimension is widened to two base dimensions. For example, one
        // dimension with a cluster variable gives 2 + 1 = 3 coordinate dimensions, while two
        // dimensions with one clustered give 2 + 1 = 3 as well.
        if ((numClusterVars > 0) && (numDimensions < 1)) {
            throw new IllegalStateException("Clustering without any base dimension?");
        } else if ((numClusterVars > 0) && (numDimensions == 1)) {
            // clustering a single base dimension needs two base dimensions
            numDimensions = 2;
        }

        // base dimensions plus one per cluster variable
        theCoords = new BaseCoordinates(numClusterVars + numDimensions);

        // Dimensions are visited from last to first and each cluster wraps the coordinates built
        // so far. The first dimension's nesting therefore ends up outermost.
        for (int i = dimensionSpecs.length - 1; i >= 0; i--) {
            VariableSpecification varSpec = dimensionSpecs[i].getClusterVariable();

            // if this a cluster dimension
            // wrap the original coords in a nester
            if (varSpec != null) {
                // The number of nested slots equals the number of categories in the cluster
                // variable's domain. That domain comes from the pool, or from a DomainBuilder when
                // the pool does not hold it under the variable's domain specification.
                int catCount = getDomain(varSpec, pool).getCategories().size();

                float lowerMargin = getFraction(dimensionSpecs[i].getLowerMargin());
                float upperMargin = getFraction(dimensionSpecs[i].getUpperMargin());
                Length dimClusterGap = dimensionSpecs[i].getClusterGap();

                float clusterGap;
                if (dimClusterGap != null) {
                    clusterGap = getFraction(dimClusterGap);
                } else {
                    // Missing margins become zero through getFraction, while a missing cluster gap
                    // falls back to 0.10, a tenth of the slot.
                    clusterGap = 0.10f;
                }

                theCoords = Coordinates.makeNestedCoordinates(i, catCount, theCoords, lowerMargin, upperMargin,
                        clusterGap);
            }
        }

        return theCoords;
    }

    /**
     * given a variableSpec, compute a domain for it using the pool
     *
     * @param varSpec
     * @param pool
     *
     * @return domain
     *
     * @throws VisualizationException
     */
    private static DataDomain getDomain(VariableSpecification varSpec, Pool pool)
    throws VisualizationException {
        // An explicit domain specification wins and is read from the GENERAL pool by its id.
        // Otherwise the variable stored under the variable specification's id is passed to a new
        // DomainBuilder.
        DomainSpecification domainSpec = varSpec.getDomain();

        DataDomain theDomain;

        if (domainSpec != null) {
            theDomain = (DataDomain) pool.get(Pool.PoolType.GENERAL, domainSpec.getId());

        } else if (varSpec instanceof ExpressionVariableSpecification) {
            Variable var = (Variable) pool.get(Pool.PoolType.GENERAL, varSpec.getId());

            theDomain = new DomainBuilder(pool).getDomain(var);
        } else {
            Variable var = (Variable) pool.get(Pool.PoolType.GENERAL, varSpec.getId());

            theDomain = new DomainBuilder(pool).getDomain(var);
        }

        return theDomain;
    }

    private static float getFraction(Length length) {
        // Length.ZERO is passed to ParameterUtil.get as the fallback value, and the result is
        // converted to a fraction relative to 1.0.
        return ParameterUtil.get(length, Length.ZERO).getValueAsFraction(1.0F);
    }

    /**
     * return coords with transformation spec(s) added
     *
     * @param coordinatesSpecification
     * @param baseCoordinates
     * @return new Coordinates transformed
     */
    private static Coordinates addTransforms(CoordinatesSpecification coordinatesSpecification,
                                             Coordinates baseCoordinates)
    throws VisualizationException {

        // Transforms are applied in their declared order, each wrapping the previous coordinates.
        // An empty transform array returns the base coordinates unchanged.
        Coordinates currentCoords = baseCoordinates;
        CoordinateTransformSpecification[] transformSpecs = coordinatesSpecification.getCoordinateTransformSpecifications();

        for (CoordinateTransformSpecification coordTransformSpec : transformSpecs) {
            currentCoords = Coordinates.makeChainedCoordinates(currentCoords, coordTransformSpec,
                    isTopDownLayout(coordinatesSpecification));
        }

        return currentCoords;
    }

    /**
     * Returns the position modifier of the element. An explicitly specified modifier is used as is. Otherwise, when no
     * default is requested, null is returned; areas are stacked or get NONE, intervals get a modifier chosen from their
     * dimensions and statistics, and all other elements get NONE.
     *
     * @param elementSpec
     * @return PositionModifierType
     */
    static PositionModifierType getModifier(ElementSpecification elementSpec, boolean defaultModifier) {

        // An explicit modifier is returned even when defaultModifier is false.
        PositionModifierType modifier = elementSpec.getPositionModifier();

        if (modifier != null) {
            return modifier;
        }

        if (!defaultModifier) {
            return null;
        }

        if (elementSpec instanceof AreaSpecification) {
            // Areas reuse the interval rules; a result of DODGE or NONE both become NONE for an
            // area.
            PositionModifierType intervalModifier = getIntervalPositionModifier(elementSpec);
            if (intervalModifier != PositionModifierType.STACK) {
                // areas are only stacked, never dodged
                return PositionModifierType.NONE;
            }

            // stack
            return intervalModifier;
        } else if (elementSpec instanceof IntervalSpecification) {
            return getIntervalPositionModifier(elementSpec);
        } else {
            return PositionModifierType.NONE;
        }
    }

    private static PositionModifierType getIntervalPositionModifier(ElementSpecification elementSpec) {

        // This uses the same fallback as getCoordinateSpecForElement: the parent graph's first
        // coordinates specification, with the same cast and index requirements.
        CoordinatesSpecification coordinatesSpec = elementSpec.getCoordinates();

        if (coordinatesSpec == null) {
            coordinatesSpec = ((GraphSpecification) elementSpec.getParent()).getCoordinatesSpecifications()[0];
        }

        DimensionSpecification[] dims = coordinatesSpec.getDimensionSpecifications();

        int dimCount = dims.length;

        // With no dimensions at all there is nothing to stack along, so the result is NONE.
        if (dimCount == 0) {
            return PositionModifierType.NONE;
        }

        // Any clustered dimension gives NONE before the statistics are looked at.
        for (DimensionSpecification dim : dims) {
            if (dim.getClusterVariable() != null) {
                return PositionModifierType.NONE;
            }
        }

        // Statistics are scanned in order, starting from STACK. A non-additive summary switches
        // the result to DODGE, but the scan continues. An empty statistics list keeps STACK.
        PositionModifierType modifier = PositionModifierType.STACK;
        // if not stack it is dodge or none

        for (StatisticSpecification stat : elementSpec.getStatistics()) {
            if (stat instanceof SummaryStatisticSpecification) {
                SummaryStatisticSpecification summarySpec = (SummaryStatisticSpecification) stat;
                if (!summarySpec.getMethod().isAdditive()) {
                    modifier = PositionModifierType.DODGE;
                }
            } else if (stat instanceof AggregateStatisticSpecification ||
                       stat instanceof BinStatisticSpecification ||
                       stat instanceof CollectRowsStatisticSpecification ||
                       stat instanceof DensityStatisticSpecification ||
                       stat instanceof ReplicateStatisticSpecification ||
                       stat instanceof SmoothStatisticSpecification ||
                       stat instanceof WhenStatisticSpecification) {
                // stay with the default above.
            } else {
                // any other statistic is neither stacked nor dodged
                return PositionModifierType.NONE;
            }
        }

        // The inner-axis checks run only when the modifier chosen so far reports stacking.
        if (modifier.isStacking()) {
            // if the inner axis is non-linear default to dodge
            VariableSpecification varSpec = dimCount > 1 ? elementSpec.getY() : elementSpec.getX();
            DimensionSpecification dimSpec = dimCount > 1 ? dims[1] : dims[0];

            boolean isLinear = true;
            // A dimension without a scale child counts as linear; only an explicit LINEAR scale
            // method counts as linear when a scale child is present.
            ScaleSpecification scaleSpec = dimSpec.getScaleChild();
            if (scaleSpec != null) {
                isLinear = (scaleSpec.getMethod() == ScaleMethodType.LINEAR);
            }

            if (!isLinear) {

                // a non-linear inner axis means dodge by default
                modifier = PositionModifierType.DODGE;

            } else if (varSpec != null) {
                // A null or FALSE categorical flag falls through to the date check. Only TRUE
                // switches the modifier to NONE.
                Boolean categorical = varSpec.getCategorical();

                if (Boolean.TRUE.equals(categorical)) {
                    // a categorical variable on the inner axis is neither stacked nor dodged
                    modifier = PositionModifierType.NONE;
                } else if (varSpec instanceof SourceVariableSpecification) {
                    SourceVariableSpecification srcVar = (SourceVariableSpecification) varSpec;

                    // A source variable with an input date format pattern switches stacking to
                    // dodging; other variable types keep the current modifier.
                    if (srcVar.getInputDateFormatPattern() != null) {
                        modifier = PositionModifierType.DODGE;
                    }
                }
            }

        }

        // The result is STACK, DODGE or NONE, since every path above ends in one of these three
        // values.
        return modifier;
    }
}
