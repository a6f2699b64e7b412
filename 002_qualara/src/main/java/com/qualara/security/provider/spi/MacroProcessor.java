package com.qualara.security.provider.spi;

/**
 * A MacroProcessor is able transform a String containing zero or more
 * macros and returns the processed string where the expanded string is 
 * substituted in place of the respective macros.
 */
public interface MacroProcessor
{
	/**
	 * Processes a String that might contain one or more macros.  
	 * Substitutes these macros with their expanded values.
	 * @param text That string that presumably contains macros.
	 * @return Processed string.
	 */
	public String process(String text);
}
