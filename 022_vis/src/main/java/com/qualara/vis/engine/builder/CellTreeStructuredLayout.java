package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.CellKey;
import com.qualara.vis.model.facets.InteriorCell;
import com.qualara.vis.model.facets.LeafCell;
import com.qualara.vis.model.graphics.guides.AxisGraphic;
import com.qualara.vis.model.graphics.guides.FacetLabel;
import com.qualara.vis.specification.Length;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.util.IntList;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.view.styles.Style;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 Layout processor capable of laying out cell facet trees.
 Leaf cells are laid out in a grid using the category lists based on their categories
 Interior cells are a sum of their respective range, splitting the range based on the orientation defined by their direction
 of split
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Visualization Designer\r\n\r\n\u00a9 Copyright Example Vendor 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
abstract class CellTreeStructuredLayout extends CellLayout {

    /** a collection of labels for the dimension levels of the cell tree */
    private final FacetLabel[] facetLabels;

    /** true when the highest level facet structure is split from top to bottom */
    private final boolean topDown;

    /** a map for each level, of categories to a location along that level */
    private ArrayList<Map<String, Integer>> categoriesPerLevel;

    /** a list of whether the split occurred along the horizontal (true) or vertical axis */
    private boolean isHorizontalSplitAtLevel[];

    /** the layout of the cells in the horizontal direction */
    DimensionLayout horizontal;
    /** the layout of the cells in the vertical direction */
    private DimensionLayout vertical;

    /** when true, the categories at each level are taken from the overall element table */
    private final boolean singleCellTree;
    /**
     * leaf cells whose axes lie outside the coordinate system; index 0 holds cells with horizontal axes,
     * index 1 cells with vertical axes
     */
    private ArrayList<HashSet<Cell>> leafCellsWithExternalAxes;


    private final Dimension gridsize;

    /**
     * constructor
     * @param facetLabels a collection of labels for the dimension levels of the facet structures
     * @param root the root of the facet structure
     * @param topDown true whenever the highest level facet splits the cells in a top down fashion
     * @param style the style to which all specifications should be relative
     */
    CellTreeStructuredLayout(Map facetLabels, Cell root, boolean topDown, Style style, boolean singleCellTree) {
        super(root, style);
        this.singleCellTree = singleCellTree;
        this.topDown = topDown;

        // Levels count from zero at the leaves, so a root at level 2 needs three labels;
        // facetLabels must hold keys 0..levels-1 as FacetLabel values.
        final int levels = (root.getLevel())+1;
        this.facetLabels = new FacetLabel[levels];
        for (int i=0; i<this.facetLabels.length; i++) this.facetLabels[i] = (FacetLabel)facetLabels.get(i);

        // build the category lists
        Log.finer("building basics");
        // Order matters: leaf locations need the category maps and split directions, and interior
        // grid locations need the leaf locations.
        buildCategoriesAndSplitOrientations();
        Log.finer("building leaf grid locations");
        gridsize = createLeafCellLocations();
        Log.finer("building interior grid locations");
        root.setGridLocations();
        Log.finer("building horizontal of size: "+gridsize.width);

    }

    /**
     Create the representation of the dimensional layout of the cell tree
     @param gapRatio the fixed ratio of pixels between width and height; may be null
     @exception VisualizationException if the dimensional layout cannot be built
     */
    final void buildDimensions( Double gapRatio ) throws VisualizationException {
        startBuildingDimensions();
        // Dimensions are built once; a later call keeps the existing layouts and ignores a
        // different gapRatio.
        if (horizontal != null) return;
        Log.finer("building horizontal of size: "+gridsize.width);
        // build the representations of each dimension
        horizontal = buildDimensionLayout(true, gapRatio, gridsize.width );
        Log.finer("building vertical of size: "+gridsize.height);
        vertical = buildDimensionLayout(false, gapRatio, gridsize.height );
        Log.finer("done");
    }

    abstract void startBuildingDimensions();

    /**
     * Groups leaves with equal horizontal index lists into one grid column and equal vertical
     * lists into one row; returns the column and row counts.
     */
    final Dimension createLeafCellLocations() {
              
        Map horizontalCoordinates = new HashMap();
        Map verticalCoordinates = new HashMap();
        Iterator iKeys = root.getLeafIterator();

        while (iKeys.hasNext()) {
            LeafCell cell = (LeafCell)iKeys.next();
            IntList[] locs = getLocationIndices(cell);
            addCellToIndexedMap( locs[0], cell, horizontalCoordinates  );
            addCellToIndexedMap( locs[1], cell, verticalCoordinates );
        }

        int xCount = setGridCellLocation( horizontalCoordinates, true );
        int yCount = setGridCellLocation( verticalCoordinates, false );
        return new Dimension(xCount, yCount);
    }

