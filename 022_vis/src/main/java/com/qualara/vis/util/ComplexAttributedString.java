package com.qualara.vis.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Map;

/**
 * AString backed by an AttributedString, so attributes can differ along the text.
 */
final class ComplexAttributedString extends AString {
    private final AttributedString attributedString;

    /**
     * Constructs a string that has no interval attributes apply to it:
     */
    ComplexAttributedString( final String str ) {
        attributedString = new AttributedString( str );
    }

    /**
     * Constructs an instance that has <i>attributes</i> attached its entire content.
     * 
     * @param attributes
     *            The map containing the attributes to be combined with a String in the construction.
     */
    ComplexAttributedString( final String str,
                             final Map<? extends AttributedCharacterIterator.Attribute, ?> attributes ) {
        if ( attributes == null || attributes.isEmpty() ) {
            attributedString = new AttributedString( str );
        }
        else {
            attributedString = new AttributedString( str, attributes );
        }
    }

    /**
     * Returns this AString instance's iterator. This method can be used within methods such as
     * java.awt.Graphics#drawString(AttributedCharacterIterator, float, float).
     * 
     * @return the iterator over the styled text
     */
    @Override
    public AttributedCharacterIterator getIterator() {
        // An empty AttributedString can't accept attributes, so an empty instance reports the
        // shared EMPTY iterator instead.
        if ( length() == 0 ) {
            return AString.EMPTY.getIterator();
        }
        return attributedString.getIterator();
    }

    /**
     * Returns the top-level font, or null if not set.
     * 
     * NOTE: It is possible that there is a font on this AString, but it is not a top-level attribute and this method
     * will return null despite this.
     * 
     * @return outermost FONT attribute, or null if not set
     */
    @Override
    public Font getFont() {
        return (Font) getIterator().getAttributes().get( TextAttribute.FONT );
    }

    /**
     * Sets the font for the entire string.
     * 
     * NOTE: Setting a Font here is the same as setting the attribute with the
     * {@link #addAttribute(java.text.AttributedCharacterIterator.Attribute, Object)} method.
     * 
     * @param font
     *            cannot be null
     */
    @Override
    public void setFont( final Font font ) {
        assert ( font != null );
        addAttribute( TextAttribute.FONT, font );
    }

    /**
     * Returns the largest Font that can be found in the AString.
     * 
     * @return FONT
     */
    @Override
    public Font getMaximumFont() {
        return getMaximumFont( getIterator() );
    }

    /**
     * Returns an unstyled version of the string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        AttributedCharacterIterator aci = attributedString.getIterator();
        // Reads the whole text through the backing iterator. getIterator is not used here because
        // it substitutes EMPTY when the length is zero.
        while ( aci.getIndex() < aci.getEndIndex() ) {
            sb.append( aci.current() );
            aci.next();
        }
        return sb.toString();
    }

    /**
     * Analogous to {@link AttributedString#addAttribute(java.text.AttributedCharacterIterator.Attribute, Object)}</p>
     */
    @Override
    public void addAttribute( final AttributedCharacterIterator.Attribute attribute, final Object value ) {
        // AttributedString rejects addAttribute on empty text, so the call is ignored then.
        if ( length() == 0 ) {
            return;
        }
        attributedString.addAttribute( attribute, value );
        // The identity check works because TextAttribute constants are singletons.
        if ( attribute == TextAttribute.FONT ) {
            addNeededAttributes( (Font) value, 0, length() );
        }
    }

    /**
     * Analogous to {@link AttributedString#addAttribute(java.text.AttributedCharacterIterator.Attribute, Object, int, int)}
     * </p>
     */
    @Override
    public void addAttribute( final AttributedCharacterIterator.Attribute attribute,
                              final Object value,
                              final int beginIndex,
                              final int endIndex ) {
        // An empty range would be rejected by AttributedString, so it is ignored.
        if ( beginIndex == endIndex ) {
            return;
        }
        attributedString.addAttribute( attribute, value, beginIndex, endIndex );
        if ( attribute == TextAttribute.FONT ) {
            addNeededAttributes( (Font) value, beginIndex, endIndex );
        }
    }

