package com.qualara.vis.model.facets;

import com.qualara.vis.model.coordinates.AlternatingContext;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.algebra.domain.Domain;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.graphics.guides.FacetLabel;
import com.qualara.vis.model.location.AxisLocation;
import com.qualara.vis.view.transform.OurAffineTransform;
import com.qualara.vis.view.transform.Transform;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A node of the facet tree: the root holds the whole graph, each interior cell splits its rows by
 * the categories of one facet, across (x) or down (y), and the leaves hold one coordinate system
 * each. A cell's level is its height above the leaves (leaves are 0). Grid locations are counted
 * in units, left to right and top to bottom.
 */
public abstract class Cell implements AlternatingContext {

    private final InteriorCell parent;
    private final CellKey cellKey;
    private final ElementTable overallElementTable;
    private Rectangle2D innerBounds = new Rectangle2D.Double();
    private Rectangle2D outerBounds = new Rectangle2D.Double();
    /**
     * Each range is the first grid unit and the one past the last. Both stay null until
     * setGridLocations has run.
     */
    int[] gridRangeX;
    int[] gridRangeY;

    Cell(InteriorCell parent, CellKey cellKey, ElementTable overallElementTable) {
        this.parent = parent;
        this.cellKey = cellKey;
        this.overallElementTable = overallElementTable;
    }

    public abstract boolean isLeaf();

    public abstract int getLevel();

    /** @return the cells this one is split into, in category order; empty for a leaf */
    public abstract List<Cell> getChildren();

    public abstract boolean isSplitOnX();

    /** @return the size of the cell in grid units (a leaf is one by one) */
    public abstract Dimension getSizeInUnits();

    /** Works out the grid ranges of the interior cells from the locations of the leaves. */
    public abstract void setGridLocations();

    /** @return the child cell of the category, null when there is none */
    public Cell getChild(String category) {
        return null;
    }

    public CellKey getCellKey() {
        return cellKey;
    }

    public InteriorCell getParent() {
        return parent;
    }

    /** @return whether the cell is at an odd place among its parent's children (every second cell) */
    public boolean isAlternate() {
        // The root is never an alternate, and neither is a parent's first child.
        return parent != null && parent.getChildren().indexOf(this) % 2 == 1;
    }

    public Cell getRoot() {
        return parent == null ? this : parent.getRoot();
    }

    /** @return the rows of the whole graph (the cell filter picks out a leaf's own) */
    public ElementTable getOverallElementTable() {
        return overallElementTable;
    }

    /** @return what is known of the dimensions of the whole graph's rows */
    public TableInfo getInfo() {
        return overallElementTable.getInfo();
    }

    /** @return the domain of one dimension of the whole graph's rows */
    public Domain getDimensionDomain(int dimension) {
        return overallElementTable.getDomain().getDimensionDomain(dimension);
    }

    /**
     * Makes sure the cell has a child for the category that ends the key (an empty leaf when no
     * rows fall in it), so that every category of a nested facet shows. A leaf has no children.
     */
    public void ensureLeafCellExists(CellKey key, Map<Integer, FacetLabel> facetLabels, boolean transposed) {
    }

    /** @return this cell and all the cells below it, each before its children */
    public Iterator<Cell> getIterator() {
        List<Cell> all = new ArrayList<Cell>();
        // The list is built at the call, so later changes to the tree do not show in the iterator.
        collect(this, all, false);
        return all.iterator();
    }

    /** @return the leaves below this cell (or this leaf), as Cells or as LeafCells as the caller takes them */
    @SuppressWarnings("unchecked")
    public <T extends Cell> Iterator<T> getLeafIterator() {
        List<Cell> leaves = new ArrayList<Cell>();
        collect(this, leaves, true);
        // The cast is unchecked. Asking for LeafCell only holds because collect adds leaves alone
        // when leavesOnly is set.
        return (Iterator<T>) leaves.iterator();
    }

    public int getLeafCellCount() {
        int count = 0;
        for (Iterator<Cell> it = getLeafIterator(); it.hasNext(); it.next()) {
            count++;
        }
        return count;
    }

