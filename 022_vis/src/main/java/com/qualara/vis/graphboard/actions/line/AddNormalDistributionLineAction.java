/*
 * Adds a distribution curve line to each graph the action works on. AddDistribution takes the
 * first position variable of the graph's first element and builds a one-position LineSpecification
 * with a DistributionStatisticSpecification. It then adds that line to the graph and returns it.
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
import com.qualara.vis.specification.statistic.DistributionStatisticSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Adds to each graph the curve of the (normal) distribution fitted to the values of its first
 * element's first position variable, as on a histogram.
 */
public class AddNormalDistributionLineAction extends AbstractAction {

    /** Adds the distribution line on the first position of the graph's first element. */
    static class AddDistribution extends SpecificationAction {
        AddDistribution() {
            // Acts on multiple graphs, so modifyGraph runs once per graph.
            super(ACTS_ON_MULTIPLE_GRAPHS);
        }

        public Specification modifyGraph(GraphSpecification graph, VisualizationSpecification vis) {
            ElementSpecification[] elements = graph.getElementSpecifications();
            // The graph needs an element with at least one position; otherwise it is skipped with
            // null, which also avoids indexing an empty positions array.
            if (elements.length == 0 || elements[0].getPositions().length == 0) {
                return null;
            }
            LineSpecification line = new LineSpecification();
            // Only the first variable is used, so for an element on x and y the line follows x
            // alone.
            line.addPosition(new PositionSpecification(elements[0].getPositions()[0].getVariable()));
            // No distribution kind is set here, so the statistic is used with its defaults.
            line.addStatistic(new DistributionStatisticSpecification());
            graph.addElement(line);
            // The new line is returned as the changed specification, not the graph.
            return line;
        }
    }

    private final Graphboard graphboard;

    public AddNormalDistributionLineAction(Graphboard graphboard, Icon icon) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.NORMAL_LINE), icon);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        ActionSupport.apply(graphboard, new AddDistribution());
    }
}
