package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.model.axes.AxisModel;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.facet.FacetLevelSpecification;
import com.qualara.vis.view.styles.Style;

/**
 * What labels one level of a faceted graph: the axes drawn for the level's categories, the gap
 * left between the level's cells, and the frame style of the level's cells.
 */
public class FacetLabel {

    private final FacetLevelSpecification specification;
    private final AxisModel[] models;
    private final Style frameStyle;
    /**
     * Not final: the layout sets it after construction.
     */
    private Length gap;

    /**
     * @param specification the facet level, or null for a default label
     * @param models the axes of the level (may be empty)
     * @param gap the gap between the level's cells, or null to let the layout choose it
     * @param frameStyle the frame style of the level's cells
     */
    public FacetLabel(FacetLevelSpecification specification, AxisModel[] models, Length gap, Style frameStyle) {
        this.specification = specification;
        // A null array becomes an empty one, so getModels never returns null.
        this.models = models == null ? new AxisModel[0] : models;
        this.gap = gap;
        this.frameStyle = frameStyle;
    }

    public FacetLevelSpecification getSpecification() {
        return specification;
    }

    public AxisModel[] getModels() {
        return models;
    }

    public Style getFrameStyle() {
        return frameStyle;
    }

    /** @return the gap between cells, or null when the layout has not chosen it yet */
    public Length getGap() {
        return gap;
    }

    public void setGap(Length gap) {
        this.gap = gap;
    }

    /**
     * @param size the extent (width or height) the cells of the level share
     * @return the gap as a fraction of that extent; 0 without a gap or extent
     */
    public float getGapAsFraction(float size) {
        // The size test also keeps getValueAsFraction from ever being called with a zero or
        // negative extent.
        if (gap == null || size <= 0) {
            return 0;
        }
        return gap.getValueAsFraction(size);
    }
}
