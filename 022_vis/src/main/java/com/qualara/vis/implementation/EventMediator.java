package com.qualara.vis.implementation;

import com.qualara.vis.component.Controller;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.util.Log;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * This class shuttles events to any Controllers.  And if no Controllers handle an event, it ships the mouse event to the component
 * 
 */
public class EventMediator implements MouseListener, MouseMotionListener, ComponentListener, MouseWheelListener, KeyListener {
    private final List<Controller> controllers = new LinkedList<Controller>();
    private final JComponent component;
    private final OverlayPane overlayPane;
    private final Container parent;

    /**
     * Creates an instance of the EventMediator class.  This adds itself as a listener on the given component's overlay
     * 
     * @param component the visualization component to receive events
     * @see #addController(Controller)
     */
    public EventMediator(VisualizationComponent component) {
        Log.entering(component);
        this.component = component.getJComponent();

        this.overlayPane = component.getOverlay();
        this.parent = this.component.getParent();

        overlayPane.addMouseListener(this);
        overlayPane.addMouseMotionListener(this);
        overlayPane.addComponentListener(this);
        this.component.addKeyListener(this);
        overlayPane.addMouseWheelListener(this);
        if (this.component.getParent() != null) {
            this.component.getParent().addMouseWheelListener(this);
        }

        Log.exiting();
    }

    /**
     * Adds a controller to the list.  This maintains the controllers in a sorted order.
     * 
     * @param controller the controller to add as a listener
     */
    public void addController(Controller controller) {
        Log.entering(controller);
        synchronized (controllers) {
            if (!controllers.contains(controller)) {
                controllers.add(controller);
                Collections.sort(controllers);
            }
        }
        Log.exiting();
    }

    /**
     * Removes all of the controllers
     */
    public void removeAll() {
        Log.entering();
        synchronized (controllers) {
            controllers.clear();
        }
        Log.exiting();
    }

    /**
     * Removes a controller.  If the controller has not been added, this does nothing.
     * 
     * @param controller the controller to remove from the listener list
     */
    public void removeController(Controller controller) {
        Log.entering(controller);
        synchronized (controllers) {
            controllers.remove(controller);
        }
        Log.exiting();
    }

    /**
     * Retargets the event to the deepest visible child under the pointer, ignoring the overlay
     * that first received it. Without the overlay exclusion the event would come straight back to
     * the overlay that captured it.
     */
    private void dispatchToComponent(MouseEvent mouseEvent) {
        Log.entering(mouseEvent);
        if (mouseEvent.isConsumed()) {
            Log.finest("Event consumed");
            Log.exiting();
            return;
        }

        // Starts at the component itself; if no child is hit, the event is redispatched to the
        // component. The cast assumes the component is a Container, which every JComponent is.
        Component childComponent = component;
        // A later visible child that also contains the point replaces an earlier match, so the
        // last one in child order wins.
        for (Component child : ((Container) childComponent).getComponents()) {
            if (child != null && child.isVisible() && !(child instanceof OverlayPane)) {
                Point location = child.getLocation();
                Component deepestComponentAt;
                if (child instanceof Container) {
                    // Child coordinates are the event point minus the child's location. For
                    // example, a click at (50, 40) over a child at (10, 10) is tested at (40, 30).
                    deepestComponentAt = SwingUtilities.getDeepestComponentAt(child, mouseEvent.getX() - location.x,
                            mouseEvent.getY() - location.y);
                } else {
                    deepestComponentAt = child.getComponentAt(mouseEvent.getX() - location.x, mouseEvent.getY() - location.y);
                }
                if (deepestComponentAt != null && deepestComponentAt.isVisible()) {
                    childComponent = deepestComponentAt;
                }
            }
        }

        // Convert the point to the target's coordinates
        Point eventPoint = SwingUtilities.convertPoint(component, mouseEvent.getPoint(), childComponent);

        // Wheel events are rebuilt as MouseWheelEvent so that the scroll type, amount and rotation
        // survive the redispatch.
        if (mouseEvent instanceof MouseWheelEvent) {
            MouseWheelEvent mwe = (MouseWheelEvent)mouseEvent;
            childComponent.dispatchEvent(new MouseWheelEvent(childComponent, mwe.getID(), mwe.getWhen(), mwe.getModifiers(),
                    eventPoint.x, eventPoint.y, mwe.getClickCount(), mwe.isPopupTrigger(), mwe.getScrollType(), mwe
                            .getScrollAmount(), mwe.getWheelRotation()));
        } else {
            childComponent.dispatchEvent(new MouseEvent(childComponent, mouseEvent.getID(), mouseEvent.getWhen(), mouseEvent
                    .getModifiers(), eventPoint.x, eventPoint.y, mouseEvent.getClickCount(), mouseEvent.isPopupTrigger()));
        }
        Log.exiting();
    }

