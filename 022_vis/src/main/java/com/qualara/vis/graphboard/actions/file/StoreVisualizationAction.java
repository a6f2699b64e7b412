package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.graphboard.actions.tools.PesConnectAction;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Stores the chart in the repository under a name the user gives. The product's repository server
 * cannot be had here; a "repository" folder of the user's Graphboard directory stands in for it.
 */
public class StoreVisualizationAction extends AbstractAction {

    private final Graphboard graphboard;

    public StoreVisualizationAction(Graphboard graphboard, Icon icon) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.STORE), icon);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        String name = ActionSupport.ask(graphboard, (String) getValue(NAME), null);
        // Cancelling or giving a blank name stores nothing.
        if (name == null || name.trim().length() == 0) {
            return;
        }
        // The trimmed name gets ".xml" unless it already ends so. For example, " Sales " becomes
        // "Sales.xml". An existing stored chart of that name is replaced.
        File file = OpenAction.VIZML.withExtension(new File(PesConnectAction.repository(), name.trim()));
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            graphboard.getModel().getVisualizationSpecification().writeXml(out);
        } catch (Exception ex) {
            FileActions.fail(graphboard, ex);
        }
    }
}
