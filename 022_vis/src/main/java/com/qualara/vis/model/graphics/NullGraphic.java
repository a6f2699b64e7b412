package com.qualara.vis.model.graphics;

import com.qualara.vis.view.primitives.Primitive;

import java.util.Collections;
import java.util.List;

/**
 * Stands in the graphic tree for a frame that is not shown: it carries the frame's identifier and
 * draws nothing.
 */
public class NullGraphic extends Graphic {

    public NullGraphic() {
        super();
    }

    @Override
    protected List<? extends Primitive> createPrimitives() {
        // The graphic stays in the tree with its identifier, but it never yields a primitive to
        // draw.
        return Collections.emptyList();
    }
}
