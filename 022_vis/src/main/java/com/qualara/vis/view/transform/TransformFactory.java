package com.qualara.vis.view.transform;

/**
 * Makes the transforms the primitives need beside those of the coordinate systems.
 */
public final class TransformFactory {

    private TransformFactory() {
    }

    /**
     * @param vector the unit vector the item was offset along (x, y and maybe z)
     * @param amount how far it was offset
     * @return the transform that moves points back along the vector by the amount, undoing the
     *         offset
     */
    public static Transform makeReverseOffsetTransform(float[] vector, float amount) {
        if (vector == null || amount == 0 || Float.isNaN(amount)) {
            return IdentityTransform.IDENTITY;
        }
        OurAffineTransform result = new OurAffineTransform();
        result.translate(-vector[0] * amount, vector.length > 1 ? -vector[1] * amount : 0);
        return result;
    }
}
