package com.qualara.vis.exception;

/**
 * Thrown when two domains (or a domain and its data) cannot be combined: categorical against
 * continuous, or dates against numbers.
 */
public class IncompatibleDomainException extends VisualizationException {

	/** The kind of a continuous domain. */
	public static final class Type {
		private final String name;

		/**
		 * Private, so DATE and NUMBER are the only instances and == compares them.
		 */
		private Type(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	public static final Type DATE = new Type("date");
	public static final Type NUMBER = new Type("number");

	/**
	 * The flags choose the wording: true gives categorical, false gives continuous.
	 */
	public IncompatibleDomainException(String id, String otherId, boolean categorical, boolean otherCategorical) {
		super("Domain of '" + id + "' (" + kind(categorical) + ") is incompatible with '" + otherId + "' ("
				+ kind(otherCategorical) + ")");
	}

	public IncompatibleDomainException(Type type, Type otherType) {
		// For example, (DATE, NUMBER) gives: A date domain cannot be combined with a number
		// domain.
		super("A " + type + " domain cannot be combined with a " + otherType + " domain");
	}

	private static String kind(boolean categorical) {
		return categorical ? "categorical" : "continuous";
	}
}
