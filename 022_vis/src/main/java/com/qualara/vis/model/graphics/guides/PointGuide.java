/*
 * Places a guide mark at one data position in each cell of a faceted graph. The guide keeps the
 * raw "x" and "y" parameter strings and passes them to a per-cell graphic. For each cell, that
 * graphic turns them into a canonical point through the cell's position scales. It then wraps the
 * point in a guide geometry table and hands it to a symbol primitive. Cells with fewer than two
 * position scales get no primitive.
 */
package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.specification.element.LabelCollisionHandlingType;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.primitives.SymbolPrimitive;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.styles.Style;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * Guide that marks the position ("x", "y") given in data values with a symbol drawn in the guide's
 * style (its symbol and size); a missing value puts the mark in the middle of that axis.
 */
public class PointGuide extends Guide {

    public PointGuide(Identifier id, AString name) {
        super(id, name);
    }

    @Override
    public GuideGraphic createBaseGraphic(ScaleSystemManager ssm, Cell root) throws VisualizationException {
        // The values stay as strings here; each cell's own scales convert them later, so one guide
        // serves every facet cell.
        PointGuideGraphic graphic = new PointGuideGraphic(this, ssm, root, (String) parameters.get("x"),
                (String) parameters.get("y"));
        graphic.setZDrawOrder(getZOrder());
        return graphic;
    }

    @Override
    protected void checkParameter(String name, String value) throws BadParameterException {
        if (!(name.equals("x") || name.equals("y") || name.equals("z") || name.equals("coordinates"))) {
            throw new BadParameterException("name", name);
        }
    }

    /**
     * Returns true, unlike the line and rectangle guides in this package, which return false.
     */
    public boolean isFixedGlyphSize() {
        return true;
    }

    public Shape[] getGlyphs(Style size100percent, Style cellStyle) {
        // The first slot, used for line glyphs, is empty; the second holds a circle of diameter 1
        // centred on the origin.
        return new Shape[] {null, new Ellipse2D.Double(-0.5, -0.5, 1, 1)};
    }

    /**
     * Draws the point guide's symbol in each cell.
     */
    static final class PointGuideGraphic extends GuideGraphic {

        private final String x;
        private final String y;

        PointGuideGraphic(Guide guide, ScaleSystemManager manager, Cell root, String x, String y) {
            super(guide, manager, root);
            setLabelCollisionHandling(LabelCollisionHandlingType.FAST, true);
            this.x = x;
            this.y = y;
        }

        /** @return the point in canonical coordinates, or null when the cell has no 2D position */
        PointArray getCanonicalPoint(Cell cell) throws VisualizationInternalException {
            Scale[] scales = getPositionScales(cell);
            // A cell with fewer than two position scales yields null, and createPrimitive then
            // draws nothing there.
            if (scales.length < 2) {
                return null;
            }
            // When x is missing, cx falls back to 0.5, so the mark sits mid-axis while cy still
            // follows the y value.
            float cx = scales[0].getTransformedCanonicalValue(x, 0.5f);
            float cy = scales[1].getTransformedCanonicalValue(y, 0.5f);
            // One row per dimension and one column per point, so {{cx},{cy}} holds a single point.
            return new PointArray(new float[][] {{cx}, {cy}});
        }

        @Override
        protected Primitive createPrimitive(Cell cell) throws VisualizationInternalException {
            PointArray point = getCanonicalPoint(cell);
            if (point == null) {
                return null;
            }
            // The point is paired with the same scales that produced it, so the symbol is placed
            // in this cell's coordinates.
            GuideGeometryTable table = new GuideGeometryTable(point, getPositionScales(cell));
            // With no renderers, no aesthetic varies the symbol, so it takes the guide's style
            // within the cell's inner bounds.
            return new SymbolPrimitive(getIdentifier(), new Renderer[0], table, cell.getInnerBounds(), "main");
        }
    }
}
