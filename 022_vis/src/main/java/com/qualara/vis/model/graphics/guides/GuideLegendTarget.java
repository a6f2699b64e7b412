package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.specification.legend.LegendTargetSpecification;
import com.qualara.vis.util.AString;

/**
 * A legend part for a guide: one entry, the guide's name beside a glyph in the guide's style (a
 * line for line guides, a filled box otherwise).
 */
public class GuideLegendTarget extends LegendTarget {

    private final Guide guide;

    public GuideLegendTarget(LegendTargetSpecification specification, Guide guide) {
        super(specification);
        this.guide = guide;
    }

    public Guide getGuide() {
        return guide;
    }

    /**
     * The entry text is the guide's own name, so the legend follows any change to that name.
     */
    public AString getName() {
        return guide.getName();
    }
}
