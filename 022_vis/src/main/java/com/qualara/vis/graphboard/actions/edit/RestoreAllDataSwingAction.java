/*
 * Menu action that removes every FilterSpecification from the chart so that all data shows again.
 * RemoveFilters runs on the whole chart, detaches each filter from its parent, and returns the
 * chart when at least one filter was removed, else null.
 */
package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.FilterSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows all the data again: the filters of the chart's data are removed.
 */
public class RestoreAllDataSwingAction extends AbstractAction {

    /** Removes every filter. */
    static class RemoveFilters extends SpecificationAction {
        RemoveFilters() {
            super(ACTS_ON_WHOLE);
        }

        public Specification modifyWhole(VisualizationSpecification vis) {
            boolean changed = false;
            for (FilterSpecification filter : vis.findDescendantsOfType(FilterSpecification.class)) {
                // A filter with no parent, or whose parent's remove returns false, does not count
                // as a change; the |= still visits every filter.
                changed |= filter.getParent() != null && filter.getParent().remove(filter);
            }
            // With no filters at all, the result is null.
            return changed ? vis : null;
        }
    }

    private final Graphboard graphboard;

    public RestoreAllDataSwingAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.RESTORE_DATA));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        ActionSupport.apply(graphboard, new RemoveFilters());
    }
}
