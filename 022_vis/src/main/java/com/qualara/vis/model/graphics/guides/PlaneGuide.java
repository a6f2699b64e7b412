/*
 * Draws a guide as a flat quadrilateral on the normal axis chosen by the "normal" parameter.
 * createBaseGraphic wraps a RectangleGuideGraphic whose createPrimitive builds the plane's corner
 * points for each cell from that cell's position scales. checkParameter accepts only the "normal"
 * name and only x, y or z as its value, so getNormal always yields one of those letters.
 */
package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.primitives.ShapePrimitive;
import com.qualara.vis.view.styles.Style;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Guide drawn as a plane at the start of the axis given by the "normal" parameter (x, y or z; z by
 * default), perpendicular to it, over the whole range of the other two axes.
 */
public class PlaneGuide extends Guide {

    public PlaneGuide(Identifier id) {
        // A null identifier gives an empty label string.
        super(id, AString.getInstance(id == null ? "" : id.getId()));
    }

    public String getNormal() {
        String normal = (String) parameters.get("normal");
        return normal == null ? "z" : normal;
    }

    @Override
    public GuideGraphic createBaseGraphic(ScaleSystemManager ssm, Cell root) throws VisualizationException {
        RectangleGuideGraphic graphic = new RectangleGuideGraphic(this, ssm, root, null, null, null, null) {
            @Override
            protected Primitive createPrimitive(Cell cell) {
                // The normal axis stays at its start; the plane's corners go round the other two.
                Scale[] scales = getPositionScales(cell);
                // The letter's place in "xyz" picks the dimension held at 0. For normal "z" with
                // three scales, d=0 gets {0,1,1,0}, d=1 gets {0,0,1,1} and d=2 gets four zeros,
                // giving corners (0,0,0), (1,0,0), (1,1,0) and (0,1,0).
                int normal = "xyz".indexOf(getNormal());
                float[][] corners = new float[scales.length][];
                for (int d = 0, side = 0; d < scales.length; d++) {
                    // side counts only the non-normal dimensions, so the first of them gets the
                    // x-like pattern and the second the y-like one, whichever axes they are.
                    corners[d] = d == normal ? new float[4] : side++ == 0 ? new float[] {0, 1, 1, 0} : new float[] {0, 0, 1, 1};
                }
                ShapePrimitive plane = new ShapePrimitive(getIdentifier(), new PointArray(corners), cell.getInnerBounds(), label,
                        getLabelStyle());
                plane.setPopupString(getGuide().getPopup());
                return plane;
            }
        };
        graphic.setZDrawOrder(getZOrder());
        return graphic;
    }

    @Override
    protected void checkParameter(String name, String value) throws BadParameterException {
        if (!name.equals("normal")) {
            // Any name other than "normal" is refused, and the exception reports the name itself.
            throw new BadParameterException("name", name);
        }
        if (!(value.equals("x") || value.equals("y") || value.equals("z"))) {
            throw new BadParameterException(name, value);
        }
    }

    public boolean isFixedGlyphSize() {
        return false;
    }

    public Shape[] getGlyphs(Style size100percent, Style cellStyle) {
        // The second glyph is a unit square centred on the origin.
        return new Shape[] {null, new Rectangle2D.Double(-0.5, -0.5, 1, 1)};
    }
}
