package com.qualara.vis.processors;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.util.NamedColor;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.ShapeIntersection;
import com.qualara.vis.view.primitives.ShapeUtilities;

import java.awt.Shape;

/**
 * @see GraphicsProcessor
 */
public abstract class Graphics3DObject implements Comparable<Graphics3DObject> {

    protected final GraphicsState state;

    protected final float z;

    protected final int index;

    /** vital for text hit detect box, generally, contains at least an id */
    protected final ItemInfo info;

    //  cache z and alpha and use those in comparisons to avoid slow
    //  retrievals of color().
    private final boolean isOpaque;

    private final boolean inBack;

    /**
     * Computed lazily by getArea and then cached; the shape is assumed not to change after the
     * first call.
     */
    private Double area;



    protected Graphics3DObject(final GraphicsState inState, final float inZ, final int inIndex, final ItemInfo inInfo,
                               final boolean isInBack) {

        state= inState;
        z= inZ;
        index= inIndex;

        inBack= isInBack;

        // The item info is rebuilt from its identifier and values, so this object does not hold
        // the caller's instance; a null info stays null.
        info= inInfo == null ? null : ItemInfo.makeItemInfo(inInfo.getIdentifier(), inInfo.getAll());

        // Opacity is read once here so sorting and overlap tests never have to look up the paint
        // color again; only a main color alpha of exactly 255 counts as opaque.
        isOpaque= NamedColor.getMainColor(inState.paint).getAlpha() == 255;
    }



    static Graphics3DObject createShapeDrawn(final Shape shape, final ItemInfo itemInfo, final float z,
                                             final int index, final GraphicsState state,
                                             final boolean isInBack) {

        return new ShapeDrawnObject(shape, itemInfo, z, index, state, isInBack);
    }



    static Graphics3DObject createShapeFilled(final Shape shape, final ItemInfo itemInfo, final float inZ,
                                              final int index, final GraphicsState state,
                                              final boolean isInBack) {

        return new ShapeFilledObject(shape, itemInfo, inZ, index, state,isInBack);
    }



    static Graphics3DObject createText(final DrawableText text, final ItemInfo iteminfo,
                                       final float z, final int index, final GraphicsState state,
                                       final boolean isInBack) {

        return new TextObject(text, iteminfo, z, index, state, isInBack);
    }



    public static Graphics3DObject createTextString(final String text, final float x, final float y, final float z,
                                                    final ItemInfo iteminfo, final int index, final GraphicsState state,
                                                    final boolean isInBack) {

        return new TextStringObject(text, x, y, z, iteminfo, index, state, isInBack);
    }



    static Shape3DObject create3DShape(final Shape3D shape, final ItemInfo itemInfo, final int index,
                                       final GraphicsState state, final boolean isInBack) {

        return new Shape3DObject(state, shape, itemInfo, index, isInBack);
    }



    /**
     * Allows the implementation to write directly to the java2D graphics
     * object at the correct moment.
     *
     * @param graphics Java2D graphics to write to.
     */
    public abstract void draw(final GraphicsProcessor graphics);



    /**
     * Split the current 3d object into two.
     *
     * @param plane   plane of split.
     *
     * @return object that is the front part of the split, can be null.
     */
    public abstract Graphics3DObject split(final ClippingPlane plane);



    protected abstract ClippingPlane getClippingPlane(final boolean usePolygons);



    /**
     * Return the extent in dimension X
     */
    protected abstract Range getXExtent();



    /**
     * Return the extent in dimension Y
     */
    protected abstract Range getYExtent();



    /**
     * @return whether this shape can be cut in two. Returns false for things like text.
     */
    protected abstract boolean isSplittable();



    protected abstract float[][] getPoints();



    protected abstract Shape getShape();



    /**
     * Order is: back objects before front objects, then ascending z, then ascending index, then
     * hash code, so only an object compared with itself returns 0. The TreeSet in
     * Graphics3DSortList depends on this, since a 0 for two distinct objects would make it drop
     * one.
     */
    public final int compareTo(final Graphics3DObject otherObject) {

        //  back objects are drawn before front objects
        if (isInBack() && !otherObject.isInBack()) {
            return -1;
        }
        else if (otherObject.isInBack() && !isInBack()) {
            return 1;
        }

        int compare=Double.compare(z, otherObject.z);

        if (compare != 0) {
            return compare;
        }

        if (index != otherObject.index) {
            // Plain subtraction; this can overflow only when the two indices are more than
            // Integer.MAX_VALUE apart.
            return index - otherObject.index;
        }

        // the rest is a bit arbitrary; we could crash or settle for as good ordering as is easy
        return hashCode() - otherObject.hashCode();
    }



    public boolean isInBack() {

        return inBack;
    }



    public double getMinZ() {

        return z;
    }



    public boolean isObscuredBy(final Graphics3DObject object) {

        return false;
    }



    public boolean isOpaque() {

        return isOpaque;
    }



    public double getMaxZ() {

        return z;
    }



    public void setStrokeState(final GraphicsState state) {

    }



    public void setFillState(final GraphicsState state) {

    }



