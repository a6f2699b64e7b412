package com.qualara.security.util;

import java.util.regex.Pattern;

/**
 * Cleans request values (parameters, cookies, query string, URI) of script: script blocks,
 * script URLs, inline event handlers and CSS expressions are removed, and the angle brackets and
 * quotes that remain are written as entities so no markup reaches a page.
 */
public class CrossSiteScriptingUtil {

	/**
	 * Order matters. Whole script blocks go first, contents included, and then any stray opening
	 * or closing script tag that is left.
	 */
	private static final Pattern[] SCRIPT_PATTERNS = {
		Pattern.compile("<script[^>]*>.*?</script\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL),
		Pattern.compile("</?script[^>]*>", Pattern.CASE_INSENSITIVE),
		Pattern.compile("(java|vb)script\\s*:", Pattern.CASE_INSENSITIVE),
		Pattern.compile("\\bon[a-z]+\\s*=", Pattern.CASE_INSENSITIVE),
		Pattern.compile("expression\\s*\\(", Pattern.CASE_INSENSITIVE)
	};

	public CrossSiteScriptingUtil() {
	}

	/**
	 * @param inValue the value as sent by the client
	 * @return the value without script, with &lt;, &gt; and quotes escaped
	 */
	public String validateString(String inValue) {
		if (inValue == null) {
			return null;
		}
		String value = inValue;
		String previous;
		// Repeats until a pass changes nothing, because a removal can join the pieces around it.
		// For example, "<scr<script>ipt>" becomes "<script>" after one pass and is emptied on the
		// next.
		do {
			previous = value;
			for (Pattern pattern : SCRIPT_PATTERNS) {
				value = pattern.matcher(value).replaceAll("");
			}
		} while (!value.equals(previous));
		// Escaping runs last so the patterns above still see raw angle brackets.
		return value.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