    /**
     * Analogous to {@link AttributedString#addAttributes(Map, int, int)}</p>
     */
    @Override
    public void addAttributes( final Map attributes,
                               final int beginIndex,
                               final int endIndex ) {
        if ( beginIndex == endIndex ) {
            return;
        }
        attributedString.addAttributes( attributes, beginIndex, endIndex );
        if ( attributes.containsKey( TextAttribute.FONT ) ) {
            addNeededAttributes( (Font) attributes.get( TextAttribute.FONT ), beginIndex, endIndex );
        }
    }

    @Override
    public void addRunFont( final Font font ) {
        addAttribute( TextAttribute.FONT, font );
    }

    @Override
    public void addRunFontColor( final Color color ) {
        addAttribute( TextAttribute.FOREGROUND, color );
    }

    /**
     * Checks if this instance contains any newline.
     * 
     * A newline occurs at the point where the <code>\n</code> character is found.
     */
    @Override
    public boolean containsNewLine() {
        return toString().contains( "\n" ); //$NON-NLS-1$
    }

    /**
     * Calculate an estimated size of this instance.
     * 
     * @param defFont
     *            The default font to use when no font has been assigned to the object at the top level. This value
     *            should not be null.
     * @param frc
     *            A <code>FontRenderContext</code> object
     */
    @Override
    public Dimension estimateSize( final Font defFont, final FontRenderContext frc ) {
        Font font = getFont();
        if ( font == null ) {
            font = defFont; // don't set it back onto the object; this is an estimate
        }
        Dimension size = new Dimension();
        String str = toString();
        // Multi-line text is measured line by line with the single font alone, ignoring per-run
        // attributes. Width is the widest line and height is the sum of line heights. Text ending
        // in "\n" adds the height of one empty tail line.
        if ( containsNewLine() ) {
            int offset = 0;
            int len = str.length();
            double width = 0.0;
            double height = 0.0;
            int curNewLine = str.indexOf( '\n', offset );
            // A null font here, with no top-level font and no defFont, throws.
            while ( curNewLine > -1 && offset < len ) {

                Rectangle2D lineBounds = font.getStringBounds( str, offset, curNewLine, frc );

                width = Math.max( width, lineBounds.getWidth() );
                height += lineBounds.getHeight();

                offset = curNewLine + 1;
                curNewLine = str.indexOf( '\n', offset );
            }
            Rectangle2D tailBounds = font.getStringBounds( str, offset, len, frc );

            width = Math.max( width, tailBounds.getWidth() );
            height += tailBounds.getHeight();
            size = new Dimension( (int) Math.ceil( width ), (int) Math.ceil( height ) );
        }
        else {

            AttributedCharacterIterator attrChIt = getIterator();

            // Single-line text is measured through the attributed iterator, so per-run styling
            // counts toward the size.
            Rectangle2D sSize = font.getStringBounds( attrChIt, 0, str.length(), frc );
            size = new Dimension( (int) Math.ceil( sSize.getWidth() ), (int) Math.ceil( sSize.getHeight() ) );

        }

        return size;
    }

    /**
     * Returns the length of this AString instance.
     */
    @Override
    public int length() {
        AttributedCharacterIterator aci = attributedString.getIterator();
        return aci.getEndIndex() - aci.getBeginIndex();
    }

    @Override
    public void setDateOrNumber() {
        addAttribute( TextAlignment.DATE_OR_NUMBER, true );
    }

    private void addNeededAttributes( final Font font,
                                      final int beginIndex,
                                      final int endIndex ) {
        if ( font == null ) {
            return;
        }
        // Carry the font's underline setting over onto the text so that it is drawn.
        Map attr = font.getAttributes();
        if ( attr.containsKey( TextAttribute.UNDERLINE ) ) {
            attributedString.addAttribute( TextAttribute.UNDERLINE, attr.get( TextAttribute.UNDERLINE ), beginIndex,
                                           endIndex );
        }

    }

}
