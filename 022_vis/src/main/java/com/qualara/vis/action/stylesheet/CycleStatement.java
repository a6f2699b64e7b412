/*
 * Parses a style sheet cycle statement: targets before the cycle keyword, the aesthetic name
 * between the keyword and the equals sign, and a ';'-separated list of aesthetic values after the
 * opening brace. The constructor parses in the order base type, targets, values, because the
 * values are checked against the base type. Targets match a Genealogy's ancestor positions as in
 * the aesthetic parameter statement, which shares buildTargets from here to turn target text into
 * rows of Target objects.
 */
package com.qualara.vis.action.stylesheet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

class CycleStatement {
	public static final String GRAPH = "graph";
	public static final String CYCLE = "cycle";
	private static final Pattern SEPERATOR_PATTERN = Pattern.compile("\\s?,\\s?");
	/**
	 * Splits a target group into tokens at commas, runs of whitespace or equals signs.
	 */
	private static final Pattern PART_PATTERN = Pattern.compile(",|\\s+|=");
	
	/**
	 * Rows of targets, one per comma-separated group; null marks a global statement.
	 */
	private Target[][] targets;
	private String[] targetKeys;
	private String[] aesthetics;
	private AestheticBaseType aestheticType;
	private String aestheticTarget;
	private String targetString;
	
	CycleStatement(String line) throws StyleSheetException{
		if(!isCycleStatement(line)) {
			throw new StyleSheetException(line);
		}
		setBaseType(line);
		targets = getTargetsFromStatement(line);
		setAesthetics(aestheticType, line);		
	}
	
	public boolean isGlobal() {
		return targets == null;
	}
	
	/**
	 * A global statement applies to anything, and a targeted one needs a genealogy. A null key
	 * accepts a match on any row, while a given key tests only the row whose position matches it
	 * in getTargetKeys.
	 */
	public boolean isStatementApplicable(Genealogy genealogy, String key) {
		if(isGlobal()) {
			return true;
		}
		
		if(genealogy == null) {
			return false;
		}
		
		Map map = genealogy.getAncestorMap();
		if(key == null) {
			for(int i = 0; i < targets.length; i++) {
				if(isTarget(targets[i], map)) {
					return true;
				}
			}
			return false;
		}
		else {
			int keyIndex = findTargetIndex(key);
			if(keyIndex < 0) {
				return false;
			}
			Target[] targetRow = targets[keyIndex];
			return isTarget(targetRow, map);
		}
		
	}
	
	private int findTargetIndex(String key) {
		String[] keysLocal = getTargetKeys();
		if(keysLocal == null) {
			return -1;
		}
		for(int i = 0; i < keysLocal.length; i++) {
			if(keysLocal[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}
	
	public AestheticBaseType getAestheticType() {
		return aestheticType;
	}
	
	public String[] getAesthetics() {
		return aesthetics;
	}
	
	public String getAestheticTarget() {
		return aestheticTarget;
	}

	/**
	 * The same test as for aesthetic statements with the cycle keyword: accepted when the trimmed
	 * line starts with it, or contains it later and before the first equals sign.
	 */
	public static boolean isCycleStatement(String aestheticTarget) {
		aestheticTarget = aestheticTarget.trim();
		if(aestheticTarget.startsWith(CYCLE)) {
			return true;
		}
		
		int cycleIndex = aestheticTarget.indexOf(CYCLE);
		if(cycleIndex > 0) {
			int equIndex = aestheticTarget.indexOf('=');
			if(equIndex > cycleIndex) {
				return true;
			}
		}
		return false;
	}

	private boolean isTarget(Target[] targetRow, Map map) {
		for(int i = 0; i < targetRow.length; i++) {
			if(!isTarget(targetRow[i], map)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * An unindexed graph target matches every genealogy; any other target needs its name among the
	 * ancestors, and the recorded position is then checked by the target.
	 */
	private boolean isTarget(Target target, Map map) {
		if(target.getTarget().equals(GRAPH) && !target.isIndexed()) {
			return true;
		}
		
		Integer index = (Integer) map.get(target.getTarget());
		
		if(index == null) {
			return false;
		}
		
		return target.isTargetIndex(index);
	}


	private void setBaseType(String line) {
		aestheticTarget = getCycleAestheticFromStatement(line);
		aestheticType = SyntaxChecker.getAestheticBaseType(aestheticTarget);
	}
	
	/**
	 * Every value after the brace is trimmed and the whole list is checked in a single call with
	 * the aesthetic name as context; the values keep the order they were written in.
	 */
	private void setAesthetics(AestheticBaseType type, String line) throws StyleSheetException {
		int index = line.indexOf("{");
		String paramSt = line.substring(index + 1);
		aesthetics = paramSt.split(";");
		
		for(int i = 0; i < aesthetics.length; i++) {
			aesthetics[i] = aesthetics[i].trim();
		}
		
		SyntaxChecker.checkSyntax(type, aesthetics, getCycleAestheticFromStatement(line));
	}

	private static String getCycleAestheticFromStatement(String line) {
		int index = line.indexOf(CYCLE);
		String rest = line.toLowerCase(Locale.US).substring(index + CYCLE.length());
		// As in the aesthetic statement, the aesthetic name here ends at the equals sign.
		return rest.substring(0, rest.indexOf("=")).trim();
	}
	
	/**
	 * Records targetString, the lower-cased text before the equals sign, for getTargetKeys; only
	 * the text before the keyword becomes targets.
	 */
	private Target[][] getTargetsFromStatement(String line) {
		String lowerLine = line.toLowerCase(Locale.US);
		int index = line.indexOf(CYCLE);
		String targetSt = lowerLine.substring(0, index).trim();
		targetString = lowerLine.substring(0, line.indexOf("=")).trim();
		return buildTargets(targetSt);	
	}
	
	/**
	 * Cached after the first call; each key is a target group, a space, and the text from the
	 * keyword on, so "point, line cycle color" gives "point cycle color" and "line cycle color".
	 */
	public String[] getTargetKeys() {
		if(targetKeys != null) {
			return targetKeys;
		}
		if(targets == null) {
			targetKeys = new String[]{targetString};
			return targetKeys;
		}
		int index = targetString.indexOf(CYCLE);
		String targetSt = targetString.substring(0, index);
		String aestheticSt = targetString.substring(index);
		targetKeys = SEPERATOR_PATTERN.split(targetSt);
		
		for(int i = 0; i < targetKeys.length; i++) {
			targetKeys[i] = targetKeys[i].trim() + ' ' + aestheticSt;
		}
		
		return targetKeys;
	}
	
	/**
	 * Splits the text into comma-separated groups and each group into tokens, skipping empty
	 * tokens and empty groups. Example: "graph element, point" gives rows [graph, element] and
	 * [point]; empty text yields no rows and so null, which marks a global statement.
	 */
	static Target[][] buildTargets(String targetSt) {		
		List result = new ArrayList();
		String[] parts = SEPERATOR_PATTERN.split(targetSt);
		for(int i = 0; i < parts.length; i++) {
			String[] targetBlock = PART_PATTERN.split(parts[i]);
			List block = new ArrayList();
			for(int j = 0; j < targetBlock.length; j++) {
				if(targetBlock[j] != null && targetBlock[j].length() > 0) {
					Target target = new Target(targetBlock[j]);
					block.add(target);
				}	
			}
			if(!block.isEmpty()) {
				result.add(block.toArray(new Target[block.size()]));
			}
		}
		if(result.isEmpty()) {
			return null;
		}
		return (Target[][])result.toArray(new Target[result.size()][]);
	}
}
