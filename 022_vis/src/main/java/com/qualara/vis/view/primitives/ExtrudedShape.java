package com.qualara.vis.view.primitives;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.processors.Shape3D;
import com.qualara.vis.view.renderers.RendererContext;

import java.util.Collection;
import java.util.Collections;

/**
 * A flat face pushed back into depth: the front face, the back face and the sides between them,
 * all in output coordinates.
 */
final class ExtrudedShape
{
    private final Shape3D front;
    private final Shape3D back;
    private final Collection<?> sides;

    /**
     * @param front the face nearer the viewer (it carries the label); may be null
     * @param back the other face; may be null
     * @param sides the Shape3D sides
     */
    ExtrudedShape(Shape3D front, Shape3D back, Collection<?> sides)
    {
        this.front = front;
        this.back = back;
        // Null sides become an empty list, so draw needs no null check.
        this.sides = sides == null ? Collections.emptyList() : sides;
    }

    Shape3D getFront()
    {
        return front;
    }

    /** Draws the back face, then the sides, then the front face, each filled and stroked. */
    void draw(GraphicsProcessor processor, RendererContext context, ItemInfo info, IntervalPrimitive primitive)
    {
        // Back first, then the sides, then the front, so the nearer parts paint over the farther
        // ones.
        if (back != null)
        {
            setPart(info, "back");
            primitive.fillAndStroke(processor, back, context, info);
        }
        setPart(info, "side");
        for (Object side : sides)
        {
            // Every side must be a Shape3D, or this cast throws.
            primitive.fillAndStroke(processor, (Shape3D) side, context, info);
        }
        if (front != null)
        {
            setPart(info, "main");
            primitive.fillAndStroke(processor, front, context, info);
        }
    }

    private static void setPart(ItemInfo info, String part)
    {
        // The part is put on the shared info before each part is drawn, so each drawn part carries
        // its own tag; info may be null.
        if (info != null)
            info.put(ItemInfo.PART_KEY, part);
    }
}
