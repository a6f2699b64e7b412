/*
 * Describes a delimited-file source as attributes: file path, header flag, encoding, a generic
 * variable name, a replacement character and a delimiter string. The delimiter string is a
 * comma-separated list of tokens, some written with a leading backslash. getDelimiterChar decodes
 * one token, getDelimiterString encodes one character, and getDelimiterChars splits the whole
 * list. addDelimiterChar and removeDelimiterChar read the list through these, rebuild it and write
 * it back under the write lock.
 */
package com.qualara.vis.specification.data;

import com.qualara.vis.exception.BadParameterException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * A representation of the file source definition <b>file</b>.
 */
public final class DelimitedFileSourceSpecification extends DataSpecification {

    /**
     * Attribute keys; the header flag is stored under "header".
     */
    private static final String DELIMITER = "delimiter";
    private static final String HEADER = "header";
    private static final String FILENAME = "fileName";
    private static final String GENERICVARIABLENAME = "genericVariableName";
    private static final String REPLACEINVALIDCHAR = "replaceInvalidChar";
    private static final String ENCODING = "encoding";

    public DelimitedFileSourceSpecification() {
        // Every attribute is set to null here, meaning unset.
        this(null, null, null, null);
    }
	
	public DelimitedFileSourceSpecification(String fileName) {
		this(fileName, null, null, null);
	}
	
	public DelimitedFileSourceSpecification(String fileName, String delimiter, boolean firstRowHasVars) {
		this(fileName, delimiter, firstRowHasVars, null);
	}
	
	public DelimitedFileSourceSpecification(String fileName, String delimiter, boolean firstRowHasVars, String encoding) {
		// The primitive flag is boxed so the private constructor can also receive null from the
		// shorter constructors.
		this(fileName, delimiter, Boolean.valueOf(firstRowHasVars), encoding);
	}
	
	private DelimitedFileSourceSpecification(String fileName, String delimiter, Boolean firstRowHasVars, String encoding) {
		setFilePath(fileName);
		setDelimiter(delimiter);
		setFirstRowHasVars(firstRowHasVars);
		setEncoding(encoding);
	}

    public void setFilePath(String fileName) {
        setAttribute(FILENAME, fileName);
    }

    public String getFilePath() {
        return getAttributeAsString(FILENAME);
    }
    
    public void setDelimiter(String delimiter) {
    	setAttribute(DELIMITER, delimiter);
    }
    
    public String getDelimiter() {
    	return getAttributeAsString(DELIMITER);
    }
    
    public void setFirstRowHasVars(Boolean firstRowHasVars) {
        setAttribute(HEADER, firstRowHasVars);
    }
    
    public Boolean getFirstRowHasVars() {
        return getAttributeAsBoolean(HEADER);
    }
    
	public void setGenericVariableName(String name) {
        setAttribute(GENERICVARIABLENAME, name);
    }

    public String getGenericVariableName() {
        return getAttributeAsString(GENERICVARIABLENAME);
    }
    
    public void setReplaceInvalidChar(String name) {
        setAttribute(REPLACEINVALIDCHAR, name);
    }

    public String getReplaceInvalidChar() {
        return getAttributeAsString(REPLACEINVALIDCHAR);
    }
    
    public void setEncoding(String encoding) {
        setAttribute(ENCODING, encoding);
    }
    
    public String getEncoding() {
    	return getAttributeAsString(ENCODING);
    }

