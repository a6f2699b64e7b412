package com.qualara.vis.model.statistics;

import com.qualara.vis.exception.DataUnsuitableException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.ResultDomain;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PolygonSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.statistic.TreeLayoutMethodType;
import com.qualara.vis.specification.statistic.TreeLayoutStatisticSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.Ranges;
import com.qualara.vis.util.stats.SSort;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The TreeLayoutStatistic is a statistic which creates polygons in such a way as to
 * enable a tree view or treemap view.
 * 
 */
public class TreeLayout extends PositionStatistic {
	private double spacing = 0;
	private double padding = 0;	
	private final TreeLayoutStatisticSpecification specification;
    private final int ROOT_ROW_NUMBER = -1;
    private LinkedHashMap    locations;
    private LinkedHashMap    heights;
    private int              maxDepth;
    private Random           random;
	
	public TreeLayout(TreeLayoutStatisticSpecification specification) {
		super(INITIALIZE_DATA, false, false);
		this.specification = specification;
	}
	
	public ResultDomain[] getResultRange(DataSubset subset, double categoryRange, Scale[] depScales) throws VisualizationException {
		ResultDomain[] domains = super.getResultRange(subset, categoryRange, depScales);	
		domains[0] = new ResultDomain (Ranges.UNIT, false); // X domain
		domains[1] = new ResultDomain (Ranges.UNIT, false); // Y domain
        // The depth domain is added only when the result has a third dimension to hold it.
        if (heights != null && domains.length > 2) {
            domains[2] = new ResultDomain (new Range(0.0, maxDepth), false);
        }
		return domains;		
	}

    public void initialize(DataSubset  data,
                           Scale[]     depScales) throws VisualizationException {
        double[]   sizes = null;
        String[]   ids;
        String[]   parentIds;
        double[][] doubleStrings = data.getData();
        // The node labels come from the string dimension before the last. When the last has no
        // strings, it holds numeric sizes, and the labels and parents come from fixed string
        // dimensions 2 and 3.
        ids = data.getStrings()[data.getDimensionCount() - 2];//this is the node labels
        if (data.getStrings()[data.getDimensionCount() - 1] == null) {
            sizes     = doubleStrings[data.getDimensionCount() - 1].clone();//the node numeric values
            ids       = data.getStrings()[2].clone();// these are the node labels
            parentIds = data.getStrings()[3];//the parent labels
        } else {
            parentIds = data.getStrings()[data.getDimensionCount() - 1];//This will be the parent labels
        }
        
        // Depths are collected only in treemap mode. A non-null heights map is what adds the depth
        // dimension in getResultRange and compute.
        heights = (specification.getMethod() == TreeLayoutMethodType.TREEMAP)
                  ? new LinkedHashMap() : null;
        locations = new LinkedHashMap();
        layoutAreas(parentIds, ids, sizes, locations, heights);
    }

	public boolean allowsCategoricalOutput() {
		return false;
	}

