/*
 * Supplies style sheets and demo visualization specifications from two sources. One is the
 * built-in resources listed in an XML index on the classpath; the other is a user directory read
 * through a StyleSheetFactory. Built-in entries that declare a version above 2.9 are left out. The
 * loaded lists live in static fields, so the first instance to initialize them fills them for all
 * later instances. The default sheet is chosen by a stored preference name, looked up first among
 * user sheets, then among built-in ones, and last falling back to the built-in sheet named
 * "Default".
 */
package com.qualara.vis.graphboard.styleSheet;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.XmlSerialization;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads style templates from a standard location.
 *
 */
public class StylesheetLoader {
	/**
	 * Static caches shared by every instance and filled by the first init that reaches them.
	 */
	private static Collection<VisualizationSpecification> demoSpecs = null;
	private static Collection<StyleSheet> builtInStyles = null;
	public static final String DEFAULT_STYLE_SHEET = "stylesheet-default-file";
	/**
	 * Set by loadStandardStylesheets to the built-in sheet named "Default"; when several share
	 * that name, the last one in sorted order wins.
	 */
	private static StyleSheet graphboardDefault = null;
	private File userDir;
	private StyleSheetFactory userFactory = null;
	
	/**
	 * Shared parser; findVersion locks on it while parsing.
	 */
	private static final XmlSerialization serialization = new XmlSerialization();
	
	private static final String STYLESHEETS = "stylesheets";
	private static final String DEMOSPEC = "demospec";
	private static final String VERSION = "version:";
	
    public StylesheetLoader(File userDir) throws StyleSheetLoaderException {
        this.userDir = userDir;
        // Reads user sheets through a factory over the given directory.
        this.userFactory = StyleSheetFactory.getLocalDirectoryInstance(userDir);
        init();
	}

    /**
     * Creates a loader that uses the given factory for the user style sheets.
     */
    public StylesheetLoader(File userDir, StyleSheetFactory userFactory) throws StyleSheetLoaderException {
        this.userDir = userDir;
        this.userFactory = userFactory;
        init();
    }

    /**
     * Demo specs load first. If they fail, the method throws before the built-in styles load, both
     * caches stay null, and the next instance tries again.
     */
    private void init() throws StyleSheetLoaderException {
        try {
            if (demoSpecs == null)
                demoSpecs = loadDemoSpecs();
            if (builtInStyles == null) {
                builtInStyles = new ArrayList<StyleSheet>();
                builtInStyles = loadStandardStylesheets();
            }
        } catch (Exception e) {
            throw new StyleSheetLoaderException(e);
        }
    }
	
	/**
	 * Builds a new directory factory on each call, so the result reflects the directory's current
	 * files.
	 */
	public static Collection<StyleSheet> getStyleSheetIn(File fullPath) throws StyleSheetLoaderException {
		StyleSheetFactory factory = StyleSheetFactory.getLocalDirectoryInstance(fullPath);
		return Arrays.asList(factory.getStyleSheets());
	}
	
	/**
	 * Get style sheets defined in resource bundle.
	 */
	public Collection<StyleSheet> getBuiltInStyles() {
		return builtInStyles;
	}
	
    /**
     * Creates the directory when it is missing, then reads it through a fresh directory factory
     * rather than userFactory.
     */
    public Collection<StyleSheet> getUserStyleSheets() throws StyleSheetLoaderException {
		if (!userDir.exists())
			userDir.mkdirs();
		return getStyleSheetIn(userDir);
    }

	/**
	 * All built-in and user style sheets defined locally.
	 */
	public Collection<StyleSheet> getAllStyleSheets() throws StyleSheetLoaderException {
		// Built-in sheets come first, followed by those from userFactory.
		Collection<StyleSheet> result = new ArrayList<StyleSheet>();
		result.addAll(builtInStyles);
		// the user factory may be unset
		if (userFactory != null)
		    result.addAll(Arrays.asList(userFactory.getStyleSheets()));
		return result;
	}
	
