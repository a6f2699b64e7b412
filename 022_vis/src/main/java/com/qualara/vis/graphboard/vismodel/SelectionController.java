package com.qualara.vis.graphboard.vismodel;

import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.palette.GraphboardToolBar;
import com.qualara.vis.implementation.AbstractController;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Selects items of the chart in edit mode. A click selects the top item under the mouse with all
 * its like items (level ALL); a click on the selected item narrows the selection to that one item
 * (level INDIVIDUAL); a click on nothing clears it. A double click shows the palettes that edit the
 * selection. The selection is outlined on the chart.
 */
public class SelectionController extends AbstractController {

    private static final Color SELECTION_COLOR = new Color(255, 140, 0);

    private final NviznModel model;
    private final Graphboard graphboard;
    private final List<GraphboardToolBar> doubleClickablePalettes = new ArrayList<GraphboardToolBar>();

    public SelectionController(VisualizationComponent component, NviznModel model, Graphboard graphboard) {
        // Rank 50: this controller is offered events before the text editor (55) and the zones
        // (60).
        super(component, 50);
        this.model = model;
        this.graphboard = graphboard;
    }

    public void mousePressed(MouseEvent event) {
        if (isReadyForEvent()) {
            select(event);
        }
    }

    private void select(MouseEvent event) {
        List<HitInfo> hits = getHits(event);
        // Only the topmost hit counts, and an empty hit list clears the selection.
        HitInfo hit = hits.isEmpty() ? null : hits.get(0);
        if (hit == null) {
            graphboard.clearSelection();
            return;
        }
        HitInfo current = model.getHitItem();
        // The specifications are compared by identity, so a second click on the same chart item
        // counts as a repeat.
        boolean again = current != null && current.getSpecification() == hit.getSpecification();
        // A repeated click on an element narrows the selection to INDIVIDUAL. A first click, or a
        // repeated click on a non-element, selects ALL.
        ElementSelectionLevel level = again && hit.isElement() ? ElementSelectionLevel.INDIVIDUAL : ElementSelectionLevel.ALL;
        // If the level does not change, the current hit object is kept and the new one is dropped.
        graphboard.select(again && level == model.getElementSelectionLevel() ? current : hit, level);
        // The press still selects first. The second press of a double click has a count of 2, so
        // counts of 2 or more show the palettes.
        if (event.getClickCount() >= 2) {
            for (GraphboardToolBar palette : doubleClickablePalettes) {
                palette.setVisible(true);
            }
        }
    }

    /** @param palettes the palettes (GraphboardToolBars) a double click shows */
    public void setDoubleClickablePalettes(List palettes) {
        // Each element must be a GraphboardToolBar. Otherwise the cast throws, and the palettes
        // added before it stay in the list.
        doubleClickablePalettes.clear();
        for (Object palette : palettes) {
            doubleClickablePalettes.add((GraphboardToolBar) palette);
        }
    }

    public void setSelection(HitInfo hit, ElementSelectionLevel level) {
        // A null level is stored as ALL.
        model.setHitItem(hit, level == null ? ElementSelectionLevel.ALL : level);
        component.repaintOverlay();
    }

    public void clearSelection() {
        // With nothing selected this does nothing and no repaint happens.
        if (model.getHitItem() != null) {
            setSelection(null, ElementSelectionLevel.ALL);
        }
    }

    /** After a rebuild the selection moves to the item of the new chart that matches it best. */
    public void updateForChangedSpec() {
        HitInfo hit = model.getHitItem();
        if (hit == null || component.getHitDetector() == null) {
            return;
        }
        // The selection is replaced only when the detector returns a different object.
        HitInfo match = component.getHitDetector().searchForClosestMatch(hit);
        if (match != hit) {
            setSelection(match, model.getElementSelectionLevel());
        }
    }

    public void setActive(boolean active) {
        super.setActive(active);
        component.repaintOverlay();
    }

    /** Outlines the selection over the chart (the hit shapes are in the chart's coordinates). */
    public void paintOverlay(Graphics2D g) {
        HitInfo hit = model.getHitItem();
        if (hit == null || hit.getShapes() == null) {
            return;
        }
        // The transform, colour and stroke of g are changed and not restored.
        component.getNavigation().transform(g);
        g.setColor(SELECTION_COLOR);
        // A 2-unit dashed line (4 drawn, 3 skipped) with a miter limit of 10.
        g.setStroke(new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4f, 3f}, 0f));
        for (Shape shape : hit.getShapes()) {
            g.draw(shape);
        }
    }

    /** In edit mode the clicks are the selection's; else they go on to the chart. */
    public boolean shouldDispachToComponentNow(MouseEvent event) {
        // While active, presses are kept from the chart.
        return !active;
    }
}
