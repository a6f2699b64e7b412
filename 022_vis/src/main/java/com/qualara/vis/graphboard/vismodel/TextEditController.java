/*
 * In edit mode a double click looks through the hits under the mouse, topmost first, and takes the
 * first one that lies in a label. It asks for the label's new text in a dialog that starts with
 * the hit's current text. An accepted answer is applied to the Graphboard as a SetLabelText
 * action.
 */
package com.qualara.vis.graphboard.vismodel;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.implementation.AbstractController;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.label.TextSpecification;

import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
 * Edits the texts of the chart in edit mode: a double click on a title, footnote or other label
 * asks for its new text, which replaces the label's text.
 */
public class TextEditController extends AbstractController {

    /** Replaces the text of the target label. */
    static class SetLabelText extends SpecificationAction {
        private final String text;

        SetLabelText(LabelSpecification label, String text) {
            super(ACTS_ON_TARGET);
            this.text = text;
            setTargetSpec(label);
        }

        public Specification modifyTarget(AbstractSpecification target, VisualizationSpecification vis) {
            LabelSpecification label = (LabelSpecification) target;
            // Removing every old text first leaves the new text as the label's only text.
            for (TextSpecification old : label.getTextSpecifications()) {
                label.remove(old);
            }
            label.addText(text);
            return label;
        }
    }

    private final Graphboard graphboard;

    public TextEditController(VisualizationComponent component, Graphboard graphboard) {
        // Rank 55 offers events to this controller after the selection controller (50) and before
        // the zone controller (60).
        super(component, 55);
        this.graphboard = graphboard;
    }

    /** @return the label the hit item is or lies in, or null */
    static LabelSpecification labelOf(HitInfo hit) {
        // A null hit, or a hit with no specification, gives null.
        return hit == null || hit.getSpecification() == null ? null
                : hit.getSpecification().findAncestorOfType(LabelSpecification.class);
    }

    public void mouseClicked(MouseEvent event) {
        // Only a click count of exactly 2 edits, so a triple click does nothing.
        if (isReadyForEvent() && event.getClickCount() == 2) {
            edit(event);
        }
    }

    private void edit(MouseEvent event) {
        for (HitInfo hit : getHits(event)) {
            LabelSpecification label = labelOf(hit);
            if (label != null) {
                Object text = JOptionPane.showInputDialog(component.getJComponent(), null, null,
                        JOptionPane.PLAIN_MESSAGE, null, null, hit.getTextContent());
                // A null answer means the dialog was cancelled, but an empty answer still replaces
                // the text.
                if (text != null) {
                    ActionSupport.apply(graphboard, new SetLabelText(label, text.toString()));
                }
                // Only the topmost label is tried, even when its dialog was cancelled.
                return;
            }
        }
    }

    /**
     * While active, the clicks stay with this controller and do not reach the chart.
     */
    public boolean shouldDispachToComponentNow(MouseEvent event) {
        return !active;
    }
}
