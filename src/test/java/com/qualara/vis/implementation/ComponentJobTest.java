/*
 * Builds a bar chart from CSV text, makes its Swing component and checks what it shows and hits.
 * The first test checks the painted pixels, then a point on a bar before and after a 2x pan-zoom,
 * then a click on the zoom bar's minus button. All Swing work runs in check on the event dispatch
 * thread. The other two tests only make a component, one for a chart with an active popup and one
 * that then receives a change event.
 */
package com.qualara.vis.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.Visualization;
import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.processors.ChartOutputTest;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.interaction.PopupSpecification;
import com.qualara.vis.specification.interaction.SwingControllerSpecification;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Swing component of a chart: it shows the chart built at its size, and a point on a bar
 * (also when panned and zoomed) hits the bar; a click on the zoom bar's buttons zooms.
 */
public class ComponentJobTest {

    @Test
    public void componentShowsTheBarsAndClicksHitThem() throws Exception {
        VisualizationSpecification spec = ChartOutputTest.chart("North,10\nSouth,30\nEast,20\n",
                "<interval id=\"bars\" x=\"region\" y=\"sales\"><summaryStatistic id=\"s\" method=\"sum\"/></interval>");
        // The controller interaction is added to the spec before the visualization is made.
        spec.addInteraction(new SwingControllerSpecification());
        final Visualization vis = VisualizationFactory.getInstance().makeVisualization(spec);
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        // invokeAndWait runs the Swing checks on the event dispatch thread; any throwable is
        // caught there and kept so it can be rethrown on the test thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    check(vis);
                } catch (Throwable t) {
                    failure.set(t);
                }
            }
        });
        // The visualization is disposed before any failure is rethrown, so it is released on
        // failure too.
        vis.dispose();
        // Assertion errors are rethrown as they are, so JUnit reports them as failures; anything
        // else is wrapped in an Exception.
        if (failure.get() instanceof AssertionError) {
            throw (AssertionError) failure.get();
        }
        if (failure.get() != null) {
            throw new Exception(failure.get());
        }
    }

    private static void check(Visualization vis) throws Exception {
        VisualizationComponent component = vis.makeComponent();
        component.getJComponent().setSize(400, 300);
        // The component is built at once at its 400 by 300 size, so it must report ready straight
        // away.
        component.buildNow();
        assertTrue(component.ready());
        BufferedImage shown = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = shown.createGraphics();
        // The component paints into an offscreen image so its pixels can be compared with the
        // built image.
        component.getJComponent().paint(g);
        g.dispose();

        // The component shows the chart it built at its size.
        BufferedImage drawn = (BufferedImage) component.getImage();
        assertEquals(400, drawn.getWidth());
        assertEquals(300, drawn.getHeight());
        int same = 0;
        int dark = 0;
        // Each pixel is masked to its RGB bits, ignoring alpha; equal pixels and non-white pixels
        // are counted.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                int rgb = shown.getRGB(x, y) & 0xffffff;
                same += rgb == (drawn.getRGB(x, y) & 0xffffff) ? 1 : 0;
                dark += rgb == 0xffffff ? 0 : 1;
            }
        }
        // 98 percent of the 120000 pixels is 117600 pixels that must match.
        assertTrue("the component does not show the chart", same > 400 * 300 * 0.98);
        // 400 * 300 / 20 means more than 6000 non-white pixels.
        assertTrue("no bars drawn", dark > 400 * 300 / 20);

        Point onBar = null;
        // Scans from the bottom up in steps of 10 rows and 5 columns, and stops both loops at the
        // first non-white pixel that also hits a bar.
        for (int y = 290; y > 5 && onBar == null; y -= 10) {
            for (int x = 5; x < 400 && onBar == null; x += 5) {
                if ((shown.getRGB(x, y) & 0xffffff) != 0xffffff && hitsBar(component, x, y)) {
                    onBar = new Point(x, y);
                }
            }
        }
        assertNotNull("no drawn bar is hit", onBar);

        // Panned and zoomed 2x from the origin, the same chart point lies twice as far out.
        ComponentNavigation navigation = component.getNavigation();
        // The bar point's chart position is taken before the view is changed.
        Point vis0 = navigation.fromScreenToVis(onBar);
        navigation.setMethod(ComponentNavigation.Method.PAN_ZOOM);
        component.buildNow();
        // At magnification 2 with offset at the origin, a chart point maps to twice its screen
        // position: a bar at (100, 200) is found at (200, 400).
        navigation.setMagnification(2);
        navigation.setOffset(new Point(0, 0));
        assertEquals(new Point(onBar.x * 2, onBar.y * 2), navigation.fromVisToScreen(
                new java.awt.Rectangle(vis0.x, vis0.y, 0, 0)).getLocation());
        assertTrue(hitsBar(component, onBar.x * 2, onBar.y * 2));

        // The zoom bar lies under the overlay pane, which takes the mouse; panning takes presses.
        component.getOverlay().setSize(400, 300);
        component.getOverlay().paint(shown.createGraphics());
        // Child 1 of the component is the zoom bar and its child 1 is the minus button; (3, 3)
        // inside it is converted to the component's coordinates.
        JComponent bar = (JComponent) component.getJComponent().getComponent(1);
        bar.doLayout();
        Point minus = SwingUtilities.convertPoint(bar.getComponent(1), 3, 3, component.getJComponent());
        // A press and a release are sent to the overlay at that point; the zoom then drops below
        // 2.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            component.getOverlay().dispatchEvent(new MouseEvent(component.getOverlay(), id, 0,
                    InputEvent.BUTTON1_DOWN_MASK, minus.x, minus.y, 1, false, MouseEvent.BUTTON1));
        }
        assertTrue(navigation.getMagnification() < 2);
    }

    /**
     * Converts the screen point to chart coordinates and accepts only element hits on the "bars"
     * interval that carry at least one case.
     */
    private static boolean hitsBar(VisualizationComponent component, int x, int y) {
        Point p = component.getNavigation().fromScreenToVis(new Point(x, y));
        for (HitInfo hit : component.getHitDetector().getHits(p)) {
            if (hit.isElement() && "bars".equals(hit.getSpecification().getId()) && hit.getCases() != null
                    && hit.getCases().length > 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void componentIsMadeForAChartWithItsPopupSetActive() throws Exception {
        VisualizationSpecification spec = ChartOutputTest.chart("North,10\nSouth,30\n", "<interval id=\"bars\" x=\"region\" y=\"sales\"/>");
        PopupSpecification popup = new PopupSpecification();
        // The popup targets the bars element and is set active before the component is made.
        popup.setTarget((ElementSpecification) spec.getSpecification("bars"));
        popup.setActive(Boolean.TRUE);
        spec.addInteraction(popup);
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(spec);
        try {
            assertNotNull(vis.makeComponent());
        } finally {
            vis.dispose();
        }
    }

    @Test
    public void aNewComponentTakesTheSizeOfItsChangedChart() throws Exception {
        VisualizationSpecification spec = ChartOutputTest.chart("North,10\n", "<interval id=\"bars\" x=\"region\" y=\"sales\"/>");
        VisComponent2 component = new VisComponent2(spec);
        // The component is made first and the change event is fired after it; the test then
        // expects its preferred size to be set.
        spec.fireSpecificationChangedEvent(new SpecificationChangeEvent(spec, "change"));
        assertTrue(component.isPreferredSizeSet());
    }
}
