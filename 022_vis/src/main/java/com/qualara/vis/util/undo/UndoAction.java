/*
 * Swing action that asks an UndoableModel to undo its most recent edit. The name, mnemonic and
 * descriptions come from the UndoBundle resource bundle, and the accelerator is the platform menu
 * shortcut plus Z. A change listener on the model keeps the action enabled only while
 * model.canUndo() is true.
 */
package com.qualara.vis.util.undo;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Action representing an Undo operation. 
 *
 * <p>This action is backed by an <code>UndoableModel</code> object.
 */
public class UndoAction extends AbstractAction {

    private UndoableModel model;

    public UndoAction(UndoableModel model) {

        this.model = model;

        ResourceBundle resourceBundle = ResourceBundle.getBundle("com.qualara.vis.util.undo.UndoBundle");
        Toolkit toolkit = Toolkit.getDefaultToolkit();

        char mnemonic = resourceBundle.getString("undoMnemonic").toUpperCase().charAt(0);
        putValue(Action.NAME, resourceBundle.getString("undoName"));
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));
        // getMenuShortcutKeyMask gives Ctrl on most platforms and Command on macOS, so the binding
        // follows local convention.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, toolkit.getMenuShortcutKeyMask()));
        putValue(Action.ACTION_COMMAND_KEY, "UNDO");
        putValue(Action.SMALL_ICON, new ImageIcon(toolkit.getImage(getClass().getResource("undo16.gif"))));
        putValue(Action.LONG_DESCRIPTION, resourceBundle.getString("undoLongDescription"));
        putValue(Action.SHORT_DESCRIPTION, resourceBundle.getString("undoShortDescription"));
        setEnabled(model.canUndo());
        
        // Register to listen for changes in the state of the current model.
         model.addChangeListener(new ChangeListener() 
        {
            public void stateChanged(ChangeEvent event) 
            {
                // The model delivers change events on the event dispatch thread, so updating the
                // Swing enabled state here needs no extra hand-off.
                setEnabled(model.canUndo());
            }
        });
    }

    /**
     * Undo the last edit.
     */
    public void actionPerformed(ActionEvent e) {
        // Returns at once. The model runs the undo as a non-cancelable background task and fires a
        // state change when it finishes.
        model.undo();
    }


}
