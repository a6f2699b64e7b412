package com.qualara.statistics.datafile.openaccess;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the message singletons: texts and exception descriptions read from one resource bundle.
 * Exception descriptions are found under their error code.
 */
public class Message
  {
  private final ResourceBundle bundle;

  protected Message(final String resourceName)
    {
    // The bundle is loaded once. If it is missing, MissingResourceException leaves the
    // constructor.
    bundle = ResourceBundle.getBundle(resourceName);
    }

  public String getMessage(final String key, final Object... args)
    {
    String text;
    try
      {
      text = bundle.getString(key);
      }
    catch (MissingResourceException mre)
      {
      // A missing key returns the key itself and ignores args. With no entry, getException(42)
      // gives "[42] 42".
      return key;
      }
    // With no args the text is returned raw. With args, MessageFormat quoting applies, so a single
    // quote must be doubled.
    return args.length == 0 ? text : MessageFormat.format(text, args);
    }

  public String getException(final int code, final Object... args)
    {
    // The description is looked up under the code as a decimal string.
    return "[" + code + "] " + getMessage(String.valueOf(code), args);
    }
  }
