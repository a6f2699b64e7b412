/*
 * A Swing action that adds an axis to each dimension that has none in the Graphboard's chart. When
 * triggered it hands a fresh AddAxes to ActionSupport.apply. That passes the change through the
 * palettes into the model and reports a failure to the error handler. AddAxes visits each
 * coordinates specification of a graph and each of its dimensions. Dimensions that already have an
 * axis are left as they are.
 */
package com.qualara.vis.graphboard.actions.axis;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Adds an axis (with major ticks) to each dimension of the graphs that has none.
 */
public class AddAxisAction extends AbstractAction {

    /** Gives each dimension without an axis one. */
    static class AddAxes extends SpecificationAction {
        AddAxes() {
            super(ACTS_ON_MULTIPLE_GRAPHS);
        }

        public Specification modifyGraph(GraphSpecification graph, VisualizationSpecification vis) {
            boolean added = false;
            for (CoordinatesSpecification coords : graph.getCoordinatesSpecifications()) {
                for (DimensionSpecification dim : coords.getDimensionSpecifications()) {
                    if (dim.getAxisSpecifications().length == 0) {
                        dim.addAxis(new AxisSpecification(true));
                        added = true;
                    }
                }
            }
            // Returns the graph only when some axis was added, else null. With one dimension
            // holding an axis and another holding none, the second gets an axis and the graph is
            // returned.
            return added ? graph : null;
        }
    }

    private final Graphboard graphboard;

    public AddAxisAction(Graphboard graphboard, Icon icon) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.ADD_AXIS), icon);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        // The boolean that apply returns is not used, because a failure has already gone to the
        // error handler.
        ActionSupport.apply(graphboard, new AddAxes());
    }
}
