package com.qualara.util;

public class NullUtil {
	/**
	 * The guillemets tell a null apart from an object whose toString is "null".
	 */
	public static final String NULL_NAME = "\u00abnull\u00bb";


	/**
	* @param mightBeNull the object that might be null
	* @return String representation of the object, or NULL_NAME if it is null
	 */
	public static String toString(Object mightBeNull) {
		if (mightBeNull == null) return NULL_NAME;
		return mightBeNull.toString();
	}
		 
	/**
	 * Maps null to the empty string, so null and "" can no longer be told apart.
	 */
	public static String toStringEmpty(Object mightBeNull) {
		if (mightBeNull == null) return "";
		return mightBeNull.toString();
	}
}
