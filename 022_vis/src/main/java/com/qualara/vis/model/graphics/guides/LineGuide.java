package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.util.AString;
import com.qualara.vis.view.styles.Style;

import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * Guide drawn as a straight line. "x" (or "y", "z") gives a line across the cell at that value;
 * "x1", "y1", "z1" to "x2", "y2", "z2" give a segment between two points. A guide that expands to
 * fit widens the axis ranges so that the line is always inside them.
 */
public class LineGuide extends Guide {

    private final boolean expandToFit;

    public LineGuide(Identifier id, AString name, boolean expandToFit) {
        super(id, name);
        this.expandToFit = expandToFit;
    }

    @Override
    public GuideGraphic createBaseGraphic(ScaleSystemManager ssm, Cell root) throws VisualizationException {
        // The ends are passed as x1, y1, z1, then x2, y2, z2. A single-axis value fills the same
        // axis of both ends.
        LineGuideGraphic graphic = new LineGuideGraphic(this, ssm, root,
                end("x", "x1"), end("y", "y1"), end("z", "z1"),
                end("x", "x2"), end("y", "y2"), end("z", "z2"), expandToFit);
        graphic.setZDrawOrder(getZOrder());
        return graphic;
    }

    /** A single value (a line across the cell) sets both ends. */
    private String end(String single, String endName) {
        String value = (String) parameters.get(single);
        // The single value wins over an end value. With x=3 and x1=1, both ends lie at x=3.
        return value != null ? value : (String) parameters.get(endName);
    }

    /**
     * Accepts "x", "y", "z", the ends "x1" to "z2" and "coordinates"; any other name is rejected.
     */
    @Override
    protected void checkParameter(String name, String value) throws BadParameterException {
        // Accepts exactly "x", "y" or "z".
        if (name.length() == 1 && "xyz".contains(name)) {
            return;
        }
        // Accepts an axis letter followed by 1 or 2, such as "y2". "x3" and "w1" are rejected.
        if (name.length() == 2 && "xyz".indexOf(name.charAt(0)) >= 0 && "12".indexOf(name.charAt(1)) >= 0) {
            return;
        }
        // Only names are checked here; the values are accepted as given.
        if (!name.equals("coordinates")) {
            throw new BadParameterException("name", name);
        }
    }

    @Override
    public boolean isLine() {
        return true;
    }

    public boolean isFixedGlyphSize() {
        return false;
    }

    public Shape[] getGlyphs(Style size100percent, Style cellStyle) {
        // A line glyph one unit wide, centred on the origin, at index 0, and no filled glyph at
        // index 1.
        return new Shape[] {new Line2D.Double(-0.5, 0, 0.5, 0), null};
    }
}
