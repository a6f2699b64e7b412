/*
 * Adds a BinStatisticSpecification to each element that has none. Each event builds an AddBins and
 * hands it with the board to ActionSupport.apply, which runs modifyElement on the elements. An
 * element that already holds a bin statistic is left unchanged, so repeated runs add at most one
 * per element.
 */
package com.qualara.vis.graphboard.actions.debug;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.statistic.BinStatisticSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Debug: bins the data of each element that has no binning yet (a rectangular bin statistic).
 */
public class AddGBBinStatisticAction extends AbstractAction {

    /** Adds a bin statistic to each element without one. */
    static class AddBins extends SpecificationAction {
        AddBins() {
            super(ACTS_ON_MULTIPLE_ELEMENTS);
        }

        public Specification modifyElement(ElementSpecification element, GraphSpecification graph, VisualizationSpecification vis) {
            // Any BinStatisticSpecification, including a subclass, counts as existing binning. The
            // element then gives null instead of itself.
            for (StatisticSpecification statistic : element.getStatistics()) {
                if (statistic instanceof BinStatisticSpecification) {
                    return null;
                }
            }
            // A default BinStatisticSpecification is added with no settings of its own, and the
            // element is returned as the changed specification.
            element.addStatistic(new BinStatisticSpecification());
            return element;
        }
    }

    private final Graphboard graphboard;

    public AddGBBinStatisticAction(Graphboard graphboard) {
        // The name is looked up with a plain string key rather than one of the
        // ActionInternationalization constants.
        super(ActionInternationalization.getLocalizedMessage("addBinStatistic"));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        ActionSupport.apply(graphboard, new AddBins());
    }
}
