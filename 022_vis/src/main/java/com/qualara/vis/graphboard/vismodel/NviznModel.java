package com.qualara.vis.graphboard.vismodel;

import com.qualara.vis.Credentials;
import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.action.stylesheet.StyleSheetAction;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.VisualizationSpecification;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chart the Graphboard edits: its specification with undo and redo, the base style sheet
 * (applied to every chart) and the working style sheet (the user's changes on top), the actions
 * every change passes through, the selected item and its selection level.
 */
public class NviznModel {

    /**
     * Copy-on-write, so a listener may add listeners during fire without a
     * ConcurrentModificationException.
     */
    private final List<NviznModelEventListener> listeners = new CopyOnWriteArrayList<NviznModelEventListener>();
    /**
     * Both stacks hold whole specifications, the most recent on top.
     */
    private final Deque<VisualizationSpecification> undo = new ArrayDeque<VisualizationSpecification>();
    private final Deque<VisualizationSpecification> redo = new ArrayDeque<VisualizationSpecification>();
    private final List<SpecificationAction> postActionModifiers = new ArrayList<SpecificationAction>();
    private VisualizationSpecification specification = new VisualizationSpecification();
    private VisualizationSpecification backup;
    private String baseStyleSheet;
    private String workingStyleSheet;
    private HitInfo hitItem;
    private ElementSelectionLevel selectionLevel = ElementSelectionLevel.ALL;
    private Credentials credentials;
    private Graphboard userSourceProvider;

    public void addListener(NviznModelEventListener listener) {
        listeners.add(listener);
    }

    private void fire(int type) {
        NviznModelEvent event = new NviznModelEvent(type);
        for (NviznModelEventListener l : listeners) {
            l.modelChanged(event);
        }
    }

    public VisualizationSpecification getVisualizationSpecification() {
        return specification;
    }

    /** Shows the chart, with the base and working style sheets applied. */
    public void setVisualizationSpecification(VisualizationSpecification spec) throws NviznModelException {
        // The chart as it was goes on undo before the new one replaces it, and redo is emptied.
        saveVisualizationOnStack();
        // The sheets change spec itself, which then becomes the chart; callers that keep spec pass
        // a copy, as the style sheet setters do with clone.
        specification = styled(spec);
        fire(NviznModelEvent.SPECIFICATION_CHANGED);
    }

    private VisualizationSpecification styled(VisualizationSpecification spec) throws NviznModelException {
        try {
            // The base sheet first, then the working sheet over it; a null sheet is skipped.
            for (String sheet : new String[] {baseStyleSheet, workingStyleSheet}) {
                if (sheet != null) {
                    new StyleSheetAction(sheet).modify(spec);
                }
            }
            return spec;
        } catch (VisualizationException e) {
            throw new NviznModelException(e);
        }
    }

    /**
     * Changes the chart by the action (and the post-action modifiers); the change can be undone.
     * The chart is changed in place, since an action may target one of its specifications.
     */
    public void apply(SpecificationAction action) throws NviznModelException {
        // Taken before the change: it becomes the undo entry, or restores the chart when the
        // action fails partway.
        VisualizationSpecification before = specification.clone();
        try {
            action.modify(specification);
            for (SpecificationAction modifier : postActionModifiers) {
                modifier.modify(specification);
            }
        } catch (VisualizationException e) {
            // On failure the chart is as before, undo and redo are unchanged and no event is
            // fired.
            specification = before;
            throw new NviznModelException(e);
        }
        // Pushed only on success; a new change empties redo.
        undo.push(before);
        redo.clear();
        fire(NviznModelEvent.SPECIFICATION_CHANGED);
    }

    public void clearPostActionModifiers() {
        postActionModifiers.clear();
    }

    /** Keeps the chart as it is now, for undo. */
    public void saveVisualizationOnStack() throws NviznModelException {
        // Callers that then change the chart in place call this first.
        undo.push(specification.clone());
        redo.clear();
    }

    public boolean canUndo() {
        return !undo.isEmpty();
    }

    public boolean canRedo() {
        return !redo.isEmpty();
    }

    public void undo() {
        if (!undo.isEmpty()) {
            // References are moved between the stacks, not copied.
            redo.push(specification);
            specification = undo.pop();
            fire(NviznModelEvent.SPECIFICATION_CHANGED);
        }
    }

    public void redo() {
        if (!redo.isEmpty()) {
            undo.push(specification);
            specification = redo.pop();
            fire(NviznModelEvent.SPECIFICATION_CHANGED);
        }
    }

    public void clearUndo() {
        undo.clear();
        redo.clear();
    }

    /** Starts an empty chart. */
    public void setEmptyBase() throws NviznModelException {
        // Nothing goes on undo and the stacks keep their entries.
        specification = styled(new VisualizationSpecification());
        fire(NviznModelEvent.SPECIFICATION_CHANGED);
    }

    /** @param apply whether the chart shown now takes the new base style sheet */
    public void setBaseStyleSheet(String styleSheet, boolean apply) throws NviznModelException {
        baseStyleSheet = styleSheet;
        if (apply) {
            // A copy is restyled, so the chart shown now stays intact as the undo entry.
            setVisualizationSpecification(specification.clone());
        }
    }

    /** @return the base style sheet, or null */
    public String getBaseStyleSheet() {
        return baseStyleSheet;
    }

    /** @return the working style sheet (the user's style changes), or null */
    public String getWorkingStyleSheet() {
        return workingStyleSheet;
    }

    public void setWorkingStyleSheet(String styleSheet) throws NviznModelException {
        workingStyleSheet = styleSheet;
        setVisualizationSpecification(specification.clone());
    }

    /** @param quiet true to drop it without restyling the chart shown now */
    public void clearWorkingStyleSheet(boolean quiet) throws NviznModelException {
        workingStyleSheet = null;
        // When quiet, the chart keeps the old sheet's effects until it is next restyled.
        if (!quiet) {
            setVisualizationSpecification(specification.clone());
        }
    }

    /** Keeps the chart as the restore point of edit mode. */
    public void backupModelStack() {
        // A copy, and resetModelStack copies it again, so one restore point serves any number of
        // resets.
        backup = specification.clone();
    }

    /** Goes back to the restore point, if there is one. */
    public void resetModelStack() {
        if (backup != null) {
            specification = backup.clone();
            // Emptied so undo cannot go back past the restore point.
            undo.clear();
            redo.clear();
            fire(NviznModelEvent.SPECIFICATION_CHANGED);
        }
    }

    /** @return whether the chart can be built: it has a graph to show */
    public boolean isValid() {
        // Valid when a GraphSpecification is found anywhere below the root.
        return specification.findDescendantsOfType(GraphSpecification.class).length > 0;
    }

    /** A controller (drag, brush, pan) changed the chart shown. */
    public void handleControllerChanges(boolean stackModified, boolean brushing) {
        // Brushing only tells the listeners; any other change that modified the chart empties
        // redo. Neither pushes an undo entry.
        if (brushing) {
            fire(NviznModelEvent.BRUSHED_CHANGED);
        } else if (stackModified) {
            redo.clear();
        }
    }

    public HitInfo getHitItem() {
        return hitItem;
    }

    public ElementSelectionLevel getElementSelectionLevel() {
        return selectionLevel;
    }

    public void setHitItem(HitInfo hit, ElementSelectionLevel level) {
        hitItem = hit;
        selectionLevel = level;
        // Item and level change together and fire one event.
        fire(NviznModelEvent.HIT_CHANGE);
    }

    public void fireEditModeChanged() {
        fire(NviznModelEvent.EDIT_MODE_CHANGED);
    }

    /**
     * @return whether the chart's data was aggregated by the data source; the query accelerator that
     *         would do so stays out of the build, so no data here is
     */
    public boolean isAccelerated() {
        return false;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public void setUserSourceProvider(Graphboard provider) {
        userSourceProvider = provider;
    }

    public void destroy() {
        // From here no listener hears of changes; the chart and style sheets are kept.
        listeners.clear();
        clearUndo();
        hitItem = null;
        userSourceProvider = null;
    }
}
