package com.qualara.vis.graphboard.palette;

import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.paletteChoice.patternChoice.PatternChoiceModel;
import com.qualara.vis.graphboard.paletteChoice.patternChoice.PatternChoiceWindow;
import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.graphboard.vismodel.ElementSelectionLevel;
import com.qualara.vis.graphboard.vismodel.NviznModelEvent;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.aesthetic.PatternAestheticSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.util.Log;

import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * PalettePatternItem is most concerned with overriding PaletteButtonItem's "setActionCommand()" so
 * that it may set an icon from a PatternChoiceWindow that represents the specified pattern.
 * 
 */
@SuppressWarnings("serial")
public class PalettePatternItem extends PaletteColorItem {

    /**
     * Constructor takes on same job as in the superclass, using the pattern choice window as the
     * PaletteItemModifyAction.
     * 
     * @param action the action to be performed when the main button is selected.
     * @param patternChoiceWindow the drop-down window used to choose patterns, used here as the
     *            modifier.
     * @param graphboard the Graphboard within which the Palette containing this item exists.
     * @param ToolTipText the ToolTipText of the main button.
     */
    public PalettePatternItem(Action action, PatternChoiceWindow patternChoiceWindow,
            Graphboard graphboard, String ToolTipText) {
        // "0" is the initial pattern index used as the icon key.
        super("pattern", action, patternChoiceWindow, graphboard, ToolTipText, "0");
    }

    /**
     * Overrides PaletteButtonItem's setActionCommand() in order to set an icon from a
     * PatternChoiceWindow.
     * 
     * @param actionCommand String representation of an integer, to interpret the type of pattern to
     *            be displayed.
     */
    @Override
    public void setActionCommand(String actionCommand) {
        Log.entering(actionCommand);
        // With no modifier, the call does nothing at all, not even storing the command.
        if (modifier != null) {
            try {
                // The icon is set before the command, so a command that doesn't parse leaves the
                // previous command in place but shows pattern 0's icon.
                mainButton
                        .setIcon(((PatternChoiceWindow) modifier).getIcon(Integer
                                .parseInt(actionCommand)));
                mainButton.setActionCommand(actionCommand);
            } catch (NumberFormatException e) {
                mainButton.setIcon(((PatternChoiceWindow) modifier).getIcon(0)); // error, set icon
                // to blank
            }
        }
        Log.exiting();
    }

    public void modelChanged(NviznModelEvent nvme) {
        Log.entering(nvme);
        HitInfo hitInfo = getHitInfo();
        boolean shouldBeEnabled = shouldBeEnabled(hitInfo);
        if (shouldBeEnabled) {
            mainButton.setEnabled(true);

            StyleSpecification styleSpec = getTargetedStyle(hitInfo);
            // A missing style or pattern index falls back to pattern 0.
            Integer patternIndex =
                    (styleSpec == null || styleSpec.getPatternIndex() == null) ? 0
                            : styleSpec.getPatternIndex();
            updateMainPatternButton(patternIndex);
        }
        else {
            mainButton.setEnabled(false);
        }
        Log.exiting();
    }

    private boolean shouldBeEnabled(HitInfo hitInfo) {
        Log.entering(hitInfo);
        boolean enabled = true;
        // Patterns are only offered for hits that have a secondary color and are not text.
        if (hitInfo == null || !hitInfo.getHitClass().hasSecondaryColor()
                || hitInfo.getHitClass().isText()) {
            enabled = false;
        }
        else {

            Specification targetSpecification = hitInfo.getSpecification();
            if (targetSpecification instanceof ElementSpecification) {
                if ("Labeling".equals(hitInfo.getSubType())) {
                    enabled = false;
                    Log.exiting(enabled);
                    return enabled; // we don't want it to be enabled when labels are selected
                }
                ElementSelectionLevel level = getElementSelectionLevel();
                // With everything selected, an existing pattern aesthetic means patterns are
                // data-driven, so manual choice is disabled.
                if (level == ElementSelectionLevel.ALL) {
                    PatternAestheticSpecification[] affspecs =
                            targetSpecification
                                    .findDescendantsOfType(PatternAestheticSpecification.class);
                    if (affspecs.length > 0) {
                        enabled = false;
                        Log.exiting(enabled);
                        return enabled;
                    }
                }
                else if (level == ElementSelectionLevel.INDIVIDUAL) {
                    enabled = false;
                    Log.exiting(enabled);
                    return enabled;
                }

                PatternAestheticSpecification[] patternSpecs =
                        targetSpecification
                                .findDescendantsOfType(PatternAestheticSpecification.class);
                // This early return gives the same result as falling through, since enabled is
                // still true here.
                if (patternSpecs.length > 0) {
                    enabled = true;
                    Log.exiting(enabled);
                    return enabled;
                }
            }
        }
        Log.exiting(enabled);
        return enabled;
    }

    private void updateMainPatternButton(Integer patternIndex) {
        Log.entering(patternIndex);
        mainButton.setActionCommand(patternIndex.toString());
        mainButton.setIcon(new ImageIcon(createImage()));
        Log.exiting();
    }

    /**
     * Draw the specified pattern.
     * 
     * @param g2d the Graphics2D instance in which to draw the choice.
     * @param slot the slot to be drawn.
     */
    @Override
    protected void drawButtonContent(Graphics2D g2d, int slot) {
        Log.entering(g2d, slot);
        String actionCommand = getActionCommand();
        PatternChoiceModel patternChoiceModel = ((PatternChoiceWindow) modifier).getModel();

        // The icon is 32 or 16 pixels, depending on the big-icons preference.
        int size =
                (GraphboardPreferences.getBoolean("palette-icons-big", false)) ? 32
                        : 16;

        Image image;
        if (actionCommand == null || actionCommand.equals("")) {
            image = patternChoiceModel.getImage(0, size);
        }
        else {
            // A command that isn't a number throws NumberFormatException here; setActionCommand
            // only stores commands that parsed.
            image = patternChoiceModel.getImage(Integer.parseInt(actionCommand), size);
        }
        g2d.drawImage(image, 0, 0, null);
        Log.exiting();
    }

}
