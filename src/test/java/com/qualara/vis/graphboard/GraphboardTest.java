/*
 * Drives a Graphboard through its model and its Swing actions as a user would: it loads the
 * example sales chart, runs actions and checks both the model's specification and the one the
 * visualization component shows. Actions are invoked directly with a null event. Two tests open
 * real dialogs and are skipped on a headless display; one of them answers a modal input dialog
 * from a Swing timer. Each test destroys the Graphboard it made.
 */
package com.qualara.vis.graphboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.component.VisualizationComponentErrorHandler;
import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.interaction.BrushingSpecification;
import com.qualara.vis.specification.layout.LocationPartType;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.Timer;

import org.junit.Assume;
import org.junit.Test;

/**
 * The Graphboard opens on a chart, and its actions change the chart's specification (and undo
 * takes the change back).
 */
public class GraphboardTest {

    @Test
    public void theGraphboardShowsAChartAndItsActionsChangeIt() throws Exception {
        Graphboard graphboard = new Graphboard();
        // Any error the component reports is rethrown as an AssertionError, so a failure inside
        // the component fails the test.
        graphboard.setErrorHandler(new VisualizationComponentErrorHandler() {
            public void handleThrowable(Throwable t) {
                throw new AssertionError(t);
            }
        });
        graphboard.getModel().setVisualizationSpecification(GraphboardExample.salesChart());
        // Both the model's specification and the visualization's own specification are checked, to
        // prove the chart reached the component and was not only stored.
        VisualizationSpecification chart = graphboard.getModel().getVisualizationSpecification();
        assertEquals(1, chart.findDescendantsOfType(LineSpecification.class).length);
        VisualizationSpecification shown = graphboard.getVisualizationComponent().getVisualization().getSpecification();
        assertNotNull(shown);
        assertEquals(1, shown.findDescendantsOfType(LineSpecification.class).length);
        // the copied data table shows the data's digits (positions pass through float coordinates)
        assertTrue(VisualizationFactory.getInstance().makeTextTable(graphboard.getVisualizationComponent().getVisualization())
                .contains("North\t120.0\n"));

        // the first "add element" action adds points on the line's variables
        graphboard.getSwingActions().ADD_GRAPHIC_ELEMENT[0].actionPerformed(null);
        // The specification is read again after the action, so the check sees the model's current
        // specification.
        chart = graphboard.getModel().getVisualizationSpecification();
        assertEquals(1, chart.findDescendantsOfType(PointSpecification.class).length);
        // The point is added next to the line, not in place of it.
        assertEquals(1, chart.findDescendantsOfType(LineSpecification.class).length);

        // Undo takes back the added point and leaves none.
        graphboard.getSwingActions().UNDO.actionPerformed(null);
        assertEquals(0, graphboard.getModel().getVisualizationSpecification().findDescendantsOfType(PointSpecification.class).length);

        // the lasso brushes the embedded data (the brushing source's own columns are read through it)
        graphboard.getSwingActions().TOGGLE_LASSO_BRUSH.actionPerformed(null);
        // Making an image after brushing is switched on checks that the brushed chart still draws.
        assertEquals(1, graphboard.getModel().getVisualizationSpecification().findDescendantsOfType(BrushingSpecification.class).length);
        assertNotNull(graphboard.getVisualizationComponent().getVisualization().makeImage());
        graphboard.destroy();
    }

    @Test
    public void aGraphTitleGoesAboveTheGraph() throws Exception {
        // This test needs a display, since the action shows a real dialog.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Graphboard graphboard = new Graphboard();
        graphboard.getModel().setVisualizationSpecification(GraphboardExample.salesChart());
        // the user types the title into the action's dialog and presses OK
        Timer user = new Timer(100, e -> {
            // Every 100 ms on the event thread, any showing dialog is taken as the title prompt.
            // Its first content component is cast to the JOptionPane, given the text and closed
            // with OK.
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    pane.setInputValue("Sales by region");
                    pane.setValue(JOptionPane.OK_OPTION);
                }
            }
        });
        // The timer starts before the action, because the action's dialog waits for an answer
        // before the action returns. The timer is stopped once it does.
        user.start();
        graphboard.getSwingActions().ADD_GRAPH_TITLE.actionPerformed(null);
        user.stop();
        VisualizationSpecification chart = graphboard.getModel().getVisualizationSpecification();
        Object title = chart.findDescendantsOfType(LabelFrameSpecification.class)[0];
        GraphSpecification graph = chart.findDescendantsOfType(GraphSpecification.class)[0];
        // The title frame is the one that the graph's top location is attached to, and that
        // attachment is what places it above the graph.
        assertSame(title, graph.getLocation(LocationPartType.TOP).getAttachedTo());
        graphboard.destroy();
    }

    @Test
    public void theManagerListsAStyleSheetByItsName() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // The property is set only around the constructor and cleared right after it. The
        // Graphboard gets a fresh temporary user folder, and the property is not left set for
        // later tests.
        System.setProperty("graphboard.user.dir", Files.createTempDirectory("graphboard").toString());
        Graphboard graphboard = new Graphboard();
        System.clearProperty("graphboard.user.dir");
        // The style sheet file is written into that folder after construction, before the manager
        // is opened.
        Files.write(new File(graphboard.getStylesheetDirectory(), "Dark bars.vizstyle").toPath(), "graph { color: black; }".getBytes());
        graphboard.getSwingActions().TEMPLATE_AND_STYLESHEET_MANAGER.actionPerformed(null);
        String shown = null;
        // The manager's dialog is found among the showing windows. Its tab 1 holds a panel whose
        // scroll pane lists the style sheets, and the first entry is rendered with the list's own
        // renderer to read the text a user sees.
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                JTabbedPane tabs = (JTabbedPane) ((JDialog) window).getContentPane().getComponent(0);
                JList list = (JList) ((JScrollPane) ((JPanel) tabs.getComponentAt(1)).getComponent(0)).getViewport().getView();
                shown = ((JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false)).getText();
                // The dialog is closed here so that it does not stay open after the test.
                window.dispose();
            }
        }
        // The listed name drops the .vizstyle extension. If no dialog was found, shown stays null
        // and this assertion fails.
        assertEquals("Dark bars", shown);
        graphboard.destroy();
    }

    @Test
    public void theGraphboardOpensInEditModeWhenThePreferenceAsksForIt() throws Exception {
        // The stored value is kept and put back in finally, so the preference store is left as it
        // was even when the assertion fails.
        boolean initial = GraphboardPreferences.getBoolean("initial-edit-enabled", false);
        GraphboardPreferences.setBoolean("initial-edit-enabled", true);
        try {
            Graphboard graphboard = new Graphboard();
            assertTrue(graphboard.isEditEnabled());
            graphboard.destroy();
        } finally {
            GraphboardPreferences.setBoolean("initial-edit-enabled", initial);
        }
    }
}
