/*
 * Toggles a transpose on the graphs' coordinates. Each event builds a Transpose and passes it with
 * the board to ActionSupport.apply. For each graph it runs on, modifyGraph looks only at the first
 * coordinates. If they already hold a TransposeCoordinateSpecification it is removed, otherwise
 * one is added, so running the action twice leaves the coordinates as they were.
 */
package com.qualara.vis.graphboard.actions.coordinates;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.coordinate.TransposeCoordinateSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Transposes the graphs (x and y swap places): the coordinates of each graph get a transpose, or
 * lose the one they have.
 */
public class SetTransposeAction extends AbstractAction {

    /** Adds or removes the transpose of the graph's coordinates. */
    static class Transpose extends SpecificationAction {
        Transpose() {
            super(ACTS_ON_MULTIPLE_GRAPHS);
        }

        public Specification modifyGraph(GraphSpecification graph, VisualizationSpecification vis) {
            CoordinatesSpecification[] coordinates = graph.getCoordinatesSpecifications();
            // A graph with no coordinates is left alone and gives null.
            if (coordinates.length == 0) {
                return null;
            }
            CoordinatesSpecification coords = coordinates[0];
            for (CoordinateTransformSpecification transform : coords.getCoordinateTransformSpecifications()) {
                if (transform instanceof TransposeCoordinateSpecification) {
                    coords.remove(transform);
                    // The method returns right after the first transpose is removed, so the loop
                    // never goes on over the list it has just changed. At most one transpose is
                    // removed per run.
                    return coords;
                }
            }
            // This line is reached only when no transpose was found among the transforms. The
            // coordinates, not the graph, are returned as the changed specification in both
            // branches.
            coords.addCoordinateTransform(new TransposeCoordinateSpecification());
            return coords;
        }
    }

    private final Graphboard graphboard;

    public SetTransposeAction(Graphboard graphboard, Icon icon) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.TRANSPOSE), icon);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        ActionSupport.apply(graphboard, new Transpose());
    }
}
