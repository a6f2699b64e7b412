package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.format.DateTimeType;

/**
 * Base class for classes that modify a domain.
 */
public abstract class DomainModifier {

	/**
	 * Type of date specified for the modification.
	 */
	final DateTimeType type;

	/**
	 * Performs the modification.
	 *
	 * @param domain to change
	 * @return new domain
	 */
	public abstract AbstractDataDomain modify(AbstractDataDomain domain)
			throws VisualizationException;

	/**
	 * Base constructor
	 * @param type may be null if not a date modification
	 */
	DomainModifier(final DateTimeType type) {
		this.type = type;
	}

	/**
	 * Returns true if and only if this is considered to be a date
	 * modification.
	 * @return
	 */
	boolean isDate(){
		// TIME and null do not count as date modifications.
		return type == DateTimeType.DATE || type == DateTimeType.DATETIME;
	}

}
