package com.qualara.charteditor.util;

import java.util.HashMap;

/**
 * Reads and writes the style of one selected chart item. Attribute names are the VizML style names
 * ("font-family", "font-size", "text-fit", "font-weight", "font-style", "labelLocationHorizontal",
 * "stroke", "fill"); the text flag picks the item's text style rather than its shape style.
 */
public interface StyleResolver {

    /**
     * Each flag says whether the item has the matching style: text, horizontal label alignment,
     * fill or stroke.
     */
    boolean supportsText();

    boolean supportsHorzAlign();

    boolean supportsFill();

    boolean supportsStroke();

    /** Fills in the value of each key of the map. */
    void getStyleAttributes(HashMap style, boolean text);

    /**
     * Uses the same keys and text flag as getStyleAttributes.
     */
    void setStyleAttributes(HashMap style, boolean text);

    /** @return the kind of item; 5 stands for text the editor assumed, which the format bar skips */
    int getObjectType();
}
