/*
 * Lays out a graph's nodes and links and reports their positions as a two-dimensional position
 * statistic. Node names come from a node column or from the distinct endpoints of the from/to
 * columns. Links are built one per from/to row. The layout then runs an initial layout and a chain
 * of improvement passes, either on each connected component or on all nodes together, and combines
 * and rescales the result. The order of calls matters: setLayoutVariables comes first, then
 * initialize, then compute. compute caches one SubGraph per row set, holding either node centres
 * or two endpoint points per link, and getResultRange and getPreferredDisplaySizeInPixels read
 * from that cache.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.DataUnsuitableException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.graphLayout.CircleLayout;
import com.qualara.vis.graphLayout.DagGraphLayout;
import com.qualara.vis.graphLayout.GraphLayout;
import com.qualara.vis.graphLayout.GraphLayoutUtility;
import com.qualara.vis.graphLayout.GraphNode;
import com.qualara.vis.graphLayout.GridLayout;
import com.qualara.vis.graphLayout.Link;
import com.qualara.vis.graphLayout.MoveLayout;
import com.qualara.vis.graphLayout.Node;
import com.qualara.vis.graphLayout.PolarizeLayout;
import com.qualara.vis.graphLayout.RandomLayout;
import com.qualara.vis.graphLayout.RandomizeLayout;
import com.qualara.vis.graphLayout.RectangleTree;
import com.qualara.vis.graphLayout.SwapLayout;
import com.qualara.vis.graphLayout.TreeGraphLayout;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.ResultDomain;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.statistic.graph.FixedNodeSpecification;
import com.qualara.vis.specification.statistic.graph.GraphLayoutStatisticSpecification;
import com.qualara.vis.specification.statistic.graph.GraphLayoutType;
import com.qualara.vis.specification.statistic.graph.ImproveSpecification;
import com.qualara.vis.specification.statistic.graph.InitialSpecification;
import com.qualara.vis.specification.statistic.graph.MoveSpecification;
import com.qualara.vis.specification.statistic.graph.PolarizeSpecification;
import com.qualara.vis.specification.statistic.graph.RandomizeSpecification;
import com.qualara.vis.specification.statistic.graph.SwapSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.Range;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 A position statistic that lays out the nodes and links of a graph.
 This statistic uses the {@link GraphLayout} Layouts extensively.
 */

@SuppressWarnings("ALL")
public class GraphLayoutStatistic extends PositionStatistic {

    private final GraphLayoutStatisticSpecification specification;
    /**
     * Cache of finished layouts, keyed by a subset's TableRows and holding the SubGraph built for
     * it. getPreferredDisplaySizeInPixels only sizes from it when it holds exactly one entry.
     */
    private final HashMap built = new HashMap();

    /**
     * Node names and optional group names; nodeGroupsArray is read by the same index as the node
     * order built in makeNodes.
     */
    private String[] nodeArray;
    private String[] nodeGroupsArray;
    /**
     * Parallel per-row link columns: the endpoint names and an optional weight for each data row.
     */
    private String[] fromArray;
    private String[] toArray;
    private double[] weightArray;
    /**
     * Preferred positions, parallel to nodeArray, applied by name in placeNodes.
     */
    private double[] xArray;
    private double[] yArray;
    /**
     * When true, node names are read from the data's string column and the nodes are seeded from
     * data columns 0 and 1. createLayout then returns node positions rather than link segments.
     */
    private boolean makeNodes;
    /**
     * Kept from initialize so getPreferredDisplaySizeInPixels can read the margins of scales[0]
     * and scales[1].
     */
    private Scale[] scales;

    /**
     * Built in initialize; with makeNodes, node i corresponds to data row i, which getSubsetNodes
     * relies on.
     */
    private GraphNode[] allNodes;
    /**
     * One link per from/to row, including empty placeholder links, so a data row index is also a
     * link index.
     */
    private Link[] allLinks;

    /**
     Constructs.
     */


    public GraphLayoutStatistic(GraphLayoutStatisticSpecification specification) {
        super(INITIALIZE_BOTH, false, false);
        this.specification = specification;
    }

    /**
     Returns 2.

     @return 2
     */
    public int getAddedDimensionCount() {
        return 2;
    }


    /**
     Returns the specification.
     @return the specification.
     */
    public GraphLayoutStatisticSpecification getSpecification() {
        return specification;
    }


