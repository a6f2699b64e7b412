package com.qualara.vis.implementation;

import com.qualara.vis.action.interactivity.BrushingInfo;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.model.data.source.BrushingSource;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.interaction.SelectionModeType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Brushing: clicking cases of the target elements (or dragging a rectangle over them) selects
 * them in the brushing source, so every element linked to that source shows the selection.
 * REPLACE makes the picked cases the selection (a click on nothing clears it), ADD adds them,
 * TOGGLE flips them.
 */
public class BrushController extends AbstractController {

    private static final Color BAND_COLOR = new Color(0x33, 0x66, 0xcc);

    private final List<ElementSpecification> targets = new ArrayList<ElementSpecification>();

    private SelectionModeType mode;

    /** Where a drag started and where it is, in component coordinates; null when not dragging. */
    private Point bandStart;

    private Point bandEnd;

    public BrushController(VisualizationComponent component, SelectionModeType mode) {
        super(component, 500);
        this.mode = mode;
    }

    public SelectionModeType getMode() {
        return mode;
    }

    public void setMode(SelectionModeType mode) {
        this.mode = mode;
    }

    /** Adds an element whose cases can be brushed. */
    public void addTarget(ElementSpecification target) {
        if (!targets.contains(target)) {
            targets.add(target);
        }
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (!isReadyForEvent() || event.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        // Only the first button starts a band; bandEnd is reset so that a press without a drag
        // counts as a click.
        bandStart = event.getPoint();
        bandEnd = null;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (!isReadyForEvent() || bandStart == null) {
            return;
        }
        bandEnd = event.getPoint();
        component.repaintOverlay();
        event.consume();
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (!isReadyForEvent() || bandStart == null) {
            return;
        }
        HitInfo[] hits;
        // A drag that ends where it started is treated as a click at that point.
        if (bandEnd != null && !bandEnd.equals(bandStart)) {
            hits = component.getHitDetector().getHits(
                    component.getNavigation().fromScreenToVis(makeBand()));
        } else {
            hits = getHits(event).toArray(new HitInfo[0]);
        }
        // The band is dropped before brushing so the overlay repaint no longer shows it.
        bandStart = null;
        bandEnd = null;
        component.repaintOverlay();
        if (brush(pickedCases(hits))) {
            event.consume();
        }
    }

    @Override
    public void paintOverlay(Graphics2D g) {
        if (bandStart == null || bandEnd == null) {
            return;
        }
        Rectangle band = makeBand();
        // The inside is a translucent fill (alpha 0x30 of 0xff) and the outline is drawn in the
        // solid colour.
        g.setColor(new Color(BAND_COLOR.getRed(), BAND_COLOR.getGreen(), BAND_COLOR.getBlue(), 0x30));
        g.fill(band);
        g.setColor(BAND_COLOR);
        g.setStroke(new BasicStroke(1));
        g.draw(band);
    }

    private Rectangle makeBand() {
        // The rectangle starts at the press point with zero size, and add() grows it to cover the
        // end, so a drag in any direction gives a positive size. For example, start (50,40) and
        // end (20,10) give x 20, y 10, 30 wide and 30 high.
        Rectangle band = new Rectangle(bandStart);
        band.add(bandEnd);
        return band;
    }

    /** @return the cases of the hits on the target elements (all elements when none are given) */
    private Collection<Integer> pickedCases(HitInfo[] hits) {
        List<Integer> cases = new ArrayList<Integer>();
        for (HitInfo hit : hits) {
            ElementSpecification element = hit.getContainingElement();
            // Hits outside any element, on elements that are not targets, or without cases pick
            // nothing.
            if (element == null || (!targets.isEmpty() && !targets.contains(element)) || hit.getCases() == null) {
                continue;
            }
            for (int c : hit.getCases()) {
                // Duplicates are dropped so TOGGLE flips a case once even when several hits carry
                // it.
                if (!cases.contains(c)) {
                    cases.add(c);
                }
            }
        }
        return cases;
    }

    /**
     * Applies the picked cases to the brushing source's selection.
     *
     * @return whether the selection changed
     */
    private boolean brush(Collection<Integer> cases) {
        BrushingSource source = new BrushingInfo(component.getVisualization(), null).getSource();
        // Without a brushing source or a selection array there is nothing to brush, and the event
        // is left unconsumed.
        double[] selection = source == null ? null : source.getAugmentation();
        if (selection == null) {
            return false;
        }
        double[] next = applySelection(selection, cases, mode);
        // An unchanged selection saves nothing and fires no event.
        if (java.util.Arrays.equals(next, selection)) {
            return false;
        }
        saveVisualization();
        source.setAugmentation(next);
        component.getVisualization().getSpecification().fireSpecificationChangedEvent(
                new SpecificationChangeEvent(this, "brushing"));
        notifyChanged(false);
        return true;
    }

    /**
     * @return the selection (1 selected, 0 not, one value a case) after picking the cases in the
     *         mode; cases outside the selection are ignored
     */
    static double[] applySelection(double[] selection, Collection<Integer> cases, SelectionModeType mode) {
        // The caller's array is left as it is, which the comparison in brush() relies on.
        double[] next = selection.clone();
        // A null mode acts as REPLACE, so an empty list of cases clears the selection.
        if (mode == null || mode == SelectionModeType.REPLACE) {
            java.util.Arrays.fill(next, 0);
        }
        for (int c : cases) {
            if (c < 0 || c >= next.length) {
                continue;
            }
            if (mode == SelectionModeType.TOGGLE) {
                // Any nonzero value counts as selected. For example, toggling cases {1, 2} in [0,
                // 1, 0] gives [0, 0, 1].
                next[c] = next[c] == 0 ? 1 : 0;
            } else {
                // ADD and REPLACE both set the picked cases to 1.
                next[c] = 1;
            }
        }
        return next;
    }
}