    /**
     * Sorting the keys puts columns and rows in category order, and each distinct key gets the
     * next index, so the count equals the number of distinct keys and an empty map gives 0.
     */
    private int setGridCellLocation(Map coordinateMapToCells,  boolean isHorizontal ) {
        ArrayList keys = new ArrayList(coordinateMapToCells.keySet());
        Collections.sort( keys );
        Iterator iKeys = keys.iterator();

        int coordinateIdx = 0;
        while (iKeys.hasNext()) {
            Iterator coordinateList = ((List)coordinateMapToCells.get(iKeys.next())).iterator();
            while (coordinateList.hasNext()) {
                LeafCell l = (LeafCell)coordinateList.next();
                if ( isHorizontal) l.setGridLocationX( coordinateIdx );
                else l.setGridLocationY( coordinateIdx );
            }
            coordinateIdx++;
        }
        return coordinateIdx;
    }

    /**
     * Keys are IntList values, so grouping works only by value equality of the index lists.
     */
    private void addCellToIndexedMap(IntList indices, LeafCell cell, Map map) {
        List locs = (List)map.get(indices);
        if ( locs == null ) {
            locs = new LinkedList();
            map.put(indices, locs);
        }
        locs.add( cell);
    }


    @Override
    Rectangle2D setBounds(Rectangle2D bounds, CellSpacing cellSpacing, Double gapRatio ) throws VisualizationException {
        // find the preferred bounds for the cell tree if none are given
        Log.finer("start");
        // Dimension layouts must exist before preferred bounds or space allocation can be read.
        buildDimensions( gapRatio );
        if (bounds == null) {
            bounds = calculatePreferredBounds();
        } else if (gapRatio != null) {
            // fit within given bounds
            double ratio = gapRatio.doubleValue();
            // With given bounds and a ratio, the bounds shrink to keep that aspect for the root's
            // size in units.
            bounds = reduceToFitAspect(bounds, root.getSizeInUnits(), ratio, 0.0);
        }

        // set the allocated range for each element, as defined by the range for the category
        Log.finer("allocate horizontal");
        horizontal.allocateSpace(bounds.getX(), bounds.getWidth());
        Log.finer("allocate vertical");
        vertical.allocateSpace(bounds.getY(), bounds.getHeight());

        // set the bounds of each cell as defined by its category combinations and the allocated range
        Log.finer("setting cell bounds");
        // Spacing is applied only to leaves with external axes; setInternalAxes must have run
        // before a non-null cellSpacing is passed, or the sets are null.
        final ArrayList externalAxisCells = (cellSpacing == null) ? null : leafCellsWithExternalAxes;
        setCellBounds(root, cellSpacing, externalAxisCells);
        Log.finer("finish");
        return bounds;
    }
    
    @Override
    void freeMemory() {
        // After this call setBounds and getCellsOverallRange fail until the fields are rebuilt,
        // since buildDimensions would rebuild only the layouts.
        categoriesPerLevel = null;
        isHorizontalSplitAtLevel = null;
        horizontal = null;
        vertical = null;
    }

    private Rectangle2D calculatePreferredBounds() {
        Log.finer("calculating horizontal");
        double xMax = horizontal.calculatePreferredSize();
        Log.finer("calculating vertical");
        double yMax = vertical.calculatePreferredSize();
        Log.finer("done");
        return new Rectangle2D.Double(0, 0, xMax, yMax);
    }


    @Override
    Dimension2D getCellsOverallRange() {
        return new DoubleDimension2D(horizontal.getTotalExtent(), vertical.getTotalExtent());
    }

    /**
     builds a map of the categories for each level of the cell tree, together with the split direction of each level.
     The categories are either those of the overall element table or the combination of all child categories of the
     interior cells at that level
     */
    final void buildCategoriesAndSplitOrientations() {
       // One entry per split level; the leaf level, level 0, has no categories of its own, so a
       // root at level 2 gives two maps.
       final int levels = root.getLevel();
       categoriesPerLevel = new ArrayList( levels);
       isHorizontalSplitAtLevel = new boolean [levels]; 
       // Split directions must be known before the loop, which uses them to decide whether to
       // reverse the category order.
       setSplitDirections(root);
       for (int level=0; level<levels; level++) {
           List overallCategories = root.getOverallElementTable().getFacetCategories(level);
           List localCategories;
           if ( singleCellTree ) {
               localCategories = overallCategories;
           } else {
               localCategories = getCategories(level);
           }
           
         // get the order of the categories and reverse if needed
         if (isHorizontalSplitAtLevel[level] || topDown) {
             // horizontal splits map directly to the category order is presented on the x-axis is left to right
             // as are all top down structures
         } else {
             // these structures are positioned along the y axis from top to bottom - the opposite of order of the categories
             Collections.reverse(localCategories);
         }

        categoriesPerLevel.add(toMap(localCategories));
         
       }
    }
    