	/**
	 * Computes one closed rectangle (5 points) per row from the locations found in
	 * initialize(); for a treemap the third dimension holds the node depth.
	 *
	 * @see com.qualara.vis.model.statistics.AbstractStatistic#compute(com.qualara.vis.model.DataSubset, com.qualara.vis.model.scales.Scale[], java.lang.Double)
	 */
	public SubGraph compute(DataSubset data, Scale[] ranges, Double categoryRange) throws VisualizationException {
		TableRows   tableRows    = data.getRows();
		double[][]  doubleStrings = data.getData();
		int         length       = tableRows.getLength();
		int         dimensions   = data.getDimensionCount();
		int         newDimensions = (heights != null && ranges.length > 2)
		                          ? Math.max(3, dimensions) : Math.max(2, dimensions);
		double[][]  results      = new double[newDimensions][5 * length];
		int[][]     resultLabels = new int[5 * length][];
		String[]    labels;

		// This picks the same label column that initialize used for the ids, so each row's
		// rectangle is looked up under its own id.
		if (data.getStrings()[data.getDimensionCount() - 1] == null) {
		    labels = data.getStrings()[2];
		} else {
		    labels = data.getStrings()[data.getDimensionCount() - 2];
		}
		for (int row = 0; row < length; row++) {
			// Each row produces 5 points, the four corners plus a repeat of the first corner,
			// which closes the polygon. All 5 points share the row's labels.
			Arrays.fill (resultLabels, 5 * row, 5 * row + 5, tableRows.getTableRows(row));
			Rectangle2D area = (Rectangle2D)locations.get(labels[row]);
			results[0][5 * row]     = area.getMinX();
			results[1][5 * row]     = area.getMinY();
			results[0][5 * row + 1] = area.getMaxX();
			results[1][5 * row + 1] = area.getMinY();
			results[0][5 * row + 2] = area.getMaxX();
			results[1][5 * row + 2] = area.getMaxY();
			results[0][5 * row + 3] = area.getMinX();
			results[1][5 * row + 3] = area.getMaxY();
			results[0][5 * row + 4] = area.getMinX();
			results[1][5 * row + 4] = area.getMinY();
			
            for (int dim = 2; dim < newDimensions; dim++) {
                double value;
                // haven't seen a heights dimension; adding one
                if (dim == 2 && heights != null) {
                    // In treemap mode, dimension 2 is replaced by the nesting depth, 0 at the top
                    // level, which getResultRange bounds by 0 to maxDepth.
                    value = ((Integer)heights.get(labels[row])).intValue();
                } else {
                    value = doubleStrings[dim][row];
                }
                results[dim][5 * row]     = value;
                results[dim][5 * row + 1] = value;
                results[dim][5 * row + 2] = value;
                results[dim][5 * row + 3] = value;
                results[dim][5 * row + 4] = value;
            }
		}
		
		return new PolygonSubGraph (results, null /* weightings */, data.getRows().make(resultLabels), length);
	}