    /**
     * Offers the event to each controller in sorted order, stopping at the first that consumes it.
     * A controller with no listener of the needed kind may ask for the event to go to the
     * component at once, which skips every later controller. If no controller consumes the event,
     * it goes on to the component.
     */
    private <T, E extends MouseEvent> void dispatchMouseEvent(E mouseEvent, EventMethodInvoker<T, E> invoker) {
        Log.entering(mouseEvent);
        // Iterates over a snapshot, so a listener that adds or removes controllers during dispatch
        // does not disturb this loop.
        for (Controller controller : getControllers()) {
            // Checked before each controller rather than after, so the consuming controller's own
            // change takes effect before the next one is reached and the component never sees a
            // consumed event.
            if (mouseEvent.isConsumed()) {
                Log.finer("Event consumed");
                Log.exiting();
                return;
            }
            T listener = invoker.getListener(controller);
            if (listener != null) {
                Log.finer("Calling on " + listener);
                invoker.invokeEvent(listener, mouseEvent);
            } else if (controller.shouldDispachToComponentNow(mouseEvent)) {
                dispatchToComponent(mouseEvent);
                Log.exiting();
                return;
            }
        }
        dispatchToComponent(mouseEvent);
        Log.exiting();
    }

    /**
     * Used for mouse clicked events to pass to contained controllers and then possibly pass on to the component
     * 
     * @param event the mouse event
     */
    public void mouseClicked(MouseEvent event) {
        Log.entering(event);
        dispatchMouseEvent(event, new EventMethodInvoker<MouseListener, MouseEvent>() {
            public void invokeEvent(MouseListener listener, MouseEvent mouseEvent) {
                listener.mouseClicked(mouseEvent);
            }

            public MouseListener getListener(Controller controller) {
                return controller.getMouseListener();
            }
        });
        Log.exiting(event);
    }

    /**
     * Used for mouse entered events to pass to contained controllers and then possibly pass on to the component
     * 
     * @param event the mouse event
     */
    public void mouseEntered(MouseEvent event) {
        Log.entering(event);
        dispatchMouseEvent(event, new EventMethodInvoker<MouseListener, MouseEvent>() {
            public void invokeEvent(MouseListener listener, MouseEvent mouseEvent) {
                listener.mouseEntered(mouseEvent);
            }

            public MouseListener getListener(Controller controller) {
                return controller.getMouseListener();
            }
        });
        Log.exiting();
    }

    /**
     * Used for mouse exited events to pass to contained controllers and then possibly pass on to the component
     * 
     * @param event the mouse event
     */
    public void mouseExited(MouseEvent event) {
        Log.entering(event);
        dispatchMouseEvent(event, new EventMethodInvoker<MouseListener, MouseEvent>() {
            public void invokeEvent(MouseListener listener, MouseEvent mouseEvent) {
                listener.mouseExited(mouseEvent);
            }

            public MouseListener getListener(Controller controller) {
                return controller.getMouseListener();
            }
        });
        Log.exiting();
    }

