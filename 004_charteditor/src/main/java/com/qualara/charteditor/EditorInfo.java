/*
 * Shared state of the chart editor: holds the frame, the specification being edited and the event
 * scheduler given at construction, and creates its own selection, editor, palette manager, undo
 * manager and highlight holder, with each getter returning that single instance.
 */
package com.qualara.charteditor;

import com.qualara.vis.specification.VisualizationSpecification;

import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * What the editor's screens share: the frame, the chart specification being edited, the selection,
 * the palettes, the undo history, the selection highlights and the scheduler that menu item events
 * go to.
 */
public class EditorInfo {

    private final JFrame mFrame;
    private final VisualizationSpecification mSpec;
    private final SelectionModel mSelection = new SelectionModel();
    /**
     * Field initialisers run before the constructor body, so the editor here and the undo manager
     * below receive an object whose mFrame and mSpec are still null; this works only while their
     * constructors just store the reference and read from it later.
     */
    private final MyEditor mEditor = new MyEditor(this);
    private final PaletteManager mPaletteMgr = new PaletteManager();
    private final EditorUndoManager mUndoManager = new EditorUndoManager(this);
    private final HighlightItemsHolder mHighlights = new HighlightItemsHolder();
    private final ActionListener mEventScheduler;
    private boolean mChartDirt;

    public EditorInfo(JFrame frame, VisualizationSpecification spec, ActionListener eventScheduler) {
        mFrame = frame;
        mSpec = spec;
        mEventScheduler = eventScheduler;
    }

    public JFrame getFrame() {
        return mFrame;
    }

    public SelectionModel getSelection() {
        return mSelection;
    }

    public MyEditor getEditor() {
        return mEditor;
    }

    public PaletteManager getPaletteMgr() {
        return mPaletteMgr;
    }

    public VisualizationSpecification getVisualizationSpecification() {
        return mSpec;
    }

    public EditorUndoManager getUndoManager() {
        return mUndoManager;
    }

    public HighlightItemsHolder getHighlightItemsHolder() {
        return mHighlights;
    }

    public ActionListener getEventScheduler() {
        return mEventScheduler;
    }

    public void setChartDirt(boolean dirt) {
        mChartDirt = dirt;
    }
}
