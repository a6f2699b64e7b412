/*
 * Builds a single symbol primitive per cell covering the whole geometry table. The primitive gets
 * attachment keys from all rows, the cell's transforms and clip flags, a 100%-size derived from
 * mesh spacing when the mesh is valid, and a facet-adjusted style. For attachments,
 * prepareAttachments readies every primitive. getSizesForAttach then searches them for the shapes
 * matching two keys and returns their bounding sizes. Fillability and legend glyphs come from
 * SymbolMaker, using the style with "circle" as the second argument.
 */
package com.qualara.vis.model.graphics.geometry;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.model.subgraph.Mesh;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.primitives.SymbolPrimitive;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.styles.SymbolMaker;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

public class PointGraphic extends ElementGraphic {

    public PointGraphic(String nameHint, ElementTable table, TableInfo varInfo, ScaleSystemManager scaleSystemManager) {
        super(nameHint, table, varInfo, scaleSystemManager);
    }

    @Override
    public boolean isFillable() {
        return SymbolMaker.getInstance(getStyle(), "circle").isFillable();
    }

    @Override
    public Dimension2D[] getSizesForAttach(float maxSize, String[] IDs) {
        // IDs[0] names the start shape and IDs[1] the end shape. The first matching primitive wins
        // for each, and later primitives cannot replace a found shape.
        Shape shapeStart = null;
        Shape shapeEnd = null;
        for (Primitive primitive : primitives) {
            SymbolPrimitive sp = (SymbolPrimitive) primitive;
            if (shapeStart == null) shapeStart = sp.searchForShapeMatchingAttachKey(IDs[0]);
            if (shapeEnd == null) shapeEnd = sp.searchForShapeMatchingAttachKey(IDs[1]);
        }
        // If either key has no match in any primitive, the result is null rather than a partial
        // array.
        if (shapeStart == null || shapeEnd == null) return null;
        // Each size is the width and height of the shape's bounding box.
        return new Dimension2D[]{getSize(shapeStart), getSize(shapeEnd)};
    }

    @Override
    public void prepareAttachments() {
        // Every primitive must be a SymbolPrimitive, or the cast throws.
        for (Primitive prim : primitives) {
            ((SymbolPrimitive) prim).prepareForAttachments();
        }
    }

    private Dimension2D getSize(Shape shape) {
        Rectangle2D bounds = shape.getBounds2D();
        return new DoubleDimension2D(bounds.getWidth(), bounds.getHeight());
    }

    @Override
    protected List<? extends Primitive> createPrimitive(Cell cell, Renderer[] renderers, GeometryTable table)
            throws VisualizationException {
        Scale[] scales = getPositionScales(cell);
        SymbolPrimitive primitive = new SymbolPrimitive(getIdentifier(), renderers, table, cell.getInnerBounds(), null);
        primitive.setAttachmentIDs(getAttachKeys(table.getRows().getAllRows()), attachsAffectsVisibility);
        // Transforms must be in place before the mesh step, because it reads
        // primitive.getTransform().
        setTransformsAndClipFlags(primitive, cell);
        Mesh mesh = table.getMesh();
        // With an invalid mesh, the 100% size is left unset.
        if (Mesh.isValid(mesh)) {
            float mesh100PercentSize = getSize100PercentUsingMesh(scales, mesh.getSpacing(),
                    primitive.getTransform());
            primitive.setSize100percent(mesh100PercentSize);
        }
        primitive.setStyle(modifyForFacetStyles(getStyle(), cell));
        return Collections.singletonList(primitive);
    }

    @Override
    public Shape[] getGlyphs(Style style1, Style style2) {
        // Only style1 decides the glyph; style2 is not read.
        SymbolMaker symbolMaker = SymbolMaker.getInstance(style1, "circle");
        if (symbolMaker.isFillable()) {
            // A fillable symbol goes in slot 1 and an outline-only symbol in slot 0.
            return new Shape[]{null, symbolMaker.makeShape()};
        } else{
            return new Shape[]{symbolMaker.makeShape(), null};
        }
    }
}
