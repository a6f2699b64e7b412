package com.qualara.vis.view.primitives;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.view.renderers.RendererContext;

import java.awt.Shape;

/**
 * How an interval primitive builds and draws the shapes of its intervals: all of them at once
 * when prepared, then one by one by index.
 */
abstract class IntervalStrategy
{
    /**
     * Builds the shapes of all intervals.
     *
     * @param context the context the renderers are applied to
     * @param cellWidth the default width of an interval
     * @param cellDepth the default depth of an interval
     * @param depthScale the factor the width was scaled by for depth
     */
    protected abstract void prepare(RendererContext context, float cellWidth, float cellDepth,
                                    float depthScale) throws VisualizationException;

    /** Draws the shape of interval index. */
    protected abstract void draw(GraphicsProcessor gp, int index, RendererContext context, ItemInfo itemInfo);

    /** @return the depth used to order interval index for drawing */
    public abstract float getItemZ(int index);

    /** @return the depth of the label of interval index */
    public abstract float getLabelZ(int index);

    /** @return the shape the label of the interval is placed on, or null */
    public abstract Shape getLabelShape(int interval);

    /** @return the shape standing for the interval, or null */
    public abstract Shape getShape(int interval);
}
