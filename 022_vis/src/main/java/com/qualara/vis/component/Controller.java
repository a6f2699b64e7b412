package com.qualara.vis.component;

import java.awt.Graphics2D;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;

import com.qualara.vis.implementation.ControllerNotification;

/**
 * An interaction on a visualization component (panning, dragging, brushing, a layer chooser, ...).
 * Events reach it through the listeners it offers (null for events it does not take); it may paint
 * under the chart and offer a Swing component of its own. Controllers are ordered (the event
 * mediator offers events to them in that order).
 */
public interface Controller extends Comparable<Controller> {

    /**
     * Null when the controller takes no mouse events; the same holds for the other listeners.
     */
    MouseListener getMouseListener();

    MouseMotionListener getMouseMotionListener();

    MouseWheelListener getMouseWheelListener();

    KeyListener getKeyListener();

    ComponentListener getComponentListener();

    /** @return whether a mouse event this controller does not take goes on to the component at once */
    boolean shouldDispachToComponentNow(MouseEvent event);

    /**
     * Painted under the chart, so the chart covers whatever it draws.
     */
    void paintUnderlay(Graphics2D g);

    /** @return the Swing component the controller shows; null for none */
    JComponent getComponent();

    void setActive(boolean active);

    void setControllerNotification(ControllerNotification notification);

    /** @return whether the controller may be kept when the specification changes */
    boolean canBeReused();
}
