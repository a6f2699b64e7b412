package com.qualara.util;

import com.qualara.util.csv.LineBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses should provide an enumerated constant for exception codes. Other than that
 * they should not include additional variables.
 */
public abstract class LocalizeableException extends Exception implements Localizeable
{
  private int      m_code;
  private String   m_stringKeyPrefix;
  private Object[] m_arguments;

  abstract protected String[] getCodeNames();

  /**
   * Codes past the end of the names array fall back to the prefix plus the number, for example
   * "E#: 7".
   */
  public String getCodeName()
  { int    ex  = getExceptionCode();
    String[] names = getCodeNames();
    if (ex < names.length) return names[ex];
    else                   return CODE_PREFIX + ex;
  }

  protected static final String CODE_PREFIX = "E#: ";
  
  /**
   * Instantiates an exception with the <code>code</code> value as the numeric
   * index for the code name for the exception.
   */
  public LocalizeableException(String stringKeyPrefix, int code) {
    m_code = code;
    m_stringKeyPrefix = stringKeyPrefix;
  }
  
  /**
   * Instantiates an exception with various information
   */
  public LocalizeableException(String stringKeyPrefix, int code, Object[] arguments, Throwable cause) {
    super(cause);
    m_code = code;
    m_arguments = arguments;
    m_stringKeyPrefix = stringKeyPrefix;
  }
  
  /**
   * Instantiates an exception with the <code>code</code> value as the numeric
   * index for the code name for the exception and the given message arguments.
   */
  public LocalizeableException(String stringKeyPrefix, int code, Object[] arguments) {
    m_code = code;
    m_arguments = arguments;
    m_stringKeyPrefix = stringKeyPrefix;
  }

  /**
   * Instantiates an exception with the <code>code</code> value as the numeric
   * index for the code name for the exception.
   * Simply uses a <code>Throwable</code> as the underlying cause. 
   */
  public LocalizeableException(String stringKeyPrefix, int code, Throwable cause) {
    super(cause);
    m_code = code;
    m_stringKeyPrefix = stringKeyPrefix;
  }
  
  public int getExceptionCode()
  {
    return m_code;
  }
  
  public Object[] getParams()
  {
    return m_arguments;
  }
  
  public String getMessage() {
    return formatMessage();
  }
  
  /**
   * You really just want to override this method in subclasses (if anything).
   * @return the code, code name, arguments and cause as a single message
   */
  public String formatMessage() {
    StringBuilder message = new StringBuilder();
    message.append(CODE_PREFIX);
    message.append(getExceptionCode());
    message.append(' ');
    String code = getCodeName();
    if (getExceptionCode() < getCodeNames().length) {
      message.append(code);
    }
    message.append(' ');
    // Null arguments add nothing, so a bare code keeps its trailing space.
    if (m_arguments != null) {
      LineBuilder line = new LineBuilder();
      line.append(m_arguments);
      message.append(line);
    }
    Throwable cause = getCause();
    if (cause != null) {
      message.append(' ');
      message.append(cause.toString());
    }
    return message.toString();
  }

  /**
   * The code must index into the code names, since there is no fallback here as in getCodeName.
   */
  public String getTextKey() {
    return m_stringKeyPrefix + getCodeNames()[this.getExceptionCode()];
  }
  
  /**
   * Finds the first "E#: <digits>" anywhere in the text, so it reads back the output of
   * formatMessage. Returns -1 when there is no match.
   */
  public static int parseExceptionCode(String message)
  { int code = -1;
    Pattern pattern = Pattern.compile(CODE_PREFIX + "(\\d+)");
    Matcher matcher = pattern.matcher(message);
    if (matcher.find())
    { String sCode = matcher.group(1);
      code = Integer.parseInt(sCode);
    }
    return code;
  }
}
