/*
 * Builds the edit-mode color palette from four items: main color, secondary color, fill pattern
 * and opacity, each bound to a graphboard Swing action. The main and secondary items share one
 * ColorChoiceWindow, while the pattern item gets its own PatternChoiceWindow. build adds the items
 * in a fixed order and then sets the palette's localized name, tooltip and mnemonic.
 */
package com.qualara.vis.graphboard.palette;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.GraphboardSwingActions;
import com.qualara.vis.graphboard.paletteChoice.colorChoice.ColorChoiceWindow;
import com.qualara.vis.graphboard.paletteChoice.patternChoice.PatternChoiceWindow;
import com.qualara.vis.util.Log;

import java.awt.event.KeyEvent;

/**
 * Color palette class. This class loads the color palette, creates the "ColorChoiceWindow" and
 * "PatternChoiceWindow".
 * 
 */
@SuppressWarnings("serial")
public class ColorPalette extends Palette {

    private static final String HELP_ID = "graphboard_editing_fill";

    /**
     * getValidOrientation returns this shared array itself, which limits the palette to North or
     * South placement.
     */
    private static final String[] VALID_ORIENTATIONS = new String[] { "North", "South" };

    /**
     * ColorPalette constructor
     * 
     * @param graphboard
     */
    public ColorPalette(Graphboard graphboard) {
        // Passing ONLY_IN_EDIT_MODE ties the palette to the graphboard's edit mode; the help id is
        // set only after the superclass constructor has run.
        super("color", graphboard, GraphboardToolBar.Behavior.ONLY_IN_EDIT_MODE);
        Log.entering(graphboard);
        setHelpId(HELP_ID);
        Log.exiting();
    }

    @Override
    public String[] getValidOrientation() {
        return VALID_ORIENTATIONS;
    }

    /**
     * Lays out subcomponents of the palette, creates the action for each item (sub component) of
     * the palette.
     * 
     * 
     */
    @Override
    protected void build(Graphboard graphboard) {
        Log.entering();
        GraphboardSwingActions swingActions = graphboard.getSwingActions();

        PaletteButtonItem mainItem;
        PaletteButtonItem secondItem;
        PaletteButtonItem patternItem;
        PaletteItem opacityItem;

        Log.finest("Making color choice window");
        // One choice window serves both the main and the secondary color items.
        ColorChoiceWindow mainColorChoiceWindow = new ColorChoiceWindow(graphboard);
        Log.finest("Making pattern choice window");
        PatternChoiceWindow patternChoiceWindow = new PatternChoiceWindow(graphboard);

        Log.finest("Making main item");
        mainItem =
                new PaletteMainColorItem(swingActions.SET_MAIN_COLOR, mainColorChoiceWindow,
                        graphboard, getInternationalizedString("mainColorToolTip"));

        Log.finest("Making secondItem");
        secondItem =
                new PaletteSecondaryColorItem(swingActions.SET_SECONDARY_COLOR,
                        mainColorChoiceWindow, graphboard,
                        getInternationalizedString("secondaryColorToolTip"));

        Log.finest("Making patternItem");
        patternItem =
                new PalettePatternItem(swingActions.SET_PATTERN, patternChoiceWindow, graphboard,
                        getInternationalizedString("patternToolTip"));

        Log.finest("Making opacityItem");
        opacityItem = new PaletteOpacityItem(swingActions.SET_OPACITY, graphboard);

        Log.finest("Adding items");
        // The add order sets the on-screen order of the items. The opacity item is added as a
        // joint component with its own tooltip rather than as a wrapped component.
        add(mainItem.makeWrappedComponent());
        add(secondItem.makeWrappedComponent());
        add(patternItem.makeWrappedComponent());
        add(opacityItem.makeJointComponent(PaletteInternationalization
                .getLocalizedMessage("opacityToolTip")));

        Log.finest("Setting general properties");
        // The name, mnemonic and tooltip come from PaletteInternationalization, while the item
        // tooltips above come from getInternationalizedString.
        this.setName(PaletteInternationalization.getLocalizedMessage("colorPalette"));
        this.setMnemonic(KeyEvent.VK_C);
        this.setToolTipText(PaletteInternationalization.getLocalizedMessage("colorPaletteToolTip"));

        Log.exiting();
    }

}
