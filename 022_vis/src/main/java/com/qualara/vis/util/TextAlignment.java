package com.qualara.vis.util;

import java.text.AttributedCharacterIterator;

/**
 * Text attributes of alignment: a run marked with an alignment is placed that way within its cell.
 * DATE_OR_NUMBER marks text that is a formatted number or date, REFERENCE marks a footnote reference.
 */
public final class TextAlignment extends AttributedCharacterIterator.Attribute {

    /**
     * Attribute keys compare by identity; the private constructor keeps these the only instances.
     */
    public static final TextAlignment LEFT = new TextAlignment("left");
    public static final TextAlignment CENTER = new TextAlignment("center");
    public static final TextAlignment RIGHT = new TextAlignment("right");
    public static final TextAlignment DECIMAL = new TextAlignment("decimal");
    public static final TextAlignment MIXED = new TextAlignment("mixed");
    /**
     * SimpleAttributedCharacterIterator sets this key to Boolean.TRUE for a string marked as date
     * or number.
     */
    public static final TextAlignment DATE_OR_NUMBER = new TextAlignment("dateOrNumber");
    public static final TextAlignment REFERENCE = new TextAlignment("reference");

    private TextAlignment(String name) {
        super(name);
    }
}