    /**
     Returns false.
     */
    public boolean allowsCategoricalOutput() {
        return false;
    }

    /**
     Initializes the statistic by making the GraphNodes, GraphLinks, and laying them out.
     */
    public void initialize(DataSubset data, Scale[] scales) throws VisualizationException {


        // Stored before any layout work because getPreferredDisplaySizeInPixels uses these scales
        // later.
        this.scales = scales;

        String[] allNodesString = nodeArray;

        if (makeNodes) {
            // The node names sit in the string column just after the positional ones; with two
            // scales that is column 2, which is where makeLayout puts them.
            allNodesString = data.getStrings()[scales.length];
        }

        allNodes = makeNodes(allNodesString, nodeGroupsArray, fromArray, toArray);

        if (makeNodes) {

            // Seeds each node from data columns 0 and 1 at its own index. This relies on makeNodes
            // keeping the given name order, which holds because a non-null name array is wrapped
            // by Arrays.asList.
            double[] xVals = data.getData()[0];
            double[] yVals = data.getData()[1];

            for (int i = 0; i < allNodes.length; i++) {
                allNodes[i].moveTo(xVals[i], yVals[i]);
            }
        }

        // Preferred positions are applied after the data seeding, so a named node's preferred
        // position wins over its data position.
        if (nodeArray != null && xArray != null && yArray != null) {
            placeNodes(allNodes, nodeArray, xArray, yArray);
        }

        allLinks = makeLinks(allNodes, fromArray, toArray, weightArray);
        // Placeholder links with no ends are left out of the layout but kept in allLinks to
        // preserve row alignment.
        Link[] layoutLinks = getLinksWithEnds(allLinks);

        // perform layout on each component.
        Node[][] components;

        // A DATA initial layout keeps all nodes as one component, so positions already taken from
        // the data are laid out together rather than split apart and recombined.
        boolean byConnected = !(specification.getInitialLayoutChild() != null && specification.getInitialLayoutChild().getType() == GraphLayoutType.DATA);

        components = byConnected ? GraphLayoutUtility.splitIntoConnectedComponents(allNodes, layoutLinks) : new Node[][]{allNodes};


        Link[][] componentLinks = byConnected ? GraphLayoutUtility.splitLinks(components, layoutLinks) : new Link[][]{layoutLinks};

        // The fixed seed makes the random choices, and so the layout, repeat for the same input.
        Random random = new Random(13);

        boolean rescale = true;

        for (int c = 0; c < components.length; c++) {
            Log.info("Laying out component #" + c + " of size " + components[c].length);

            // The threshold counts links across the whole graph, not per component. Above 400
            // links, improvement passes ignore link crossings unless their own specification says
            // otherwise.
            boolean ignoreDefault = allLinks.length > 400;

            // Each component overwrites the flag, so the value passed to rescaleToZeroOne is the
            // one returned for the last component.
            rescale = layoutConnectedComponent(components[c], componentLinks[c], random, new Rectangle(0, 0, 1, 1), ignoreDefault);
        }

        GraphLayoutUtility.combineComponentsIntoSingleLayout(components);
        GraphLayoutUtility.rescaleToZeroOne(allNodes, rescale);

        // Fixed nodes are placed last, so combining and rescaling cannot shift the coordinates
        // given in their specifications.
        FixedNodeSpecification[] nodeSpecifications = specification.getFixedNodes();
        for (FixedNodeSpecification nodeSpecification : nodeSpecifications)
            applyFixedNode(nodeSpecification, allNodes);

    }

    /**
     Returns the layout for the rows of the subset, creating and caching it on first use.
     */
    public SubGraph compute(DataSubset data, Scale[] scales, Double radius) throws VisualizationException {
        // The first call for a row set builds the layout. Later calls with the same rows key
        // return the same SubGraph, whatever scales or radius are passed.
        SubGraph subGraph = (SubGraph) built.get(data.getRows());
        if (subGraph != null)
            return subGraph;

        subGraph = createLayout(data, scales);

        built.put(data.getRows(), subGraph);

        return subGraph;
    }


