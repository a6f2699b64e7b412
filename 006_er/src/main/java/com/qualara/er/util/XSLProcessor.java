package com.qualara.er.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.processor.TransformerFactoryImpl;

/**
 * Can be used to perform XSLT transformations between two strings using the
 * specified XSL file.
 */
public class XSLProcessor {
    /**
     * The Copyright of this code.
     */
    private static final String COPYRIGHT = "Copyright SPSS Inc. 2006"; //$NON-NLS-1$

    /** logger */
    private static ERLogger logger = new ERLogger("XSLProcessor.class");

    /**
     * A Xalan factory is created directly, so compilation always uses Xalan.
     */
    private TransformerFactory i_transformerFactory = null;

    private static XSLProcessor i_XSLProcessor = null;
    /**
     * Caches <code>Templates</code>.
     */
    private HashMap<String, XSLTemplates> i_templates = new HashMap<String, XSLTemplates>();

    /**
     * Pairs compiled Templates with the file time they were compiled from, so a newer file can be
     * detected.
     */
    private class XSLTemplates {
        // Time the XSL was last modified
        private long lastModified;
        private Templates templates;

        private XSLTemplates(long lastModified, Templates templates) {
            this.lastModified = lastModified;
            this.templates = templates;
        }
    }

    /**
     * Initializes <code>XSLProcessor</code>. Creates a
     * <code>TransformerFactory</code>.
     */
    private XSLProcessor() {

        /* Creating the xalan TransformFactory */
        i_transformerFactory = new TransformerFactoryImpl(); 

        
    }
    
    /**
     * Singleton design pattern instance method. Returns XSLProcessor Object.
     * 
     * @return XSLProcessor the object of XSLProcessor object.
     */
    public static synchronized XSLProcessor getXSLProcessor() {

        if (i_XSLProcessor == null) {

            // Created once; the method is synchronized so concurrent first calls share one
            // instance and one template cache.
            i_XSLProcessor = new XSLProcessor();
        }

        return i_XSLProcessor;
    }

    /**
     * Translates a well-formed XML document (as a <code>String</code>) using the
     * given XSL path (provided as a <code>String</code>) into another well-formed
     * XML document.
     * 
     * @param inXSLPath
     *            Full path to an XSL file.
     * @param inXMLString
     *            Well formed XML string that needs to be translated to another XML
     *            string.
     * 
     * @return The translated string from incoming XML string.
     * 
     * @throws TransformerException
     *             Issues with XSLT transformation (both compile time and run time
     *             issues).
     */
    public String translate(String inXSLPath, String inXMLString)
            throws FileNotFoundException, TransformerException {

        /* result out put */
        String result = null;

        /* Creating string reader */
        StringReader sr = new StringReader(inXMLString);

        /* Creating string writter */
        StringWriter sw = new StringWriter();

        /* Getting transformer */
        Transformer transformer = getCompiledTransformer(inXSLPath);

        /* Transfomrming xsl output to a string output */
        transformer.transform(new StreamSource(sr), new StreamResult(sw));

        result = sw.toString();

        return result;
    }
    
    /**
     * This function is overloaded and supports the functionality of the original
     * function along with passing the parameters' names and values to the xslt 
     * compiler.
     * 
     * @param inXSLPath		path to the XSL file
     * @param inXMLString	well formed XML string that needs to be translated.
     * @param ht			hashtable that contains parameter names as keys and parameter 
     * 						values as values.
     * @return htmlString	string representation of the output produced by transforming the xml
     * 						with the xsl.
     * @throws FileNotFoundException
     * @throws TransformerException
     */
	public String translate(String inXSLPath, String inXMLString, Hashtable ht)
			throws FileNotFoundException, TransformerException {

		String result = null;
		// Every value in ht must be a String, or the cast below throws ClassCastException; a null
		// ht throws on ht.keys().
		StringReader sr = new StringReader(inXMLString);
		StringWriter sw = new StringWriter();
		Enumeration enumaration = ht.keys();
		String key, parm;
		
		Transformer transformer = getCompiledTransformer(inXSLPath);

		while (enumaration.hasMoreElements()) {
			key = (String) enumaration.nextElement();
			parm = (String)ht.get(key);
			transformer.setParameter(key, parm);
		}
		
		transformer.transform(new StreamSource(sr), new StreamResult(sw));

        // clear all the parameters so that they are not accidentally 
        // set in the case of consecutive transformations.
		transformer.clearParameters();
		result = sw.toString();
		return result;
	}
    
    /**
     * Retrieves compiled transformers for the given XSL path.
     * 
     * @param inXSLPath
     *            The path of the XSL file to load.
     * 
     * @return A compiled <code>Transformer</code> for the given XSL file.
     * 
     * @throws TransformerConfigurationException
     *             If the XSL specified can't be compiled.
     */
    public Transformer getCompiledTransformer(String inXSLPath)
            throws FileNotFoundException, TransformerConfigurationException {

        File xslResponseFile = new File(inXSLPath);

        // lastModified() returns 0 for a missing file, so a cached entry is kept; compiling a
        // missing file fails.
        long xslLastModified = xslResponseFile.lastModified();

        /* getting xsl cache key (full path) */
        String xslName = inXSLPath;

        // Templates are cached by full path, so files with the same name in different directories
        // keep separate entries.
        XSLTemplates xslTemplates;
        synchronized (i_templates) {
            xslTemplates = i_templates.get(xslName);
        }

        // A file newer than the cached compile time forces recompilation.
        if (xslTemplates != null
                && xslLastModified > xslTemplates.lastModified) {
            xslTemplates = null;
        }

        // The null check is outside the lock, so concurrent callers may each compile the file, and
        // the last one stored is kept.
        if (xslTemplates == null) {
            /**
             * Templates are compiled and stored while holding the cache lock,
             * so only one thread at a time updates the cache.
             */
            synchronized (i_templates){
                /* Creating Stream source on XSL file path */
                StreamSource xslStream = new StreamSource(xslResponseFile);

                /* Creating Templates */
                Templates templates = i_transformerFactory.newTemplates(xslStream);

                /* putting templates in templates cach */
                xslTemplates = new XSLTemplates(xslLastModified, templates);

                i_templates.put(xslName, xslTemplates);        
            }
        }

        // Templates can be shared between threads but a Transformer cannot, so each call gets a
        // fresh Transformer.
        return xslTemplates.templates.newTransformer();

    }
    

    /**
     * Helper function to leave only the file name
     * @param inPathName The xslPath name we want to drop part of
     * @return  The file name
     */
    private static String getFileName(String inPathName){
    	
    	// For example, "/a/b/report.xsl" gives "report.xsl". With no '/' the whole path is kept,
    	// and backslash separators are not split.
    	int lastSlash = inPathName.lastIndexOf('/');    	
    	return inPathName.substring(lastSlash + 1);
    }
    

}