    /**
     * Used for mouse pressed events to pass to contained controllers and then possibly pass on to the component
     * 
     * @param event the mouse event
     */
    public void mousePressed(MouseEvent event) {
        Log.entering(event);
        dispatchMouseEvent(event, new EventMethodInvoker<MouseListener, MouseEvent>() {
            public void invokeEvent(MouseListener listener, MouseEvent mouseEvent) {
                listener.mousePressed(mouseEvent);
            }

            public MouseListener getListener(Controller controller) {
                return controller.getMouseListener();
            }
        });
        Log.exiting();
    }

    /**
     * Used for mouse released events to pass to contained controllers and then possibly pass on to the component
     * 
     * @param event the mouse event
     */
    public void mouseReleased(MouseEvent event) {
        Log.entering(event);
        dispatchMouseEvent(event, new EventMethodInvoker<MouseListener, MouseEvent>() {
            public void invokeEvent(MouseListener listener, MouseEvent mouseEvent) {
                listener.mouseReleased(mouseEvent);
            }

            public MouseListener getListener(Controller controller) {
                return controller.getMouseListener();
            }
        });
        Log.exiting();
    }

    /**
     * Used for mouse moved events to pass to contained controllers and then possibly pass on to the component
     * 
     * @param event the mouse event
     */
    public void mouseMoved(MouseEvent event) {
        Log.entering(event);
        dispatchMouseEvent(event, new EventMethodInvoker<MouseMotionListener, MouseEvent>() {
            public void invokeEvent(MouseMotionListener listener, MouseEvent mouseEvent) {
                listener.mouseMoved(mouseEvent);
            }

            public MouseMotionListener getListener(Controller controller) {
                return controller.getMouseMotionListener();
            }
        });
        Log.exiting();
    }

    /**
     * Used for mouse dragged events to pass to contained controllers and then possibly pass on to the component
     * 
     * @param event the mouse event
     */
    public void mouseDragged(MouseEvent event) {
        Log.entering(event);
        dispatchMouseEvent(event, new EventMethodInvoker<MouseMotionListener, MouseEvent>() {
            public void invokeEvent(MouseMotionListener listener, MouseEvent mouseEvent) {
                listener.mouseDragged(mouseEvent);
            }

            public MouseMotionListener getListener(Controller controller) {
                return controller.getMouseMotionListener();
            }
        });
        Log.exiting();
    }

    /**
     * Used for mouse wheel events to pass to contained controllers and then possibly pass on to the component
     * 
     * @param event the mouse event
     */
    public void mouseWheelMoved(MouseWheelEvent event) {
        Log.entering(event);
        dispatchMouseEvent(event, new EventMethodInvoker<MouseWheelListener, MouseWheelEvent>() {
            public void invokeEvent(MouseWheelListener listener, MouseWheelEvent mouseEvent) {
                listener.mouseWheelMoved(mouseEvent);
            }

            public MouseWheelListener getListener(Controller controller) {
                return controller.getMouseWheelListener();
            }
        });
        Log.exiting();
    }

    /**
     * Used for component resized events to pass to contained controllers
     * 
     * @param event the component event
     */
    public void componentResized(ComponentEvent event) {
        Log.entering(event);
        for (Controller controller : getControllers()) {
            ComponentListener listener = controller.getComponentListener();
            if (listener != null) {
                Log.finer("Calling on " + listener);
                listener.componentResized(event);
            }
        }
        Log.exiting();
    }

    /**
     * Used for component moved events to pass to contained controllers
     * 
     * @param event the component event
     */
    public void componentMoved(ComponentEvent event) {
        Log.entering(event);
        for (Controller controller : getControllers()) {
            ComponentListener listener = controller.getComponentListener();
            if (listener != null) {
                Log.finer("Calling on " + listener);
                listener.componentMoved(event);
            }
        }
        Log.exiting();
    }

