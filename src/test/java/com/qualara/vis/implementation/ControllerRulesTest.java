/*
 * Checks rules of the component's controllers and of paging through their static helpers, so no
 * component has to be shown. Each test feeds small numbers and checks the exact result; only the
 * two paging-by-cell tests build a real faceted chart first.
 */
package com.qualara.vis.implementation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.action.guide.SetPageTitleAction;
import com.qualara.vis.implementation.PageContent.CellItem;
import com.qualara.vis.processors.ChartOutputTest;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.LabelPurposeType;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.interaction.SelectionModeType;

import java.awt.Dimension;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Rules of the component's controllers and of paging: brushing modes, where a panned chart may
 * sit, how a table's rows fall on pages, the made-up row of an empty table cell, and how an
 * animation's window steps.
 */
public class ControllerRulesTest {

    @Test
    public void brushingReplacesAddsOrTogglesThePickedCases() {
        // Case 0 and case 3 are selected, one entry per case.
        double[] selection = {1, 0, 0, 1};
        // REPLACE keeps only the picked cases 1 and 2, and case 9, past the end of the array, is
        // ignored.
        assertArrayEquals(new double[] {0, 1, 1, 0},
                BrushController.applySelection(selection, Arrays.asList(1, 2, 9), SelectionModeType.REPLACE), 0);
        // ADD selects case 1 on top of cases 0 and 3.
        assertArrayEquals(new double[] {1, 1, 0, 1},
                BrushController.applySelection(selection, Arrays.asList(1), SelectionModeType.ADD), 0);
        // TOGGLE flips case 0 off and case 1 on.
        assertArrayEquals(new double[] {0, 1, 0, 1},
                BrushController.applySelection(selection, Arrays.asList(0, 1), SelectionModeType.TOGGLE), 0);
        // The input array is unchanged after all three calls.
        assertArrayEquals(new double[] {1, 0, 0, 1}, selection, 0);
    }

    @Test
    public void pannedChartIsCentredWhenSmallAndLeavesNoGapWhenLarge() {
        // A 300-wide chart in a 500-wide view is centred at (500 - 300) / 2 = 100, whatever its
        // offset.
        assertEquals(100, ComponentNavigation.place(-40, 500, 300));
        // An 800-wide chart at offset 30 would leave a gap at the left, so it is pulled back to 0.
        assertEquals(0, ComponentNavigation.place(30, 500, 800));
        // At -450 the chart would end at 350, short of 500, so it is held at 500 - 800 = -300.
        assertEquals(-300, ComponentNavigation.place(-450, 500, 800));
        // An offset between -300 and 0 is kept as it is.
        assertEquals(-120, ComponentNavigation.place(-120, 500, 800));
    }

    @Test
    public void tableRowsFillPagesBreakBelowAndKeepWidows() {
        CellItem[] cells = new CellItem[6];
        for (int i = 0; i < cells.length; i++) {
            // Six rows 40 high, stacked from y 0 to 200; only row 1 asks for a break below it.
            cells[i] = new CellItem(new String[] {"r" + i}, new Rectangle2D.Double(0, i * 40, 100, 40),
                    i == 1 ? new String[] {"below"} : null, null, i);
        }
        // Room for three rows a page; a break below row 1.
        PageIndexer rows = new PageIndexer.Vertical(true, 120, 500, 500, cells, 0);
        int[] pages = new int[cells.length];
        for (int i = 0; i < cells.length; i++) {
            pages[i] = rows.getPageIndex(cells[i]);
        }
        // Rows 0 and 1 end the first page at the break, rows 2 to 4 fill the next page's 120, and
        // row 5 goes on a third page.
        assertArrayEquals(new int[] {0, 0, 1, 1, 1, 2}, pages);
        int[] kept = {0, 0, 0, 0, 1};
        // With a minimum of 2 rows a page, row 3 moves down to join the lone row on the last page.
        PageIndexer.keepWidowsAndOrphans(kept, 2);
        assertArrayEquals(new int[] {0, 0, 0, 1, 1}, kept);
        // 250 by 90 on 100 by 100 pages takes 3 pages across and 1 down.
        assertEquals(new Dimension(3, 1), PagesSimpleProcessor.sizeInPages(new Dimension(250, 90), 100, 100));
    }

