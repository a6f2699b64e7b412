/*
 * Menu action that adds a new element of one ChangeElementTypeAction.Type to the graphs.
 * AddElement is built with ACTS_ON_MULTIPLE_GRAPHS and makes the element with type.makeElement. It
 * copies X, Y and Z from the graph's first existing element and gives the new element one position
 * for each of that element's positions, on the same variable, before adding it to the graph.
 */
package com.qualara.vis.graphboard.actions.element;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.action.element.ChangeElementTypeAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PositionSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds a graphic element of one type (point, interval, line, ...) to the graphs, on the variables
 * and positions of the graph's first element.
 */
public class AddElementSwingAction extends AbstractAction {

    /** Adds a new element of the type to each graph that has an element to take positions from. */
    static class AddElement extends SpecificationAction {
        private final ChangeElementTypeAction.Type type;

        AddElement(ChangeElementTypeAction.Type type) {
            super(ACTS_ON_MULTIPLE_GRAPHS);
            this.type = type;
        }

        public Specification modifyGraph(GraphSpecification graph, VisualizationSpecification vis) {
            ElementSpecification[] elements = graph.getElementSpecifications();
            // A graph without elements has nothing to copy from, so it gets no new element, and
            // null is returned.
            if (elements.length == 0) {
                return null;
            }
            ElementSpecification element = type.makeElement();
            element.setX(elements[0].getX());
            element.setY(elements[0].getY());
            element.setZ(elements[0].getZ());
            for (PositionSpecification position : elements[0].getPositions()) {
                // Only each position's variable is carried over, in a new PositionSpecification
                // rather than one shared with the first element.
                element.addPosition(new PositionSpecification(position.getVariable()));
            }
            graph.addElement(element);
            // The new element is returned, not the graph.
            return element;
        }
    }

    private final Graphboard graphboard;
    private final ChangeElementTypeAction.Type type;

    public AddElementSwingAction(Graphboard graphboard, ChangeElementTypeAction.Type type) {
        // The label joins the localized GRAPHIC_ELEMENT message with the type's constant name in
        // lower case, so a constant named LINE would read as that message followed by ": line".
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.GRAPHIC_ELEMENT) + ": "
                + type.name().toLowerCase());
        this.graphboard = graphboard;
        this.type = type;
    }

    public void actionPerformed(ActionEvent e) {
        ActionSupport.apply(graphboard, new AddElement(type));
    }
}
