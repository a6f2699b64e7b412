package com.qualara.vis.graphboard.palette;

import com.qualara.pes.help.HelpUtil;
import com.qualara.vis.graphboard.Graphboard;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.MissingResourceException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import com.qualara.vis.graphboard.actions.StatefulAction;

/**
 * A palette of items: its texts come from the palette bundle, its help topic from its help id,
 * and it may be docked only at the edges getValidOrientation names.
 */
public abstract class Palette extends GraphboardToolBar {

    protected Palette(String id, Graphboard graphboard, Behavior availability) {
        super(id, graphboard, availability);
    }

    /** @return the BorderLayout edges this palette may be docked at */
    public abstract String[] getValidOrientation();

    public void prepareToMoveTo(String dockLocation) {
        for (String valid : getValidOrientation()) {
            if (valid.equals(dockLocation)) {
                super.prepareToMoveTo(dockLocation);
                return;
            }
        }
        // An edge not in the list becomes the first valid one. getValidOrientation must therefore
        // name at least one edge.
        super.prepareToMoveTo(getValidOrientation()[0]);
    }

    /**
     * Adds a button for the action (a toggle button for an on/off action), its tool tip the action's
     * description or else its name; a missing action adds nothing.
     */
    protected void addAction(Action action) {
        // The description is written into the action itself, so every button made from it anywhere
        // gets the name as its tooltip.
        if (action != null && action.getValue(Action.SHORT_DESCRIPTION) == null) {
            action.putValue(Action.SHORT_DESCRIPTION, action.getValue(Action.NAME));
        }
        if (action instanceof StatefulAction) {
            JToggleButton button = new JToggleButton(action);
            // The text is hidden only when there is an icon, so an action without one still shows
            // its name.
            button.setHideActionText(button.getIcon() != null);
            add(button);
        } else if (action != null) {
            // add(Action) returns the button it made for the action.
            add(action).setHideActionText(action.getValue(Action.SMALL_ICON) != null);
        }
    }

    /** Alt and the key move the focus to the palette's first item. */
    public void setMnemonic(int key) {
        // The key works while any part of the window has the focus. Two palettes given the same
        // key would compete for it.
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(key, InputEvent.ALT_DOWN_MASK), "focusPalette");
        getActionMap().put("focusPalette", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // A palette that has not been built yet has nothing to focus.
                if (getComponentCount() > 0) {
                    getComponent(0).requestFocusInWindow();
                }
            }
        });
    }

    protected void setHelpId(String helpId) {
        // Without a help handler, the help id is dropped.
        if (graphboard.getHelpHander() != null) {
            HelpUtil.addHelpKeyListener(this, graphboard.getHelpHander(), helpId);
        }
    }

    /** @return the bundle text of the key, or the key when the bundle has none */
    protected String getInternationalizedString(String key) {
        try {
            return PaletteInternationalization.getLocalizedMessage(key);
        } catch (MissingResourceException e) {
            // A missing bundle entry shows the key itself, for example "fontPalette".
            return key;
        }
    }
}
