/*
 * Renders a W3C DOM tree into this Swing styled document as indented, color-coded XML text. It
 * also supplies editor key bindings and a font popup menu for a text pane that shows it. The
 * setXML overloads parse their input with one shared, lazily built parser, clear the document
 * under the write lock, and walk the tree. In that walk, write dispatches on node type,
 * writeElement emits tags and attributes, writeChildren recurses, and writeText escapes special
 * characters. Every piece is appended through a TranslationWriter, which holds the current indent
 * that writeElement widens around each element's children.
 */
package com.qualara.vis.support.xml;

import com.qualara.vis.util.Log;
import com.qualara.vis.util.XmlSerialization;
import com.qualara.vis.util.task.Progress;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A styled formatter for XML documents
 */
public class StyledXMLDocument extends DefaultStyledDocument {

    /**
     * Style names are the keys used both when initStyles registers each style and when
     * TranslationWriter looks a style up with getStyle, so every name passed to write must be one
     * of these.
     */
    public static final String ELEMENT_STYLE_NAME = "element";

    public static final String COMMENT_STYLE_NAME = "comment";

    public static final String GPL_COMMENT_STYLE_NAME = "gplComment";

    public static final String ATTRIBUTE_NAME_STYLE_NAME = "attributeName";

    public static final String ATTRIBUTE_VALUE_STYLE_NAME = "attributeValue";

    public static final String TEXT_STYLE_NAME = "text";

    /**
     * Doubles as the attribute name that writeElement pulls out and writes first, in its own
     * style.
     */
    public static final String ID_STYLE_NAME = "id";

    private static final Logger LOG = Logger.getLogger("spss.vis.support.xml");

    private static final String XML_HEADER = "<?xml version=\"1.0\"?>\n";

