package com.qualara.charteditor;

/**
 * The highlights drawn around selected items; an item whose text changed gets its bounds drawn anew.
 */
public class HighlightItemsHolder {

    public void refreshSelectionBounds(EditorInfo info, ISelectedItem item) {
        // Without a frame there is nothing to repaint; otherwise the whole frame is redrawn.
        if (info.getFrame() != null) {
            info.getFrame().repaint();
        }
    }
}
