package com.qualara.vis.model.graphics.geometry;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleSystem;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.model.subgraph.Mesh;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.view.primitives.IntervalPrimitive;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.styles.Style;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

/**
 * Interval element graphic (bars): each item spans from a lower to an upper value, with a width
 * that is a share of the full interval width of the category axis (and depth in 3D). In 3D the
 * bars can be centred in the depth of their category.
 */
public class IntervalGraphic extends ElementGraphic {

    /**
     * Fixed when the graphic is built and passed to the primitive of every cell.
     */
    private final boolean centerIn3D;

    public IntervalGraphic(String nameHint, ElementTable table, TableInfo varInfo, ScaleSystemManager scaleSystemManager,
            boolean centerIn3D) {
        super(nameHint, table, varInfo, scaleSystemManager);
        this.centerIn3D = centerIn3D;
    }

    public boolean isCenterIn3D() {
        return centerIn3D;
    }

    @Override
    public boolean isFillable() {
        return true;
    }

    @Override
    protected List<? extends Primitive> createPrimitive(Cell cell, Renderer[] renderers, GeometryTable table)
            throws VisualizationException {
        Scale[] scales = getPositionScales(cell);
        // Index 0 holds the share of a category's band that a bar may take; getItemSize divides by
        // the same value.
        float[] fullIntervalWidth = getFullIntervalWidth(scales, table.getMesh());
        // The bars lie horizontally when their values run along the x dimension.
        boolean horizontal = scales.length > 1 && ScaleSystem.getYDimension(scales) == 0;
        IntervalPrimitive primitive = new IntervalPrimitive(getIdentifier(), renderers, table, fullIntervalWidth,
                cell.getInnerBounds(), horizontal);
        primitive.setCenterDepthsIn3D(centerIn3D);
        // The attachment keys cover all rows of the cell's table, not only its visible ones.
        primitive.setAttachmentIDs(getAttachKeys(table.getRows().getAllRows()), attachsAffectsVisibility);
        primitive.setStyle(modifyForFacetStyles(getStyle(), cell));
        setTransformsAndClipFlags(primitive, cell);
        // One primitive draws all the bars of the cell.
        return Collections.singletonList(primitive);
    }

    /**
     * The style sizes a bar against one category's band (as the primitive does), not the whole cell; the size is
     * given over the band, so that its share of the cell is its share of the band, as the dodge modifier takes it.
     */
    @Override
    protected Dimension2D getItemSize(DoubleDimension2D cellDimension, Mesh mesh, Scale[] scales, Cell cell, int groupCount) {
        // Example: band 0.25 and a 400 x 300 cell give the base 100 x 75; a returned 20 x 15
        // becomes 80 x 60, a fifth of the cell as of the band.
        float band = getFullIntervalWidth(scales, mesh)[0];
        Dimension2D size = super.getItemSize(new DoubleDimension2D(cellDimension.getWidth() * band,
                cellDimension.getHeight() * band), mesh, scales, cell, groupCount);
        return new DoubleDimension2D(size.getWidth() / band, size.getHeight() / band);
    }

    @Override
    public Shape[] getGlyphs(Style style1, Style style2) {
        // No stroked glyph; the filled slot is a unit square centred on the origin.
        return new Shape[] {null, new Rectangle2D.Double(-0.5, -0.5, 1.0, 1.0)};
    }
}
