package com.qualara.vis.implementation;

import com.qualara.vis.component.VisualizationComponent;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Implements Pan and Zoom similar to that used in various image viewers.
 */
public class PanAndZoomController extends AbstractController implements MouseWheelListener, KeyListener {

    /**
     * How much we change with each step of the mouse wheel. Increase this to
     * zoom faster.
     */
    public final static double zoomPercent = .1;

    /**
     * The restriction on how far we can zoom in relative to 100%.
     */
    public final static double MaxMagnification = 2; // max 200%

    /**
     * The minimum zoom magnification relative to 100%.
     */
    public final static double MinMagnification = 1; // min 100%

    /**
     * This is stored only while the mouse button is pressed, in component
     * coordinates. It's used to know how far to pan when the mouse moves.
     */
    private Point lastPosition = new Point();

    /**
     * Instantiates a new pan and zoom controller.
     * 
     * @param component the component to be managed.
     */
    public PanAndZoomController(VisualizationComponent component) {
        // Starts inactive; the application has to turn it on explicitly.
        super(component, 10100);
        // We'll let app turn us on.
        setActive(false);
    }

    /**
     * Starts a pan at the pressed point.
     * 
     * @param event details of this event
     */
    public void mousePressed(MouseEvent event) {
        if (!isReadyForEvent()) {
            // Clearing the pan origin makes mouseDragged ignore drags that began while this
            // controller was not ready.
            lastPosition = null;
            return;
        }
        lastPosition = event.getPoint();
        // The hand cursor shows a pan is in progress; mouseReleased restores the default.
        component.getJComponent().setCursor(
            Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        event.consume();
    }

    /**
     * Resets the cursor after dragging complete.
     * 
     * @param event the details of the event as received.
     */
    public void mouseReleased(MouseEvent event) {
        if (!isReadyForEvent()) {
            return;
        }
        component.getJComponent().setCursor(
            Cursor.getDefaultCursor());
        event.consume();
    }

    /**
     * Pan the page in response to mouse dragging. Note that we do not adjust
     * the zoom unless the mouse wheel is moved.
     * 
     * @param event the details of the event as received.
     */
    public void mouseDragged(MouseEvent event) {
        // The null check blocks panning from a press that was not recorded.
        if (isReadyForEvent() && lastPosition != null) {
            // We have something to do. The first computation of the delta will
            // not cause a jump because we have ensured that lastPosition is non
            // null, above.
            int dx = event.getPoint().x - lastPosition.x;
            int dy = event.getPoint().y - lastPosition.y;

            ComponentNavigation navigation = component.getNavigation();
            Point offset = navigation.getOffset();
            // A new Point is built instead of changing the one returned, so navigation's own
            // offset is never edited in place.
            offset = new Point((offset.x + dx), (offset.y + dy));
            navigation.setOffset(offset);

            // We need to update for the next time around.
            lastPosition = event.getPoint();
            event.consume();
        }
    }

    /**
     * Returns this controller.
     * 
     * @return the implementor of the MouseWheelListener for this component.
     */
    public MouseWheelListener getMouseWheelListener() {
        return this;
    }

    /**
     * Zoom in and out in response to the mouse wheel.
     * 
     * @param event the details of the event as received.
     */
    public void mouseWheelMoved(MouseWheelEvent event) {
        if (!isReadyForEvent()) {
            return;
        }
        // Rotating the wheel away from the user zooms in.
        zoomBy(component.getNavigation(), -event.getWheelRotation());
    }

    /**
     * Called whenever the component size changes.
     * 
     * There is an issue relating to the zoom limits. The maximum limit is fixed
     * at 200% but the minimum limit varies depending on the component size. So
     * if the graph has a magnification of 200% while it is small and then
     * the component is enlarged, it may be allowed to drop below 100%. We
     * prevent this by increasing the magnification again, below.
     * 
     * @see com.qualara.vis.implementation.AbstractController#sizeChanged()
     */
    public void sizeChanged() {
        // Skipped before the component is ready, as the sizes needed for the baseline are not yet
        // valid.
        if (!component.ready()) {
            return;
        }
        // This basically causes the boundary condition to be reapplied in an
        // attempt to assure that the magnification does not drop below 100%
        // when we resize.
        zoomBy(component.getNavigation(), 0);
    }

    /**
     * Change the zoom by the detents of the mouse wheel. A positive value is
     * zoom in, negative is zoom out. A value of zero is used to cause the
     * change to occur if we get caught by resizing.
     * 
     * @param navigation the navigation component to adjust
     * @param detents how far we need to zoom by.
     */
    public static void zoomBy(ComponentNavigation navigation,  int detents) {
        double baseMag = getMagnificationForFullSize(navigation);
        // A zero or negative baseline, such as a zero-sized component, leaves the magnification
        // unchanged.
        if (baseMag <= 0) {
            // Basically we have nothing to do here, so just exit.
            return;
        }
        double currentMag = navigation.getMagnification();
        // The zoom is relative to the fit-to-component magnification, so the limits are 100% to
        // 200% of a full fit, whatever the window size.
        double currentZoom = currentMag / baseMag;
        // Stepping further past a limit is refused, but stepping back toward the range is allowed;
        // for example 2.3 with -1 gives 2.2, which is then clamped to 2.0.
        if (currentZoom < MinMagnification && detents < 0 ||
                currentZoom > MaxMagnification && detents > 0) {
            // Already beyond the limit in the requested direction. (Note that
            // zoom could be > max if the component shrinks.)
            return; // nothing to do.
        }

        // requested value for zoom is offset with increments from the current
        // point.
        double newZoom = currentZoom + detents * zoomPercent; 

        // make sure that we don't go too far in either direction.
        if (newZoom < MinMagnification) {
            newZoom = MinMagnification;
        }
        if (newZoom > MaxMagnification) {
            newZoom = MaxMagnification;
        }
        
        zoomTo(navigation, newZoom);
    }
    
    
    /**
     * Sets the magnification to a value which is zoom times the baseline
     * magnification (the value that would fit the vis to the bounds).
     * 
     * @param navigation
     *            the component to change.
     * @param zoom
     *            a relative magnification.
     */
	public static void zoomTo(ComponentNavigation navigation, double zoom) {
		
		double baseMag = getMagnificationForFullSize(navigation);
		if (baseMag <= 0) {
			return;
		}
		
		// Absolute magnification equals baseline times zoom; for example baseline 0.5 and zoom 2
		// gives 1.0.
		navigation.setMagnification(baseMag * zoom);
	}


    /**
     * Gets the magnification for the baseline value, in which the vis has no
     * padding. Different units are involved, the vis size is in VisBox units,
     * while component is specified in certain pixels.
     * 
     * @param navigation
     *            Information about how the vis works in the dialog.
     * 
     * @return the magnification that gives no padding on any side.
     */
    private static double getMagnificationForFullSize(ComponentNavigation navigation) {
        Dimension visSize = navigation.getVisualizationSize();

        Dimension componentSize = navigation.getComponentSize();

        // These two values are effectively the amount of magnification needed
        // to exactly fit the vis on the component's left/right or top/bottom
        // (whichever is first to meet the limit).
        double percentWidth = ((double) componentSize.width) / visSize.width;
        double percentHeight = ((double) componentSize.height) / visSize.height;
        // The smaller ratio fits the whole vis; for example a 400x300 component with a 200x200 vis
        // gives min(2, 1.5) = 1.5.
        return Math.min(percentWidth, percentHeight);
    }

    
	public KeyListener getKeyListener() {
		return this;
	}

	public void keyTyped(KeyEvent keyEvent) {
		ComponentNavigation navigation = component.getNavigation();
		if (keyEvent.getKeyChar() == '+') {
            zoomBy(component.getNavigation(), 1);
            keyEvent.consume();
		}
		if (keyEvent.getKeyChar() == '=') {
			// This sets an absolute magnification of 1 without going through zoomTo, so the 100%
			// to 200% limits are skipped.
			navigation.setMagnification(1);
            keyEvent.consume();
		}
		if (keyEvent.getKeyChar() == '-') {
            zoomBy(component.getNavigation(), -1);
            keyEvent.consume();
		}
	}

	public void keyPressed(KeyEvent event) {
	}

	public void keyReleased(KeyEvent event) {
	}

}
