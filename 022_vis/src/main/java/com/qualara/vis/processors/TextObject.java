package com.qualara.vis.processors;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.util.BoundaryOption;

/**
 * A placed text of a 3-D drawing, handed at its depth to the processor that draws the result
 * (which lays it out with the other texts).
 */
class TextObject extends ShapeDrawnObject {

    private final DrawableText text;

    TextObject(DrawableText text, ItemInfo info, float z, int index, GraphicsState state, boolean isInBack) {
        // The visible boundary serves as the shape for extents and the depth plane.
        super(text.getBoundary(BoundaryOption.VISIBLE), info, z, index, state, isInBack);
        this.text = text;
    }

    public void draw(GraphicsProcessor processor) {
        prepare(processor);
        // With no font in the state, the processor keeps its current font.
        if (state.font != null) {
            processor.setFont(state.font);
        }
        processor.draw(text);
        removeRotation(processor);
    }
}
