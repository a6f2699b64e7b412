package com.qualara.language.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * The ParamTEI exports the value of the parameter to the parent tag MessageTag.
 */
public class ParamTEI
    extends TagExtraInfo {

   /**
    * VALUE holds the value of the ParamTag.
    */
   public static final String VALUE  = "value";


   /**
    * @see TagExtraInfo#getVariableInfo(TagData)
    */
   public VariableInfo[] getVariableInfo(TagData data) {

      return new VariableInfo[]
         {
            new VariableInfo( VALUE , "java.lang.String", true, VariableInfo.NESTED)
         };
   }

   /**
    * @see TagExtraInfo#isValid(TagData)
    */
   public boolean isValid(TagData data) {
      // Always valid; a missing enclosing message tag is only reported when the page runs.
      return true;
   }

}
