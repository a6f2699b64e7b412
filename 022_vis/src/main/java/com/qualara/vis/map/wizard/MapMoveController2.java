/*
 * Lets the user pick a map feature or its label, drag it and write the new position into the edit
 * model, all on the Swing event thread. A selection arrives either from outside through
 * setSelected, whose data keys are turned into row cases through the map's data column and held
 * back while a build runs, or from mousePressed, which picks under the cursor. The selected list
 * drives the highlight drawn in paintOverlay. mousePressed stores the offset from the click to the
 * feature centre or label anchor in native map coordinates and a latitude band. mouseDragged
 * checks that band and shows live coordinates in the control panel. mouseReleased applies the same
 * offset through moveLabel or moveFeature, so it relies on the dataKey, targetCase and
 * nativeDragDelta that the press left behind.
 */
package com.qualara.vis.map.wizard;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.implementation.ControllerCursors;
import com.qualara.vis.implementation.ControllerHelper;
import com.qualara.vis.implementation.DragElementController;
import com.qualara.vis.implementation.VisualizationComponentImpl;
import com.qualara.vis.map.MapVisHelper;
import com.qualara.vis.processors.picking.InformationProcessor;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.LabelingSpecification;
import com.qualara.vis.specification.coordinate.MapProjectionType;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PathSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.NotThreadSafe;
import com.qualara.vis.util.RectangleUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

@NotThreadSafe
class MapMoveController2 extends DragElementController {
    /**
     * EPSILON keeps NEAR_POLE just under 90 degrees, so the default latitude band stops short of
     * the poles themselves.
     */
    private static float EPSILON = 0.0000001f;
    private static double NEAR_POLE = 90f - EPSILON;
    private static final Color FILL_COLOR; // highlight color from preferences, half transparent
    private static final Color DRAW_COLOR; // highlight color from preferences
    static {
        // Color.red is passed as the default for a missing preference; the fill copy gets alpha
        // 0x80 (128 of 255), so the map shows through filled highlights.
        Color draw = GraphboardPreferences.getColor("highlightColor", Color.red); //$NON-NLS-1$
        FILL_COLOR = new Color(draw.getRed(), draw.getGreen(), draw.getBlue(), 0x80);
        DRAW_COLOR = draw;
    }
    /**
     * The same 3-pixel round stroke is used for label frames, path outlines and the borders of
     * filled shapes.
     */
    private static final BasicStroke FRAME_DRAW_STROKE = new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    /**
     * Names the column whose string values identify features; convertToCases and mousePressed set
     * it, and mouseReleased reads it to find the moved feature's value.
     */
    private String dataKey;
    private boolean isLabelMover;
    private ControlPanel controlPanel;
    private EditModel editModel;
    private List<ItemInfo> selected;  // What is currently selected for moving.
    /**
     * Set by each press that gets past the readiness check and cleared on release or when label
     * dragging is refused; paintOverlay hides the highlight once the mouse has moved during a
     * drag.
     */
    private boolean isDrag;
    private Point2D.Double nativeDragDelta;  // in native map coords; from mouse location to center of feature
    /**
     * In label mode, true when a main item stands in for a missing label, so paintOverlay draws
     * whole shapes instead of label frames.
     */
    private boolean isMainItemForLabel;
    /**
     * Holds only the latest deferred key set, because each call made during a build overwrites it.
     */
    private String[] keysAwaitingBuildFinish;
    /**
     * Stays null unless a left-button press gets past the drag warning; mouseDragged treats null
     * as out of bounds and shows the no-drop cursor.
     */
    private DragBounds dragBounds;

    /**
     * Creates a mover for labels or for features. If the component is idle,
     * no build is treated as pending.
     */
    MapMoveController2(VisualizationComponent component, boolean isLabelMover, ControlPanel controlPanel) {
        super(component, null, null, isLabelMover);
        assert SwingUtilities.isEventDispatchThread();
        this.isLabelMover = isLabelMover;
        this.controlPanel = controlPanel;
        this.editModel = controlPanel.getEditModel();
        this.selected = new ArrayList<ItemInfo>();
        // highlightColor and labelStroke are inherited; labels get the thick frame stroke, while
        // the feature mover passes null.
        highlightColor = DRAW_COLOR;
        labelStroke = isLabelMover ? FRAME_DRAW_STROKE : null;
        // When nothing is building, clearing the inherited activeBuild lets setSelected apply keys
        // at once instead of storing them.
        if (((VisualizationComponentImpl)component).isIdle()) {
            activeBuild = null;
        }
    }
    