	public String getDefaultStyleSheet() throws StyleSheetLoaderException {
		StyleSheet sheet = getDefaultStyleSheetInstance();
		// Returns the default sheet's style text with "//" comments removed.
		return (sheet != null) ? sheet.getStyle() : null;
	}
    
    /**
     * Loads the built-in sheets only to set graphboardDefault when it has not been found yet; the
     * loaded list itself is discarded here.
     */
    public static String getFactoryDefault() throws VisualizationException {
        if (graphboardDefault == null)
            loadStandardStylesheets();
        return graphboardDefault.getStyle();
    }
	
	public StyleSheet getDefaultStyleSheetInstance() throws StyleSheetLoaderException {
		// With no stored preference the name "Default" is used. A user sheet hides a built-in
		// sheet of the same name.
		String name = GraphboardPreferences.getString(DEFAULT_STYLE_SHEET, "Default");

		for (StyleSheet sheet : getUserStyleSheets())
			if (sheet.getName().equals(name))
				return sheet;
		
		for (StyleSheet sheet : builtInStyles)
			if (sheet.getName().equals(name))
				return sheet;
        
		if (null != graphboardDefault)
			return graphboardDefault;
        // Reached only when no sheet matches and no built-in "Default" exists.
        throw new IllegalStateException("Cannot reach here -- no internal style sheet");	
	}
    
    public void setFactory(StyleSheetFactory factory) {
        userFactory = factory;
    }
    public Collection<VisualizationSpecification> getDemoSpecs() {
    	return demoSpecs;
    }

	/**
	 * Specifications come out sorted by source name, because loadPropertyFiles returns a TreeMap.
	 */
	private static Collection<VisualizationSpecification> loadDemoSpecs() throws IOException, VisualizationException {
		List<VisualizationSpecification> list = new ArrayList<VisualizationSpecification>();
		Map<String, InputStream> demoMap = loadPropertyFiles(DEMOSPEC);
		for (InputStream s : demoMap.values()) {
			VisualizationSpecification spec = new VisualizationSpecification(new InputStreamReader(s));
			list.add(spec);
		}
		return list;
	}
	
	private static Collection<StyleSheet> loadStandardStylesheets() throws VisualizationException {
		Collection<StyleSheet> list = new ArrayList<StyleSheet>();
		Map<String, InputStream> styleSheetMap = loadPropertyFiles(STYLESHEETS);

		// A sheet that fails to load is logged and skipped, so the rest still load. Its name is
		// the index's source value without its extension.
		for (String fileName : styleSheetMap.keySet()) {
			try {
				InputStream stream = styleSheetMap.get(fileName);
				StyleSheet sheet = new StyleSheet(fileName, stream);
				list.add(sheet);
                if (sheet.getName().equals("Default"))
                    graphboardDefault = sheet;
			} catch (Exception e) {
				Log.severe("Error reading style sheet " + fileName + ": " + e.toString());
			}
		}
		return list;
	}
	
