/*
 * Records drawing and state-setting calls as lambdas and applies each at once to a wrapped
 * Graphics2D, so a drawing can be replayed onto other graphics later. Getters are answered by the
 * wrapped graphics and not recorded, so they see the state the recorded calls left there. Graphics
 * made by create() share the call list, context counter and base transforms with their maker; each
 * entry carries its context number, and create() records a marker so replay builds a matching
 * child at the same point.
 */
package com.qualara.vis.util;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A Graphics2D that remembers what is drawn on it so that it can be drawn again, as a printed page
 * is drawn more than once. Every call also goes to the wrapped graphics, which answers the
 * queries (transform, clip, font metrics); {@link #run(Graphics2D)} replays the calls on another
 * graphics. Graphics made by create() record into the same list.
 */
public class RecordingGraphics2D extends Graphics2D {

    /** The recorded calls, each for the graphics context (0 the first) it was made on. */
    private final List<Object[]> calls;
    /**
     * The graphics each call is applied to as it is recorded; for a graphics made by create() it
     * is a create() of the maker's wrapped graphics, so its state changes stay apart.
     */
    private final Graphics2D g;
    /**
     * Context number written into this graphics' entries: 0 for the public constructor, then 1, 2
     * and so on for create() in creation order.
     */
    private final int context;
    /**
     * One-element counter of the next context number, shared by every graphics of one recording so
     * numbers never repeat across nested create() calls.
     */
    private final int[] contexts;
    /** The transform of the recorded graphics when recording began, and that of the replay target. */
    private final AffineTransform[] bases;

    public RecordingGraphics2D(Graphics2D g) {
        // Starts as context 0 with the counter at 1; the second base stays null until run fills
        // it.
        this(g, new ArrayList<Object[]>(), 0, new int[] {1}, new AffineTransform[] {g.getTransform(), null});
    }

    /**
     * List, counter and bases are passed by reference, so the new graphics records into the same
     * list and sees the base run sets later.
     */
    private RecordingGraphics2D(Graphics2D g, List<Object[]> calls, int context, int[] contexts, AffineTransform[] bases) {
        this.g = g;
        this.calls = calls;
        this.context = context;
        this.contexts = contexts;
        this.bases = bases;
    }

    /**
     * The call is applied to the wrapped graphics right away so later unrecorded getters answer
     * with the changed state.
     */
    private void record(Consumer<Graphics2D> call) {
        calls.add(new Object[] {context, call});
        call.accept(g);
    }

    /** Draws everything recorded onto the target. */
    @SuppressWarnings("unchecked")
    public void run(Graphics2D target) {
        // Maps each context number to the graphics standing for it in this replay; context 0 is
        // the target itself.
        Map<Integer, Graphics2D> targets = new HashMap<Integer, Graphics2D>();
        targets.put(0, target);
        // Set before the loop because recorded setTransform entries read this slot when they run;
        // the array is shared, so children's entries use it too.
        bases[1] = target.getTransform();
        for (Object[] call : calls) {
            Object op = call[1];
            Graphics2D t = targets.get((Integer) call[0]);
            // A create marker: its entry holds the parent's context, whose replay graphics an
            // earlier entry put in the map, and the child is stored under the number inside the
            // marker.
            if (op instanceof int[]) {
                targets.put(((int[]) op)[0], (Graphics2D) t.create());
            } else if (t != null) {
                ((Consumer<Graphics2D>) op).accept(t);
            }
        }
    }

    public Graphics create() {
        // Takes the next number and advances the shared counter, so the first create() of a
        // recording gives 1 and the next 2, whichever graphics it is called on.
        int id = contexts[0]++;
        // The marker enters the list before any call of the child can, so at replay the child
        // exists before its first entry.
        calls.add(new Object[] {context, new int[] {id}});
        return new RecordingGraphics2D((Graphics2D) g.create(), calls, id, contexts, bases);
    }

    public void dispose() {
        // Context 0 records nothing and leaves the wrapped graphics alone, so replay never
        // disposes the caller's target; a child's disposal is recorded and applied to its wrapped
        // copy.
        if (context != 0) {
            record(Graphics::dispose);
        }
    }

    public void draw(Shape s) { record(x -> x.draw(s)); }
    public void fill(Shape s) { record(x -> x.fill(s)); }
    /**
     * The image methods report true whatever the wrapped drawImage returned.
     */
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) { record(x -> x.drawImage(img, xform, obs)); return true; }
    public void drawImage(BufferedImage img, BufferedImageOp op, int x0, int y0) { record(x -> x.drawImage(img, op, x0, y0)); }
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) { record(x -> x.drawRenderedImage(img, xform)); }
    public void drawRenderableImage(RenderableImage img, AffineTransform xform) { record(x -> x.drawRenderableImage(img, xform)); }
    public void drawString(String str, int x0, int y0) { record(x -> x.drawString(str, x0, y0)); }
    public void drawString(String str, float x0, float y0) { record(x -> x.drawString(str, x0, y0)); }
    /**
     * The copy is made each time the entry runs, at recording and at every replay.
     */
    public void drawString(AttributedCharacterIterator it, int x0, int y0) { record(x -> x.drawString(copy(it), x0, y0)); }
    public void drawString(AttributedCharacterIterator it, float x0, float y0) { record(x -> x.drawString(copy(it), x0, y0)); }
    public void drawGlyphVector(GlyphVector gv, float x0, float y0) { record(x -> x.drawGlyphVector(gv, x0, y0)); }
    public boolean hit(Rectangle rect, Shape s, boolean onStroke) { return g.hit(rect, s, onStroke); }
    public GraphicsConfiguration getDeviceConfiguration() { return g.getDeviceConfiguration(); }
    public void setComposite(Composite comp) { record(x -> x.setComposite(comp)); }
    public void setPaint(Paint paint) { record(x -> x.setPaint(paint)); }
    public void setStroke(Stroke s) { record(x -> x.setStroke(s)); }
    public void setRenderingHint(RenderingHints.Key key, Object value) { record(x -> x.setRenderingHint(key, value)); }
    public Object getRenderingHint(RenderingHints.Key key) { return g.getRenderingHint(key); }
    public void setRenderingHints(Map<?, ?> hints) { record(x -> x.setRenderingHints(hints)); }
    public void addRenderingHints(Map<?, ?> hints) { record(x -> x.addRenderingHints(hints)); }
    public RenderingHints getRenderingHints() { return g.getRenderingHints(); }
    public void translate(int x0, int y0) { record(x -> x.translate(x0, y0)); }
    public void translate(double tx, double ty) { record(x -> x.translate(tx, ty)); }
    public void rotate(double theta) { record(x -> x.rotate(theta)); }
    public void rotate(double theta, double x0, double y0) { record(x -> x.rotate(theta, x0, y0)); }
    public void scale(double sx, double sy) { record(x -> x.scale(sx, sy)); }
    public void shear(double shx, double shy) { record(x -> x.shear(shx, shy)); }
    /**
     * The transform is copied because the entry runs again at replay and the caller may change its
     * object meanwhile; shapes, paints and other arguments are held by reference.
     */
    public void transform(AffineTransform tx) { AffineTransform t = new AffineTransform(tx); record(x -> x.transform(t)); }
    /**
     * A transform set while recording is kept relative to the transform recording began with, and
     * replayed relative to the target's own, so the page lands where the target puts it.
     */
    public void setTransform(AffineTransform tx) {
        // Example: recording begins with base translate(100, 50) and tx is translate(110, 60), so
        // the relative part is translate(10, 10); replaying onto a target with the identity
        // transform sets translate(10, 10) there.
        AffineTransform relative;
        try {
            // A base that cannot be inverted is treated as the identity, so the relative part is
            // tx itself.
            relative = bases[0].createInverse();
        } catch (java.awt.geom.NoninvertibleTransformException e) {
            relative = new AffineTransform();
        }
        relative.concatenate(tx);
        final AffineTransform delta = relative;
        // The wrapped graphics gets the absolute transform, so getTransform answers tx while
        // recording; the entry is added by hand because the replayed value differs.
        g.setTransform(tx);
        calls.add(new Object[] {context, (Consumer<Graphics2D>) x -> {
            // Read when the entry runs, not when recorded, and copied so concatenating leaves the
            // stored target transform unchanged.
            AffineTransform t = new AffineTransform(bases[1]);
            t.concatenate(delta);
            x.setTransform(t);
        }});
    }
    public AffineTransform getTransform() { return g.getTransform(); }
    public Paint getPaint() { return g.getPaint(); }
    public Composite getComposite() { return g.getComposite(); }
    public void setBackground(Color color) { record(x -> x.setBackground(color)); }
    public Color getBackground() { return g.getBackground(); }
    public Stroke getStroke() { return g.getStroke(); }
    public void clip(Shape s) { record(x -> x.clip(s)); }
    public FontRenderContext getFontRenderContext() { return g.getFontRenderContext(); }
    public Color getColor() { return g.getColor(); }
    public void setColor(Color c) { record(x -> x.setColor(c)); }
    public void setPaintMode() { record(Graphics::setPaintMode); }
    public void setXORMode(Color c) { record(x -> x.setXORMode(c)); }
    public Font getFont() { return g.getFont(); }
    public void setFont(Font font) { record(x -> x.setFont(font)); }
    public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
    public Rectangle getClipBounds() { return g.getClipBounds(); }
    public void clipRect(int x0, int y0, int w, int h) { record(x -> x.clipRect(x0, y0, w, h)); }
    public void setClip(int x0, int y0, int w, int h) { record(x -> x.setClip(x0, y0, w, h)); }
    public Shape getClip() { return g.getClip(); }
    public void setClip(Shape clip) { record(x -> x.setClip(clip)); }
    public void copyArea(int x0, int y0, int w, int h, int dx, int dy) { record(x -> x.copyArea(x0, y0, w, h, dx, dy)); }
    public void drawLine(int x1, int y1, int x2, int y2) { record(x -> x.drawLine(x1, y1, x2, y2)); }
    public void fillRect(int x0, int y0, int w, int h) { record(x -> x.fillRect(x0, y0, w, h)); }
    public void clearRect(int x0, int y0, int w, int h) { record(x -> x.clearRect(x0, y0, w, h)); }
    public void drawRoundRect(int x0, int y0, int w, int h, int aw, int ah) { record(x -> x.drawRoundRect(x0, y0, w, h, aw, ah)); }
    public void fillRoundRect(int x0, int y0, int w, int h, int aw, int ah) { record(x -> x.fillRoundRect(x0, y0, w, h, aw, ah)); }
    public void drawOval(int x0, int y0, int w, int h) { record(x -> x.drawOval(x0, y0, w, h)); }
    public void fillOval(int x0, int y0, int w, int h) { record(x -> x.fillOval(x0, y0, w, h)); }
    public void drawArc(int x0, int y0, int w, int h, int sa, int aa) { record(x -> x.drawArc(x0, y0, w, h, sa, aa)); }
    public void fillArc(int x0, int y0, int w, int h, int sa, int aa) { record(x -> x.fillArc(x0, y0, w, h, sa, aa)); }
    /**
     * Coordinate arrays are cloned at recording because replay reads them later and the caller may
     * reuse them.
     */
    public void drawPolyline(int[] xs, int[] ys, int n) { int[] a = xs.clone(), b = ys.clone(); record(x -> x.drawPolyline(a, b, n)); }
    public void drawPolygon(int[] xs, int[] ys, int n) { int[] a = xs.clone(), b = ys.clone(); record(x -> x.drawPolygon(a, b, n)); }
    public void fillPolygon(int[] xs, int[] ys, int n) { int[] a = xs.clone(), b = ys.clone(); record(x -> x.fillPolygon(a, b, n)); }
    public boolean drawImage(Image img, int x0, int y0, ImageObserver o) { record(x -> x.drawImage(img, x0, y0, o)); return true; }
    public boolean drawImage(Image img, int x0, int y0, int w, int h, ImageObserver o) { record(x -> x.drawImage(img, x0, y0, w, h, o)); return true; }
    public boolean drawImage(Image img, int x0, int y0, Color bg, ImageObserver o) { record(x -> x.drawImage(img, x0, y0, bg, o)); return true; }
    public boolean drawImage(Image img, int x0, int y0, int w, int h, Color bg, ImageObserver o) { record(x -> x.drawImage(img, x0, y0, w, h, bg, o)); return true; }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver o) {
        record(x -> x.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, o));
        return true;
    }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bg, ImageObserver o) {
        record(x -> x.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bg, o));
        return true;
    }

    /** Text iterators are read at replay, so a copy that no later change can reach is kept. */
    private static AttributedCharacterIterator copy(AttributedCharacterIterator it) {
        return new java.text.AttributedString(it).getIterator();
    }
}