    /**
     * Collects the child categories of interior cells one level above the given level, in
     * first-seen order, without duplicates.
     */
    private List<String> getCategories(int level) {
        Iterator levelCells = root.getIterator();
        LinkedHashSet<String> categories= new LinkedHashSet();
        while ( levelCells.hasNext() ) {
            Cell nextCell = (Cell)levelCells.next();
            if ( nextCell.getLevel() !=level + 1) continue; //we only want next level down step
            if ( (nextCell instanceof InteriorCell)) {
                categories.addAll(((InteriorCell) nextCell).getChildCategories());
            }
        }
        // keeps the order in which the categories were first found
        ArrayList<String> alphaOrder = new ArrayList<String>(categories);
        return alphaOrder;
    }
    

    /**
     * Maps each category to its position, for example [a, b, c] to a=0, b=1, c=2; a repeated
     * category keeps its last position.
     */
    private Map<String, Integer> toMap(List<String> categories) {
        Map map = new HashMap(categories.size());
        int i=0;
        for (String category : categories) {
            map.put(category, i++);
        }
        return map;
    }


    private DimensionLayout buildDimensionLayout(boolean isHorizontal, Double gapRatio, int categoryCount) throws VisualizationException {
        // record in each index the preferred size of the largest element in each of the leaf cells of the categories
        float[] preferredSize = new float[categoryCount];
        final DimensionLayout layout = new DimensionLayout( facetLabels, categoryCount, isHorizontal );

        // determine the dimensional complexity and the preferred sizes
        Iterator iLeafs = root.getLeafIterator();
        Log.finer( "Running through cells "+(isHorizontal?"horizontally": "vertically"));
        while ( iLeafs.hasNext()) {
            LeafCell leaf = (LeafCell)iLeafs.next();
            // get the preferred extent for this cell in this direction
            int cellLoc;
            if (isHorizontal) cellLoc = leaf.getGridLocationX();
            else cellLoc = leaf.getGridLocationY();
            float defined = getDefinedExtent( leaf, isHorizontal );
            float preferred = getPreferredExtent( leaf, isHorizontal, gapRatio, preferredSize[cellLoc]);
            // The last leaf visited at a grid position sets its value unless getPreferredExtent
            // itself takes account of currentExtent.
            preferredSize[cellLoc] = preferred;
            layout.setLeafCellRange( cellLoc, defined, preferred );
        }
        Log.finer("Setting gap information");
        // Gaps are built after all leaf ranges are set and before the basic information.
        layout.makeCellGaps(root);

        Log.finer( "Building basic information");
        layout.buildBasicInformation();
        Log.finer( "done");

        return layout;
    }

    /**
     Find the preferred extent of the facet cell in the defined direction
     @param element the leaf node for which the extent is found
     @param isHorizontal true whenever the preferred extent is being found for the horizontal direction
     @param gapRatio the fixed ratio of pixels between width and height; if null, then the ideal pixels is used
     @return the preferred extent for this element
     @exception VisualizationException if there is a problem getting the sizes
     */
    abstract float getPreferredExtent(LeafCell element, boolean isHorizontal, Double gapRatio, float currentExtent) throws VisualizationException;

    /**
     Find the extent defined in the style action list of the facet cell in the defined direction
     @param cell the final node for which the extent is found
     @param isHorizontal true for the horizontal direction
     @return NaN when not defined; otherwise is a value in pixels
     */
    final float getDefinedExtent(Cell cell, boolean isHorizontal) {
        // Percent-style lengths resolve against the preferred cell size in the same direction.
        if (isHorizontal) {
            Length length = cellActionList.getWidth(cell.getCellKey());
            return (length==null)? Float.NaN:
                length.getValueInPixels( (float)preferredCellSize.getWidth() );
        } else {
            Length length = cellActionList.getHeight(cell.getCellKey());
            return (length==null)? Float.NaN:
                length.getValueInPixels( (float)preferredCellSize.getHeight() );
        }
    }
    
    

