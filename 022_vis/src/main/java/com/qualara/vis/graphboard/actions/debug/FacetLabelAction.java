package com.qualara.vis.graphboard.actions.debug;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Debug: labels the panels of faceted graphs. The dimensions after the two position dimensions
 * are the facet dimensions; each one without an axis gets one, whose ticks name the panels.
 */
public class FacetLabelAction extends AbstractAction {

    /** Adds an axis with ticks to each facet dimension without one. */
    static class LabelFacets extends SpecificationAction {
        LabelFacets() {
            super(ACTS_ON_MULTIPLE_GRAPHS);
        }

        /**
         * Visits every coordinates of the graph.
         */
        public Specification modifyGraph(GraphSpecification graph, VisualizationSpecification vis) {
            boolean changed = false;
            for (CoordinatesSpecification coords : graph.getCoordinatesSpecifications()) {
                DimensionSpecification[] dims = coords.getDimensionSpecifications();
                // Index 2 onwards: dimensions 0 and 1 are the position dimensions. With four
                // dimensions, 2 and 3 are considered. Graphs with two or fewer are unchanged.
                for (int i = 2; i < dims.length; i++) {
                    // Facet dimensions that already have an axis keep it.
                    if (dims[i].getAxisSpecifications().length == 0) {
                        dims[i].addAxis(new AxisSpecification(true));
                        changed = true;
                    }
                }
            }
            // Null when no axis was added, else the graph.
            return changed ? graph : null;
        }
    }

    private final Graphboard graphboard;

    public FacetLabelAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage("facetLabels"));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        ActionSupport.apply(graphboard, new LabelFacets());
    }
}
