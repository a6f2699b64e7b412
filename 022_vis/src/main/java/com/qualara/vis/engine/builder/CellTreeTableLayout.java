package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.aesthetics.RendererAesthetic;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.CellKey;
import com.qualara.vis.model.facets.LeafCell;
import com.qualara.vis.model.facets.SimpleContent;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.specification.facet.AutoFitType;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.IntList;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.view.renderers.LabelingRenderer;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.text.TextUtility;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The structured layout of a table: every leaf cell holds at most one case, shown as a label (its simple content)
 * in place of a graph. When the table auto-fits, each column is as wide and each row as tall as its largest content;
 * otherwise every cell takes the preferred cell size.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Visualization Designer\r\n\r\n\u00a9 Copyright Example Vendor 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
final class CellTreeTableLayout extends CellTreeStructuredLayout {

    /** space in pixels left on each side of a cell's content when the table auto-fits */
    private static final float PADDING = 4;

    /** the element whose cells are laid out */
    private final ElementGraphic graphic;

    /** NONE when the cells take the preferred cell size; otherwise they fit their contents */
    private final AutoFitType autoFit;

    /** measures the contents' text */
    private final FontRenderContext frc;

    /** true once every leaf holds its simple content */
    private boolean contentsMade;

    CellTreeTableLayout(Map facetLabels, Cell root, ElementGraphic graphic, boolean topDown, Style cellStyle,
            AutoFitType autoFit, boolean singleCellTree, FontRenderContext frc) {
        super(facetLabels, root, topDown, cellStyle, singleCellTree);
        this.graphic = graphic;
        this.autoFit = autoFit;
        // Without a context, text is measured untransformed, with antialiasing and fractional
        // metrics.
        this.frc = (frc == null) ? new FontRenderContext(null, true, true) : frc;
    }

    /**
     * Sets the simple content of every leaf cell from the case it holds.
     */
    void makeSimpleContents() {
        Log.finer("making table contents");
        final Iterator leaves = root.getLeafIterator();
        while (leaves.hasNext()) {
            final LeafCell leaf = (LeafCell) leaves.next();
            leaf.setSimpleContent(makeContent(leaf));
        }
        // Lets startBuildingDimensions skip measuring contents that were already made.
        contentsMade = true;
    }

    /**
     * Sets the simple contents after one case of the table has changed: cells that are not affected keep the
     * content of the cell with the same key in the old cell tree; the cell holding the modified row gets it anew.
     *
     * @param oldRoot the root of the cell tree that was shown before the change
     * @param modifiedRow the row of the overall element table that has changed
     * @param eg the element graphic of the table
     */
    void updateSimpleContents(Cell oldRoot, int modifiedRow, ElementGraphic eg) {
        final Map<CellKey, SimpleContent> old = new HashMap<CellKey, SimpleContent>();
        // Without an old tree every leaf gets its content anew.
        if (oldRoot != null) {
            final Iterator oldLeaves = oldRoot.getLeafIterator();
            while (oldLeaves.hasNext()) {
                final LeafCell leaf = (LeafCell) oldLeaves.next();
                // A key found twice in the old tree keeps the content of its last leaf.
                old.put(leaf.getCellKey(), leaf.getSimpleContent());
            }
        }
        final Iterator leaves = root.getLeafIterator();
        while (leaves.hasNext()) {
            final LeafCell leaf = (LeafCell) leaves.next();
            final SimpleContent previous = old.get(leaf.getCellKey());
            // A leaf new to the tree, or one holding the modified row, is made anew; an old
            // NO_CONTENT counts as content and is reused.
            if (previous == null || (leaf.getCellFilter() != null && leaf.getCellFilter().contains(modifiedRow))) {
                leaf.setSimpleContent(makeContent(leaf));
            } else {
                leaf.setSimpleContent(previous);
            }
        }
        // Set after an update too, so the next build does not remake what was just reused.
        contentsMade = true;
    }

    @Override
    void startBuildingDimensions() {
        // fitting to the contents needs them measured
        if (isAutoFit() && !contentsMade) {
            // Without auto-fit, sizes ignore the contents, so none are made here.
            makeSimpleContents();
        }
    }

