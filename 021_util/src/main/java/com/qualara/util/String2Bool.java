package com.qualara.util;

/**
 * TO_BOOL scans the first byte of the input string. If it is a "Y" "y" "T" "t" "1" character, 
 * then the boolean method returns TRUE, otherwise it returns FALSE.
 */
public class String2Bool {
   /**
    * Only the first character is checked: "yes", "true", "1" and "Tx" are true, while "0", "no",
    * "" and null are false.
    */
   private static final String s_yeses = "1yYtT";

   /**
    * Parse the first byte of the String for yes or no.
    * @param value String to parse, may be null
    * @return true iff the first char of value is found in s_yeses
    */
   public static final boolean parse(String value)
   {
           boolean result = false;
           if ((value != null) && (value.length() > 0))
           {
              result = (s_yeses.indexOf(value.charAt(0)) != -1);
           }
           return result;
   }

   public static final int parseDB(String value)
   {
           return (parse(value) ? 1 : 0);
   }
   /**
    * Any nonzero value, negatives included, is true.
    */
   public static boolean int2bool(int value) {
      return (value == 0 )? false:true;
   }
}
