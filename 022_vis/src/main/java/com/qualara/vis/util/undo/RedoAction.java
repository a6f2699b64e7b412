/*
 * Swing action that asks an UndoableModel to redo its last undone edit. The constructor reads the
 * name, mnemonic and descriptions from the UndoBundle resource bundle and binds the platform menu
 * shortcut plus Y. A change listener on the model keeps the action enabled only while
 * model.canRedo() is true.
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
 * Action representing a Redo operation. 
 *
 * <p>This action is backed by an <code>UndoableModel</code> object.
 */
public class RedoAction extends AbstractAction {

    private UndoableModel model;

    public RedoAction(UndoableModel model) {

        this.model = model;

        ResourceBundle resourceBundle = ResourceBundle.getBundle("com.qualara.vis.util.undo.UndoBundle");
        Toolkit toolkit = Toolkit.getDefaultToolkit();

        // The mnemonic is the upper-cased first character of the bundle text, because letter key
        // codes equal upper-case character codes. An empty value makes charAt(0) throw.
        char mnemonic = resourceBundle.getString("redoMnemonic").toUpperCase().charAt(0);
        putValue(Action.NAME, resourceBundle.getString("redoName"));
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, toolkit.getMenuShortcutKeyMask()));
        putValue(Action.ACTION_COMMAND_KEY, "REDO");
        putValue(Action.SMALL_ICON, new ImageIcon(toolkit.getImage(getClass().getResource("redo16.gif"))));
        
        putValue(Action.LONG_DESCRIPTION, resourceBundle.getString("redoLongDescription"));
        putValue(Action.SHORT_DESCRIPTION, resourceBundle.getString("redoShortDescription"));
        // Set once here because the listener only reacts to later changes.
        setEnabled(model.canRedo());
        
        // Register to listen for changes in the state of the model.
        model.addChangeListener( new ChangeListener()
        {
            public void stateChanged(ChangeEvent event)
            {
                setEnabled(model.canRedo());
            }
        } );
        
    }

    /**
     * Redo the last edit.
     */
    public void actionPerformed(ActionEvent e) {
        // Only submits a redo task to the model's background processor. The state changes, and
        // this action's enabled flag updates, after that task runs.
        model.redo();
    }

}
