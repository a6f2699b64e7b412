package com.qualara.vis.engine.converter;

import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.style.FrameStyle;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * Splits one chart style into the parts the current grammar keeps apart: the text of a legend's
 * ticks and the frame around them. Each part is a new style beside the original one.
 */
final class StyleConverter {

    private StyleConverter() {
    }

    /** The font and the text colour of the style. */
    static StyleSpecification createTextStyle(StyleSpecification style) {
        // Only the font fields and the colour are copied; everything else stays unset.
        StyleSpecification text = new StyleSpecification();
        text.setFontFamily(style.getFontFamily());
        text.setFontSize(style.getFontSize());
        text.setFontStyle(style.getFontStyle());
        text.setFontWeight(style.getFontWeight());
        text.setFontUnderlineType(style.getFontUnderlineType());
        text.setColor(style.getColor());
        return addBeside(text, style);
    }

    /** The fill and border of the style, with its margin and padding. */
    static FrameStyle createFrameStyle(StyleSpecification style) {
        StyleSpecification frame = new StyleSpecification();
        // The same style colour goes to both parts, so the text and the frame start out with one
        // colour.
        frame.setColor(style.getColor());
        frame.setSecondaryColor(style.getSecondaryColor());
        frame.setStrokeWidth(style.getStrokeWidth());
        frame.setMargin(style.getMargin());
        frame.setPadding(style.getPadding());
        return addBeside(frame, style);
    }

    /**
     * Each call adds one more style to top; nothing is reused. A style with no top gives a part
     * that is registered nowhere, but it is still returned.
     */
    private static StyleSpecification addBeside(StyleSpecification part, StyleSpecification style) {
        VisualizationSpecification top = style.getTop();
        if (top != null) {
            top.addStyle(part);
        }
        return part;
    }
}
