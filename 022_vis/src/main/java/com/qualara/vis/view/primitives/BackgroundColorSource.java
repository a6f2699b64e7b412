package com.qualara.vis.view.primitives;

import java.awt.Color;

/**
 * Gives a primitive the colour behind it (for text that must stand out from it).
 */
public interface BackgroundColorSource {

    /** @return the background colour of the enclosing graphic, or null */
    Color getParentBackgroundColor();
}
