package com.qualara.vis.view.primitives;

import com.qualara.vis.util.AString;
import com.qualara.vis.view.renderers.LabelRendererContext;
import com.qualara.vis.view.text.TextUtility;

import java.awt.geom.Point2D;

/**
 * The labels of one item that share a label location: the text drawn (the parts stacked on
 * lines), the parts one by one and their one-based label indices, and the context, attachment and
 * attach point of the first label, which style the whole bin.
 */
final class LabelResult {

    /** the text drawn: all parts, each on its own line */
    AString label;
    /** the parts in the order added */
    AString[] composites;
    /** the one-based label index of each part */
    int[] parts;
    final LabelRendererContext context;
    final TextUtility utility;
    final Point2D attachPoint;

    /**
     * The bin starts with the first label alone: its text is both the drawn label and the only
     * part.
     */
    LabelResult(LabelRendererContext context, TextUtility utility, int part, Point2D attachPoint) {
        this.context = context;
        this.utility = utility;
        this.attachPoint = attachPoint;
        this.label = context.getLabel();
        this.composites = new AString[] { label };
        this.parts = new int[] { part };
    }

    /** Adds a part; the caller has already joined its text into the label. */
    void addPart(AString text, int part) {
        // The arrays grow by one per part and are replaced together, so composites[k] and parts[k]
        // always describe the same part and both lengths stay equal.
        int n = parts.length;
        AString[] newComposites = new AString[n + 1];
        System.arraycopy(composites, 0, newComposites, 0, n);
        newComposites[n] = text;
        int[] newParts = new int[n + 1];
        System.arraycopy(parts, 0, newParts, 0, n);
        newParts[n] = part;
        composites = newComposites;
        parts = newParts;
    }
}