    /**
     * Key bindings installed by addTextActions; each keystroke maps to one of the action-map keys
     * below.
     */
    private static final KeyStroke AUTOFILL_KEY = KeyStroke
            .getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK);

    private static final KeyStroke DUPLICATE_KEY = KeyStroke
            .getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK);

    private static final KeyStroke FIND_KEY = KeyStroke
            .getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK);

    private static final KeyStroke FIND_AGAIN_KEY = KeyStroke
            .getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK);

    private static final KeyStroke FIND_AGAIN_KEY2 = KeyStroke
            .getKeyStroke(KeyEvent.VK_F3, 0);

    private static final String FINDAGAIN2 = "findagain2";

    private static final String FINDAGAIN = "findagain";

    private static final String FIND = "find";

    private static final String DUPLICATE = "duplicate";

    private static final String AUTOFILL = "autofill";

    /**
     * Static, so it is created on the first parse by any instance and then reused by all of them.
     */
    private static DocumentBuilder BUILDER;

    private final JPopupMenu popupMenu;

    /**
     * Parent of every named style, so font changes made here reach all of them.
     */
    private Style baseStyle;

    /**
     * Starts at 11 to match the size initStyles gives the default style.
     */
    private int baseFontSize = 11;

    private Progress progress;

    public StyledXMLDocument() {
        initStyles();
        this.popupMenu = buildMenu();
    }

    public Style getBaseStyle() {
        return baseStyle;
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public void setXML(final Document doc) {
        // Holding the write lock across the clear and the rebuild makes them one write, so readers
        // wait until the whole tree is rendered.
        writeLock();
        try {
            final TranslationWriter w = new TranslationWriter();
            try {
                // Clears all existing content so the new tree is appended to an empty document.
                remove(0, getLength());
            } catch (final BadLocationException ble) {
                LOG.log(Level.WARNING, "Internal error in setXML", ble);
            }
            // Re-entering the lock inside insertString is allowed, because AbstractDocument lets
            // the thread that holds the write lock lock it again.
            write(doc, w);
        } finally {
            // The lock is released even if write throws.
            writeUnlock();
        }
    }

    public void setXML(final InputStream stream) throws SAXException,
            IOException {
        // A parse failure throws before the document is touched, so the old content stays.
        setXML(parseStream(stream));
    }

    public void setXML(final Reader reader) throws SAXException, IOException {
        setXML(parseStream(reader));
    }

    public void addTextActions(final JTextPane textPane,
            final AbstractAction findAction,
            final AbstractAction findAgainAction) {
        // Uses the WHEN_FOCUSED map, so these keys act only while the text pane has focus.
        final InputMap input = textPane.getInputMap(JComponent.WHEN_FOCUSED);
        final ActionMap actions = textPane.getActionMap();
        input.put(AUTOFILL_KEY, AUTOFILL);
        actions.put(AUTOFILL, new AutoFillAction(textPane));
        input.put(DUPLICATE_KEY, DUPLICATE);
        actions.put(DUPLICATE, new DuplicateAction(textPane));
        input.put(FIND_KEY, FIND);
        actions.put(FIND, findAction);
        input.put(FIND_AGAIN_KEY, FINDAGAIN);
        actions.put(FINDAGAIN, findAgainAction);
        // F3 gets its own action-map key but points to the same find-again action as Ctrl+G.
        input.put(FIND_AGAIN_KEY2, FINDAGAIN2);
        actions.put(FINDAGAIN2, findAgainAction);
    }

    public int getBaseFontSize() {
        return baseFontSize;
    }

    public void setBaseFontSize(final int baseFontSize) {
        // Every named style inherits its size from the base style, so all of them resize at once.
        // The popup size menu sets the style directly and does not update this field.
        this.baseFontSize = baseFontSize;
        StyleConstants.setFontSize(getBaseStyle(), baseFontSize);
    }

    private JPopupMenu buildMenu() {
        final JPopupMenu menu = new JPopupMenu();
        final JMenu font = new JMenu("Set Font");
        // Each item's action command is the family name itself, and the listener applies it to the
        // base style.
        for (final String s : new String[] { "Arial", "Courier", "Times",
                "Helvetica", "MS Mincho" }) {
            final JMenuItem m = new JMenuItem(s);
            m.setActionCommand(s);
            font.add(m);
            m.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent ae) {
                    StyleConstants.setFontFamily(baseStyle, ae
                            .getActionCommand());
                }
            });
        }
        final JMenu size = new JMenu("Set Size");
        for (final String s : new String[] { "9", "10", "11", "12", "14", "16",
                "18" }) {
            final JMenuItem m = new JMenuItem(s);
            m.setActionCommand(s);
            size.add(m);
            m.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent ae) {
                    // Parsing cannot fail here, because the only commands are the digit strings
                    // listed above.
                    StyleConstants.setFontSize(baseStyle, Integer.parseInt(ae
                            .getActionCommand()));
                }
            });
        }
        menu.add(font);
        menu.add(size);
        return menu;
    }

    /**
     * Builds the shared parser with default factory settings. If creation fails, the exception is
     * only logged.
     */
    private void buildParser() {
        LOG.log(Level.FINE, "Creating parser");
        try {
            final DocumentBuilderFactory fact = DocumentBuilderFactory
                    .newInstance();
            StyledXMLDocument.BUILDER = fact.newDocumentBuilder();
            // Warnings and recoverable errors are logged rather than thrown, so parsing goes on
            // past them.
            StyledXMLDocument.BUILDER.setErrorHandler(new ErrorHandler() {
                public void warning(SAXParseException saxpe) {
                    StyledXMLDocument.LOG.log(Level.WARNING,
                            "SAX Parse Warning",
                            saxpe);
                }

                public void error(SAXParseException saxpe) {
                    StyledXMLDocument.LOG.log(Level.SEVERE, "SAX Parse Error",
                            saxpe);
                }

                public void fatalError(SAXParseException saxpe) {
                    StyledXMLDocument.LOG.log(Level.SEVERE, "SAX Fatal Error",
                            saxpe);
                }
            });
            // Every external entity, such as a DTD reference, resolves to empty input, so nothing
            // is fetched while parsing.
            StyledXMLDocument.BUILDER
                    .setEntityResolver(new EntityResolver() {
                        public InputSource resolveEntity(String string,
                                String string1) {
                            return new InputSource(new StringReader(""));
                        }
                    });
        } catch (final Exception e) {
            StyledXMLDocument.LOG.log(Level.SEVERE, "Initialization error", e);
        }
    }

    private void initStyles() {
        // This is the default style of the global StyleContext, so these font settings apply to
        // that shared style, not just to this document.
        final Style def = StyleContext.getDefaultStyleContext().getStyle(
                StyleContext.DEFAULT_STYLE);
        StyleConstants.setFontFamily(def, "Dialog");
        StyleConstants.setFontSize(def, 11);
        // Each style added below takes baseStyle as parent and overrides only color, bold or
        // italic.
        baseStyle = addStyle("regular", def);
        final Style c = addStyle(COMMENT_STYLE_NAME, baseStyle);
        StyleConstants.setItalic(c, true);
        StyleConstants.setForeground(c, Color.lightGray);
        final Style c1 = addStyle(GPL_COMMENT_STYLE_NAME, baseStyle);
        StyleConstants.setItalic(c1, true);
        StyleConstants.setForeground(c1, Color.orange);
        final Style s1 = addStyle(ELEMENT_STYLE_NAME, baseStyle);
        StyleConstants.setForeground(s1, new Color(0, 0, 200));
        StyleConstants.setBold(s1, true);
        final Style s4 = addStyle(ID_STYLE_NAME, baseStyle);
        StyleConstants.setForeground(s4, new Color(180, 0, 180));
        StyleConstants.setBold(s4, true);
        final Style s2 = addStyle(ATTRIBUTE_NAME_STYLE_NAME, baseStyle);
        StyleConstants.setForeground(s2, new Color(0, 80, 0));
        final Style s3 = addStyle(ATTRIBUTE_VALUE_STYLE_NAME, baseStyle);
        StyleConstants.setForeground(s3, new Color(0, 140, 0));
        final Style t1 = addStyle(TEXT_STYLE_NAME, baseStyle);
        StyleConstants.setForeground(t1, Color.black);
    }

    private Document parseStream(final InputStream s) throws SAXException,
            IOException {
        // The parser is built on first use, and later calls from any instance reuse it.
        if (BUILDER == null) {
            buildParser();
        }
        return BUILDER.parse(new InputSource(s));
    }

    private Document parseStream(final Reader reader) throws SAXException,
            IOException {
        if (BUILDER == null) {
            buildParser();
        }
        return BUILDER.parse(new InputSource(reader));
    }

    /**
     * Return whether any content was written by this or child nodes
     */
    private boolean write(final Node node, final TranslationWriter w) {
        // Returns true when the node wrote something that should push the parent's closing tag
        // onto its own line.
        switch (node.getNodeType()) {
        case Node.DOCUMENT_NODE:
            // The header ends in a newline and the root element writes its own leading newline, so
            // a blank line separates them.
            w.write(XML_HEADER, COMMENT_STYLE_NAME);
            writeChildren(node, w);
            return true;
        case Node.DOCUMENT_TYPE_NODE:
            // The doctype produces no output but still counts as content for the return value.
            return true;
        case Node.COMMENT_NODE:
            final String val = node.getNodeValue();
            // check for GPL header, and style it differently if so
            if (val.indexOf("COMMENT: GPL") >= 0) {
                w.write("\n", COMMENT_STYLE_NAME);
                w.write("<!--", COMMENT_STYLE_NAME);
                w.write(val, GPL_COMMENT_STYLE_NAME);
                w.write("-->", COMMENT_STYLE_NAME);
                // Only a GPL-marked comment adds a trailing newline. A plain comment relies on the
                // next node's leading newline to start a fresh line.
                w.write("\n", COMMENT_STYLE_NAME);
            } else {
                w.write("\n", COMMENT_STYLE_NAME);
                w.write("<!--", COMMENT_STYLE_NAME);
                w.write(val, COMMENT_STYLE_NAME);
                w.write("-->", COMMENT_STYLE_NAME);
            }
            return true;
        case Node.ELEMENT_NODE:
            // writeElement starts with a newline, so each element begins on its own indented line.
            writeElement(w, (Element) node);
            return true;
        case Node.TEXT_NODE:
            // Text is shown only when it is an element's sole child, so whitespace between sibling
            // elements is dropped.
            if (node.getNextSibling() == null
                    && node.getPreviousSibling() == null) {
                writeText(w, node.getNodeValue(), TEXT_STYLE_NAME, true);
            }
            // False keeps a lone text child inline: <name>Bob</name> traces as "<name", ">",
            // "Bob", then "</name>" with no newline before it.
            return false;
        case Node.CDATA_SECTION_NODE:
            // Goes through writeWithoutIndent, so newlines inside the CDATA are kept exactly and
            // do not get the indent added.
            w.writeWithoutIndent("<![CDATA[" + node.getNodeValue() + "]]>", TEXT_STYLE_NAME);
            return false;
        case Node.PROCESSING_INSTRUCTION_NODE:
            w.write("\n", COMMENT_STYLE_NAME);
            // The leading newline is indented through write, and the instruction itself is written
            // unindented on that line.
            w.writeWithoutIndent("<?" + node.getNodeName() + " " + node.getNodeValue() + "?>",
                    COMMENT_STYLE_NAME);
            return true;
        default:
            // Any node type not listed above stops rendering with this exception, which propagates
            // out of setXML.
            throw new UnsupportedOperationException("Cannot support node "
                    + node.getNodeName());
        }
    }

    private boolean writeChildren(final Node node, final TranslationWriter w) {
        // OR-ing the child results means a single child that wrote content makes the whole result
        // true.
        boolean result = false;
        final NodeList nl = node.getChildNodes();
        final int nodeCount = nl.getLength();
        // Below 1000 children, each child is rendered with full styling and escaping.
        if (nodeCount < 1000) {
            for (int i = 0; i < nodeCount; i++) {
                result |= write(nl.item(i), w);
            }
        } else {
            try {
                // At 1000 or more children, the children are serialized one by one through
                // XmlSerialization into one plain-text block, each followed by a newline, instead
                // of being rendered node by node.
                final StringWriter sw = new StringWriter();
                sw.write("\n");
                final XmlSerialization ser = new XmlSerialization();
                for (int i = 0; i < nodeCount; i++) {
                    ser.write(nl.item(i), sw);
                    sw.write("\n");
                }
                // The whole block gets the text style, and write adds the current indent after
                // each of its newlines.
                w.write(sw.toString(), TEXT_STYLE_NAME);
            } catch (IOException e) {
                Log.warning("Should never happen");
            }
        }
        // The large-child path leaves this false, but its block already ends with a newline, which
        // write turns into the indent before the closing tag.
        return result;
    }

    private void writeElement(final TranslationWriter w, final Element node) {
        final String nodeName = node.getNodeName();
        // write turns this newline into a newline plus the current indent, which is how nesting
        // shows up.
        w.write("\n", ELEMENT_STYLE_NAME);
        w.write("<" + nodeName, ELEMENT_STYLE_NAME);
        if (node.hasAttributes()) {
            // The id attribute is always written first, in the id style, whatever its position in
            // the attribute map.
            if (node.hasAttribute(ID_STYLE_NAME)) {
                w.write(" " + ID_STYLE_NAME + "=", ATTRIBUTE_NAME_STYLE_NAME);
                w.write("\"", ATTRIBUTE_VALUE_STYLE_NAME);
                writeText(w, node.getAttribute(ID_STYLE_NAME), ID_STYLE_NAME,
                        true);
                w.write("\"", ATTRIBUTE_VALUE_STYLE_NAME);
            }
            final NamedNodeMap atts = node.getAttributes();
            // The remaining attributes follow in NamedNodeMap order, and the loop skips id because
            // it was already written.
            for (int i = 0; i < atts.getLength(); i++) {
                final Node att = atts.item(i);
                final String k = att.getNodeName();
                if (!k.equals(ID_STYLE_NAME)) {
                    w.write(" " + k + "=", ATTRIBUTE_NAME_STYLE_NAME);
                    w.write("\"", ATTRIBUTE_VALUE_STYLE_NAME);
                    writeText(w, att.getNodeValue(), ATTRIBUTE_VALUE_STYLE_NAME, true);
                    w.write("\"", ATTRIBUTE_VALUE_STYLE_NAME);
                }
            }
        }
        // Example: <a><b/></a> traces as "\n<a>", then indentMore, then the child's "\n<b/>"
        // written as "\n  <b/>", then indentLess, then "\n</a>" because anySubs is true.
        if (node.hasChildNodes()) {
            w.write(">", ELEMENT_STYLE_NAME);
            w.indentMore();
            final boolean anySubs = writeChildren(node, w);
            w.indentLess();
            if (anySubs) {
                w.write("\n", ELEMENT_STYLE_NAME);
            }
            w.write("</" + nodeName + ">", ELEMENT_STYLE_NAME);
        } else {
            // An element with no child nodes, including no text, is written in self-closing form.
            w.write("/>", ELEMENT_STYLE_NAME);
        }
    }

    private boolean writeQuotingChararcter(final String text,
            final TranslationWriter w, final String style, final char ch,
            final String replaceString, boolean parseLineBreak) {
        // Only the first occurrence of ch is replaced. The text before and after it goes back
        // through writeText, so any later occurrences and other special characters are escaped
        // there.
        final int pos = text.indexOf(ch);
        if (pos >= 0) {
            writeText(w, text.substring(0, pos), style, parseLineBreak);
            w.writeWithoutIndent(replaceString, style);
            writeText(w, text.substring(pos + 1), style, parseLineBreak);
            return true;
        }
        return false;
    }

    private void writeText(final TranslationWriter w, final String text,
            final String style, boolean parseWhiteSpace) {
        // Null or empty text writes nothing, which also ends the recursion when a special
        // character sits at either end of the string.
        if (text == null || text.length() == 0) {
            return;
        }
        // Only the first special character found is escaped here; the text before and after it is
        // then escaped recursively. Order matters only in which character splits the string first.
        // "a<b&c" becomes "a", "&lt;", then "b&amp;c" from the recursive call.
        if (writeQuotingChararcter(text, w, style, '<', "&lt;", parseWhiteSpace)) {
            return;
        }
        if (writeQuotingChararcter(text, w, style, '>', "&gt;", parseWhiteSpace)) {
            return;
        }
        if (writeQuotingChararcter(text, w, style, '&', "&amp;", parseWhiteSpace)) {
            return;
        }
        if (writeQuotingChararcter(text, w, style, '\"', "&quot;", parseWhiteSpace)) {
            return;
        }

        // Only when this flag is set are newlines and tabs written as character references, which
        // keeps multi-line values on one line.
        if (parseWhiteSpace) {
            if (writeQuotingChararcter(text, w, style, '\n', "&#10;", parseWhiteSpace)) {
                return;
            }

            if (writeQuotingChararcter(text, w, style, '\t', "&#9;", parseWhiteSpace)) {
                return;
            }
        }

        // No special character is left, so the text is appended as is, with no indent added.
        w.writeWithoutIndent(text, style);
    }

    /**
     * Set the progress indicator.
     */
    public void setProgress(final Progress p) {
        progress = p;
    }

    /**
     * Appends styled text at the document's end and holds the indent string that write applies
     * after each newline.
     */
    private class TranslationWriter {
        String indent = "";

        public void writeWithoutIndent(final String string, final String style) {
            try {
                // Inserting at getLength always appends, so the output order matches the order of
                // the calls.
                insertString(getLength(), string, getStyle(style));
            } catch (final BadLocationException ex) {
                throw new RuntimeException("Internal error in StyledXML", ex);
            }
        }

        private void write(final String string, final String style) {
            // Only newlines in the string get the indent, so text with none is appended unchanged.
            writeWithoutIndent(string.replaceAll("\n", "\n" + indent), style);
        }

        private void indentMore() {
            indent += "  ";
        }

        private void indentLess() {
            // Requires a matching earlier indentMore. writeElement always pairs the two around the
            // children.
            indent = indent.substring(2);
        }
    }

}
