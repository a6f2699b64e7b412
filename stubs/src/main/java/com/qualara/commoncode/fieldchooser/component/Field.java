package com.qualara.commoncode.fieldchooser.component;

/**
 * Stand-in for the host application's field chooser: a field (variable) that can be chosen.
 */
public interface Field {
}
