/*
 * Holds the names a JSON chart output uses, the image-map name and the JavaScript object name,
 * together with the event targets to wire up. Any name not given defaults to a fixed prefix
 * followed by the postfix, or "0" when no postfix is given. The targets are reduced once, at
 * construction, to an unmodifiable set.
 */
package com.qualara.vis.processors.json;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonParameter {
	private static final String defaultName = "comIbmSpssVisJs_";
	private static final String defaultMap = "cvisMap";
	
	private final String mapName;
	private final String objName;
	private final Set<EventTarget> targets;
	
	public JsonParameter(List<EventTarget> eventTargets) {
		this(null, null, null, eventTargets);
	}

	public JsonParameter(String mapName, List<EventTarget> eventTargets) {
		this(mapName, null, null, eventTargets);
	}

	public JsonParameter(Integer postfix, List<EventTarget> eventTargets) {
		this(null, null, postfix, eventTargets);
	}

	public JsonParameter(String mapName, String objectName, Integer postfix,
			List<EventTarget> eventTargets) {
		String postfixString = postfix == null ? "0" : postfix.toString();
		// With postfix 3 and no map name, this gives "cvisMap3".
		this.mapName = mapName == null ? defaultMap + postfixString : mapName;
		this.objName = objectName == null ? defaultName + postfixString
				: objectName;
		this.targets = makeUnmodifiableSetOfValidEventTargets(eventTargets); 
	}

	private Set<EventTarget> makeUnmodifiableSetOfValidEventTargets(List<EventTarget> eventTargetsIn) {
		// A null list gives an empty set.
		final EventTarget[] eventTargets = eventTargetsIn == null ? new EventTarget[0]
				: eventTargetsIn.toArray(new EventTarget[eventTargetsIn.size()]);
		/* remove duplicates */
		final Map<Object, EventTarget> dedupedTargets = new HashMap<Object, EventTarget>();
		for (int i = 0; i < eventTargets.length; i++) {
			if (eventTargets[i] != null && eventTargets[i].isTargetingEvent()) {
				// Keyed by getTarget(), so when two entries share a target, the later one in the
				// list wins. Null entries and entries not targeting an event are skipped.
				dedupedTargets.put(eventTargets[i].getTarget(), eventTargets[i]);
			}
		}
		return Collections.unmodifiableSet(new HashSet<EventTarget>(dedupedTargets.values()));
	}
	
	String getJavaScriptObjectName() {
		return objName;
	}
	
	public String getMapName() {
		return mapName;
	}

	Set<EventTarget> getEventTargets() {
		return targets;
	}

	/**
	 * The union of every target's user functions, with duplicates collapsed by the set.
	 */
	Set<String> getTargetedUserFunctions() {
		final Set<String> ret = new HashSet<String>();
		for(EventTarget target: targets){
			ret.addAll(target.getTargetedUserFunctions());
		}
		return ret;
	}
}
