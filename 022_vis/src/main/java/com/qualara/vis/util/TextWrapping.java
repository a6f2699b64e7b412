package com.qualara.vis.util;

import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits text into lines that fit a width: at every line end in the text, and between words where
 * a line would be too wide. A word wider than the line is broken within (when breaking is allowed)
 * or left whole on its own line. After maxLines lines the rest stays on the last line.
 */
public class TextWrapping {

    private final List<AttributedCharacterIterator> lines = new ArrayList<AttributedCharacterIterator>();
    private boolean breaksAdded;
    private boolean breaksAddedWithinWords;
    private boolean badBreaksAddedWithinWords;

    public TextWrapping(AttributedCharacterIterator text, TextContext context, float width, int maxLines, boolean useBreaking) {
        int end = text.getEndIndex();
        int lineStart = text.getBeginIndex();
        // With maxLines > 0, splitting at line ends stops once maxLines - 1 lines exist; the rest,
        // line ends included, goes to the last call. maxLines <= 0 sets no limit.
        for (int i = lineStart; i < end && (maxLines <= 0 || lines.size() < maxLines - 1); i++) {
            char c = text.setIndex(i);
            if (c == '\n' || c == '\r') {
                wrapParagraph(text, lineStart, i, context, width, maxLines, useBreaking);
                // "\r\n" is one line end, so it leaves no empty line between.
                if (c == '\r' && i + 1 < end && text.setIndex(i + 1) == '\n') {
                    i++;
                }
                lineStart = i + 1;
            }
        }
        // Always runs, so text ending in a line end gives a final empty line, and empty text gives
        // one empty line.
        wrapParagraph(text, lineStart, end, context, width, maxLines, useBreaking);
    }

    private void wrapParagraph(AttributedCharacterIterator text, int start, int end, TextContext context,
            float width, int maxLines, boolean useBreaking) {
        // An empty paragraph still yields one empty line, keeping the text's blank lines.
        if (end <= start) {
            lines.add(new SubAttributedCharacterIterator(text, start, start));
            return;
        }
        // measured with the context's font wherever the text names none
        AttributedString measured = new AttributedString(new SubAttributedCharacterIterator(text, start, end));
        AttributedCharacterIterator m = measured.getIterator();
        // LineBreakMeasurer needs a font on every character; each FONT run without one gets the
        // context's font. The copy's indices run from 0 to length.
        for (int i = 0; i < end - start; i = m.getRunLimit(TextAttribute.FONT)) {
            m.setIndex(i);
            if (m.getAttribute(TextAttribute.FONT) == null) {
                measured.addAttribute(TextAttribute.FONT, context.getFont(), i, m.getRunLimit(TextAttribute.FONT));
            }
        }
        BreakIterator words = BreakIterator.getLineInstance(context.getLocale());
        LineBreakMeasurer measurer = new LineBreakMeasurer(measured.getIterator(), words, context.getFontRenderContext());
        int length = end - start;
        int pos = 0;
        while (pos < length) {
            int next;
            // Once maxLines - 1 lines exist, the rest of the paragraph becomes the last line,
            // however wide.
            if (lines.size() >= maxLines - 1 && maxLines > 0) {
                next = length;
            } else {
                // With requireNextWord true it returns pos when the next word doesn't fit at all:
                // a word wider than the line.
                next = measurer.nextOffset(width, length, true);
                if (next == pos) {
                    if (useBreaking) {
                        // A break inside the word; if even one character doesn't fit, one is taken
                        // so the loop always advances.
                        next = measurer.nextOffset(width, length, false);
                        if (next == pos) {
                            next = pos + 1;
                        }
                        breaksAddedWithinWords = true;
                        // following needs the break iterator set to the measured text, whose
                        // indices match pos and next.
                        words.setText(measured.getIterator());
                        // a break that leaves a single character of a word on a line reads badly
                        int wordEnd = words.following(next);
                        // Breaking "abcdef" after "a", or before "f", leaves one character alone
                        // and counts as bad.
                        if (next - pos < 2 || (wordEnd != BreakIterator.DONE && wordEnd - next < 2)) {
                            badBreaksAddedWithinWords = true;
                        }
                    } else {
                        words.setText(measured.getIterator());
                        // The word stays whole on its own line, wider than width, up to the next
                        // break opportunity.
                        next = words.following(pos);
                        if (next == BreakIterator.DONE) {
                            next = length;
                        }
                    }
                }
            }
            // Reaching length ends at the text's own line end or end, which is not an added break.
            if (next < length) {
                breaksAdded = true;
            }
            // Needed where next was set without the measurer (a forced character or word end), so
            // the measurer resumes at pos.
            measurer.setPosition(next);
            // Offsets are shifted by start back to indices of the original text.
            lines.add(new SubAttributedCharacterIterator(text, start + pos, start + next));
            pos = next;
        }
    }

    /** @return the lines, without their line end characters */
    public AttributedCharacterIterator[] getResultAsIterators() {
        return lines.toArray(new AttributedCharacterIterator[lines.size()]);
    }

    /** @return whether lines were broken anywhere but at the text's own line ends */
    public boolean breaksAdded() {
        return breaksAdded;
    }

    /** @return whether a word had to be broken */
    public boolean breaksAddedWithinWords() {
        return breaksAddedWithinWords;
    }

    /** @return whether a word was broken so that a single character of it stands alone */
    public boolean badBreaksAddedWithinWords() {
        return badBreaksAddedWithinWords;
    }
}
