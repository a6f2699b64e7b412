/*
 * Looks up each item's value string in a map of footnotes; when one is found, it adds the mark to
 * the label context it is given or to every label context of an item's context. It then reports
 * the footnote's reference to the tracker when both exist. Values without a footnote, and the
 * default case, leave the labels unchanged.
 */
package com.qualara.vis.view.renderers;

import com.qualara.vis.util.format.ReferenceTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds footnote marks to the labels of the items whose value has a footnote, and tells the
 * reference tracker which references the marks use.
 */
public class FootnotesRenderer extends Renderer {

    private final Map<String, LabelRendererContext.Footnote> footnotes;
    private final ReferenceTracker referenceTracker;

    FootnotesRenderer(Map<String, LabelRendererContext.Footnote> footnotes, ReferenceTracker referenceTracker) {
        super("footnotes", false, null, true);
        this.footnotes = footnotes;
        this.referenceTracker = referenceTracker;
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
        // no footnote
    }

    @Override
    public void apply(double value, String valueString, RendererContext context) {
        // The match is on the value as text (needsValueAsString returns true); a value absent from
        // the map adds nothing.
        LabelRendererContext.Footnote footnote = footnotes.get(valueString);
        if (footnote == null) {
            return;
        }
        // A label context takes the mark itself; any other context passes it to each of its label
        // contexts, so an item with two labels gets the mark on both.
        if (context instanceof LabelRendererContext) {
            ((LabelRendererContext) context).addFootnote(footnote);
        } else {
            for (LabelRendererContext label : context.getLabelContexts()) {
                label.addFootnote(footnote);
            }
        }
        if (referenceTracker != null && footnote.getDefinesReference() != null) {
            referenceTracker.referencesUsed(footnote.getDefinesReference());
        }
    }

    @Override
    Map makeCategoriesMap() {
        return new HashMap();
    }
}
