package com.qualara.vis.view.renderers;

import com.qualara.vis.specification.Length;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.text.TextUtility;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The appearance of one label of an item: its text (set by a labeling renderer), the label's
 * own style (its color, font...), the renderers of the label's aesthetics (those with a sub-context
 * index) write into it, a position (set by label location renderers, in cell units) and footnote
 * marks.
 */
public class LabelRendererContext extends RendererContext {

    /** A footnote mark added to a label: its text, and above (1) or below (-1) the line. */
    public static final class Footnote {

        private final String text;
        private final int position;
        private final String definesReference;

        /**
         * @param text the mark, e.g. "a"
         * @param position 1 for superscript, -1 for subscript
         * @param definesReference the reference (field) the footnote stands for, or null
         */
        public Footnote(String text, int position, String definesReference) {
            this.text = text;
            this.position = position;
            this.definesReference = definesReference;
        }

        public String getDefinesReference() {
            return definesReference;
        }

        /** @return the mark as text raised or lowered from the line */
        AString toAString() {
            // A null text gives an empty mark. Any negative position lowers the mark, and zero or
            // any positive position raises it.
            return AString.getInstance(text == null ? "" : text, TextAttribute.SUPERSCRIPT,
                    position < 0 ? TextAttribute.SUPERSCRIPT_SUB : TextAttribute.SUPERSCRIPT_SUPER);
        }
    }

    private final Style baseStyle;
    private final LabelLocation autoLabelLocation;

    private AString label;
    private String rawLabel;
    private Object value;
    private Format format;
    private boolean connectingLines;
    private Length minConnectingLineLength = Length.ZERO;
    private double positionX = Double.NaN;
    private double positionY = Double.NaN;
    private final List<Footnote> footnotes = new ArrayList<Footnote>(1);

    LabelRendererContext(RendererContext parent, Style style, LabelLocation autoLabelLocation) {
        super(style, parent.getValue100percentX(), false, parent.getFacet(), false);
        // This is read right after the super constructor, before any renderer ran, so it is the
        // context's plain copy of the given style. resetLabel returns to it for every item.
        this.baseStyle = getStyle();
        this.autoLabelLocation = autoLabelLocation;
    }

    /** Drops what the renderers set for the previous item. */
    void resetLabel() {
        // Connecting lines are not reset here, because the labeling renderer sets them again on
        // every call.
        resetStyle(baseStyle);
        label = null;
        rawLabel = null;
        value = null;
        format = null;
        positionX = Double.NaN;
        positionY = Double.NaN;
        footnotes.clear();
    }

    /** @return the label text (in the label's font where it has none) with its footnote marks; null when there is none */
    public AString getLabel() {
        if (label == null) {
            return null;
        }
        // Marks are appended on every read, in the order they were added. The stored label stays
        // without marks, so setFormat can reformat it from the raw value.
        List<AString> parts = new ArrayList<AString>(footnotes.size() + 1);
        parts.add(label);
        for (Footnote f : footnotes) {
            parts.add(f.toAString());
        }
        return AString.concat(parts, getFont());
    }

    public void setLabel(AString label) {
        this.label = label;
        // A text set directly is not a value, so a later setFormat leaves it as it is.
        this.rawLabel = null;
    }

    /**
     * @param raw the value the text shows, so that a format set later can show it anew; null
     *        for a text that is not a value
     * @param text the text shown
     */
    void setText(String raw, AString text) {
        this.rawLabel = raw;
        this.label = text;
    }

    void addFootnote(Footnote footnote) {
        footnotes.add(footnote);
    }

    /** @return the numeric value the label shows, or null */
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Format getFormat() {
        return format;
    }

    /** Sets the format of the label; a label showing a value is formatted anew. */
    public void setFormat(Format format) {
        this.format = format;
        if (format != null && rawLabel != null) {
            // Only a label given a raw value through setText is reformatted. A null format keeps
            // the current text.
            label = format.format(rawLabel);
        }
    }

    public Font getFont() {
        return getStyle().getFont(Float.NaN);
    }

    public boolean hasConnectingLines() {
        return connectingLines;
    }

    public Length getMinConnectingLineLength() {
        return minConnectingLineLength;
    }

    void setConnectingLines(boolean connectingLines, Length minLength) {
        this.connectingLines = connectingLines;
        // A null minimum is stored as zero, so getMinConnectingLineLength never returns null.
        this.minConnectingLineLength = minLength == null ? Length.ZERO : minLength;
    }

    /** @return where a label location renderer put the label, in cell units; NaN where none did */
    public Point2D getPosition() {
        // A new point is made on each call, so changing it does not move the label.
        return new Point2D.Double(positionX, positionY);
    }

    /** @param dimension 0 for x, 1 for y */
    public void setPosition(int dimension, double value) {
        // Any dimension other than 0 sets y.
        if (dimension == 0) {
            positionX = value;
        } else {
            positionY = value;
        }
    }

    /** @return the placement of the label: its style's location, unset parts from the element's */
    public TextUtility getTextUtility() {
        LabelLocation own = getStyle().getLabelLocation();
        // Without the element's location a fixed default is used, so TextUtility always has a
        // fallback for parts the style leaves unset.
        LabelLocation auto = autoLabelLocation == null ? new LabelLocation(1, 1, 500, null) : autoLabelLocation;
        return new TextUtility(own, auto);
    }

    /** @return whether the label goes inside the item's shape */
    public boolean inside() {
        // This reads the location TextUtility settles on, so the element's or the default location
        // decides when the style sets none.
        return getTextUtility().getLabelLocation().getWhere() == 500;
    }
}
