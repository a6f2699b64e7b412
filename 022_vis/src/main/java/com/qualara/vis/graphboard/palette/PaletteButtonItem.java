package com.qualara.vis.graphboard.palette;

import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.vismodel.ElementSelectionLevel;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A palette item with a main button that shows the current value (drawn by drawButtonContent)
 * and runs the item's action with it; the modifier, when there is one, first asks for the value.
 */
public abstract class PaletteButtonItem extends PaletteItem {

    protected final Action action;
    protected final PaletteItemModifyAction modifier;
    /**
     * The button is made before the constructor body runs, so createImage and the listener below
     * can use it.
     */
    protected final JButton mainButton = new JButton();
    protected final Graphboard graphboard;

    /**
     * The button is not focusable and there is no default value.
     */
    protected PaletteButtonItem(String id, Action action, PaletteItemModifyAction modifier, Graphboard graphboard,
            String toolTipText, String buttonIconKey) {
        this(id, action, modifier, graphboard, toolTipText, buttonIconKey, false);
    }

    protected PaletteButtonItem(String id, Action action, PaletteItemModifyAction modifier, Graphboard graphboard,
            String toolTipText, String buttonIconKey, boolean focusable) {
        this(id, action, modifier, graphboard, toolTipText, buttonIconKey, focusable, null);
    }

    /**
     * @param buttonIconKey the value shown at first (the action command), unless a default value is given
     */
    protected PaletteButtonItem(String id, Action action, PaletteItemModifyAction modifier, Graphboard graphboard,
            String toolTipText, String buttonIconKey, boolean focusable, Object defaultValue) {
        this.action = action;
        this.modifier = modifier;
        this.graphboard = graphboard;
        mainButton.setName(id);
        mainButton.setToolTipText(toolTipText);
        mainButton.setFocusable(focusable);
        // The current value lives in the action's command, which every other user of the action
        // shares.
        setActionCommand(defaultValue != null ? defaultValue.toString() : buttonIconKey);
        // createImage calls drawButtonContent from this constructor, before any subclass
        // constructor runs. Drawing must not rely on fields a subclass sets in its own
        // constructor.
        mainButton.setIcon(new ImageIcon(createImage()));
        mainButton.addActionListener(e -> doChoiceAction(mainButton));
    }

    /** Draws the item's value into the button image (slot 0: the main button). */
    protected abstract void drawButtonContent(Graphics2D g2d, int slot);

    protected Image createImage() {
        // The image is square, ITEM_HEIGHT on each side, and transparent where nothing is drawn.
        BufferedImage image = new BufferedImage(ITEM_HEIGHT, ITEM_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        drawButtonContent(g, 0);
        g.dispose();
        return image;
    }

    public String getActionCommand() {
        // The command must be a String, or this cast fails.
        return (String) action.getValue(Action.ACTION_COMMAND_KEY);
    }

    public void setActionCommand(String actionCommand) {
        action.putValue(Action.ACTION_COMMAND_KEY, actionCommand);
    }

    /** Asks for the value (when there is a modifier) and runs the action with it. */
    public void doChoiceAction(JComponent c) {
        // A modifier returning false cancels the action. The command is read after the modifier,
        // so a value it sets through setActionCommand is the one that runs.
        if (modifier == null || modifier.doModification(this, c)) {
            action.actionPerformed(new ActionEvent(c, 0, getActionCommand()));
        }
    }

    public HitInfo getHitInfo() {
        return graphboard.getModel().getHitItem();
    }

    public ElementSelectionLevel getElementSelectionLevel() {
        return graphboard.getModel().getElementSelectionLevel();
    }

    /** @return the style the item changes for the hit: a label's text style or an element's style */
    protected StyleSpecification getTargetedStyle(HitInfo hit) {
        // A null hit, or a hit without a specification, gives null.
        Specification spec = hit == null ? null : hit.getSpecification();
        if (spec instanceof LabelSpecification) {
            // A label's style must be a StyleSpecification for this cast to hold.
            return (StyleSpecification) ((LabelSpecification) spec).getStyle();
        }
        if (spec instanceof ElementSpecification) {
            return ((ElementSpecification) spec).getStyle();
        }
        return null;
    }

    protected JComponent getComponent() {
        return mainButton;
    }

    /** @return the main button in a panel of its own, to be added to a palette */
    public JComponent makeWrappedComponent() {
        JPanel panel = new JPanel(new BorderLayout());
        // The panel is not opaque, so the palette's background shows around the button.
        panel.setOpaque(false);
        panel.add(mainButton, BorderLayout.CENTER);
        return panel;
    }
}
