package com.qualara.charteditor;

import com.qualara.vis.specification.VisualizationSpecification;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The editor's undo history: each entry is a copy of the chart specification taken before a change.
 */
public class EditorUndoManager {

    private final EditorInfo mInfo;
    private final Deque<VisualizationSpecification> mUndo = new ArrayDeque<VisualizationSpecification>();

    public EditorUndoManager(EditorInfo info) {
        mInfo = info;
    }

    /** Records the specification as it is now, before a change. */
    public void addSpecUndo() {
        // The clone() result is pushed, so the newest entry sits on top. A null specification
        // throws NullPointerException.
        mUndo.push(mInfo.getVisualizationSpecification().clone());
    }
}
