package com.qualara.vis.graphboard.actions.edit;

import javax.swing.text.DefaultEditorKit;

/**
 * Cuts text of the text field that has the focus (such as a label being edited), through the
 * clipboard.
 */
public class CutTextAction extends DefaultEditorKit.CutAction {
}
