/*
 * Abstract styled text. Static factories choose between SimpleAttributedString and
 * ComplexAttributedString based on which attributes are requested, and concat merges Strings,
 * AStrings and AttributedStrings into one ComplexAttributedString. Merging takes two passes.
 * First, addRuns appends each element's characters to a shared StringBuilder and records Run
 * intervals shifted by a running base, folding a new run into the previous one when their
 * attribute maps match. Then buildAString applies every recorded Run to the combined text.
 * Equality and hashing use the plain text plus the attributes a fresh iterator reports at its
 * first position.
 */
package com.qualara.vis.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AString {
    /**
     * Shared empty instance; ComplexAttributedString.getIterator returns this instance's iterator
     * whenever its own text has length zero.
     */
    public static final AString EMPTY = SimpleAttributedString.make( "" ); //$NON-NLS-1$

    /**
     * Elements that are not a String, AString or AttributedString, including null, add neither
     * text nor runs. Example: ["ab", "cd"] with font f gives text "abcd" and a single run [0,4)
     * holding only FONT=f, because the second string extends the first run.
     */
    public static AString concat( final List<?> data, final Font defaultFont ) {
        StringBuilder strBuf = new StringBuilder();
        List<Run> attribs = new ArrayList<Run>();
        int base = 0;
        for ( Object ob : data ) {
            base = addRuns( strBuf, attribs, defaultFont, ob, base );
        }
        return buildAString( strBuf.toString(), attribs );
    }

    public static AString getInstance( final String str ) {
        return SimpleAttributedString.make( str );
    }

    /**
     * Creates a String that may be styled and changed by other methods in the AString interface.
     * 
     * @param str
     *            The String to have style information added to it.
     * @param styled
     *            Indicates whether the String is to have styling attributes
     * @return If styled is <i>true</i> an AString that may have intervals styled by other methods in this class;
     *         otherwise, a SimpleAttributedString.
     */
    public static AString getInstance( final String str, final boolean styled ) {
        if ( styled ) {
            return new ComplexAttributedString( str, null );
        }

        return SimpleAttributedString.make( str );
    }

    public static AString getInstance( final String str,
                                       final Map<? extends AttributedCharacterIterator.Attribute, ?> attributes ) {
        AString astr = null;
        // Dispatches on map size, so a null map throws here. Only a single-entry map whose key is
        // FONT or SUPERSCRIPT goes to the simple form, with that entry applied over the whole
        // length. Any other single attribute, or two or more, needs the complex form.
        if ( attributes.size() > 1 ) {
            astr = new ComplexAttributedString( str, attributes );
        }
        else if ( attributes.size() == 0 ) {
            astr = SimpleAttributedString.make( str );
        }
        else if ( attributes.containsKey( TextAttribute.FONT ) || attributes.containsKey( TextAttribute.SUPERSCRIPT ) ) {
            astr = SimpleAttributedString.make( str );
            astr.addAttributes( attributes, 0, str.length() );
        }
        else {
            astr = new ComplexAttributedString( str, attributes );
        }
        return astr;
    }

    public static AString getInstance( final String str,
                                       final AttributedCharacterIterator.Attribute attribute,
                                       final Object value ) {
        AString astr = null;
        // A null attribute gives unstyled text and ignores value; for FONT the value must be a
        // Font or the cast fails.
        if ( attribute == null ) {
            astr = SimpleAttributedString.make( str );
        }
        else if ( attribute.equals( TextAttribute.SUPERSCRIPT ) ) {
            astr = SimpleAttributedString.make( str );
            astr.addAttribute( attribute, value );
        }
        else if ( attribute.equals( TextAttribute.FONT ) ) {
            astr = SimpleAttributedString.make( str, (Font) value );
        }
        else {
            Map<AttributedCharacterIterator.Attribute, Object> map = new HashMap<AttributedCharacterIterator.Attribute, Object>();
            map.put( attribute, value );

            astr = new ComplexAttributedString( str, map );
        }

        return astr;
    }

    public abstract void addAttribute( AttributedCharacterIterator.Attribute attribute, Object value );

    public abstract void addAttribute( AttributedCharacterIterator.Attribute attribute,
                                       Object value,
                                       int beginIndex,
                                       int endIndex );

    public abstract void addAttributes( Map attributes,
                                        int beginIndex,
                                        int endIndex );

    public abstract void addRunFont( Font font );

    public abstract void addRunFontColor( Color color );

    public abstract boolean containsNewLine();

    public abstract Dimension estimateSize( Font defFont,
                                            FontRenderContext frc );

    public abstract Font getFont();

    public abstract AttributedCharacterIterator getIterator();

    public abstract int length();

    public abstract void setDateOrNumber();

    public abstract void setFont( Font font );

    public abstract Font getMaximumFont();

    /**
     * Starts from the FONT at the first character and walks run by run, keeping a font only when
     * its point size is strictly larger, so ties keep the earliest. Every run must carry a FONT
     * because sizes are read without a null check. A null iterator yields null.
     */
    static Font getMaximumFont( final AttributedCharacterIterator iterator ) {

        if ( iterator == null ) {
            return null;
        }

        Font maxFont = null;
        int limit = 0;

        iterator.first();
        maxFont = (Font) iterator.getAttribute( TextAttribute.FONT );

        // next moves just one character, so when the first run is longer the first loop pass reads
        // that same run again before jumping by run limits.
        iterator.next();
        while ( iterator.getIndex() < iterator.getEndIndex() ) {
            Font tempFont = (Font) iterator.getAttribute( TextAttribute.FONT );
            if ( tempFont.getSize() > maxFont.getSize() ) {
                maxFont = tempFont;
            }

            // move on to the next run
            limit = iterator.getRunLimit();
            iterator.setIndex( limit );
        }
        return maxFont;
    }

    // used internally during the combining of AStrings
    static AString buildAString( final String data, final List<Run> attribs ) {
        AString comb = new ComplexAttributedString( data );
        for ( Run run : attribs ) {
            comb.addAttributes( run.getAttributes(), run.getBegin(), run.getEnd() );
        }
        return comb;
    }

    /**
     * Copies one attributed text into the combined buffer, shifting each input run by base.
     * Returns base plus the input length, which is read as the iterator's end index, so the input
     * is taken to begin at index 0. Example: base 5 and input "xyz" with runs [0,1) and [1,3)
     * records [5,6) and [6,8) and returns 8.
     */
    static int addAttributedString( final StringBuilder sb,
                                    final List<Run> attribs,
                                    final int base,
                                    final String strIn,
                                    final AttributedCharacterIterator aciIn ) {
        sb.append( strIn );
        int strInLen = aciIn.getEndIndex();
        aciIn.first();
        int limit = aciIn.getRunLimit();
        int tempBase = base;
        // This first run may merge into the last run of the previous element when their attribute
        // maps are equal.
        updateRuns( attribs, tempBase, tempBase + limit, aciIn.getAttributes() );
        int index = limit;
        while ( index < strInLen ) {
            aciIn.setIndex( index );
            limit = aciIn.getRunLimit();
            updateRuns( attribs, tempBase + index, tempBase + limit, aciIn.getAttributes() );
            index = limit;
        }
        tempBase += strInLen;
        return tempBase;
    }

    static int addRuns( final StringBuilder sb,
                        final List<Run> attribs,
                        final Font font,
                        final Object data,
                        final int base ) {
        int tempBase = base;
        if ( data instanceof String ) {
            tempBase = addString( sb, attribs, font, (String) data, tempBase );
            return tempBase;
        }
        else if ( data instanceof AString ) {
            AString astrIn = (AString) data;
            // Only the first character's attributes are checked. If FONT is absent there, the
            // default font is added over the whole text, changing the caller's object before it is
            // read.
            if ( font != null && astrIn.getIterator().getAttribute( TextAttribute.FONT ) == null ) {
                astrIn.addAttribute( TextAttribute.FONT, font );
            }

            AttributedCharacterIterator aciIn = astrIn.getIterator();
            String strIn = astrIn.toString();

            tempBase =
                    addAttributedString( sb, attribs, tempBase, strIn, aciIn );

            return tempBase;
        }
        else if ( data instanceof AttributedString ) {
            AttributedString astrIn = (AttributedString) data;
            if ( font != null && astrIn.getIterator().getAttribute( TextAttribute.FONT ) == null ) {
                astrIn.addAttribute( TextAttribute.FONT, font );
            }

            AttributedCharacterIterator aciIn = astrIn.getIterator();
            // AttributedString has no text accessor; read the characters from the iterator
            StringBuilder text = new StringBuilder();
            // This loop leaves the iterator at its end; addAttributedString calls first again
            // before reading runs.
            for ( char ch = aciIn.first(); ch != CharacterIterator.DONE; ch = aciIn.next() ) {
                text.append( ch );
            }
            String strIn = text.toString();

            tempBase =
                    addAttributedString( sb, attribs, tempBase, strIn, aciIn );

            return tempBase;
        }

        return tempBase;
    }

    /**
     * Null or empty input leaves the buffer, the runs and base unchanged. Otherwise the text
     * extends the last run when that run holds only a FONT equal to font; else a new run holding
     * just FONT is added. A null font never matches, so it always starts a new run.
     */
    static int addString( final StringBuilder sb,
                          final List<Run> attribs,
                          final Font font,
                          final String strIn,
                          final int base ) {
        int tempBase = base;
        if ( strIn == null || strIn.length() == 0 ) {
            return tempBase;
        }

        sb.append( strIn );
        int strInLen = strIn.length();
        tempBase += strInLen;

        if ( !attribs.isEmpty() ) {
            Run run = attribs.get( attribs.size() - 1 );
            if ( run.isMapOnlyFont( font ) ) {
                run.addToRun( strInLen );
                return tempBase;
            }
        }

        Map<AttributedCharacterIterator.Attribute, Object> aAttribs =
                new HashMap<AttributedCharacterIterator.Attribute, Object>();
        aAttribs.put( TextAttribute.FONT, font );
        // The run spans from the original base to the new end; for example, base 3 and "hello"
        // give [3,8).
        attribs.add( new Run( base, tempBase, aAttribs ) );
        return tempBase;
    }

    static void updateRuns( final List<Run> attribs,
                            final int base,
                            final int limit,
                            final Map attribsin ) {
        // Merging only extends the end by limit minus base, which relies on callers appending runs
        // contiguously so each new span starts where the last one ends.
        if ( !attribs.isEmpty() ) {
            Run run = attribs.get( attribs.size() - 1 );
            if ( run.isSameAttributes( attribsin ) ) {
                run.addToRun( limit - base );
                return;
            }
        }
        attribs.add( new Run( base, limit, attribsin ) );
    }

    @SuppressWarnings("boxing")
    @Override
    public final boolean equals( final Object obj ) {
        if ( this == obj ) {
            return true;
        }
        if ( !( obj instanceof AString ) ) {
            return false;
        }
        final AString other = (AString) obj;
        // Text is compared first. Styling is then compared only at the first position of each
        // fresh iterator, so two texts whose attributes differ later on still count as equal.
        if ( !this.toString().equals( other.toString() ) ) {
            return false;
        }
        return ( this.getIterator().getAttributes().equals( other.getIterator().getAttributes() ) );
    }

    @Override
    public abstract String toString();

    @Override
    public final int hashCode() {
        // Built from the same two parts that equals compares, so equal instances get equal hashes.
        Map attribs = this.getIterator().getAttributes();
        return this.toString().hashCode() + 31 * attribs.hashCode();
    }

    /**
     * Half-open interval [beginIndex, endIndex) in the combined text, together with the attribute
     * map to apply there; only the end moves after construction.
     */
    static class Run {
        private int beginIndex;
        private int endIndex;
        private Map attributes;

        Run( final int begin, final int end, final Map aAttribs ) {
            this.beginIndex = begin;
            this.endIndex = end;
            this.attributes = aAttribs;
        }

        Map getAttributes() {
            return attributes;
        }

        int getBegin() {
            return beginIndex;
        }

        int getEnd() {
            return endIndex;
        }

        /**
         * True only for a one-entry map whose FONT equals font, the case in which plain text with
         * that font can extend this run.
         */
        boolean isMapOnlyFont( final Font font ) {
            if ( font == null ) {
                return false;
            }
            return attributes.size() == 1 && font.equals( attributes.get( TextAttribute.FONT ) );
        }

        void addToRun( final int num ) {
            endIndex += num;
        }

        @SuppressWarnings("boxing")
        public boolean isSameAttributes( final Map aAttribsin ) {
            return attributes.equals( aAttribsin );
        }
    }

}
