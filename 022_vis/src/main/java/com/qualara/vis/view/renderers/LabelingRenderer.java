package com.qualara.vis.view.renderers;

import com.qualara.vis.model.facets.CellKey;
import com.qualara.vis.specification.Length;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.view.styles.Style;

import java.util.HashMap;
import java.util.Map;

/**
 * Labels the items: writes the (formatted) value of its variable, or a constant text, into the
 * label context of its order. The label's own aesthetics (color, format, location...) are
 * renderers tied to the same label context.
 */
public class LabelingRenderer extends Renderer {

    private final int order;
    private final Style style;
    private final String missing;
    private final AString constant;
    private final boolean connectingLines;
    private final Length minConnectingLineLength;
    private final Format format;
    private final String part;

    LabelingRenderer(int order, Style style, String missing, AString constant, boolean connectingLines,
                     Length minConnectingLineLength, Format format, String part) {
        super("label", false, null, true);
        this.order = order;
        // A null style falls back to the default text style, so getStyle never returns null.
        this.style = style == null ? Style.getDefaultTextStyle() : style;
        this.missing = missing;
        this.constant = constant;
        this.connectingLines = connectingLines;
        this.minConnectingLineLength = minConnectingLineLength;
        this.format = format;
        this.part = part;
    }

    /**
     * @return a renderer that gives every item the same label (guides use it)
     */
    public static LabelingRenderer getConstantLabel(AString label, int order, Style style,
                                                    boolean connectingLines, Length minConnectingLineLength) {
        // There is no missing text, format or part here, because the constant wins in both apply
        // and applyDefault.
        return new LabelingRenderer(order, style, null, label, connectingLines, minConnectingLineLength,
                null, null);
    }

    /** @return the style of the labels in the given cell */
    public Style getStyle(CellKey facet) {
        // Every cell gets the same style; the cell is not consulted.
        return style;
    }

    public int getOrder() {
        return order;
    }

    /** @return the part of the item (e.g. of a box plot) the label belongs to, or null */
    public String getPart() {
        return part;
    }

    @Override
    public boolean needsValueAsString() {
        return true;
    }

    @Override
    public boolean needsRange() {
        return false;
    }

    @Override
    protected void applyDefault(RendererContext context) {
        LabelRendererContext label = labelOf(context);
        // For items without a value the precedence is the constant, then the missing text, then no
        // label at all (null text).
        if (constant != null) {
            // The raw value is null, so a format set later does not overwrite the constant.
            label.setText(null, constant);
        } else if (missing != null) {
            label.setText(null, AString.getInstance(missing));
        } else {
            label.setText(null, null);
        }
    }

    @Override
    public void apply(double value, String valueString, RendererContext context) {
        LabelRendererContext label = labelOf(context);
        if (constant != null) {
            label.setText(null, constant);
            return;
        }
        // The renderer's own format wins over the inherited one. It is stored on the label so that
        // a format set later by another renderer can reformat from the raw value.
        Format f = format != null ? format : getFormat();
        label.setFormat(f);
        label.setText(valueString, f == null ? AString.getInstance(valueString) : f.format(valueString));
        try {
            // The number is kept for readers of the label. A non-numeric string, such as a
            // category, stores null.
            label.setValue(Double.valueOf(valueString));
        } catch (NumberFormatException e) {
            label.setValue(null);
        }
    }

    private LabelRendererContext labelOf(RendererContext context) {
        // getLabelContext adds contexts with the default text style up to this order, so any order
        // is served.
        LabelRendererContext label = context.getLabelContext(order);
        // This is set on every call, since resetLabel leaves the connecting lines as they were.
        label.setConnectingLines(connectingLines, minConnectingLineLength);
        return label;
    }

    @Override
    Map makeCategoriesMap() {
        return new HashMap();
    }
}
