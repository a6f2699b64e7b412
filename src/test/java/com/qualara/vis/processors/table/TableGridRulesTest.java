/*
 * Checks how the table export builds its grid. makeRowAndColumnForData takes TableItemImpl cells,
 * fills the row and column CellSpan lists it is given, and records on each item the grid cells it
 * spans. findUncoveredSpans reports the extents of ticks that lie outside every existing row.
 */
package com.qualara.vis.processors.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.qualara.vis.ItemInfo;

/** How the cells of a chart exported as a table find their rows and columns. */
public class TableGridRulesTest {

    /**
     * Each cell is a 20 by 10 rectangle at (x, y), wrapped in the shape entry of an ItemInfo.
     */
    private static TableItemImpl cell(double x, double y) {
        return new TableItemImpl(ItemInfo.makeItemInfo(null, ItemInfo.SHAPE_KEY,
                new Shape[] { new Rectangle2D.Double(x, y, 20, 10) }));
    }

    @Test
    public void dataCellsGetOneRowPerLineAndOneColumnPerPlace() {
        TableItemImpl a = cell(0, 0), b = cell(30, 0), c = cell(0, 20), d = cell(31, 20);
        List<CellSpan> rows = new ArrayList<>();
        List<CellSpan> columns = new ArrayList<>();
        // The items are passed in reverse order, so the expected grid positions cannot simply
        // follow input order.
        TableItemImpl.makeRowAndColumnForData(new ArrayList<>(Arrays.asList(d, c, b, a)), rows, columns);
        assertEquals(2, rows.size());
        assertEquals(2, columns.size());
        assertEquals(new Rectangle(0, 0, 1, 1), a.getGridCellsSpanned());
        // d at x = 31 is one pixel right of b at 30, yet it still lands in column 1. Grid spans
        // read as column, row, width and height in grid cells.
        assertEquals(new Rectangle(1, 1, 1, 1), d.getGridCellsSpanned()); // a pixel off in x still shares the column
    }

    @Test
    public void tickExtentsOutsideEveryRowBecomeNewRows() {
        List<CellSpan> rows = new ArrayList<>(Arrays.asList(new CellSpan(0, 10)));
        List<Rectangle2D> ticks = Arrays.<Rectangle2D>asList(new Rectangle2D.Double(0, 2, 5, 5),
                new Rectangle2D.Double(0, 20, 5, 5), new Rectangle2D.Double(9, 21, 5, 5));
        // Only the tick at y = 20 falls outside the row 0..10. The tick at y = 21 lies within that
        // new extent, so one span beginning at 20 is expected. When every tick is covered, the
        // result is null, not an empty list.
        List<CellSpan> added = CellSpan.findUncoveredSpans(rows, ticks, true);
        assertEquals(1, added.size());
        assertEquals(20, added.get(0).begin, 0);
        assertNull(CellSpan.findUncoveredSpans(rows, ticks.subList(0, 1), true));
    }

    @Test
    public void eachRowIsPushedPastTheRowBeforeIt() {
        List<CellSpan> rows = new ArrayList<>();
        // Cells 10 high placed 8 apart overlap by 2, yet they still make three rows, and the third
        // row must begin after the second ends.
        TableItemImpl.makeRowAndColumnForData(new ArrayList<>(Arrays.asList(cell(0, 0), cell(0, 8), cell(0, 16))),
                rows, new ArrayList<CellSpan>());
        assertEquals(3, rows.size());
        assertTrue(rows.get(2).begin > rows.get(1).end);
    }
}
