package com.qualara.vis.model.algebra;

import java.util.Set;

/**
 * The rows of a source that are left out: rows always missing (outside a layer) and, when
 * missing values are deleted listwise, the rows missing a value of any variable used.
 */
public class SourceInfo {

    private final String sourceName;

    private final boolean listwise;

    private final Set<Integer> missingRows;

    public SourceInfo(String sourceName, Boolean listwise, Set<Integer> missingRows) {
        this.sourceName = sourceName;
        // A null listwise counts as false.
        this.listwise = listwise != null && listwise.booleanValue();
        // The set is kept, not copied; the two setters add to it.
        this.missingRows = missingRows;
    }

    public String getSourceName() {
        return sourceName;
    }

    public Set<Integer> getMissingRows() {
        return missingRows;
    }

    public void setAlwaysMissing(int row) {
        missingRows.add(row);
    }

    /** Leaves out a row with a missing value, when missing values are deleted listwise. */
    public void setListwiseMissing(int row) {
        // Without listwise deletion, rows with missing values stay in.
        if (listwise) {
            missingRows.add(row);
        }
    }
}
