/*
 * Collects 2D and 3D drawing calls as depth-tagged objects instead of drawing them at once, then
 * paints them back to front into a base GraphicsProcessor. Each call wraps the shape or text with
 * the current depth, running index, GraphicsState and back flag, splits it against the clipping
 * planes, and files what remains under the text layout bounds in effect at that moment. finish()
 * handles each bounds group in the order it first appeared: it points the base at that region,
 * orders the objects by depth, splitting or reordering overlapping ones, skips those covered by an
 * opaque object, and draws the rest. Calls are expected to run start, then drawing, then finish,
 * which clears every collection. Text collision handling on the base happens only inside finish,
 * since the public start/finish hooks for it do nothing here.
 */
package com.qualara.vis.processors;

import com.qualara.vis.util.Log;
import com.qualara.vis.util.NamedColor;
import com.qualara.vis.util.Utilities;
import com.qualara.vis.util.task.Progress;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Graphics3D extends GraphicsProcessor {
    protected GraphicsProcessor base;
    /**
     * Groups pending objects by the layout bounds active when they were added; Rectangle2D
     * compares by value, so equal bounds share one group.
     */
    protected final Map<Rectangle2D, Collection<Graphics3DObject>> objectsWithinBounds = new HashMap<Rectangle2D, Collection<Graphics3DObject>>();
    /**
     * Keeps the bounds in first-use order so finish() draws the groups in a stable order.
     */
    protected final List<Rectangle2D> bounds = new LinkedList<Rectangle2D>();
    /**
     * Caches the object built for each Shape3D, so a draw and a fill of the same shape share one
     * object.
     */
    protected Map<Shape3D, Graphics3DObject> shape3Dcommands;
    private Paint paint = Color.black;
    /**
     * Replaced through modified(...) on every state change, and each recorded object takes the
     * state current at that moment.
     */
    private GraphicsState state = new GraphicsState();

    /**
     * Running sequence number given to each new object; reset to 0 in start().
     */
    private int index;
    private float depth = 0;
    private List<ClippingPlane> clipPlanes = Collections.emptyList();
    private final Progress progress;

    /**
     * Scales the HSB brightness by a factor between 0.6 and 1.0 from the absolute z, keeping
     * alpha. For z = 0.5 the factor is 0.6 + 0.4 * 0.5 = 0.8; for z = -1 it is 1.0.
     */
    public static Color light(Color c, float z) {
        // lighting varies from percentGray to 100%
        final float percentGray = 0.6f;

        float[] hsv = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(),
                null);
        final int alpha = c.getAlpha();
        z = percentGray + (1 - percentGray) * Math.abs(z);
        hsv[2] *= z;
        final Color newC = Color.getHSBColor(hsv[0], hsv[1], hsv[2]);
        return new Color(newC.getRed(), newC.getGreen(), newC.getBlue(), alpha);
    }

    public Graphics3D(final GraphicsProcessor base, Progress progress) {
        super(null, base.needsInfo());
        this.progress = progress;
        this.base = base;
        super.setTextLayoutBounds(base.getTextLayoutBounds());
        // Sized for about 20000 shapes so that large 3D scenes rarely force a rehash.
        shape3Dcommands = new HashMap<Shape3D, Graphics3DObject>(20000, .75f); // made after the base started
    }

    public GraphicsProcessor getBase() {
        return base;
    }
    protected void setBase(GraphicsProcessor p){
        base=p;
    }

    @Override
    public Color getColor() {
        return NamedColor.getMainColor(paint);
    }

    public Font getFont() {
        return state.font;
    }

    public void setFont(final Font font) {
        state = state.modified(font);
    }

    public Graphics3D getGraphics3D() {
        return this;
    }

    public boolean needsInfo() {
        return base.needsInfo();
    }

    public boolean needsInvisibles() {
        return base.needsInvisibles();
    }

    public void setClipPlanes(final List<ClippingPlane> planeList) {
        List<ClippingPlane> list = (planeList == null) ? Collections
                .<ClippingPlane> emptyList() : planeList;
        clipPlanes = list;
    }

    /**
     * Splits the object against each plane in turn; null means it was clipped away entirely, and
     * with no planes the object comes back unchanged.
     */
    public Graphics3DObject clipObject(final Graphics3DObject obj) {
        Graphics3DObject current = obj;
        for (final ClippingPlane plane : clipPlanes) {
            current = current.split(plane);
            if (current == null || current.getShape() == null)
                return null;
        }
        return current;
    }

    @Override
    public void setHandler(final CollisionHandler ch) {
        // An existing handler is replaced only by one that reports isGood(); the first handler is
        // always taken.
        if (handler == null || ch.isGood())
            handler = ch;
    }

    @Override
    public void setTextLayoutBounds(Rectangle2D r) {
        // Rounding to hundredths makes nearly identical bounds, such as 10.004 and 10.0, become
        // the same key in objectsWithinBounds.
        if (r != null)
            r = new Rectangle2D.Double(roundToHundredths(r.getX()), roundToHundredths(r
                    .getY()), roundToHundredths(r.getWidth()), roundToHundredths(r
                    .getHeight()));
        super.setTextLayoutBounds(r);
        // The base gets the same rounded bounds so both sides keep the same text layout region.
        base.setTextLayoutBounds(r);
    }

    private double roundToHundredths(final double number) {
        return Math.round(number * 100) / 100d;
    }

    public void setZ(final float z) {
        depth = z;
    }

    public void draw(final DrawableText text) {
        final Graphics3DObject obj = Graphics3DObject.createText(text, info,
                depth, index, state, inBack);
        Graphics3DObject clipObj = clipObject(obj);
        if (clipObj != null)
            getCurrent3DObjects().add(clipObj);
        // The index advances even when the text was clipped away.
        index++;
    }

    public void draw(final Shape3D shape) {
        // The colour is saved because lighting replaces the paint, and it is restored once the
        // object has been made.
        final Color oldcolor = getColor();
        setLighting(shape);
        final Graphics3DObject gObj = make3DShape(shape);
        // The stroke state is stored on the shared cached object, so a draw after a fill of the
        // same shape adds stroke data to that object.
        if (gObj != null)
            gObj.setStrokeState(state);
        setPaint(oldcolor);
    }

    /**
     * The public draw() method that handles Graphics3D handles text differently
     * than for DrawableGraphics, so this overriding method really should not
     * get caught.
     */
    @Override
    public void drawInternal(final DrawableText text) {
        throw new UnsupportedOperationException(
                "The call to draw a DrawableText should not get to here");
    }

    public void fill(final Shape3D shape) {
        final Color oldcolor = getColor();
        setLighting(shape);
        final Graphics3DObject gObj = make3DShape(shape);
        if (gObj != null)
            gObj.setFillState(state);
        setPaint(oldcolor);
    }

    public void finish() {
        for (final Rectangle2D bound : bounds) {
            final List collisions = (List) objectsWithinBounds.get(bound);
            // The group came from getCurrent3DObjects, so it exists and has at least one object.
            Log.fine("starting with " + collisions.size() + " objects");

            // The base's clip is saved, cleared and narrowed to this group's bounds, and the
            // handler is swapped in, so text collisions are resolved only within the region; both
            // are restored afterwards, but the base's layout bounds are left at this group's
            // bounds.
            base.pushClip();
            base.setClip(null);
            base.clip(bound);
            final CollisionHandler oldHandler = base.handler;
            base.setHandler(handler);
            base.setTextLayoutBounds(bound);

            base.startTextCollisionHandling();

            Log.fine("drawing");
            draw(collisions);
            Log.fine("handling text collisions");
            base.finishTextCollisionHandling();

            base.setHandler(oldHandler);
            base.popClip();
            Log.fine("finished");
        }
        // Clearing everything here is what allows the assertion in start() to pass on the next
        // run.
        objectsWithinBounds.clear();
        bounds.clear();
        shape3Dcommands.clear();
    }

    public void finishTextCollisionHandling() {
        // Overriding so that Graphics3D handles text collisions in finish()
        // instead of as it is draw()'n.
    }

    public void setPattern(final int index, final Paint pattern) {
        state = state.modified(index, pattern);
    }

    public void start(final Dimension2D size) {
        Log.fine("initializing");
        assert objectsWithinBounds.size() == 0 : "Graphics3D was not finished before starting again";
        // A new cache is made so that Shape3D objects from the previous run are not reused.
        shape3Dcommands = new HashMap<Shape3D, Graphics3DObject>(20000, .75f);
        index = 0;
    }

    public void startTextCollisionHandling() {
        // Overriding so that Graphics3D handles text collisions in finish()
        // instead of as it is draw()'n.
    }

    public void drawString(final String s, final float x, final float y) {
        final Graphics3DObject obj = Graphics3DObject.createTextString(s, x, y,
                depth, info, index, state, inBack);
        Graphics3DObject clipObj = clipObject(obj);
        // Unlike the other drawing methods, drawString leaves the index unchanged.
        if (clipObj == null)
            return;
        getCurrent3DObjects().add(clipObj);
    }

    @Override
    public void rotate(final double rad, final float x, final float y) {
        // The state holds only one rotation, so a second call must undo it exactly; rotate(0.5,
        // 10, 20) followed by rotate(-0.5, 10, 20) returns the angle to 0 at the same point.
        if (state.rotateAngle != 0) {
            // a non-zero angle here is expected to undo the previous rotation
            assert (float) rad == -state.rotateAngle;
            assert state.rotatePoint.getX() == x;
            assert state.rotatePoint.getY() == y;
            state = state.modified(state.rotatePoint, 0f);
        } else {
            state = state.modified(new Point2D.Double(x, y), (float) rad);
        }
    }

    public void setPaint(final Paint paint) {
        state = state.modified(paint);
        this.paint = paint;
    }

    public void fill(final Shape shape) {
        final Graphics3DObject obj = Graphics3DObject.createShapeFilled(shape,
                info, depth, index, state, inBack);
        Graphics3DObject clipObj = clipObject(obj);
        if (clipObj != null)
            getCurrent3DObjects().add(clipObj);
        index++;
    }

    public void setStroke(final BasicStroke stroke) {
        state = state.modified(stroke);
    }

    public void draw(final Shape shape) {
        final Graphics3DObject obj = Graphics3DObject.createShapeDrawn(shape,
                info, depth, index, state, inBack);
        Graphics3DObject clipObj = clipObject(obj);
        if (clipObj != null)
            getCurrent3DObjects().add(clipObj);
        index++;
    }

    protected void draw(final List objects) {
        Log.fine("Drawing " + objects.size() + " items");
        final Graphics3DSortList collisions = new Graphics3DSortList(objects);
        Utilities.progress(progress, 0.95d);
        int initialSize = collisions.size();
        // Progress moves from 0.95 to 1.0 and is reported whenever the remaining count is a
        // multiple of shift. With 100 objects, shift is 21, and at 42 remaining the value is 0.95
        // + 0.05 * 0.58 = 0.979.
        int shift = (initialSize / 5) + 1;
        while (collisions.size() > 0) {
            if (progress != null && collisions.size() % shift == 0) {
                double P = 0.95d;
                P = P + (0.05d * (1 - 1d * collisions.size() / initialSize));
                Utilities.progress(progress, P);
            }
            final Graphics3DObject currentObject = collisions.getCandidate();
            final OrderResult result = makeOrder(currentObject, collisions);
            // An object that was not in order stays in the list, which makeOrder has already
            // reordered or split, and the loop picks a new candidate. An ordered but obscured
            // object is removed without being drawn.
            if (result.wasCorrectlyOrdered) {
                collisions.remove(currentObject);
                if (!result.wasObscured)
                    currentObject.draw(base);
            }
        }
        Utilities.progress(progress, 1d);
        Log.fine("Finished drawing");
    }

    @Override
    public void setClip(final Area area) {
        super.setClip(area);
        if (area == null && state.clip == null) {
            return;
        }
        if (area == null || !area.equals(state.clip)) {
            state = state.modified(area);
        }
    }

    /**
     * Lazily creates the group for the current layout bounds and records the bounds on first use.
     */
    private Collection<Graphics3DObject> getCurrent3DObjects() {
        final Rectangle2D bound = getTextLayoutBounds();
        Collection<Graphics3DObject> collisions = objectsWithinBounds.get(bound);
        if (collisions == null) {
            collisions = new ArrayList<Graphics3DObject>(1000);
            objectsWithinBounds.put(bound, collisions);
            bounds.add(bound);
        }
        return collisions;
    }

    private Graphics3DObject make3DShape(final Shape3D shape) {
        final Graphics3DObject gObj;
        // containsKey is used so that a shape clipped away, cached as null, is not built again.
        if (shape3Dcommands.containsKey(shape))
            gObj = shape3Dcommands.get(shape);
        else {
            final Graphics3DObject obj = Graphics3DObject.create3DShape(shape,
                    info, index++, state, inBack);
            Graphics3DObject clipObj = clipObject(obj);
            gObj = clipObj;
            if (clipObj != null)
                getCurrent3DObjects().add(clipObj);
            shape3Dcommands.put(shape, gObj);
        }
        return gObj;
    }

    private OrderResult makeOrder(final Graphics3DObject current,
            final Graphics3DSortList collisionList) {
        final OrderResult result = new OrderResult();
        // The scan uses sortedIterator's order and stops at the first object whose minimum z is
        // beyond the current object's maximum z. It also stops as soon as the result is no longer
        // a success.
        final double z = current.getMaxZ();
        for (final Iterator it = collisionList.sortedIterator(); it.hasNext()
                && result.success();) {
            final Graphics3DObject next = (Graphics3DObject) it.next();
            if (next == current)
                continue;
            if (z < next.getMinZ())
                break;
            updateOrderResult(current, next, result, collisionList);
        }
        return result;
    }

    private void setLighting(final Shape3D shape) {
        final float zNormal = shape.getScaledZNormal(getTextLayoutBounds()
                .getWidth(), getTextLayoutBounds().getHeight());
        setPaint(light(getColor(), zNormal));
        // The pattern colour is lit with the same normal so patterned faces shade like plain ones.
        if (state.patternColor != null)
            setPattern(state.patternIndex, light(NamedColor
                    .getMainColor(state.patternColor), zNormal));
    }

    private void updateOrderResult(final Graphics3DObject current,
            final Graphics3DObject next, final OrderResult result,
            final Graphics3DSortList collisionList) {
        // If the current object can go behind next, it counts as obscured only when next is opaque
        // and covers it.
        if (current.canBeDrawnBehind(next)) {
            result.wasObscured = next.isOpaque() && current.isObscuredBy(next);
        } else {
            result.wasCorrectlyOrdered = false;
            // If only next can go behind, next is moved to the front. If next was already moved,
            // the objects overlap in a cycle, and the cycle is split. If neither can go behind the
            // other, the two are split.
            if (current.cantDrawBehindButOtherCan(next))
                if (collisionList.alreadyMovedToFront(next)) {
                    Log.finest("Indirectly intersecting objects needing splitting: "
                            + collisionList.size());
                    collisionList.splitCycleOfOverlappedObjects(current);
                } else
                    collisionList.moveToFront(next);
            else {
                Log.finest("Intersecting objects needing splitting: "
                        + collisionList.size());
                collisionList.split(current, next);
            }
        }
    }

    public void setInBack(boolean back) {
        inBack = back;
    }
    private boolean inBack = false;

    /**
     * success() is true while the current object is still in order and not yet covered, which
     * keeps makeOrder scanning.
     */
    private class OrderResult {
        private boolean wasCorrectlyOrdered = true;
        private boolean wasObscured = false;

        public boolean success() {
            return wasCorrectlyOrdered && !wasObscured;
        }
    }
}