    public java.awt.Dimension getPreferredDisplaySizeInPixels(float labelHeight, int maxDimension) {

        // A size is derived only when exactly one layout is cached; any other count falls back to
        // 400 by 400 pixels.
        if (built.size() != 1)
            return new Dimension(400, 400);

        final SubGraph SubGraph = (SubGraph) built.values().iterator().next();

        double[][] data = SubGraph.getData();

        if (SubGraph.getDimensionCount() < 2)
            return new Dimension(400, 400);

        // With fewer than two points there is no spacing to measure, so the result is a small
        // square of half the label height.
        if (data[0].length < 2)
            return new Dimension((int) labelHeight / 2, (int) labelHeight / 2);

        Rectangle2D rect = getBounds(SubGraph.getData());

        // The fraction of each axis left after its margins; for example, margins of .1 and .05
        // leave .85.
        double xScale = (1 - scales[0].getLowerMargin() - scales[0].getUpperMargin());
        double yScale = (1 - scales[1].getLowerMargin() - scales[1].getUpperMargin());

        // The aspect of the data bounds, each side divided by its usable axis fraction, so margins
        // do not distort the shape.
        double aspect = (rect.getWidth() / xScale) / (rect.getHeight() / yScale);

        // The pixel size is chosen so the closest pair of points is one label height apart. For
        // example, label height 12, fractions .9 and .8, and a minimum distance of .05 give .8 *
        // .05 = .04 and 12 / .04 = 300 px. A minimum distance of .01 gives .008, which the .03
        // floor raises, so 12 / .03 = 400 px.
        double size = Math.min(xScale, yScale) * getMinDistance(data[0], data[1]);

        size = (int) (labelHeight / Math.max(size, .03)); // don't go greater then 3% of the data window.

        // A NaN or infinite aspect, such as from zero-height bounds, becomes 1; other values are
        // clamped to the range .2 to 10.
        if (Double.isNaN(aspect) || Double.isInfinite(aspect))
            aspect = 1;
        else if (aspect > 10)
            aspect = 10;
        else if (aspect < .2)
            aspect = .2;

        // Only the shorter side is reduced: with size 300, an aspect of .5 gives 150 by 300 and an
        // aspect of 2 gives 300 by 150.
        if (aspect < 1)
            return new Dimension((int) (size * aspect), (int) (size));
        else
            return new Dimension((int) (size), (int) (size / aspect));
    }

    /**
     Returns the ranges of the positions of the data.
     */
    public ResultDomain[] getResultRange(DataSubset data, double dimensionCount, Scale[] scales) throws VisualizationException {

        ResultDomain[] result = super.getResultRange(data, dimensionCount, scales);

        // An empty subset, or fewer than two result dimensions, keeps the parent's ranges without
        // building a layout.
        if (data.getLength() == 0 || result.length < 2)
            return result;

        // Builds or reuses the cached layout for these rows. dimensionCount is passed in the
        // radius position, which compute does not read.
        SubGraph SubGraph = compute(data, scales, dimensionCount);
        Rectangle2D rect = getBounds(SubGraph.getData());

        // The x and y ranges are replaced by the bounds of the non-NaN laid-out points; when no
        // point is valid this is 0 to 1.
        result[0] = new ResultDomain(new Range(rect.getMinX(), rect.getMaxX()), false);
        result[1] = new ResultDomain(new Range(rect.getMinY(), rect.getMaxY()), false);

        return result;
    }

    /**
     * Must be called before initialize, which reads all of these fields; the arrays are kept as
     * the same objects, not copied.
     */
    public void setLayoutVariables(String[] nodeArray, String[] nodeGroupsArray, double[] xArray, double[] yArray, String[] fromArray, String[] toArray, double[] weightArray, boolean makeNodes) {
        this.makeNodes = makeNodes;
        this.nodeArray = nodeArray;
        this.xArray = xArray;
        this.yArray = yArray;
        this.nodeGroupsArray = nodeGroupsArray;
        this.fromArray = fromArray;
        this.toArray = toArray;
        this.weightArray = weightArray;
    }

