package com.qualara.vis.support.xml;

import com.qualara.vis.util.Log;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.TextAction;

/**
 * Context assist swing action.
 */
class AutoFillAction extends TextAction {
    private static final String DELIMETERS = "/\"' \t\n\r=<>";
    private final JTextPane textPane;
    /**
     * The schema loads on a background thread as soon as the action is built; doInsert blocks on
     * get() until it is ready.
     */
    private final Future<SchemaInfo> schemaInfo =
            Executors.newSingleThreadExecutor().submit(new SchemaInfoLoader());

    /**
     * Constructor.
     *
     * @param textPane the text pane
     */
    AutoFillAction(final JTextPane textPane) {
        super("Auto Fill");
        this.textPane = textPane;
    }

    public void actionPerformed(final ActionEvent e) {

        // Read before the selection is expanded, since the popup is placed at this point.
        Point location = textPane.getCaret().getMagicCaretPosition();

        String[] tokens = tokenize();
        InsertType action = chooseAction(tokens);

        // A type of 0 means that nothing should be inserted
        if (action.type != 0) {

            // The selection has to cover the partial token before doInsert, because the inserted
            // value replaces the selection.
            expandSelection(action.start.length(), action.getSelectMarkChars());
            try {
                doInsert(location, action, tokens, textPane.getText());
            } catch (ExecutionException e1) {
                e1.printStackTrace();
            } catch (InterruptedException e1) {
                // Restores the interrupt flag so code further up can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Find and return the best set of tokens to use as context for auto fill
     * actions.
     * <p/>
     * The context is the (possibly partial) result, starting with the beginning
     * of the tag at the cursor point
     *
     * @return an array with tokens
     */
    String[] tokenize() {

        try {
            int offset = textPane.getCaretPosition();
            String content = textPane.getText(0, offset);

            // Search backwards for the opening 'angle' for the tag containing
            // the cursor and take that as the starting point
            int i;
            // Stops at either angle bracket, so text after a '>' yields the '>' as the first token
            // rather than a stale tag.
            for (i = content.length() - 1; i >= 0 && content.charAt(i) != '<' && content.charAt(i) != '>'; i--) { }

            if (i < 0) {
                return new String[] { };
            } else {
                // Counts brackets backwards to skip complete child elements and reach the start of
                // the enclosing open tag. Closing forms ("</", "/>") and comment forms ("<-",
                // "->") add one; a plain '<' takes one away.
                int close = 1;
                offset = i;
                for (i = offset - 1; i >= 0; i--) {
                    if (content.charAt(i) == '<') {
                        if (content.charAt(i + 1) == '/' || content.charAt(i + 1) == '-') {
                            close++;
                        } else {
                            close--;
                        }
                    } else if (content.charAt(i) == '/' || content.charAt(i) == '-') {
                        if (content.charAt(i + 1) == '>') {
                            close++;
                        }
                    }
                    // If the count never reaches zero, offset stays at the bracket found above, so
                    // tokenizing starts there.
                    if (close == 0) {
                        offset = i;
                        break;
                    }
                }

                // Delimiters are returned as tokens, because chooseAction matches on "<", "/", "="
                // and quote tokens.
                StringTokenizer tokenizer = new StringTokenizer(content.substring(offset), DELIMETERS, true);
                List<String> tokens = new LinkedList<String>();

                while (tokenizer.hasMoreTokens()) {
                    String token = tokenizer.nextToken();

                    // Skip empty tokens
                    for (int x = 0; x < token.length(); x++) {
                        // Only whitespace-only tokens are dropped; any token with a non-blank
                        // character is kept whole.
                        if (!Character.isWhitespace(token.charAt(x))) {
                            tokens.add(token);
                            break;
                        }
                    }
                }

                // Make sure that there is a space before the selection, so
                // that we don't attempt to expand the previous token.
                if (Character.isWhitespace(content.charAt(content.length() - 1))) {
                    // A marker " " for trailing whitespace, so that chooseAction sees an empty
                    // selection rather than the last word.
                    tokens.add(" ");
                }

                // Reversed so tokens[0] is the token nearest the caret and the tag opening is near
                // the end.
                Collections.reverse(tokens);

                return tokens.toArray(new String[tokens.size()]);
            }

        } catch (Exception ble) {
            // Shouldn't happen, but it's not fatal if it does.
            Log.warning("Error tokenizing around selection: " + ble);
            return new String[] { };
        }
    }

    /**
     * Expand the current selection in both directions, if possible.  Selections
     * are only expanded if they are preceded or followed by non-whitespace
     * characters.  The process stops with the first whitespace found and it is
     * also limited to the first tag that is found (before or after the
     * selection).
     *
     * @param startSize number of characters to adjust from the start of the selection
     * @param delims string with delimiting characters
     */
    void expandSelection(final int startSize, final String delims) {

        int from = textPane.getCaretPosition();
        // The search starts startSize characters before the caret, so any text the action already
        // accounts for is kept inside the selection.
        int to = from - startSize;

        try {

            // Handle special case of being right after the open tag
            if (startSize == 0 && to > 0) {
                // Right after whitespace or '=', the selection stays empty and the following text
                // is not replaced.
                char here = textPane.getText(to - 1, 1).charAt(0);
                if (Character.isWhitespace(here) || here == '=') {
                    // Do not select any partial text
                    return;
                }
            }

            // Search backwards for the start of the token
            for ( ; to > 0; to--) {
                char c = textPane.getText(to - 1, 1).charAt(0);
                if (c == '"') {
                    // Skip over any leading quote char
                    to--;
                    // The opening quote is stepped over, so it lies outside the selection and
                    // stays in the document.
                    break;

                }
                if (delims.indexOf(c) >= 0) {
                    break;
                }
            }

            // Search forwards for the end of the token
            for ( ; ; from++) {
                // Reading past the end of the document throws BadLocationException, which ends
                // this loop; the selection then runs to the last valid from.
                char c = textPane.getText(from, 1).charAt(0);
                // A quote is taken in as the closing quote only once the selection is non-empty.
                if (c == '"' && to != from) {
                    // Skip over any trailing quote char
                    from++;
                    break;
                }
                if (DELIMETERS.indexOf(c) >= 0) {
                    break;
                }
            }

        } catch (BadLocationException ble) {
            Log.warning("Error expanding selection: " + ble);
        }

        // Runs even after an exception, so a partly expanded range can still be selected.
        textPane.select(to, from);
    }

    /**
     * Choose the best action to perform based on the current tokens.
     *
     * @param tokens the array of tokens to use
     * @return an InsertType.  The type will be NOTHING, if no action should
     *         be performed
     */
    InsertType chooseAction(final String[] tokens) {

        // Every branch below reads at least tokens[1] and tokens[tokens.length - 2], so fewer than
        // three tokens means no action.
        if (tokens.length < 3) {
            return InsertType.makeNothing();
        }

        String tagName = getElementName(tokens);
        // tokens is reversed, so this is the token just after the first '<', the name of the
        // outermost tag.
        String nextToken = tokens[tokens.length - 2];

        // The branch order matters: the close-tag test has to come before the generic '<' test,
        // and the quote forms before the unquoted ones.
        if (tokens[0].equals("/") && tokens[1].equals("<")) {
            // At a close element tag
            return InsertType.makeCloseElement(nextToken);

        } else if (tokens[0].equals("<") || tokens[0].equals(">")) {
            // At the beginning of an element
            return InsertType.makeElement(nextToken, "");

        } else if (tokens[0].equals(" ") && tokens[1].equals(">")) {
            // At an end tag
            return InsertType.makeElement(nextToken, "");

        } else if (!tokens[0].equals("/") && tokens[1].equals("<")) {
            // At a new element (after a <)
            return InsertType.makeElement(nextToken, tokens[0]);

        } else if (tokens[0].equals("=")) {
            // Selection is a value after an attribute
            return InsertType.makeAttributeValue(tagName, tokens[1], "");

        } else if (tokens.length > 2 && tokens[0].equals("\"") && tokens[1].equals("=")) {
            // Selection is a value after an attribute
            return InsertType.makeAttributeValue(tagName, tokens[2], "");

        } else if (tokens.length > 2 && !tokens[0].equals("\"") && tokens[1].equals("=")) {
            // Selection string is the start of a value of an attribute
            return InsertType.makeAttributeValue(tagName, tokens[2], tokens[0]);

        } else if (tokens.length > 3 && tokens[1].equals("\"") && tokens[2].equals("=")) {
            // Selection string is the start of a value of an attribute
            return InsertType.makeAttributeValue(tagName, tokens[3], tokens[0]);

        } else if (tagName != null && tokens[0].equals(" ")) {
            // Selection string is empty, tag opening is defined, so show all possible attributes for this element
            return InsertType.makeAttributeName(tagName, "");

        } else if (tagName != null && DELIMETERS.indexOf(tokens[0].charAt(0)) == -1) {
            // Selection string is defined, tag opening is defined, so show all attributes starting with the selection string
            return InsertType.makeAttributeName(tagName, tokens[0]);

        } else {
            return InsertType.makeNothing();
        }
    }

    /**
     * Do the insertion. If there is one possibility then insert it and
     * move the caret after it. Otherwise display a popup menu.
     * 
     * @param location location for the popup menu
     * @param action the action to perform
     * @param tokens the tokens around the caret
     * @param content the text of the text pane
     * @throws InterruptedException 
     * @throws ExecutionException 
     */
    private void doInsert(final Point location, final InsertType action, final String[] tokens, final String content) throws ExecutionException, InterruptedException {

        // Calculate the list of possible values for this action
        SchemaInfo schema = this.schemaInfo.get();
        List<String> validList = action.getPossibleValues(schema, tokens, content);

        if (validList.size() == 0) {
            // None are valid, so beep
            Toolkit.getDefaultToolkit().beep();

        } else if (validList.size() == 1) {
            // Just replace the current selection with the one value
            textPane.replaceSelection(action.insertValue(validList.get(0), schema));
            // The caret moves by the action's post-insert offset, for example past a closing
            // quote, and the selection collapses there.
            textPane.setSelectionStart(textPane.getSelectionEnd() + action.getPostInsertOffset());
            textPane.setSelectionEnd(textPane.getSelectionStart());

        } else {
            // Display a popup menu
            final JPopupMenu menu = new ContentAssistantPopup();

            Font f = textPane.getFont();
            // Fonts of 12 points and up are shrunk to 10 for the menu; smaller fonts stay as they
            // are.
            if (f.getSize2D() >= 12) {
                f = f.deriveFont(Font.PLAIN, 10f);
            }

            Iterator<String> it = validList.iterator();
            while (it.hasNext()) {

                final String itemText = it.next();
                // Null entries in the list stand for separators; one at the end is dropped so the
                // menu never ends with a divider.
                if (itemText == null) {
                    // Null string is separator
                    if (it.hasNext()) {
                        menu.addSeparator();
                    }
                } else {

                    JMenuItem menuItem = new JMenuItem(itemText);
                    menuItem.setFont(f);
                    menuItem.setForeground(Color.blue);
                    menuItem.addActionListener(new ActionListener() {

                        public void actionPerformed(final ActionEvent ae) {
                            // Replace the selection with the item value
                            String value = action.insertValue(itemText, schema);
                            // Read before replaceSelection, so the offset applies to this
                            // insertion.
                            int offset = action.getPostInsertOffset();
                            textPane.replaceSelection(value);
                            textPane.setSelectionStart(textPane.getSelectionEnd() + offset);
                            textPane.setSelectionEnd(textPane.getSelectionStart());
                        }
                    });
                    menu.add(menuItem);

                }
            }
            // location comes from getMagicCaretPosition, which may not be set for every caret.
            menu.show(textPane, location.x, location.y);
        }
    }

    /**
     * Find the last unclosed element in a token list.
     * 
     * @param tokens the array of tokens to use
     * @return the tag name, or null if no tag found
     */
    private String getElementName(final String[] tokens) {

        // Search backwards to find the tag name
        int lt = 1;
        // The scan runs the same way as in tokenize, but over reversed tokens, so a '/' before '<'
        // means "</" and a '>' before '/' means "/>".
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].equals("<")) {
                if (i > 0 && tokens[i - 1].equals("/")) {
                    lt++;
                } else {
                    lt--;
                }
            } else if (tokens[i].equals("/")) {
                if (i > 0 && tokens[i - 1].equals(">")) {
                    lt++;
                }
            }

            if (lt == 0) {
                // The tag name is the token before '<' in reversed order, that is, the one that
                // followed '<' in the text.
                return i > 0 ? tokens[i - 1] : null;
            }
        }

        // Could not find the tag name
        return null;
    }
}
