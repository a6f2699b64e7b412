/*
 * Bundles the font, locale, render context, decoration and layout flags used to lay out and
 * measure text, and caches font measurements. setFont picks the ellipsis string and clears the
 * cached maximum character bounds. getMaxCharBounds recomputes those bounds lazily and records
 * them in a per-instance map keyed by font, and the iterator overload reuses that map for each
 * derived run font. Width measurement trims trailing whitespace unless measureWhitespace is set,
 * splits the text into superscript runs and measures each run with TextLayout. Run widths are
 * cached in a static synchronized map shared by all instances, while the methods that touch the
 * per-instance map are synchronized on the instance.
 */
package com.qualara.vis.util;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.io.StringWriter;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This class encapsulates the parameters required to
 * perform layout and draw text.
 *
 */
@ThreadSafe
public class TextContext
        implements Cloneable
{
    public static final float SUPERSCRIPT_SIZE_ADJUST = 1.2f;

    private final Locale locale; // never null, thread-safe class
    private FontRenderContext fontRenderContext;
    private final VerticalCharacterRotation verticalCharacterRotation;
    private BoxDecoration decoration;
    @GuardedBy("this") private Font font;

    private TextAlignment alignment;
    private boolean ignoreNewLines = false;
    /**
     * Null until setDecimalOffset is called; this class only stores the value and hands it back.
     */
    private Float decimalOffset;
    /**
     * Bounds for the current font, filled on first request; null means not measured since the last
     * setFont.
     */
    @GuardedBy("this") private Rectangle2D maxCharBounds;

    // shared with the font
    private String ellipsis;

    // Sort of border information
    private double maxAttachedWidth = 10000;
    private double maxAttachedHeight = 10000;

    // Do not measure/break out trailing whitespace. 
    private boolean measureWhitespace = false;

    // Type of layout for "vertical" isotropic text below angle 90.
    private boolean twoCharacterVertical = false;

    // We want the ruled alignment of the text box to conform to the baseline
    private boolean baselineRotated = false;

    /**
     * Maximum character bounds per font, filled by both getMaxCharBounds overloads and never
     * cleared, so a derived font seen once is not measured again.
     */
    @GuardedBy("this")
    private Map<Font, Rectangle2D> knownSizes = new HashMap<Font, Rectangle2D>();

    // Flag indicating that text size will not be adjusted during single pass layout.
    private boolean sizeInvariant = false;

    /**
     * Supplies a new BoxDecoration as the decoration.
     */
    public TextContext(Font font,
                       Locale locale,
                       FontRenderContext frc)
    {
        this(font, locale, new BoxDecoration(), frc);
    }


    public TextContext(Font font,
                       Locale locale,
                       BoxDecoration decoration,
                       FontRenderContext frc)
    {
        this.decoration = decoration;
        // A null locale becomes the default locale, so getLocale and toString always have one.
        this.locale = (locale != null)
                ? locale : Locale.getDefault();
        this.fontRenderContext = frc;
        this.verticalCharacterRotation =
                new VerticalCharacterRotation(locale);
        // The font must not be null. The assert fires only with assertions enabled; otherwise
        // setFont fails when it calls canDisplay.
        assert font != null;
        setFont(font);
    }

    public void setFontRenderContext(FontRenderContext frc)
    {
        // A null render context is ignored and the previous one is kept.
        if (frc != null)
        {
            this.fontRenderContext = frc;
        }
    }

    public synchronized final void setFont(Font f)
    {
        font = f;
        maxCharBounds = null;

        // Uses the single ellipsis character U+2026 when the font has a glyph for it, otherwise
        // three periods.
        if (f.canDisplay('\u2026'))
        {
            ellipsis = "\u2026";
        }
        else
        {
            ellipsis = "...";
        }
    }

    public TextAlignment getAlignment()
    {
        return alignment;
    }


    public void setAlignment(TextAlignment alignment)
    {
        this.alignment = alignment;
    }


    public Float getDecimalOffset()
    {
        return decimalOffset;
    }


    public void setDecimalOffset(Float decimalOffset)
    {
        this.decimalOffset = decimalOffset;
    }


    public BoxDecoration getDecoration()
    {
        return decoration;
    }

    public String getEllipsis()
    {
        return ellipsis;
    }


    public synchronized Font getFont()
    {
        return font;
    }


    public FontRenderContext getFontRenderContext()
    {
        return fontRenderContext;
    }


    public boolean getIgnoreNewLines()
    {
        return ignoreNewLines;
    }


    public void setIgnoreNewLines(boolean b)
    {
        this.ignoreNewLines = b;
    }


    public Locale getLocale()
    {
        return locale;
    }


    public double getMaxAttachedHeight()
    {
        return maxAttachedHeight;
    }


    public void setMaxAttachedHeight(double maxAttachedHeight)
    {
        this.maxAttachedHeight = maxAttachedHeight;
    }


    public double getMaxAttachedWidth()
    {
        return maxAttachedWidth;
    }


    public void setMaxAttachedWidth(double maxAttachedWidth)
    {
        this.maxAttachedWidth = maxAttachedWidth;
    }


    public synchronized Rectangle2D getMaxCharBounds()
    {
        // Computed once after each setFont and also stored in knownSizes, so later lookups for the
        // same font reuse it.
        if (maxCharBounds == null)
        {
            maxCharBounds = font.getMaxCharBounds(fontRenderContext);
            knownSizes.put(font, maxCharBounds);
        }
        return maxCharBounds;
    }


    public boolean getMeasureWhitespace()
    {
        return measureWhitespace;
    }


    public void setMeasureWhitespace(boolean measureWhitespace)
    {
        this.measureWhitespace = measureWhitespace;
    }


    public boolean getTwoCharacterVertical()
    {
        return twoCharacterVertical;
    }


    public void setTwoCharacterVertical(boolean b)
    {
        this.twoCharacterVertical = b;
    }


    VerticalCharacterRotation getVerticalCharacterRotation()
    {
        return verticalCharacterRotation;
    }


    public boolean isBaselineRotated()
    {
        return baselineRotated;
    }


    public void setBaselineRotated(boolean b)
    {
        this.baselineRotated = b;
    }

    public void setSizeInvariant(boolean b)
    {
        this.sizeInvariant = b;
    }

    /**
     * This is a shallow copy. The clone shares decoration, locale and the rotation helper with
     * this instance, and gets its own knownSizes. Cloneable is implemented, so the catch branch is
     * not expected to run.
     */
    public Object clone()
    {
        try
        {
            TextContext copy = (TextContext) super.clone();
            // A separate map keeps the copies from sharing one HashMap, since each instance
            // synchronizes only on itself.
            copy.knownSizes = new HashMap<Font, Rectangle2D>();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }


    public String toString()
    {
        StringWriter sw = new StringWriter();
        // Only the flags that are set are appended, giving output such as "font=Dialog-12,
        // box{...}, ignoreNewLines, locale=en_US".
        sw.write("font=" + font.getName() + "-" + font.getSize());
        sw.write(", box{" + decoration.toString() + "}");
        if (alignment != null)
        {
            sw.write(", align=" + alignment);
        }
        if (ignoreNewLines)
        {
            sw.write(", ignoreNewLines");
        }
        if (measureWhitespace)
        {
            sw.write(", useWhitespace");
        }
        if (twoCharacterVertical)
        {
            sw.write(", twoCharacterVertical");
        }
        if (baselineRotated)
        {
            sw.write(", baselineRotated");
        }
        sw.write(", locale=" + locale.toString());
        return sw.getBuffer().toString();
    }


    public boolean cannotRotateSimply(String s)
    {
        return verticalCharacterRotation.cannotBeRotatedSimply(s);
    }


    public boolean cannotRotateSimply(char ic)
    {
        return verticalCharacterRotation.cannotBeRotatedSimply(ic);
    }


    public boolean cannotRotateSimply(CharacterIterator ic)
    {
        return verticalCharacterRotation.cannotBeRotatedSimply(ic);
    }

    public synchronized AString getAString(String s)
    {
        // Only a non-empty string is given the font attribute; an empty string is built without
        // attributes.
        if (s.length() > 0)
        {
            return AString.getInstance(s, TextAttribute.FONT, font);
        }
        else
        {
            return AString.getInstance(s);
        }
    }

    public synchronized AttributedCharacterIterator getAttributeIterator(String s)
    {
        return AString.getInstance(s, TextAttribute.FONT, font).getIterator();
    }

    public synchronized Rectangle2D getMaxCharBounds(AttributedCharacterIterator ic)
    {
        Rectangle2D result = null;
        Font f = font;
        // Walks the iterator one attribute run at a time, derives a font from each run's
        // attributes and unites the maximum character bounds. With runs at 12 and 8 points the
        // result is the union of both rectangles.
        for (ic.first(); ic.getIndex() < ic.getEndIndex();)
        {
            Font sf = f.deriveFont(ic.getAttributes());
            Rectangle2D mcb = knownSizes.get(sf);
            if (mcb == null)
            {
                mcb = sf.getMaxCharBounds(fontRenderContext);
                knownSizes.put(sf, mcb);
            }
            if (result != null)
            {
                result = result.createUnion(mcb);
            }
            else
            {
                result = mcb;
            }
            // setIndex returns DONE once the run limit reaches the end index, which ends the walk.
            if (ic.setIndex(ic.getRunLimit()) == CharacterIterator.DONE)
            {
                break;
            }
        }

        // An empty iterator yields no runs, so the bounds of the context font are used instead.
        if (result == null)
        {
            return getMaxCharBounds();
        }
        else
        {
            return result;
        }
    }


    public synchronized float measureWidth(String s)
    {
        if (!measureWhitespace)
        {
            int last = s.length();
            
            // Trims trailing whitespace, so "12.5  " is measured as "12.5", and an all-whitespace
            // string becomes empty and measures 0.
            while (last > 0 && Character.isWhitespace(s.charAt(last - 1)))
            {
                last--;
            }
            if (last != s.length())
            {
                s = s.substring(0, last);
            }
        }
        if (s.length() == 0)
        {
            return 0;
        }
        // TextLayout rejects an empty string, which is why the early return above is needed.
        TextLayout tl = new TextLayout(s, font, fontRenderContext);
        return tl.getAdvance();
    }


    public float measureWidth(AttributedCharacterIterator ic)
    {
        return measureWidth(ic, ic.getBeginIndex(), ic.getEndIndex());
    }

    
    public synchronized float measureWidth(AttributedCharacterIterator ic, int start, int end)
    {
        float layoutWidth = 0;
        int run = start;
        int last = end;

        if (!measureWhitespace)
        {
            // Moves last back over trailing whitespace; the range start..last stays half-open.
            while ((last > run) && Character.isWhitespace(ic.setIndex(last - 1)))
            {
                last--;
            }
        }
        if (last == run)
        {
            return 0;
        }
        while (run < last)
        {
            ic.setIndex(run);

            // Each pass measures up to the next change of the SUPERSCRIPT attribute, capped at
            // last. Text like "x2y" with a superscript 2 is measured as three runs and their
            // widths are summed.
            int next = Math.min(last, ic.getRunLimit(TextAttribute.SUPERSCRIPT));
            if (next == 0)
            {
                break;
            }
            
            layoutWidth += fastMeasureWidth(ic, run, next);

            run = next;
        }
        return layoutWidth;
    }


    /*
     * To speed up calls to measureWidth(), use a map to store text and font combinations and their
     * associated width.
     * Use a WeakHashMap, so that entries are garbage collected when the keys are no longer neeeded.
     */
    private static final Map<ACIKey, Float> known =
            Collections.synchronizedMap(new WeakHashMap<ACIKey, Float>());

    private float fastMeasureWidth(AttributedCharacterIterator ic, int start,
                                   int end)
    {
        // Zero-length ranges measure 0 and are not cached.
        if (start == end)
        {
            return 0;
        }
        // The key copies the characters together with the font and superscript value, so equal
        // text in an equal font hits the cache across all instances.
        ACIKey key = new ACIKey(ic, start, end, font);

        Float width = known.get(key);
        if (width != null)
        {
            return width;                        
        }

        // TextLayout measures the whole iterator it is given, so a range narrower than the
        // iterator is wrapped in a sub-iterator first.
        if ((start != ic.getBeginIndex())
                || (end != ic.getEndIndex())
                || (start == end))
        {
            ic = new SubAttributedCharacterIterator(ic, start, end);
        }
        TextLayout tl = new TextLayout(ic, fontRenderContext);
        float result = tl.getAdvance();
        known.put(key, result);
        return result;
    }


    public synchronized float measureWidthToDecimal(AttributedCharacterIterator ic)
    {
        char c;
        // The separator comes from the context locale: '.' for English, ',' for German. The
        // characters before the first separator, or all of them if there is none, are measured
        // with the context font, and the iterator's attributes are ignored.
        char radix = locale == null
                ? new DecimalFormatSymbols().getDecimalSeparator()
                : new DecimalFormatSymbols(locale).getDecimalSeparator();
        StringBuilder sb = new StringBuilder();
        
        for (c = ic.first();
             c != CharacterIterator.DONE && c != radix;
             c = ic.next())
        {
            sb.append(c);
        }
        return (float) font.getStringBounds(sb.toString(), fontRenderContext)
                .getWidth();
    }


    public void setDecoration(BoxDecoration decoration)
    {
        // Null is replaced by a new BoxDecoration, so getDecoration returns a non-null value after
        // this call.
        this.decoration = (decoration == null)
                ? new BoxDecoration() : decoration;
    }

    public boolean sizeInvariant()
    {
        return sizeInvariant;
    }

    // Use an immutable data structure to hold Font and text chars.
    private static final class ACIKey
    {
        private final char[] chars;
        private final Font font;
        private final Integer superscript;

        /**
         * The font and superscript value come from the attributes at start only, while the
         * characters cover the whole range start..limit.
         */
        public ACIKey(AttributedCharacterIterator ai, int start, int limit, Font defaultFont)
        {
            ai.setIndex(start);
            // A run without a FONT attribute is keyed by the context font.
            if (ai.getAttribute(TextAttribute.FONT) == null)
            {
                font = defaultFont;
            }
            else
            {
                font = (Font) ai.getAttribute(TextAttribute.FONT);
            }
            superscript = (Integer) ai.getAttribute(TextAttribute.SUPERSCRIPT);
            chars = new char[limit - start];
            if (limit - start > 0)
            {
                int i = 0;
                // current() reads the start character selected above, and each next() advances one
                // position, filling exactly limit - start characters.
                chars[i++] = ai.current();
                while (i < chars.length)
                {
                    chars[i++] = ai.next();
                }
            }
        }

        /**
         * Two keys match when their characters, font and superscript value are all equal; two null
         * superscripts count as equal.
         */
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ACIKey acKey = (ACIKey) o;

            if (!Arrays.equals(chars, acKey.chars)) return false;
            if (!font.equals(acKey.font)) return false;
            if (superscript != null ? !superscript.equals(acKey.superscript) : acKey.superscript != null) return false;

            return true;
        }

        public int hashCode()
        {
            int result;
            result = Arrays.hashCode(chars);
            result = 31 * result + font.hashCode();
            // The superscript term is added only when it is present, which keeps the hash
            // consistent with equals for null values.
            if (superscript != null)
            {
                result = 31 * result + superscript.intValue();
            }
            return result;
        }
    }
}
