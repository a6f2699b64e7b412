package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.util.GraphboardDND;

import javax.swing.Icon;

/**
 * Copies the chart's data to the clipboard, as a table.
 */
public class CopyGraphDataAction extends CopyAction {

    public CopyGraphDataAction(Graphboard graphboard, Icon icon) {
        // Type DATA puts only the data table on the clipboard, without the image.
        super(graphboard, icon, ActionInternationalization.COPY_GRAPH_DATA, GraphboardDND.ExportType.DATA);
    }
}
