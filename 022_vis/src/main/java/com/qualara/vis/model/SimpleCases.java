package com.qualara.vis.model;

import com.qualara.vis.util.IntList;

/**
 * Cases where every item stands for exactly one case.
 */
public class SimpleCases extends Cases {

    private final int[] cases;

    SimpleCases(int[] cases) {
        this.cases = cases;
    }

    public int[] getCases(int item) {
        // A new one-element array is made each call.
        return new int[] {cases[item]};
    }

    public int getItemCount() {
        return cases.length;
    }

    /** @return the cases of the kept items, in the order of keepers */
    public SimpleCases filterCases(IntList keepers) {
        int[] kept = new int[keepers.size()];
        for (int i = 0; i < kept.length; i++) {
            // keepers holds item positions, and a repeated position keeps an item twice.
            kept[i] = cases[keepers.get(i)];
        }
        return new SimpleCases(kept);
    }

    /** @return these items followed by the other's */
    public SimpleCases append(SimpleCases other) {
        int[] all = new int[cases.length + other.cases.length];
        System.arraycopy(cases, 0, all, 0, cases.length);
        System.arraycopy(other.cases, 0, all, cases.length, other.cases.length);
        return new SimpleCases(all);
    }
}
