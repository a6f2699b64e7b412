/*
 * Menu action that turns on nice lower and upper mappings for every dimension of every coordinate
 * system of the graphs. actionPerformed passes a new AddPadding to ActionSupport.apply. AddPadding
 * is built with ACTS_ON_MULTIPLE_GRAPHS and works in modifyGraph, once for each graph it is
 * handed, returning the graph only when some flag changed.
 */
package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Gives each dimension of the graphs nice padding: its scale runs out to the next round values
 * beyond the data at both ends.
 */
public class AddPaddingAction extends AbstractAction {

    /** Sets nice lower and upper mappings on every dimension. */
    static class AddPadding extends SpecificationAction {
        AddPadding() {
            super(ACTS_ON_MULTIPLE_GRAPHS);
        }

        public Specification modifyGraph(GraphSpecification graph, VisualizationSpecification vis) {
            boolean changed = false;
            for (CoordinatesSpecification coords : graph.getCoordinatesSpecifications()) {
                for (DimensionSpecification dim : coords.getDimensionSpecifications()) {
                    // A null flag counts as off, so a dimension with either mapping unset or false
                    // gets both set to true. A dimension with both already true is left alone and
                    // does not mark the graph as changed.
                    if (!Boolean.TRUE.equals(dim.getNiceLowerMapping()) || !Boolean.TRUE.equals(dim.getNiceUpperMapping())) {
                        dim.setNiceLowerMapping(true);
                        dim.setNiceUpperMapping(true);
                        changed = true;
                    }
                }
            }
            // Null means this graph needed nothing, for example when every dimension already had
            // both flags true.
            return changed ? graph : null;
        }
    }

    private final Graphboard graphboard;

    public AddPaddingAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.ADD_PADDING));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        ActionSupport.apply(graphboard, new AddPadding());
    }
}
