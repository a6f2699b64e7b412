package com.qualara.vis.implementation;

import com.qualara.vis.implementation.PageContent.CellItem;
import com.qualara.vis.specification.facet.PageBreakType;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Places the cells of a table on pages along one direction: the cells fall into bands (rows for
 * {@link Vertical}, columns for {@link Horizontal}) by where they start; bands fill a page until
 * the next one does not fit in the room a page has (the first page may have less); a row whose
 * cells ask for a page break below ends its page. A page keeps at least the widow/orphan number of
 * bands where the table has enough: bands move from the page before to make up a short page.
 */
abstract class PageIndexer {

    /** Band start (rounded) to page index. */
    private final Map<Long, Integer> pageOfBand = new TreeMap<Long, Integer>();

    /**
     * Bands are keyed by their start rounded to a whole unit, so cells whose starts round alike
     * share one band. getPageIndex rounds the same way to find the page again.
     */
    protected PageIndexer(CellItem[] cells, boolean vertical, double firstAvailable, double available,
            int widowOrphanLines, boolean breaks) {
        // The bands, by start: their end and whether a break follows them.
        TreeMap<Long, double[]> bands = new TreeMap<Long, double[]>();
        for (CellItem cell : cells) {
            Rectangle2D b = cell.getBounds();
            long start = Math.round(vertical ? b.getMinY() : b.getMinX());
            double end = vertical ? b.getMaxY() : b.getMaxX();
            double[] band = bands.get(start);
            if (band == null) {
                band = new double[] {end, 0};
                bands.put(start, band);
            }
            // A band ends where its longest cell ends.
            band[0] = Math.max(band[0], end);
            // One cell asking for a break below is enough to end the page after its band.
            if (breaks && cell.containsBreak(PageBreakType.BELOW.toString())) {
                band[1] = 1;
            }
        }
        List<Long> starts = new ArrayList<Long>(bands.keySet());
        int[] pages = new int[starts.size()];
        int page = 0;
        // Fit is measured from the first band on the page. With no cells the loops below do
        // nothing and no page is recorded.
        double pageStart = starts.isEmpty() ? 0 : starts.get(0);
        double room = firstAvailable;
        boolean breakBefore = false;
        for (int i = 0; i < starts.size(); i++) {
            long start = starts.get(i);
            double end = bands.get(start)[0];
            // Only the very first band is exempt from the fit test. A band that alone exceeds the
            // room is still placed whole, on the page it begins.
            boolean first = i == 0 || pages[i - 1] != page;
            // A new page starts when the band before asked for a break, or when this band's end
            // lies beyond the room from the page's start.
            if (!first && (breakBefore || end - pageStart > room)) {
                page++;
                pageStart = start;
                // Only the first page gets firstAvailable; every later page gets the full room.
                room = available;
            }
            pages[i] = page;
            breakBefore = bands.get(start)[1] != 0;
        }
        // Widows and orphans are kept within each stretch up to a forced break, so no band is
        // moved across a break below.
        int from = 0;
        for (int i = 0; i < starts.size(); i++) {
            if (i == starts.size() - 1 || bands.get(starts.get(i))[1] != 0) {
                // Example: pages {0,0,0,0,1} with a minimum of 2 become {0,0,0,1,1}.
                int[] part = Arrays.copyOfRange(pages, from, i + 1);
                keepWidowsAndOrphans(part, widowOrphanLines);
                System.arraycopy(part, 0, pages, from, part.length);
                from = i + 1;
            }
        }
        for (int i = 0; i < starts.size(); i++) {
            pageOfBand.put(starts.get(i), pages[i]);
        }
    }

    /**
     * Moves bands from the end of a page to the next page while the next page has fewer than the
     * minimum and the page keeps at least the minimum.
     */
    static void keepWidowsAndOrphans(int[] pages, int minimum) {
        // A minimum of 0 or 1 needs no moving. Horizontal passes 0, so columns are never moved.
        if (minimum <= 1 || pages.length == 0) {
            return;
        }
        int last = pages[pages.length - 1];
        // Pages are handled from last to first, so a page that gave bands away can in turn take
        // some from the page before it.
        for (int page = last; page > 0; page--) {
            // The page before gives a band only while it keeps at least the minimum afterwards.
            // Example: 5 and 1 bands with a minimum of 3 end as 3 and 3.
            while (count(pages, page) < minimum && count(pages, page - 1) > minimum) {
                // The last band of the page before moves over.
                for (int i = pages.length - 1; i >= 0; i--) {
                    if (pages[i] == page - 1) {
                        pages[i] = page;
                        break;
                    }
                }
            }
        }
    }

    private static int count(int[] pages, int page) {
        int n = 0;
        for (int p : pages) {
            if (p == page) {
                n++;
            }
        }
        return n;
    }

    /** @return the page index, along this indexer's direction, of the cell */
    int getPageIndex(CellItem cell) {
        Rectangle2D b = cell.getBounds();
        // A cell whose rounded start is not a band start gets page 0.
        Integer page = pageOfBand.get(Math.round(isVertical() ? b.getMinY() : b.getMinX()));
        return page == null ? 0 : page.intValue();
    }

    abstract boolean isVertical();

    /** Pages the rows of a table. */
    static final class Vertical extends PageIndexer {

        /**
         * @param widthFitsOnOnePage whether the table's columns all fit on one page across
         * @param availableHeight the room for cells on a page
         * @param firstPageHeight the height of the first page
         * @param pageHeight the height of the other pages
         */
        Vertical(boolean widthFitsOnOnePage, double availableHeight, int firstPageHeight, int pageHeight,
                CellItem[] cells, int widowOrphanLines) {
            // The first page has less room by the difference in page heights. Example: room 700,
            // page 800, first page 750 gives 650 on the first page.
            super(cells, true, availableHeight - (pageHeight - firstPageHeight), availableHeight,
                    widowOrphanLines, true);
        }

        boolean isVertical() {
            return true;
        }
    }

    /** Pages the columns of a table. */
    static final class Horizontal extends PageIndexer {

        /**
         * @param availableWidth the room for cells on a page
         * @param firstPageWidth the width of the first page (less room when narrower)
         */
        Horizontal(double availableWidth, int firstPageWidth, CellItem[] cells, int widowOrphanLines) {
            // The first page's room is at most its width. Columns keep no widow/orphan minimum and
            // take no breaks.
            super(cells, false, Math.min(availableWidth, firstPageWidth), availableWidth, 0, false);
        }

        boolean isVertical() {
            return false;
        }
    }
}
