package com.qualara.vis.processors.table;

import com.qualara.vis.Identifier;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the grid of one chart's items for the table export: the data labels set the rows and
 * columns, each axis' tick labels become row or column headers (adding the rows or columns they
 * need, after which the data cells are placed again), and every other item covers the grid cells
 * its bounds meet. Without data labels the graph is one cell, without headers.
 */
class GraphTableProcessor {

    private final List<TableItemImpl> tableItems = new ArrayList<TableItemImpl>();
    private final List<CellSpan> rowSpans = new ArrayList<CellSpan>();
    private final List<CellSpan> columnSpans = new ArrayList<CellSpan>();

    GraphTableProcessor(List<TableItemImpl> graphItems) {
        List<TableItemImpl> data = new ArrayList<TableItemImpl>();
        // A linked map, so axes are handled, and their ticks listed, in the order they are first
        // met.
        Map<Identifier, List<TableItemImpl>> ticksByAxis = new LinkedHashMap<Identifier, List<TableItemImpl>>();
        List<TableItemImpl> others = new ArrayList<TableItemImpl>();
        Rectangle2D tableBounds = null;
        for (TableItemImpl item : graphItems) {
            Rectangle2D bounds = item.getBounds();
            // Items without bounds are dropped. They take no cell and are left out of the table
            // items.
            if (bounds == null) {
                continue;
            }
            TableItemType type = item.getType();
            if (type == TableItemType.DATA) {
                data.add(item);
            } else if (type == TableItemType.ROW_HEADER) {
                List<TableItemImpl> ticks = ticksByAxis.get(item.getIdentifier());
                if (ticks == null) {
                    ticks = new ArrayList<TableItemImpl>();
                    ticksByAxis.put(item.getIdentifier(), ticks);
                }
                ticks.add(item);
            } else {
                // Other items do not widen the table bounds here; the continue skips that step.
                others.add(item);
                continue;
            }
            if (tableBounds == null) {
                // Cloned, since add changes the rectangle in place and must not change the item's
                // bounds.
                tableBounds = (Rectangle2D) bounds.clone();
            } else {
                tableBounds.add(bounds);
            }
        }
        TableItemImpl.makeRowAndColumnForData(data, rowSpans, columnSpans);
        // no data labels (plain bars): the graph is one cell, without headers, that its other items cover
        if (rowSpans.isEmpty()) {
            for (TableItemImpl item : others) {
                // createUnion returns a new rectangle, so no item's bounds are changed.
                tableBounds = tableBounds == null ? (Rectangle2D) item.getBounds().clone() : tableBounds.createUnion(item.getBounds());
            }
            if (tableBounds != null) {
                rowSpans.add(new CellSpan(tableBounds.getY(), tableBounds.getMaxY()));
                columnSpans.add(new CellSpan(tableBounds.getX(), tableBounds.getMaxX()));
            }
            // Without rows there are no headers. Clearing also drops the ticks from the table
            // items.
            ticksByAxis.clear();
        }
        boolean spansAdded = false;
        for (List<TableItemImpl> ticks : ticksByAxis.values()) {
            // |= rather than ||, so every axis is handled even after one of them has added spans.
            spansAdded |= TableItemImpl.setRowAndColumnForTicks(ticks, rowSpans, columnSpans,
                    new HashMap<CellSpan, Identifier>(), new HashMap<CellSpan, Identifier>(), tableBounds);
        }
        if (spansAdded) {
            // New spans shift the grid indexes, so the data cells placed earlier are placed again.
            for (TableItemImpl cell : data) {
                cell.calculateGraphSpanForData(rowSpans, columnSpans);
            }
            for (List<TableItemImpl> ticks : ticksByAxis.values()) {
                for (TableItemImpl tick : ticks) {
                    TableItemType header = tick.getType();
                    // calculateGraphSpan may change the type, so the header type the tick had is
                    // put back after it.
                    tick.calculateGraphSpan(rowSpans, columnSpans);
                    tick.setType(header);
                }
            }
        }
        // Other items are placed last, against the final spans.
        for (TableItemImpl item : others) {
            item.calculateGraphSpan(rowSpans, columnSpans);
        }
        // The table items are the data, then the ticks axis by axis, then the other items.
        tableItems.addAll(data);
        for (List<TableItemImpl> ticks : ticksByAxis.values()) {
            tableItems.addAll(ticks);
        }
        tableItems.addAll(others);
    }

    /** Moves every item's grid cells by the given number of rows (or columns). */
    static void shiftSpan(List<TableItemImpl> items, int toAdd, boolean row) {
        for (TableItemImpl item : items) {
            item.shiftSpan(toAdd, row);
        }
    }

    List<TableItemImpl> getTableItems() {
        return tableItems;
    }

    List<CellSpan> getRowSpans() {
        return rowSpans;
    }

    List<CellSpan> getColumnSpans() {
        return columnSpans;
    }
}