    private static void collect(Cell cell, List<Cell> into, boolean leavesOnly) {
        if (!leavesOnly || cell.isLeaf()) {
            into.add(cell);
        }
        for (Cell child : cell.getChildren()) {
            collect(child, into, leavesOnly);
        }
    }

    /** @return the area of the cell's coordinate system */
    public Rectangle2D getInnerBounds() {
        return innerBounds;
    }

    /** @return the area of the cell with all that is drawn around its children */
    public Rectangle2D getOuterBounds() {
        return outerBounds;
    }

    public void setBounds(Rectangle2D bounds) {
        // Copies are taken so the caller's rectangle is never shared. Inner and outer bounds start
        // out equal.
        innerBounds = (Rectangle2D) bounds.clone();
        outerBounds = (Rectangle2D) bounds.clone();
    }

    /** Makes each cell's outer bounds hold those of all the cells below it. */
    public void setEdgesForChildrenUsingBounds() {
        for (Cell child : getChildren()) {
            child.setEdgesForChildrenUsingBounds();
            // Children are done first, so their outer bounds already hold their own children.
            // createUnion gives a new rectangle.
            outerBounds = outerBounds.createUnion(child.outerBounds);
        }
    }

    /** Moves the cell and all below it. */
    public void offset(double dx, double dy) {
        innerBounds.setRect(innerBounds.getX() + dx, innerBounds.getY() + dy, innerBounds.getWidth(), innerBounds.getHeight());
        outerBounds.setRect(outerBounds.getX() + dx, outerBounds.getY() + dy, outerBounds.getWidth(), outerBounds.getHeight());
        for (Cell child : getChildren()) {
            child.offset(dx, dy);
        }
    }

    /** Takes the bounds and grid place of the matching cell of another tree. */
    public void copyLayoutFrom(Cell other) {
        innerBounds = (Rectangle2D) other.innerBounds.clone();
        outerBounds = (Rectangle2D) other.outerBounds.clone();
        // The arrays are copied so the two trees never share a grid range.
        gridRangeX = other.gridRangeX == null ? null : other.gridRangeX.clone();
        gridRangeY = other.gridRangeY == null ? null : other.gridRangeY.clone();
    }

    /** @return the first grid column of the cell and the one past its last, null before layout */
    public int[] getGridRangeX() {
        return gridRangeX;
    }

    /** @return the first grid row of the cell and the one past its last, null before layout */
    public int[] getGridRangeY() {
        return gridRangeY;
    }

    /**
     * Whether another cell of the tree lies on the side of the axis: below for x, above for its
     * opposite, left for y, right for its opposite.
     */
    public boolean hasNeighbor(AxisLocation location) {
        int[] own = location.isHorizontal() ? gridRangeY : gridRangeX;
        int[] all = location.isHorizontal() ? getRoot().gridRangeY : getRoot().gridRangeX;
        // A location with an index above 1 never reports a neighbour.
        if (own == null || all == null || location.getIndex() > 1) {
            return false;
        }
        boolean towardsEnd = location.isHorizontal() != location.isOpposite();
        // For example, a cell whose y range is [2, 3] under a root with [0, 4] has a neighbour
        // below and above.
        return towardsEnd ? own[1] < all[1] : own[0] > all[0];
    }

    /**
     * The map from canonical coordinates (0 to 1, y up) to the cell's inner bounds; kept square,
     * the shorter side serves both and the square is centred.
     */
    public Transform getTransform(boolean keepSquare) {
        double w = innerBounds.getWidth();
        double h = innerBounds.getHeight();
        double x = innerBounds.getX();
        double y = innerBounds.getY();
        if (keepSquare) {
            double side = Math.min(w, h);
            // For example, with bounds 100 wide and 50 high the side is 50, and x moves right by
            // 25.
            x += (w - side) / 2;
            y += (h - side) / 2;
            w = side;
            h = side;
        }
        OurAffineTransform transform = new OurAffineTransform();
        transform.translate((float) x, (float) (y + h));
        // The negative height flips y so that canonical y grows upward from the bottom edge y + h.
        transform.scale((float) w, (float) -h);
        return transform;
    }

    static List<Cell> none() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return cellKey.toString();
    }
}
