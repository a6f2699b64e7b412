package com.qualara.vis.engine.builder;

import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.StringUtilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses strings of the form <tt>variable op value ? trueValue : falseValue</tt>.
 * 
 * <p>All values are stored as strings.
 * 
 * <p>All whitespace is optional, though encouraged on the sides of the
 * comparison operator.
 * 
 * <p>Matching is very strict, no hex, ternary stacking, etc.
 * 
 * <p>All matching is case-sensitive.
 *
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Visualization Designer\r\n\r\n© Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
final class TernaryVariableParser {
	

	private String falseValue;

	private String trueValue;

	private String compareOperator;

	private String variableName;

	private String valueAsString;

	/**
	 * Atomic groups stop backtracking into the fraction and exponent, so "1.5e3" is read as a
	 * single number.
	 */
	private static final String NUMBER = "-?\\d+(?>\\.\\d+)?(?>[eE][-\\+]?\\d+)?";

    private static final String UNQUOTED_STRING = "\\w+";

	/**
	 * Longer operators are listed first so that "<>" or ">=" is not cut short at "<" or ">".
	 */
	private static final String OPERATOR = "<>|!=|>=|<=|==|=|>|<";

	// Restrictive identifiers from the compute parser
	private static final String IDENTIFIER = "[a-zA-Z_]\\w*";

	/**
	 * A double-quoted constant; what escaping it allows is decided by this pattern as written.
	 */
	private static final String QUOTED_STRING = "(?>\"[^\"]*)(?>\\\"[^\"]*)*\"";

	private static final String SINGLE_QUOTED_STRING = "'(?>[^']*)(?>\\'[^']*)*'";

	/**
	 * NUMBER comes before the word form, yet "\w+" still matches plain digits; both forms are kept
	 * as strings.
	 */
	private static final String CONSTANT = NUMBER + "|" + UNQUOTED_STRING + "|" + QUOTED_STRING + "|" + SINGLE_QUOTED_STRING;

	private static final String OPEN_GROUP = "(";

	private static final String CLOSE_GROUP = ")";

	private static final String COLON = ":";

	private static final String QUESTION_MARK = "\\?";

	private static final String OPTIONAL_WHITESPACE = "\\s*";

	TernaryVariableParser(String groupExpr) {

		final String regexp = 
			// group( 0, the entire matched string
			// group( 1 capture the variable.
			group(IDENTIFIER)+
			// group( 2
			group(OPERATOR)+
			// group( 3
			group(CONSTANT) +
			QUESTION_MARK+
			// group( 4
			group(CONSTANT)+
			COLON+
			// group( 5
			group(CONSTANT);
	
		// group one will store the variable name.
		// group 2 is the op.
		// 3...5 compare value, true value, false value, all of which are stored as strings.

		final Pattern p = Pattern.compile(regexp);
		// matches() needs the whole input to fit, so trailing text or a second ternary is
		// rejected.
		final Matcher m = p.matcher(groupExpr);

		if (m.matches()) {
			variableName = m.group(1);
			compareOperator = m.group(2);
			// Quotes are stripped from the three constants, so "'a'" and "a" give the same value.
			valueAsString = StringUtilities.unquote(m.group(3));
			trueValue = StringUtilities.unquote(m.group(4));
			falseValue = StringUtilities.unquote(m.group(5));
		} else {
			// The message is the bad expression; isLegal lets callers check before building.
			throw new IllegalArgumentException(groupExpr);
		}
	}

	/**
	 * Use this to determine whether an expression is a legal ternary expression.
	 * @param expr The expression to be tested.
	 * @return true if the expression is in the right form
	 */
	static boolean isLegal(String expr) {
		// This must stay the same as the pattern in the constructor, or isLegal would accept input
		// the constructor rejects.
		final String regexp = 
			group(IDENTIFIER)+
			group(OPERATOR)+
			group(CONSTANT) +
			QUESTION_MARK+
			group(CONSTANT)+
			COLON+
			group(CONSTANT);
		final Pattern p = Pattern.compile(regexp);
		final Matcher m = p.matcher(expr);
		return m.matches();
	}
	
	/**
	 * Helper function to make a capturing group surrounded by optional whitespace.
	 * @param pattern The pattern to be enclosed in a group
	 * @return <tt>"\\s*(" +pattern+ ")\\s*"</tt>
	 */
	private static String group(String pattern) {
		// Example: group("\\w+") gives "\\s*(\\w+)\\s*", so every captured part may have spaces
		// around it.
		return new StringBuilder(OPTIONAL_WHITESPACE).append(OPEN_GROUP).append(pattern).
        append(CLOSE_GROUP).append(OPTIONAL_WHITESPACE).toString();
	}

	/**
	 * Return the value to compare to, as a string.
	 * @return the value to compare to, as a string.
	 */
	String getCompareValue() {
		return valueAsString;
	}

	/**
	 * Return the value selected if the comparison is true as a string
	 * @return the value selected if the comparison is true as a string
	 */
	String getTrueValue() {
		return trueValue;
	}

	/**
	 * Return the value selected if the comparison is false.
	 * @return the value selected if the comparison is false.
	 */
	String getFalseValue() {
		return falseValue;
	}

	/**
	 * Return the comparison operator to compare against the comparison value.
	 * @return the comparison operator to compare against the comparison value.
	 */
	String getCompareOperator() {
		return compareOperator;
	}

	/**
	 * Return the variable name to compare to.
	 * @return the variable name.
	 */
	String getCompareVariable() {
		return variableName;
	}

}