    /**
     * Used for component shown events to pass to contained controllers
     * 
     * @param event the component event
     */
    public void componentShown(ComponentEvent event) {
        Log.entering(event);
        for (Controller controller : getControllers()) {
            ComponentListener listener = controller.getComponentListener();
            if (listener != null) {
                Log.finer("Calling on " + listener);
                listener.componentShown(event);
            }
        }
        Log.exiting();
    }

    /**
     * Used for component hidden events to pass to contained controllers
     * 
     * @param event the component event
     */
    public void componentHidden(ComponentEvent event) {
        Log.entering(event);
        for (Controller controller : getControllers()) {
            ComponentListener listener = controller.getComponentListener();
            if (listener != null) {
                Log.finer("Calling on " + listener);
                listener.componentHidden(event);
            }
        }
        Log.exiting();
    }

    /**
     * Used for key pressed events to pass to contained controllers until one consumes the event
     * 
     * @param event the key event
     */
    public void keyPressed(KeyEvent event) {
        Log.entering(event);
        for (Controller controller : getControllers()) {
            if (event.isConsumed()) {
                Log.finer("Event consumed");
                Log.exiting();
                return;
            }
            KeyListener listener = controller.getKeyListener();
            if (listener != null) {
                Log.finer("Calling on " + listener);
                listener.keyPressed(event);
            }
        }
        Log.exiting();
    }

    /**
     * Used for key released events to pass to contained controllers until one consumes the event
     * 
     * @param event the key event
     */
    public void keyReleased(KeyEvent event) {
        Log.entering(event);
        for (Controller controller : getControllers()) {
            if (event.isConsumed()) {
                Log.finer("Event consumed");
                Log.exiting();
                return;
            }
            KeyListener listener = controller.getKeyListener();
            if (listener != null) {
                Log.finer("Calling on " + listener);
                listener.keyReleased(event);
            }
        }
        Log.exiting();
    }

    /**
     * Used for key typed events to pass to contained controllers until one consumes the event
     * 
     * @param event the key event
     */
    public void keyTyped(KeyEvent event) {
        Log.entering(event);
        for (Controller controller : getControllers()) {
            if (event.isConsumed()) {
                Log.finer("Event consumed");
                Log.exiting();
                return;
            }
            KeyListener listener = controller.getKeyListener();
            if (listener != null) {
                Log.finer("Calling on " + listener);
                listener.keyTyped(event);
            }
        }
        Log.exiting();
    }

    /**
     * Removes this class as a listener from the overlay, the component and its parent, and removes all controller listeners
     */
    public void detachComponent() {
        Log.entering();
        overlayPane.removeMouseListener(this);
        overlayPane.removeMouseMotionListener(this);
        overlayPane.removeMouseWheelListener(this);
        overlayPane.removeComponentListener(this);
        component.removeKeyListener(this);
        if (parent != null) {
            parent.removeMouseWheelListener(this);
        }
        removeAll();
        Log.exiting();
    }

    /**
     * This checks for any controllers at all
     * 
     * @return <code>true</code> if there are no controllers
     */
    public boolean isEmpty() {
        Log.entering();
        synchronized (controllers) {
            boolean ret = controllers.isEmpty();
            Log.exiting(ret);
            return ret;
        }
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate without holding it and without
     * concurrent-modification failures.
     */
    private List<Controller> getControllers() {
        Log.entering();
        synchronized (controllers) {
            List<Controller> ret = new LinkedList<Controller>(controllers);
            Log.exiting(ret);
            return ret;
        }
    }

    /**
     * Lets one dispatch routine serve every mouse event kind: one method picks the matching
     * listener from a controller, the other calls the right listener method.
     */
    interface EventMethodInvoker<T, E extends MouseEvent> {
        void invokeEvent(T listener, E mouseEvent);

        T getListener(Controller controller);
    }

}
