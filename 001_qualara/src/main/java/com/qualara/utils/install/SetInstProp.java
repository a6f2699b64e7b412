/*
 * Command-line tool that sets one key in a properties file while keeping the file's other lines in
 * place. main puts the path, key and value in static fields, and the constructor loads that file
 * into a static Properties. setProperty changes the Properties, and store rewrites the file from
 * its old lines plus any new keys. Values are written with non-printable characters escaped, and
 * fromUnicodeEncodedChars reverses that escaping.
 */
package com.qualara.utils.install;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class SetInstProp{

	static final String COPYRIGHT = "Copyright SPSS Inc. 2006";

	/**
	 * These are static and set only by main, so propFile must be assigned before the constructor
	 * or getPropertiesFile runs.
	 */
	private static String propFile;
	private static String propName;
	private static String propValue;
	
	/**
	 * Static, so each new instance replaces the Properties loaded by any earlier one.
	 */
	private static Properties i_properties;
	private File i_propertiesFile;
	private static final String spaceChars = " \t\r\n\f";
	
	private static final char[] hex = {'0','1','2','3','4','5','6','7','8','9',
    'a','b','c','d','e','f'};
	
    public SetInstProp() throws IOException{
        i_properties = new Properties();
        FileInputStream fis = new FileInputStream(getPropertiesFile());
        i_properties.load(fis);
        try{fis.close();}catch(IOException e){}
    }

    //used for getting all properties
    public Properties getProperties(){
        return i_properties;
    }

    public String getProperty(String key){
        return i_properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue){
        return i_properties.getProperty(key, defaultValue);
    }

    public void setProperty(String key, String value){
        i_properties.setProperty(key, value);
    }

    /**
     * Builds the new content in memory before touching the file. Each line whose key has a value
     * is replaced by key=value, and every other line, such as comments and blanks, is copied
     * unchanged. Keys never seen in the file are appended at the end, and every line ends with a
     * single newline.
     */
    public void store() throws IOException
    {
        File file = getPropertiesFile();

        StringBuffer buf = new StringBuffer();
        Set keys = new HashSet(i_properties.keySet());

        //Adjust Properties File.
        InputStream is = new FileInputStream(file);
        InputStreamReader isr = new InputStreamReader(is, "8859_1");
        BufferedReader br = new BufferedReader(isr);
        String line = br.readLine();
        String key;
        String value;

        while (line != null)
        {
            key = extractKey(line);

            // If appending keys, this block must
            // add any keys that were in properties file
            // that are not already acccounted for.  It
            // should check for the absence of the current
            // key in properties file in the <if-then>.

            if (key != null && getProperty(key) != null)
            {
                // Example: with port set to 8080, the line 'port = 80' becomes 'port=8080' and
                // loses its spacing. A key that occurs twice is rewritten at both places, because
                // getProperty still finds it after the remove.
                value = toUnicodeEncodedChars(getProperty(key));
                buf.append(key).append("=").append(value).append("\n");
                keys.remove(key);
            }
            else
            {
                buf.append(line).append("\n");
            }
            line = br.readLine();
        }
        br.close();
        // The old file is removed first, because RandomAccessFile in rw mode does not truncate.
        // Without this, bytes from a longer original would remain after the new content.
        file.delete();

        // Only keys not met in the file remain in the set, and they follow all old lines. Their
        // order is not fixed, since the set is a HashSet.
        Iterator keyItr = keys.iterator();
        while(keyItr.hasNext()){
            key = (String)keyItr.next();
            value = toUnicodeEncodedChars(getProperty(key));
            buf.append(key).append("=").append(value).append("\n");
        }

        RandomAccessFile writefile = new RandomAccessFile(file, "rw");
        // writeBytes keeps only the low byte of each char. Nothing is lost, because lines were
        // read as ISO-8859-1 and values are escaped to ASCII.
        writefile.writeBytes(buf.toString());
        writefile.close();
    }

    //Gets the key on the given line, or returns null if no key exists on given line.
    private String extractKey(String line)
    {
        //Ignore any comments lines
        if(line.startsWith("#") || line.startsWith("!")){
            return null;
        }

        // Look for the key value pair format = e.g. 'key = value'
        int keyStart = 0;
        int separatorIndex = line.indexOf('=');
        // Only '=' counts as a separator here. A line without one, or starting with one, yields no
        // key.
        if(separatorIndex <= 0){
            return null;
        }

        //trim spaces and other whitespace characters off of key
        while(spaceChars.indexOf(line.charAt(keyStart)) != -1 && keyStart < separatorIndex) {
            keyStart++;
        }
        if(keyStart == separatorIndex)
        {
            return null;
        }
        // Example: '  name = x' gives keyStart 2 and, after trimming, the key 'name'.
        return line.substring(keyStart, separatorIndex).trim();
    }

    private File getPropertiesFile()
    {
	    i_propertiesFile = new File(propFile);
	    return i_propertiesFile;
    }

    
    /**
     * Characters 32 to 126 other than the backslash pass through. Every other char, including tab
     * and newline, becomes a backslash, 'u' and four lowercase hex digits.
     */
    public static String toUnicodeEncodedChars(String inputString)
    {
        int len = inputString.length();
        StringBuffer outputBuffer = new StringBuffer(len * 2);

        for(int x=0; x<len; x++)
        {
            char aChar = inputString.charAt(x);


            if ((aChar >= 32) && (aChar <= 126) && (aChar != '\\'))
            {
                outputBuffer.append(aChar); //output the char as is
            }
            else
                //output every other char as escaped unicode number.
            {
                outputBuffer.append('\\');
                outputBuffer.append('u');
                // Each line takes one 4-bit group, from high to low. For 'é' (0x00E9) the groups
                // are 0, 0, 14 and 9, giving the digits 0, 0, e, 9.
                outputBuffer.append(hex[(aChar >> 12) & 0xF]);
                outputBuffer.append(hex[(aChar >> 8) & 0xF]);
                outputBuffer.append(hex[(aChar >> 4) & 0xF]);
                outputBuffer.append(hex[(aChar) & 0xF]);
            }
        }
        return outputBuffer.toString();
    }
    
    /**
     * A backslash, 'u' and four hex digits of either case become one char. A backslash before any
     * other char is dropped and that char kept, so a backslash-t pair yields 't'. An invalid digit
     * returns an error message instead of throwing.
     */
    public static String fromUnicodeEncodedChars(String inputString)
    {
        int len = inputString.length();
        StringBuffer outputBuffer = new StringBuffer(len);

        for (int x = 0; x < len;)
        {
            char aChar = inputString.charAt(x++);

            if (aChar == '\\')
            {
                // A trailing backslash, or fewer than four digits after 'u', makes charAt throw
                // StringIndexOutOfBoundsException.
                aChar = inputString.charAt(x++);
                if (aChar == 'u')
                {
                    int value = 0;

                    for (int i = 0; i < 4; i ++)
                    {
                        aChar = inputString.charAt(x++);
                        switch (aChar)
                        {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            // Each step shifts in one hex digit: the digits 0, 0, 4, 1 give 0x41,
                            // the char 'A'.
                            value = (value << 4) + aChar - '0';
                            break;
                        case 'a':
                        case 'b':
                        case 'c':
                        case 'd':
                        case 'e':
                        case 'f':
                            value = (value << 4) + 10 + aChar - 'a';
                            break;
                        case 'A':
                        case 'B':
                        case 'C':
                        case 'D':
                        case 'E':
                        case 'F':
                            value = (value << 4) + 10 + aChar - 'A';
                            break;
                        default:
                            return "Error: invalid \\uxxxx encoding.";
                        }
                    }
                    outputBuffer.append((char) value);
                }
                else
                    outputBuffer.append(aChar);
            }
            else
                outputBuffer.append(aChar);
        }
        return outputBuffer.toString();
    }

    public static void main(String[] args)
    {
    	// Require 3 parameters, if not provided return
    	if(args.length < 3)
		{
			System.out.println("SetIntProp.main() requires 3 parameters to run!");
			System.out.println("Param1: Path to properties file.");
			System.out.println("Param2: Name of property to set.");
			System.out.println("Param3: Value of property.");
			return;
		}
    	
    	// Set global variables in this class based on argument	
    	propFile = args[0];
    	System.out.println("propFile: " + propFile);
    	propName = args[1];
    	System.out.println("propName: " + propName);
    	propValue = args[2];
    	System.out.println("propValue: " + propValue);
    	
		try {
			
			// Construction loads the file named in args[0]. An IOException from loading or storing
			// prints its stack trace, while any other exception prints only its text.
			SetInstProp mySetInstProp = new SetInstProp();
			mySetInstProp.getPropertiesFile();	
		    mySetInstProp.setProperty(propName, propValue);
		    mySetInstProp.store();
			System.out.println("Property set successfully!");

		} catch (IOException ioe) {
			System.out.println("FAILED TO SET PROPERTY!");
			ioe.printStackTrace();

		}catch (Exception e) {
			System.out.println("FAILED TO SET PROPERTY!");
			System.out.println(e.toString());	

		}
    }
}
