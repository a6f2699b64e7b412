package com.qualara.util;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * A ValuePair is a tuple of two short strings.
 */
public class TagValuePair implements Serializable
{
   private String m_tag;
   private String m_value;

   public TagValuePair(String tag, String value)
   {
      m_tag = tag;
      m_value = value;
   }

   /**
    * Splits on '='. StringTokenizer skips empty tokens, so "a=b=c" gives tag a and value b, "=x"
    * gives tag x with a null value, and "" leaves both null.
    */
   public TagValuePair(String tagAndValue)
   {
      StringTokenizer tokPair = new StringTokenizer(tagAndValue,"=");
      if (tokPair.hasMoreTokens())
      {
         m_tag = tokPair.nextToken();
         if (tokPair.hasMoreTokens())
           m_value = tokPair.nextToken();
      }
   }
   public String getTag()
   {
      return m_tag;
   }

   public void setTag(String aValue)
   {
      m_tag = aValue;
   }

   public String getValue()
   {
      return m_value;
   }

   public void setValue(String aValue)
   {
      m_value = aValue;
   }

   /**
    * @return the pair as tag=value
    */
   public String toString() {
      StringBuilder result = new StringBuilder();
      result.append(m_tag);
      result.append("=");
      if (m_value != null) result.append(m_value);
      return result.toString();
   }

   /**
    * Compare on tag_and_value
    * @param that the other object to compare with.
    */
   public boolean equals(Object that)
   {
      String thisAsString = this.toString();
      if (that == null) return false;
      String thatAsString = that.toString();
      return thisAsString.equals(thatAsString);
   }

   /**
    * Hash tag=value
    * @return the hash code of toString()
    */
   public int hashCode()
   {
      return this.toString().hashCode();
   }

}
