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
 * Guide drawn as the plane at the back of the data area, perpendicular to the axis given by the
 * "normal" parameter (x, y or z; z by default), over the whole range of the other two axes.
 */
public class PlaneGuide extends Guide {

    public PlaneGuide(Identifier id) {
        // The name is taken from the identifier. A null identifier gives an empty name.
        super(id, AString.getInstance(id == null ? "" : id.getId()));
    }

    public String getNormal() {
        String normal = (String) parameters.get("normal");
        // Without a "normal" parameter the plane faces z.
        return normal == null ? "z" : normal;
    }

    @Override
    public GuideGraphic createBaseGraphic(ScaleSystemManager ssm, Cell root) throws VisualizationException {
        // No corner values are passed; the plane's extent does not come from parameters.
        RectangleGuideGraphic graphic = new RectangleGuideGraphic(this, ssm, root, null, null, null, null);
        graphic.setZDrawOrder(getZOrder());
        return graphic;
    }

    @Override
    protected void checkParameter(String name, String value) throws BadParameterException {
        // "normal" is the only accepted name, and its value must be exactly x, y or z. "X" is
        // rejected.
        if (!name.equals("normal")) {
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
        // Only a filled glyph: a unit square centred on the origin at index 1, and no line glyph.
        return new Shape[] {null, new Rectangle2D.Double(-0.5, -0.5, 1, 1)};
    }
}
