package com.qualara.language.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * The MessageTEI exports variables defined by the message tag.
 */
public class MessageTEI extends TagExtraInfo {
    
    /**
     * Any variable that may be set by the subtags holds the value of the param
     */
    public static final String KEY = "key";
    public static final String KEYIF = "keyif";
    public static final String VAR = "var";
    
    /**
     * @see TagExtraInfo#getVariableInfo(TagData)
     */
    public VariableInfo[] getVariableInfo(TagData data) {
        // These names are exported as String scripting variables, visible only inside the tag body
        // (NESTED).
        return new VariableInfo[] {
            new VariableInfo(KEY, "java.lang.String", true, VariableInfo.NESTED),
            new VariableInfo(KEYIF, "java.lang.String", true, VariableInfo.NESTED),
            new VariableInfo(VAR, "java.lang.String", true, VariableInfo.NESTED)
        };
    }
    
    /**
     * @see TagExtraInfo#isValid(TagData)
     */
    public boolean isValid(TagData data) {
        // Any combination of attributes is accepted; missing keys are handled at run time by
        // MessageTag.
        return true;
    }
}
