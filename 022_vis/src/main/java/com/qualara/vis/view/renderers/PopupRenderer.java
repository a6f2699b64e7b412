package com.qualara.vis.view.renderers;

import com.qualara.vis.view.styles.Style;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the popup text of the items from an output template and the values of several
 * variables. Each variable is read by a sub-renderer ({@link #makeSubRenderer(int)}); each
 * puts its value into the item's context and writes the popup anew, so that when all have run
 * the popup holds every value.
 */
public class PopupRenderer extends Renderer {

    private final MapSmith[] smiths;
    private final String template;
    private final Style style;
    private final String part;

    PopupRenderer(MapSmith[] smiths, String template, Style style, String part) {
        super("popup", false, null, true);
        this.smiths = smiths;
        this.template = template;
        this.style = style;
        this.part = part;
    }

    /** @return the renderer of the variable at the given index of the token mappings */
    public Renderer makeSubRenderer(int index) {
        // Each call makes a new sub-renderer. All of them share this parent, which keys their
        // values in the context.
        return new SubRenderer(this, index);
    }

    /** @return the part of the item (e.g. of a box plot) the popup belongs to, or null */
    public String getPart() {
        return part;
    }

    /**
     * @return the popup: the template with every variable's tokens replaced; without a template,
     *         one "name: value" line per variable
     */
    String forge(String[] values) {
        if (template != null) {
            String text = template;
            for (int i = 0; i < smiths.length; i++) {
                // Smiths run in order over the growing text, so a token that an earlier value
                // brings in can be replaced by a later smith.
                text = smiths[i].forge(text, values[i]);
            }
            return text;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < smiths.length; i++) {
            // Without a template, variables without a value are left out, and newlines go only
            // between entries.
            if (values[i] == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append('\n');
            }
            if (smiths[i].getColumnName() != null) {
                // A variable without a name shows only its value.
                text.append(smiths[i].getColumnName()).append(": ");
            }
            text.append(smiths[i].formatValue(values[i]));
        }
        return text.toString();
    }

    void put(RendererContext context, int index, String value) {
        // The array lives in the item's context and belongs to this popup. The sub-renderers of
        // one popup fill the same array, while another popup starts a fresh one.
        String[] values = context.getPopupValues(this, smiths.length);
        values[index] = value;
        // The popup is rebuilt after every value, so it is complete once the last sub-renderer has
        // run. Values not yet read are null.
        context.setPopup(forge(values));
        if (style != null) {
            // A null style leaves the item's popup style, which resetStyle cleared.
            context.setPopupStyle(style);
        }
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
        // the sub-renderers carry the values
    }

    @Override
    public void apply(double value, String valueString, RendererContext context) {
        // the sub-renderers carry the values
    }

    @Override
    Map makeCategoriesMap() {
        return new HashMap();
    }

    /** Reads one variable of a popup. */
    public static final class SubRenderer extends Renderer {

        private final PopupRenderer parent;
        private final int index;

        SubRenderer(PopupRenderer parent, int index) {
            super("popup", false, null, true);
            this.parent = parent;
            this.index = index;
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
            // A missing value is stored as null. The template then shows "" for it, and the list
            // without a template leaves it out.
            parent.put(context, index, null);
        }

        @Override
        public void apply(double value, String valueString, RendererContext context) {
            parent.put(context, index, valueString);
        }

        @Override
        Map makeCategoriesMap() {
            return new HashMap();
        }
    }
}
