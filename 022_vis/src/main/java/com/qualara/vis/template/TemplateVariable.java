package com.qualara.vis.template;

import com.qualara.vis.support.xml.LocalizedString;

/**
 * A variable slot of a template: what it is called and which kinds of data it accepts.
 */
public interface TemplateVariable {

    /**
     * The name is matched against variable ids when a specification is read back.
     */
    String getName();

    LocalizedString getLocalizedName();

    LocalizedString getDescription();

    boolean mayBeCategorical();

    boolean mayBeContinuous();
}
