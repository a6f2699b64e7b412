package com.qualara.vis.graphboard.vismodel;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.component.Controller;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.implementation.ControllerNotification;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.label.TextSpecification;

import java.awt.Graphics2D;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Edits the texts of the chart in edit mode: a double click on a title, footnote or other label
 * asks for its new text, which replaces the label's text.
 */
public class TextEditController implements Controller {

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
            for (TextSpecification old : label.getTextSpecifications()) {
                label.remove(old);
            }
            label.addText(text);
            return label;
        }
    }

    private final VisualizationComponent component;
    private final Graphboard graphboard;
    private boolean active;

    private final MouseListener mouse = new MouseAdapter() {
        public void mouseClicked(MouseEvent event) {
            if (active && event.getClickCount() == 2) {
                edit(event);
            }
        }
    };

    public TextEditController(VisualizationComponent component, Graphboard graphboard) {
        this.component = component;
        this.graphboard = graphboard;
    }

    /** @return the label the hit item is or lies in, or null */
    static LabelSpecification labelOf(HitInfo hit) {
        if (hit == null || hit.getSpecification() == null) {
            return null;
        }
        Specification spec = hit.getSpecification();
        return spec instanceof LabelSpecification ? (LabelSpecification) spec : spec.findAncestorOfType(LabelSpecification.class);
    }

    private void edit(MouseEvent event) {
        if (component.getHitDetector() == null) {
            return;
        }
        for (HitInfo hit : component.getHitDetector().getHits(event.getPoint())) {
            LabelSpecification label = labelOf(hit);
            if (label != null) {
                Object text = JOptionPane.showInputDialog(component.getJComponent(), null, null,
                        JOptionPane.PLAIN_MESSAGE, null, null, hit.getTextContent());
                if (text != null) {
                    try {
                        graphboard.getModel().apply(graphboard.modifyAction(new SetLabelText(label, text.toString())));
                    } catch (NviznModelException e) {
                        graphboard.getErrorHandler().handleThrowable(e);
                    }
                }
                return;
            }
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void paintUnderlay(Graphics2D g) {
        // the selection controller outlines the label
    }

    public MouseListener getMouseListener() {
        return mouse;
    }

    public MouseMotionListener getMouseMotionListener() {
        return null;
    }

    public MouseWheelListener getMouseWheelListener() {
        return null;
    }

    public KeyListener getKeyListener() {
        return null;
    }

    public ComponentListener getComponentListener() {
        return null;
    }

    public boolean shouldDispachToComponentNow(MouseEvent event) {
        return !active;
    }

    public JComponent getComponent() {
        return null;
    }

    public void setControllerNotification(ControllerNotification notification) {
        // text edits are changes of the model, which keeps its own undo
    }

    public boolean canBeReused() {
        return true;
    }
}
