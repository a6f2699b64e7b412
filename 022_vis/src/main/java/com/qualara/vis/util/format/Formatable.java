package com.qualara.vis.util.format;

import com.qualara.vis.util.AString;

/**
 * A value that formats itself with a given format (a name made of several parts, ...).
 */
public interface Formatable {

    /**
     * Returns this value written with the given format.
     */
    AString format(Format format);
}
