package com.qualara.security.nativestore;

import com.ibm.icu.text.Normalizer;

/**
 * A simple utility class for normalizing native strings.
 *
 */
public class Utility
{
	/**
	 * Normalizes a native string and returns the normalized
	 * string.
	 * @param inString The string to normalize
	 * @return The normalized string.
	 */
	public static String normalizeString(String inString)
	{
		// Null input returns null instead of throwing.
		String result = null;
		if(inString != null)
		{
			// NFC composes characters, so precomposed and combining forms of the same text compare
			// equal once stored.
			result = Normalizer.normalize(inString,
    							          Normalizer.NFC);
		}

		return result;
	}
}
