package com.ibm.json.java;

import java.util.LinkedHashMap;

/**
 * Stand-in for the maker's JSON library (com.ibm.json.java): a JSON object as a map of names to
 * values (String, Number, Boolean, null, JSONObject, JSONArray), equal to another by content,
 * written out as JSON text by {@link #toString()}.
 */
public class JSONObject extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public JSONObject() {
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        JSONArray.write(sb, this);
        return sb.toString();
    }
}
