package com.qualara.vis.action;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized names of the summary statistics, for the labels and titles the
 * actions and the renderer make (e.g. "Mean(Sales)").
 */
public final class StatisticInternationalization {

	private static final String BUNDLE = "com.qualara.vis.action.resource.StatisticBundle"; //$NON-NLS-1$

	private StatisticInternationalization() {
	}

	/**
	 * The localized name of a statistic method (a summary type or its name);
	 * the name itself when the bundle has none.
	 */
	public static String getLocalizedStatistic(Object method) {
		// A null method gives an empty string, not "null".
		return method == null ? "" : getLocalizedMessage(method.toString()); //$NON-NLS-1$
	}

	/** The bundle's text for the key, filled in with the arguments; the key itself when it has none. */
	public static String getLocalizedMessage(String key, Object... arguments) {
		String text;
		try {
			// The bundle is looked up on every call, for the default locale. A missing bundle and
			// a missing key both fall back to the key itself.
			text = ResourceBundle.getBundle(BUNDLE).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
		// Without arguments the text is returned as it is. With arguments it goes through
		// MessageFormat, so single quotes in the bundle text must be doubled.
		return arguments.length == 0 ? text : MessageFormat.format(text, arguments);
	}
}
