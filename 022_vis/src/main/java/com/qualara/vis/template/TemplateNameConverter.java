/*
 * Builds a map from template names in the older bundled template list to the names the newer list
 * uses for the same source file. It parses the templates.xml of both version folders and indexes
 * current names by their source attribute. An old name is recorded only when its source has a
 * different current name, and one fixed pair is added afterwards. If parsing throws, the map keeps
 * whatever was filled before the failure.
 */
package com.qualara.vis.template;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.util.XmlSerialization;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TemplateNameConverter {	
	private final String FILE = "source";
	private final String NAME = "name";
	private String oldVersion = "2.4";
	private String currentVersion = "2.9";
	
	private Map<String, String> nameMap = new HashMap();
	
	public TemplateNameConverter(){
		try{
			Map lookup = new HashMap();	
			
			NodeList currentTemplates = getTemplateNodes(currentVersion);
			int length = currentTemplates.getLength();
			NodeList oldTemplates = getTemplateNodes(oldVersion);
			for(int i=0; i<length; i++){
				Element current = (Element) currentTemplates.item(i);
				lookup.put(current.getAttribute(FILE), current.getAttribute(NAME));
			}
			
			length = oldTemplates.getLength();
			for(int i=0; i<length; i++){
				Element old = (Element) oldTemplates.item(i);
				String name = (String) lookup.get(old.getAttribute(FILE));
				// A source missing from the current list, or with an unchanged name, adds no
				// entry.
				if(name != null && !name.equals(old.getAttribute(NAME)))
					nameMap.put(old.getAttribute(NAME), name);
			}
			nameMap.put("Binned Scatter", "Binned Scatterplot");
		}catch (VisualizationException e){
		}	
	}
	
	public Map<String, String> getNameMap(){
		return nameMap;
	}
	
	private NodeList getTemplateNodes(String version) throws VisualizationException{
		// A relative resource path, resolved against this class's package.
		InputStream inputStream = getClass().getResourceAsStream("resource/" + version + "/templates.xml");
		XmlSerialization serialization = new XmlSerialization();
		Document document = serialization.parse(inputStream);
		return document.getElementsByTagName("template");	
	}
}
