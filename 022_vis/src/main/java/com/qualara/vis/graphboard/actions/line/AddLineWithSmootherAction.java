/*
 * Adds a loess-smoothed line element to each graph the action works on. AddSmoother copies the
 * position variables of the graph's first element into a new LineSpecification, attaches a
 * SmoothStatisticSpecification and adds the line to the graph. ActionSupport.apply runs it on the
 * graphboard.
 */
package com.qualara.vis.graphboard.actions.line;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PositionSpecification;
import com.qualara.vis.specification.statistic.SmoothMethodType;
import com.qualara.vis.specification.statistic.SmoothStatisticSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Adds to each graph a line through the data of its first element, smoothed (loess) by a smooth
 * statistic.
 */
public class AddLineWithSmootherAction extends AbstractAction {

    /** Adds the smoothed line on the positions of the graph's first element. */
    static class AddSmoother extends SpecificationAction {
        AddSmoother() {
            // Acts on multiple graphs, so modifyGraph runs once per graph.
            super(ACTS_ON_MULTIPLE_GRAPHS);
        }

        public Specification modifyGraph(GraphSpecification graph, VisualizationSpecification vis) {
            ElementSpecification[] elements = graph.getElementSpecifications();
            if (elements.length == 0) {
                // A graph without elements has nothing to smooth and returns null, and nothing is
                // added to it.
                return null;
            }
            LineSpecification line = new LineSpecification();
            for (PositionSpecification position : elements[0].getPositions()) {
                // New positions carry only the variable, so other settings of the source positions
                // are not copied; a first element on x and y gives a line on the same x and y.
                line.addPosition(new PositionSpecification(position.getVariable()));
            }
            SmoothStatisticSpecification smooth = new SmoothStatisticSpecification();
            // The method is set explicitly to LOESS, so the line does not depend on the
            // statistic's default method.
            smooth.setMethod(SmoothMethodType.LOESS);
            line.addStatistic(smooth);
            graph.addElement(line);
            // The new line, not the graph, is returned as the changed specification.
            return line;
        }
    }

    private final Graphboard graphboard;

    public AddLineWithSmootherAction(Graphboard graphboard, Icon icon) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.SMOOTH_LINE), icon);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        ActionSupport.apply(graphboard, new AddSmoother());
    }
}
