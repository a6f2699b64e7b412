/*
 * Evaluates a parsed expression over the current x scale range, and in 3D also over the z range,
 * and turns the samples into drawable geometry. The constructor compiles the expression once into
 * an Executer, and computeY runs it for each sample. addScalesTo samples the function to widen
 * each leaf cell's y range. createPrimitive samples it again to build either a 2D path or a 3D
 * mesh of triangles, wrapped in a GuideGeometryTable. Both passes use the same sampling grid,
 * sized by getNumPoints.
 */
package com.qualara.vis.model.graphics.guides;

import com.qualara.parser.ExecException;
import com.qualara.parser.Executer;
import com.qualara.parser.ParseTree;
import com.qualara.parser.Parser;
import com.qualara.parser.Syntax;
import com.qualara.parser.SyntaxDefault;
import com.qualara.parser.SyntaxException;
import com.qualara.vis.Identifier;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.aesthetics.PositionAesthetic;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.model.scales.ScaleSystemModifier;
import com.qualara.vis.specification.element.LabelCollisionHandlingType;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.view.primitives.PathPrimitive;
import com.qualara.vis.view.primitives.Polygon3DPrimitive;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.renderers.LabelingRenderer;
import com.qualara.vis.view.renderers.Renderer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class FunctionGuideGraphic extends GuideGraphic implements ScaleSystemModifier {

    /**
     * Null means the default from getNumPoints is used.
     */
    private final Integer numPoints;
    /**
     * Fills the variable slots that computeY does not bind to a sample value.
     */
    private final Double ZERO = new Double(0);

    private Executer executer;

    public FunctionGuideGraphic(final Guide owner, final ScaleSystemManager scaleManager,
            final Cell root, final String expression,
            final Integer numPoints, FormatBuilder formatBuilder, boolean makeScales) throws VisualizationException {
        super(owner, scaleManager, root);
        setLabelCollisionHandling(LabelCollisionHandlingType.FAST, true);

        // Order matters: computeY passes values by position in this order and reads the result
        // from element 0.
        String[] tempVarList = { "result", "x", "y", "z" };
        Syntax syntax = new SyntaxDefault();
        syntax.setLocale(Locale.US);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        // The date that corresponds to data value 0 in the given format is passed to the parser as
        // its base date, written in a fixed timestamp pattern. When the format yields no date, no
        // base date is set.
        Date baseTime = formatBuilder.makeFormat(Locale.US).doubleToDate(0);
        try {
            if (baseTime != null) {
                syntax.setBaseDate(formatter.format(baseTime));
            }
        } catch (ExecException ee) {
            throw new IllegalStateException();
        }
        syntax.setVariableNames(tempVarList);
        Parser parser = Parser.getInstance(syntax);
        try {
            // The statement assigns to result and adds 0*x, which leaves the value unchanged for
            // finite x. A syntax error is reported as a bad "expression" parameter.
            ParseTree tree = parser.run("result = 0*" + tempVarList[1] + "+" + expression);
            executer = new Executer(tree, syntax);
            this.numPoints = numPoints;
            // The graphic is registered with the scale manager only when makeScales is true, which
            // is FunctionGuide's affectsRange.
            if (makeScales) {
                scaleManager.addGraphic(this);
            }
        } catch (SyntaxException se) {
            throw new BadParameterException("expression", expression, "FunctionGuideSpecification", se);
        }
    }

    public void setLabel(AString text, Identifier id) {
        label = text;
        labelIdentifier = id;
    }

    /**
     * For each leaf cell, samples the function over that cell's x range (and z range in 3D). It
     * then expands the y range of the cell's scale system by the result, using the y sharing
     * setting of the position aesthetic.
     */
    public void addScalesTo() throws VisualizationException {
        for (Iterator leaves = root.getLeafIterator(); leaves.hasNext(); ) {
            Cell cell = (Cell) leaves.next();
            Scale[] scales = getPositionScales(cell);
            Range range = null;
            if (is3D()) {
                range = compute3DRange(scales);
            } else {
                range = compute2DRange(scales);
            }
            // An infinite bound is replaced by NaN so the expansion never receives an infinite
            // limit, and the other bound is kept as it is.
            if (Double.isInfinite(range.getMin())) {
                range = new Range(Double.NaN, range.getMax());
            }
            if (Double.isInfinite(range.getMax())) {
                range = new Range(range.getMin(), Double.NaN);
            }
            PositionAesthetic pa = getAesthetics().getPosition();
            getScaleSystemManager().get(cell).expandYRange(range, pa.getSharing()[1]);
        }
    }

    public void addAreasTo() throws VisualizationException {
    }

    public boolean[] getCoordinateDimensionNested() throws VisualizationException {
        return null;
    }

    public boolean needsAreas() {
        return false;
    }

    /**
     * Attaches a constant label renderer only when a label was set. With 3D scales it returns a
     * Polygon3DPrimitive of triangles; otherwise it returns a PathPrimitive through the 2D
     * samples.
     */
    protected Primitive createPrimitive(final Cell root) throws VisualizationInternalException {
        final Scale[] scales = getPositionScales(root);

        Renderer[] renderers = null;
        if (label == null) {
            renderers = new Renderer[0];
        } else {
            renderers = new Renderer[1];
            renderers[0] = LabelingRenderer.getConstantLabel(label, 0, getLabelStyle(), false, null);
        }

        if (is3D()) { // Create a Polygon3DPrimitive
            PointArray[] polys = compute3DPolygons(scales);
            
            // Creates one empty row per polygon, while the geometry table is built from the first
            // triangle only.
            TableRows rows = new TableRows(new int[polys.length][0]);
            final GuideGeometryTable table = new GuideGeometryTable(polys[0], scales);
            return new Polygon3DPrimitive(getIdentifier(), rows,polys,
                    renderers, table, root.getInnerBounds());
        }

        PointArray points = compute2D(scales);
        final GuideGeometryTable table = new GuideGeometryTable(points, scales);

        final PathPrimitive path = new PathPrimitive(getIdentifier(), table, renderers,
                root.getInnerBounds(), null, false, false, false, false, null, true);
        
        // The path carries the owning guide's popup text; the 3D primitive returned above is not
        // given one.
        path.setPopupString(getGuide().getPopup());
        
        return path;
    }

    /**
     * Samples numPoints evenly spaced x values across the x scale's range, ends included, and
     * stores canonical coordinates, with x in row 0 and y in row 1. For example, xMin 0, range 10
     * and numPoints 3 give x = 0, 5, 10.
     */
    PointArray compute2D(final Scale[] scales) {
        int scaleDim = 0;
        // When there are more scales than output dimensions, the last scale supplies x; otherwise
        // scale 0 does. y always comes from scale 1.
        if (scales.length > getAesthetics().getPosition().getOutputDimensions()) {
            scaleDim = scales.length-1;
        }
        final Scale xScale = scales[scaleDim];
        final Scale yScale = scales[1];

        final double xMin = xScale.getRange().getMin();
        final double xRange = xScale.getRange().getRange();
        
        final PointArray points = new PointArray(getAesthetics().getPosition().getOutputDimensions(), getNumPoints());
        for (int i = 0; i < getNumPoints(); i++) {
            final double xValue = xMin + i * xRange / (getNumPoints()-1);
            final double yValue = computeY(new Double(xValue));

            points.set(0, i, xScale.toCanonicalCoordinates(xScale.transformValue(xValue)));
            points.set(1, i, yScale.toCanonicalCoordinates(yScale.transformValue(yValue)));
        }
        return points;
    }

    /**
     * Uses exactly the x samples of compute2D, so the y range it reports covers the drawn points.
     */
    private Range compute2DRange(final Scale[] scales) {
        Range range = Range.EMPTY;
        int scaleDim = 0;
        if (scales.length > getAesthetics().getPosition().getOutputDimensions()) {
            scaleDim = scales.length-1;
        }
        final Scale xScale = scales[scaleDim];
        final double xMin = xScale.getRange().getMin();
        final double xRange = xScale.getRange().getRange();

        for (int i = 0; i < getNumPoints(); i++) {
            final double xValue = xMin + i * xRange / (getNumPoints()-1);
            final double yValue = computeY(new Double(xValue));

            range = range.union(yValue);
        }
        return range;
    }

    /**
     * Samples an (n+1) by (n+1) grid over x and z, where n is getNumPoints, and splits each grid
     * cell into two triangles that share the diagonal from (i,j) to (i+1,j+1). Each PointArray has
     * rows x, y and z and one column per vertex. With the default n = 15 this gives 256 vertices
     * and 2*15*15 = 450 triangles.
     */
    PointArray[] compute3DPolygons(final Scale[] scales) {
        final Scale xScale = scales[0];
        final Scale yScale = scales[1];
        final Scale zScale = scales[2];

        final double xMin = xScale.getRange().getMin();
        final double xRange = xScale.getRange().getRange();
        final double zMin = zScale.getRange().getMin();
        final double zRange = zScale.getRange().getRange();

        final float[][][] points = new float[getNumPoints()+1][getNumPoints()+1][3];
        for (int i = 0; i <= getNumPoints(); i++) {
            // Steps by range/n rather than range/(n-1) because the grid has n+1 samples per axis,
            // ends included.
            final double xValue = xMin + i * xRange / getNumPoints();
            for (int j = 0; j <= getNumPoints(); j++) {
                final double zValue = zMin + j * zRange / getNumPoints();
                final double yValue = computeY(new Double(xValue), new Double(zValue));

                points[i][j][0] = xScale.toCanonicalCoordinates(xScale.transformValue(xValue));
                points[i][j][1] = yScale.toCanonicalCoordinates(yScale.transformValue(yValue));
                points[i][j][2] = zScale.toCanonicalCoordinates(zScale.transformValue(zValue));
            }
        }

        final PointArray[] polys = new PointArray[2*getNumPoints()*getNumPoints()];
        int kount = 0;
        for (int i = 0; i < getNumPoints(); i++) {
            for (int j = 0; j < getNumPoints(); j++) {
                final float[][] singlePolygon = {
                        { points[i][j][0], points[i][j+1][0], points[i+1][j+1][0] },
                        { points[i][j][1], points[i][j+1][1], points[i+1][j+1][1] },
                        { points[i][j][2], points[i][j+1][2], points[i+1][j+1][2] },
                };
                final float[][] secondPolygon = {
                        { points[i+1][j+1][0], points[i+1][j][0], points[i][j][0] },
                        { points[i+1][j+1][1], points[i+1][j][1], points[i][j][1] },
                        { points[i+1][j+1][2], points[i+1][j][2], points[i][j][2] },
                };
                polys[kount++] = new PointArray(singlePolygon);
                polys[kount++] = new PointArray(secondPolygon);
            }
        }

        return polys;
    }

    /**
     * Walks the same grid as compute3DPolygons, so the y range matches the drawn vertices.
     */
    private Range compute3DRange(final Scale[] scales) {
        Range range = Range.EMPTY;
        final Scale xScale = scales[0];
        final Scale zScale = scales[2];
        final double xMin = xScale.getRange().getMin();
        final double xRange = xScale.getRange().getRange();
        final double zMin = zScale.getRange().getMin();
        final double zRange = zScale.getRange().getRange();

        for (int i = 0; i <= getNumPoints(); i++) {
            final double xValue = xMin + i * xRange / getNumPoints();
            for (int j = 0; j <= getNumPoints(); j++) {
                final double zValue = zMin + j * zRange / getNumPoints();
                final double yValue = computeY(new Double(xValue), new Double(zValue));
                range = range.union(yValue);
            }
        }
        return range;
    }

    /**
     * Runs the compiled statement with x bound and the y, z and result slots set to zero, then
     * reads result from the first returned value. Any failure, including a result that is not a
     * Double, is logged and yields NaN instead of stopping the drawing.
     */
    double computeY(final Double x) {
        try {
            final Object[] initialSyntaxVariables = { ZERO, x, ZERO, ZERO };
            return ((Double) (executer.run(initialSyntaxVariables)[0])).doubleValue();
        } catch (Exception e) {
            Log.warning(e.getMessage());
        }
        return Double.NaN;
    }

    double computeY(final Double x, final Double z) {
        try {
            // Both the y and z variables receive the z value here.
            final Object[] initialSyntaxVariables = { ZERO, x, z, z };
            return ((Double) (executer.run(initialSyntaxVariables)[0])).doubleValue();
        } catch (Exception e) {
            Log.warning(e.getMessage());
        }
        return Double.NaN;
    }

    /**
     * Without an explicit value the count is 15 in 3D, where the grid then has 15 by 15 = 225
     * cells, and 225 in 2D.
     */
    public int getNumPoints() {
        if (numPoints == null) {
            if (is3D()) {
                return 15;
            }
            return 225;
        }
        return numPoints.intValue();
    }
}