    /**
     * Moves every node whose id equals the specification's node name. It acts only when both
     * coordinates are given and the node's centre is not NaN, so a single node hidden with NaN
     * stays hidden.
     */
    private void applyFixedNode(FixedNodeSpecification specification, Node[] nodes) {
        final String SELECTED_NODE = specification.getNode();

        for (int i = 0; i < nodes.length; i++) {
            GraphNode node = (GraphNode) nodes[i];

            if (SELECTED_NODE.equals(node.id)) {
                Double stored_x = specification.getX();
                Double stored_y = specification.getY();

                Rectangle2D rect = node.getBounds();

                if (stored_x != null && stored_y != null && !Double.isNaN(rect.getCenterX() + rect.getCenterY())) {
                    node.moveTo(stored_x, stored_y);
                }
            }
        }
    }

    private SubGraph createLayout(DataSubset data, Scale[] scales) throws VisualizationException {

        if (makeNodes) {
            // The subset's rows pick nodes by their row index in allNodes; the extra data
            // dimensions are carried along by makeNodesResult.
            GraphNode[] nodes = getSubsetNodes(allNodes, data.getRows());
            double positions[][] = makeNodesResult(nodes, data);

            if (positions[0].length == 1) {
                // "hack" to eliminate the only node
                if (specification.getHideSingleNodesChild() != null) {
                    // Setting the only point to NaN leaves it out of bounds and drawing.
                    positions[0][0] = Double.NaN;
                    positions[1][0] = Double.NaN;
                }
            }

            return new PointSubGraph(positions, data.getWeights(), data.getRows());


        }
        // Links
        TableRows links = data.getRows().makePaired();


        // Weights are doubled the same way, so both endpoints of a link carry that link's weight.
        return new PointSubGraph(makeLinksResult(getSubsetLinks(allLinks, data.getRows()), data), duplicate(data.getWeights()), links);
    }

    private Link[] getSubsetLinks(Link[] links, TableRows rows) {
        // Picks links by the subset's underlying row index, which works because allLinks has one
        // entry per data row.
        Link[] slink = new Link[rows.getLength()];

        for (int s = 0; s < rows.getLength(); s++) {
            slink[s] = links[rows.getSimpleRow(s)];
        }

        return slink;
    }

    /**
     * Drops placeholder links with a missing end, since the layouts need both endpoints of every
     * link.
     */
    private Link[] getLinksWithEnds(Link[] links) {
        List list = new ArrayList(links.length);

        for (int i = 0; i < links.length; i++) {
            if (links[i].getFrom() != null && links[i].getTo() != null)
                list.add(links[i]);
        }

        return (Link[]) list.toArray(new Link[list.size()]);
    }

    private GraphNode[] getSubsetNodes(GraphNode[] nodes, TableRows rows) {
        GraphNode[] snode = new GraphNode[rows.getLength()];

        for (int s = 0; s < rows.getLength(); s++) {
            snode[s] = nodes[rows.getSimpleRow(s)];
        }

        return snode;
    }

    /**
     * Repeats each value in place, so [a, b] becomes [a, a, b, b] to line up with two points per
     * link; null passes through.
     */
    private double[] duplicate(double[] v) {
        if (v == null) return v;

        double[] v2 = new double[2 * v.length];

        for (int i = 0; i < v.length; i++) {
            v2[2 * i] = v[i];
            v2[2 * i + 1] = v[i];
        }

        return v2;
    }


    private Rectangle2D getBounds(double[][] data) {

        Rectangle2D rect = null;

        // The sum is NaN if either coordinate is NaN, so the first point with both coordinates
        // valid seeds the rectangle. This keeps the origin out of the bounds unless a point lies
        // there.
        for (int i = 0; i < data[0].length; i++)
        {
            if (!Double.isNaN(data[0][i] + data[1][i]))
            {
                rect = new Rectangle2D.Double(data[0][i], data[1][i], 0, 0);
                break;
            }
        }

        // With no valid point at all, the unit square is returned.
        if (rect == null)
            return new Rectangle2D.Double(0, 0, 1, 1);


        // Re-adding the seed point in this pass leaves the rectangle unchanged.
        for (int i = 0; i < data[0].length; i++)
        {
            if (!Double.isNaN(data[0][i] + data[1][i]))
            {
                rect.add(data[0][i], data[1][i]);
            }
        }

        return rect;
    }

    /**
     Given the number of nodes in the layout, returns a good size for the nodes.
     */
    private double getGoodSize(int numberOfNodes) {
        // Node size shrinks with the square root of the count: 4 nodes give .1 and 100 nodes give
        // .02.
        return .2 / Math.sqrt(numberOfNodes);
    }

