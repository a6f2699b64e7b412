package com.qualara.language.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

/**
* Helper class to add EL support inside a custom tag.<br>
* Allows to translate all custom tag attributes which can hold EL expressions.<br>
* <br>
* Usage in custom tag:<br>
* <pre>
* protected void myMethod() 
*      throws JspException {
*      String translation = m_key;
*      translation = ELHelper.evaluate( translation, this, pageContext );
*      ...
* }
* </pre>
*/

public class ELHelper {

   public ELHelper() {
   }


   /**
    * Try to resolve EL expression in the attribute of the originated 
    * tag.<br>
    *
    * @param inLabel      attribute to translate
    * @param inTag        tag attribute belongs to 
    * @param inPageContext current page context
    * @return             resolved attribute 
    * @throws JspException if the attribute contains an invalid EL expr.
    */

   public static String evaluate( String inLabel,
                                  Tag inTag,
                                  PageContext inPageContext )
      throws JspException {
      // A null attribute is evaluated as the empty string, so the evaluator never receives null.
      if (inLabel == null)
         inLabel = "";
      // The label passes through the JSTL evaluator, so plain text comes back unchanged and ${...}
      // expressions are resolved against the page.
      String restult = (String) ExpressionEvaluatorManager.evaluate(
         "attribute",              // aAttributeName,
         inLabel,                  // aAttributeValue,
         String.class,             // aExpectedType,
         inTag,                    // aTag,
         inPageContext );          // aPageContext

      return restult;
   }

}
