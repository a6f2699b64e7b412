/*
 * Builds three pieces of browser output for a rendered chart: an HTML image-map string, a
 * JavaScript object holding deduplicated JSON item records, and a serialized array of shape
 * objects. setParameter must come before initialize, which opens the map element and empties the
 * record table and shape array. After that, add, addShape and addFeatureToImageMap fill them, and
 * imageMapDone closes and publishes the map. Each record's zero-based index ties the generated
 * JavaScript array to the ordered array from getJsonArray.
 */
package com.qualara.vis.processors.json;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.qualara.vis.ItemInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class JsonOutput {
	public static final String TARGET_ID = "targetId";
	
    private StringBuilder imageMapBuilder;
    /**
     * Set only by imageMapDone and null until then.
     */
    private String imageMap;
    private JSONArray shapeArray;
	
	private JsonParameter parameter;
	private Map<String,String> functionMap;
	/**
	 * Must stay equal to the property written literally as "joa" by getJsFunction and read there
	 * as this.joa[id].
	 */
	private String arrayName = "joa";
	/**
	 * Each distinct record maps to its insertion index, which runs from 0 to size-1 with no gaps
	 * until the next initialize.
	 */
	private Map<JSONObject,Integer> map = new HashMap<JSONObject,Integer>();
    
    public String getImageMap() {
		return imageMap;
	}

    public String getJavaScript() {
    	return getJsFunction() + "\n" + getJsonObjects();
    }

    void initialize() {
        imageMapBuilder = new StringBuilder(1000);
        imageMapBuilder.append("<MAP name=\"" + parameter.getMapName() + "\">\n");
        map.clear();
        shapeArray = new JSONArray();
    }

    /**
     * The builder is null afterwards, so adding more features needs a new initialize.
     */
    void imageMapDone() {
        imageMapBuilder.append("</MAP>\n");
        imageMap = imageMapBuilder.toString();
        imageMapBuilder = null;
    }
    
    /**
     * Returns the record's index as text. A record equal to one added earlier reuses that index,
     * so two distinct records get "0" and "1", and a repeat of the first gets "0" again.
     */
    String add(ItemInfo info, EventTarget eventTarget) {
    	JSONObject data = new JSONObject();
    	
        String id;
    	id = eventTarget.getIdentifier();
    	if (id != null) {
    		data.put(TARGET_ID, id);
    	}
    	JsonHelper.addInformationFromItemInfo(info, eventTarget, data);
        
    	Integer integer = map.get(data);
    	if (integer == null) {
    		integer = Integer.valueOf(map.size());
    		map.put(data, integer);
    	}
    	return integer.toString();
    }
	
    void addShape(JSONObject shape) {
    	shapeArray.add(shape);
    }
    
    void addFeatureToImageMap(String feature) {
        imageMapBuilder.append(feature).append("\n");
    }

	protected void setParameter(JsonParameter parameter) {
		this.parameter = parameter;
	}
	
	protected void setFunctionMap(Map<String,String> functionMap) {
		this.functionMap = functionMap;
	}
    
    private String getJsFunction() {
    	StringBuilder buffer = new StringBuilder();
   		buffer.append("var ").append(parameter.getJavaScriptObjectName()).append(" = {\n");
   		buffer.append("  joa : [], \n");
   		for (String function : functionMap.keySet()) {
   	   		buffer.append("  ").append(functionMap.get(function)).append(": function(id, event) {\n");
   	   		buffer.append("    ").append(function).append("(this.joa[id], event); \n  },\n");
   		}
   		// Removes the ",\n" after the last function's closing brace, so the object literal closes
   		// without a trailing comma.
   		buffer.setLength(buffer.length() - 2);
   		buffer.append("\n};\n");
    	return buffer.toString();
    }
    
    private String getJsonObjects() {
    	String objectName = parameter.getJavaScriptObjectName() + "." + arrayName;
    	JSONObject[] keys = map.keySet().toArray(new JSONObject[map.size()]);
		StringBuilder buffer = new StringBuilder(1000);
		buffer.append(objectName).append(" = new Array(").append(keys.length).append(");\n");
		for (int i = 0; i < keys.length; i++) {
	    	// The stored index is used, so HashMap iteration order does not affect which slot each
	    	// record lands in.
	    	int index = map.get(keys[i]).intValue();
	    	buffer.append(objectName).append("[").append(index).append("]").
	    		   append(" = ").append(keys[i].toString()).append(";\n");
		}
    	return buffer.toString();
    }
    
    public String getJsonArray() {
    	int arraySize = map.size();
    	JSONArray array = new JSONArray(arraySize);
    	JSONObject[] keys = map.keySet().toArray(new JSONObject[arraySize]);
    	
    	// Puts each record at its own index, so a record's array position equals the number add
    	// returned for it.
    	JSONObject[] orderedKeys = new JSONObject[arraySize];
		for (int i = 0; i < keys.length; i++) {
	    	int index = map.get(keys[i]).intValue();
	    	orderedKeys[index] = (JSONObject) keys[i].clone();
	    	// Numbered on a copy, so the stored keys keep their content and hash as map keys.
	    	orderedKeys[index].put("sourceId", index);
		}
		
		for (int i = 0; i < orderedKeys.length; i++) {
			array.add(orderedKeys[i]);
		}
		
    	String retVal = null;
    	
    	try {
			// Returns null if serialization throws.
			retVal = array.serialize();
		} catch (IOException e) {
		}
		
		return retVal;
    }
    
    public String getShapeArray() {
    	String retVal = null;
    	
    	try {
			retVal = shapeArray.serialize();
		} catch (IOException e) {
		}
		
		return retVal;
    }


}
