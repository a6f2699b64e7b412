/*
 * Shows every fill pattern as an icon button in an option dialog over the Graphboard, titled with
 * the invoker's tooltip. The position of the button pressed is the pattern index, and it is stored
 * in the item's action command as decimal text.
 */
package com.qualara.vis.graphboard.paletteChoice.patternChoice;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.palette.PaletteButtonItem;
import com.qualara.vis.graphboard.palette.PaletteItem;
import com.qualara.vis.graphboard.palette.PaletteItemModifyAction;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Asks for a fill pattern; the item's action command becomes the pattern's index.
 */
public class PatternChoiceWindow implements PaletteItemModifyAction {

    private final Graphboard graphboard;
    private final PatternChoiceModel model = new PatternChoiceModel();

    public PatternChoiceWindow(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public PatternChoiceModel getModel() {
        return model;
    }

    public Icon getIcon(int index) {
        // Icons are drawn at the palette item height, so they match the size of the palette's
        // items.
        return new ImageIcon(model.getImage(index, PaletteItem.ITEM_HEIGHT));
    }

    public boolean doModification(PaletteButtonItem item, JComponent invoker) {
        // The icons are drawn again each time the dialog opens.
        Icon[] icons = new Icon[PatternChoiceModel.PATTERN_COUNT];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = getIcon(i);
        }
        int chosen = JOptionPane.showOptionDialog(graphboard, null, invoker.getToolTipText(),
                JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, icons, null);
        // Closing the dialog gives a negative value, so the item stays unchanged and false is
        // returned.
        if (chosen < 0) {
            return false;
        }
        item.setActionCommand(Integer.toString(chosen));
        return true;
    }
}