    /**
     Compute the mean weight from a list of weights.
     */
    private double getMeanWeight(double[] weights) {
        // Without weights every link counts as weight 1.
        if (weights == null)
            return 1;

        double total = 0;

        for (int w = 0; w < weights.length; w++) {
            if (!Double.isNaN(weights[w]))
                total += weights[w];
        }

        // NaN weights are left out of the total but still counted in the divisor: [2, NaN, 4]
        // gives 6 / 3 = 2. An empty array gives 0 / 0, which is NaN.
        return total / weights.length;
    }

    /**
     Returns the smallest distance between two points (using the larger of the x and y differences)
     */
    private double getMinDistance(double[] x, double[] y) {
        // Compares every pair, so the cost grows with the square of the point count. The result is
        // infinite when fewer than two points have a valid distance.
        double minDistance = Double.POSITIVE_INFINITY;

        for (int i = 0; i < x.length; i++) {
            for (int j = i + 1; j < x.length; j++) {
                double distance = Math.max(Math.abs(x[i] - x[j]), Math.abs(y[i] - y[j]));
                if (!Double.isNaN(distance))
                    minDistance = Math.min(minDistance, distance);
            }
        }

        return minDistance;
    }


    /**
     Performs up to parameter iterations or up to parameter seconds, whichever comes first.  Stops when
     the layout's potential approaches zero or stops improving.
     */
    private void improveLayout(GraphLayout layout, double maxNumberOfSeconds, int maxIterations) {
        long startTime = System.currentTimeMillis();

        double currentPotential = Double.POSITIVE_INFINITY;

        for (int i = 0; i < maxIterations; i++) {

            String thisLayout = "Performing improvement Layout: " + layout.getName();
            Log.fine(thisLayout);

            layout.step();


            // The last allowed iteration stops right after its step, without computing the
            // potential.
            if (i == maxIterations - 1) {
                break;
            }

            // maxNumberOfSeconds is converted to milliseconds; the time check comes after each
            // step, so at least one step always runs.
            if (System.currentTimeMillis() > startTime + maxNumberOfSeconds * 1000) {
                break;
            }

            double potential = layout.potential();

            Log.fine(layout.getName() + ": " + potential + " (" + currentPotential + ")");

            // exit conditions for:
            // converging to zero
            // converging with little progress
            // converging
            if (potential < .000001 || currentPotential - potential < .000001 || (currentPotential - potential) / (currentPotential + potential) < .000001) {
                break;
            }

            currentPotential = potential;
        }

    }

