/*
 * Holds a character array with one optional font and a small set of flag bits (superscript,
 * subscript, date-or-number) that apply to the whole text rather than to ranges. Every attribute
 * call, including the ranged variants whose positions are ignored, goes through addAttribute. That
 * method maps superscript, subscript, font and date-or-number attributes onto these fields and
 * rejects anything else. estimateSize measures with the stored font, or with the caller's default
 * when none is set; for text with newlines it takes the widest line and sums the line heights.
 */
package com.qualara.vis.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 *
 * Specialized string class containing both a string and a font.
 */

final class SimpleAttributedString
        extends AString
{
    /**
     * Flag bits combined in type; each is a distinct power of two, so a flag is tested with a
     * bitwise AND.
     */
    private static final byte NONE = 0;
    private static final byte SUPERSCRIPT = 1;
    private static final byte SUBSCRIPT = 2;
    private static final byte NUMBER_OR_DATE = 4;

    /**
     * Characters of the string, taken from the constructor argument and returned as-is by getText.
     */
    private final char[] text;

    private byte type;
    private Font font;

    public static SimpleAttributedString make(String str)
    {
        // A null font here makes estimateSize fall back to the caller's default font.
        return new SimpleAttributedString(str, null, NONE);
    }

    /**
     * Instances of this object can have non-resolvable fonts.
     */
    public static SimpleAttributedString make(String str, Font font)
    {
        return new SimpleAttributedString(str, font, NONE);
    }

    private SimpleAttributedString(String str, Font font, byte type)
    {
        // A null str fails here with NullPointerException.
        text = str.toCharArray();
        this.font = font;
        this.type = type;
    }

    public AttributedCharacterIterator getIterator()
    {
        return new SimpleAttributedCharacterIterator(this);
    }

    public java.awt.Font getFont()
    {
        return font;
    }

    public void setFont(final Font font)
    {
        this.font = font;
    }

    public java.awt.Font getMaximumFont()
    {
        return font;
    }

    public boolean isDateNumber()
    {
        // Masking keeps the flags independent: for type 6 (subscript plus date-or-number) this
        // returns true, while isSuperScript returns false.
        return (type & NUMBER_OR_DATE) > 0;
    }

    public boolean isSubScript()
    {
        return (type & SUBSCRIPT) > 0;
    }

    public boolean isSuperScript()
    {
        return (type & SUPERSCRIPT) > 0;
    }

    public char[] getText()
    {
        return text;
    }

    public String toString()
    {
        return new String(text);
    }

    public void addAttribute(
            java.text.AttributedCharacterIterator.Attribute attribute,
            Object value)
    {
        // Only a SUPERSCRIPT value equal to SUPERSCRIPT_SUB or SUPERSCRIPT_SUPER sets a script
        // flag; any other SUPERSCRIPT value falls through to the later checks, and an attribute
        // matching none of them throws.
        if (attribute.equals(java.awt.font.TextAttribute.SUPERSCRIPT) &&
                java.awt.font.TextAttribute.SUPERSCRIPT_SUB.equals(value))
        {
            setSubScript();
        }
        else if (attribute.equals(java.awt.font.TextAttribute.SUPERSCRIPT) &&
                java.awt.font.TextAttribute.SUPERSCRIPT_SUPER.equals(value))
        {
            setSuperScript();
        }
        else if (attribute.equals(TextAttribute.FONT))
        {
            // The value must be a Font; a value of any other type fails with ClassCastException.
            setFont((Font) value);
        }
        else if (attribute.equals(TextAlignment.DATE_OR_NUMBER))
        {
            setDateOrNumber();
        }
        else
        {
            throw new IllegalArgumentException(
                    "Cannot handle attribute: " + attribute);
        }
    }

    /**
     * pos0 and pos1 are ignored, so the attribute applies to the whole text.
     */
    public void addAttribute(AttributedCharacterIterator.Attribute attribute, Object value, int pos0, int pos1)
    {
        this.addAttribute(attribute, value);
    }

    public void addAttributes(Map mp, int pos0, int pos1)
    {
        // Each key must be an Attribute, and positions are again ignored. An entry that throws
        // stops the loop, with the earlier entries already applied.
        for (Object key : mp.keySet())
        {
            addAttribute((java.text.AttributedCharacterIterator.Attribute) key, mp.get(key));
        }
    }

    public void addRunFont(Font font)
    {
        this.addAttribute(TextAttribute.FONT, font);
    }

    public void addRunFontColor(Color color)
    {
        // Color runs are not supported, so every call fails.
        throw new IllegalArgumentException(
                "Cannot handle attribute");
    }

    public boolean containsNewLine()
    {
        char[] txt = text;
        for (char c : txt)
        {
            if (c == '\n')
            {
                return true;
            }
        }
        return false;
    }

    public Dimension estimateSize(Font defaultFont, FontRenderContext frc)
    {
        Font useFont = font == null ? defaultFont : font;
        double width;
        double height;

        if (!containsNewLine())
        {
            // Single-line text is measured through the attributed iterator, so its attributes take
            // part in the bounds.
            Rectangle2D bb = useFont.getStringBounds(getIterator(), 0, text.length, frc);
            width = bb.getWidth();
            height = bb.getHeight();
        }
        else
        {
            width = 0;
            height = 0;
            int start = 0;
            // Letting i reach text.length treats the end of the text as a final break, so the last
            // line is measured too. For "ab\ncd" the ranges [0,2) and [3,5) are measured; width is
            // the larger of the two and height is their sum.
            for (int i = 0; i <= text.length; i++)
            {
                if (i == text.length || text[i] == '\n')
                {
                    Rectangle2D bb = useFont.getStringBounds(text, start, i, frc);
                    width = Math.max(width, bb.getWidth());
                    height += bb.getHeight();
                    start = i + 1;
                }
            }
        }
        // Both sides are rounded up so the integer size covers the fractional bounds; a width of
        // 40.2 becomes 41.
        return new Dimension((int) Math.ceil(width), (int) Math.ceil(height));
    }

    public int length()
    {
        return text.length;
    }

    public void setDateOrNumber()
    {
        // Keeps both script flags and adds the date-or-number bit.
        setType(isSuperScript(), isSubScript(), true);
    }

    public void setSubScript()
    {
        // Setting subscript clears superscript but keeps the date-or-number bit; setSuperScript
        // does the reverse.
        setType(false, true, isDateNumber());
    }

    public void setSuperScript()
    {
        setType(true, false, isDateNumber());
    }

    private void setType(boolean superscript, boolean subscript, boolean dateOrNumber)
    {
        // Rebuilds type from scratch. Because the flags are distinct bits, adding them gives the
        // same value as OR: subscript plus date-or-number gives 2 + 4 = 6.
        type = SimpleAttributedString.NONE;
        if (superscript)
        {
            type += SimpleAttributedString.SUPERSCRIPT;
        }
        if (subscript)
        {
            type += SimpleAttributedString.SUBSCRIPT;
        }
        if (dateOrNumber)
        {
            type += SimpleAttributedString.NUMBER_OR_DATE;
        }
    }

}
