/*
 * Presents a SimpleAttributedString to text layout as a single attribute run. The attribute map is
 * built once from the string's font, script and date-or-number flags. Every run query answers with
 * the whole range, from 0 to the text length. Only the index changes as the iterator moves, and
 * clone shares the text array and map but copies the index.
 */
package com.qualara.vis.util;

import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Iterates a {@link SimpleAttributedString}: its attributes (font, sub/superscript, date or number)
 * cover the whole text, so the text is one run.
 */
final class SimpleAttributedCharacterIterator implements AttributedCharacterIterator {

    private final char[] text;
    private final Map<Attribute, Object> attributes;
    private int index;

    SimpleAttributedCharacterIterator(SimpleAttributedString string) {
        // Iteration starts at the begin index, 0.
        this(string.getText(), makeAttributes(string), 0);
    }

    private SimpleAttributedCharacterIterator(char[] text, Map<Attribute, Object> attributes, int index) {
        this.text = text;
        this.attributes = attributes;
        this.index = index;
    }

    private static Map<Attribute, Object> makeAttributes(SimpleAttributedString string) {
        Map<Attribute, Object> map = new HashMap<Attribute, Object>();
        if (string.getFont() != null) {
            map.put(TextAttribute.FONT, string.getFont());
        }
        // SUPERSCRIPT holds one value, so subscript wins when both flags are set.
        if (string.isSubScript()) {
            map.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB);
        } else if (string.isSuperScript()) {
            map.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER);
        }
        if (string.isDateNumber()) {
            map.put(TextAlignment.DATE_OR_NUMBER, Boolean.TRUE);
        }
        // The map must be unmodifiable because getAttributes and getAllAttributeKeys hand out it
        // and its key set directly, and clones share it.
        return Collections.unmodifiableMap(map);
    }

    public int getRunStart() {
        return 0;
    }

    public int getRunStart(Attribute attribute) {
        return 0;
    }

    public int getRunStart(Set<? extends Attribute> attributes) {
        return 0;
    }

    public int getRunLimit() {
        return text.length;
    }

    public int getRunLimit(Attribute attribute) {
        return text.length;
    }

    public int getRunLimit(Set<? extends Attribute> attributes) {
        return text.length;
    }

    public Map<Attribute, Object> getAttributes() {
        return attributes;
    }

    public Object getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public Set<Attribute> getAllAttributeKeys() {
        return attributes.keySet();
    }

    public char first() {
        index = 0;
        return current();
    }

    public char last() {
        // For empty text the index stays 0, which equals the end index, so current returns DONE.
        index = text.length == 0 ? 0 : text.length - 1;
        return current();
    }

    public char current() {
        // An index equal to text.length is the valid past-the-end position, which reads as DONE.
        return index >= 0 && index < text.length ? text[index] : CharacterIterator.DONE;
    }

    public char next() {
        // Movement stops at the end index, so repeated calls keep returning DONE instead of
        // running past it.
        if (index < text.length) {
            index++;
        }
        return current();
    }

    public char previous() {
        // At the begin index the index is left unchanged and DONE is returned.
        if (index == 0) {
            return CharacterIterator.DONE;
        }
        index--;
        return current();
    }

    public char setIndex(int position) {
        // The end index itself is accepted and then reads as DONE.
        if (position < 0 || position > text.length) {
            throw new IllegalArgumentException("Invalid index " + position);
        }
        index = position;
        return current();
    }

    public int getBeginIndex() {
        return 0;
    }

    public int getEndIndex() {
        return text.length;
    }

    public int getIndex() {
        return index;
    }

    public Object clone() {
        return new SimpleAttributedCharacterIterator(text, attributes, index);
    }
}