    /**
     * Decodes one token: null or empty gives a comma, a backslash-escaped token gives its
     * character (the two characters backslash and t give a tab, backslash and pipe give '|'), a
     * lone backslash gives a backslash, and any other single character is returned as is.
     */
    public static char getDelimiterChar(String delimiter) throws BadParameterException {
    	char result;
    	
    	if(delimiter == null || delimiter.length() == 0) {
    		result = ",".charAt(0);
    	} else if(delimiter.equals("\\t")) {
    		result = "\t".charAt(0);
    	} else if(delimiter.equals("\\.")) {
    		result = ".".charAt(0);
    	} else if(delimiter.equals("\\$")) {
    		result = "$".charAt(0);
    	} else if(delimiter.equals("\\^")) {
    		result = "^".charAt(0);
    	} else if(delimiter.equals("\\*")) {
    		result = "*".charAt(0);
    	} else if(delimiter.equals("\\[")) {
    		result = "[".charAt(0);
    	} else if(delimiter.equals("\\]")) {
    		result = "]".charAt(0);
    	} else if(delimiter.equals("\\")) {
    		result = "\\".charAt(0);
    	} else if(delimiter.equals("\\|")) {
    		result = "|".charAt(0);
    	} else if(delimiter.equals("\\+")) {
    		result = "+".charAt(0);
    	} else if(delimiter.equals("\\?")) {
    		result = "?".charAt(0);
    	} else if(delimiter.length() != 1) {
    		throw new BadParameterException(DELIMITER, delimiter);
    	} else if(delimiter.equals("\"")) {
    		throw new BadParameterException(DELIMITER, delimiter);
    	} else {
    		result = delimiter.charAt(0);
    	}
    	
    	return result;
    }
    
    /**
     * Inverse of getDelimiterChar per token; a comma is written in escaped form so it cannot be
     * confused with the list separator, and a backslash stays a lone backslash, which
     * getDelimiterChar maps back.
     */
    public static String getDelimiterString(char delimiterChar) throws BadParameterException {
    	String result;
    	
    	if(delimiterChar == ",".charAt(0))
    		result = "\\,";
    	else if(delimiterChar ==  "\t".charAt(0))
    		result = "\\t";
    	else if(delimiterChar == ".".charAt(0))
    		result = "\\.";
    	else if(delimiterChar == "$".charAt(0))
    		result = "\\$";
    	else if(delimiterChar == "^".charAt(0))
    		result = "\\^";
    	else if(delimiterChar == "*".charAt(0))
    		result = "\\*";
    	else if(delimiterChar == "[".charAt(0))
    		result = "\\[";
    	else if(delimiterChar == "]".charAt(0))
    		result = "\\]";
    	else if(delimiterChar == "\\".charAt(0))
    		result = "\\";
    	else if(delimiterChar == "|".charAt(0))
    		result = "\\|";
    	else if(delimiterChar == "+".charAt(0))
    		result = "\\+";
    	else if(delimiterChar == "?".charAt(0))
    		result = "\\?";
    	else if(delimiterChar == "\"".charAt(0))
    		throw new BadParameterException(DELIMITER, String.valueOf(delimiterChar));
    	else
    		result = Character.toString(delimiterChar);
    	
    	return result;
    	
    }
    
	public char[] getDelimiterChars() throws BadParameterException {
		return getDelimiterChars(getDelimiter());
	}
    
