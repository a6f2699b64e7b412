/*
 * Builds the edit-mode line palette: a dash button, then buttons that add a smoother and a
 * normal-distribution curve.
 */
package com.qualara.vis.graphboard.palette;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.GraphboardSwingActions;

import java.awt.event.KeyEvent;

/**
 * Lines of the selected element: dash, smoother and normal curve.
 */
public class LinePalette extends Palette {

    /**
     * Any edge is allowed; any other location falls back to North, the first entry.
     */
    private static final String[] VALID_ORIENTATIONS = {"North", "South", "East", "West"};

    public LinePalette(Graphboard graphboard) {
        super("line", graphboard, Behavior.ONLY_IN_EDIT_MODE);
        setHelpId("graphboard_line");
    }

    public String[] getValidOrientation() {
        return VALID_ORIENTATIONS;
    }

    protected void build(Graphboard graphboard) {
        GraphboardSwingActions actions = graphboard.getSwingActions();
        addAction(actions.SET_DASH);
        addSeparator();
        addAction(actions.ADD_SMOOTHER);
        addAction(actions.ADD_NORMAL_DISTRIBUTION);
        setName(getInternationalizedString("linePalette"));
        // Alt+L moves the focus to the dash button.
        setMnemonic(KeyEvent.VK_L);
    }
}
