/*
 * Builds the always-visible palette of general tools, in groups split by separators: the edit and
 * interactive mode switches, then undo, redo, copy and print, then delete and the buttons that add
 * legends, a title and a footnote.
 */
package com.qualara.vis.graphboard.palette;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.GraphboardSwingActions;

import java.awt.event.KeyEvent;

/**
 * The Graphboard's general tools: edit and interactive mode, undo, redo, copy, print, delete,
 * legends and the graph's title and footnote.
 */
public class GeneralPalette extends Palette {

    /**
     * All four edges are allowed, so a dock request naming one of them is kept as given.
     */
    private static final String[] VALID_ORIENTATIONS = {"North", "South", "East", "West"};

    public GeneralPalette(Graphboard graphboard) {
        super("general", graphboard, Behavior.ALWAYS);
        setHelpId("graphboard_general");
    }

    public String[] getValidOrientation() {
        return VALID_ORIENTATIONS;
    }

    protected void build(Graphboard graphboard) {
        GraphboardSwingActions actions = graphboard.getSwingActions();
        addAction(actions.EDIT_MODE);
        addAction(actions.INTERACTIVE_MODE);
        addSeparator();
        addAction(actions.UNDO);
        addAction(actions.REDO);
        addAction(actions.COPY_GRAPH);
        addAction(actions.PRINT);
        addSeparator();
        addAction(actions.DELETE_SELECTED);
        addAction(actions.ADD_LEGENDS);
        addAction(actions.ADD_GRAPH_TITLE);
        addAction(actions.ADD_GRAPH_FOOTNOTE);
        setName(getInternationalizedString("generalPalette"));
        // Alt+G moves the focus to the first button, the edit-mode switch.
        setMnemonic(KeyEvent.VK_G);
    }
}