    /**
     * layout the name treeNodes in the rectangles provides as values of 
     * locations following the parent map, using relative sizes
     * @param  childArray an array of the children
     * @param  parentArray an array giving the parents identified through their ids.
     *         this is a top down tree, with roots identified but with no parent
     * @param  sizes an array of node sizes, or null.  Branch sizes are built up
     *         from their children through recursive addition.
     * @param  locations a map of 2D rectangles giving the corners of the treemap or treelayout
     *         rectangle for each branch
     * @param  heightMap a map assigning an integer height to each branch in the treemap
     * @exception VisualizationException
     */
    private void layoutAreas (String[] parentArray, String[] childArray, double[] sizes,
                              LinkedHashMap locations, LinkedHashMap heightMap)
        throws VisualizationException
    {
        // Without parent ids the nodes are reordered by size, largest first. The arrays passed in
        // are overwritten in place, so the ids and sizes read back from them follow the new order.
        if (parentArray == null) {
            int[]    indices = SSort.indexedDoubleArraySort (sizes);//sort the incoming sizes
            String[] newIds = new String[childArray.length];
            double[] newSizes = new double[sizes.length];

            System.arraycopy (childArray, 0, newIds, 0, childArray.length);
            System.arraycopy (sizes,      0, newSizes, 0, sizes.length);
            for (int index = 0; index < sizes.length; index++) {
                //rearrange both the ids and the sizes in reverse in terms of size
                childArray[index] = newIds[indices[(sizes.length - 1) - index]];
                sizes[index]   = newSizes[indices[(sizes.length - 1) - index]];
            }
        }

        TreeNode root   = new TreeNode (null, Double.NaN);
    
        Map      id2Node = new HashMap();
        int      depth   = 1;

        for (int index = 0; index < childArray.length; index++)
        {
            double size = (sizes == null ? Double.NaN : sizes[index]);

            if (id2Node.containsKey (childArray[index])) {
                throw new DataUnsuitableException("TreeMapStatistic", "Dupicate node id: " + childArray[index]);
            }
            id2Node.put (childArray[index], new TreeNode (childArray[index], size));//create a simple treenode
        }

        //build tree with each TreeNode holding a list of its child TreeNodes
        int    randomThreshold0 = 5;
        int    randomThreshold  = 2;
        int    totalThreshold0  = 8;
        int    totalThreshold   = 4;
        int    denominator      = 10;
        int    alternateCount  = 0;
        for (int childIndex = 0; childIndex < childArray.length; childIndex++) {
            TreeNode childNode = (TreeNode)id2Node.get (childArray[childIndex]);

            // From here on parentArray is never null, so every parentName read from it is null and
            // goes through the synthetic grouping.
            if (parentArray == null) {
                parentArray = new String[childArray.length];
            }

            String     parentName = (parentArray == null ? null : parentArray[childIndex]);

            // Rows without a parent are grouped under synthetic parents named "1", "2", ... With
            // more than 20 rows a new group starts after 5 to 8 rows, otherwise after 2 to 4. The
            // random generator is fixed-seeded, so the grouping repeats from call to call.
            if (parentName == null) {
                if (random == null) {
                    random = new Random (1500);
                }
                final int randomValue = random.nextInt(denominator);
                // A new group starts only if at least the small threshold of rows is still left to
                // place. Then it starts either by a coin flip once the current group holds the
                // small threshold, or always once the group reaches the total threshold.
                if ((childArray.length - childIndex) >= (childArray.length > 20 ? randomThreshold0  : randomThreshold )
                     && (randomValue >= denominator / 2 && alternateCount >= (childArray.length > 20 ? randomThreshold0 : randomThreshold)
                        || alternateCount >= (childArray.length > 20 ? totalThreshold0 : totalThreshold) )) {
                    depth++;
                    alternateCount = 0;
                } else {
                    alternateCount++;
                }
                parentName = Integer.toString(depth);
            }
            // A parent id that is not one of the rows becomes a new node attached directly under
            // the invisible root. So a tree with several top-level ids gets several root branches.
            TreeNode parentNode = (TreeNode)id2Node.get(parentName);

            if (parentNode == null) {
                parentNode = new TreeNode (parentName, Double.NaN);
                id2Node.put (parentName, parentNode);
                root.children.add (parentNode);
            }
            parentNode.children.add (childNode);
        }

        //root is the topnode of the tree
        maxDepth = root.getDepth();
        //size padding and spacing to proportion of depth
        if (this.specification.getPadding() != null) {
            // Padding and spacing are given as percentages and are split across levels so that
            // nesting cannot exhaust the unit square. For example, 10% padding with maxDepth 2
            // gives 0.1 / 2 / 2 = 0.025 per side.
            padding = (this.specification.getPadding().getValueAsFraction(100.0f) / maxDepth/2.0);
        }
        if (this.specification.getSpacing() != null) {
            spacing = (this.specification.getSpacing().getValueAsFraction(100.0f) / maxDepth/2.0);
        }
        // Sizes must be set before placing, because placement divides each child's size by its
        // parent's size. Missing sizes make each leaf worth 1.
        root.setSizes (ParameterUtil.get(this.specification.getAddChildSizes(), false));
        if (this.specification.getMethod() == TreeLayoutMethodType.TREEMAP)
        {
            // A lone top branch is promoted to root so that it fills the whole unit square instead
            // of being nested inside an empty root box.
            if (root.children.size() == 1) {//if only one branch, make root its only node
                root = (TreeNode)root.children.get(0);
            }
            root.placeTreeMap(locations, heightMap, new Rectangle2D.Double(0, 0, 1, 1), 0);
        }
        else
        {
            if (root.children.size() == 1)//if only one branch, make root its only node
            {
                ((TreeNode)root.children.get(0)).placeSimple (locations, new Rectangle2D.Double(0, 0, 1, 1),
                                                                   maxDepth, maxDepth);
            } else {
                // The extra row gives the invisible root its own cell above all the branches. Its
                // rectangle is stored under a null id.
                root.placeSimple (locations, new Rectangle2D.Double(0, 0, 1, 1), maxDepth+1, maxDepth);
            }
        }
        // The removal key is an Integer, while node ids are Strings or null.
        locations.remove (new Integer(ROOT_ROW_NUMBER));
    }
    
    public int getAddedDimensionCount() {
        return (specification.getMethod() == TreeLayoutMethodType.TREEMAP) ? 3 : 2;
    }
	
    private class TreeNode
    {
        final String   id;
        double         size, childrenSize = Double.NaN;
        List           children = new LinkedList();
        