    @Override
    public void finishedBuild() {
        super.finishedBuild();
        assert SwingUtilities.isEventDispatchThread();
        if (keysAwaitingBuildFinish != null) {
            // The field is cleared before setSelected runs, so if a build is still reported
            // active, setSelected can store the keys again without losing them.
            String[] keys = keysAwaitingBuildFinish;
            keysAwaitingBuildFinish = null;
            setSelected(keys);
        }
    }

    /**
     * Selects the features with the given keys. While a build is active,
     * the selection is deferred until the build has finished.
     */
    public void setSelected(String[] keys) {
        assert SwingUtilities.isEventDispatchThread();
        // Only the last keys given during a build are kept; finishedBuild replays them.
        if (activeBuild != null) {
            keysAwaitingBuildFinish = keys;
        } else {
            // Each call replaces the previous selection, even when the keys later turn out
            // unusable.
            selected.clear();
            isMainItemForLabel = false; 
            String target = MapVisHelper.getTargetForMap(getSpecification());
            int[] cases = convertToCases(keys);
            // If any key is unknown, convertToCases returns null; the selection then stays empty
            // and the overlay is not repainted.
            if (target != null && cases != null) {
                for (int theCase : cases) {
                    ItemInfo[] itemInfos = ControllerHelper.getItemInfo(target, theCase, component);
                    // In label mode the label item is preferred; if a case has none, its main item
                    // is used and the flag is set, so the flag reflects the last such case.
                    if (isLabelMover) {
                        ItemInfo label = getLabelItem(itemInfos);
                        if (label != null) {
                            selected.add(label);
                        } else {
                            ItemInfo main = getMainItem(itemInfos);
                            isMainItemForLabel = main != null;
                            if (isMainItemForLabel) {
                                selected.add(main);
                            }
                        }
                    } else {
                        // A case with no main item adds nothing.
                        ItemInfo main = getMainItem(itemInfos);
                        if (main != null) {
                            selected.add(main);
                        }
                    }
                }
                // Repaints so paintOverlay draws the new selection.
                component.repaintOverlay();
            }
        }
    }

    /**
     * From the array of items, return the first one with no part or with the labeling part.
     * If there is no such item, null is returned.
     */
    protected ItemInfo getLabelItem(ItemInfo[] itemInfo) {
        assert SwingUtilities.isEventDispatchThread();
        // An item with no part counts too, so an element that reports no parts serves as its own
        // label.
        for (ItemInfo item : itemInfo) {
            Object part = item.get(ItemInfo.PART_KEY);
            if (part == null || part.equals("Labeling")) {
                return item;
            }
        }
        return null;
    }
    
    /**
     * Maps column values to row indices, with a later duplicate value winning. Example: column
     * ["A","B","A"] and keys ["A","B"] give [2,1]; keys ["C"] give null. An empty key array gives
     * an empty result, and a failed column read gives null.
     */
    int[] convertToCases(String[] keys) {
        assert SwingUtilities.isEventDispatchThread();
        dataKey = MapVisHelper.getDataKeyForMap(getSpecification());
        try {
            String[] data = component.getVisualization().getColumnAsString(dataKey);
            Map<String, Integer> keyToCase = new HashMap<String, Integer>();
            for (int i = 0; i < data.length; i++) {
                keyToCase.put(data[i], i);
            }
            int[] result = new int[keys.length];
            for (int i = 0; i < keys.length; i++) {
                Integer caseNumber = keyToCase.get(keys[i]);
                if (caseNumber == null) {
                    return null;
                }
                result[i] = caseNumber;
            }
            return result;
        } catch (VisualizationException e) {
        }
        return null;
    }
    
