/*
 * Copies text in the pane given at construction, inserting the copy right after the original.
 */
package com.qualara.vis.support.xml;

import java.awt.event.ActionEvent;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.TextAction;

/**
 * Duplicates the selection in the XML editor, or the caret's line when nothing is selected; the
 * copy follows the original.
 */
class DuplicateAction extends TextAction {

    private static final long serialVersionUID = 1L;

    private final JTextPane textPane;

    DuplicateAction(JTextPane textPane) {
        super("Duplicate");
        this.textPane = textPane;
    }

    public void actionPerformed(ActionEvent e) {
        Document doc = textPane.getDocument();
        try {
            int start = textPane.getSelectionStart();
            int end = textPane.getSelectionEnd();
            // With no selection the whole caret line is copied: caret 4 in "ab\ncd\nef" gives
            // start 3 and end 6, so "cd\n" is inserted at 6.
            if (start == end) {
                String text = doc.getText(0, doc.getLength());
                start = text.lastIndexOf('\n', start - 1) + 1;
                int lineEnd = text.indexOf('\n', end);
                end = lineEnd < 0 ? text.length() : lineEnd + 1;
                String line = text.substring(start, end);
                // The last line has no newline after it, so one goes before the copy to keep it on
                // its own line.
                doc.insertString(end, lineEnd < 0 ? "\n" + line : line, null);
            } else {
                doc.insertString(end, doc.getText(start, end - start), null);
            }
        } catch (BadLocationException ble) {
            textPane.getToolkit().beep();
        }
    }
}