    /**
     * Lays out one component in place, inside the unit bounds rectangle, and returns whether the
     * caller should rescale. Callers must pass at least one node.
     */
    private boolean layoutConnectedComponent(Node[] nodes, Link[] links, Random random, Rectangle bounds, boolean ignoreDefault) throws BadParameterException {
        assert (nodes.length > 0);

        if (nodes.length == 1) {
            // A lone node needs no layout: it goes to the origin, or to NaN when single nodes are
            // to be hidden.
            if (specification.getHideSingleNodesChild() == null)
                nodes[0].moveTo(0, 0);
            else
                nodes[0].moveTo(Double.NaN, Double.NaN);
            return true;
        }

        InitialSpecification initialLayoutSpecification = specification.getInitialLayoutChild();

        // With no initial specification or no type given, a grid layout is used. This is why the
        // TREE branch can read the root from a non-null specification.
        GraphLayoutType type = initialLayoutSpecification != null && initialLayoutSpecification.getType() != null ? initialLayoutSpecification.getType() : GraphLayoutType.GRID;


        boolean rescale = true;

        Log.fine("Performing initial Layout: " + type);

        if (type == GraphLayoutType.GRID) {
            GridLayout layout = new GridLayout(nodes, links, random);

            layout.step();
        } else if (type == GraphLayoutType.CIRCLE) {
            CircleLayout layout = new CircleLayout(nodes);
            layout.step();
        } else if (type == GraphLayoutType.DAG) {
            DagGraphLayout layout = new DagGraphLayout(nodes, links);
            layout.step();
        } else if (type == GraphLayoutType.TREE) {
            TreeGraphLayout layout = new TreeGraphLayout(nodes, links, initialLayoutSpecification.getRoot());
            layout.step();
            rescale = true;
        } else if (type == GraphLayoutType.RANDOM) {

            RandomLayout layout = new RandomLayout(nodes, random);
            layout.step();
            rescale = false;
        } else if (type == GraphLayoutType.DATA) {
            rescale = true;
        }


        // Improvement passes run in the order listed, each starting from the positions left by the
        // one before.
        for (ImproveSpecification improvementLayout : specification.getImprovementSpecifications()) {
            GraphLayout layout;

            boolean ignoreLinkCrossings = improvementLayout.getIgnoreLinkCrossings() == null ? ignoreDefault : improvementLayout.getIgnoreLinkCrossings().booleanValue();
            Boolean respectGroups = improvementLayout.getRespectGroups();

            boolean actualRespectGroups = false;


            // With no explicit setting, groups are respected only when the parent graph
            // specification names a group variable.
            if (respectGroups == null) {
                if (improvementLayout.getParent() instanceof GraphLayoutStatisticSpecification && ((GraphLayoutStatisticSpecification) improvementLayout.getParent()).getGroupVariable() != null) {
                    actualRespectGroups = true;
                }
            } else {
                actualRespectGroups = respectGroups.booleanValue();
            }


            // default
            int maxIterations = 1000000;
            // These defaults act as effectively unbounded limits, so convergence in improveLayout
            // usually ends the pass.
            double maxTime = 1000000;

            if (improvementLayout.getMaxIterations() != null) {
                maxIterations = improvementLayout.getMaxIterations().intValue();
            }
            if (improvementLayout.getMaxTime() != null) {
                maxTime = improvementLayout.getMaxTime().doubleValue();
            }

            if (improvementLayout instanceof RandomizeSpecification) {
                // The default number of failures before the randomize layout stops is 8 unless the
                // specification gives another value.
                int numberOfFails = 8;

                RandomizeSpecification rL = (RandomizeSpecification) improvementLayout;

                if (rL.getFailuresNeededToStop() != null)
                    numberOfFails = rL.getFailuresNeededToStop().intValue();

                layout = new RandomizeLayout(nodes, links, random, numberOfFails);
                ((RandomizeLayout) layout).setIgnoreLinkCrossings(ignoreLinkCrossings);
                improveLayout(layout, maxTime, maxIterations);


            } else if (improvementLayout instanceof SwapSpecification) {
                // Swapping uses the unit bounds rectangle of this component.
                layout = new SwapLayout(nodes, links, bounds, random, actualRespectGroups);
                ((SwapLayout) layout).setIgnoreLinkCrossings(ignoreLinkCrossings);
                improveLayout(layout, maxTime, maxIterations);
            } else if (improvementLayout instanceof PolarizeSpecification) {
                layout = new PolarizeLayout(nodes, links);
                // The polarize pass is limited to a single iteration, whatever its specification's
                // maxIterations says.
                improveLayout(layout, maxTime, 1);

                rescale = true;
            } else if (improvementLayout instanceof MoveSpecification) {

                MoveSpecification moveSpec = (MoveSpecification) improvementLayout;

                // A spatial tree of the current node bounds is built for the move layout, with its
                // depth chosen from the node count.
                RectangleTree tree = makeNodesTree(bounds, nodes);

                // Default move step and per-round shrink factor, each replaced by the
                // specification's value when given.
                double initialDistance = .05;
                double reductionFactor = .9;

                if (moveSpec.getInitialDistance() != null)
                    initialDistance = moveSpec.getInitialDistance().doubleValue();
                if (moveSpec.getReductionFactor() != null)
                    reductionFactor = moveSpec.getReductionFactor().doubleValue();

                layout = new MoveLayout(nodes, links, initialDistance, reductionFactor, random, tree, actualRespectGroups);
                ((MoveLayout) layout).setIgnoreLinkCrossings(ignoreLinkCrossings);
                improveLayout(layout, maxTime, maxIterations);

                rescale = true;
            }


        }

        // A specification type that matches none of the branches above is skipped without changing
        // the layout.
        return rescale;
    }