    @Override
    public void paintOverlay(Graphics2D g) {
        assert SwingUtilities.isEventDispatchThread();
        // The inherited isPathElement must be set before super.paintOverlay runs, because the
        // superclass reads it there.
        isPathElement = isPathElement();  // let the superclass know too
        super.paintOverlay(g);
        if (isReadyForEvent() && !selected.isEmpty()) {
            if (isDrag) {
                // No highlight while the mouse has moved away from the drag start.
                if (dragCurrent == null || !dragCurrent.equals(dragStart)) {
                    return;
                }
            }
            List<Shape> shapes = new ArrayList<Shape>();
            for (ItemInfo item : selected) {
                Shape[] shapeArray = (Shape[]) item.get(ItemInfo.SHAPE_KEY);
                int numParts = shapeArray == null ? -1 : shapeArray.length;
                // For real labels only rectangular shapes, the label frames, are kept; other parts
                // of the item are left out.
                if (isLabelMover && !isMainItemForLabel) {
                    for (Shape shape : shapeArray) {
                        if (shape instanceof Rectangle2D) {
                            shapes.add(shape);
                        }
                    }
                } else {
                    for (Shape shape : shapeArray) {
                        shapes.add(shape);
                    }
                }
            }
            // Applies the component's navigation transform to g, so the item shapes are drawn
            // where the map shows them.
            component.getNavigation().transform(g);
            // Labels and paths are outlined, other features filled.
            if (isLabelMover && !isMainItemForLabel) {
                drawOutline(g, shapes,  false);
            } else if (isPathElement) {
                drawOutline(g, shapes,  true);
            } else {
                drawFilled(g, shapes);
            }
        }
    }

    /**
     * Only the first selected item decides whether the whole selection is drawn as paths.
     */
    private boolean isPathElement () {
        if (selected.isEmpty()) {
            return false;
        }
        ItemInfo info = selected.get(0);
        return info != null && info.getIdentifier() instanceof PathSpecification;
    }
    
    /**
     * Also empties the list selection in the control panel by passing an empty array.
     */
    private void clearSelectedAndClearControlPanel() {
        clearSelected();
        controlPanel.setSelectionInList(new String[0]);
    }
    
    public void clearSelected() {
        assert SwingUtilities.isEventDispatchThread();
        selected.clear();
        // Drops the inherited baseImage so no stale drag image outlives the cleared selection.
        baseImage = null;
        component.repaintOverlay();
    }
    
    private void drawOutline(Graphics2D g, List<Shape> pathShapes, boolean isPath) {
        assert SwingUtilities.isEventDispatchThread();
        g.setColor(DRAW_COLOR);
        g.setStroke(FRAME_DRAW_STROKE);
        for (Shape shape : pathShapes) {
            // Null shapes are skipped, because the shape arrays may hold gaps.
            if (shape == null) {
                continue;
            }
            if (isPath) {
                g.draw(shape);
            } else { // Outline the bounds with a small margin.
                g.draw(RectangleUtilities.expand(shape.getBounds(), 3));
            }
        }
    }
    
    /**
     * Below 10000 shapes every non-null shape is drawn. At 10000 or more, top-left corners are
     * integer-divided by 5: bounds at (12,7) fall in cell (2,1), and a later shape at (14,9) hits
     * the same cell and is skipped.
     */
    private void drawFilled(Graphics2D g, Collection<Shape> pathShapes) {
        assert SwingUtilities.isEventDispatchThread();
        // For very many shapes, draw only one shape per 5x5 pixel cell of top-left corners.
        Set<Point> bigEnoughPoints = pathShapes.size() < 10000 ? null : new HashSet<Point>();
        
        g.setColor(FILL_COLOR);
        g.setStroke(FRAME_DRAW_STROKE);
        for (Shape shape : pathShapes) {
            if (shape == null) {
                continue;
            }
            if (bigEnoughPoints != null) {
                Rectangle bounds = shape.getBounds();
                Point shrunkLocation = new Point(bounds.x/5, bounds.y/5);
                if (bigEnoughPoints.contains(shrunkLocation)) {
                    continue;
                } else {
                    bigEnoughPoints.add(shrunkLocation);
                }
            }
            g.fill(shape);
            g.draw(shape);
        }
    }
    
