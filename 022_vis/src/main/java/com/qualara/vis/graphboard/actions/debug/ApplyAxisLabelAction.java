/*
 * Lets the user type a label for one axis. actionPerformed picks the axis with targetAxis, asks
 * for the text through ActionSupport.ask, and hands a SetAxisLabel aimed at that axis to
 * ActionSupport.apply. The axis is chosen before the prompt, so when the chart has no axis no
 * prompt is shown at all. Any label the axis had is replaced.
 */
package com.qualara.vis.graphboard.actions.debug;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.label.LabelSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Debug: gives the selected axis (or the first axis of the chart) the label the user types.
 */
public class ApplyAxisLabelAction extends AbstractAction {

    /** Sets the label of the target axis. */
    static class SetAxisLabel extends SpecificationAction {
        private final String text;

        SetAxisLabel(AxisSpecification axis, String text) {
            super(ACTS_ON_TARGET);
            this.text = text;
            setTargetSpec(axis);
        }

        public Specification modifyTarget(AbstractSpecification target, VisualizationSpecification vis) {
            ((AxisSpecification) target).setLabel(new LabelSpecification(text));
            return target;
        }
    }

    private final Graphboard graphboard;

    public ApplyAxisLabelAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.ADD_AXIS_LABEL));
        this.graphboard = graphboard;
    }

    /** @return the axis the selection is or lies in, else the chart's first axis, or null */
    static AxisSpecification targetAxis(Graphboard graphboard) {
        HitInfo hit = graphboard.getModel().getHitItem();
        // A selection without a specification falls through to the chart-wide search instead of
        // failing.
        if (hit != null && hit.getSpecification() != null) {
            AxisSpecification axis = hit.getSpecification().findAncestorOfType(AxisSpecification.class);
            if (axis != null) {
                return axis;
            }
        }
        AxisSpecification[] axes = graphboard.getModel().getVisualizationSpecification().findDescendantsOfType(AxisSpecification.class);
        // When the selection is not in an axis, the first axis found in the whole visualization is
        // used. An empty search result gives null.
        return axes.length == 0 ? null : axes[0];
    }

    public void actionPerformed(ActionEvent e) {
        AxisSpecification axis = targetAxis(graphboard);
        if (axis == null) {
            return;
        }
        // A null answer leaves the axis untouched. An empty answer is not filtered out here,
        // unlike in FunctionGuideAction, and becomes the label text.
        String text = ActionSupport.ask(graphboard, (String) getValue(NAME), null);
        if (text != null) {
            ActionSupport.apply(graphboard, new SetAxisLabel(axis, text));
        }
    }
}
