package com.qualara.vis.util;

import java.awt.Image;

/**
 * An image together with where it was loaded from, so output that can refer to the source (an
 * image map, SVG) need not embed the pixels.
 */
public class SourcedImage {

    private final Image image;
    private final String source;

    /**
     * Neither value is checked; a null source shows as "SourcedImage[null]".
     */
    public SourcedImage(Image image, String source) {
        this.image = image;
        this.source = source;
    }

    public Image getImage() {
        return image;
    }

    public String getSource() {
        return source;
    }

    public String toString() {
        return "SourcedImage[" + source + "]";
    }
}
