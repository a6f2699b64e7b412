package com.qualara.vis.graphboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.component.VisualizationComponentErrorHandler;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.interaction.BrushingSpecification;

import org.junit.Test;

/**
 * The Graphboard opens on a chart, and its actions change the chart's specification (and undo
 * takes the change back).
 */
public class GraphboardTest {

    @Test
    public void theGraphboardShowsAChartAndItsActionsChangeIt() throws Exception {
        Graphboard graphboard = new Graphboard();
        graphboard.setErrorHandler(new VisualizationComponentErrorHandler() {
            public void handleThrowable(Throwable t) {
                throw new AssertionError(t);
            }
        });
        graphboard.getModel().setVisualizationSpecification(GraphboardExample.salesChart());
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
        chart = graphboard.getModel().getVisualizationSpecification();
        assertEquals(1, chart.findDescendantsOfType(PointSpecification.class).length);
        assertEquals(1, chart.findDescendantsOfType(LineSpecification.class).length);

        graphboard.getSwingActions().UNDO.actionPerformed(null);
        assertEquals(0, graphboard.getModel().getVisualizationSpecification().findDescendantsOfType(PointSpecification.class).length);

        // the lasso brushes the embedded data (the brushing source's own columns are read through it)
        graphboard.getSwingActions().TOGGLE_LASSO_BRUSH.actionPerformed(null);
        assertEquals(1, graphboard.getModel().getVisualizationSpecification().findDescendantsOfType(BrushingSpecification.class).length);
        assertNotNull(graphboard.getVisualizationComponent().getVisualization().makeImage());
        graphboard.destroy();
    }
}
