package com.qualara.vis.template;

/**
 * How a template slot that takes several variables combines them: by position (one per
 * dimension), nested and blended, or as facets. The names are those written in templates.
 */
public enum MultiSlotMethod {
    /**
     * The names are read as written in templates, so renaming a constant changes what templates
     * must say.
     */
    position, nestBlended, facet
}
