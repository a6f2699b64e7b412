/*
 * Draws one flat face per row, each from a polygon given in unit x, y and z coordinates. prepare
 * builds the faces once, from transformed copies of the polygons, and keeps them until unprepare
 * clears them. getShape, getItemZ and drawItem all read those cached faces. A row whose polygon is
 * null or has fewer than three points gets no face, so it reports no shape, takes the default
 * depth and is skipped when drawing.
 */
package com.qualara.vis.view.primitives;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.processors.Shape3D;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.styles.LabelLocation;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Polygons that lie freely in 3D (the facets of a surface), one per row: each is drawn as a flat
 * face through its own points, with no depth added.
 */
public class Polygon3DPrimitive extends ElementPrimitive {

    private static final LabelLocation AUTO_LOCATION = new LabelLocation(1, 1, 700, null, false);

    private final TableRows rows;
    private final PointArray[] polygons;
    /**
     * Built by prepare with one entry per polygon; it is null before prepare and after unprepare,
     * and an entry stays null for a polygon that cannot make a face.
     */
    private Shape3D[] faces;

    /**
     * @param rows one row per polygon
     * @param polygons the polygons in unit coordinates, with x, y and z
     */
    public Polygon3DPrimitive(Identifier id, TableRows rows, PointArray[] polygons, Renderer[] renderers,
            GeometryTable table, Rectangle2D bounds) {
        super(id, renderers, table, bounds);
        this.rows = rows;
        this.polygons = polygons;
    }

    @Override
    protected TableRows getRows() {
        return rows;
    }

    @Override
    protected LabelLocation getAutoLabelLocation() {
        return AUTO_LOCATION;
    }

    @Override
    protected void prepare(RendererContext context) {
        // Faces already built are reused until unprepare drops them.
        if (faces != null) {
            return;
        }
        faces = new Shape3D[polygons.length];
        for (int i = 0; i < polygons.length; i++) {
            if (polygons[i] != null && polygons[i].length() > 2) {
                // The transform is given a clone of the stored points, not the stored polygon
                // itself, and each face takes its depth from its own transformed points.
                faces[i] = Shape3D.makePolygon(getTransform().transform((PointArray) polygons[i].clone(), true, true));
            }
        }
    }

    @Override
    protected void unprepare() {
        faces = null;
    }

    @Override
    protected Shape getShape(int item, RendererContext context) {
        return faces == null || faces[item] == null ? null : faces[item].getFillShape();
    }

    @Override
    float getItemZ(int item, boolean forLabel) {
        // An item without a face, or any item before prepare, falls back to the primitive's
        // default depth.
        return faces == null || faces[item] == null ? getDefaultZ() : faces[item].getZ();
    }

    @Override
    void drawItem(GraphicsProcessor processor, int item, RendererContext context) throws VisualizationException {
        // Hidden items are still drawn when the processor asks for invisibles; prepare must have
        // run first, since faces is read here directly.
        if (faces[item] == null || !(context.isVisible() || processor.needsInvisibles())) {
            return;
        }
        ItemInfo info = getItemInfo(processor, context, item, faces[item].getFillShape());
        // The context takes the face's own depth, so its fill and stroke are placed at that depth.
        context.setZ(faces[item].getZ());
        fillAndStroke(processor, faces[item], context, info);
    }
}