    @Test
    public void topContinuationTextIsReservedFromThePageItIsAddedBackTo() throws Exception {
        PageByCellProcessor pages = new PageByCellProcessor(VisualizationFactory.getInstance().makeVisualization(
                ChartOutputTest.chart("North,10\nSouth,30\n", "<faceting><variableReference reference=\"region\"/></faceting>"
                        + "<facetLayout><tableLayout/></facetLayout><interval x=\"region\" y=\"sales\"/>")),
                0, 0, 400, 600, "continued", null, 0, new FontRenderContext(null, true, false));
        // With continuation text the reported page height is still the full 600 passed in.
        assertEquals(600, pages.getPageHeight());
    }

    @Test
    public void aPageWithoutContentHasNoSizeWhenAskedAgain() throws Exception {
        VisualizationSpecification spec = ChartOutputTest.chart("North,10\nSouth,30\n", "<faceting><variableReference reference=\"region\"/></faceting>"
                + "<facetLayout><tableLayout/></facetLayout><interval x=\"region\" y=\"sales\"/>");
        // A footnote is added to the chart before it is paged.
        new SetPageTitleAction("n = 2", LabelPurposeType.FOOTNOTE).modify(spec);
        PageByCellProcessor pages = new PageByCellProcessor(VisualizationFactory.getInstance().makeVisualization(spec),
                0, 0, 400, 600, null, null, 0, new FontRenderContext(null, true, false));
        // a page across for each region and the footnote on the page below the first; the one below the second is empty
        assertTrue(pages.getPageSize(new Dimension(0, 1)).height > 0);
        Dimension empty = new Dimension(1, 1);
        // The empty page reports 0 by 0, and asking a second time gives the same answer.
        assertEquals(new Dimension(0, 0), pages.getPageSize(empty));
        assertEquals(new Dimension(0, 0), pages.getPageSize(empty));
    }

    @Test
    public void emptyCellRowHoldsItsFacetValuesInFacetAndLabelColumns() {
        // Facet columns named region and year, one column with no name, and region also readable
        // as regionName.
        ExtraRow row = new ExtraRow(new String[] {"region", null, "year"}, new String[] {"North", "x", "2001"},
                Collections.singletonList(new Relabeling("region", "regionName")));
        assertEquals("North", row.getString("region"));
        assertEquals("North", row.getString("regionName"));
        // The text "2001" is read as the number 2001.
        assertEquals(2001, row.getDouble("year"), 0);
        assertNull(row.getString("sales"));
        // An unknown column reads as null or NaN, and a non-numeric value such as "North" reads as
        // NaN.
        assertTrue(Double.isNaN(row.getDouble("sales")));
        assertTrue(Double.isNaN(row.getDouble("region")));
    }

    @Test
    public void animationWindowStepsByItsDeltaWithinTheValues() {
        // The window from 0 to 10 moves forward by 5 to 5 to 15.
        DataValue[] next = AnimationController.moveWindow(new DataValue(0), new DataValue(10), new DataValue(5), 1, 0, 30, false);
        assertEquals(5, next[0].toDouble(), 0);
        assertEquals(15, next[1].toDouble(), 0);
        // A window at or past the maximum 30 cannot step forward and gives null.
        assertNull(AnimationController.moveWindow(new DataValue(30), new DataValue(40), new DataValue(5), 1, 0, 30, false));
        // Stepping backward from a window starting below the minimum 0 gives null.
        assertNull(AnimationController.moveWindow(new DataValue(-5), new DataValue(0), new DataValue(5), -1, 0, 30, false));
        // With the date flag, a delta of 1 steps by a day, 86400000 milliseconds.
        DataValue[] day = AnimationController.moveWindow(new DataValue(new java.util.Date(0)), new DataValue(new java.util.Date(0)),
                new DataValue(1), 1, 0, 1e12, true);
        assertEquals(86400000d, day[0].toDouble(), 0);
        // The categories a to b move one place to b to c.
        DataValue[] cat = AnimationController.moveCategories(Arrays.asList("a", "b", "c"), new DataValue("a"), new DataValue("b"), 1);
        assertEquals("b", cat[0].toString());
        assertEquals("c", cat[1].toString());
        // b to c cannot move forward past the last category and gives null.
        assertNull(AnimationController.moveCategories(Arrays.asList("a", "b", "c"), new DataValue("b"), new DataValue("c"), 1));
    }
}
