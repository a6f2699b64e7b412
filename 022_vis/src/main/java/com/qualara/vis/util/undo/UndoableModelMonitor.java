package com.qualara.vis.util.undo;

import com.qualara.vis.util.task.TaskProcessorMonitor;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * A task processor monitor which monitors changes in undoable models.
 */
public final class UndoableModelMonitor extends TaskProcessorMonitor
{
    /**
     * Create a new monitor.
     * @param parent The parent frame.
     * @param title The title.
     * @param undoableModel The model to be monitored.
     */
    public UndoableModelMonitor( Frame parent, String title, UndoableModel undoableModel)
    {
        super( parent, title, undoableModel.getTaskProcessor());
    }
    /**
     * Create a new monitor.
     * @param parent The parent dialog.
     * @param title The title.
     * @param undoableModel The model to be monitored.
     */
    public UndoableModelMonitor( Dialog parent, String title, UndoableModel undoableModel)
    {
        super( parent, title, undoableModel.getTaskProcessor());
    }

    @Override
    protected boolean getVisibilityOnCancel()
    {
        // Returning true keeps the monitor visible after a cancel, since the model then starts a
        // rollback task whose progress the monitor can still show.
        return true;
    }
}
