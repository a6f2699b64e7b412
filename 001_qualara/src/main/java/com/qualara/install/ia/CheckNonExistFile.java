package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.File;

public class CheckNonExistFile extends CustomCodeRule
{
	// constant strings for installer variables
	private static final String VARIABLE_PATH = "$CONSOLE_INPUT_PATH$";
	private static final String VARIABLE_FILE = "$CONSOLE_INPUT_FILE$";
	
	public boolean evaluateRule()
	{
		// get the value of the respective installer variables
       String path = removeDoubleQuote(ruleProxy.substitute(VARIABLE_PATH));
       String filename = removeDoubleQuote(ruleProxy.substitute(VARIABLE_FILE));       
  
       // Example: path "C:\dir" and file "a.txt" give C:\dir\a.txt on Windows; an empty path gives
       // a name rooted at the separator.
       File file = new File(path + System.getProperty("file.separator") + filename);
       // The rule passes only when the file is absent, whether it is a file or a directory.
       return !file.exists();      
	}
	
	private String removeDoubleQuote(String consoleInputStr)
	{
        // check to see if the string is enclosed with double quote
        // If it does then remove them
		String resultStr = consoleInputStr;
		// A lone double quote satisfies both tests; substring(1, 0) then throws
		// StringIndexOutOfBoundsException.
		if (consoleInputStr.startsWith("\"") && consoleInputStr.endsWith("\"")) {
	        resultStr = consoleInputStr.substring(1, (consoleInputStr.length() - 1));			
        }
        return resultStr;		
	}
}
