/*
 * Palette, shown only in edit mode. Its build adds five of the Graphboard's shared Swing actions
 * in two groups split by a separator, then sets the palette's localized name and the E mnemonic.
 */
package com.qualara.vis.graphboard.editor;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.GraphboardSwingActions;
import com.qualara.vis.graphboard.palette.Palette;

import java.awt.event.KeyEvent;

/**
 * The chart's styles and templates: make, switch and revert style sheets, extract a template, manage templates.
 */
public class VizEditorPalette extends Palette {

    /**
     * The four sides the palette may be placed on, handed out by getValidOrientation.
     */
    private static final String[] VALID_ORIENTATIONS = {"North", "South", "East", "West"};

    public VizEditorPalette(Graphboard graphboard) {
        super("editor", graphboard, Behavior.ONLY_IN_EDIT_MODE);
        setHelpId("graphboard_editor");
    }

    public String[] getValidOrientation() {
        // Returns the shared static array itself, not a copy, so every instance hands out the same
        // array.
        return VALID_ORIENTATIONS;
    }

    protected void build(Graphboard graphboard) {
        GraphboardSwingActions actions = graphboard.getSwingActions();
        addAction(actions.MAKE_STYLESHEET);
        addAction(actions.SWITCH_STYLESHEET);
        addAction(actions.REVERT_TO_DEFAULT_STYLE);
        addSeparator();
        addAction(actions.EXTRACT_TEMPLATE);
        addAction(actions.TEMPLATE_MANAGER);
        setName(getInternationalizedString("editorPalette"));
        setMnemonic(KeyEvent.VK_E);
    }
}
