package com.qualara.vis.graphboard.actions.interaction;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.graphboard.actions.StatefulAction;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataReductionSpecification;
import com.qualara.vis.specification.data.DataSpecification;

import java.awt.event.ActionEvent;

/**
 * Draws a sample of at most MAX_ROWS rows of each data source (on), or all rows (off), so that
 * large data draws quickly.
 */
public class ToggleRowReductionAction extends StatefulAction {

    /** The rows kept of each source while the reduction is on. */
    public static final int MAX_ROWS = 10000;

    /** Sets or removes the row reduction of each data source. */
    static class SetRowReduction extends SpecificationAction {
        private final boolean on;

        SetRowReduction(boolean on) {
            super(ACTS_ON_WHOLE);
            this.on = on;
        }

        public Specification modifyWhole(VisualizationSpecification vis) {
            // A chart with no data sources is returned unchanged.
            for (DataSpecification data : vis.getDataSpecifications()) {
                DataReductionSpecification reduction = null;
                if (on) {
                    // Each source gets its own reduction object limited to MAX_ROWS, for example
                    // 10000 of 250000 rows.
                    reduction = new DataReductionSpecification();
                    reduction.setMaxRows(MAX_ROWS);
                    data.setDataReductionChild(reduction);
                } else if (data.getDataReductionChild() != null) {
                    data.remove(data.getDataReductionChild());
                }
            }
            return vis;
        }
    }

    private final Graphboard graphboard;

    public ToggleRowReductionAction(Graphboard graphboard) {
        // There is no icon, so the action appears only as a menu item.
        super(ActionInternationalization.getLocalizedMessage("reduceRows"), null);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        boolean on = !isSelected();
        // The button changes only when apply returns true.
        if (ActionSupport.apply(graphboard, new SetRowReduction(on))) {
            setSelected(on);
        }
    }
}
