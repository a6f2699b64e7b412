package com.qualara.vis.model;

/**
 * Which cases (rows of the source data) each item of a table stands for.
 */
public abstract class Cases {

    /** @return the cases of an item */
    public abstract int[] getCases(int item);

    /** @return the number of items */
    public abstract int getItemCount();

    /** @return item i stands for case i, for n items */
    public static SimpleCases makeIndexing(int n) {
        int[] cases = new int[n];
        for (int i = 0; i < n; i++) {
            cases[i] = i;
        }
        return new SimpleCases(cases);
    }

    /** @return item i stands for the cases mapping[i] */
    public static Cases makeOneToManyCases(final int[][] mapping) {
        return new Cases() {
            public int[] getCases(int item) {
                // The mapping array is kept, not copied, so later changes show through. An item
                // may have no cases.
                return mapping[item];
            }

            public int getItemCount() {
                return mapping.length;
            }
        };
    }
}
