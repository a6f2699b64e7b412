package com.qualara.vis.model.graphics.geometry;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.processors.LinkShape;
import com.qualara.vis.specification.element.AttachLocationType;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.view.primitives.ElementPrimitive;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

/**
 * Edge (link) element graphic: each item joins a start point to an end point, usually the
 * positions of two nodes of a graph that the link is attached to. A link from a node to itself is
 * drawn as a loop beside the node. Links attached to the outside of their nodes are drawn before
 * the nodes, so that the filled nodes cover the ends and each link ends at a node's outline.
 */
public class LinkGraphic extends ElementGraphic {

    private final boolean preserveStraightLines;
    private final AttachLocationType attachMethod;

    public LinkGraphic(String nameHint, ElementTable table, TableInfo varInfo, ScaleSystemManager scaleSystemManager,
            boolean preserveStraightLines, AttachLocationType attachMethod) {
        super(nameHint, table, varInfo, scaleSystemManager);
        this.preserveStraightLines = preserveStraightLines;
        // A null attach method becomes CENTER, so getAttachMethod never returns null.
        this.attachMethod = attachMethod == null ? AttachLocationType.CENTER : attachMethod;
        if (this.attachMethod == AttachLocationType.OUTSIDE) {
            // Draw order -1 puts outside-attached links after the grid lines (-2) but before the
            // nodes.
            defaultDrawOrder = -1;
        }
    }

    /** @return whether the links are to stay straight lines whatever the coordinates */
    public boolean isPreserveStraightLines() {
        return preserveStraightLines;
    }

    public AttachLocationType getAttachMethod() {
        return attachMethod;
    }

    @Override
    public boolean isFillable() {
        return false;
    }

    @Override
    public boolean isLine() {
        return true;
    }

    @Override
    protected List<? extends Primitive> createPrimitive(Cell cell, Renderer[] renderers, GeometryTable table)
            throws VisualizationException {
        // One primitive draws every link of the cell.
        LinkPrimitive primitive = new LinkPrimitive(getIdentifier(), renderers, table, cell.getInnerBounds());
        primitive.setStyle(modifyForFacetStyles(getStyle(), cell));
        setTransformsAndClipFlags(primitive, cell);
        return Collections.singletonList(primitive);
    }

    @Override
    public Shape[] getGlyphs(Style style1, Style style2) {
        return new Shape[] {new Line2D.Double(-0.5, 0.0, 0.5, 0.0), null};
    }

    /**
     * Draws the links of a cell: item i runs from point 2i to point 2i+1 of the positions, straight
     * between the transformed ends.
     */
    static final class LinkPrimitive extends ElementPrimitive {

        /** The size of a loop (a link from a node to itself), as a share of the cell size. */
        private static final double LOOP_SHARE = 0.04;

        private Shape[] shapes;

        LinkPrimitive(Identifier id, Renderer[] renderers, GeometryTable table, Rectangle2D bounds) {
            super(id, renderers, table, bounds);
        }

        @Override
        public boolean isFillable() {
            return false;
        }

        @Override
        protected void prepare(RendererContext context) {
            // Label positions are prepared on every call, even when the shapes are kept from an
            // earlier one.
            prepareProvidedLabelPositions();
            // The shapes are kept until unprepare clears them.
            if (shapes != null) {
                return;
            }
            PointArray points = getTable().getPositions().getPoints();
            // An odd point count leaves the last point unused: 7 points give 3 links.
            int count = points.length() / 2;
            // The array is made even for no links, so a second call returns at once.
            shapes = new Shape[count];
            if (count == 0) {
                return;
            }
            // Only the ends are transformed (no extra points, which would break the pairing); the
            // transform may work in place, so it gets a copy.
            PointArray out = getTransform().transform((PointArray) points.clone(), false, false);
            // Example: a 100% size of 500 gives a loop size of 20.
            double loop = LOOP_SHARE * RectangleUtilities.get100PercentSize(getBounds());
            for (int i = 0; i < count; i++) {
                float x1 = out.get(0, 2 * i);
                float y1 = out.get(1, 2 * i);
                float x2 = out.get(0, 2 * i + 1);
                float y2 = out.get(1, 2 * i + 1);
                // Links to a missing node have no position and are left out.
                if (Float.isNaN(x1) || Float.isNaN(y1) || Float.isNaN(x2) || Float.isNaN(y2)) {
                    // The slot stays null, so getShape returns null and the item is not drawn.
                    continue;
                }
                shapes[i] = new LinkShape(new Point2D.Float(x1, y1), new Point2D.Float(x2, y2), loop);
            }
        }

        @Override
        protected Shape getShape(int item, RendererContext context) {
            // Null before prepare and for items beyond the links of the cell.
            return shapes == null || item >= shapes.length ? null : shapes[item];
        }

        @Override
        protected void unprepare() {
            shapes = null;
        }

        @Override
        protected LabelLocation getAutoLabelLocation() {
            return new LabelLocation(1, 1, 700, null, false);
        }
    }
}