    @Override
    float getPreferredExtent(LeafCell cell, boolean isHorizontal, Double ratio, float currentExtent)
            throws VisualizationException {
        if (!isAutoFit()) {
            if (isHorizontal) {
                // Every column takes the preferred width.
                return (float) preferredCellSize.getWidth();
            }
            // A given ratio ties the height to the width: width 80 and ratio 0.5 give 40.
            return (float) ((ratio != null) ? preferredCellSize.getWidth() * ratio : preferredCellSize.getHeight());
        }
        // a column (row) is as wide (tall) as the largest content of its cells
        float extent = isHorizontal ? MINIMUM_WIDTH : 0;
        final SimpleContent content = cell.getSimpleContent();
        if (content != null && content.getContent() != null && content.getContent().length() > 0) {
            final Style style = (content.getStyle() != null) ? content.getStyle() : Style.getDefaultTextStyle();
            final Font font = style.getFont(Float.NaN);
            final Rectangle2D bounds = TextUtility.getTextBounds(font, content.getContent(), frc);
            final double size = isHorizontal ? bounds.getWidth() : bounds.getHeight();
            // Text 37.2 wide becomes 38 plus 8 of padding, 46, unless the minimum width is larger.
            extent = Math.max(extent, (float) Math.ceil(size) + 2 * PADDING);
        } else if (!isHorizontal) {
            final Font font = Style.getDefaultTextStyle().getFont(Float.NaN);
            // An empty cell still gets one line of the default font, so empty rows don't collapse.
            extent = (float) Math.ceil(font.getMaxCharBounds(frc).getHeight()) + 2 * PADDING;
        }
        // Never below the extent so far, so the largest cell of a column or row decides.
        return Math.max(extent, currentExtent);
    }

    private boolean isAutoFit() {
        return autoFit != AutoFitType.NONE;
    }

    /**
     * The content of a leaf: the label value of the first case in the cell, formatted with its column's format and
     * styled with the table's labeling style for the cell. A cell with no case has no content.
     */
    private SimpleContent makeContent(LeafCell leaf) {
        final IntList rows = leaf.getCellFilter();
        final ElementTable table = leaf.getOverallElementTable();
        // A cell with no case, or without an element table, shows nothing.
        if (rows == null || rows.size() == 0 || table == null) {
            return SimpleContent.NO_CONTENT;
        }
        final DataArray column = getLabelColumn(table);
        if (column == null) {
            return SimpleContent.NO_CONTENT;
        }
        // Only the first case is shown; further cases of the cell are ignored.
        final int row = rows.get(0);
        if (column.isMissing(row)) {
            return SimpleContent.NO_CONTENT;
        }
        Format format = column.getFormat();
        if (format == null) {
            // Without a column format, the default locale's formatting applies.
            format = new Format(Locale.getDefault(), null);
        }
        final Object value;
        final AString text;
        if (column.isCategorical()) {
            value = column.getString(row);
            text = format.format((String) value);
        } else {
            // value keeps the raw number, text the formatted one.
            value = Double.valueOf(column.getValue(row));
            text = format.format(column.getValue(row));
        }
        return new SimpleContent(value, text, getLabelStyle(leaf), format);
    }

    /** The column labelling the cases: the first aesthetic column, else the first statistic column. */
    private static DataArray getLabelColumn(ElementTable table) {
        final int[] aesthetics = table.getAestheticIndices();
        if (aesthetics != null && aesthetics.length > 0) {
            return table.getColumn(aesthetics[0]);
        }
        final DataArray[] statistics = table.getStatisticArray();
        return (statistics == null) ? null : statistics[0];
    }

    /** The style of the table's one labeling renderer in the cell, else the cell's own style. */
    private Style getLabelStyle(LeafCell leaf) {
        final RendererAesthetic labeling = Layout.getUniqueRenderer(graphic, LabelingRenderer.class);
        if (labeling != null) {
            final Style style = ((LabelingRenderer) labeling.getRendererPrototype()).getStyle(leaf.getCellKey());
            if (style != null) {
                return style;
            }
        }
        // Falls back to the cell's style, then to the default text style.
        return (leaf.getStyle() != null) ? leaf.getStyle() : Style.getDefaultTextStyle();
    }
}