    /**
     Finds the horizontal and vertical category indices of a leaf cell from the categories of its cell key.
     @param cell the leaf cell
     @return the horizontal indices followed by the vertical indices
     */
    private IntList[] getLocationIndices(LeafCell cell) {

        IntList horizontal = new IntList(categoriesPerLevel.size());
        IntList vertical = new IntList(categoriesPerLevel.size());
        // A root that is itself a leaf has no categories and sits at the empty location in both
        // directions.
        if ( cell.getParent() == null) return new IntList[] { horizontal, vertical};

        CellKey key = cell.getCellKey();
        // Levels run from the top down so the outer facet comes first in the index list, making
        // sorted lists group cells by the outer category.
        for (int level= categoriesPerLevel.size()-1; level>=0; level--) {
            // get the category
            if ( categoriesPerLevel.get(level).size() < 2 ) continue; // degenerate case on moving between 1x1 cell tree and 1 d grid
            Integer val = categoriesPerLevel.get(level).get(key.get(level));
            assert val != null: key.get(level) +" from "+key+" not found in "+
              categoriesPerLevel.get(level)+" from "+ categoriesPerLevel;
            // add category to the list
            if (this.isHorizontalSplitAtLevel[level]) horizontal.add(val.intValue());
            else vertical.add(val.intValue());
        }
        return new IntList[] {horizontal, vertical};
    }

    private void setCellBounds(Cell cell, CellSpacing cellSpacing, ArrayList leafCellsWithExternalAxes) {
        Dimension sizeInUnits = cell.getSizeInUnits();
        // Cells spanning no grid units get no bounds, and neither do their descendants.
        if ( sizeInUnits.width ==  0 || sizeInUnits.height == 0) return;

        Range x = horizontal.getExtent(cell);
        Range y = vertical.getExtent(cell);
        Rectangle2D bounds = new Rectangle2D.Double(x.getMin(), y.getMin(), x.getRange(), y.getRange());

        if ((cellSpacing != null) && cell.isLeaf()) {
            // a leaf cell is not inset if it does not have an external axis as an internal axis (in a coordinate system) already deals with spacing
            // the inset will be invisible to the axis as the axis key is the bounds of this rectangle
            boolean cellHasHorizontalAxis = ((HashSet)leafCellsWithExternalAxes.get(0)).contains(cell);
            boolean cellHasVerticalAxis = ((HashSet)leafCellsWithExternalAxes.get(1)).contains(cell);

            if (cellHasHorizontalAxis && cellHasVerticalAxis) {
                // both horizontal and vertical axis
                bounds = cellSpacing.inset(bounds);
            } else if (cellHasHorizontalAxis) {
                // has X-Axis on the bottom so just cut out space from the top
                bounds = cellSpacing.insetVertical(bounds);
            } else if (cellHasVerticalAxis) {
                // likewise on the left side
                bounds = cellSpacing.insetHorizontal(bounds);
            }

            // make sure leaf cell is not vanishing
            if (bounds.getWidth() < 0.1) {
                bounds = RectangleUtilities.expand(bounds, 0.1-bounds.getWidth(), 0);
            }
            if (bounds.getHeight() < 0.1) {
                bounds = RectangleUtilities.expand(bounds, 0, 0.1-bounds.getHeight());
            }
        }

        cell.setBounds(bounds);
        if (! cell.isLeaf() ) {
            Iterator children = cell.getChildren().iterator();
            while ( children.hasNext()) setCellBounds( (Cell)children.next(), cellSpacing, leafCellsWithExternalAxes );
        }
    }
    
    private void setSplitDirections( Cell tree ) {
        final int level = tree.getLevel();
        // Leaves have no split; the split of a cell at level n is stored at index n-1.
        if ( level == 0) return;
        isHorizontalSplitAtLevel[level-1] = tree.isSplitOnX();
        Iterator iChildren = tree.getChildren().iterator();
        while (iChildren.hasNext() ) setSplitDirections((Cell)iChildren.next());
    }
    
    @Override
    void setInternalAxes(List<AxisGraphic> internalAxes) {
        leafCellsWithExternalAxes = new ArrayList<HashSet<Cell>>(2);
        leafCellsWithExternalAxes.add(new HashSet<Cell>());
        leafCellsWithExternalAxes.add(new HashSet<Cell>());

        for (AxisGraphic axis : internalAxes) {
            if (! axis.isInsideCoordinateSystem()) {
                // the axis is not within the coordinate system, so its cell needs spacing
                int axisIsHorizontal = (axis.getModel().isHorizontal()) ? 0 : 1;
                leafCellsWithExternalAxes.get(axisIsHorizontal).add(axis.getCell());
            }
        }
    }
}
