/*
 * Turns node dragging on or off by rewriting the chart's drag interactions. SetDragNodes first
 * removes every DragElementSpecification. When turning on, it then adds one that targets each
 * element carrying a graph layout statistic. The toggle flips only when ActionSupport.apply
 * returns true.
 */
package com.qualara.vis.graphboard.actions.interaction;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.graphboard.actions.StatefulAction;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.interaction.DragElementSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.graph.GraphLayoutStatisticSpecification;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Lets the user drag the nodes of the chart's network graphs (on), or not (off).
 */
public class ToggleDragNodeAction extends StatefulAction {

    /** Adds a drag interaction for each element laid out as a graph, or removes the drag interactions. */
    static class SetDragNodes extends SpecificationAction {
        private final boolean on;

        SetDragNodes(boolean on) {
            super(ACTS_ON_WHOLE);
            this.on = on;
        }

        public Specification modifyWhole(VisualizationSpecification vis) {
            // Removal runs in both directions, so turning on again never leaves duplicates; it
            // also drops drag interactions that target elements that are not graphs.
            for (DragElementSpecification drag : vis.findDescendantsOfType(DragElementSpecification.class)) {
                vis.remove(drag);
            }
            if (on) {
                for (ElementSpecification element : vis.findDescendantsOfType(ElementSpecification.class)) {
                    for (StatisticSpecification statistic : element.getStatistics()) {
                        // Only elements with a graph layout statistic get dragging. The break
                        // stops after the first match, so an element with two such statistics
                        // still gets a single drag interaction.
                        if (statistic instanceof GraphLayoutStatisticSpecification) {
                            DragElementSpecification drag = new DragElementSpecification();
                            drag.setTarget(element);
                            vis.addInteraction(drag);
                            break;
                        }
                    }
                }
            }
            // Returns vis even when nothing was added, for example in a chart with no network
            // graph.
            return vis;
        }
    }

    private final Graphboard graphboard;

    public ToggleDragNodeAction(Graphboard graphboard, Icon icon) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.NODE_DRAG), icon);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        // The requested state is the opposite of the toggle and is stored only after the apply
        // succeeds.
        boolean on = !isSelected();
        if (ActionSupport.apply(graphboard, new SetDragNodes(on))) {
            setSelected(on);
        }
    }
}