    /**
     * A zero angle skips the processor call entirely; removeRotation must be called afterwards
     * with the same state so the two rotations cancel.
     */
    protected void applyRotation(final GraphicsProcessor processor) {

        if (state.rotateAngle == 0) {
            return;
        }

        processor.rotate(state.rotateAngle, (float)state.rotatePoint.getX(), (float)state.rotatePoint.getY());
    }



    protected void removeRotation(final GraphicsProcessor processor) {

        if (state.rotateAngle == 0) {
            return;
        }

        // Rotating by the negated angle about the same point undoes applyRotation.
        processor.rotate(-state.rotateAngle, (float)state.rotatePoint.getX(), (float)state.rotatePoint.getY());
    }



    /**
     * Returns <code>true</code> if this object can be drawn behind the supplied object without
     * corrupting the picture.
     *
     * @param obj  the object.
     *
     * @return boolean.
     */
    public final boolean canBeDrawnBehind(final Graphics3DObject obj) {

        // The back or front layer decides first; depth and overlap are only checked between
        // objects in the same layer.
        if (!isInBack() && obj.isInBack()) {
            return false;
        }
        else if (isInBack() && !obj.isInBack()) {
            return true;
        }

        // A z range entirely at or in front of the other object's minimum cannot hide it.
        if (getMaxZ() <= obj.getMinZ()) {
            return true;
        }

        // Objects whose screen extents barely touch cannot corrupt each other, whatever their
        // depth.
        if (!getXExtent().significantlyOverlaps(obj.getXExtent())) {
            return true;
        }

        if (!getYExtent().significantlyOverlaps(obj.getYExtent())) {
            return true;
        }

        // Plane tests run only after the cheaper extent checks have failed, since building a plane
        // and a projection costs more.
        ClippingPlane otherPlane  = obj.getClippingPlane(true);
        ClippingPlane thisPlane  = getClippingPlane(true);

        // don't attempt to cut a shape out of itself!
        if (coplanar(otherPlane, thisPlane)) {
            return true;
        }

        // The plane tests use the viewpoint (0, 0, 10000) as reference: this object lies wholly
        // beyond obj's plane, or obj lies wholly on the viewer's side of this object's plane.
        if (onOppositeSideOfPlane(otherPlane)) {
            return true;
        }
        else if (obj.onSameSideOfPlane(thisPlane)) {
            return true;
        }
        else if (!projectionsOverlap(obj.getShape())) {

            return true;
        }

        return false;
    }



    private boolean coplanar(final ClippingPlane plane, final ClippingPlane otherPlane) {

        // A null plane is never treated as coplanar. The 0.0001 tolerance absorbs float rounding
        // between planes built from the same points.
        if (plane != null && plane.equals(otherPlane, 0.0001)) {
            return true;
        }
        else {
            return false;
        }
    }



    private boolean projectionsOverlap(final Shape shape) {

        return ShapeIntersection.intersect(getShape(), shape);
    }



    /**
     * Used to decide which of two conflicting objects to move; the third branch always lets a
     * filled 2D shape yield to a 3D shape.
     */
    public boolean cantDrawBehindButOtherCan(final Graphics3DObject obj) {

        if (obj.onOppositeSideOfPlane(getClippingPlane(true))) {
            return true;
        }
        else if (onSameSideOfPlane(obj.getClippingPlane(true))) {
            return true;
        }
        else if (this instanceof ShapeFilledObject && obj instanceof Shape3DObject) {
            return true;
        }

        return false;
    }



    /**
     * Returns true when every meaningful point lies on the side of the plane away from the
     * reference point (0, 0, 10000). Points within 0.01 of the plane and points at infinity are
     * ignored, so an object lying entirely in the plane also returns true.
     */
    private boolean onOppositeSideOfPlane(final ClippingPlane plane) {

        final double value= plane.planeValue(0, 0, 10000);

        final float[][] points= getPoints();

        for (int i= 0; i < points[0].length; i++) {

            final double pointValue= plane.planeValue(points[0][i], points[1][i], points[2][i]);

            if (Math.abs(pointValue) > 0.01) {    // tiny amounts are not meaningful
                if (pointValue * value > 0) {
                    if (!Double.isInfinite(pointValue)) {  // skip points at infinity
                        return false;    // all points must be on opposite sides to split
                    }
                }
            }
        }

        return true;
    }



    /**
     * The same test as onOppositeSideOfPlane with the sign reversed, but infinite points are not
     * skipped here, so one infinite point on the far side gives false.
     */
    private boolean onSameSideOfPlane(final ClippingPlane plane) {

        final double value= plane.planeValue(0, 0, 10000);

        final float[][] points= getPoints();

        for (int i= 0; i < points[0].length; i++) {
            final double pointValue= plane.planeValue(points[0][i], points[1][i], points[2][i]);
            if (Math.abs(pointValue) > 0.01) {    // tiny amounts are not meaningful
                if (pointValue * value < 0) {
                    return false;    // all points must be on the same side
                }
            }
        }

        return true;
    }



    public double getArea() {

        if (area == null) {
            area= ShapeUtilities.getArea(getShape());
        }

        return area;
    }

}
