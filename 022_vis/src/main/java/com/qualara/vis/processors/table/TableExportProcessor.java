/*
 * Records what a graphics pass draws as filtered item records instead of painting them, then turns
 * those records into a table of rows, columns and cells when finish is called. The drawing calls
 * draw, fill and drawInternal all end in log, which copies only the keys listed in keys, drops
 * default borders, padding and alignment, and puts the record at the front of the item list.
 * finish splits the records into items inside the graph and items outside it, and lets
 * GraphTableProcessor build the grid from the graph items. It then joins labels to their enclosing
 * frames and places the remaining labels as title rows above the grid or as caption and footnote
 * rows below it. getSizeInCells, getColumnWidths, getRowHeights and getTableItems report the
 * result of the last build, and the recorded items are cleared after every build.
 */
package com.qualara.vis.processors.table;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.processors.DrawableText;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.ContainerFrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.util.BorderDrawMethod;
import com.qualara.vis.util.BoundaryOption;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.TextAlignment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TableExportProcessor extends GraphicsProcessor implements TableLayer {
    // keys copied from the drawn item information into the exported items
    private static final ItemInfo.Key[] keys = new ItemInfo.Key[]{ItemInfo.CONTENT_KEY_STYLED,
            ItemInfo.BORDER_COLOR_KEY,
            ItemInfo.BORDER_DRAW_KEY,
            ItemInfo.BACKGROUND_COLOR_KEY,
            ItemInfo.FOREGROUND_COLOR_KEY,
            ItemInfo.ALIGNMENT_X_KEY,
            ItemInfo.ALIGNMENT_Y_KEY,
            ItemInfo.SHAPE_KEY,
            ItemInfo.PART_KEY,
            ItemInfo.FACET_KEY,
            ItemInfo.FORMAT_KEY,
            ItemInfo.NUMERIC_VALUE_KEY,
            ItemInfo.PADDING_KEY};

    // keep pointer to the last table
    private List<CellSpan> tableRows;
    /**
     * Column spans of the last built grid; null before the first build and while a build is
     * running.
     */
    private List<CellSpan> tableColumns;
    /**
     * Exported cells of the last build, graph and non-graph items together, sorted by
     * TableItemImplSorter; getTableItems dereferences it directly, so it must not be read before
     * finish has completed a build.
     */
    private List<TableItemImpl> tableItems;


    /**
     * Set form of keys, so log can test each entry with a single contains call.
     */
    private final Collection keysRequired;

    private final AffineTransform transform = AffineTransform.getScaleInstance(1, 1);

    /**
     * Records made by log, newest first, because log adds with addFirst.
     */
    private LinkedList items = new LinkedList();

    /**
     * Current paint colour, updated only when setPaint receives a Color; log uses it as the
     * foreground whenever a record has none.
     */
    private Color color = Color.black;

    private Font font = null;

    public TableExportProcessor() {
        super(null, true);
        this.needsInvisibles = true;

        // Filled once from the static keys array and never changed afterwards.
        this.keysRequired = new HashSet();

        for (int i = 0; i < keys.length; ++i) {
            this.keysRequired.add(keys[i]);
        }

    }

    public void finish() {
        super.finish();

        // The old results are cleared before building, so if buildItemsForExport throws, the
        // getters report an empty table rather than a stale one.
        this.tableRows = null;
        this.tableColumns = null;
        this.tableItems = null;
        try {
            buildItemsForExport();
        } finally {
            // Drawn items are discarded once building ends, even if it throws, so the next table
            // starts empty.
            this.clearItems();
        }
    }

    /**
     * Width is the number of columns and height the number of rows; both are zero until a build
     * has set both span lists.
     */
    public Dimension getSizeInCells() {
        if (this.tableRows != null && this.tableColumns != null) {
            return new Dimension(this.tableColumns.size(), this.tableRows.size());
        } else {
            return new Dimension();
        }
    }

    public float[] getColumnWidths() {
        return this.getSpans(this.tableColumns);
    }

    public float[] getRowHeights() {
        return this.getSpans(this.tableRows);
    }

    /**
     * Throws a NullPointerException if no build has completed yet, because tableItems is still
     * null.
     */
    public Iterator<? extends TableItem> getTableItems() {
        return this.tableItems.iterator();
    }


    private void buildItemsForExport() {
        Log.fine("Start");

        ItemInfo[] items = this.getItems();
        List<TableItemImpl> topItems = new ArrayList();
        ArrayList<TableItemImpl> graphItems = new ArrayList<TableItemImpl>();

        Log.finer("Separating by ancestor");
        // Records whose identifier has no GraphSpecification ancestor go into topItems and the
        // rest into graphItems; a visualization with other than exactly one graph stops the export
        // here.
        seperateItemsByAncestor(items, topItems, graphItems);
        Log.finer("Done separating by ancestor");
        // make grid from the graph items
        Log.finer("Making GraphTableProcessor");
        GraphTableProcessor gtp = new GraphTableProcessor(graphItems);
        Log.finer("Made GraphTableProcessor");
        //find all labels and frames
        Log.finer("Starting removeMembersWithIdentifierOfType");
        // Labels and both kinds of frame are taken out of topItems, so topItems then holds only
        // the other non-graph items.
        List labels = this.removeMembersWithIdentifierOfType(topItems, LabelSpecification.class);
        List labelFrames = this.removeMembersWithIdentifierOfType(topItems, LabelFrameSpecification.class);
        List containterFrames = this.removeMembersWithIdentifierOfType(topItems, ContainerFrameSpecification.class);
        Log.finer("Finshed removeMembersWithIdentifierOfType");
        //connect labels and frames
        Log.finer("Starting mergeLabelsAndFrames");
        this.mergeLabelsAndFrames(labels, labelFrames, containterFrames);
        Log.finer("Done mergeLabelsAndFrames");
        // Only the labels come back; frames that were merged into labels, and any frames left
        // over, are not added to the table.
        topItems.addAll(labels);
        tableItems = topItems;
        // shift all non graph items to global grid
        Log.finer("Starting shiftToGlobalGrid");
        this.shiftToGlobalGrid(topItems, gtp);
        Log.finer("Done shiftToGlobalGrid");

        // Graph items are added after the shift, so shiftToGlobalGrid places only the non-graph
        // items against the grid.
        tableItems.addAll(gtp.getTableItems());
        Collections.sort(tableItems, new TableItemImplSorter());

        // The span lists are read after shiftToGlobalGrid, which may already have inserted title
        // rows and appended caption rows into the row list that gtp returned.
        tableRows = gtp.getRowSpans();
        tableColumns = gtp.getColumnSpans();
        Log.fine("Finished");
    }

    private List<TableItemImpl> removeMembersWithIdentifierOfType(List<TableItemImpl> from, Class c) {
        List<TableItemImpl> foundItems = new ArrayList();

        // Walking backwards keeps the indices of unvisited elements valid after remove(i); as a
        // result, foundItems comes out in the reverse of the input order.
        for (int i = from.size() - 1; i > -1; --i) {
            TableItemImpl tii = from.get(i);
            Identifier id = tii.getIdentifier();
            if (c.isInstance(id)) {
                foundItems.add(tii);
                from.remove(i);
            }
        }

        return foundItems;
    }


    private static void shiftToGlobalGrid(List<TableItemImpl> nonGraphItems, GraphTableProcessor gtp) {
        // place the non graph items into the grid built from the graph items:
        // items sorted before the first graph item become title rows, the rest are appended as rows at the end
        Map<TableItemImpl, TableItemImpl> extraLabels = new HashMap();
        List<TableItemImpl> allItems = new ArrayList(nonGraphItems);
        List<CellSpan> rows = gtp.getRowSpans();
        List<CellSpan> cols = gtp.getColumnSpans();
        List<TableItemImpl> graphItems = gtp.getTableItems();
        allItems.addAll(graphItems);

        // Each non-graph item gets its row and column span from its bounds, and is also entered in
        // a map that later tells labels apart from graph items.
        for (TableItemImpl item : nonGraphItems) {
            item.calculateGraphSpan(rows, cols);
            extraLabels.put(item, item);
        }

        // need to allow captions and footnotes to shift
        Collections.sort(allItems);
        List<TableItemImpl> before = new ArrayList();
        List<TableItemImpl> after = new ArrayList();
        splitLabelsIntoBeforeAndAfter(allItems, extraLabels, before, after);

        // With no graph rows there is nothing to attach titles to or append captions after, so the
        // items keep the spans computed above.
        if (!rows.isEmpty()) {
            addTitles(before, rows, graphItems);
            shiftCaptionsAndFootnotes(after, rows);
        }

    }

    private static void shiftCaptionsAndFootnotes(List<TableItemImpl> items, List<CellSpan> targetSpace) {
        if (items.isEmpty()) {
            return;
        }

        // New rows are appended after this span, and lastSpan tracks the newest row as items are
        // processed.
        CellSpan lastSpan = targetSpace.get(targetSpace.size() - 1);

        // the first item always gets a row of its own
        boolean checkMinValues = true;

        for (TableItemImpl tii : items) {
            Rectangle2D rb = tii.getBounds();
            // Starts a new row sized to the item's bounds when its top lies below the current last
            // row, with 1.1 of tolerance; for example, last end 100 and item y 99.5 gives 98.9 <
            // 99.5, so the new row is [99.5, maxY].
            if (lastSpan.end - 1.1 < rb.getY()) {
                tii.shiftSpan(targetSpace.size(), true);
                lastSpan = new CellSpan(rb.getY(), rb.getMaxY());
                targetSpace.add(lastSpan);

            } else if (checkMinValues) {
                tii.shiftSpan(targetSpace.size(), true);
                lastSpan = new CellSpan(lastSpan.end, Math.max(lastSpan.end + .1, rb.getMaxY()));
                targetSpace.add(lastSpan);
            }
            // From the second item on, an item that overlaps the last row is neither shifted nor
            // given a row.
            checkMinValues = false;
        }

    }

    private static void addTitles(List<TableItemImpl> titles, List<CellSpan> targetSapce,
                                  List<TableItemImpl> shiftBy) {
        if (titles.isEmpty()) {
            return;
        }
        List<CellSpan> titleSpans = getTitleRows(titles, targetSapce);
        if (!titleSpans.isEmpty()) {
            // The graph items move down by the number of title rows, and the title rows are then
            // put in front of the grid rows in the same list object.
            GraphTableProcessor.shiftSpan(shiftBy, titleSpans.size(), true);
            titleSpans.addAll(targetSapce);
            targetSapce.clear();
            targetSapce.addAll(titleSpans);
        }
    }

    private static void splitLabelsIntoBeforeAndAfter(List<TableItemImpl> allItems,
                                                      Map<TableItemImpl, TableItemImpl> labels, List<TableItemImpl> before, List<TableItemImpl> after) {
        boolean matched = true;

        // Labels sorted ahead of the first graph item are titles; labels that come after any graph
        // item are captions or footnotes. Graph items themselves go into neither list.
        for (TableItemImpl tii : allItems) {
            if (labels.get(tii) == null) {
                matched = false;
            } else if (matched) {
                before.add(tii);
            } else {
                after.add(tii);
            }
        }

    }

    private static List<CellSpan> getTitleRows(List<TableItemImpl> titles, List<CellSpan> targetSapce) {
        List<CellSpan> newSpans = new ArrayList();
        // Stays at -1 until the first title row is created, and each label is shifted by the index
        // of the most recent title row.
        int spanIndex = -1;
        CellSpan targetSpan = targetSapce.get(0);
        CellSpan prevTargetSpan = null;

        for (TableItemImpl label : titles) {
            Rectangle2D rb = label.getBounds();

            // a new title row starts for a label above the grid that does not overlap the previous title row
            if (targetSpan.begin + 0.1 > rb.getMaxY()
                    && (prevTargetSpan == null || prevTargetSpan.end - 0.1 < rb.getY())) {
                prevTargetSpan = new CellSpan(rb.getY(), rb.getMaxY());
                newSpans.add(prevTargetSpan);
                ++spanIndex;
            }

            label.shiftSpan(spanIndex, true);
        }

        return newSpans;
    }


    private void seperateItemsByAncestor(ItemInfo[] infos, List<TableItemImpl> topLevel, List<TableItemImpl> graphLevel) {
        for (int i = 0; i < infos.length; ++i) {
            ItemInfo info = infos[i];
            Identifier id = info.getIdentifier();

            // The visualization record is only used for the single-graph check and is never
            // exported itself; identifiers that are not AbstractSpecification are dropped.
            if (id instanceof VisualizationSpecification) {
                VisualizationSpecification vs = (VisualizationSpecification) id;
                Identifier[] identifiers = vs.findDescendantsOfType(GraphSpecification.class);
                if (identifiers.length != 1) {
                    throw new UnsupportedOperationException("Cannot use table exporter on a visualization with more than one graph in it");
                }
            } else if (id instanceof AbstractSpecification) {
                if (((AbstractSpecification) id).findAncestorOfType(GraphSpecification.class) == null) {
                    topLevel.add(new TableItemImpl(info));
                } else {
                    graphLevel.add(new TableItemImpl(info));
                }
            }
        }

    }

    private void mergeLabelsAndFrames(List<TableItemImpl> labels, List<TableItemImpl> labelFrames, List<TableItemImpl> containterFrames) {
        // Nothing to merge when there are no labels or no frames of either kind.
        if (labels.isEmpty() || labelFrames.isEmpty() && containterFrames.isEmpty()) {
            return;
        }
        Map<Identifier, TableItemImpl> lfToCf;

        // handle lf with cf ancestors
        lfToCf = new HashMap();
        for (TableItemImpl tii : containterFrames) {
            lfToCf.put(tii.getIdentifier(), tii);
        }

        // Each label frame merges with the container frame that is its parent, if one was found,
        // and is then registered under its own identifier so labels can find it as a parent.
        for (TableItemImpl tii : labelFrames) {
            Identifier id = tii.getIdentifier();
            TableItemImpl cf = lfToCf.get(id.getParentIdentifier());
            tii.merge(cf, false);
            lfToCf.put(id, tii);

        }
        // handle label with frame ancestors
        for (TableItemImpl tii : labels) {
            TableItemImpl ancestor = lfToCf.get(tii.getIdentifier().getParentIdentifier());
            tii.merge(ancestor, true);
            labelFrames.remove(ancestor);
            containterFrames.remove(ancestor);
        }
    }


    /**
     * Gives an empty array while the list is null, for example before the first finish or after a
     * failed build.
     */
    private float[] getSpans(List<CellSpan> spans) {
        if (spans == null) {
            return new float[0];
        } else {
            int size = spans.size();
            float[] values = new float[size];
            for (int i = 0; i < size; ++i) {
                CellSpan span = spans.get(i);
                values[i] = span.getSpan();
            }
            return values;
        }
    }

    public Color getColor() {
        return this.color;
    }

    public Font getFont() {
        return this.font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public ItemInfo[] getItems() {
        return (ItemInfo[]) this.items.toArray(new ItemInfo[this.items.size()]);
    }

    public void setPaint(Paint paint) {
        if (paint instanceof Color) {
            this.color = (Color) paint;
        }
    }

    public void setStroke(BasicStroke stroke) {
    }

    public void draw(Shape s) {
        this.log(this.info);
    }

    /**
     * Copies the current item information, adds the positioned text, the background colour and the
     * decoration drawn for the shape, and then logs the result. A SHAPE_KEY entry overrides the
     * visible text boundary with its first shape.
     */
    public void drawInternal(DrawableText dtext) {

        Shape shape = dtext.getBoundary(BoundaryOption.VISIBLE);
        Shape[] shapes = (Shape[]) this.info.get(ItemInfo.SHAPE_KEY);
        if (shapes != null) {
            shape = shapes[0];
        }

        ItemInfo output = ItemInfo.makeItemInfo(this.info.getIdentifier(), this.info.getAll());

        output.setTextInformation(dtext.getPositionedText());
        output.put(ItemInfo.BACKGROUND_COLOR_KEY, this.backgroundColor);
        dtext.drawDecoration(this, output, shape);
        dtext.getBoundary(BoundaryOption.UNTRANSFORMED).getBounds2D();

        output.put(ItemInfo.FOREGROUND_COLOR_KEY, this.color);
        String lastRef = null;
        AttributedCharacterIterator ai = dtext.getText();
        // 65535 is CharacterIterator.DONE, so the loop visits every character of the text.
        for (char ch = ai.first(); ch != 65535; ch = ai.next()) {
            String ref = (String) ai.getAttribute(TextAlignment.REFERENCE);
            // A reference is added when it differs from the last non-null one; null does not reset
            // lastRef, so the sequence A, A, null, A adds A once, while A, B, A adds three
            // references.
            if (ref != null && !ref.equals(lastRef)) {
                this.addReference(ref);
                lastRef = ref;
            }
        }


        this.log(output);
    }

    public void drawString(String s, float x, float y) {
        throw new IllegalStateException("Should never call InformationProcessor draw for drawString");
    }

    /**
     * Like draw, it records the current item information whatever the shape.
     */
    public void fill(Shape s) {
        this.log(this.info);
    }

    public boolean handlesShadows() {
        return false;
    }

    /**
     * Only keys from keysRequired are copied into a fresh record for the same identifier, so other
     * information on the input is not exported.
     */
    public void log(ItemInfo info) {
        if (info == null) {
            return;
        }

        ItemInfo output = ItemInfo.makeItemInfo(info.getIdentifier());
        Map.Entry entry;

        for (Iterator i = info.getAll().entrySet().iterator(); i.hasNext(); ) {
            entry = (Map.Entry) i.next();
            if (this.keysRequired.contains(entry.getKey())) {
                Object o = entry.getValue();
                output.put((ItemInfo.Key) entry.getKey(), o);
            }
        }
        // Border and padding entries are removed when they carry no visible effect, and alignment
        // entries are removed when they equal the default, so only values that matter remain.
        if (noBorders(output)) {
            output.remove(ItemInfo.BORDER_DRAW_KEY);
            output.remove(ItemInfo.BORDER_COLOR_KEY);
        }
        // no padding
        if (noPadding(output)) {
            output.remove(ItemInfo.PADDING_KEY);
        }
        if (TableItemImpl.DEFAULT_ALIGNMENT_VALUE.equals(output.get(ItemInfo.ALIGNMENT_X_KEY))) {
            output.remove(ItemInfo.ALIGNMENT_X_KEY);
        }
        if (TableItemImpl.DEFAULT_ALIGNMENT_VALUE.equals(output.get(ItemInfo.ALIGNMENT_Y_KEY))) {
            output.remove(ItemInfo.ALIGNMENT_Y_KEY);
        }
        //if no fore ground color then set to default
        if (output.get(ItemInfo.FOREGROUND_COLOR_KEY) == null) {
            output.put(ItemInfo.FOREGROUND_COLOR_KEY, color);
        }
        // Prepending means getItems returns records in the reverse of the order they were drawn.
        this.items.addFirst(output);
    }

    /**
     * Expects an array of at least four BorderDrawMethod values whenever the key is present; a
     * missing entry counts as no border.
     */
    private boolean noBorders(ItemInfo ii) {
        BorderDrawMethod[] bdm = (BorderDrawMethod[]) ii.get(ItemInfo.BORDER_DRAW_KEY);
        if (bdm == null) {
            return true;
        }

        return bdm[0] == BorderDrawMethod.NONE && bdm[1] == BorderDrawMethod.NONE && bdm[2] == BorderDrawMethod.NONE && bdm[3] == BorderDrawMethod.NONE;
    }

    /**
     * Expects at least four padding values whenever the key is present; a missing entry counts as
     * no padding.
     */
    private boolean noPadding(ItemInfo ii) {
        float[] val = (float[]) ii.get(ItemInfo.PADDING_KEY);
        if (val == null) {
            return true;
        }

        return val[0] == 0 && val[1] == 0 && val[2] == 0 && val[3] == 0;
    }

    public void rotate(double theta, float x, float y) {
        transform.rotate(theta, x, y);
    }

    /**
     * Replaces the list rather than clearing it, so an array already returned by getItems is not
     * affected.
     */
    protected void clearItems() {
        this.items = new LinkedList();
    }

}
