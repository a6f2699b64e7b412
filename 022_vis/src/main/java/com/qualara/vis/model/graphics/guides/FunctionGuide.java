/*
 * Describes a guide that plots a user expression in x as a curve, or as a surface over x and z in
 * 3D, and builds a FunctionGuideGraphic to sample and draw it. Parameters set through
 * Guide.setParameter are validated by checkParameter and later read by createBaseGraphic. The "y"
 * parameter holds the expression and defaults to "x", and "numPoints" holds the sample count. The
 * legend shows the guide as a short horizontal line.
 */
package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.view.styles.Style;

import java.awt.Shape;
import java.awt.geom.Line2D;

/** Guide which draws the function given by the "y" parameter (default "x"),
 * sampled at the supplied numPoints.
 */
public class FunctionGuide extends Guide {

    private FormatBuilder formatBuilder;
    
    /**
     * Passed to the graphic as makeScales, which decides whether the graphic is registered with
     * the scale manager.
     */
    private final boolean affectsRange;

    public FunctionGuide(Identifier id, final AString name, final FormatBuilder formatBuilder, boolean affectsRange) {
        super(id, name);
        this.formatBuilder = formatBuilder;
        this.affectsRange = affectsRange;
    }

    public GuideGraphic createBaseGraphic(final ScaleSystemManager ssm, final Cell root) throws VisualizationException {
        String expression = "x";
        if (parameters.containsKey("y")) {
            expression = (String) parameters.get("y");
        }
        // Left null when unset, so the graphic falls back to its own default count (225 in 2D, 15
        // in 3D).
        Integer numPoints = null;
        if (parameters.containsKey("numPoints")) {
            numPoints = new Integer(parameters.get("numPoints").toString());
        }
        final FunctionGuideGraphic graphic = new FunctionGuideGraphic(this, ssm, root, expression, numPoints, formatBuilder, affectsRange);
        graphic.setZDrawOrder(getZOrder());
        return graphic;
    }

    protected void checkParameter(final String name, final String value) throws BadParameterException {
        // Only "numPoints", "y" and "coordinates" are accepted. numPoints must parse as an int and
        // be at least 2, because the 2D sampling divides by numPoints-1.
        if (name.equals("numPoints")) {
            int numPoints;
            try {
                numPoints = Integer.parseInt(value);
            }
            catch (NumberFormatException nfe) {
                throw new BadParameterException(name, value);
            }
            if (numPoints < 2) {
                throw new BadParameterException("numPoints must be >= 2", name);
            }
        } else if (name.equals("y")) {
        } else if (name.equals("coordinates")) {
        } else {
            throw new BadParameterException("name", name);
        }
    }

    public boolean isFixedGlyphSize() {
        return false;
    }

    /**
     * The legend glyph is a unit-wide horizontal segment centred on the origin, and the second
     * slot is left null.
     */
    public Shape[] getGlyphs(final Style size100percent, final Style cellStyle) {
        return new Shape[]{ new Line2D.Double(-0.5, 0, 0.5, 0), null };
    }

    public boolean isLine() {
        return true;
    }
}
