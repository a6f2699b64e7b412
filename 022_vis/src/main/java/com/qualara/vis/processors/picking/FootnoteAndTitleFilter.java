/*
 * Filter that accepts only drawn items whose identifier is a label or label frame containing a
 * footnote or title label. Structural specifications (visualization, graph, facet level, z-ordered
 * and coordinates) are rejected outright. Matched text is never split into sub-parts.
 */
package com.qualara.vis.processors.picking;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.frames.CellGraphic;
import com.qualara.vis.model.graphics.frames.ContainerGraphic;
import com.qualara.vis.model.graphics.guides.TextGraphic;
import com.qualara.vis.processors.DrawableText;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.LabelPurposeType;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.ZOrderedVisualSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.facet.FacetLevelSpecification;
import com.qualara.vis.specification.label.LabelSpecification;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

/**
 * This class matches footnotes and titles only.
 */
public class FootnoteAndTitleFilter implements InformationProcessorFilter {
    /**
     * Both values are -1, so InformationProcessor.drawInternal adds neither a character position
     * nor a sub-part index for text matched here.
     */
    private static final SubPartInfo SUB_PART_INFO = new SubPartInfo(-1, -1);
    
    public SubPartInfo getSubPartInfo(ItemInfo itemInfo, DrawableText drawableText, AffineTransform transform) {
        return SUB_PART_INFO;
    }

    /**
     * The bounds are ignored; only container, text and cell graphics are walked.
     */
    public boolean isInterested(Graphic g, List nestedGraphList, Rectangle2D bounds) {
        return g instanceof ContainerGraphic || g instanceof TextGraphic || g instanceof CellGraphic;
    }

    public boolean matches(ItemInfo info, Shape shape) {
        // Shapes with zero width or zero height never match, and this is checked before the item
        // info is looked at.
        if(shape.getBounds2D().getWidth() == 0 || shape.getBounds2D().getHeight() == 0){
            return false;
        }
        if (info == null) {
            return false;
        }
        Identifier id = info.getIdentifier();
        if (id instanceof VisualizationSpecification
                || id instanceof GraphSpecification
                || id instanceof FacetLevelSpecification
                || id instanceof ZOrderedVisualSpecification
                || id instanceof CoordinatesSpecification) {
            return false;
        }
        if (id instanceof LabelSpecification || id instanceof LabelFrameSpecification) {
            // Searches the label descendants of the identifier; a single footnote or title among
            // them is enough to match.
            for (final Iterator iterator = java.util.Arrays.asList(((Specification) id).findDescendantsOfType(LabelSpecification.class)).iterator(); iterator.hasNext();) {
                LabelSpecification spec = (LabelSpecification) iterator.next();
                if (LabelPurposeType.isFootnote(spec.getLabelPurpose()) || LabelPurposeType.isTitle(spec.getLabelPurpose())) {
                    return true;
                }
            }
        }
        // Any other identifier type, and labels with other purposes, do not match.
        return false;
    }
}
