package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.DataValue;

/**
 * A user-assigned mapping of one data value ("from") to one value of an aesthetic ("to"), such
 * as the category "Male" to the colour blue. The mapping overrides what the aesthetic's scale or
 * cycle would give for that data value.
 * 
 * @param <T> the type of the aesthetic value
 */
public abstract class AestheticMappingSpecification<T> extends AbstractSpecification {

	/**
	 * Private, so subclasses set the data value only through setFrom.
	 */
	private static final String FROM = "from";

	/**
	 * Protected so each subclass stores its typed value under the same "to" attribute and converts
	 * it as needed, such as colours to names.
	 */
	protected static final String TO = "to";

	protected AestheticMappingSpecification() {
		super();
	}

	public DataValue getFrom() {
		return getAttributeAsDataValue(FROM);
	}

	public void setFrom(final DataValue from) {
		setAttribute(FROM, from);
	}

	/**
	 * @return the aesthetic value the data value maps to
	 */
	public abstract T getToAesthetic();

	/**
	 * @param value the aesthetic value the data value maps to
	 */
	public abstract void setToAesthetic(T value);
}
