package com.qualara.vis.model.facets;

import com.qualara.vis.util.AString;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.view.styles.Style;

/**
 * What a table layout shows in a leaf cell in place of a graph: the value of the cell's one
 * case, its label text, style and format. NO_CONTENT marks a cell without a value.
 */
public final class SimpleContent {

    /**
     * A shared instance with every field null. The class does not override equals, so a comparison
     * against it is a comparison of identity.
     */
    public static final SimpleContent NO_CONTENT = new SimpleContent(null, null, null, null);

    private final Object value;
    private final AString content;
    private final Style style;
    private final Format format;

    /**
     * The fields are stored as given; none is checked for null.
     */
    public SimpleContent(Object value, AString content, Style style, Format format) {
        this.value = value;
        this.content = content;
        this.style = style;
        this.format = format;
    }

    public Object getValue() {
        return value;
    }

    public AString getContent() {
        return content;
    }

    public Style getStyle() {
        return style;
    }

    public Format getFormat() {
        return format;
    }
}
