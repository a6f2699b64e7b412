/*
 * Fills in missing axis labels from the chart's data. Each event hands a new AddLabels to
 * ActionSupport.apply together with the board. AddLabels pairs the position variables of the
 * graph's first element with the dimensions of its first coordinates, matching them by index.
 * Every axis of a paired dimension that has no label gets the variable's label, or the variable's
 * id when that label is null. Axes that already carry a label are left as they are.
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
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PositionSpecification;
import com.qualara.vis.specification.label.LabelSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Labels each axis that has no label with the variable its dimension shows (the label of the
 * first element's position variable of that dimension, else its id).
 */
public class AddAxisLabelAction extends AbstractAction {

    /** Labels the axes of the graph's coordinates. */
    static class AddLabels extends SpecificationAction {
        AddLabels() {
            super(ACTS_ON_MULTIPLE_GRAPHS);
        }

        public Specification modifyGraph(GraphSpecification graph, VisualizationSpecification vis) {
            ElementSpecification[] elements = graph.getElementSpecifications();
            CoordinatesSpecification[] coordinates = graph.getCoordinatesSpecifications();
            // With no element or no coordinates there is nothing to pair, so null is returned and
            // the graph is not touched.
            if (elements.length == 0 || coordinates.length == 0) {
                return null;
            }
            PositionSpecification[] positions = elements[0].getPositions();
            DimensionSpecification[] dims = coordinates[0].getDimensionSpecifications();
            boolean added = false;
            // The loop stops at the shorter array. With three dimensions and two positions, only
            // dimensions 0 and 1 are visited, so the axes of the third stay unlabelled.
            for (int i = 0; i < dims.length && i < positions.length; i++) {
                VariableSpecification variable = positions[i].getVariable();
                // A position with no variable gives no text, so the axes of that dimension are
                // skipped.
                if (variable == null) {
                    continue;
                }
                String text = variable.getLabel() != null ? variable.getLabel() : variable.getId();
                for (AxisSpecification axis : dims[i].getAxisSpecifications()) {
                    // Only axes whose label is null are changed, so a label set earlier is never
                    // overwritten.
                    if (axis.getLabel() == null) {
                        axis.setLabel(new LabelSpecification(text));
                        added = true;
                    }
                }
            }
            // The graph is returned only when at least one axis got a label, else null. A second
            // run on the same graph finds every paired axis labelled and returns null.
            return added ? graph : null;
        }
    }

    private final Graphboard graphboard;

    public AddAxisLabelAction(Graphboard graphboard, Icon icon) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.ADD_AXIS_LABEL), icon);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        ActionSupport.apply(graphboard, new AddLabels());
    }
}
