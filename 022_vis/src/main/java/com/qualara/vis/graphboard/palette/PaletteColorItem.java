package com.qualara.vis.graphboard.palette;

import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.vismodel.ElementSelectionLevel;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.aesthetic.ColorAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorAffectType;
import com.qualara.vis.specification.aesthetic.LabelingSpecification;
import com.qualara.vis.specification.axis.MajorTicksSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.specification.legend.LegendTargetSpecification;
import com.qualara.vis.specification.style.FrameStyle;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * A class extending PaletteButtonItem that is capable of identifying its enabled state based on the
 * type of element.
 * 
 */
public abstract class PaletteColorItem extends PaletteButtonItem {

    /**
     * Constructor for a PaletteColorItem with an integer default color.
     * 
     * @param id the internal ID of the item.
     * @param action the Action that is performed when the main button is selected.
     * @param modifier the action used to modify the button's icon, using buttonIcon as the base. if
     *            null, the input Action will be used.
     * @param graphboard the Graphboard within which the Palette containing this PaletteItem exists.
     * @param ToolTipText the ToolTipText of the main button.
     * @param defaultValue an integer representing the default color.
     */
    protected PaletteColorItem(String id, Action action, PaletteItemModifyAction modifier,
            Graphboard graphboard, String ToolTipText, int defaultValue) {
        // The int default is boxed and passed as the initial value; the icon key is fixed to
        // "blue".
        super(id, action, modifier, graphboard, ToolTipText, "blue", true,
                Integer.valueOf(defaultValue));
    }

    /**
     * Constructor for a PaletteColorItem with a string button icon key.
     * 
     * @param id the internal ID of the item.
     * @param action the Action that is performed when the main button is selected.
     * @param modifier the action used to modify the button's icon, using buttonIcon as the base. if
     *            null, the input Action will be used.
     * @param graphboard the Graphboard within which the Palette containing this PaletteItem exists.
     * @param ToolTipText the ToolTipText of the main button.
     * @param buttonIconKey key in image resources for the button icon.
     */
    protected PaletteColorItem(String id, Action action, PaletteItemModifyAction modifier,
            Graphboard graphboard, String ToolTipText, String buttonIconKey) {
        super(id, action, modifier, graphboard, ToolTipText, buttonIconKey, true);
    }

    /**
     * Override superclass' getActionCommand() to return the action command on the main button,
     * because the normal location for the action command is now unused.
     * 
     * @return the action command on the main button
     */
    @Override
    public String getActionCommand() {
        return mainButton.getActionCommand();
    }

    /**
     * Override superclass' setActionCommand() because we use the action command on the main button,
     * not the action command normally associated with the palette item's Action. That action
     * command is unused.
     * 
     * @param actionCommand the action command to be set on the main button
     */
    @Override
    public void setActionCommand(String actionCommand) {
        mainButton.setActionCommand(actionCommand);
        // The icon is redrawn right after the command changes, because createImage draws from the
        // current action command.
        mainButton.setIcon(new ImageIcon(createImage()));
    }

    /**
     * Override to invoke the "do modification" using our modifier, and to use the proper action
     * command when invoking the main button's Action.
     * 
     * @param c the button that was clicked to invoke the action.
     */
    @Override
    public void doChoiceAction(JComponent c) {

        // The action fires only when the modifier reports a change, and it carries the main
        // button's command rather than the item's own.
        if (modifier.doModification(this, c)) {
            String actionCommand = getActionCommand(); // regular action command is not used for
            // main button!
            action.actionPerformed(new ActionEvent(c, 0, actionCommand));
        }
    }

    /**
     * Decides whether a color control applies to the hit. Labels always allow it. With everything
     * selected, any color aesthetic that maps this color channel blocks it. Individual selection
     * always blocks it. At other levels, any color aesthetic without a cycle blocks it. Hits on
     * non-element specifications are always enabled.
     */
    protected boolean shouldBeEnabled(HitInfo hitInfo, ColorAffectType colorAffectType) {
        boolean enabled = true;
        Specification targetSpecification = hitInfo.getSpecification();
        if (targetSpecification instanceof ElementSpecification) {
            if ("Labeling".equals(hitInfo.getSubType())) {
                return true; // we want it to be enabled when labels are selected
            }
            ElementSelectionLevel level = getElementSelectionLevel();
            if (level == ElementSelectionLevel.ALL) {
                ColorAestheticSpecification[] affspecs =
                        targetSpecification.findDescendantsOfType(ColorAestheticSpecification.class);
                for (int i = 0; i < affspecs.length; i++) {

                    if (isColorOfType(colorAffectType, affspecs[i].getAffect())) {
                        enabled = false;
                        break;
                    }
                }
            }
            else if (level == ElementSelectionLevel.INDIVIDUAL) {
                enabled = false;
            }
            else { // other selection levels
                ColorAestheticSpecification[] affspecs =
                        targetSpecification.findDescendantsOfType(ColorAestheticSpecification.class);
                for (int i = 0; i < affspecs.length; i++) {
                    if (affspecs[i].getCycle() == null) {
                        enabled = false;
                        break;
                    }
                }
            }
        }

        return enabled;
    }

    private boolean isColorOfType(ColorAffectType match, ColorAffectType test) {

        // An aesthetic with no affect type counts as a main-color mapping.
        if (match == ColorAffectType.MAIN && test == null) {
            return true;
        }

        // BOTH blocks either channel, main or secondary.
        return match == test || test == ColorAffectType.BOTH;
    }

    /**
     * Gets the FrameStyle associated to the hit object's specification. If the object's
     * specification is a label, tick or legend, return the "text frame style".
     * 
     * @return the "frame style" of the hit object's specification
     */
    protected FrameStyle getFrameStyle() {
        HitInfo hitInfo = getHitInfo();
        Specification spec = hitInfo.getSpecification();

        FrameStyle style = null;
        if (spec instanceof LabelSpecification) {
            style = ((LabelSpecification) spec).getTextFrameStyle();
        }
        else if (spec instanceof MajorTicksSpecification) {
            style = ((MajorTicksSpecification) spec).getTickFrameStyle();
        }
        else if (spec instanceof LegendTargetSpecification) {
            // use the tick frame style of the parent legend
            style = ((LegendSpecification) spec.getParent()).getTickFrameStyle();
        }
        else if (spec instanceof ElementSpecification && hitInfo.getHitClass().isText()) {
            ElementSpecification elementSpec = (ElementSpecification) spec;
            // standard labels
            LabelingSpecification[] labelingSpecs =
                    elementSpec.findDescendantsOfType(LabelingSpecification.class);
            // Only the first labeling specification's style is used. If there is none, or the hit
            // type is unlisted, the result is null.
            if (labelingSpecs.length > 0) {
                style = labelingSpecs[0].getTextFrameStyle();
            }
        }
        return style;
    }

    /**
     * Convenience method for updating the button content on the main button.
     * 
     * @param actionCommand the action command to set on the main button
     */
    protected void updateMainButton(String actionCommand) {
        mainButton.setActionCommand(actionCommand);
        mainButton.setIcon(new ImageIcon(createImage()));
    }

    protected boolean isTransparent(Color color) {
        // A null color is not treated as transparent.
        return (color != null) && (color.getAlpha() == 0);
    }
}
