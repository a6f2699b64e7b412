package com.qualara.vis.model;

import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.elementTable.GeometryType;
import com.qualara.vis.util.IntList;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * For each row of a computed result, the rows of the table it was computed from (a summary row
 * stands for many table rows, an added row for none).
 */
public class TableRows {

    /** The table the rows refer to. */
    public interface Reference {

        SimpleCases getCases();

        /** @return the table's facet (cell) columns; null when the table keeps none apart */
        default DataArray[] getCellData() {
            return null;
        }

        /** @return how the table's rows are drawn, null when the table does not say */
        default GeometryType getType() {
            return null;
        }
    }

    private final Reference reference;

    /**
     * rows[i] lists the table rows that row i stands for, and may be empty. filter, makePaired and
     * getCases share these inner arrays rather than copying them.
     */
    private final int[][] rows;

    /** Every row of the table, each standing for itself. */
    public TableRows(Reference reference) {
        // One row per case of the table, with row i standing for table row i.
        this(reference, identity(reference.getCases().getItemCount()));
    }

    /** Row i stands for table row rows.get(i). */
    public TableRows(Reference reference, IntList rows) {
        this(reference, single(rows));
    }

    /** n rows of no table, row i standing for i. */
    public TableRows(int n) {
        this(null, identity(n));
    }

    /** Rows of no table, row i standing for rows[i]. */
    public TableRows(int[][] rows) {
        this(null, rows);
    }

    /** Row i stands for the table rows rows[i] (several for a summarised row, none for made-up geometry). */
    public TableRows(Reference reference, int[][] rows) {
        this.reference = reference;
        this.rows = rows;
    }

    private static int[][] identity(int n) {
        int[][] result = new int[n][];
        for (int i = 0; i < n; i++) {
            result[i] = new int[] {i};
        }
        return result;
    }

    private static int[][] single(IntList list) {
        int[][] result = new int[list.size()][];
        for (int i = 0; i < result.length; i++) {
            result[i] = new int[] {list.get(i)};
        }
        return result;
    }

    public Reference getReference() {
        return reference;
    }

    /** @return rows of the same table, row i standing for newRows[i] */
    public TableRows make(int[][] newRows) {
        return new TableRows(reference, newRows);
    }

    public int getLength() {
        return rows.length;
    }

    /** @return the number of distinct table rows the rows stand for */
    public int countUniqueCases() {
        return getAllRows().length;
    }

    /** @return rows of the same table twice as long, each row repeated (the two ends of a link) */
    public TableRows makePaired() {
        int[][] paired = new int[2 * rows.length][];
        for (int i = 0; i < rows.length; i++) {
            // Both ends share the same inner array.
            paired[2 * i] = rows[i];
            paired[2 * i + 1] = rows[i];
        }
        return make(paired);
    }

    public int[] getTableRows(int row) {
        return rows[row];
    }

    /** @return the table row of a row that stands for exactly one */
    public int getSimpleRow(int row) {
        // Throws for a row that stands for no table row.
        return rows[row][0];
    }

    /** @return whether every row stands for exactly one table row */
    public boolean areSimple() {
        for (int[] r : rows) {
            if (r.length != 1) {
                return false;
            }
        }
        return true;
    }

    /** @return whether two rows stand for the same table rows */
    public boolean same(int a, int b) {
        // Order counts, so {1, 2} and {2, 1} are different.
        return Arrays.equals(rows[a], rows[b]);
    }

    /** @return the table rows of all rows, each once, in order of first appearance */
    public int[] getAllRows() {
        // Repeats are dropped in first-appearance order, e.g. {2}, {1, 2} gives [2, 1].
        Set<Integer> all = new LinkedHashSet<Integer>();
        for (int[] r : rows) {
            for (int t : r) {
                all.add(t);
            }
        }
        int[] result = new int[all.size()];
        int i = 0;
        for (Integer t : all) {
            result[i++] = t;
        }
        return result;
    }

    /** @return the first row that stands for the table row, -1 when none does */
    public int findFirstContaining(int tableRow) {
        for (int i = 0; i < rows.length; i++) {
            for (int t : rows[i]) {
                if (t == tableRow) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** @return the rows that stand for any of the table rows, in order */
    public int[] getItemsMatching(IntList tableRows) {
        Set<Integer> sought = new LinkedHashSet<Integer>();
        for (int i = 0; i < tableRows.size(); i++) {
            sought.add(tableRows.get(i));
        }
        IntList result = new IntList();
        for (int i = 0; i < rows.length; i++) {
            for (int t : rows[i]) {
                if (sought.contains(t)) {
                    result.add(i);
                    // A row is listed once even when it stands for several sought table rows.
                    break;
                }
            }
        }
        return result.asArray();
    }

    /** @return the rows at the kept positions */
    public TableRows filter(IntList keep) {
        int[][] kept = new int[keep.size()][];
        for (int i = 0; i < kept.length; i++) {
            // Positions may repeat or come in any order.
            kept[i] = rows[keep.get(i)];
        }
        return new TableRows(reference, kept);
    }

    /** @return the source cases of each row (through the table's cases when there is a table) */
    public Cases getCases() {
        int[][] mapping = new int[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            // Without a table the stored rows serve as the cases themselves.
            if (reference == null) {
                mapping[i] = rows[i];
            } else {
                SimpleCases cases = reference.getCases();
                mapping[i] = new int[rows[i].length];
                for (int j = 0; j < rows[i].length; j++) {
                    // Each table row maps through the table's cases to its single case.
                    mapping[i][j] = cases.getCases(rows[i][j])[0];
                }
            }
        }
        return Cases.makeOneToManyCases(mapping);
    }
}
