package com.qualara.vis.implementation;

import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.interaction.PopupSpecification;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Shows the popup text of the item under the mouse as the tool tip of the component. All popup
 * specifications of a visualization share one controller; the items of their targets (all items
 * when a specification has no target) show their popups.
 */
public class PopupController extends AbstractController {

    private final List<Specification> targets = new ArrayList<Specification>();

    private boolean anyTarget;

    private String shown;

    public PopupController(VisualizationComponent component, PopupSpecification spec) {
        super(component, 9000);
        merge(spec);
    }

    /** Takes the target of another popup specification too. */
    public void merge(PopupSpecification spec) {
        Specification target = spec.getTarget();
        // A specification without a target makes every item a target, and this stays so after
        // later merges.
        if (target == null) {
            anyTarget = true;
        } else if (!targets.contains(target)) {
            targets.add(target);
        }
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        String text = null;
        if (isReadyForEvent()) {
            // Hits are looked for in visualization coordinates, not screen coordinates.
            HitInfo[] hits = component.getHitDetector().getPopupHits(
                    component.getNavigation().fromScreenToVis(event.getPoint()));
            for (HitInfo hit : hits) {
                // The first hit, in the detector's order, that has popup text and is a target
                // wins.
                if (hit.getPopupContent() != null && isTarget(hit)) {
                    text = hit.getPopupContent();
                    break;
                }
            }
        }
        // Null clears the tool tip when nothing qualifies or the controller is not ready.
        show(text);
    }

    @Override
    public void mouseExited(MouseEvent event) {
        show(null);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (!active) {
            show(null);
        }
    }

    private boolean isTarget(HitInfo hit) {
        if (anyTarget) {
            return true;
        }
        Specification spec = hit.getSpecification();
        // A hit counts when its own specification or its containing element is a target.
        return targets.contains(spec) || targets.contains(hit.getContainingElement());
    }

    private void show(String text) {
        // The same text is not set again, so moving within one item leaves the tool tip as it is.
        if (text == null ? shown == null : text.equals(shown)) {
            return;
        }
        shown = text;
        JComponent overlay = component.getOverlay();
        // Without an overlay, the text is still remembered as shown.
        if (overlay != null) {
            overlay.setToolTipText(text);
        }
    }
}
