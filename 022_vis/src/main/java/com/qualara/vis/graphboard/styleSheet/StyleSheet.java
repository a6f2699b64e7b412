/*
 * Wraps the text of one style sheet, read from a file, a stream or a string, and derives display
 * data from it on demand. Every constructor ends with checkTooNew, which compares the "version:"
 * value with 2.9 and, when no value is found, rewrites the content so that it carries version 2.9.
 * The style text, display name, color swatch and description are parsed lazily from the content
 * and then cached. setStyle replaces the content and clears the cached style, swatch and
 * description, but keeps the cached name and date.
 */
package com.qualara.vis.graphboard.styleSheet;

import com.qualara.vis.graphboard.GraphboardInternationalization;
import com.qualara.vis.graphboard.styleSheet.component.ColorSwatch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StyleSheet {
	private String style = null;
	private String styleSheetName = null;
	private ColorSwatch colorSwatch = null;
	private String createDate = null;
	private String description = null;
	private String styleSheetFileContent = "";
	private String styleSheetFileName = "";
    private String location;
    private boolean isTooNew;
	
	/**
	 * Passes no modification date, so getCreateDate reports "---" for this sheet.
	 */
	public StyleSheet(String fileName, String styleSheetContent) { 
		this(fileName, null, styleSheetContent);
	}
    
	/**
	 * The stream is read to the end and closed by readFromInputStream. No location or date is
	 * recorded, and read failures are wrapped in StyleSheetLoaderException.
	 */
	public StyleSheet(String styleSheetFileName, InputStream stream) throws StyleSheetLoaderException {
		this.styleSheetFileName = styleSheetFileName; 
        try {
            styleSheetFileContent = readFromInputStream(stream);
            checkTooNew();
        } catch (IOException e) {
            throw new StyleSheetLoaderException(e);
        }
    }
    
	/**
	 * Records the absolute path for later export and formats the file's last-modified time as the
	 * create date. Any failure, including a missing file, is wrapped in StyleSheetLoaderException.
	 */
	public StyleSheet(File file) throws StyleSheetLoaderException {
        styleSheetFileName = file.getName();
        location = file.getAbsolutePath();
        try {
            createDate = new SimpleDateFormat("MMM-dd-yyyy HH:mm").format(file.lastModified());
            styleSheetFileContent = readFromInputStream(new FileInputStream(file));
            checkTooNew();
        } catch (Exception e) {
            throw new StyleSheetLoaderException(e);
        }
	}
    
    /**
     * Null arguments leave the defaults in place: an empty file name, no date and empty content.
     * checkTooNew then turns empty content into a bare visualization block that holds version 2.9.
     */
    public StyleSheet(String styleSheetFileName, Date modifiedDate, String styleSheetFileContent) {
        if (styleSheetFileName != null)
            this.styleSheetFileName = styleSheetFileName;
        if (modifiedDate != null)
            createDate = new SimpleDateFormat("MMM-dd-yyyy HH:mm").format(modifiedDate);
        if (styleSheetFileContent != null)
            this.styleSheetFileContent = styleSheetFileContent;
        checkTooNew();
    }

    
    /**
     * Reads the value after "version:" up to the first ';', else the first '}', else the first
     * newline. A terminator counts only if it lies at most four characters after the colon;
     * otherwise the sheet is not too new. For "version:3.1;" the value is "3.1", which exceeds
     * 2.9, so isTooNew becomes true.
     */
    private void checkTooNew() {
        int index = styleSheetFileContent.indexOf("version:");
        // A match at position 0 is handled like no match. Content read from a stream starts with a
        // newline, so its "version:" never sits at 0.
        if (index < 1) {
            isTooNew = false;
            // no version given: stamp the current one
            addCurrentVersion();
        } else {
            index += "version:".length();
            int end = styleSheetFileContent.indexOf(';', index);
            if (end < index || end-index > ("2.9".length()+1))
                end = styleSheetFileContent.indexOf('}', index);
            if (end < index || end-index > ("2.9".length()+1))
                end = styleSheetFileContent.indexOf('\n', index);
            if (end < index || end-index > "2.9".length()+1)
                isTooNew = false;
            else {
                String version = styleSheetFileContent.substring(index, end);
                isTooNew = (Double.parseDouble(version) > Double.parseDouble("2.9"));
            }
        } 
    }
    
    /**
     * Inserts a version entry into the first "visualization" block, or prepends a new block when
     * that word is absent or at position 0.
     */
    private void addCurrentVersion() {
        int index = styleSheetFileContent.indexOf("visualization");
        if (index <= 0) {
            styleSheetFileContent = "visualization {\n" +
                    "    version:" + Double.parseDouble("2.9") + "\n" +
                    "}\n" + "" + styleSheetFileContent;
        } else {
            // Example: for "\nvisualization {\n  a:b\n}" the loop walks back from the brace past
            // the newline to "b", and the content becomes "\nvisualization {\n  a:b;\n
            // version:2.9\n}\n" followed by whatever came after the old brace.
            int end = styleSheetFileContent.indexOf('}', index);
            if (end > index) {
                for (int i=end; i>index; i--) {
                    // Newlines and spaces before the brace are skipped.
                    if (!styleSheetFileContent.substring(i-1,i).equals("\n") && !styleSheetFileContent.substring(i-1,i).equals(" ")) {
                        styleSheetFileContent = styleSheetFileContent.substring(0,i) + ";\n" +
                                "    version:" + Double.parseDouble("2.9") + "\n" +
                                "}\n" + "" + styleSheetFileContent.substring(end+1);
                        break;
                    }
                }        
           }
        }

    }
    
    public boolean isTooNew() {
        return isTooNew;
    }
    
    /**
     * Builds a table row of display name, create date and description, in that order.
     */
    public Object[] toObjectArray() {
	  	Object[] result = new Object[4]; 
	  	
	  	result[0] = getInternationalizedName();
	  	result[1] = getCreateDate();
	  	result[2] = getDescription();
	  	
	  	return result;
	}

	public String getStyle() {
		if (style == null) {
			// Strips "//" comments, including descriptions, on each line. The result is cached
			// until setStyle.
			style = styleSheetFileContent.replaceAll("//.+", "");
		}
		return style;
	}
    
    public void setStyle(String styleSheetContent) {
        this.styleSheetFileContent = styleSheetContent;
        style = null;
        colorSwatch = null;
        description = null;
    }

	/**
	 * Drops the text from the last dot onwards, so "Dark.vizstyle" gives "Dark"; a name without a
	 * dot is kept whole. The result is cached and setStyle does not reset it.
	 */
	public String getName(){
		if(styleSheetName == null){
			int index = styleSheetFileName.lastIndexOf(".");
			if (index < 0) {
				index = styleSheetFileName.length(); 
			}
			styleSheetName = styleSheetFileName.substring(0, index);
		}
		return styleSheetName;
	}
	
	public String getInternationalizedName(){
		return getInternationalizedString(getName());
	}
	
	/**
	 * Takes the first "cycle color={...}" entry whose body holds only '#', letters, digits, ';'
	 * and whitespace. With no match the result stays null, and the search runs again on the next
	 * call.
	 */
	public ColorSwatch getColorSwatch(){
		if(colorSwatch == null){
			Pattern pattern = Pattern.compile("cycle color=\\{([#A-Za-z0-9;\\s]+?)\\}");
			Matcher m = pattern.matcher(styleSheetFileContent);
			if(m.find()){
				colorSwatch = new ColorSwatch(m.group(1));
			}
		}
		return colorSwatch;
	}

	public String getCreateDate(){
		if(createDate == null){
			createDate = "---";
		}
		return createDate;
	}

	/**
	 * Reads the first "// description: " line from the raw content, because getStyle removes such
	 * lines. The text is used as a localization key and kept as it is when the lookup throws.
	 * Without a match, the empty string is cached.
	 */
	public String getDescription(){
		if(description == null){
			Pattern pattern = Pattern.compile("// description: (.+)", Pattern.MULTILINE);
			Matcher m = pattern.matcher(styleSheetFileContent);
			if(m.find()){
				try {
					description = GraphboardInternationalization.getLocalizedMessage(m.group(1));
				} catch (Exception e) {
					description = m.group(1);
				}
			}
			else{
				description = "";
			}	
		}
		return description; 
	}
    
    public String serialize() {
        return styleSheetFileContent;
    }
    
    public String getLocation() {
        return location;
    }
    
    /**
     * Puts a newline before each line, so non-empty content starts with "\n" and every line ending
     * comes out as "\n". Bytes are decoded with the platform default charset.
     */
    private String readFromInputStream(InputStream source) throws IOException {
        String content = "";
        BufferedReader input = new BufferedReader(new InputStreamReader(source));
        String line = null;

        while ((line = input.readLine()) != null) {
            content += "\n" + line;
        }        
        source.close();
        return content;
    }

	/**
	 * Returns the key itself when the localization lookup throws.
	 */
	private String getInternationalizedString(String key){
		try{
			return GraphboardInternationalization.getLocalizedMessage(key);
		}
		catch(Exception e){
			return key;
		}
	}
}
