/*
 * Builds the text-formatting palette, shown only in edit mode: combo boxes for font family and
 * size, then weight, style and underline buttons, and three alignment buttons. Each combo box
 * passes the chosen entry to its Graphboard action as the command of a new ActionEvent, so the
 * actions receive strings such as "12".
 */
package com.qualara.vis.graphboard.palette;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.GraphboardSwingActions;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComboBox;

/**
 * The font of the selected text: family, size, bold, italic, underline and alignment.
 */
public class FontPalette extends Palette {

    /**
     * Only the top and bottom edges are allowed; a request for East or West becomes North through
     * the palette's dock check.
     */
    private static final String[] VALID_ORIENTATIONS = {"North", "South"};
    private static final String[] SIZES = {"8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "36", "48"};

    public FontPalette(Graphboard graphboard) {
        super("font", graphboard, Behavior.ONLY_IN_EDIT_MODE);
        setHelpId("graphboard_editing_font");
    }

    public String[] getValidOrientation() {
        return VALID_ORIENTATIONS;
    }

    private JComboBox<String> combo(String[] values, final Action action, boolean editable) {
        final JComboBox<String> box = new JComboBox<String>(values);
        box.setEditable(editable);
        // No entry shows as chosen at first, and the listener is added only after this, so the
        // starting state runs no action.
        box.setSelectedIndex(-1);
        // The size box is the only editable one, so the flag also picks its tooltip.
        box.setToolTipText(getInternationalizedString(editable ? "fontSizeToolTip" : "fontFamilyToolTip"));
        box.addActionListener(e -> {
            Object value = box.getSelectedItem();
            // A cleared selection and other commands, such as the comboBoxEdited that an editable
            // box sends, are skipped.
            if (value != null && "comboBoxChanged".equals(e.getActionCommand())) {
                action.actionPerformed(new ActionEvent(box, ActionEvent.ACTION_PERFORMED, value.toString()));
            }
        });
        return box;
    }

    protected void build(Graphboard graphboard) {
        GraphboardSwingActions actions = graphboard.getSwingActions();
        add(combo(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(), actions.SET_FONT_FAMILY, false));
        add(combo(SIZES, actions.SET_FONT_SIZE, true));
        addAction(actions.SET_FONT_WEIGHT);
        addAction(actions.SET_FONT_STYLE);
        addAction(actions.SET_FONT_UNDERLINE);
        addSeparator();
        // The alignment actions get their commands here, before their buttons are made, so each
        // button runs with "left", "center" or "right".
        actions.SET_TEXT_ALIGNMENT_LEFT.putValue(Action.ACTION_COMMAND_KEY, "left");
        actions.SET_TEXT_ALIGNMENT_CENTER.putValue(Action.ACTION_COMMAND_KEY, "center");
        actions.SET_TEXT_ALIGNMENT_RIGHT.putValue(Action.ACTION_COMMAND_KEY, "right");
        addAction(actions.SET_TEXT_ALIGNMENT_LEFT);
        addAction(actions.SET_TEXT_ALIGNMENT_CENTER);
        addAction(actions.SET_TEXT_ALIGNMENT_RIGHT);
        setName(getInternationalizedString("fontPalette"));
        setMnemonic(KeyEvent.VK_F);
    }
}
