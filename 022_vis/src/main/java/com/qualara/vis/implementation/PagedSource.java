package com.qualara.vis.implementation;

import com.qualara.vis.Row;
import com.qualara.vis.Source;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationRuntimeException;
import com.qualara.vis.model.data.source.VariableType;
import com.qualara.vis.specification.format.FormatSpecification;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data of one page of a table paged by cell: the rows of the source whose cell lies on the
 * current page, followed by the made-up rows of the page's empty cells. A row's cell is known by
 * its values in the facet columns (in their label columns for relabeled facets); which columns
 * those are is found from the first case of each cell.
 */
class PagedSource implements Source {

    private final Source source;

    private final Map<Dimension, PageContent> pages;

    private final List<ExtraRow> extraRows;

    private final Collection<Relabeling> relabelings;

    /** The column read for each facet, found on first use; null entries: no column matched. */
    private String[] facetColumns;

    /**
     * Set by setPage. Each iterator works on the set that was current when the iterator was made.
     */
    private Set<List<String>> pageCells = new HashSet<List<String>>();

    private List<ExtraRow> pageExtras = new ArrayList<ExtraRow>();

    PagedSource(Source source, Map<Dimension, PageContent> pages, List<ExtraRow> extraRows,
            Collection<Relabeling> relabelings) {
        this.source = source;
        this.pages = pages;
        this.extraRows = extraRows;
        this.relabelings = relabelings;
    }

    /** Makes the page the one whose rows this source gives. */
    void setPage(Dimension page) {
        // New collections, not cleared ones, so iterators already handed out keep their own page's
        // cells.
        pageCells = new HashSet<List<String>>();
        pageExtras = new ArrayList<ExtraRow>();
        PageContent content = pages.get(page);
        if (content == null || !content.hasTableCells()) {
            return;
        }
        for (PageContent.CellItem item : content.getTableCells()) {
            if (item == null) {
                continue;
            }
            int caseNumber = item.getCaseNumber();
            if (caseNumber < 0) {
                // Empty cells are numbered -1, -2, ... in the order of the extra rows.
                int index = -1 - caseNumber;
                if (index < extraRows.size()) {
                    pageExtras.add(extraRows.get(index));
                }
            } else if (item.getFacet() != null) {
                // List equality is by element, in order, so this matches the lists that cellOf
                // builds from rows with the same values.
                pageCells.add(Arrays.asList(item.getFacet()));
            }
        }
    }

    public String getID() {
        return "PagedSource-" + source.getID();
    }

    public String getName() {
        return source.getName();
    }

    public String[] getVariables() {
        return source.getVariables();
    }

    public String[] getVariableLabels() {
        return source.getVariableLabels();
    }

    public String[] getColumnLabels() {
        return source.getColumnLabels();
    }

    public VariableType[] getType() {
        return source.getType();
    }

    public String[] getDateInputFormats() {
        return source.getDateInputFormats();
    }

    public FormatSpecification[] getOutputFormats() {
        return source.getOutputFormats();
    }

    public String[][] getMultipleResponseComponents() {
        return source.getMultipleResponseComponents();
    }