    private Link[] makeLinks(GraphNode[] allNodes, String[] fromVariable, String[] toVariable, double[] weightVariable) throws VisualizationException {
        // Without both endpoint columns the graph has no links.
        if (toVariable == null || fromVariable == null)
            return new Link[0];

        if (toVariable.length != fromVariable.length) {
            throw new DataUnsuitableException("graphLayout", "mis-matched lengths");
        }

        Map nodeMap = new HashMap(allNodes.length);

        // Node ids must be unique, because links find their ends through this map.
        for (int node = 0; node < allNodes.length; node++) {
            if (nodeMap.containsKey(allNodes[node].id))
                throw new DataUnsuitableException("graphLayout", "duplicate node ID: " + allNodes[node].id);
            nodeMap.put(allNodes[node].id, allNodes[node]);
        }

        List linkList = new ArrayList(fromVariable.length);


        double meanWeight = getMeanWeight(weightVariable);


        for (int row = 0; row < fromVariable.length; row++) {
            // Rows with a missing endpoint keep an empty link so that link indexes stay aligned
            // with data rows.
            if (fromVariable[row] == null || toVariable[row] == null) {
                linkList.add(new Link(null, null, 0));
                continue;
            }

            Node from = (Node) nodeMap.get(fromVariable[row]);
            Node to = (Node) nodeMap.get(toVariable[row]);

            // The weight is the mean divided by the row's weight, so heavier rows get smaller
            // values: with a mean of 2, a row weight of 4 gives .5. NaN, for example from a NaN
            // row weight, falls back to 1.
            double weight = weightVariable == null ? 1 : meanWeight / weightVariable[row];
            if (Double.isNaN(weight))
                weight = 1;

            // Rows naming unknown nodes also keep an empty link so link indexes stay aligned with
            // data rows.
            linkList.add(from != null && to != null ? new Link(from, to, weight) : new Link(null, null, 0));
        }

        return (Link[]) linkList.toArray(new Link[linkList.size()]);
    }


    private double[][] makeLinksResult(Link[] links, DataSubset data) {

        // Point 2i is the link's from-centre and point 2i+1 its to-centre; dimensions past x and y
        // are filled below.
        double[][] result = new double[data.getDimensionCount()][2 * links.length];

        for (int i = 0; i < links.length; i++) {
            if (links[i].getFrom() == null || links[i].getTo() == null) {
                // Placeholder links become two NaN points, so they take up their slots but are not
                // drawn.
                result[0][2 * i] = result[1][2 * i] = Double.NaN;
                result[0][2 * i + 1] = result[1][2 * i + 1] = Double.NaN;
                continue;
            }
            Rectangle2D from = links[i].getFrom().getBounds();
            Rectangle2D to = links[i].getTo().getBounds();

            result[0][2 * i] = from.getCenterX();
            result[1][2 * i] = from.getCenterY();

            result[0][2 * i + 1] = to.getCenterX();
            result[1][2 * i + 1] = to.getCenterY();
        }

        // Values in extra dimensions are copied to both endpoints, indexed by the link's position
        // in the subset.
        for (int i = 2; i < data.getDimensionCount(); i++) {
            for (int j = 0; j < links.length; j++) {
                result[i][2 * j] = data.getData()[i][j];
                result[i][2 * j + 1] = data.getData()[i][j];
            }
        }

        return result;
    }

    private GraphNode[] makeNodes(String[] nodeVariable, String[] nodeGroupsVariable, String[] fromVariable, String[] toVariable) throws BadParameterException {
        Collection nodeSet;

        if (nodeVariable != null) {
            // Given names keep their order, and any duplicates stay in. makeLinks rejects
            // duplicates only when from/to columns are present.
            nodeSet = Arrays.asList(nodeVariable);
        } else {
            if (fromVariable == null || toVariable == null)
                throw new BadParameterException("nodes/from/to", "<null>", specification.getId());

            // Names collected from the endpoints are de-duplicated by the HashSet, whose iteration
            // order is unspecified, so node order here need not follow the rows.
            nodeSet = new HashSet();

            for (int node = 0; node < toVariable.length; node++) {
                if (fromVariable[node] != null)
                    nodeSet.add(fromVariable[node]);
                if (toVariable[node] != null)
                    nodeSet.add(toVariable[node]);
            }
        }


        double size = getGoodSize(nodeSet.size());

        GraphNode[] graphNodes = new GraphNode[nodeSet.size()];

        int i = 0;
        for (Iterator node = nodeSet.iterator(); node.hasNext(); ) {
            String name = (String) node.next();
            graphNodes[i] = new GraphNode(name, size);

            if (nodeGroupsVariable != null) {
                // Groups are read by the node's position in iteration order, which lines up with
                // the rows only when names were given as an array.
                graphNodes[i].setGroup(nodeGroupsVariable[i]);
            }
            i++;
        }

        return graphNodes;
    }

