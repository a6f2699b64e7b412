/*
 * Menu action that asks the Graphboard to put the chart on the clipboard in the export type fixed
 * at construction. The public constructor uses IMAGE and the COPY_GRAPH label.
 */
package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.util.GraphboardDND;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Copies the chart to the clipboard as an image.
 */
public class CopyAction extends AbstractAction {

    private final Graphboard graphboard;
    private final GraphboardDND.ExportType type;

    public CopyAction(Graphboard graphboard, Icon icon) {
        this(graphboard, icon, ActionInternationalization.COPY_GRAPH, GraphboardDND.ExportType.IMAGE);
    }

    /**
     * Package-private so that subclasses in this package can pick their own label key and export
     * type, such as DATA or ALL.
     */
    CopyAction(Graphboard graphboard, Icon icon, String nameKey, GraphboardDND.ExportType type) {
        super(ActionInternationalization.getLocalizedMessage(nameKey), icon);
        this.graphboard = graphboard;
        this.type = type;
    }

    public void actionPerformed(ActionEvent e) {
        graphboard.toClipboard(type);
    }
}
