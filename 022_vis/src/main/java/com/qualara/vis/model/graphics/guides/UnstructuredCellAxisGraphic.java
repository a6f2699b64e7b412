package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.axes.AxisModel;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.graphics.actionList.ActionList;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.styles.Style;

import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The facet axis of an unstructured (wrapped) facet layout: the cells do not line up in rows and
 * columns, so instead of one axis along the side, each cell gets its category label in a strip of
 * the axis's size, above the cell when the axis is on the opposite side, below it otherwise.
 */
public class UnstructuredCellAxisGraphic extends AxisGraphic {

    public UnstructuredCellAxisGraphic(AxisModel model, ScaleSystemManager scaleManager, Cell root,
            FontRenderContext frc) throws VisualizationException {
        super(model, scaleManager, root, false, frc);
    }

    /**
     * The layout leaves the axis size beside each cell; the cells' own axes on the strip's side are
     * drawn there too, so the size takes their room as well as the strip's.
     */
    @Override
    public float[] getPreferredSizes(float availableWidth, float availableHeight) throws VisualizationException {
        float[] sizes = super.getPreferredSizes(availableWidth, availableHeight);
        // Only a positive size grows, so an axis that needs no room still takes none.
        if (sizes != null && sizes[0] > 0) {
            sizes[0] += cellAxesRoom();
        }
        return sizes;
    }

    /** @return the room of the cells' own axes on the strip's side (the largest) */
    private float cellAxesRoom() {
        float room = 0;
        // Requires a parent. Only the other axes on the same transformed side count; other
        // unstructured cell axes are left out.
        for (AxisGraphic axis : getParent().getChildrenOfType(AxisGraphic.class)) {
            if (!(axis instanceof UnstructuredCellAxisGraphic)
                    && axis.getModel().getTransformedAxisLocation() == model.getTransformedAxisLocation()) {
                room = Math.max(room, axis.getModel().getSize());
            }
        }
        return room;
    }

    /**
     * @return the strip of a cell's label: beside the cell's inner bounds, beyond the cell's own
     *         axes on that side
     */
    Rectangle2D getLabelStrip(Cell leaf) {
        Rectangle2D inner = leaf.getInnerBounds();
        // The room is capped at the axis size so the strip's size never goes negative. For
        // example, an axis size of 40 with cell axes of 25 gives a strip 15 high.
        double room = Math.min(cellAxesRoom(), model.getSize());
        double size = model.getSize() - room;
        boolean above = model.getTransformedAxisLocation().isOpposite();
        // Above the cell, the strip starts a full axis size above it, leaving the cell axes' room
        // between the strip and the cell. With sizes 40 and 25 it spans minY - 40 to minY - 25;
        // below the cell it spans maxY + 25 to maxY + 40.
        double y = above ? inner.getMinY() - model.getSize() : inner.getMaxY() + room;
        return new Rectangle2D.Double(inner.getX(), y, inner.getWidth(), size);
    }

    /**
     * @return the label of the category of the axis's facet level in the cell, as the axis's ticks
     *         format it; the category itself when no tick matches
     */
    AString getCellLabel(Cell leaf, Tick[] ticks) {
        // The strip shows the split of the cells just above the leaves: the last part of the key.
        int level = leaf.getCellKey().size() - 1;
        // A cell with an empty key gets no label.
        if (level < 0) {
            return null;
        }
        String category = leaf.getCellKey().get(level);
        for (Tick tick : ticks) {
            // A null category matches a tick whose value is null.
            if (category == null ? tick.getValue() == null : category.equals(tick.getValue())) {
                return tick.getLabel();
            }
        }
        return category == null ? null : AString.getInstance(category);
    }

    @Override
    protected List<? extends Primitive> createPrimitives() throws VisualizationException {
        List<Primitive> result = new ArrayList<Primitive>();
        Style baseStyle = model.getTickLabelStyle();
        // Nothing is drawn when the axis or its tick labels are hidden, or the axis has no size.
        if (!getStyle().isVisible() || !baseStyle.isVisible() || model.getSize() <= 0) {
            return result;
        }
        // For a twin action list, the other list supplies the per-cell label styles.
        ActionList ticksList = actionList instanceof ActionList.TwinActionList
                ? ((ActionList.TwinActionList) actionList).getActionListForOther() : actionList;
        Tick[] ticks = getMajorTicks();
        for (Iterator<? extends Cell> leaves = cell.getLeafIterator(); leaves.hasNext(); ) {
            Cell leaf = leaves.next();
            // Cells not laid out yet are skipped, since the strip is placed from their inner
            // bounds.
            if (leaf.getInnerBounds() == null) {
                continue;
            }
            AString label = getCellLabel(leaf, ticks);
            if (label == null || label.length() == 0) {
                continue;
            }
            Rectangle2D strip = getLabelStrip(leaf);
            Style style = ticksList.getStyle(leaf.getCellKey(), baseStyle);
            TextGraphic.TextPrimitive primitive = new TextGraphic.TextPrimitive(getIdentifier(), strip, label, style,
                    RectangleUtilities.get100PercentSize(leaf.getInnerBounds()), "tickLabel");
            // Tagging the primitive with the cell key ties the label to its cell.
            primitive.setFacet(leaf.getCellKey());
            result.add(primitive);
        }
        return result;
    }
}