    private VisualizationSpecification getSpecification() {
        assert SwingUtilities.isEventDispatchThread();
        return component.getVisualization().getSpecification();
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
        assert SwingUtilities.isEventDispatchThread();
        // While the controller is not ready, the press is ignored and earlier drag state is left
        // untouched.
        if (!isReadyForEvent()) {
            return;
        }
        // Resets all per-press state so nothing from an earlier press leaks into this one;
        // targetCase -1 marks no row yet.
        dragBounds = null;
        isDrag = true;
        selected.clear();
        isMouseOnItem = false;
        targetCase = -1;
        isMainItemForLabel = false;
        ItemInfo feature;
        feature = isLabelMover ? getLabelingItem(e) : getElementItem(e);
        if (feature == null) {
            clearSelectedAndClearControlPanel(); // Nothing picked: clear the selection.
            return;
        }
        int[] cases = (int[]) feature.get(ItemInfo.CASES_KEY);
        // An item without cases cannot be tied to a data row, so nothing is selected or dragged.
        if (cases == null) {
            return;
        }
        // When one item covers several cases, picking is redone for the last case and its main
        // item, together with that item's cases, replaces the picked one.
        if (cases.length != 1) {
            ItemInfo[] lastCaseItems = ControllerHelper.getItemInfo(feature.getId(), cases[cases.length - 1], component);
            feature = getMainItem(lastCaseItems);
            cases = (int[]) feature.get(ItemInfo.CASES_KEY);
        }
        target = (Specification)feature.getIdentifier();
        dataKey = MapVisHelper.getDataKey(target);
        if (dataKey == null) {  // quietly disallow operations without a data key
            return;
        }
        // Other buttons only record the row, with no selection, bounds or drag.
        if (e.getButton() != MouseEvent.BUTTON1) {
            targetCase = cases[0];
            return;
        }
        // setMouseOffset and initializeDrag are inherited; the offset must be set before the drag
        // starts.
        setMouseOffset(feature, e.getPoint());
        targetCase = cases[0];
        selected.clear();
        selected.add(feature);
        // If editing refuses the drag, the feature stays selected but dragBounds stays null and no
        // drag is started.
        if (!editModel.showWarningIfNotOKToDrag()) {
            return;
        }
        try {
            double[] nativeWhereClicked = getNativeLocation (e.getPoint()); 
            String value = component.getVisualization().getColumnAsString(dataKey)[targetCase];
            if (isLabelMover) {
                if (isLabelWithoutLabelShown()) {
                    selectForLabelButDisableDrag(e, value);
                    return;
                }
                    
                // Index 1 of the label vector is used as the anchor. Example: anchor (10,50) and
                // click (8,49) give a delta of (2,1); the bounds are a 2x2 box spanning y 49..51.
                Point2D.Float[] labelVector = editModel.getLabelLocation(value);
                nativeDragDelta = nativeWhereClicked == null ? new Point2D.Double() :
                    new Point2D.Double(labelVector[1].x - nativeWhereClicked[0], labelVector[1].y - nativeWhereClicked[1]);
                dragBounds = new DragBounds(
                    new Rectangle2D.Float (labelVector[1].x, labelVector[1].y - 1, 2, 2),
                    nativeWhereClicked);
            } else {
                // The offset runs to the bounds centre. Example: x 0..20, y 40..50, click (5,45)
                // gives centre (10,45) and delta (5,0).
                Rectangle2D.Float bounds = editModel.getBounds(value);
                nativeDragDelta = nativeWhereClicked == null ? new Point2D.Double() :
                    new Point2D.Double(bounds.getCenterX() - nativeWhereClicked[0], bounds.getCenterY() - nativeWhereClicked[1]);
                dragBounds = new DragBounds(bounds, nativeWhereClicked);
            }
            // Keeps the control panel list in step with the picked feature.
            controlPanel.setSelectedInList(value);
        } catch (VisualizationException e1) {
            // The drag is still started.
        }
        initializeDrag(e);
    }
    
    /**
     * Shows the label's owner as selected without a drag: isDrag false keeps the highlight, the
     * flag draws whole shapes, no drag is started and the event is consumed.
     */
    private void selectForLabelButDisableDrag(MouseEvent e, String value) {
        isDrag = false;
        isMainItemForLabel = true;
        controlPanel.setSelectedInList(value);
        component.repaintOverlay();
        baseImage = null;
        e.consume();
    }

