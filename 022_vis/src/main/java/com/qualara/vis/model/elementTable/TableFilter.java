package com.qualara.vis.model.elementTable;

import com.qualara.vis.util.IntList;

import java.util.Arrays;

/**
 * The rows of a table kept by a sub-table: filtered row i is base row filterBackward(i), and base
 * row r is filtered row filterForward(r) (-1 when it is not kept).
 */
public abstract class TableFilter {

    public abstract int filterBackward(int filteredRow);

    public abstract int filterForward(int baseRow);

    public abstract int getFilteredLength();

    /** Keeps the listed base rows, in their order. */
    public static final class BasicFilter extends TableFilter {

        private final int[] kept;

        private final int[] forward;

        /**
         * The rows must lie in 0 to baseLength - 1, or the constructor throws. If a row is listed
         * twice, filterForward gives its last place.
         */
        public BasicFilter(IntList rows, int baseLength) {
            kept = rows.asArray();
            forward = new int[baseLength];
            Arrays.fill(forward, -1);
            for (int i = 0; i < kept.length; i++) {
                forward[kept[i]] = i;
            }
        }

        public int filterBackward(int filteredRow) {
            return kept[filteredRow];
        }

        public int filterForward(int baseRow) {
            // A base row outside the table throws rather than giving -1.
            return forward[baseRow];
        }

        public int getFilteredLength() {
            return kept.length;
        }
    }

    /** Keeps every row. */
    public static final class NullFilter extends TableFilter {

        private final int length;

        public NullFilter(int length) {
            this.length = length;
        }

        public int filterBackward(int filteredRow) {
            return filteredRow;
        }

        public int filterForward(int baseRow) {
            // A row at or past the length is not kept.
            return baseRow < length ? baseRow : -1;
        }

        public int getFilteredLength() {
            return length;
        }
    }
}
