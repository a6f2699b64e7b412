/*
 * Wraps an HTTP request so that parameter names and values, cookie values, the query string and
 * the request URI pass through CrossSiteScriptingUtil.validateString before callers see them. For
 * a multipart/form-data POST, the constructor first copies the body into a temp file, then parses
 * it with DiskFileUpload through this wrapper, whose getInputStream and getContentLength serve
 * that copy; the order matters because parsing reads the copy. Parsing fills two maps, file field
 * names and validated form values, and the parameter getters answer from them afterwards. The
 * caller must call deleteTempFile once the request is done, to close the last stream and remove
 * the copy.
 */
package com.qualara.security.filter;

import com.qualara.security.util.CrossSiteScriptingUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.log4j.Logger;

public class CrossSiteScriptingRequestWrapper 
	extends HttpServletRequestWrapper 
{
	private static Logger c_log = Logger.getLogger(CrossSiteScriptingRequestWrapper.class);
	private CrossSiteScriptingUtil i_xssUtil;
	/**
	 * Maps each multipart file field name to the client-side file name; the getters only consult
	 * its keys.
	 */
	private Map<String, String> i_fileUploadFields;
	/**
	 * Validated values of multipart form fields plus validated underlying parameters, keyed by
	 * name, with repeated fields kept in arrival order.
	 */
	private Map<String, String[]> i_fileFormFields;
	
	/**
	 * Absolute path of the copied multipart body; it stays null for other requests, which
	 * deleteTempFile relies on.
	 */
	private String i_tempFilePath = null;
	/**
	 * Bytes copied to the temp file; -1 means no copy was made, so getContentLength falls back to
	 * the wrapped request.
	 */
	private int i_tempFileSize = -1;
	
	/**
	 * Last stream opened over the temp file, kept so the next getInputStream call and
	 * deleteTempFile can close it.
	 */
	private BufferedInputStream i_is = null;
	
	/**
	 * Constructor
	 * @param request
	 * @throws IOException
	 */
	public CrossSiteScriptingRequestWrapper(HttpServletRequest request) throws IOException {
		super(request);
		i_xssUtil = new CrossSiteScriptingUtil();
		i_fileUploadFields = new HashMap<String, String>();
		i_fileFormFields = new HashMap<String, String[]>();
		// The body is copied before parsing because the parser reads it back through this
		// wrapper's getInputStream, which opens the temp file.
		if (isFileUploadRequest(request)) {
			setContents(super.getInputStream());
			setFileEntities(_getRequest());
		}
	}
	
	private HttpServletRequest _getRequest() {
		return (HttpServletRequest) super.getRequest();
	}
	
	/**
	 * Copy the body of a multipart/form-data request into a temporary file
	 * @param is
	 */
	private void setContents(InputStream is) throws IOException {
		if (isFileUploadRequest(_getRequest())) {
			// getSession() creates a session when none exists; its id becomes part of the temp
			// file name.
			File tempFile = File.createTempFile("XSSRequestWrapper_" + getSession().getId(), ".dat");
			i_tempFilePath = tempFile.getAbsolutePath();
			if (c_log.isDebugEnabled()) {
				c_log.debug("Creating temporary data file: "+ tempFile.getAbsolutePath());
			}
			OutputStream os = new FileOutputStream(tempFile);
			// Counts only bytes actually written, so a 2500-byte body read in chunks of 1024, 1024
			// and 452 gives 2500.
			i_tempFileSize = 0;
			try {
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream; the loop also stops on a read of 0.
				while ((len = is.read(buf)) > 0) {
					os.write(buf, 0, len);
					i_tempFileSize += len;
				}
			} finally {
				if (os != null) {
	      	try {
						os.close();
						tempFile = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}	
	
	/**
	 * Sort out the binary and ascii entities of the incoming multipart/form-data 
	 * Needs to be done here otherwise the binary data gets corrupted if the validation is done
	 * at the point of getParameter() or getParameterValues()
	 * @param request
	 * @throws IOException
	 */
	private void setFileEntities(HttpServletRequest request) throws IOException {		
		if (isFileUploadRequest(request)) {
   		DiskFileUpload upload = new DiskFileUpload();
  		try {
  			// Passing this wrapper rather than the raw request makes the parser read the temp-file
  			// copy and its length.
  			List<FileItem> fileItems = upload.parseRequest(this);
  			Iterator<FileItem> iter = fileItems.iterator();
  			while(iter.hasNext()) {
  				FileItem item = iter.next();
  				// File parts are not validated or turned into strings, so their bytes stay
  				// untouched; only the field name and file name are kept.
  				if (!item.isFormField()) {
  					i_fileUploadFields.put(item.getFieldName(), item.getName());
  				} else {
  					String name = item.getFieldName();
  					String[] target = i_fileFormFields.get(name);
  					if (target == null) {
  						target = new String[1];
  						target[0] = validateString(item.getString());
  					} else {
  						// A repeated field name grows the array by one, so values "a" then "b"
  						// give {"a", "b"}.
  						String[] newTarget = new String[target.length+1];
  						System.arraycopy(target, 0, newTarget, 0, target.length);
  						newTarget[newTarget.length -1] = validateString(item.getString());
  						target = new String[newTarget.length];
  						System.arraycopy(newTarget, 0, target, 0, target.length);
  					}
  					i_fileFormFields.put(name, target);
  				}
  			}
  			// deal with any environment parameters that may be in the query string
  			Map<String,String[]> map = _getRequest().getParameterMap();
  			if (map != null) {
  				Iterator keyIterator = map.entrySet().iterator();
  				while (keyIterator.hasNext()) {
  					Map.Entry<String,String[]> entry = (Map.Entry<String,String[]>)keyIterator.next();
  	  			String key = entry.getKey();
  					if (null != key && !"".equals(key)) {
  						String[] value = map.get(key);
  						if (value != null) {
	  						String[] newValues = new String[value.length];
	  						for (int i = 0; i < value.length; i++) {
	  							String v = value[i];
	    						newValues[i] = validateString(v);
	    					}
	  						i_fileFormFields.put(key, newValues);
	  					}
  					}
  				}
  			}
			} catch (FileUploadException ex) {
				c_log.error("Cannot parse underlying request", ex);
				// The parse failure is rethrown as IOException so the constructor's declared
				// exception covers it.
				throw new IOException("Cannot parse underlying request: " + ex.toString());
			}
		}	
	}	
	
  /**
   * Validate the values of all request cookies
   * @return
   */
  public Cookie[] getCookies() {
  	Cookie[] cookies = _getRequest().getCookies();
  	if (cookies != null) {
  		for (int i=0; i < cookies.length; i++ ) {
  			Cookie cookie = cookies[i];
  			// Each cookie's value is replaced in place on the objects returned by the wrapped
  			// request; a null value becomes the empty string.
  			String value = validateString(cookie.getValue());
  			if (c_log.isDebugEnabled()) {
  				c_log.debug("getCookies():getValue->"+value);
  			}
  			cookie.setValue(value);
  		}
  	}
  	return cookies;
  }
	
  /**
   * Rebuild the query string with each parameter value validated
   * @return
   */
	public String getQueryString() {
		String queryString = _getRequest().getQueryString();
		StringBuffer validatedQueryString = new StringBuffer();
		if (queryString == null) {
			return null;
		}
		if (c_log.isDebugEnabled()) {
			c_log.debug("getQueryString()->"+queryString);
		}
    String[] args = queryString.split("&");
    String prefix = "";
  	for (int i=0; i < args.length; i++) {
  		String arg = args[i];
  		// Each pair is split at every "=" and the tail rejoined, so "a=b=c" yields name "a" and
  		// value "b=c", while "a" alone becomes "a=" because the empty value validates to "".
  		String nameValue[] = arg.split("=");
  		if (nameValue.length > 0) {
  			validatedQueryString.append(prefix+validateString(nameValue[0]) +"=");
  			StringBuffer value = new StringBuffer();
  			for (int j = 1; j < nameValue.length; j++) {
  				String equals = "";
  				if (j > 1) {
  					equals = "=";
  				}
  				value.append(equals+nameValue[j]);
  			}
  			validatedQueryString.append(validateString(value.toString()));
  			prefix = "&";
  		}
  	}
		String validatedString = validatedQueryString.toString();
  	if (c_log.isDebugEnabled()) {
  		c_log.debug("getQueryString():validatedString->"+validatedString.toString());
  	}
  	// A query string that rebuilds to nothing, such as one made only of "&" separators, is
  	// reported as null like an absent one.
  	if (validatedString == null || "".equals(validatedString)) {
  		return null;
  	} else {
  		return validatedQueryString.toString();
  	}
	}
	
	/**
	 * Intercept normal parameter retrieval, handling both normal requests and multipart/form-data requests (multi-entity)
	 * @param name
	 * @return
	 */
	public String getParameter(String name) {
		String parameter = _getRequest().getParameter(name);
		if (isFileUploadRequest(_getRequest())) {
   			// File fields return the wrapped request's own value, unvalidated; other multipart
   			// names are answered only from i_fileFormFields, using the first value.
   			if (i_fileUploadFields.containsKey(name)) {
   				if (c_log.isDebugEnabled()) {
   					c_log.debug(name+" is a file upload parameter, validation skipped.");
   				}
   				return parameter;
   			} else {
   				String[] values = i_fileFormFields.get(name);
   				if (values != null) {
   					return values[0];
   				} else {
   					return null;
   				}
   			}
		} else {
			if (parameter == null) {
    		return null;
    	}
      // For ordinary requests the value is validated on every call rather than cached.
      return validateString(parameter);
		}
	}
	
	/**
	 * Investigate the entire map and validate all contents
	 */
	public Map getParameterMap() {
		Map<String,String[]> map = _getRequest().getParameterMap();
		Map<String,String[]> updatedMap = new Hashtable<String,String[]>();
		// For multipart requests the map is built only from the two field maps, and each file
		// field maps to a one-element array holding null.
		if (isFileUploadRequest(_getRequest())) {
			Iterator keyIterator = i_fileFormFields.entrySet().iterator();
			while(keyIterator.hasNext()) {
				Map.Entry<String,String[]> entry = (Map.Entry<String,String[]>)keyIterator.next();
  			String key = entry.getKey();
  			// The stored arrays are put as they are, so changing one through the returned map also
  			// changes what getParameter and getParameterValues return.
  			updatedMap.put(key, i_fileFormFields.get(key));
			}
			keyIterator = i_fileUploadFields.entrySet().iterator();
			while(keyIterator.hasNext()) {
				Map.Entry<String,String> entry = (Map.Entry<String,String>)keyIterator.next();
  			String key = entry.getKey();
  			String[] value = new String[1];
  			value[0] = null;
  			updatedMap.put(key, value);
			}
		} else {
			if (map != null) {
				Iterator keyIterator = map.entrySet().iterator();
  			while (keyIterator.hasNext()) {
  				Map.Entry<String,String[]> entry = (Map.Entry<String,String[]>)keyIterator.next();
  				String key = entry.getKey();
  				if (null != key && !"".equals(key)) {
  					String[] value = map.get(key);
    				String[] newValues = new String[value.length];
    				for (int i = 0; i < value.length; i++) {
    					String v = value[i];
    					newValues[i] = validateString(v);
    				}
    				// Names are validated too, so a key in the returned map can differ from the
    				// name a caller passes to getParameter.
    				updatedMap.put(validateString(key), newValues);
    			}
  			}
			}
		}
		return updatedMap;
	}
	
	/**
	 * Intercept normal parameter retrieval, handling both normal requests and multipart/form-data requests (multi-entity)
	 * @param name
	 * @return
	 */
	public String[] getParameterValues(String name) {
   	String[] values = _getRequest().getParameterValues(name);
   	// A null or empty name skips validation and returns whatever the wrapped request gives.
   	if (name == null || "".equals(name)) {
   		return values;
   	} else {
   		if (isFileUploadRequest(_getRequest())) {
   			if (i_fileUploadFields.containsKey(name)) {
   				if (c_log.isDebugEnabled()) {
   					c_log.debug(name+" is a file upload paramter, validation skipped.");
   				}
   				return values;
   			} else {
   				// Returns null for a name absent from both the parts and the underlying
   				// parameters.
   				return i_fileFormFields.get(name);
   			}
   		} else {
	    	if (values != null) {
	    		String[] newValues = new String[values.length];
	      	for (int i = 0; i < values.length; i++) {
	        	String v = values[i];
	        	newValues[i] = validateString(v);
	      	}
	      	return newValues;
    		}
	    	return values;
	  	}
   	}
	}

 	/**
 	 * Get the current request URI and make sure the uri is good
 	 */
 	public String getRequestURI() {
  	String uri = _getRequest().getRequestURI();
    if (uri == null) {
    	return null;
    }
    if (c_log.isDebugEnabled()) {
  		c_log.debug("getRequestURI()->"+uri);
  	}
    return validateString(uri);
  }
 	
  /**
   * Return the request URL without validation
   */
  public StringBuffer getRequestURL() {
  	// Unlike getRequestURI, the full URL is passed through without validation.
  	return _getRequest().getRequestURL();
  }
  
	/**
	 * actually validate the request arg
	 * @param string
	 * @return
	 */
	private synchronized String validateString(String string) {
		// Null and empty input both map to "", so a present but null value comes back as "" from
		// every getter that uses this.
		if (string == null || "".equals(string)) {
			return "";
		}
		return i_xssUtil.validateString(string);
	}
	
 	/**
 	 * Get the length of the current body content
 	 * @return
 	 */
	public int getContentLength() {
		// After copying, the reported length is the byte count of the copy, which matches what
		// getInputStream serves.
		if (i_tempFileSize > -1) {
			return i_tempFileSize;
		}
		return _getRequest().getContentLength();
	}
	
	/**
 	 * Return a new servlet input stream, if the request is a multi-part/form-data then read from 
   * the temp file storage 
   * else default to super
	 */
	@Override
	public javax.servlet.ServletInputStream getInputStream() throws IOException {
		// Each call closes the previous stream and reopens the temp file from the start, so the
		// multipart body can be read more than once.
		if (isFileUploadRequest(_getRequest())) {
			if (i_is != null) {
				try {
					i_is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			File tempFile = new File(i_tempFilePath);
			i_is = new BufferedInputStream(new FileInputStream(tempFile));
  		return new InternalServletInputStream(i_is);
	  } 
		return super.getInputStream();
	}

	/**
	 * Check if this is a multi-part/form-data request 
	 * @param request
	 * @return
	 */
	private boolean isFileUploadRequest(HttpServletRequest request) {
		// The method check ignores case, but the content type prefix check is case-sensitive.
		return ("POST".equalsIgnoreCase(request.getMethod()) 
				&& request.getContentType() != null
				&& request.getContentType().startsWith("multipart/form-data"));
	}
	
	/**
	 * Delete the tempFile for this thread if it exists
	 */
	public void deleteTempFile() {
		// Only requests whose body was copied have a temp file; the stream from the last
		// getInputStream call is closed before the file is deleted.
		if (i_tempFilePath != null) {
			if (i_is != null) {
				try {
					i_is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			File tempFile = new File(i_tempFilePath);
			if (c_log.isDebugEnabled()) {
				c_log.debug("Deleting temp file, "+tempFile.getAbsolutePath());
			}
			if (tempFile != null && tempFile.exists()) {
				try {
					tempFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Adapts the buffered temp-file stream to ServletInputStream; reads block, so isReady always
	 * reports true and asynchronous read listeners are refused.
	 */
	private class InternalServletInputStream extends ServletInputStream {
		private InputStream i_input;
		
		public InternalServletInputStream(BufferedInputStream is) {
			i_input = is;
		}
	  @Override
	  public int read() throws IOException {
	    return i_input.read();
	  }
	  @Override
	  public boolean isFinished() {
	    // Treats no bytes available without blocking as finished, and an I/O error as finished
	    // too.
	    try { return i_input.available() == 0; } catch (IOException e) { return true; }
	  }
	  @Override
	  public boolean isReady() { return true; }
	  @Override
	  public void setReadListener(javax.servlet.ReadListener listener) { throw new UnsupportedOperationException(); }
	}
}
