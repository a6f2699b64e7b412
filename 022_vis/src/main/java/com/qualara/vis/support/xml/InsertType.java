package com.qualara.vis.support.xml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * What content assist inserts at the caret of the XML editor: nothing, the name of the element to
 * close, a child element (from its schema template), an attribute name, or an attribute value.
 * Offers are the schema's choices that start with the text already typed.
 */
final class InsertType {

    private static final int NOTHING = 0;
    private static final int CLOSE_ELEMENT = 1;
    private static final int ELEMENT = 2;
    private static final int ATTRIBUTE_NAME = 3;
    private static final int ATTRIBUTE_VALUE = 4;

    /**
     * Ends the typed text for names. Attribute values use a narrower set without space, tab, '/'
     * or the single quote, so a value holding these is widened over as a whole.
     */
    private static final String DELIMITERS = "/\"' \t\n\r=<>";

    /** The kind of insertion; 0 for none. */
    final int type;
    /** The text already typed, which the inserted value replaces. */
    final String start;
    private final String element;
    private final String attribute;
    /** Whether the '<' of a new element is already typed. */
    private boolean openBracketTyped;

    private InsertType(int type, String element, String attribute, String start) {
        this.type = type;
        this.element = element;
        this.attribute = attribute;
        // A null start becomes "", which every choice starts with, so all choices are offered.
        this.start = start == null ? "" : start;
    }

    static InsertType makeNothing() {
        return new InsertType(NOTHING, null, null, "");
    }

    static InsertType makeCloseElement(String element) {
        return new InsertType(CLOSE_ELEMENT, element, null, "");
    }

    /** A child element of the parent, starting with the text typed. */
    static InsertType makeElement(String parent, String start) {
        return new InsertType(ELEMENT, parent, null, start);
    }

    static InsertType makeAttributeName(String element, String start) {
        return new InsertType(ATTRIBUTE_NAME, element, null, start);
    }

    static InsertType makeAttributeValue(String element, String attribute, String start) {
        return new InsertType(ATTRIBUTE_VALUE, element, attribute, start);
    }

    /** @return the characters that end the typed text when the selection is widened over it */
    String getSelectMarkChars() {
        return type == ATTRIBUTE_VALUE ? "\"=<>\n\r" : DELIMITERS;
    }

    /**
     * @param tokens the tokens before the caret, nearest first
     * @param content the whole text, for values that refer to ids in it
     * @return the values that may be inserted; a null entry separates groups
     */
    List<String> getPossibleValues(SchemaInfo schema, String[] tokens, String content) {
        List<String> result = new ArrayList<String>();
        Collection<?> choices;
        switch (type) {
        case CLOSE_ELEMENT:
            result.add(element);
            return result;
        case ELEMENT:
            // Set here and read by insertValue, so getPossibleValues must run first for an
            // element. With fewer than two tokens this stays false, even when the only token is
            // "<".
            openBracketTyped = tokens.length > 1 && (tokens[0].equals("<") || tokens[1].equals("<"));
            choices = schema.getChildren(element);
            break;
        case ATTRIBUTE_NAME:
            choices = schema.getAttributeNames(element);
            break;
        case ATTRIBUTE_VALUE:
            choices = schema.getAttributeChoices(element, attribute, content);
            break;
        default:
            return result;
        }
        // A null choice adds a separator only after a non-null entry, so the list never starts
        // with one and never has two in a row. Choices {a, null, null, b} with nothing typed give
        // {a, null, b}.
        for (Object choice : choices) {
            if (choice == null) {
                if (!result.isEmpty() && result.get(result.size() - 1) != null) {
                    result.add(null);
                }
            } else if (choice.toString().startsWith(start)) {
                result.add(choice.toString());
            }
        }
        return result;
    }

    /** @return the text that replaces the selection for the chosen value */
    String insertValue(String value, SchemaInfo schema) {
        switch (type) {
        case CLOSE_ELEMENT:
            // Only the name and '>' are inserted.
            return value + ">";
        case ELEMENT:
            String template = schema.getElementTemplate(value);
            // Drops the template's own '<' when one is typed, so it is not doubled: "<item/>"
            // becomes "item/>".
            return openBracketTyped && template.startsWith("<") ? template.substring(1) : template;
        case ATTRIBUTE_NAME:
            // "id" becomes id="". getPostInsertOffset then moves the caret back one, between the
            // quotes.
            return value + "=\"\"";
        case ATTRIBUTE_VALUE:
            return "\"" + value + "\"";
        default:
            return "";
        }
    }

    /** @return how far the caret moves after the insertion (into the quotes of a new attribute) */
    int getPostInsertOffset() {
        return type == ATTRIBUTE_NAME ? -1 : 0;
    }
}
