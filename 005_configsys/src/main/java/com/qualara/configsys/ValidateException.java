package com.qualara.configsys;

import com.qualara.language.I18nText;

import java.text.MessageFormat;

/**
 * Indicates that a given node's text does not validate against the 
 * corresponding pattern property
 * 
 */
public class ValidateException extends ConfigException
{
  /**
   * Describe the cause of a particular validation failure in terms of
   * a translatable string and optional arguments.
   */
  public static class Cause {
    private String m_reasonTextKey;
    Object[] m_args = null;
    public Cause( String reasonKey ) {
      m_reasonTextKey = reasonKey;      
    }
    
    public Cause( String formatStringTextKey, Object[] args ) {
      m_reasonTextKey = formatStringTextKey;
      m_args = args;      
    }
    
    /**
     * Produce a human-consumable rendering of this text in the locale of the given
     * text source. If args are present, the looked-up text is used as a
     * {@link MessageFormat} pattern and the args are substituted into it.
     */
    public String render(I18nText i18nText) {
      // A missing key or null result skips formatting, so null is returned rather than a
      // formatting error.
      String result = i18nText.get(m_reasonTextKey);
      if ((m_args != null) && (result != null))        
      {
        // Formatting uses the text source's locale, so numbers and dates in the args follow that
        // locale.
        MessageFormat mf = new MessageFormat( result, i18nText.getLocale() );
        result = mf.format(m_args);     
      }
      return result;
    }
  }
  
  /**
   * Constructs an exception which indicates if (and how) the given String
   * doesn't conform to the named configuration property.
   * 
   * @param configKey    configuration property/pattern to check
   * @param cause        validation failure condition
   */
  public ValidateException(String configKey, Cause cause)
  {
    // All three constructors pass the same code, VALIDATION, to the superclass.
    super(VALIDATION);
    m_configKey = configKey;
    m_cause = cause;
  }
  
  private String m_configKey;
  private Cause m_cause;
  private Object[] m_i18nArgs = null;
  private String m_i18nKey = null;
  
  /**
   * Keeps the key and args for the getters and also wraps them in a Cause, so getI18nKey and
   * localizedMessage agree.
   */
  public ValidateException(String configKey, String i18nKey, Object[] args)
  {
    super(VALIDATION);
    m_configKey = configKey;
    m_i18nArgs = args;
    m_i18nKey = i18nKey;
    m_cause = new Cause( i18nKey, args );
  }
  


  /**
   * The key is kept for getI18nKey only; localizedMessage renders the generic invalid-input text,
   * not this key.
   */
  public ValidateException(String configKey, String i18nKey)
  {
    super(VALIDATION);
    m_configKey = configKey;
    m_i18nKey = i18nKey;
    m_cause = CAUSE_INVALID;
  }

  public String localizedMessage(I18nText i18nText)
  {
    return m_cause.render(i18nText);
  }

  /**
   * The configuration key name
   */
  public String getConfigKey()
  {
    return m_configKey;
  }

  /**
   * The arguments used to render the message
   */
  public Object[] getI81nArgs()
  {
    // Null when built from a Cause or from a key without args.
    return m_i18nArgs;
  }

  public String getI18nKey()
  {
    // Null when the exception was built from a Cause.
    return m_i18nKey;
  }
  
  // Some off-the-shelf canned Causes...
  
  /**
   * The default cause for validation failure: just a message that there was invalid input
   */
  public static Cause CAUSE_INVALID = new Cause("config/validate_invalid");
  
  /**
   * Cause for validation failure: "input is to big"
   */
  public static Cause CAUSE_TO_BIG = new Cause("config/validate_tooBig");
  
  /**
   * Cause for validation failure: "input is to small".
   */
  public static Cause CAUSE_TO_SMALL = new Cause("config/validate_tooSmall");
  
  /**
   * Cause for validation failure: "input not found"
   */
  public static Cause CAUSE_NOT_FOUND = new Cause("config/validate_notFound");
  
  /**
   * Cause for validation failure: "input is in some way incorrect"
   */
  public static Cause CAUSE_WRONG_TYPE = new Cause("config/validate_wrongType");
  
}