        private TreeNode (String id, double size) throws VisualizationException 
        {
            this.id = id;
            this.size = size;
            if (size < 0) {
                throw new DataUnsuitableException("TreeMapStatistic", "Cannot have negatives sizes in a tree layout");
            }
        }
        
        public void setSizes (boolean addChildSizesToAllEnclosingBoxes) throws VisualizationException    
        {
            // A leaf with no given size counts as 1, and its childrenSize is 0 (not NaN), which
            // marks it as visited.
            if (children.size() == 0 && Double.isNaN (size))
            {
                childrenSize = 0.0;
                size = 1.0;
                return;
            }

            if (Double.isNaN (childrenSize))
            {
                childrenSize = 0;

                Iterator iterator = children.iterator();
                while (iterator.hasNext()) {
                    TreeLayout.TreeNode node = (TreeLayout.TreeNode)iterator.next();
                    // The check uses childrenSize because it stays NaN until a node has been
                    // sized. A child that is already sized while its parent is still being sized
                    // is reported as a cycle. This also fires when one node is listed under two
                    // parents.
                    if (!Double.isNaN(node.childrenSize)) {
                        throw new DataUnsuitableException("TreeMapStatistic",
                            "Tree Layout structure has cycle involving '" + this.id + "' -- it is not a tree");
                    }
                    node.setSizes(addChildSizesToAllEnclosingBoxes);
                    childrenSize += node.size;
                }
                // In additive mode a branch's own size is added on top of its children's total.
                // Otherwise the branch only has to be at least as large as that total.
                if (addChildSizesToAllEnclosingBoxes) {
                    size += childrenSize;
                }
                // For example, a branch given size 3 with children totalling 5 is widened to 5, so
                // its children always fit.
                if (size < childrenSize) {
                    Log.warning(this.id + " of size " + size + " has children of size "
                              + childrenSize + " and had to be expanded");
                    size = childrenSize;
                } else {
                    if (Double.isNaN(size)) {
                        size = childrenSize;
                    }
                }
            }
        }
        
        /**
         * Put a simple tree into a rectangle, for use by the SIMPLE treemap
         * algorithm.
         * <p>
         * It places all the nodes that have no children in a horizontal row,
         * one above the next.  (Having this all in one method cuts down on the
         * number of times we pass over nodes.)
         * </p>
         * <p>
         * It sizes any nonleaf nodes so they are just large enough to hold
         * all their children (with a given amount of padding)
         * </p>
         * @param locations A map to store the calculated locations in
         * @param toPlace The rectangle to place this subtree into.  It is
         *                assumed that one dimension of this rectangle is
         *                precisely the correct size for the bounding box of
         *                this subtree.
         * @param height The number of rows before this node (1 means it
         *               is a leaf)
         * @param maxHeight The number of rows in the whole diagram.
         */
        public void placeSimple (Map locations, Rectangle2D toPlace, int height, int maxHeight)
        {
            // The row for this node is counted from the bottom. For example, with height 3 and
            // maxHeight 3 the node takes the top third of the rectangle, and leaves at height 1
            // take the bottom third.
            double cell_height   = toPlace.getHeight() / maxHeight;
            double top_of_my_row = toPlace.getMaxY() - cell_height * (height - 1);
            //place this node in the top part (1 cell high) of the provided rectangle
            placeSelf (new Rectangle2D.Double(toPlace.getX(), top_of_my_row - cell_height,
                                              toPlace.getWidth(), cell_height),
                       locations);

            //total up the space needed for the padding around the nodes and the gap between them
            double needXCrap = spacing * (children.size() - 1) + padding * 2;
            //start at the left
            double childXPos = toPlace.getX() + padding;
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                TreeLayout.TreeNode node = (TreeLayout.TreeNode)iterator.next(); 
                //make sure our handling of zero sized nodes is same as in szing them
                double denominator = (this.size < 1e-6 ? 1e-6 : this.size);
                //size the rectangel in the same proportions as the nodes
                double childWidth  = (node.size / denominator) * (toPlace.getWidth() - needXCrap);
                //the rectangle, r, for placement is the childWidth, and the whole height of the
                //rectangle of the parent node.  (We got v - y coords from parent rect.). This is
                //an x,y offset, so origin is top left
                Rectangle2D r = new Rectangle2D.Double (childXPos, toPlace.getY(),
                                                        childWidth,  toPlace.getHeight());
                // Each child keeps the full parent height, and only its row index moves down one.
                // So a deeper subtree always ends in the bottom row.
                node.placeSimple (locations, r, (height - 1), maxHeight);
                childXPos += (childWidth + spacing);//move over for the next child
            }
        }
        
