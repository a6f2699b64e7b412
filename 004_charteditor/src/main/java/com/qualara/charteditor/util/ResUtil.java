/*
 * Resolves editor images by file name against a fixed absolute classpath folder; a missing image
 * gives null.
 */
package com.qualara.charteditor.util;

import java.net.URL;

/**
 * Finds the editor's images in com/qualara/charteditor/resource/images.
 */
public final class ResUtil {

    private ResUtil() {
    }

    public static URL getImageResource(String name) {
        return ResUtil.class.getResource("/com/qualara/charteditor/resource/images/" + name);
    }
}
