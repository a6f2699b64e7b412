package com.qualara.vis.processors;

import com.qualara.vis.ItemInfo;

import java.awt.Shape;

/**
 * A flat filled shape of a 3-D drawing, filled with the paint (and pattern) of its graphics
 * state.
 */
class ShapeFilledObject extends ShapeDrawnObject {

    ShapeFilledObject(Shape shape, ItemInfo info, float z, int index, GraphicsState state, boolean isInBack) {
        super(shape, info, z, index, state, isInBack);
    }

    public void draw(GraphicsProcessor processor) {
        prepare(processor);
        // Only a positive index sets a pattern; it is reset afterwards so later objects fill
        // plainly.
        if (state.patternIndex > 0) {
            processor.setPattern(state.patternIndex, state.patternColor);
        }
        processor.fill(getShape());
        if (state.patternIndex > 0) {
            processor.setPattern(0, null);
        }
        removeRotation(processor);
    }
}
