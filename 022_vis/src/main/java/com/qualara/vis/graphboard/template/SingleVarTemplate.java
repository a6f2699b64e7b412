package com.qualara.vis.graphboard.template;

import com.qualara.vis.template.Template;

/**
 * A template each of whose slots takes one variable of its own.
 */
public class SingleVarTemplate extends BuildableTemplate {

    /**
     * Wraps the template as BuildableTemplate does; nothing here checks one variable per slot.
     */
    public SingleVarTemplate(Template template) {
        super(template);
    }
}
