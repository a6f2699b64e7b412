/*
 * Builds the edit-mode info palette from two items: one that names the current selection and one
 * that lists the chart's variables for dragging.
 */
package com.qualara.vis.graphboard.palette;

import com.qualara.vis.graphboard.Graphboard;

import java.awt.event.KeyEvent;

/**
 * The info palette: what is selected, and the chart's variables to drop onto it.
 */
public class InfoPalette extends Palette {

    /**
     * East comes first, so a dock location outside this list falls back to the east edge.
     */
    private static final String[] VALID_ORIENTATIONS = {"East", "West", "North", "South"};

    private final PaletteInfoItem infoItem;
    private final PaletteVariablesItem variablesItem;

    public InfoPalette(Graphboard graphboard) {
        super("info", graphboard, Behavior.ONLY_IN_EDIT_MODE);
        // The items are made here rather than in build, so getVariablesItem returns the same item
        // before and after the palette is filled.
        infoItem = new PaletteInfoItem(graphboard);
        variablesItem = new PaletteVariablesItem(graphboard);
        setHelpId("graphboard_info");
    }

    public String[] getValidOrientation() {
        return VALID_ORIENTATIONS;
    }

    protected void build(Graphboard graphboard) {
        add(infoItem.makeJointComponent(getInternationalizedString("selectionInfo")));
        addSeparator();
        add(variablesItem.makeJointComponent(getInternationalizedString("variables")));
        setName(getInternationalizedString("infoPalette"));
        // Alt+N moves the focus to the selection item.
        setMnemonic(KeyEvent.VK_N);
    }

    public PaletteVariablesItem getVariablesItem() {
        return variablesItem;
    }
}
