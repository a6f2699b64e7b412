package com.qualara.vis.view.renderers;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.specification.Length;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.styles.StyleCycle;

/**
 * Maps the categories of a variable to styles laid over the item's style: whole styles from a
 * style cycle, or one property (the symbol, the dashes) from a cycle or from the values the user
 * assigned. A style may be meant only for some parts of an item (its affects).
 */
public class StyleRenderer extends MappedRenderer {

    private final String[] affects;
    private final String property;

    /**
     * @param property the style property the values set (e.g. "symbol"); null when the values are
     *        whole styles
     */
    StyleRenderer(String name, StyleCycle cycle, Object missing, String[] affects, String property) {
        super(name, false, cycle, false, missing);
        this.affects = affects;
        this.property = property;
    }

    @Override
    public boolean needsValueAsString() {
        return true;
    }

    @Override
    public boolean mustBeCategorical() {
        return true;
    }

    /** A splitting style (a symbol, say) shapes the item, so it is applied before the shape is made. */
    @Override
    public void applyShapeAffecting(GeometryTable elements, int elementIndex, RendererContext context)
            throws VisualizationException {
        // Renderers that do not split do nothing at this stage.
        if (isSplitting()) {
            applySplittersToContext(elements, elementIndex, context);
        }
    }

    @Override
    void applyValue(Object value, RendererContext context) {
        // The affects limit which parts of the item the style reaches; null is passed on as it is.
        context.applyStyle(toStyle(value), affects);
    }

    @Override
    void applyCategory(int index, int count, RendererContext context) {
        // An absent or empty cycle leaves the item's style unchanged.
        if (cycle != null && cycle.size() > 0) {
            context.applyStyle(cycle.get(index), affects);
        }
    }

    @Override
    void applyFraction(double fraction, RendererContext context) {
        // Styles cannot be blended, so a fraction is turned into the nearest category of the
        // cycle.
        applyNearestCycleCategory(fraction, context);
    }

    private Style toStyle(Object value) {
        if (value instanceof Style) {
            return (Style) value;
        }
        if (value instanceof Length[]) {
            // Dash lengths are joined with commas into one property value, the form that
            // getDashArray in Style reads back.
            StringBuilder dashes = new StringBuilder();
            for (Length l : (Length[]) value) {
                dashes.append(dashes.length() == 0 ? "" : ",").append(l);
            }
            return new Style(property, dashes.toString());
        }
        return new Style(property, value.toString());
    }
}