    public Iterator<? extends Row> iterator(Collection<String> variables) throws VisualizationException {
        String[] columns = getFacetColumns();
        // The asked variables come first, in their order; a facet column that was asked for too is
        // not added twice.
        Set<String> read = new LinkedHashSet<String>(variables);
        for (String column : columns) {
            if (column != null) {
                read.add(column);
            }
        }
        final String[] facetCols = columns;
        final Iterator<? extends Row> it = source.iterator(read);
        // Copied so the iterator's extra rows stay fixed when setPage runs later.
        final Iterator<ExtraRow> extras = new ArrayList<ExtraRow>(pageExtras).iterator();
        final Set<List<String>> cells = pageCells;
        // Rows are passed on as the source gives them (a source may reuse one row object), so the
        // next row on the page is looked for only when asked.
        return new Iterator<Row>() {
            private Row next;

            public boolean hasNext() {
                // hasNext may be called any number of times; a found row is held here until next()
                // hands it out.
                if (next != null) {
                    return true;
                }
                try {
                    while (it.hasNext()) {
                        Row row = it.next();
                        if (cells.contains(cellOf(row, facetCols))) {
                            next = row;
                            return true;
                        }
                    }
                } catch (VisualizationException e) {
                    // Iterator methods cannot throw the checked exception, so it is wrapped.
                    throw new VisualizationRuntimeException(e);
                }
                // Extra rows always come after every source row of the page.
                if (extras.hasNext()) {
                    next = extras.next();
                    return true;
                }
                return false;
            }

            public Row next() {
                if (!hasNext()) {
                    throw new java.util.NoSuchElementException();
                }
                Row row = next;
                next = null;
                return row;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    public int size() throws VisualizationException {
        int n = 0;
        // Each call reads the whole source again, with only the facet columns.
        for (Iterator<? extends Row> it = iterator(new ArrayList<String>()); it.hasNext(); it.next()) {
            n++;
        }
        return n;
    }

    public void freeContents() {
        source.freeContents();
    }

    /** @return the row's values in the facet columns */
    private static List<String> cellOf(Row row, String[] columns) throws VisualizationException {
        String[] cell = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // A facet with no matching column has null at its position.
            cell[i] = columns[i] == null ? null : row.getString(columns[i]);
        }
        return Arrays.asList(cell);
    }

    /**
     * Finds, for each facet, the column (a label column for relabeled facets first) whose value at
     * the first case of every cell is the cell's value of that facet.
     */
    private String[] getFacetColumns() throws VisualizationException {
        // Worked out once, from the cells of all pages, so it does not change with setPage.
        if (facetColumns != null) {
            return facetColumns;
        }
        Map<Integer, String[]> cells = new HashMap<Integer, String[]>();
        int facets = 0;
        for (PageContent content : pages.values()) {
            if (content == null || !content.hasTableCells()) {
                continue;
            }
            for (PageContent.CellItem item : content.getTableCells()) {
                if (item != null && item.getCaseNumber() >= 0 && item.getFacet() != null) {
                    // When two cells give the same case number, the one read last is kept.
                    cells.put(item.getCaseNumber(), item.getFacet());
                    // The number of facets is the length of the longest facet array.
                    facets = Math.max(facets, item.getFacet().length);
                }
            }
        }
        List<String> candidates = new ArrayList<String>();
        if (relabelings != null) {
            for (Relabeling r : relabelings) {
                candidates.add(r.getLabelColumn());
            }
        }
        // Label columns of relabeled facets are tried before the source's own variables, so a
        // relabeled facet is matched by its labels.
        candidates.addAll(Arrays.asList(source.getVariables()));
        // The values of the candidate columns at the cells' first cases.
        Map<Integer, Map<String, String>> values = new HashMap<Integer, Map<String, String>>();
        // Rows are counted from 0 in source order, so a case number is a row's position in the
        // source.
        int index = 0;
        Iterator<? extends Row> it = source.iterator(new LinkedHashSet<String>(candidates));
        while (it.hasNext()) {
            Row row = it.next();
            if (cells.containsKey(index)) {
                Map<String, String> byColumn = new HashMap<String, String>();
                for (String c : candidates) {
                    byColumn.put(c, row.getString(c));
                }
                values.put(index, byColumn);
            }
            index++;
        }
        String[] columns = new String[facets];
        for (int i = 0; i < facets; i++) {
            for (String candidate : candidates) {
                // With no first cases read, no candidate matches and every column stays null.
                boolean matches = !values.isEmpty();
                for (Map.Entry<Integer, Map<String, String>> e : values.entrySet()) {
                    String[] cell = cells.get(e.getKey());
                    // A cell with a shorter facet array wants null at the missing positions.
                    String want = i < cell.length ? cell[i] : null;
                    String have = e.getValue().get(candidate);
                    if (want == null ? have != null : !want.equals(have)) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    columns[i] = candidate;
                    // The first matching candidate wins, in the order the candidates were listed.
                    break;
                }
            }
        }
        facetColumns = columns;
        return columns;
    }
}
