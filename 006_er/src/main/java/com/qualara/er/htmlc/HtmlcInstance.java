/*
 * Holds an htmlc package, a zip archive kept entirely in memory, and serves its contents: the main
 * HTML page, the other entries by name, and MIME types for their extensions. The constructor reads
 * the whole stream once into a byte array. Every read method then opens a fresh zip stream over
 * those bytes, so calls can be made in any order and repeated. getReplacedHtml combines getHtml
 * and getPartIds to rewrite the page's references, so that each part is fetched through a
 * caller-supplied URL prefix and suffix.
 */
package com.qualara.er.htmlc;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HtmlcInstance implements HtmlcConstants {
	byte [] i_htmlcBytes = null;
	
	/**
	 * Reads until read returns 0 or -1; the caller's stream is not closed here.
	 */
	public HtmlcInstance(InputStream htmlcStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte [] buf = new byte[16384];
		int len;	
		while( (len=htmlcStream.read(buf)) > 0) out.write(buf, 0, len);		
		i_htmlcBytes = out.toByteArray();
	}
	
	/**
	 * Keys are lower-case and carry a leading dot, so getMimeType lower-cases the extension before
	 * the lookup.
	 */
	private static Hashtable<String,String> mimeMap = new Hashtable<String, String>();
	static {
		mimeMap.put(EXT_HTML, MIME_HTML);
		mimeMap.put(EXT_HTM, MIME_HTML);
		mimeMap.put(EXT_JPEG, MIME_JPEG);
		mimeMap.put(EXT_JPG, MIME_JPEG);
		mimeMap.put(EXT_GIF, MIME_GIF); 
		mimeMap.put(EXT_PNG, MIME_PNG);
		mimeMap.put(EXT_JS, MIME_JS);
		mimeMap.put(EXT_CSS, MIME_CSS);
		mimeMap.put(EXT_BMP, MIME_BMP);
		mimeMap.put(EXT_SVG, MIME_SVG);
	}
	
	public String getMimeType(String ext, String charset) {
		String mimeType = mimeMap.get(ext.toLowerCase()); 
		// Example: ext '.CSS' with charset 'utf-8' yields 'text/css;charset=UTF-8'; a null charset
		// or the literal string 'null' gives the UTF-8 default, and image types get no charset.
		if(mimeType.startsWith("text")) { // append upper-cased charset, defaulting to UTF-8
			mimeType += ";charset=" + ((charset != null && !charset.equals("null"))? charset.toUpperCase() : "UTF-8"); }
		return mimeType;
	}
	
	public String getExtension(String partId) {
		String ext=null;
		// Example: 'img/logo.png' gives '.png', and a name with no dot gives null; the dot is kept
		// so the result matches the mimeMap keys.
		int extPos=partId.lastIndexOf('.');
		if(extPos>=0) {
			ext=partId.substring(extPos, partId.length());
		}
		return ext;
	}
	
	InputStream getHtmlcInputStream() {
		return new ByteArrayInputStream(i_htmlcBytes);
	}
	
	public InputStream getHtml() throws IOException {
    	ZipInputStream in = new ZipInputStream(getHtmlcInputStream());
    	try {
	    	ZipEntry zipEntry=null;
	    	// Returns a copy of the first entry that isMainHtml accepts, read while the zip stream
	    	// sits at that entry; finally closes the zip stream after the copy is made, and the
	    	// method returns null if no entry qualifies.
	    	while((zipEntry=in.getNextEntry())!=null) {
	    		String partName = zipEntry.getName();
	    		if(isMainHtml(partName)){
	    			ByteArrayOutputStream out = new ByteArrayOutputStream();
    				byte []buf= new byte[16384];
    				int len;
    				while((len=in.read(buf)) >0) out.write(buf, 0, len);
	    			return new ByteArrayInputStream(out.toByteArray());
	    		}
	    	}    	
    	} finally { in.close(); }
    	return null;
	}
	
	boolean isMainHtml(String partName) {
		// Because '.html' contains '.htm', this amounts to the name containing '.htm' anywhere,
		// not only at the end; a '/' or '\' marks the entry as nested, so it is not the main page.
		if(!partName.contains(EXT_HTML) && !partName.contains(EXT_HTM)) return false;
		if(partName.contains("/") || partName.contains("\\")) return false;
		return true;
	}
	
    ArrayList<String> getPartIds() throws IOException {
    	ZipInputStream in = new ZipInputStream(getHtmlcInputStream());
    	try {
	    	ArrayList<String> partNames = new ArrayList<String>();
	    	ZipEntry zipEntry=null;
	    	while((zipEntry=in.getNextEntry())!=null) {
	    		String partName = zipEntry.getName();
	    		// Skips the main page and directory entries, whose names end with '/'.
	    		if(!isMainHtml(partName) && partName.charAt(partName.length()-1)!='/') partNames.add(partName);
	    	}
	    	return partNames;
    	} finally { in.close(); }
    }
    
    /**
     * Group 4 captures a src value and group 5 an href value, and only the first such attribute in
     * each tag is taken; a tag must sit on one line, because both users of the pattern read input
     * line by line.
     */
    static final String ELEMENTURLREGEX = "((<img|<script|<link).+?(src=\"(.*?)\"|href=\"(.*?)\").*?>)";
    
    ArrayList<String> getPartUrls() throws IOException {
    	return getPartUrls(getHtml());
    }
    
    ArrayList<String> getPartUrls(InputStream in) throws IOException {
		try {
			ArrayList<String> urlElements=new ArrayList<String>();
			Pattern p = Pattern.compile(ELEMENTURLREGEX,Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
			BufferedReader reader=new BufferedReader(new InputStreamReader(in,"UTF-8"));
	    	String line=null;
	    	while((line=reader.readLine())!=null) {
	    		Matcher m=p.matcher(line);
	    		for(boolean result=m.find();result==true;result=m.find()) {
	    			if(m.groupCount()>1) { // check image,script,link src
	    				// Exactly one branch of the src/href alternation matches, so when group 4
	    				// is null the value comes from href.
	    				String urlReference=m.group(4);
	    				if(urlReference==null) urlReference=m.group(5);
		    			urlElements.add(urlReference);
	    			}
	    		}
	    	}
	    	return urlElements;
		} finally { in.close(); }
    }
    
	public InputStream getReplacedHtml(String prefix, String suffix) throws IOException {
		InputStream inHtml = getHtml();
		try {
			// getPartIds opens its own zip stream, separate from the HTML stream being read here.
			return replaceUrls(inHtml, prefix, getPartIds(), suffix); 
		} finally { inHtml.close(); }
	}
	
	/**
	 * replace part name strings in input html stream
	 * @param inHtml
	 * @param prefix url prefix
	 * @param partIds
	 * @param suffix url suffix
	 * @return
	 * @throws IOException
	 */
	InputStream replaceUrls(InputStream inHtml, String prefix, ArrayList<String> partIds, String suffix) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
    	// The pattern only decides which lines get rewritten; the rewrite itself replaces every
    	// plain-substring occurrence in the whole line.
    	Pattern p = Pattern.compile(ELEMENTURLREGEX,Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
		BufferedReader reader=new BufferedReader(new InputStreamReader(inHtml,"UTF-8"));
    	String line=null;
    	while((line=reader.readLine())!=null) {
    		Matcher m=p.matcher(line);
    		if(m.find()) { // line has an image,script or link reference
    			for(String partId: partIds) {
    				// Both slash styles are tried because the page may refer to a part either way.
    				// Example: part 'img/a.gif', prefix 'get?id=' and an empty suffix turn
    				// src="img/a.gif" into src="get?id=img/a.gif".
    				String partIdWithBackslash = partId.replaceAll("/", "\\\\"); // replace "a/b" to "a\b"
    				String partIdWithForwardslash = partId.replaceAll("\\\\", "/"); // replace "a\b" to "a/b"
	    			if(line.contains(partIdWithForwardslash)) {
	    				line=line.replace(partIdWithForwardslash, prefix+partId+suffix);
	    			} else if(line.contains(partIdWithBackslash)) {
	    				line=line.replace(partIdWithBackslash, prefix+partIdWithBackslash+suffix);
	    			}
	    		}
    		}
    		out.write(line.getBytes("UTF-8"));
    		// Lines are joined again with '\n', so the original line endings become newlines and
    		// the output always ends with one.
    		out.write('\n');
    	}
    	
    	return new ByteArrayInputStream(out.toByteArray());
		
	}
	
	public InputStream getPart(String id) throws IOException {
    	ZipInputStream in = new ZipInputStream(getHtmlcInputStream());
    	try {
    		ZipEntry zipEntry=null;
	    	while((zipEntry=in.getNextEntry())!=null) {
	    		String partName = zipEntry.getName();
	    		// The leading slash is stripped so that a URL-style id such as '/img/a.gif'
	    		// matches the entry 'img/a.gif'; apart from that, names must match exactly, case
	    		// included.
	    		if(id.charAt(0)=='/') id=id.substring(1,id.length()); // strip leading slash
	    		if(partName.equals(id)) {
	    			ByteArrayOutputStream out = new ByteArrayOutputStream();
	    			byte [] buf = new byte[16384];
	    			int len;
	    			while((len=in.read(buf))>0) out.write(buf, 0, len);
	    			return new ByteArrayInputStream(out.toByteArray());
	    		}
	    	}
    	} finally { in.close(); }
		// Null when no entry has that name.
		return null;
	}
	
}
