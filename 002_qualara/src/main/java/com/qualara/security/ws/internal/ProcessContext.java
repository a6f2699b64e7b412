package com.qualara.security.ws.internal;

import com.qualara.security.core.Subject;

import java.util.HashMap;

/**
 * Security Web Service context.
 */
public class ProcessContext extends HashMap
{
  /** Key name of the currently authenticated security subject value. */
  public static final String SECURITY_SUBJECT = Subject.class.getName();
  
  /** Key name under which the <code>I18nText</code> is stored. */
  public static final String I18N_TEXT = "i18nText";
}
