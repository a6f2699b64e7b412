package com.qualara.language.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The ParamTag is a parameter tag that needs an appropriate i18n tag to work with.<br>
 * It is a proprietary tag and may be used alongside with an i18n tag as described in
 * {@link MessageTag}.<br>
 * <p>
 * Here is a sample usage;
 * <code>
 * <xmp><mt:message key="SAMPLE_KEY"><mt:param value="SAMPLE_VALUE"/></mt:message></xmp>
 * </code><br>
 *
 */
public class ParamTag extends TagSupport
{
  /**
   * Constructor for the ParamTag.
   */
  public ParamTag()
  {
    super();
  }

  public int doStartTag()
    throws JspException
  {
     MessageTag parent = (MessageTag)
           findAncestorWithClass(this, MessageTag.class);

     // Without an enclosing MessageTag the value is dropped and a note goes to stdout; the page
     // still renders.
     if (parent == null)
     {
        System.out.println("ParamTag.doStartTag: No enclosing com.qualara.language.I18nText.MessageTag!");
     }
     else
     {
        // The raw attribute is passed on; MessageTag evaluates EL in it later.
        parent.addParam(m_value);
     }
     
     // Any body content of the param tag is never evaluated.
     return SKIP_BODY;
  }

  public String getValue() {
     return m_value;
  }

  public void setValue(String value) {
     this.m_value = value;
  }

  private String m_value;
}
