package com.qualara.vis.view.renderers;

import java.util.HashMap;
import java.util.Map;

/**
 * The renderer of a split aesthetic: its variable only divides the data into separate items
 * (one per category); it changes nothing in how an item looks.
 */
public class SplitRenderer extends Renderer {

    SplitRenderer(String name) {
        super(name, false, null, false);
    }

    @Override
    public boolean needsValueAsString() {
        // Split values are told apart by their text and are always categories. Nothing is scaled,
        // so no range is needed.
        return true;
    }

    @Override
    public boolean needsRange() {
        return false;
    }

    @Override
    public boolean mustBeCategorical() {
        return true;
    }

    @Override
    protected void applyDefault(RendererContext context) {
        // nothing to show
    }

    @Override
    public void apply(double value, String valueString, RendererContext context) {
        // nothing to show
    }

    @Override
    Map makeCategoriesMap() {
        // The map is always new and empty, and the split keeps no mapping of its own.
        return new HashMap();
    }
}
