package com.qualara.vis.specification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the specification's constant types. Each constant carries the text that stands for it
 * in VizML attributes; the constants of a type are found again by that text.
 */
public abstract class EnumeratedType {

	/** The constants of every type, by type and in the order they were made. */
	private static final Map<Class<?>, List<EnumeratedType>> VALUES = new HashMap<Class<?>, List<EnumeratedType>>();

	private final String value;

	protected EnumeratedType(String value) {
		this.value = value;
		// The map is shared by every type, and constants register while their classes initialise,
		// possibly on several threads, so every access holds its lock.
		synchronized (VALUES) {
			// In a constructor getClass() is the concrete subclass, so constants are grouped by
			// their own type.
			List<EnumeratedType> list = VALUES.get(getClass());
			if (list == null) {
				list = new ArrayList<EnumeratedType>();
				VALUES.put(getClass(), list);
			}
			// Constants are listed in the order they were made, so when two share a text, get
			// returns the first.
			list.add(this);
		}
	}

	/**
	 * @return the constant of the type whose text is the value, or null when there is none
	 */
	public static <T extends EnumeratedType> T get(String value, Class<T> type) {
		if (value == null) {
			return null;
		}
		for (EnumeratedType t : values(type)) {
			if (t.value.equals(value)) {
				return type.cast(t);
			}
		}
		return null;
	}

	/**
	 * @return true when the type has a constant with the value as its text
	 */
	public static boolean contains(Class<? extends EnumeratedType> type, String value) {
		return get(value, type) != null;
	}

	private static List<EnumeratedType> values(Class<?> type) {
		try {
			// The constants are made when the class is initialised, so that is done first.
			Class.forName(type.getName(), true, type.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		synchronized (VALUES) {
			List<EnumeratedType> list = VALUES.get(type);
			// A copy is returned so callers can iterate without the lock. A type with no constants
			// gives an empty list, not null.
			return list == null ? new ArrayList<EnumeratedType>() : new ArrayList<EnumeratedType>(list);
		}
	}

	/**
	 * @return the text of the constant as written in VizML
	 */
	@Override
	public String toString() {
		return value;
	}
}
