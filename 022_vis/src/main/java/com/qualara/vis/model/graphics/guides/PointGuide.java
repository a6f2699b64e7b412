package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.util.AString;
import com.qualara.vis.view.styles.Style;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * Guide that marks the position ("x", "y") given in data values: on a categorical axis it covers
 * the category's interval, on a continuous one it is the point itself.
 */
public class PointGuide extends Guide {

    public PointGuide(Identifier id, AString name) {
        super(id, name);
    }

    @Override
    public GuideGraphic createBaseGraphic(ScaleSystemManager ssm, Cell root) throws VisualizationException {
        String x = (String) parameters.get("x");
        String y = (String) parameters.get("y");
        RectangleGuideGraphic graphic = new RectangleGuideGraphic(this, ssm, root, x, y, x, y);
        graphic.setZDrawOrder(getZOrder());
        return graphic;
    }

    @Override
    protected void checkParameter(String name, String value) throws BadParameterException {
        if (!(name.equals("x") || name.equals("y") || name.equals("z") || name.equals("coordinates"))) {
            throw new BadParameterException("name", name);
        }
    }

    public boolean isFixedGlyphSize() {
        return true;
    }

    public Shape[] getGlyphs(Style size100percent, Style cellStyle) {
        return new Shape[] {null, new Ellipse2D.Double(-0.5, -0.5, 1, 1)};
    }
}