	/**
	 * Reads the index and, for every element tagged with propertyName, opens its "source" resource
	 * twice. One stream is used up by the version check; the other is kept as the content. Entries
	 * are kept when the version is missing, empty or at most 2.9, and the result is sorted by
	 * source name.
	 */
	private static Map<String, InputStream> loadPropertyFiles(String propertyName) throws VisualizationException {
		Map<String, InputStream> map = new HashMap<String, InputStream>();
		InputStream docIndexStream = StylesheetLoader.class.getResourceAsStream("/com/qualara/vis/graphboard/styleSheet/resource/2.9/styleselector.xml");
		XmlSerialization serialization = new XmlSerialization();
		Document docIndex = serialization.parse(docIndexStream);
		NodeList list = docIndex.getElementsByTagName(propertyName);

		for (int i = 0; i < list.getLength(); i++) {
			Element docPropertyElement = (Element) list.item(i);
			String source = docPropertyElement.getAttribute("source");
			InputStream resourceAsStream = null, versionAsStream = null;
			// getResourceAsStream gives null for a missing resource rather than throwing, so the
			// fallback to the older path runs on an exception or when the stream is null.
			try {
				resourceAsStream = StylesheetLoader.class.getResourceAsStream("/com/qualara/vis/graphboard/styleSheet/resource/2.9/" + propertyName + "/" + source);
				versionAsStream = StylesheetLoader.class.getResourceAsStream("/com/qualara/vis/graphboard/styleSheet/resource/2.9/" + propertyName + "/" + source);
			} catch (Exception e1) {
				// look for an older file
				resourceAsStream = StylesheetLoader.class.getResourceAsStream("/com/qualara/vis/graphboard/styleSheet/resource/" + source);
				versionAsStream = StylesheetLoader.class.getResourceAsStream("/com/qualara/vis/graphboard/styleSheet/resource/" + source);
			}
			if (resourceAsStream == null) {
				// look for an older file
				resourceAsStream = StylesheetLoader.class.getResourceAsStream("/com/qualara/vis/graphboard/styleSheet/resource/" + source);
				versionAsStream = StylesheetLoader.class.getResourceAsStream("/com/qualara/vis/graphboard/styleSheet/resource/" + source);
			}

			String versionText = findVersion(versionAsStream, propertyName, source);
			// Example: "2.9" and "" are kept, while "3.0" is dropped.
			if(versionText == null || versionText.equals("") || Double.parseDouble(versionText) <= Double.parseDouble("2.9")){
				map.put(source, resourceAsStream);
			}
		}
		return new TreeMap<String, InputStream>(map);
	}
	
	/**
	 * For demo specs the XML is parsed and VERSION serves as both the element tag and the
	 * attribute name. A single such element supplies its attribute; otherwise the root element's
	 * attribute is used, which DOM returns as "" when absent. Every other kind is scanned as plain
	 * text.
	 */
	private static String findVersion(InputStream versionAsStream, String propertyName, String source) throws VisualizationException {
		String versionText = null;
		
		if (propertyName.equals(DEMOSPEC)) {
			Document docFile = null;
			synchronized (serialization) {
				docFile = serialization.parse(versionAsStream);
			} 
			NodeList versionList = docFile.getElementsByTagName(VERSION);
			
			if (versionText == null && versionList.getLength() == 1){
				versionText = ((Element) versionList.item(0)).getAttribute(VERSION);				
			}
			else if (versionText == null){
				
				versionText = docFile.getDocumentElement().getAttribute(VERSION);
			}
			
		} else
			versionText = parseStyleSheetForVersion(versionAsStream, source);
		
		return versionText;
	}
	
	/**
	 * Takes the first line containing "version:" and returns the text after its colon up to the
	 * first ';', else up to the next space, else to the end of the line. So "  version:3.1;" gives
	 * "3.1" and "version:2.9" gives "2.9". Returns null when no line matches or reading fails.
	 */
	private static String parseStyleSheetForVersion(InputStream stream, String name) {
		String ret = null;
		InputStreamReader streamReader = new InputStreamReader(stream);
		BufferedReader reader = new BufferedReader(streamReader);
		
		try {
			String line = reader.readLine();
			while (line != null) {
				int index = line.indexOf(VERSION);
				
				if (index == -1) {
					line = reader.readLine();
					continue;
				}

				int start = line.indexOf(":", index);
				int end = line.indexOf(";", start + 1);

				if (end == -1)
					end = line.indexOf(" ", start + 1);
				if (end == -1)
					return line.substring(start+1);
				return line.substring(start+1, end);
			}

		} catch (IOException e) {
			Log.severe("Error parsing style sheet for version " + name + ": " + e.toString());
		}
		return ret;
	}
}