        /**
         * Put a tree into a rectangle, and into any subrectangles of that
         * rectangle that are consistent with it, for use by the TREEMAP
         * algorithm.
         * @param locations A map to store the calculated locations in
         * @param depths A map to store the calculated heights in.  Can be null.
         * @param toPlace The rectangle to place this subtree into.
         * @param height The number of levels before this node (0 is top level)
         */
        void placeTreeMap (Map locations, Map depths, Rectangle2D toPlace, int height)
        {
            Rectangle2D myRect = placeSelf (toPlace, locations);//put self right here, take self w/padding out of rect
            if (depths != null) {
                depths.put (this.id, new Integer (height));//used for my heights
            }
            // Children are split along the longer side of the rectangle, alternating direction as
            // the rectangles become narrow.
            boolean horizontally = (myRect.getWidth() >= myRect.getHeight());
            //get upper left coods.  myx is occupied by self padding, also children
            //padding putting total me and children
            double myX = myRect.getX() + padding, nextChildX = myX;
            double myY = myRect.getY() + padding, nextChildY = myY;
            //total interchild spacing and padding like above in simple
            double needXCrap = spacing * (children.size() - 1) + padding * 2;
            double denominator = (this.size < 1e-6 ? 1e-6 : this.size);

            if(horizontally) {
                Iterator iterator = children.iterator();
                while (iterator.hasNext()) {
                    TreeLayout.TreeNode node = (TreeLayout.TreeNode)iterator.next(); 
                    double childWidth = (node.size / denominator) * (myRect.getWidth() - needXCrap);
                    node.placeTreeMap(locations, depths,
                                      new Rectangle2D.Double(nextChildX, nextChildY, childWidth, 
                                                             myRect.getHeight() - padding*2), height+1);
                    nextChildX += childWidth + spacing;
                }
            }
            else
            {
                // In the vertical case the children are laid out in reverse list order, starting
                // from the top y coordinate.
                for (int ci = children.size() - 1; ci >= 0; ci--) {
                    TreeLayout.TreeNode node = (TreeLayout.TreeNode)children.get(ci); 
                    // The vertical split reuses the horizontal gap total, since spacing and
                    // padding are the same in both directions.
                    double childHeight = (node.size / denominator) * (myRect.getHeight() - needXCrap);
                    node.placeTreeMap(locations, depths,
                                      new Rectangle2D.Double(nextChildX, nextChildY, myRect.getWidth() - padding*2, 
                                                             childHeight), height+1);
                    nextChildY += childHeight + spacing;
                }
            }
        }
        
        /**
         * Place myself in a rectangle.  (A node may be 0 or negative width
         * to indicate where we want it but no room to put it, which should
         * normally be because it is a leaf node and who wants a view
         * of that in a treemap anyway?)
         */
        private Rectangle2D placeSelf (Rectangle2D toPlace, Map locations)
        {
            // When padding exceeds the available space, the result is a zero-width rectangle at
            // the centre rather than a negative one. The same applies to height below.
            if (toPlace.getWidth() < 0) {
                toPlace = new Rectangle2D.Double (toPlace.getCenterX(),
                                                  toPlace.getY(),
                                                 0, toPlace.getHeight());
            }
            if (toPlace.getHeight() < 0) {
                toPlace = new Rectangle2D.Double (toPlace.getX(),
                                                  toPlace.getCenterY(),
                                                  toPlace.getWidth(), 0);
            }
            locations.put (this.id, toPlace);
            return toPlace;
        }
        
        /**
         * Get the depth of recursion
         */
        public int getDepth()
        {
            // A leaf has depth 0. The invisible root's depth therefore counts the number of levels
            // below it.
            int depth = 0;
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                  TreeLayout.TreeNode node = (TreeLayout.TreeNode)iterator.next();
                  depth = Math.max (node.getDepth() + 1, depth);
            }
            return depth;
        }
    }
}
