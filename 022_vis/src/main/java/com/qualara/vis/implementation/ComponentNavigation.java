package com.qualara.vis.implementation;

import com.qualara.vis.Visualization;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.util.Log;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * How the visualization sits in its component: where its origin is (the offset, in component
 * pixels) and how much it is magnified. Maps points and shapes between screen (component)
 * coordinates and visualization coordinates and sets a Graphics2D up to draw in visualization
 * coordinates.
 * <p>
 * With SIZE_TO_FIT the visualization is built at the component's size and drawn unscaled inside
 * the insets. With PAN_ZOOM it keeps its own size, is magnified and can be moved; a visualization
 * smaller than the component is centred along that side, a larger one always covers it. SCROLL
 * gives the component the visualization's size so that a scroll pane scrolls it; TABLE_SCROLL
 * leaves the scrolling to the table scroll controller.
 */
public class ComponentNavigation {

    /** The ways a visualization can be shown in its component. */
    public enum Method {
        PAN_ZOOM, SCROLL, SIZE_TO_FIT, TABLE_SCROLL
    }

    private final VisualizationComponentImpl component;

    private Method method;

    private double magnification = 1;

    private Point offset = new Point();

    /** The controller the method needs (null for none). */
    private AbstractController methodController;

    /**
     * @param component the component showing the visualization
     * @param method how the visualization is shown
     */
    public ComponentNavigation(VisualizationComponentImpl component, Method method) {
        this.component = component;
        this.method = method;
        // Resizes move a PAN_ZOOM chart back into place and build the first image once the
        // component has a size.
        component.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                sizeChanged();
            }
        });
        setMethodController(method);
    }

    public Method getMethod() {
        return method;
    }

    /**
     * Changes how the visualization is shown: resets magnification and offset, puts scroll bars
     * in or takes them out and rebuilds the image.
     */
    public void setMethod(Method method) {
        if (method == this.method) {
            return;
        }
        Log.fine("navigation method " + method);
        this.method = method;
        magnification = 1;
        offset = new Point();
        // The old method's controller goes before the scroll UI changes (a table scroll
        // controller re-parents the component while its parent has no scroll bars).
        setMethodController(null);
        component.setScrollUIUsed(method);
        setMethodController(method);
        if (method != Method.SIZE_TO_FIT) {
            // The visualization keeps its own size again.
            Visualization vis = component.getVisualization();
            if (vis != null) {
                vis.setOutputSize(0, 0);
            }
        }
        placeVisualization();
        component.refresh();
    }

    /**
     * Puts in the controller that takes the mouse for the method (pan and zoom: drag and wheel;
     * table scroll: the scroll bars and wheel; null: none) in place of the one before.
     */
    private void setMethodController(Method method) {
        Visualization vis = component.getVisualization();
        if (vis == null) {
            return;
        }
        // The old controller is deactivated and removed before another is added, so only one
        // navigation controller handles the mouse.
        if (methodController != null) {
            methodController.setActive(false);
            vis.removeInternalController(methodController);
            methodController = null;
        }
        if (method == Method.PAN_ZOOM) {
            methodController = new PanAndZoomController(component);
        } else if (method == Method.TABLE_SCROLL) {
            methodController = new TableScrollController(component);
        }
        if (methodController != null) {
            vis.addInternalController(methodController);
            methodController.setActive(true);
        }
    }

    public double getMagnification() {
        // The other methods draw unscaled, whatever magnification is stored.
        return method == Method.PAN_ZOOM ? magnification : 1;
    }

    /**
     * Sets the magnification, keeping the visualization point at the centre of the component where
     * it is.
     */
    public void setMagnification(double magnification) {
        // Zero, negative, NaN or infinite values are ignored; a zero scale would make the
        // transform not invertible.
        if (magnification <= 0 || Double.isNaN(magnification) || Double.isInfinite(magnification)) {
            return;
        }
        Dimension size = getComponentSize();
        // The centre is found with the old magnification, before it changes. For example, with no
        // insets, a 400x300 component, magnification 1 and offset 0, the centre shows (200,150);
        // at magnification 2 the offset becomes (-200,-150), before placeVisualization() may clamp
        // it.
        Point2D center = toVis(new Point2D.Double(size.width / 2.0, size.height / 2.0));
        this.magnification = magnification;
        offset = new Point((int) Math.round(size.width / 2.0 - center.getX() * magnification),
                (int) Math.round(size.height / 2.0 - center.getY() * magnification));
        placeVisualization();
        component.repaint();
    }

    /** @return a copy of the offset of the visualization's origin in the component */
    public Point getOffset() {
        // The offset is copied so that a caller cannot move it without placeVisualization().
        return new Point(offset);
    }

    /** Moves the visualization's origin (kept within the limits of the method). */
    public void setOffset(Point offset) {
        this.offset = new Point(offset);
        placeVisualization();
        component.repaint();
    }

    /** @return the size the visualization can be shown in: the component less its insets */
    public Dimension getComponentSize() {
        Dimension size = component.getSize();
        Insets insets = component.getInsets();
        // A component smaller than its insets gives 0, never a negative size.
        return new Dimension(Math.max(0, size.width - insets.left - insets.right),
                Math.max(0, size.height - insets.top - insets.bottom));
    }

    /** @return the visualization's own size (its output size), or the component size if unknown */
    public Dimension getVisualizationSize() {
        Visualization vis = component.getVisualization();
        if (vis != null) {
            try {
                synchronized (vis) {
                    java.awt.font.FontRenderContext frc = component.getFontRenderContext();
                    int w = vis.getOutputWidth(frc);
                    int h = vis.getOutputHeight(frc);
                    // A zero or negative output size falls back to the component size.
                    if (w > 0 && h > 0) {
                        return new Dimension(w, h);
                    }
                }
            } catch (VisualizationException e) {
                Log.warning("No visualization size: " + e.getMessage());
            } catch (RuntimeException e) {
                Log.warning("No visualization size: " + e);
            }
        }
        return getComponentSize();
    }

    /** Sets the graphics up to draw in visualization coordinates. */
    public void transform(Graphics2D g) {
        g.transform(makeTransform());
    }

    /** Undoes {@link #transform(Graphics2D)}. */
    public void untransform(Graphics2D g) {
        try {
            g.transform(makeTransform().createInverse());
        } catch (NoninvertibleTransformException e) {
            Log.warning("navigation transform not invertible");
        }
    }

    /** Sets the graphics up to draw the built image of the visualization. */
    public void transformToDrawImage(Graphics2D g) {
        transform(g);
    }

    /** Undoes {@link #transformToDrawImage(Graphics2D)}. */
    public void untransformToDrawImage(Graphics2D g) {
        untransform(g);
    }

    /** @return the point in visualization coordinates shown at the given component point */
    public Point fromScreenToVis(Point p) {
        Point2D vis = toVis(p);
        // Floor, unlike an int cast, rounds negative coordinates down, so -0.5 becomes -1, not 0.
        return new Point((int) Math.floor(vis.getX()), (int) Math.floor(vis.getY()));
    }

    /** @return the shape in visualization coordinates covering the given component shape */
    public Shape fromScreenToVis(Shape s) {
        try {
            return makeTransform().createInverse().createTransformedShape(s);
        } catch (NoninvertibleTransformException e) {
            // A transform that cannot be inverted leaves the shape unchanged.
            return s;
        }
    }

    /** @return the component rectangle showing the given visualization rectangle */
    public Rectangle fromVisToScreen(Rectangle r) {
        // getBounds() rounds outward to whole pixels that cover the transformed rectangle.
        return makeTransform().createTransformedShape(r).getBounds();
    }

    private Point2D toVis(Point2D p) {
        try {
            return makeTransform().inverseTransform(p, null);
        } catch (NoninvertibleTransformException e) {
            return p;
        }
    }

    private AffineTransform makeTransform() {
        Insets insets = component.getInsets();
        AffineTransform t;
        switch (method) {
        case PAN_ZOOM:
            // The translation is applied first and the scale second, so a component point is inset
            // + offset + magnification * visualization point. For example, with no insets, offset
            // (10,20) and magnification 2, the point (5,5) is shown at (20,30).
            t = AffineTransform.getTranslateInstance(insets.left + offset.x, insets.top + offset.y);
            t.scale(magnification, magnification);
            return t;
        case SIZE_TO_FIT:
            return AffineTransform.getTranslateInstance(insets.left, insets.top);
        default:
            return AffineTransform.getTranslateInstance(insets.left + offset.x, insets.top + offset.y);
        }
    }

    /**
     * Keeps the visualization where the method wants it. PAN_ZOOM: a side smaller than the
     * component is centred, a larger one may not leave a gap. SCROLL: the component's preferred
     * size is the visualization's. Others: no offset.
     */
    private void placeVisualization() {
        if (method == Method.PAN_ZOOM) {
            Dimension comp = getComponentSize();
            Dimension vis = getVisualizationSize();
            // The visualization is measured at its magnified size.
            offset = new Point(place(offset.x, comp.width, vis.width * magnification),
                    place(offset.y, comp.height, vis.height * magnification));
        } else {
            offset = new Point();
            if (method == Method.SCROLL) {
                Dimension vis = getVisualizationSize();
                Insets insets = component.getInsets();
                // The insets are added so that the scroll pane can show the whole visualization
                // inside the border.
                component.setPreferredSize(new Dimension(vis.width + insets.left + insets.right,
                        vis.height + insets.top + insets.bottom));
                component.revalidate();
            }
        }
    }

    static int place(int offset, int componentLength, double visLength) {
        if (visLength <= componentLength) {
            // Centred; for example a 300 wide chart in a 500 wide component starts at 100.
            return (int) Math.round((componentLength - visLength) / 2);
        }
        // No gap: the offset lies between componentLength - visLength and 0.
        return (int) Math.max(Math.min(offset, 0), Math.round(componentLength - visLength));
    }

    /**
     * Keeps the chart placed when the component is resized; the first time the component has a
     * size, its first image is built.
     */
    private void sizeChanged() {
        if (method == Method.PAN_ZOOM) {
            placeVisualization();
        }
        ComponentBuilder builder = component.getBuilder();
        // The builder may not exist yet. A build that is running or failed, or an image already
        // shown, needs no extra refresh.
        if (builder != null && builder.getImage() == null && builder.isIdle()
                && component.getWidth() > 0 && component.getHeight() > 0) {
            component.refresh();
        }
        // The component is told after the chart has been placed again.
        component.sizeChanged();
    }
}
