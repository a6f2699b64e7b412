/*
 * Draws filled polygon items, one for each point array, either as flat shapes or, when 3D is on
 * and the context depth is positive, as a front face, a back face and extruded sides. prepare()
 * builds and caches the shapes for every item, clipping each outline to the domain when enabled.
 * drawItem() then fills and strokes them and tags each part in the item info. getShape() and
 * getItemZ() read the cached front shapes, so prepare() must run before them. unprepare() drops
 * the caches so the next prepare() rebuilds.
 */
package com.qualara.vis.view.primitives;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.processors.ExtrudedShape3D;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.processors.Shape3D;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.styles.LabelLocation;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

public class PolygonPrimitive extends ElementPrimitive {

    private Shape3D[] frontShapes;
    private Shape3D[] backShapes;
    private Collection[] extrudedShapes;

    /**
     * prepare() replaces entries of this array with their flattened, possibly clipped, outlines,
     * so a rebuild after unprepare() starts from those points.
     */
    private final PointArray[] points;
    private boolean preserveStraightLines;

    public PolygonPrimitive(Identifier id, PointArray[] points, Renderer[] renderers, GeometryTable table,
            Rectangle2D itemBounds, boolean preserveStraightLines) {
        super(id, renderers, table, itemBounds);
        this.points = points;
        this.preserveStraightLines = preserveStraightLines;
    }

    @Override
    protected LabelLocation getAutoLabelLocation() {
        return new LabelLocation(1, 1, 700, null, false);
    }

    @Override
    protected Shape getShape(int item, RendererContext context) {
        return frontShapes[item] == null ? null : frontShapes[item].getFillShape();
    }

    @Override
    Shape getLabelShape(int item, RendererContext context) throws VisualizationException {
        // The label goes into the largest polygon that fits inside the item's fill shape, so it
        // stays within concave outlines.
        return ShapeUtilities.getLargestInnerPolygon(getShape(item, context), 0.0);
    }

    @Override
    protected void unprepare() {
        frontShapes = null;
        backShapes = null;
        extrudedShapes = null;
    }

    @Override
    protected void prepare(RendererContext context) throws BadParameterException {
        // The shapes are built once and kept until unprepare() is called.
        prepareProvidedLabelPositions();

        if (frontShapes != null)
            return;

        frontShapes = new Shape3D[points.length];

        float depth = context.getDepth();
        // Back faces and sides exist only in 3D with positive depth, and drawItem() decides
        // whether to draw them by testing these arrays for null.
        if (is3D() && depth > 0) {
            backShapes = new Shape3D[points.length];
            extrudedShapes = new Collection[points.length];
        }

        for (int i = 0; i < points.length; i++) {
            // A null outline leaves its front shape null, which getShape(), getItemZ() and
            // drawItem() treat as an empty item.
            if (points[i] == null)
                continue;

            // An outline with a single point skips boundary building and clipping and is used as
            // given.
            if (points[i].length() > 1) {
                Boundary b = new Boundary();
                b.add(points[i]);
                if (isDomainClip()) {
                    AreaClipper clipper = new AreaClipper();
                    b = clipper.clip(b);
                }
                points[i] = b.getFlattenedPoints();
            }

            // z comes from the third coordinate of the first point when present. The faces sit
            // half the depth on either side, e.g. z = 0.5 and depth = 0.2 give 0.4 and 0.6. With
            // zero depth the front face lies at z.
            float z = points[i].dimensionCount() > 2 ? points[i].get(2, 0) : getDefaultZ();
            frontShapes[i] = Shape3D.makeShapeAtConstantValue(points[i], z - depth / 2f, getTransform(), true,
                    !preserveStraightLines, 2);
            if (is3D() && depth > 0) {
                extrudedShapes[i] = ExtrudedShape3D.makeExtrudedShapes(points[i], getTransform(), depth, true, true,
                        PathPrimitive.ExtrusionType.DEPTH);
                backShapes[i] = Shape3D.makeShapeAtConstantValue(points[i], z + depth / 2f, getTransform(), true, !preserveStraightLines,
                        2);
                // The face with the larger average z is kept as the front, because getShape() and
                // getItemZ() read only the front shape.
                if (frontShapes[i] != null && backShapes[i] != null
                        && frontShapes[i].getAverageZ() < backShapes[i].getAverageZ()) {
                    Shape3D temp = frontShapes[i];
                    frontShapes[i] = backShapes[i];
                    backShapes[i] = temp;
                }
            }
        }
    }

    @Override
    protected float getItemZ(int item, boolean back) {
        return frontShapes[item] == null ? getDefaultZ() : frontShapes[item].getZ();
    }

    @Override
    protected void drawItem(GraphicsProcessor processor, int item, RendererContext context)
            throws VisualizationException {
        if (frontShapes[item] == null)
            return;
        ItemInfo itemInfo = getItemInfo(processor, context, item, frontShapes[item].getFillShape());
        if (itemInfo != null)
            itemInfo.put(ItemInfo.PART_KEY, "main");
        fillAndStroke(processor, frontShapes[item], context, itemInfo);
        // One item info is reused for every part, with only its part key changed before each fill.
        if (backShapes != null) {
            if (itemInfo != null)
                itemInfo.put(ItemInfo.PART_KEY, "back");
            fillAndStroke(processor, backShapes[item], context, itemInfo);
        }
        if (extrudedShapes != null) {
            if (itemInfo != null)
                itemInfo.put(ItemInfo.PART_KEY, "side");
            for (Iterator i = extrudedShapes[item].iterator(); i.hasNext();) {
                Shape3D shape = (Shape3D) i.next();
                fillAndStroke(processor, shape, context, itemInfo);
            }
        }
    }
}