    // Latitude limits for dragging under the current map projection;
    // Y = latitude, offset by the feature's extent from the drag start.
    private class DragBounds {
        boolean isMapProjection;
        double maxNorth;
        double minNorth;
        DragBounds (Rectangle2D.Float bounds,  double[] nativeDragStart) {
            String mapProjection = editModel.getMapProjection();
            // A null or "local" projection sets no limits, so isWithinBounds always accepts.
            isMapProjection = mapProjection != null && !mapProjection.equals("local");
            if (isMapProjection) {
                MapProjectionType type = MapProjectionType.get(mapProjection);
                // Projection types without their own case keep the near-pole band.
                double maxNorthLocal = NEAR_POLE;
                double minNorthLocal = -NEAR_POLE;
                if (type == MapProjectionType.LAMBERT) {
                    maxNorthLocal = 86;
                    minNorthLocal = -86;
                } else if (type == MapProjectionType.MERCATOR) {
                    maxNorthLocal = NEAR_POLE;
                    minNorthLocal = -NEAR_POLE;
                } else if (type == MapProjectionType.TRANSVERSE_MERCATOR) {
                    maxNorthLocal = 84;
                    minNorthLocal = -80;
                }
                // The allowed band is narrowed by how far the feature extends beyond the click
                // point. Example: Lambert limit 86, bounds y 40..50, click at 45: maxNorth = 86 -
                // 5 = 81, minNorth = -86 + 5 = -81.
                // With no known click point the band is not narrowed.
                if (nativeDragStart == null) {
                    maxNorth = maxNorthLocal;
                    minNorth = minNorthLocal;
                } else {
                    maxNorth = maxNorthLocal - (bounds.getMaxY() - nativeDragStart[1]);
                    minNorth = minNorthLocal + (nativeDragStart[1] - bounds.getY());
                }
            }
        }
        
        /**
         * The limits are strict, so a latitude exactly on a limit is rejected; a null location is
         * rejected only under a projection.
         */
        boolean isWithinBounds(double[] currentLocation) throws VisualizationException {
            if (!isMapProjection) {
                return true;
            }
            if (currentLocation == null) {
                return false;
            }
            return currentLocation[1] > minNorth && currentLocation[1] < maxNorth;
        }
    }
    
    /**
     * In label mode with no labeling specification anywhere in the specification, labels cannot be
     * dragged.
     */
    private boolean isLabelWithoutLabelShown () {
        return isLabelMover && getSpecification().findDescendantsOfType(LabelingSpecification.class).length == 0;
    }
    
    private  ItemInfo getLabelingItem (MouseEvent e) {
        assert SwingUtilities.isEventDispatchThread();
        Point pt = e.getPoint();
        ItemInfo[] itemInfo = ControllerHelper.getPickedItems(component, pt);
        ItemInfo main = null;
        // Find item whose part is 'Labeling'; otherwise the last main item.
        for (ItemInfo oip:itemInfo) {
            // Items whose identifier is not an element specification are skipped entirely.
            Object part = null;
            if (oip.getIdentifier() instanceof ElementSpecification) {
                part = oip.get(ItemInfo.PART_KEY);
                if (part!=null && part.equals("Labeling")) {
                    return oip;
                }
                if (part == null || part.equals("main")) {
                    main = oip;
                }
            }
        }
        return main;
    }
    
    @Override
    public void mouseDragged(MouseEvent e) {
        assert SwingUtilities.isEventDispatchThread();
        // The edit model is asked again on every drag event, not only on press.
        if (!editModel.showWarningIfNotOKToDrag()) {
            return;
        }
        
        if (isLabelWithoutLabelShown()) {
            return;
        }
        
        // The superclass handles its own drag work before the bounds check.
        super.mouseDragged(e);
        try {
            double[] location = getNativeLocation(e.getPoint());
            if (dragBounds != null && dragBounds.isWithinBounds(location)) {
                // When no offset was stored on press, a zero offset is installed, so the feature
                // follows the cursor exactly and release uses the same zero.
                if (nativeDragDelta == null) {
                    ((VisualizationComponentImpl) component).setCursor(new Cursor(Cursor.HAND_CURSOR));
                    nativeDragDelta = new Point2D.Double();
                    controlPanel.setXAndYForMovingFeature(location[0], location[1]);
                    isInDragArea = true;
                } else {
                    ((VisualizationComponentImpl) component).setCursor(new Cursor(Cursor.HAND_CURSOR));
                    // The panel shows the cursor location shifted by the stored offset, the same
                    // position release will apply.
                    controlPanel.setXAndYForMovingFeature(location[0] + nativeDragDelta.x, location[1] + nativeDragDelta.y);
                    isInDragArea = true;
                }
            } else {
                ((VisualizationComponentImpl) component).setCursor(ControllerCursors.getNoDropCursor());
                isInDragArea = false;
            }
        } catch (VisualizationException e1) {
        }
    }
    
