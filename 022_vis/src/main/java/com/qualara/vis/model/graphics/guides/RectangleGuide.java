package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.util.AString;
import com.qualara.vis.view.styles.Style;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Guide drawn as a rectangle from (x1, y1) to (x2, y2), given in data values; a missing value
 * stretches the rectangle to that edge of the axis.
 */
public class RectangleGuide extends Guide {

    public RectangleGuide(Identifier id, AString name) {
        super(id, name);
    }

    @Override
    public GuideGraphic createBaseGraphic(ScaleSystemManager ssm, Cell root) throws VisualizationException {
        // Each corner is read by its parameter name and handed on as stored; the graphic gets all
        // four, including any that were never set.
        RectangleGuideGraphic graphic = new RectangleGuideGraphic(this, ssm, root, param("x1"), param("y1"),
                param("x2"), param("y2"));
        graphic.setZDrawOrder(getZOrder());
        return graphic;
    }

    /**
     * The cast fails with a ClassCastException if a stored parameter value is not a String.
     */
    String param(String name) {
        return (String) parameters.get(name);
    }

    /**
     * Accepts the corners "x1", "y1", "x2", "y2" and "coordinates"; any other name is rejected.
     */
    @Override
    protected void checkParameter(String name, String value) throws BadParameterException {
        if (!(name.equals("x1") || name.equals("y1") || name.equals("x2") || name.equals("y2")
                || name.equals("coordinates"))) {
            throw new BadParameterException("name", name);
        }
    }

    public boolean isFixedGlyphSize() {
        return false;
    }

    /** The legend glyph is a filled unit square. */
    public Shape[] getGlyphs(Style size100percent, Style cellStyle) {
        // The first glyph slot is left null; the second is a unit square centred on the origin,
        // spanning -0.5 to 0.5 on each axis.
        return new Shape[] {null, new Rectangle2D.Double(-0.5, -0.5, 1, 1)};
    }
}
