package com.qualara.vis.implementation;

import com.qualara.vis.component.BuildReporter;
import com.qualara.vis.component.Controller;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.component.VisualizationComponentListener;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.specification.SpecificationChangeEvent;

import java.awt.Graphics2D;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/**
 * Base of the controllers of a visualization component. It takes the mouse and mouse motion events
 * (doing nothing with them), follows the component's builds and specification changes, and tells
 * the application's {@link ControllerNotification} when the visualization is about to change and
 * has changed. Controllers are offered events in the order of their rank (lower first).
 */
public abstract class AbstractController implements Controller, MouseListener, MouseMotionListener,
        VisualizationComponentListener, BuildReporter {

    /** The component whose events this controller takes. */
    protected final VisualizationComponent component;

    /**
     * Whether the controller takes events: a controller is active until it is turned off (a
     * specification with no active flag counts as active).
     */
    protected boolean active = true;

    /**
     * Non-null while the component builds (it then holds the active state at the start of the
     * build); null when no build is running.
     */
    protected Boolean activeBuild;

    private final int rank;

    private ControllerNotification notification;

    /**
     * @param component the component whose events the controller takes
     * @param rank the place of the controller in the order events are offered (lower first)
     */
    protected AbstractController(VisualizationComponent component, int rank) {
        this.component = component;
        this.rank = rank;
        // A component still building has its build reported to us; until then no build is known.
        activeBuild = component.ready() ? null : Boolean.TRUE;
        // Registration happens here, before any subclass constructor body runs. A callback made
        // now would see the subclass fields still unset.
        component.addListener(this);
        component.addBuildListener(this);
    }

    /**
     * Integer.compare avoids the overflow of subtracting ranks. A controller of another kind
     * compares equal to every AbstractController.
     */
    public int compareTo(Controller other) {
        if (other instanceof AbstractController) {
            return Integer.compare(rank, ((AbstractController) other).rank);
        }
        return 0;
    }

    public MouseListener getMouseListener() {
        return this;
    }

    public MouseMotionListener getMouseMotionListener() {
        return this;
    }

    public MouseWheelListener getMouseWheelListener() {
        // No wheel, key or component listener is offered by default.
        return null;
    }

    public KeyListener getKeyListener() {
        return null;
    }

    public ComponentListener getComponentListener() {
        return null;
    }

    public boolean shouldDispachToComponentNow(MouseEvent event) {
        // By default the event is not passed on to the component now.
        return false;
    }

    public JComponent getComponent() {
        // By default there is no Swing component of its own. AnimationController returns its panel
        // holder here.
        return null;
    }

    public boolean canBeReused() {
        return true;
    }

    /** @return whether the controller needs the facet information of the hits (table cells) */
    public boolean needsFacetInfo() {
        return false;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setControllerNotification(ControllerNotification notification) {
        this.notification = notification;
    }

    /**
     * @return whether the controller should handle an event now: it is active and the component
     *         has a finished image (hits and navigation are valid)
     */
    protected boolean isReadyForEvent() {
        // A component that is still building refuses events even when the controller is active.
        return isActive() && component.ready();
    }

    /**
     * @return the hits under the event's point, topmost first
     */
    protected List<HitInfo> getHits(MouseEvent event) {
        // Needs a hit detector and navigation, so call this only after isReadyForEvent. The
        // returned list is fixed-size.
        return Arrays.asList(component.getHitDetector().getHits(
                component.getNavigation().fromScreenToVis(event.getPoint())));
    }

    /** Lets the application save the visualization's state before this controller changes it. */
    protected void saveVisualization() {
        // Without a notification set, both saving and change reports do nothing.
        if (notification != null) {
            notification.save();
        }
    }

    /**
     * Tells the application that this controller changed the visualization.
     *
     * @param stackModified whether styles were changed
     */
    protected void notifyChanged(boolean stackModified) {
        if (notification != null) {
            notification.changed(this, stackModified);
        }
    }

    /** Paints over the chart while the controller is active. */
    public void paintOverlay(Graphics2D g) {
    }

    /** Paints over the chart while the controller is not active. */
    public void paintOverlayInactive(Graphics2D g) {
    }

    public void paintUnderlay(Graphics2D g) {
    }

    public void startingBuild() {
        // Only the first start before finishedBuild records the state. For example, active at the
        // first start, then turned off, then started again: TRUE is kept.
        if (activeBuild == null) {
            activeBuild = Boolean.valueOf(active);
        }
    }

    public void finishedBuild() {
        // Every finished build ends the record, however many starts came before it.
        activeBuild = null;
    }

    public void specificationChanged(SpecificationChangeEvent event) {
    }

    public void specificationWasReplaced() {
    }

    public void sizeChanged() {
    }

    public void wasRefreshed() {
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mouseDragged(MouseEvent event) {
    }

    public void mouseMoved(MouseEvent event) {
    }
}
