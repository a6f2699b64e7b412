/*
 * Graphics processor that paints nothing and instead records an ItemInfo for each drawn shape or
 * text its filter accepts. The factories pick the filter for picking at a shape, looking items up
 * by id type, or matching given info. draw and fill log the current item info as it is, while
 * drawInternal builds a fuller record for text with colours, size, position, sub-parts and
 * references. log trims each record to the requested keys and may merge it into an earlier record.
 * getItems moves coordinate items just ahead of each graph item before returning them.
 */
package com.qualara.vis.processors.picking;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.processors.DrawableText;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.processors.PickFilter;
import com.qualara.vis.util.BoundaryOption;
import com.qualara.vis.util.TextAlignment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class InformationProcessor extends GraphicsProcessor {

    /**
     * Merge count below which every merge is performed; above it, shouldPerformMerge starts
     * skipping some.
     */
    private static final int GUARANTEED_ITEMS = 1000;
    private final InformationProcessorFilter filter;
    /**
     * Null means every key is kept; otherwise only these keys survive in log.
     */
    private final Collection            keysRequired;
    /**
     * Starts as the identity. rotate accumulates into it, and drawInternal uses it to map text
     * locations to reported positions.
     */
    private final AffineTransform transform = AffineTransform.getScaleInstance(1, 1);
    /**
     * New records go to the front, so the list runs from most recent to oldest.
     */
    private LinkedList items = new LinkedList();
    private Color color = Color.black;
    private Font font = null;
    private boolean isMergeAllowed = true;


    /**
     * The picking factories also set the view rectangle to the shape's bounds, and the filter
     * receives it in isInterested.
     */
    public static InformationProcessor getPickingProcessor(Shape shape) {
        return new InformationProcessor(new PickFilter(shape), null, shape);
    }

    public static InformationProcessor getPickingProcessor(Shape shape, ItemInfo.Key[] keys) {
        return new InformationProcessor(new PickFilter(shape), keys, shape);
    }
    
    public static InformationProcessor getInfoProcessor(String idType) {
        return new InformationProcessor(new SingleItemFilter(idType), null);
    }

    public static InformationProcessor getInfoProcessor(String idType, ItemInfo.Key[] keys) {
        return new InformationProcessor(new SingleItemFilter(idType), keys);
    }

    public static InformationProcessor getInfoProcessor(String idType, ItemInfo.Key[] keys, boolean isMergeAllowed) {
        return new InformationProcessor(new SingleItemFilter(idType), keys, isMergeAllowed);
    }
    
    public static InformationProcessor getInfoProcessor(String idType, Map itemInfo) {
        return new InformationProcessor(new InfoMatchingFilter(idType, itemInfo), null);
    }
    
    public static InformationProcessor getInfoProcessor(String idType, Map itemInfo, ItemInfo.Key[] keys) {
        return new InformationProcessor(new InfoMatchingFilter(idType, itemInfo), keys);
    }

    public static InformationProcessor getCoordinatesPickingProcessor(Point2D point) {
        return new CoordinatesPickingProcessor(point, false);
    }
    
    public static InformationProcessor getMapCoordinatesPickingProcessor(Point2D point) {
        return new CoordinatesPickingProcessor(point, true);
    }
    
    public static InformationProcessor getInfoProcessor(String idType, Map itemInfo, boolean isMergeAllowed) {
        return new InformationProcessor(new InfoMatchingFilter(idType, itemInfo), null, isMergeAllowed);
    }
    
    public static InformationProcessor getInfoProcessor(String idType, Map itemInfo, ItemInfo.Key[] keys, boolean isMergeAllowed) {
        return new InformationProcessor(new InfoMatchingFilter(idType, itemInfo), keys, isMergeAllowed);
    }
    
    public InformationProcessor(InformationProcessorFilter filter, ItemInfo.Key[] keys) {
        super(null, true);
        // Invisible graphics are processed by default; setProcessInvisibles changes this.
        this.needsInvisibles = true;
        this.filter = filter;
        if (keys == null) {
            this.keysRequired = null;
        } else {
            this.keysRequired = new HashSet();
            for (int i = 0; i < keys.length; i++) {
                this.keysRequired.add(keys[i]);
            }
        }
    }
    
    protected InformationProcessor(InformationProcessorFilter filter, ItemInfo.Key[] keys, boolean isMergeAllowed) {
        this(filter, keys);
        this.isMergeAllowed = isMergeAllowed;
    }
    
    private InformationProcessor(PickFilter filter, ItemInfo.Key[] keys, Shape viewRect) {
        this(filter, keys);
        this.viewRect = viewRect.getBounds2D();
    }
    
    public Color getColor() {
        return color;
    }
    
    public InformationProcessorFilter getFilter() {
        return filter;
    }
    
    public Font getFont() {
        return font;
    }

    public void setFont(Font destFont) {
        font = destFont;
    }

    /**
     * Reorders the stored list in place before copying it; a second call finds the same order.
     */
    public ItemInfo[] getItems() {
        moveCoordinatesJustAheadOfGraph();
        return (ItemInfo[]) items.toArray(new ItemInfo[items.size()]);
    }

    /**
     * Non-colour paints are ignored, and the previous colour is still used for
     * FOREGROUND_COLOR_KEY.
     */
    public void setPaint(Paint p) {
        if (p instanceof Color) {
            color = (Color) p;
        }
    }

    public void setProcessInvisibles(boolean processInvisibles) {
        this.needsInvisibles = processInvisibles;
    }

    public void setStroke(BasicStroke s) {
    }

    public void draw(Shape s) {
        if (filter.matches(info, s)) {
            log(info);
        }
    }

    public void drawInternal(DrawableText text) {
        // A SHAPE_KEY in the item info replaces the text's visible outline, and its first shape is
        // used.
        Shape outline = text.getBoundary(BoundaryOption.VISIBLE);
        Shape[] shape = (Shape[]) info.get(ItemInfo.SHAPE_KEY);
        if (shape != null) {
            outline = shape[0];
        }
        Shape temp = text.getConnectingLine();
        // The text counts if the filter matches either its outline or, when present, its
        // connecting line.
        if(! (filter.matches(info, outline) || temp != null && filter.matches(info, temp))){
            return;
        }
        ItemInfo textInfo = ItemInfo.makeItemInfo(info.getIdentifier(), info.getAll());
        textInfo.setTextInformation(text.getPositionedText());
        textInfo.put(ItemInfo.BACKGROUND_COLOR_KEY, backgroundColor);
        text.drawDecoration(this, textInfo, outline);
        // Size comes from the untransformed bounds, truncated to whole units; for example, 40.9 by
        // 12.5 becomes 40 by 12.
        Rectangle2D size = text.getBoundary(BoundaryOption.UNTRANSFORMED).getBounds2D();
        textInfo.put(ItemInfo.SIZE_KEY, new Dimension((int) size.getWidth(), (int) size.getHeight()));
        Point2D transformed = text.getLocation();
        // The position is the text location after the accumulated rotations, also truncated to
        // ints.
        transformed = transform.transform(transformed, null);
        textInfo.put(ItemInfo.POSITION_KEY, new Point((int) transformed.getX(), (int) transformed.getY()));
        textInfo.put(ItemInfo.FOREGROUND_COLOR_KEY, color);
        InformationProcessorFilter.SubPartInfo subPartInfo = filter.getSubPartInfo(textInfo, text, transform);
        // A negative value, which footnote and title filtering always returns, means no character
        // position.
        if (subPartInfo.locationWithinPart >= 0) {
            textInfo.put(ItemInfo.CHAR_POSITION_KEY, new Integer(subPartInfo.locationWithinPart));
        }
        if(subPartInfo.index >=0){
            /* text that has subindices that we can refer to (eg. axis labels) */
            textInfo.put(ItemInfo.SHAPE_KEY, new Shape[]{text.getCompositeVisibleBoundary(subPartInfo.index)});
            // Stored one-based, so sub-part index 0 is reported as 1.
            textInfo.put(ItemInfo.SUBPARTS_KEY, new int[]{subPartInfo.index+1}); 
        }
        /* send details of the reference points to the info */
        String lastReference = null;
        AttributedCharacterIterator iter = text.getText();
        char c = iter.first();
        // A reference is passed to addReference each time it differs from the last non-null
        // reference seen, so the references A, A, B, A yield A, B, A.
        while (c != CharacterIterator.DONE) {
            String ref = (String) iter.getAttribute(TextAlignment.REFERENCE);
            if (ref != null && !ref.equals(lastReference)) {
                addReference(ref);
                lastReference = ref;
            }
            c = iter.next();
        }
        log(textInfo);
    }

    public void drawString(String str, float x, float y) {
        throw new IllegalStateException("Should never call InformationProcessor draw for drawString");
    }

    public void fill(Shape s) {
        if (filter.matches(info, s)) {
            log(info);
        }
    }

    public boolean handlesShadows() {
        return false;
    }

    public boolean isInterested(Graphic g, List nestedGraphList) {
        if (!super.isInterested(g, nestedGraphList)) {
            return false;
        }
        return filter.isInterested(g, nestedGraphList, viewRect);
    }

    public void log(ItemInfo iteminfo) {
        if (iteminfo == null) {
            return;
        }
        // Starts from the identifier alone, then copies only the entries that keysRequired allows.
        ItemInfo logInfo = ItemInfo.makeItemInfo(iteminfo.getIdentifier());
        for (Iterator i = iteminfo.getAll().entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            if (keysRequired == null || keysRequired.contains(entry.getKey())) {
                logInfo.put((ItemInfo.Key) entry.getKey(), entry.getValue());
            }
        }
        // Adds the processor's current colour only when the foreground colour is wanted and the
        // record has none.
        if (keysRequired == null || keysRequired.contains(ItemInfo.FOREGROUND_COLOR_KEY)) {
            if (logInfo.get(ItemInfo.FOREGROUND_COLOR_KEY) == null) {
                logInfo.put(ItemInfo.FOREGROUND_COLOR_KEY, color);
            }
        }
        // Class information is dropped whenever a key list is given without CLASS_KEY.
        if (keysRequired != null && !keysRequired.contains(ItemInfo.CLASS_KEY)) {
            logInfo.remove(ItemInfo.CLASS_KEY);
        }
        if(isMergeAllowed){
            // Only the first mergeable record is used. The new record is either merged into it,
            // with the result moved to the front, or discarded after that record's merge count is
            // raised.
            for (Iterator iter = items.iterator(); iter.hasNext();) {
                ItemInfo mergeyInfo = (ItemInfo) iter.next();
                if (mergeyInfo.canBeMergedWith(logInfo)) {
                    if(shouldPerformMerge(mergeyInfo.getMergeCount())){
                        iter.remove();
                        items.addFirst(ItemInfo.merge(mergeyInfo, logInfo));
                    } else {
                        mergeyInfo.setMergeCount(mergeyInfo.getMergeCount() + 1);
                    }
                    return;
                }
            }
        }
        items.addFirst(logInfo);
    }

    public void rotate(double arg0, float arg1, float arg2) {
        transform.rotate(arg0, arg1, arg2);
    }

    protected void clearItems() {
        items = new LinkedList();
    }

    private boolean itemsContainsGraph(){
        for(Iterator i = items.iterator(); i.hasNext();){
            ItemInfo item = (ItemInfo)i.next();
            if(item.getIdentifier().getIdType().equals("graph")){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Example: [c1, x, g] becomes [x, c1, g]. c1 is removed and held; at g the iterator steps back
     * so c1 is inserted just before g, then steps forward past g again.
     */
    private void moveCoordinatesJustAheadOfGraph() {

        // Without a graph item, the list is left untouched, including any coordinate items.
        if(!itemsContainsGraph()){
            return;
        }
        
        List coords = new LinkedList();
        for (ListIterator i = items.listIterator(); i.hasNext();) {
            ItemInfo item = (ItemInfo) i.next();
            String type = item.getIdentifier().getIdType();
            if (type.equals("coordinates")) {
                i.remove();
                coords.add(item);
            }
            if (type.equals("graph")) {
                i.previous();
                /* it's before the current one, ie. the one before the graph */
                for (Iterator newcoords = coords.iterator(); newcoords.hasNext();) {
                    ItemInfo coord = (ItemInfo) newcoords.next();
                    i.add(coord);
                }
                coords.clear();
                i.next();
            }
        }

    }
    
    private boolean shouldPerformMerge(int mergeCount){
        // The gap grows with the merge count. Below 1000 the product is 1 and every merge happens.
        // From 1000 to 1999 it is 4, so a count of 1004 merges and 1002 does not. From 2000 it is
        // 9.
        int gapBetweenMerges = 1 + mergeCount / GUARANTEED_ITEMS;
        int product = gapBetweenMerges * gapBetweenMerges;
        return mergeCount % product == 0;
    }
}
