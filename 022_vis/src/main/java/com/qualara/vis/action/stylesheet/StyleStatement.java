package com.qualara.vis.action.stylesheet;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One statement of a style sheet, such as {@code graph point, legend { color: red; font-size: 10pt }}:
 * its targets (comma-separated; within one target the words name a
 * specification and the ones it lies in, "element[2]" the second of its
 * kind), its attributes, checked by {@link SyntaxChecker}, and its position in
 * the sheet.
 */
public class StyleStatement {

	private final String target;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final String body;
	private int order;
	private boolean global;

	public StyleStatement(String target, String body, int order) throws StyleSheetException {
		this.target = target.trim();
		// Only the text kept for toString loses its whitespace; the attributes below are parsed
		// from the body as given.
		this.body = body.replaceAll("\\s", ""); //$NON-NLS-1$ //$NON-NLS-2$
		this.order = order;
		for (String assignment : body.split(";")) { //$NON-NLS-1$
			if (assignment.trim().length() == 0) {
				continue;
			}
			int colon = assignment.indexOf(':');
			if (colon < 0) {
				// One assignment without a colon rejects the whole statement; empty assignments,
				// as after a trailing semicolon, are skipped above.
				throw new StyleSheetException(target + "{" + body + "}"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			String key = assignment.substring(0, colon).trim();
			String value = assignment.substring(colon + 1).trim();
			// Called only for its checking: an invalid key or value stops the statement here,
			// before the attribute is kept.
			SyntaxChecker.getAestheticBaseType(key, value);
			attributes.put(key, value);
		}
	}

	/**
	 * Makes the statements of one "targets { attributes }" text.
	 */
	public static StyleStatement[] getInstances(String statement) throws StyleSheetException {
		int open = statement.indexOf('{');
		int close = statement.lastIndexOf('}');
		// The target needs at least one character before the brace, and the last closing brace
		// ends the body.
		if (open < 1 || close < open) {
			throw new StyleSheetException(statement);
		}
		// Always one statement, at position 0; the caller sets its order.
		return new StyleStatement[] {new StyleStatement(statement.substring(0, open), statement.substring(open + 1, close), 0)};
	}

	public String getTarget() {
		return target;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isGlobal() {
		return global;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	/**
	 * True when one of the targets names a position ("element[2]").
	 */
	public boolean isIndexed() {
		for (String part : target.split("[,\\s]+")) { //$NON-NLS-1$
			if (new Target(part).isIndexed()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the last word of one of the targets is the type.
	 */
	public boolean matchesType(String type) {
		for (String t : target.split(",")) { //$NON-NLS-1$
			String[] words = t.trim().split("\\s+"); //$NON-NLS-1$
			// Only the last word counts: "graph point" matches "point", not "graph".
			if (new Target(words[words.length - 1]).getTarget().equals(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when, for one of the targets, each word but the part styled finds
	 * its specification (at the named position) among the specification's own
	 * kind and its ancestors.
	 */
	public boolean isStatementApplicable(Genealogy genealogy, String key, String partKey) {
		Map<String, Integer> ancestors = genealogy.getAncestorMap();
		for (String t : target.split(",")) { //$NON-NLS-1$
			boolean applies = true;
			for (String word : t.trim().split("\\s+")) { //$NON-NLS-1$
				Target part = new Target(word);
				String name = part.getTarget();
				// The global target and the styled part itself need no ancestor.
				if (name.equals(StyleParser.GLOBAL) || name.equals(partKey)) {
					continue;
				}
				if (name.indexOf('.') > 0) { // a label of a purpose: label.title
					name = name.substring(0, name.indexOf('.'));
				}
				// An unindexed graph matches any graph, so it needs no ancestor entry.
				if (name.equals(StyleParser.GRAPH) && !part.isIndexed()) {
					continue;
				}
				Integer index = ancestors.get(name);
				// An unindexed word matches at any position, but its kind must still be among the
				// ancestors.
				if (index == null || !part.isTargetIndex(index)) {
					applies = false;
					break;
				}
			}
			if (applies) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return target + "{" + body + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Sorts statements by their position in the style sheet.
	 */
	public static class StatementSorter implements Comparator<StyleStatement> {
		public int compare(StyleStatement s1, StyleStatement s2) {
			// Ascending by position, so later statements sort after earlier ones.
			return s1.order - s2.order;
		}
	}
}
