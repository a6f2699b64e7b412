package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.specification.legend.LegendTargetSpecification;

/**
 * A legend part for a whole element: one entry, the element's name beside its glyph.
 */
public class ElementLegendTarget extends LegendTarget {

    private final ElementGraphic element;

    public ElementLegendTarget(LegendTargetSpecification specification, ElementGraphic element) {
        super(specification);
        this.element = element;
    }

    public ElementGraphic getElement() {
        return element;
    }

    /** @return the element's name; its identifier when it has none */
    public String getName() {
        // The name is looked up on each call, so a later rename shows.
        if (element.getName() != null) {
            return element.getName();
        }
        // No name and no identifier give an empty string.
        return element.getIdentifier() == null ? "" : element.getIdentifier().getId();
    }
}
