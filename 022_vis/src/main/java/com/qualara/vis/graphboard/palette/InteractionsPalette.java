/*
 * Builds the always-visible palette of chart interactions: toggles for tooltips, the three brush
 * kinds and node dragging, then four layout buttons.
 */
package com.qualara.vis.graphboard.palette;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.GraphboardSwingActions;

import java.awt.event.KeyEvent;

/**
 * The chart's interactive tools: tooltips, rectangle, band and lasso brushing, dragging nodes and
 * the network layouts.
 */
public class InteractionsPalette extends Palette {

    /**
     * North comes first, so any other location, such as the centre, falls back to the top edge.
     */
    private static final String[] VALID_ORIENTATIONS = {"North", "South", "East", "West"};

    public InteractionsPalette(Graphboard graphboard) {
        super("interactions", graphboard, Behavior.ALWAYS);
        setHelpId("graphboard_interactions");
    }

    public String[] getValidOrientation() {
        return VALID_ORIENTATIONS;
    }

    protected void build(Graphboard graphboard) {
        GraphboardSwingActions actions = graphboard.getSwingActions();
        // addAction makes a toggle button for each of these actions that is a StatefulAction, so
        // its on or off state shows on the palette.
        addAction(actions.TOGGLE_TOOLTIP_CONTROLLER);
        addAction(actions.TOGGLE_RECTANGLE_BRUSH);
        addAction(actions.TOGGLE_BAND_BRUSH);
        addAction(actions.TOGGLE_LASSO_BRUSH);
        addAction(actions.TOGGLE_NODE_DRAG_CONTROLLER);
        addSeparator();
        addAction(actions.SET_LAYOUT_NETWORK);
        addAction(actions.SET_LAYOUT_DAG);
        addAction(actions.SET_LAYOUT_GRID);
        addAction(actions.SET_LAYOUT_CIRCLE);
        setName(getInternationalizedString("interactionsPalette"));
        setMnemonic(KeyEvent.VK_I);
    }
}
