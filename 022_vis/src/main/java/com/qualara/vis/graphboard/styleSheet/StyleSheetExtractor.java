package com.qualara.vis.graphboard.styleSheet;

import com.qualara.vis.specification.AbstractVisualSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.StyleAestheticSpecification;

/**
 * Takes the styles out of a chart, so that a style sheet applied afterwards alone decides its
 * look (the style sheet previews, the templates extracted from a chart).
 */
public final class StyleSheetExtractor {

    private StyleSheetExtractor() {
    }

    /** Removes every style of the chart, and the aesthetics that map data onto styles. */
    public static void stripStyles(VisualizationSpecification spec) {
        strip(spec, false);
    }

    /**
     * Removes every style of the chart, but keeps the aesthetics that map data onto styles
     * (without their style cycles), so it is still known which elements use styles.
     */
    public static void stripStylesLeavingStyleAesthetics(VisualizationSpecification spec) {
        strip(spec, true);
    }

    private static void strip(VisualizationSpecification spec, boolean keepStyleAesthetics) {
        // The aesthetics are handled before the visuals' styles are cleared.
        for (StyleAestheticSpecification aesthetic : spec.findDescendantsOfType(StyleAestheticSpecification.class)) {
            if (keepStyleAesthetics) {
                // Kept aesthetics lose their style cycle and missing value, so the style sheet
                // supplies them.
                aesthetic.setStyleCycleSpecification(null);
                aesthetic.setMissing(null);
            } else if (aesthetic.getParent() != null) {
                aesthetic.getParent().remove(aesthetic);
            }
        }
        // the chart itself is one of them
        for (AbstractVisualSpecification visual : spec.findDescendantsOfType(AbstractVisualSpecification.class)) {
            stripVisual(visual);
        }
    }

    private static void stripVisual(AbstractVisualSpecification visual) {
        visual.setMainStyle(null);
        // Each named style part is cleared as well as the main style.
        for (String part : visual.getStyleParts()) {
            visual.setStyle(part, null);
        }
    }
}
