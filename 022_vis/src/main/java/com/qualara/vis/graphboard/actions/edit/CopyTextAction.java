package com.qualara.vis.graphboard.actions.edit;

import javax.swing.text.DefaultEditorKit;

/**
 * Copys text of the text field that has the focus (such as a label being edited), through the
 * clipboard.
 */
public class CopyTextAction extends DefaultEditorKit.CopyAction {
}
