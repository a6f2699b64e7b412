package com.qualara.vis.graphboard.palette;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.graphboard.vismodel.NviznModelEvent;
import com.qualara.vis.graphboard.vismodel.NviznModelEventListener;

import java.awt.BorderLayout;

import javax.swing.JToolBar;

/**
 * A palette (tool bar) docked at an edge of the Graphboard. Its place is kept in the preferences
 * ("palette-dock.<id>"); a palette shown only in edit mode hides in interactive mode, and an
 * unavailable one never shows.
 */
public abstract class GraphboardToolBar extends JToolBar {

    /** When the palette may be seen. */
    public enum Behavior {
        ALWAYS,
        ONLY_IN_EDIT_MODE,
        UNAVAILABLE
    }

    protected final Graphboard graphboard;
    private final String id;
    private Behavior availability;
    /**
     * Guards build, so initialize may be called more than once without adding the items twice.
     */
    private boolean built;

    protected GraphboardToolBar(String id, Graphboard graphboard, Behavior availability) {
        this.id = id;
        this.graphboard = graphboard;
        this.availability = availability;
        setName(id);
        // Keeps visibility in step with the mode. This may show or hide the bar before initialize
        // has filled it.
        graphboard.getModel().addListener(new NviznModelEventListener() {
            public void modelChanged(NviznModelEvent event) {
                if (event.getType() == NviznModelEvent.EDIT_MODE_CHANGED) {
                    updateVisibility();
                }
            }
        });
    }

    /** Fills the palette once. */
    protected abstract void build(Graphboard graphboard);

    /** Builds the palette (the first time) and shows or hides it for the current mode. */
    public void initialize() {
        if (!built) {
            // The flag is set before build, so a build that calls initialize again does not build
            // a second time.
            built = true;
            build(graphboard);
        }
        updateVisibility();
    }

    private void updateVisibility() {
        // The call goes to super to skip the override below. The condition is already false for
        // UNAVAILABLE.
        super.setVisible(availability == Behavior.ALWAYS
                || (availability == Behavior.ONLY_IN_EDIT_MODE && graphboard.isEditEnabled()));
    }

    /**
     * A new availability takes effect at once.
     */
    public void setAvailability(Behavior availability) {
        this.availability = availability;
        updateVisibility();
    }

    public void setVisible(boolean visible) {
        // Any palette can be hidden, but an unavailable one can never be shown. An edit-mode
        // palette shown here in interactive mode stays visible until the next mode change.
        super.setVisible(visible && availability != Behavior.UNAVAILABLE);
    }

    /** @return the edge (a BorderLayout name) the palette was last docked at, at first the north */
    public String getDockLocation() {
        // The preference key is, for example, "palette-dock.font" for the font palette.
        return GraphboardPreferences.getString("palette-dock." + id, BorderLayout.NORTH);
    }

    /** Remembers the edge the palette goes to. */
    public void prepareToMoveTo(String dockLocation) {
        // This only records the edge and does not move the bar. Palette limits the edge to its
        // valid ones.
        GraphboardPreferences.setString("palette-dock." + id, dockLocation);
    }

    /** @return the action, changed as this palette needs; by default unchanged */
    public SpecificationAction modifyAction(SpecificationAction action) {
        return action;
    }

    /** @return whether this palette forbids style changes now; by default not */
    public boolean denyStyleChange() {
        return false;
    }
}
