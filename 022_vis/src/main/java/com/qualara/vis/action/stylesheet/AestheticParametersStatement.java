/*
 * Parses one style sheet line: targets come before the aesthetic keyword, the aesthetic name runs
 * from the keyword to the equals sign, and key-value parameters follow the opening brace. The
 * constructor rejects lines that are not aesthetic statements. It then sets the base type, the
 * targets and the parameters in that order, because checking the parameters needs the base type.
 * getTargetKeys and isStatementApplicable later use the parsed targets to decide whether the
 * statement applies to a specification described by a Genealogy.
 */
package com.qualara.vis.action.stylesheet;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

class AestheticParametersStatement {

  public static final String GRAPH = "graph";
  public static final String AESTHETIC = "aesthetic";
  private static final Pattern SEPERATOR_PATTERN = Pattern.compile("\\s?,\\s?");

  /**
   * One row per comma-separated target group, each row holding targets that must all match; null
   * when nothing precedes the keyword, which makes the statement global.
   */
  private Target[][] targets;
  /**
   * Filled on the first getTargetKeys call and cached from then on.
   */
  private String[] targetKeys;
  private AestheticBaseType aestheticType;
  private String aestheticTarget;
  private Map<String, String> parameterMap;
  /**
   * Lower-cased, trimmed text of the line before the first equals sign.
   */
  private String targetString;

  AestheticParametersStatement(String line) throws StyleSheetException {
    if (!isAestethicStatement(line)) {
      throw new StyleSheetException(line);
    }
    setBaseType(line);
    targets = getTargetsFromStatement(line);
    setParameters(aestheticType, line);
  }

  private void setBaseType(String line) {
    aestheticTarget = getAestheticFromStatement(line);
    aestheticType = SyntaxChecker.getAestheticBaseType(aestheticTarget);
  }

  /**
   * Also records targetString as a side effect, which getTargetKeys relies on.
   */
  Target[][] getTargetsFromStatement(String line) {
    String lowerLine = line.toLowerCase(Locale.US);
    int index = line.indexOf("aesthetic");
    String targetSt = lowerLine.substring(0, index).trim();
    targetString = lowerLine.substring(0, line.indexOf("=")).trim();
    return CycleStatement.buildTargets(targetSt);
  }

  /**
   * The text after the first brace is split into ';'-separated key:value parts; each value is
   * syntax-checked against the base type and each key validated before it is stored, and a later
   * duplicate key replaces the earlier value. A part without a colon throws
   * ArrayIndexOutOfBoundsException.
   */
  private void setParameters(AestheticBaseType type, String line) throws StyleSheetException {
    parameterMap = new HashMap<String, String>();
    int index = line.indexOf("{");
    String paramSt = line.substring(index + 1);
    String[] parts = paramSt.split(";");
    for (int i = 0; i < parts.length; i++) {
      String[] keyVal = parts[i].split(":");
      String value = keyVal[1].trim();
      SyntaxChecker.checkSyntax(type, new String[] {value}, line);
      String key = keyVal[0].trim();
      SyntaxChecker.checkValidAestheticParameterKey(key);
      parameterMap.put(key, value);
    }
  }

  public Map<String, String> getParameters() {
    return parameterMap;
  }

  public AestheticBaseType getAestheticType() {
    return aestheticType;
  }

  /**
   * Builds one key per target group by joining the group to the aesthetic part. Example: "graph,
   * element aesthetic color" splits into "graph" and "element " and yields "graph aesthetic color"
   * and "element aesthetic color"; a global statement's only key is its whole target string.
   */
  public String[] getTargetKeys() {
    if (targetKeys != null) {
      return targetKeys;
    }
    if (targets == null) {
      targetKeys = new String[] {targetString};
      return targetKeys;
    }
    int index = targetString.indexOf(AESTHETIC);
    String targetSt = targetString.substring(0, index);
    String aestheticSt = targetString.substring(index);
    targetKeys = SEPERATOR_PATTERN.split(targetSt);

    for (int i = 0; i < targetKeys.length; i++) {
      targetKeys[i] = targetKeys[i].trim() + ' ' + aestheticSt;
    }

    return targetKeys;
  }

  public boolean isGlobal() {
    return targets == null;
  }

  /**
   * Global statements apply everywhere, and a targeted one never matches a null genealogy. With no
   * key any target group may match; with a key only the group at that key's position is tested.
   */
  public boolean isStatementApplicable(Genealogy genealogy, String key) {
    if (isGlobal()) {
      return true;
    }

    if (genealogy == null) {
      return false;
    }

    Map map = genealogy.getAncestorMap();
    if (key == null) {
      for (int i = 0; i < targets.length; i++) {
        if (isTarget(targets[i], map)) {
          return true;
        }
      }
      return false;
    } else {
      int keyIndex = findTargetIndex(key);
      if (keyIndex < 0) {
        return false;
      }
      Target[] targetRow = targets[keyIndex];
      return isTarget(targetRow, map);
    }
  }

  /**
   * Every target in the group has to match for the group to match.
   */
  private boolean isTarget(Target[] targetRow, Map map) {
    for (int i = 0; i < targetRow.length; i++) {
      if (!isTarget(targetRow[i], map)) {
        return false;
      }
    }
    return true;
  }

  /**
   * An unindexed graph target always matches; any other target's name must appear among the
   * ancestors, and the target then checks the ancestor's recorded position.
   */
  private boolean isTarget(Target target, Map map) {
    if (target.getTarget().equals(GRAPH) && !target.isIndexed()) {
      return true;
    }

    Integer index = (Integer)map.get(target.getTarget());

    if (index == null) {
      return false;
    }

    return target.isTargetIndex(index);
  }

  private int findTargetIndex(String key) {
    String[] keysLocal = getTargetKeys();
    if (keysLocal == null) {
      return -1;
    }
    for (int i = 0; i < keysLocal.length; i++) {
      if (keysLocal[i].equals(key)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * True when the trimmed text starts with the keyword, or contains it later and before the first
   * equals sign; the test is case-sensitive. Example: "element aesthetic color = {...}" is
   * accepted, "color = aesthetic" is not.
   */
  public static boolean isAestethicStatement(String aestheticTarget) {
    aestheticTarget = aestheticTarget.trim();
    if (aestheticTarget.startsWith(AESTHETIC)) {
      return true;
    }

    int aestheticIndex = aestheticTarget.indexOf(AESTHETIC);
    if (aestheticIndex > 0) {
      int equIndex = aestheticTarget.indexOf('=');
      if (equIndex > aestheticIndex) {
        return true;
      }
    }
    return false;
  }

  private static String getAestheticFromStatement(String line) {
    int index = line.indexOf(AESTHETIC);
    String rest = line.toLowerCase(Locale.US).substring(index + AESTHETIC.length());
    // The aesthetic name runs from the keyword to the first equals sign after it; with no equals
    // sign, substring throws StringIndexOutOfBoundsException.
    return rest.substring(0, rest.indexOf("=")).trim();
  }
}