	/**
	 * An escaped comma itself contains a comma, so it is found at the end, the start or the middle
	 * of the list before any plain split. For example, backslash-t then a comma then an escaped
	 * comma ends with the escaped-comma pattern, so the prefix decodes to a tab and the result is
	 * [tab, ','].
	 */
	public static char[] getDelimiterChars(String delimiter) throws BadParameterException {
	   	List<Character> delimiterList = new ArrayList<Character>();
	   	if(delimiter == null || delimiter.equals(",") || delimiter.equals("\\,"))
	   		delimiterList.add(Character.valueOf(",".charAt(0)));
	   	else if(delimiter.endsWith(",\\,")) {
	   		char[] priorDelimiters = getDelimiterChars(delimiter.substring(0, delimiter.length() - 3));
	    	for(char delimiterChar:priorDelimiters) {
	    		delimiterList.add(Character.valueOf(delimiterChar));
	    	}
	    	delimiterList.add(Character.valueOf(",".charAt(0)));
	   	} else if(delimiter.startsWith("\\,,")) {
	   		delimiterList.add(Character.valueOf(",".charAt(0)));
	   		char[] priorDelimiters = getDelimiterChars(delimiter.substring(3));
	    	for(char delimiterChar:priorDelimiters) {
	    		delimiterList.add(Character.valueOf(delimiterChar));
	    	}
	   	} else if(delimiter.indexOf(",\\,,") != -1) {
	   		// The four skipped characters are the separator, the escaped comma and the following
	   		// separator; "a" then the middle pattern then "b" gives [a, ',', b].
	   		int index = delimiter.indexOf(",\\,,");
	   		char[] priorDelimiters = getDelimiterChars(delimiter.substring(0, index));
	    	for(char delimiterChar:priorDelimiters) {
	    		delimiterList.add(Character.valueOf(delimiterChar));
	    	}
	   		delimiterList.add(Character.valueOf(",".charAt(0)));
	   		char[] postDelimiters = getDelimiterChars(delimiter.substring(index + 4));
	    	for(char delimiterChar:postDelimiters) {
	    		delimiterList.add(Character.valueOf(delimiterChar));
	    	}
	   	} else if(delimiter.indexOf(",") != -1) {
	   		// An empty token between two commas decodes to a comma through getDelimiterChar, while
	   		// trailing empty tokens are dropped by split, so ",," yields an empty array.
	   		String[] delimiters = delimiter.split(",");
	   		for(String delimiterChar:delimiters) {
	   			delimiterList.add(getDelimiterChar(delimiterChar));
	   		}
	    } else {
	    	delimiterList.add(getDelimiterChar(delimiter));
	    }
		//generic collections cannot hold primitives, so copy the Characters
	    //into a char array by hand
	   	char[]delimiters = new char[delimiterList.size()];
	   	for(int i = 0; i < delimiters.length; i++) {
	   		delimiters[i] = delimiterList.get(i).charValue();
	   	}
	   	return delimiters;
	 }
	
	/**
	 * add a delimiter to the specification, if the character is not available as a choice
	 * 
	 * @param delimiterChar the character to add
	 */
	public void addDelimiterChar(char delimiterChar) {
		Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// The array is a fresh copy, so sorting it for the binary search leaves the stored
			// list alone.
			char[] currentChars = getDelimiterChars();
			Arrays.sort(currentChars);
			if(Arrays.binarySearch(currentChars, delimiterChar) < 0) {
				String delimiterString = getDelimiter();
			    // A null or plain-comma list is rewritten as the escaped comma, so the appended
			    // result matches the escaped-comma prefix case. Adding a tab to a null list then
			    // stores an escaped comma followed by an escaped tab, which reads back as [',',
			    // tab].
			    if(delimiterString == null || delimiterString.equals(","))
	    			delimiterString = "\\,";
				setDelimiter(delimiterString + "," + getDelimiterString(delimiterChar));
			}
		} catch(BadParameterException e) {
			//ignored, the delimiter is left unchanged
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * remove a delimiter character from the specification, if present
	 * 
	 * @param delimiterChar the character to remove
	 */
	public void removeDelimiterChar(char delimiterChar) {
		Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// Every occurrence of the character is dropped, and the rest are re-encoded one by
			// one.
			char[] delimiterChars = getDelimiterChars();
			// An empty decode, such as for ",,", leaves the attribute untouched.
			if(delimiterChars.length != 0) {
				String delimiterString = "";
				for(char testChar:delimiterChars) {
					if(testChar != delimiterChar) {
						if(delimiterString.length() != 0)
							delimiterString += ",";
						delimiterString += getDelimiterString(testChar);
					}
				}
				// An emptied list is stored as null, which getDelimiterChars reads as a single
				// comma, so removing the last delimiter falls back to comma.
				if(delimiterString.length() == 0)
					delimiterString = null;
				setDelimiter(delimiterString);
			}
		} catch(BadParameterException e) {
			//ignored, the delimiter is left unchanged
		} finally {
			lock.unlock();
		}
	}
	
}
