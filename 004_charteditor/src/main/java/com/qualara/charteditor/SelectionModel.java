package com.qualara.charteditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The selected chart items (ISelectedItem), in selection order; listeners hear of each change
 * through Notify.
 */
public class SelectionModel extends Vector<ISelectedItem> {

    /**
     * Copy-on-write lets a listener add listeners during Notify without a
     * ConcurrentModificationException; the loop already running does not see them.
     */
    private final List<ActionListener> mListeners = new CopyOnWriteArrayList<ActionListener>();

    public int getSelectionAmount() {
        return size();
    }

    public void addActionListener(ActionListener listener) {
        mListeners.add(listener);
    }

    public void Notify(ActionEvent event) {
        for (ActionListener listener : mListeners) {
            listener.actionPerformed(event);
        }
    }
}
