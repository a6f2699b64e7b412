package com.qualara.util;

/**
 * A message that can be shown in the user's language: a text key and the arguments for it.
 */
public interface Localizeable
{
  /**
   * Text looked up at display time; getParams fills its placeholders.
   */
  String getTextKey();

  Object[] getParams();
}
