package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.util.GraphboardDND;

import javax.swing.Icon;

/**
 * Copies the chart to the clipboard as an image and its data as a table, in one go.
 */
public class CopyAllToClipboardAction extends CopyAction {

    public CopyAllToClipboardAction(Graphboard graphboard, Icon icon) {
        // Uses the plain COPY name. Type ALL puts the image and the data on the clipboard
        // together.
        super(graphboard, icon, ActionInternationalization.COPY, GraphboardDND.ExportType.ALL);
    }
}
