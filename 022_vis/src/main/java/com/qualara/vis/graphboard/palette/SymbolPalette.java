/*
 * Edit-mode palette holding four Graphboard actions, in button order symbol, size, rotation and
 * aspect ratio, for the selected element. Unlike the table palettes, it accepts all four
 * orientations and sets S as its mnemonic.
 */
package com.qualara.vis.graphboard.palette;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.GraphboardSwingActions;

import java.awt.event.KeyEvent;

/**
 * Symbols of the selected element: shape, size, rotation and aspect ratio.
 */
public class SymbolPalette extends Palette {

    private static final String[] VALID_ORIENTATIONS = {"North", "South", "East", "West"};

    public SymbolPalette(Graphboard graphboard) {
        super("symbol", graphboard, Behavior.ONLY_IN_EDIT_MODE);
        setHelpId("graphboard_symbol");
    }

    public String[] getValidOrientation() {
        return VALID_ORIENTATIONS;
    }

    protected void build(Graphboard graphboard) {
        GraphboardSwingActions actions = graphboard.getSwingActions();
        // The actions are the Graphboard's own GraphboardSwingActions objects, not copies made
        // here.
        addAction(actions.SET_SYMBOL);
        addAction(actions.SET_SIZE);
        addAction(actions.SET_ROTATION);
        addAction(actions.SET_ASPECT_RATIO);
        setName(getInternationalizedString("symbolPalette"));
        setMnemonic(KeyEvent.VK_S);
    }
}
