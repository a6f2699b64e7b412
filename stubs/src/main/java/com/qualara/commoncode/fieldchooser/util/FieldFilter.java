package com.qualara.commoncode.fieldchooser.util;

import com.qualara.commoncode.fieldchooser.component.Field;

/**
 * Stand-in for the host application's field chooser: decides which fields are offered.
 */
public interface FieldFilter {

    boolean include(Field field);
}
