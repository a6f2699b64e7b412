/*
 * Gives the sort controls localized strings from a resource bundle and icon images from the
 * matching classpath resource folder.
 */
package com.qualara.vis.implementation.swingControllers;

import com.qualara.vis.util.Log;

import java.awt.Toolkit;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class SortInternationalization {
    public static final String SORT_TOOLTIP = "sortToolTip";
    /**
     * Any failure, such as a missing bundle or key, is logged as a warning and gives null, so
     * callers must handle null text.
     */
    public static String getString(String key) {
        try{
            return ResourceBundle.getBundle("com.qualara.vis.implementation.resource.SortMessages").getString(key);
        }catch (Throwable e) {
            Log.warning("The resource bundle com.qualara.vis.implementation.resource.SortMessages was not available.");
            return null;
        }
    }
    /**
     * The file name is resolved inside the resource folder on the classpath.
     */
    public static ImageIcon getImage(String fileName){
        URL cb = SortInternationalization.class.getResource("/com/qualara/vis/implementation/resource/"+fileName);
        return new ImageIcon(Toolkit.getDefaultToolkit().getImage(cb));
    }
}
