/*
 * Supplies, by key, the compact install type's name and description and the product display name.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

public class DDResource extends ListResourceBundle{
    static final Object[][] contents = {
        {"INSTTYPE_COMPACT","Compact"},
        {"INSTTYPE_COMPACT_DESC","Install only minimum features."},
        {"DISPLAY_NAME","SPSS Data Distilleries"}
    };

    protected Object[][] getContents(){
        return contents;
    }
}
