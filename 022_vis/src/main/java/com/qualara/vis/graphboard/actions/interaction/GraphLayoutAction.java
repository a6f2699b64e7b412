/*
 * Sets the initial layout of each network graph statistic in the chart and keeps a toggle in step
 * with it. SetLayout writes an InitialSpecification with the chosen type into every
 * GraphLayoutStatisticSpecification, or none for the network layout. currentLayout reads the first
 * one back and uses the string network when no type is set. update enables the action only while a
 * graph layout exists and selects it when that layout matches; it runs after each use and on each
 * specification change event.
 */
package com.qualara.vis.graphboard.actions.interaction;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.graphboard.actions.StatefulAction;
import com.qualara.vis.graphboard.vismodel.NviznModelEvent;
import com.qualara.vis.graphboard.vismodel.NviznModelEventListener;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.statistic.graph.GraphLayoutStatisticSpecification;
import com.qualara.vis.specification.statistic.graph.GraphLayoutType;
import com.qualara.vis.specification.statistic.graph.InitialSpecification;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Lays the chart's network graphs out one way (circle, directed acyclic, grid); a null type is the
 * network (force directed) layout, which has no initial layout type. It is on while the graphs are
 * laid out its way.
 */
public class GraphLayoutAction extends StatefulAction {

    /** Sets the initial layout type of each graph layout statistic. */
    static class SetLayout extends SpecificationAction {
        private final GraphLayoutType type;

        SetLayout(GraphLayoutType type) {
            super(ACTS_ON_WHOLE);
            this.type = type;
        }

        public Specification modifyWhole(VisualizationSpecification vis) {
            GraphLayoutStatisticSpecification[] layouts = vis.findDescendantsOfType(GraphLayoutStatisticSpecification.class);
            for (GraphLayoutStatisticSpecification layout : layouts) {
                // Each layout gets its own InitialSpecification, so no two layouts share one child
                // object.
                InitialSpecification initial = null;
                if (type != null) {
                    initial = new InitialSpecification();
                    initial.setType(type);
                }
                // A null child clears the initial layout, which is how the network layout is set.
                layout.setInitialLayoutChild(initial);
            }
            // Returns null when the chart has no graph layout, and vis otherwise.
            return layouts.length == 0 ? null : vis;
        }
    }

    /** @return the layout type of the chart's first graph layout (null: network), or null when none */
    static Object currentLayout(VisualizationSpecification vis) {
        GraphLayoutStatisticSpecification[] layouts = vis.findDescendantsOfType(GraphLayoutStatisticSpecification.class);
        if (layouts.length == 0) {
            return null;
        }
        InitialSpecification initial = layouts[0].getInitialLayoutChild();
        // The string network marks the force-directed case, so a layout with no initial child and
        // one with an untyped child both count as network.
        return initial == null || initial.getType() == null ? "network" : initial.getType();
    }

    private final Graphboard graphboard;
    private final GraphLayoutType type;

    public GraphLayoutAction(final Graphboard graphboard, GraphLayoutType type, Icon icon) {
        // A null type is named network, matching the marker that currentLayout returns.
        super(type == null ? "network" : type.toString(), icon);
        putValue(SHORT_DESCRIPTION, ActionInternationalization.getLocalizedMessage(ActionInternationalization.VIEW));
        this.graphboard = graphboard;
        this.type = type;
        // The listener keeps the enabled and selected state current when the specification changes
        // from elsewhere.
        graphboard.getModel().addListener(new NviznModelEventListener() {
            public void modelChanged(NviznModelEvent event) {
                if (event.getType() == NviznModelEvent.SPECIFICATION_CHANGED) {
                    update();
                }
            }
        });
    }

    private void update() {
        Object current = currentLayout(graphboard.getModel().getVisualizationSpecification());
        setEnabled(current != null);
        // A null-type action compares against network, so it is selected only when the first
        // layout has no initial type; a typed action is selected when its type equals the first
        // layout's type.
        setSelected(current != null && current.equals(type == null ? "network" : type));
    }

    public void actionPerformed(ActionEvent e) {
        ActionSupport.apply(graphboard, new SetLayout(type));
        // State is refreshed straight after the apply, without waiting for a model event.
        update();
    }
}
