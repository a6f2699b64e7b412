/*
 * A bar of three Swing buttons kept at the top right of the visualization's host component; the
 * buttons zoom in, zoom out or fit the chart. The bar is added to the host on the first overlay
 * paint and moved on every later paint whenever its x or width changes. Its visibility follows the
 * controller's active state. A mouse event is handed to the bar only while the bar is visible and
 * the event's point lies inside it. Each button calls zoom, which changes the component's
 * navigation method and zooms through PanAndZoomController.
 */
package com.qualara.vis.implementation.swingControllers;

import com.qualara.vis.implementation.AbstractController;
import com.qualara.vis.implementation.ComponentNavigation;
import com.qualara.vis.implementation.PanAndZoomController;
import com.qualara.vis.implementation.VisualizationComponentImpl;
import com.qualara.vis.specification.interaction.SwingControllerSpecification;
import com.qualara.vis.util.Log;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A small bar of Swing buttons over the top right corner of the chart: zoom in, zoom out and fit
 * to the window. Zooming switches the component to pan and zoom; fitting switches it back to
 * size to fit. The bar lies under the overlay pane, which takes the mouse: the controller comes
 * before brushing and panning and sends an event over the bar on to the bar's buttons.
 */
public class SwingController extends AbstractController {

    private static final String BUNDLE = "com.qualara.vis.implementation.resource.SwingControllerMessages";

    private final JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 0));

    public SwingController(VisualizationComponentImpl component, SwingControllerSpecification spec, Locale locale) {
        super(component, 100);
        ResourceBundle bundle = null;
        try {
            // A null locale falls back to the default one. A missing bundle leaves bundle null, so
            // text gives null and the buttons have no tool tips.
            bundle = ResourceBundle.getBundle(BUNDLE, locale == null ? Locale.getDefault() : locale);
        } catch (MissingResourceException e) {
            Log.warning("The resource bundle " + BUNDLE + " was not available.");
        }
        bar.setOpaque(false);
        // The last argument is the detent count passed to zoom: 1 zooms in one step, -1 zooms out
        // one step, 0 fits the chart.
        bar.add(makeButton("+", text(bundle, "zoomInToolTip"), 1));
        bar.add(makeButton("\u2212", text(bundle, "zoomOutToolTip"), -1));
        bar.add(makeButton("\u25a1", text(bundle, "fitToolTip"), 0));
    }

    @Override
    public JComponent getComponent() {
        return bar;
    }

    @Override
    public MouseListener getMouseListener() {
        // With no listeners of its own, the controller reaches the mouse only through dispatch to
        // the bar's buttons.
        return null;
    }

    @Override
    public MouseMotionListener getMouseMotionListener() {
        return null;
    }

    @Override
    public boolean shouldDispachToComponentNow(MouseEvent event) {
        // The bounds are those set by placeBar, relative to the host, so the event point is
        // compared in the host's coordinates.
        return bar.isVisible() && bar.getBounds().contains(event.getPoint());
    }

    @Override
    public boolean canBeReused() {
        return false;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Hiding the bar also makes shouldDispachToComponentNow false, so an inactive controller
        // takes no clicks.
        bar.setVisible(active);
    }

    @Override
    public void paintOverlay(Graphics2D g) {
        // Placement runs on each paint, active or inactive, so the bar follows any resize of the
        // host.
        placeBar();
    }

    @Override
    public void paintOverlayInactive(Graphics2D g) {
        placeBar();
    }

    private void placeBar() {
        JComponent host = component.getJComponent();
        // setActive may have run before the bar had a parent, so visibility is copied from active
        // when the bar is attached.
        if (bar.getParent() == null) {
            host.add(bar);
            bar.setVisible(active);
        }
        Dimension size = bar.getPreferredSize();
        Insets insets = host.getInsets();
        // The bar keeps a 2 pixel gap from the right inset; for example, a host 500 wide with no
        // insets and a bar 60 wide gives x = 438.
        int x = host.getWidth() - insets.right - size.width - 2;
        // Bounds and revalidation change only when x or width has moved, not on every repaint.
        if (bar.getX() != x || bar.getWidth() != size.width) {
            bar.setBounds(x, insets.top + 2, size.width, size.height);
            bar.revalidate();
        }
    }

    /**
     * @param detents the zoom steps (positive zooms in); 0 fits the chart to the window
     */
    private JButton makeButton(String label, String toolTip, final int detents) {
        JButton button = new JButton(label);
        button.setMargin(new Insets(0, 3, 0, 3));
        button.setBackground(Color.white);
        button.setToolTipText(toolTip);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                zoom(detents);
            }
        });
        return button;
    }

    private void zoom(int detents) {
        // Clicks are ignored while the controller is inactive.
        if (!isActive()) {
            return;
        }
        ComponentNavigation navigation = component.getNavigation();
        if (detents == 0) {
            navigation.setMethod(ComponentNavigation.Method.SIZE_TO_FIT);
            return;
        }
        // The first zoom from another method switches to PAN_ZOOM and calls zoomTo with 1 before
        // the step is applied.
        if (navigation.getMethod() != ComponentNavigation.Method.PAN_ZOOM) {
            navigation.setMethod(ComponentNavigation.Method.PAN_ZOOM);
            PanAndZoomController.zoomTo(navigation, 1);
        }
        PanAndZoomController.zoomBy(navigation, detents);
    }

    private static String text(ResourceBundle bundle, String key) {
        try {
            return bundle == null ? null : bundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
