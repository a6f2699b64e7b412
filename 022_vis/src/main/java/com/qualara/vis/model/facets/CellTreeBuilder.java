package com.qualara.vis.model.facets;

import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.graphics.guides.FacetLabel;
import com.qualara.vis.util.IntList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the facet tree of an element table: the root splits by the first facet, each level
 * below by the next, and the leaves take the rows of their categories. The innermost split runs
 * across and the splits alternate going up; transposed, the directions swap.
 */
public class CellTreeBuilder {

    private boolean transposed;

    public void setTransposed(boolean transposed) {
        this.transposed = transposed;
    }

    /** The tree needs no labels: the layout keeps them. */
    public void addFacetLabel(int level, FacetLabel label) {
    }

    /**
     * @param topDown whether the categories of a split down run from the top; otherwise the first
     *        is at the bottom
     */
    public Cell build(ElementTable table, boolean topDown) {
        int facets = table.getFacetCount();
        List<List<String>> categories = new ArrayList<List<String>>();
        for (int i = 0; i < facets; i++) {
            categories.add(table.getFacetCategories(i));
        }
        Map<CellKey, IntList> rows = new HashMap<CellKey, IntList>();
        for (int row = 0; row < table.getLength(); row++) {
            String[] key = new String[facets];
            // A row missing in any facet gets no key and falls in no cell.
            for (int i = 0; i < facets && key != null; i++) {
                DataArray data = table.getFacetData(i);
                key = data.isMissing(row) ? null : key;
                if (key != null) {
                    key[i] = data.getString(row);
                }
            }
            if (key != null) {
                CellKey cellKey = new CellKey(key);
                IntList list = rows.get(cellKey);
                if (list == null) {
                    list = new IntList();
                    rows.put(cellKey, list);
                }
                list.add(row);
            }
        }
        // Only the categories given by getFacetCategories get cells. Rows with any other value are
        // never placed.
        return make(null, new CellKey(), table, categories, rows, topDown);
    }

    private Cell make(InteriorCell parent, CellKey key, ElementTable table, List<List<String>> categories,
            Map<CellKey, IntList> rows, boolean topDown) {
        int depth = key.size();
        if (depth == categories.size()) {
            IntList filter = rows.get(key);
            // A combination of categories with no rows still gets a leaf, with an empty row list.
            return new LeafCell(parent, key, table, filter == null ? new IntList() : filter);
        }
        // Leaves are level 0, so the root's level is the number of facets.
        int level = categories.size() - depth;
        InteriorCell cell = new InteriorCell(parent, key, table, level, isSplitOnX(level));
        for (String category : categories.get(depth)) {
            Cell child = make(cell, key.split(category), table, categories, rows, topDown);
            if (cell.isSplitOnX() || topDown) {
                cell.addChild(category, child);
            } else {
                // Inserting at the front reverses the order, so the first category ends up last,
                // at the bottom.
                cell.addChild(0, category, child);
            }
        }
        return cell;
    }

    private boolean isSplitOnX(int level) {
        // Without transposing, odd levels split across and even ones down. With two facets, the
        // root (level 2) splits down and level 1 splits across.
        return (level % 2 == 1) != transposed;
    }

    /**
     * Gives the trees of graphics drawn together the same cells: a category one tree has and
     * another lacks is added to the other as an empty cell, in the same place.
     */
    public void synchorizeCellStructure(Cell[] roots) {
        // Every tree passes its categories to every other one, so all trees end with the union of
        // the cells.
        for (Cell root : roots) {
            for (Cell other : roots) {
                if (other != root) {
                    addMissing(root, other);
                }
            }
        }
    }

    private void addMissing(Cell from, Cell into) {
        if (from.isLeaf() || into.isLeaf()) {
            return;
        }
        InteriorCell source = (InteriorCell) from;
        InteriorCell target = (InteriorCell) into;
        List<String> sourceCategories = source.getChildCategories();
        for (int i = 0; i < sourceCategories.size(); i++) {
            String category = sourceCategories.get(i);
            Cell child = target.getChild(category);
            if (child == null) {
                child = emptyCopy(source.getChild(category), target);
                // The source's place is kept where possible and capped at the end. With source [a,
                // b, c] and target [a, c], b goes in at 1.
                target.addChild(Math.min(i, target.getChildren().size()), category, child);
            }
            // Children that both trees already had are filled in too, level by level.
            addMissing(source.getChild(category), child);
        }
    }

    private Cell emptyCopy(Cell model, InteriorCell parent) {
        ElementTable table = parent.getOverallElementTable();
        if (model.isLeaf()) {
            // The copies keep the model's keys but get no rows, and they use the target tree's
            // table.
            return new LeafCell(parent, model.getCellKey(), table, new IntList());
        }
        InteriorCell interior = (InteriorCell) model;
        InteriorCell copy = new InteriorCell(parent, model.getCellKey(), table, model.getLevel(), model.isSplitOnX());
        for (String category : interior.getChildCategories()) {
            copy.addChild(category, emptyCopy(interior.getChild(category), copy));
        }
        return copy;
    }
}