    // Applies the move of the label or feature to the edit model.
    @Override
    public void mouseReleased(MouseEvent event) {
        assert SwingUtilities.isEventDispatchThread();
        ((VisualizationComponentImpl) component).resetCursor();
        isDrag = false;
        // The inherited check may end the release early and do its own cleanup.
        if (isMouseReleasedEarlyReturnAndCleanup(event)) {
            return;
        }
        // A release outside the allowed band cancels the move and only repaints.
        if (!isInDragArea) {
            reset();
            component.repaintOverlay();
            return;
        }
        try {
            // Hands the composed drag image to the component before the model changes.
            if (baseImage != null) {
                ((VisualizationComponentImpl) component).setUpdatedImage(makeFinalImage());
            }
            // The row chosen on press picks the feature value passed to the edit model.
            String feature = component.getVisualization().getColumnAsString(dataKey)[targetCase];
            double[] nativeLocation = getNativeLocation (event.getPoint());
            baseImage = null;
            // The stored offset is added again, so the applied position matches what the panel
            // showed while dragging.
            if (nativeLocation != null) {
                if (isLabelMover) {
                    editModel.moveLabel(feature, nativeLocation[0] + nativeDragDelta.x, nativeLocation[1] + nativeDragDelta.y);
                } else {
                    editModel.moveFeature(feature, nativeLocation[0] + nativeDragDelta.x, nativeLocation[1] + nativeDragDelta.y);
                }
            } else {
                // Without map coordinates at the release point nothing moves, and the selection is
                // dropped.
                selected.clear();
            }
        } catch (VisualizationException e) {
            Log.warning("Error in picking: " + e.getMessage());
        }
        // reset runs after both success and a logged failure.
        reset();
    }
    
    private double[] getNativeLocation(Point pt) throws VisualizationException {
        assert SwingUtilities.isEventDispatchThread();
        // Runs a picking processor at the point that yields map coordinates; callers use index 0
        // as x and index 1 as y and must handle null.
        InformationProcessor mapProcessor = InformationProcessor.getMapCoordinatesPickingProcessor(pt);
        component.getVisualization().runProcessor(mapProcessor);
        return ControllerHelper.getCoordinatesDouble(mapProcessor.getItems());
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        assert SwingUtilities.isEventDispatchThread();
        // Only the label mover on an EditLabelsPanel responds, opening the editor on a double
        // left-click.
        if (!isLabelMover || !(controlPanel instanceof EditLabelsPanel)) {
            return;
        }
        if (e.getButton() == MouseEvent.BUTTON1) {
            if (e.getClickCount() == 2) {
                ((EditLabelsPanel) controlPanel).editFeature(controlPanel.getPicturePanel());
            }
        }
    }

    /**
     * Return the main item of the element under the mouse. If only a label is hit,
     * the main item picked at the label's first shape is returned.
     * If no element can be found, null is returned.
     */
    private ItemInfo getElementItem (MouseEvent e) {
        assert SwingUtilities.isEventDispatchThread();
        isMouseOnItem = false;
        Point pt = e.getPoint();
        ItemInfo[] itemInfo = ControllerHelper.getPickedItems(component, pt);
        ItemInfo labelItem = null;
        for (ItemInfo item : itemInfo) {
            if (item.getIdentifier() instanceof ElementSpecification) {
                Object part = item.get(ItemInfo.PART_KEY);
                if (part == null || part.equals("main")) {
                    return item;
                } else if (part.equals("Labeling")) {
                    labelItem = item;
                }
            }
        }
        // Picks again using the label's first shape instead of the mouse point, then takes the
        // main item among those hits.
        if (labelItem != null) {
            itemInfo = ControllerHelper.getPickedItems(component, ((Shape[])labelItem.get(ItemInfo.SHAPE_KEY))[0]);
            return getMainItem(itemInfo);
        }
        return null;
    }
}
