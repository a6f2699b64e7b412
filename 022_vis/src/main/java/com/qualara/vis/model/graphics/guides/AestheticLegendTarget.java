package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.model.aesthetics.RendererAesthetic;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.model.scales.ScaleModel;
import com.qualara.vis.specification.legend.LegendTargetSpecification;

/**
 * A legend part for one aesthetic of an element (its colors, sizes, shapes, ... and the values they
 * stand for), drawn with the element's glyphs. A scale model, when given, fixes the categories or
 * the range shown instead of those of the data.
 */
public class AestheticLegendTarget extends LegendTarget {

    private final ElementGraphic element;
    private final RendererAesthetic aesthetic;
    /**
     * Null means the legend shows the values found in the data.
     */
    private final ScaleModel scaleModel;

    public AestheticLegendTarget(LegendTargetSpecification specification, ElementGraphic element,
            RendererAesthetic aesthetic, ScaleModel scaleModel) {
        super(specification);
        this.element = element;
        this.aesthetic = aesthetic;
        // All three are set once here and never change.
        this.scaleModel = scaleModel;
    }

    public ElementGraphic getElement() {
        return element;
    }

    public RendererAesthetic getAesthetic() {
        return aesthetic;
    }

    /** @return the scale model fixing the shown values, or null to show those of the data */
    public ScaleModel getScaleModel() {
        return scaleModel;
    }
}