    private double[][] makeNodesResult(GraphNode[] graphNodes, DataSubset data) {

        int length = graphNodes.length;

        double[][] result = new double[data.getDimensionCount()][];
        result[0] = new double[length];
        result[1] = new double[length];

        // Dimensions past x and y are taken directly from the data's columns of the same index.
        for (int i = 2; i < data.getDimensionCount(); i++) {
            result[i] = data.getData()[i];
        }

        for (int j = 0; j < length; j++) {
            Rectangle2D rect = graphNodes[j].getBounds();
            result[0][j] = rect.getCenterX();
            result[1][j] = rect.getCenterY();
        }

        return result;
    }

    /**
     Creates a two d tree of the nodes.  Depth based on the number of nodes.
     */
    private RectangleTree makeNodesTree(Rectangle rect, Node[] nodes) {
        // Each node's bounds are added so the move layout can look up nearby nodes.
        RectangleTree tree = RectangleTree.make(rect, RectangleTree.getGoodDepth(nodes.length));

        for (int i = 0; i < nodes.length; i++) {
            tree.add(nodes[i].getBounds());
        }
        return tree;
    }

    private void placeNodes(GraphNode[] nodes, String[] positionedNames, double[] positionedX, double[] positionedY) {
        Map nameToPosition = new HashMap(nodes.length);

        for (int i = 0; i < positionedNames.length; i++) {
            // If a name appears twice, the later position replaces the earlier one; names that
            // match no node are ignored.
            nameToPosition.put(positionedNames[i], new Point2D.Double(positionedX[i], positionedY[i]));
        }

        for (int i = 0; i < nodes.length; i++) {
            Point2D pos = (Point2D) nameToPosition.get(nodes[i].id);

            // Nodes without a preferred position keep where they are.
            if (pos != null) {
                nodes[i].moveTo(pos.getX(), pos.getY());
            }
        }
    }

    /**
     This is a quick function to run the graph layout statistic in a headless state from all of its data -- when it might
     be used as other than a graph layout.
     */
    public static final Point2D[] makeLayout(GraphLayoutStatisticSpecification specification, String[] names, String[] from, String[] to, double[] weight, Point2D[] preferredPositions) throws VisualizationException {
        // Runs the whole statistic on plain arrays. preferredPositions, when given, must be
        // parallel to names; weight may be null.
        GraphLayoutStatistic statistic = new GraphLayoutStatistic(specification);

        double[] preferredX = null;
        double[] preferredY = null;

        if (preferredPositions != null) {
            preferredX = new double[preferredPositions.length];
            preferredY = new double[preferredPositions.length];

            for (int i = 0; i < preferredPositions.length; i++) {
                preferredX[i] = preferredPositions[i].getX();
                preferredY[i] = preferredPositions[i].getY();
            }
        }

        // makeNodes is true, so node names come from the data and the result is one position per
        // node rather than per link.
        statistic.setLayoutVariables(names, null, preferredX, preferredY, from, to, weight, true);

        double[] filler = new double[names.length];

        // Columns 0 and 1 are all zeros, so nodes start at the origin before preferred positions
        // and layout move them.
        double[][] data = new double[][]{filler, filler, filler};

        // The names are placed at string column 2 because initialize reads the column at index
        // scales.length, which is 2 here.
        String[][] names2 = new String[][]{null, null, names};

        DataSubset subset = new DataSubset(data, names2, null, new TableRows(names.length));

        statistic.initialize(subset, new Scale[2]);

        SubGraph subgraph = statistic.compute(subset, new Scale[2], null);

        // The x and y columns of the computed subgraph hold the final node centres after rescaling
        // and fixed-node placement.
        double[] finalX = subgraph.getData()[0];
        double[] finalY = subgraph.getData()[1];

        Point2D[] finalPosition = new Point2D[finalX.length];

        for (int i = 0; i < finalPosition.length; i++) {
            finalPosition[i] = new Point2D.Double(finalX[i], finalY[i]);
        }

        return finalPosition;
    }
}
