/*
 * Draws box-plot schemas, each built from five consecutive positions. Position 5k gives the median
 * line, 5k+1 and 5k+2 the hinge box, and 5k+3 and 5k+4 the fence ibeam. Only item 5k of each group
 * carries a shape and draws it. setPartStyles() must run before prepare() and drawing, because
 * both read the per-part styles. prepare() caches either 2D shapes or 3D extruded parts.
 * drawItem() draws each part with a context made from the base style plus that part's overrides,
 * applying renderers for the schema's first item.
 */
package com.qualara.vis.view.primitives;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.processors.ExtrudedShape3D;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.processors.Shape3D;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.styles.SymbolMaker;
import com.qualara.vis.view.transform.Transform;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SchemaPrimitive extends ElementPrimitive {

    /**
     * Indexed as [schema][part], with parts 0 median, 1 hinge and 2 fence, in the same order as
     * the names in parts.
     */
    private Shape[][] shapes;
    private static final String[] parts = new String[] { "median", "hinge", "fence" };
    private Style[] styles;
    private Style baseStyle;
    /**
     * Entry 0 scales the bar width. Every later entry multiplies the bounds extent in prepare(),
     * and entry 1 also serves as the full depth in 3D.
     */
    private final float[] fullIntervalWidth;
    private final boolean areBarsHorizontal;

    protected List<Schema3D> shapes3D;
    private final TableRows rows;

    public SchemaPrimitive(Identifier id, Renderer[] renderers, GeometryTable table, float[] fullIntervalWidth,
            Rectangle2D itemBounds, boolean areBarsHorizontal) {
        super(id, renderers, table, itemBounds);
        this.fullIntervalWidth = fullIntervalWidth;
        this.areBarsHorizontal = areBarsHorizontal;
        this.rows = ensureGood(table.getRows());
    }

    /**
     * For simple rows whose count is a positive multiple of five, each group of five becomes five
     * identical entries listing all five source rows. With ten rows r0..r9, items 0–4 each refer
     * to {r0..r4} and items 5–9 to {r5..r9}, so every item of a schema resolves to the whole
     * schema. Any other row set is returned unchanged.
     */
    private TableRows ensureGood(TableRows rows) {
        if (!rows.areSimple())
            return rows; // let's not try to optimize
        int length = rows.getLength();
        if ((length < 5) || length % 5 != 0)
            return rows;
        int[][] simpleRows = new int[length][5];
        for (int i = 0; i < simpleRows.length; i += 5) {
            int[] piece = new int[] { rows.getSimpleRow(i), rows.getSimpleRow(i + 1), rows.getSimpleRow(i + 2),
                    rows.getSimpleRow(i + 3), rows.getSimpleRow(i + 4) };

            // duplicate this piece
            simpleRows[i] = piece;
            simpleRows[i + 1] = piece;
            simpleRows[i + 2] = piece;
            simpleRows[i + 3] = piece;
            simpleRows[i + 4] = piece;
        }
        return rows.make(simpleRows);
    }

    @Override
    protected TableRows getRows() {
        return rows;
    }

    @Override
    protected LabelLocation getAutoLabelLocation() {
        return new LabelLocation(1, 1, 600, null, false);
    }

    @Override
    protected Shape getShape(int item, RendererContext context) {
        // Item 10 is the first of schema 2 and returns that schema's median shape. Items 11–14
        // return null.
        if (item % 5 != 0) {
            return null;
        }
        int schemaIndex = item / 5;
        return shapes[schemaIndex][0];
    }

    @Override
    protected void drawItem(GraphicsProcessor processor, int item, RendererContext context)
            throws VisualizationException {
        if (is3D()) {
            // The z is set for every item, including those skipped just below.
            context.setZ(getItemZ(item, false));
        }
        if (item % 5 != 0)
            return;

        int index = item / 5;
        resetStatistics();

        if (is3D()) {
            Schema3D schema = shapes3D.get(index);

            for (int i = 0; i < 3; i++) {
                // The item info always refers to the schema's first item, 5 * index, whichever
                // part is being drawn.
                ItemInfo itemInfo = getItemInfo(processor, context, 5 * index, null);
                if (itemInfo != null)
                    itemInfo.put(ItemInfo.PART_KEY, parts[i]);

                for (Shape3D shape3D : schema.get(i)) {
                    // The returned context replaces the incoming one. In 3D it is rebuilt for each
                    // shape of the part, with renderers applied each time.
                    context = applyStyleForShape(i, context, index);
                    if (context.isVisible())
                        fillAndStroke(processor, shape3D, context, itemInfo);
                }
            }
        } else
        {
            // Parts are drawn fence, hinge, then median, so the median line is painted last and
            // lies on top of the box.
            for (int i = shapes[index].length - 1; i >= 0; i--) {
                Shape shape = shapes[index][i];
                ItemInfo itemInfo = getItemInfo(processor, context, 5 * index, shape);

                if (itemInfo != null)
                    itemInfo.put(ItemInfo.PART_KEY, parts[i]);

                context = applyStyleForShape(i, context, index);
                if (context.isVisible())
                    drawShape(processor, shape, context, itemInfo);
            }
        }
    }

    // Builds a fresh context from the base style plus the overrides of the given part.
    private RendererContext applyStyleForShape(int schemaPart, RendererContext context, int schemaIndex)
            throws VisualizationException {
        // The overrides are copied before the new Style is built. The resulting context has a part
        // name such as "hingeStyle", and renderers for the schema's first item are applied to it.
        Map overrides = new HashMap(styles[schemaPart].getOverrides());
        Style newStyle = new Style(baseStyle, overrides);

        RendererContext context2 = new RendererContext(newStyle, context.getValue100percentX(), true, getFacet(), true);
        context2.setStylePartName(parts[schemaPart] + "Style");

        applyRenderers(5 * schemaIndex, context2, false);
        return context2;
    }

    @Override
    protected void prepare(RendererContext context) throws VisualizationException {
        // Built once; the 2D and 3D caches are exclusive, and unprepare() clears both.
        if (shapes != null || shapes3D != null)
            return;
        baseStyle = getStyle();

        CasedPointArray positions = getTable().getPositions();
        PointArray points = positions.getPoints();
        // The extent across the bars is the bounds height for horizontal bars and the width
        // otherwise. It is then scaled by every interval factor after the first. Example: width
        // 400 and factors {0.8, 0.5} give 200, and w is the style width of 0.8 × 200 = 160, or 160
        // itself if the style gives NaN.
        float fullVarietyWidth = (float) (areBarsHorizontal ? getBounds().getHeight() : getBounds().getWidth());
        for (int i = 1; i < fullIntervalWidth.length; i++) {
            fullVarietyWidth *= fullIntervalWidth[i];
        }
        float w = getStyle().getWidth(fullIntervalWidth[0] * fullVarietyWidth);
        if (Float.isNaN(w))
            w = fullIntervalWidth[0] * fullVarietyWidth;
        resetStatistics();

        if (is3D()) {
            shapes3D = new ArrayList<Schema3D>();
            // Integer division drops any trailing positions that do not fill a group of five.
            int schemaCount = positions.getItemCount() / 5;
            float fullDepthThickness = calculateDepth(getStyle(), fullIntervalWidth[1], w);

            for (int i = 0; i < schemaCount; i++) {
                // The width is reset before each schema because applyRenderers() may change it for
                // the previous one.
                context.setWidth(w);
                int index = 5 * i;
                applyRenderers(index, context, false);

                // The renderer-adjusted width is divided by the full extent, e.g. 160 / 200 = 0.8.
                // That ratio is what the part shapes use as their full width.
                double widthRatio = context.getWidth() / fullVarietyWidth;

                Schema3D schema = new Schema3D();
                PointArray pa;

                pa = makeSchemaShape(points, index + 0, 0, (float) widthRatio);
                float depth = calculateDepth(styles[0], fullDepthThickness, w);
                // The median uses 99% of its depth, while hinges and fences use 98%, and fences
                // shrink a further 0.2% inside makeExtrudedSchemaIbeam(). This keeps the surfaces
                // of the three parts at slightly different depths.
                schema.setMedian(ExtrudedShape3D.makeExtrudedShapes(pa, transform, depth * .99f, true, false,
                        PathPrimitive.ExtrusionType.DEPTH));

                pa = makeSchemaShape(points, index + 1, index + 2, 1, (float) widthRatio);
                depth = calculateDepth(styles[1], fullDepthThickness, w) * .98f;
                Collection hinges = new LinkedList();
                // The hinge box gets two caps at z ± depth/2, with z from the third coordinate of
                // its first point or 0.5, plus the extruded sides.
                float z = pa.dimensionCount() > 2 ? pa.get(2, 0) : 0.5f;
                hinges.add(Shape3D.makeShapeAtConstantValue(pa, z + depth / 2, transform, false, false, 2));
                hinges.add(Shape3D.makeShapeAtConstantValue(pa, z - depth / 2, transform, false, false, 2));
                hinges.addAll(ExtrudedShape3D.makeExtrudedShapes(pa, transform, depth, true, false,
                        PathPrimitive.ExtrusionType.DEPTH));
                schema.setHinges(hinges);

                pa = makeSchemaShape(points, index + 3, index + 4, 2, (float) widthRatio);
                depth = calculateDepth(styles[2], fullDepthThickness, w) * .98f;
                schema.setFences(makeExtrudedSchemaIbeam(pa, transform, depth));
                shapes3D.add(schema);
            }
        } else
        {
            // In 2D each part outline is transformed to display coordinates and closed into a
            // shape.
            shapes = new Shape[positions.getItemCount() / 5][3];
            PointArray pa;
            for (int i = 0; i < shapes.length; i++) {
                context.setWidth(w);
                int index = 5 * i;
                applyRenderers(index, context, false);

                double widthRatio = context.getWidth() / fullVarietyWidth;

                pa = makeSchemaShape(points, index + 0, 0, (float) widthRatio);
                shapes[i][0] = ShapeUtilities.makeShape(getTransform().transform(pa, true, false), true);

                pa = makeSchemaShape(points, index + 1, index + 2, 1, (float) widthRatio);
                shapes[i][1] = ShapeUtilities.makeShape(getTransform().transform(pa, true, false), true);

                pa = makeSchemaShape(points, index + 3, index + 4, 2, (float) widthRatio);
                shapes[i][2] = ShapeUtilities.makeShape(getTransform().transform(pa, true, false), true);
            }
        }
    }

    /**
     * The depth comes from one of three cases. A width-relative style resolves its depth against
     * its own width at 1. Any other style resolves it against the provided depth. A null style
     * takes the provided depth. A NaN result from either style case also falls back to the
     * provided depth.
     */
    private float calculateDepth(Style style, float fullProvidedDepth, float w) {
        float depth;
        // a missing style falls back to the provided depth
        if (style != null && style.isDepthRelativeToWidth()) {
            depth = style.getDepth(style.getWidth(1));
            if (Float.isNaN(depth))
                depth = fullProvidedDepth;
        } else
        {
            if (style != null) {
                depth = style.getDepth(fullProvidedDepth);
                if (Float.isNaN(depth)) {
                    depth = fullProvidedDepth;
                }
            } else {
                depth = fullProvidedDepth;
            }
        }
        return depth;
    }

    @Override
    protected void unprepare() {
        shapes = null;
        shapes3D = null;
    }

    /**
     * Builds a rectangle spanning p1 to p2 along the value axis and w wide across it, then
     * outlines it as an ibeam for fences or a square otherwise. Vertical example: x = 3, y1 = 1,
     * y2 = 4 and w = 0.5 give the rectangle (2.75, 1, 0.5, 3).
     */
    private PointArray makeSchemaShape(PointArray pa, int p1, int p2, int schemaPart, float fullMarkerWidth) {
        SymbolMaker maker = SymbolMaker.getInstance(styles[schemaPart], schemaPart == 2 ? "ibeam" : "square");
        float w = getPartWidth(schemaPart, fullMarkerWidth);

        if (Float.isNaN(w)) {
            w = fullMarkerWidth;
        }

        float[][] xy;
        if (areBarsHorizontal) {
            float x1 = pa.get(0, p1);
            float x2 = pa.get(0, p2);
            float y = pa.get(1, p1);
            Rectangle2D rect = new Rectangle2D.Double(x1, y - w / 2, x2 - x1, w);
            xy = maker.make2DShapePoints(rect, true, false);
        } else {
            float x = pa.get(0, p1);
            float y1 = pa.get(1, p1);
            float y2 = pa.get(1, p2);
            Rectangle2D rect = new Rectangle2D.Double(x - w / 2, y1, w, y2 - y1);
            xy = maker.make2DShapePoints(rect, false, false);
        }

        // With more than two dimensions, each outline point copies every coordinate of p1 and then
        // overwrites x and y, so z and the other values follow the schema's first point of that
        // part.
        if (pa.dimensionCount() == 2) {
            return new PointArray(xy);
        } else
        {
            PointArray newPa = new PointArray(pa.dimensionCount(), xy[0].length);

            for (int i = 0; i < newPa.length(); i++) {
                newPa.copyRow(i, pa, p1);
                newPa.set(0, i, xy[0][i]);
                newPa.set(1, i, xy[1][i]);
            }
            return newPa;
        }
    }

    /**
     * Builds the median as a two-point segment centred at p1 across the bar. Vertical example: x =
     * 3 and w = 0.5 give (2.75, y) to (3.25, y). For horizontal bars axis 1 spans instead.
     */
    private PointArray makeSchemaShape(PointArray pa, int p1, int schemaPart, float fullMarkerWidth) {
        float w = getPartWidth(schemaPart, fullMarkerWidth);

        if (Float.isNaN(w))
            w = fullMarkerWidth;

        PointArray copy = new PointArray(pa.dimensionCount(), 2);
        for (int i = 0; i < copy.length(); i++) {
            copy.copyRow(i, pa, p1);
        }
        int axisHoriz = areBarsHorizontal ? 1 : 0;
        int axisVertical = areBarsHorizontal ? 0 : 1;

        float x = copy.get(axisHoriz, 0);
        float y = pa.get(axisVertical, p1);

        copy.set(axisHoriz, 0, x - w / 2);
        copy.set(axisHoriz, 1, x + w / 2);
        copy.set(axisVertical, 0, y);
        copy.set(axisVertical, 1, y);
        return copy;
    }

    private float getPartWidth(int part, float fullWidth) {
        // The part's style resolves its width with fullWidth as 100%, so a NaN result means the
        // style sets no usable width.
        return styles[part].getWidth(fullWidth);
    }

    // copies color and opacity of the median style into color2 and opacity2,
    // and optionally defaults its depth and width to 110%
    public void setPartStyles(Style[] styles, boolean makeOutlineBoxplots) {
        // The given array is kept, not copied, and its element 0 is replaced below, so the
        // caller's array also ends up holding the new median style.
        this.styles = styles;

        Map overrides = styles[0].getOverrides();

        String color = (String) overrides.get("color");
        String opacity = (String) overrides.get("opacity");

        Map copy = new HashMap(overrides);
        // color2 mirrors the median color. When the median has no color, any existing color2 is
        // removed so it cannot disagree.
        if (color == null)
            copy.remove("color2");
        else
            copy.put("color2", color);
        if (opacity == null)
            copy.remove("opacity2");
        else
            copy.put("opacity2", opacity);

        if (makeOutlineBoxplots) {
            if (overrides.get("depth") == null)
                copy.put("depth", "110%");
            if (overrides.get("width") == null)
                copy.put("width", "110%");
        }
        // The rebuilt median style keeps the original's chained parent and only swaps in the
        // adjusted overrides.
        styles[0] = new Style(styles[0].getChained(), copy);
    }

    // Extrudes only segments 1, 3 and 7 of the ibeam outline.
    private static Collection<Shape3D> makeExtrudedSchemaIbeam(PointArray pa, Transform transform, float depth) {
        if (pa.length() < 2)
            return Collections.emptyList();

        LinkedList<Shape3D> list = new LinkedList<Shape3D>();

        depth *= 0.998f;
        int numShapes = pa.length() - 1;
        for (int i = 0; i < numShapes; i++) {
            // A segment is skipped when either endpoint is invalid. Because i stops at length − 2,
            // the modulo never wraps here.
            if (!pa.isValid(i) || !pa.isValid((i + 1) % pa.length()) || i != 1 && i != 3 && i != 7)
                continue;

            PointArray extruded;
            if (i == 1) {
                // segment 1 gets only a thin extrusion
                extruded = ExtrudedShape3D.makeExtrudedSegment(pa, i, .01f * depth, true, PathPrimitive.ExtrusionType.DEPTH);
            } else {
                extruded = ExtrudedShape3D.makeExtrudedSegment(pa, i, depth, true, PathPrimitive.ExtrusionType.DEPTH);
            }
            if (extruded == null)
                continue;

            extruded = transform.transform(extruded, true, false);
            // Integer division keeps only extrusions of four or five points, since (4 − 2) / 2 and
            // (5 − 2) / 2 both equal 1. Six points give 2 and are dropped.
            if ((extruded.length() - 2) / 2 != 1)
                continue;
            Shape3D shape = Shape3D.makePolygon(extruded);
            if (shape != null)
                list.addFirst(shape);
        }
        return list;
    }

    /**
     * Holds one schema's 3D parts. drawItem() reads them through get() with the same 0–2 part
     * numbering as parts and styles.
     */
    private class Schema3D {
        Collection<Shape3D> median;
        Collection<Shape3D> hinges;
        Collection<Shape3D> fences;

        private void setMedian(Collection<Shape3D> list) {
            median = list;
        }

        private void setFences(Collection<Shape3D> list) {
            fences = list;
        }

        private void setHinges(Collection<Shape3D> list) {
            hinges = list;
        }

        private Collection<Shape3D> get(int toGet) {
            if (toGet == 0)
                return median;
            if (toGet == 1)
                return hinges;
            if (toGet == 2)
                return fences;
            throw new IllegalStateException("Schema has parts 0,1,2 only");
        }
    }
}
