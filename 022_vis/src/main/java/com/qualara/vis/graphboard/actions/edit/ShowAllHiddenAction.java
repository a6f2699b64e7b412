/*
 * Menu action that makes every hidden style in the chart visible again. ShowAll runs on the whole
 * chart and sets visible to true on each StyleSpecification descendant whose flag is false,
 * undoing HideTargetAction. A NviznModelException from the model goes to the error handler.
 */
package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.vismodel.NviznModelException;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows again every hidden element and label of the chart.
 */
public class ShowAllHiddenAction extends AbstractAction {

    /** Makes every invisible style of the chart visible. */
    static class ShowAll extends SpecificationAction {
        ShowAll() {
            super(ACTS_ON_WHOLE);
        }

        public Specification modifyWhole(VisualizationSpecification vis) {
            for (StyleSpecification style : vis.findDescendantsOfType(StyleSpecification.class)) {
                // Only an explicit false is changed; a null flag stays unset rather than becoming
                // true.
                if (Boolean.FALSE.equals(style.getVisible())) {
                    style.setVisible(Boolean.TRUE);
                }
            }
            // The whole chart is returned even when no style was hidden, unlike the actions here
            // that return null when nothing changed.
            return vis;
        }
    }

    private final Graphboard graphboard;

    public ShowAllHiddenAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.SHOW_ALL_HIDDEN));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            graphboard.getModel().apply(new ShowAll());
        } catch (NviznModelException ex) {
            graphboard.getErrorHandler().handleThrowable(ex);
        }
    }
}
