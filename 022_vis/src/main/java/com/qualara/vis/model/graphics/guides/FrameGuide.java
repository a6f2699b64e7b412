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
 * Guide that frames the data area of each cell: a rectangle over the whole range of both axes.
 * The "complete" parameter (true or false) is kept for 3D frames that draw every edge.
 */
public class FrameGuide extends Guide {

    public FrameGuide(Identifier id) {
        // A null identifier gives an empty label.
        super(id, AString.getInstance(id == null ? "" : id.getId()));
    }

    @Override
    public GuideGraphic createBaseGraphic(ScaleSystemManager ssm, Cell root) throws VisualizationException {
        RectangleGuideGraphic graphic = new RectangleGuideGraphic(this, ssm, root, null, null, null, null);
        // The frame's draw order comes from the guide.
        graphic.setZDrawOrder(getZOrder());
        return graphic;
    }

    public boolean isComplete() {
        // parseBoolean gives false for null and for anything but "true" in any case;
        // checkParameter only admits "true" and "false".
        return Boolean.parseBoolean((String) parameters.get("complete"));
    }

    @Override
    protected void checkParameter(String name, String value) throws BadParameterException {
        // "complete" is the only parameter this guide accepts.
        if (!name.equals("complete")) {
            throw new BadParameterException("name", name);
        }
        if (!value.equals("true") && !value.equals("false")) {
            throw new BadParameterException(name, value);
        }
    }

    /** A frame is drawn unfilled in a legend. */
    @Override
    public boolean isFillable() {
        return false;
    }

    public boolean isFixedGlyphSize() {
        return false;
    }

    public Shape[] getGlyphs(Style size100percent, Style cellStyle) {
        // The rectangle is in the stroked slot, so the legend draws only its outline.
        return new Shape[] {new Rectangle2D.Double(-0.5, -0.5, 1, 1), null};
    }
}
