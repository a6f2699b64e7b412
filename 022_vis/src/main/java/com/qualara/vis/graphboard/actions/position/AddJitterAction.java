/*
 * Turns on dodging for the chart's point elements. The nested SpecificationAction decides for each
 * element it is given, and the outer Swing action hands a new instance of it, with the Graphboard,
 * to ActionSupport.apply.
 */
package com.qualara.vis.graphboard.actions.position;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.element.PositionModifierType;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Moves apart the points that fall on one position, so that each shows (the point elements'
 * position modifier becomes dodge).
 */
public class AddJitterAction extends AbstractAction {

    /** Dodges each point element that has no position modifier. */
    static class AddJitter extends SpecificationAction {
        AddJitter() {
            super(ACTS_ON_MULTIPLE_ELEMENTS);
        }

        /**
         * Returns null to leave an element alone, and otherwise the changed element itself. For
         * example, a point with modifier NONE or no modifier becomes DODGE, while a point already
         * set to another modifier, or any element that is not a point, gives null.
         */
        public Specification modifyElement(ElementSpecification element, GraphSpecification graph, VisualizationSpecification vis) {
            if (!(element instanceof PointSpecification)
                    || (element.getPositionModifier() != null && element.getPositionModifier() != PositionModifierType.NONE)) {
                return null;
            }
            element.setPositionModifier(PositionModifierType.DODGE);
            return element;
        }
    }

    private final Graphboard graphboard;

    public AddJitterAction(Graphboard graphboard, Icon icon) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.ADD_JITTER), icon);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        ActionSupport.apply(graphboard, new AddJitter());
    }
}
