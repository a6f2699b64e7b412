/*
 * Turns the element's geometry table into box-with-whisker drawings, one schema primitive per
 * facet cell. For each cell, createPrimitive reads the cell's position scales to get the interval
 * width and the orientation, passes both with the cell's inner bounds to the primitive, then
 * applies the facet-adjusted style, transforms and clip flags.
 */
package com.qualara.vis.model.graphics.geometry;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleSystem;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.primitives.SchemaPrimitive;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.styles.Style;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

/**
 * Schema (box plot) element graphic: each group of five values (fences, hinges, median) becomes a
 * box with whiskers, one schema primitive per cell. The boxes lie horizontally when the values run
 * along the x dimension.
 */
public class SchemaGraphic extends ElementGraphic {

    public SchemaGraphic(String nameHint, ElementTable table, TableInfo varInfo, ScaleSystemManager scaleSystemManager) {
        super(nameHint, table, varInfo, scaleSystemManager);
    }

    @Override
    public boolean isFillable() {
        // Boxes report themselves as fillable, unlike link lines, which return false.
        return true;
    }

    @Override
    protected List<? extends Primitive> createPrimitive(Cell cell, Renderer[] renderers, GeometryTable table)
            throws VisualizationException {
        Scale[] scales = getPositionScales(cell);
        // The full interval width comes from the scales and the table's mesh and is handed to the
        // primitive unchanged.
        float[] fullIntervalWidth = getFullIntervalWidth(scales, table.getMesh());
        // With fewer than two position scales the flag is always false, whatever getYDimension
        // would return.
        boolean horizontal = scales.length > 1 && ScaleSystem.getYDimension(scales) == 0;
        SchemaPrimitive primitive = new SchemaPrimitive(getIdentifier(), renderers, table, fullIntervalWidth,
                cell.getInnerBounds(), horizontal);
        primitive.setStyle(modifyForFacetStyles(getStyle(), cell));
        setTransformsAndClipFlags(primitive, cell);
        return Collections.singletonList(primitive);
    }

    @Override
    public Shape[] getGlyphs(Style style1, Style style2) {
        // The first glyph slot stays null; the second holds a unit square centred on the origin,
        // from -0.5 to 0.5 on each axis.
        return new Shape[] {null, new Rectangle2D.Double(-0.5, -0.5, 1.0, 1.0)};
    }
}
