package com.qualara.vis.specification.data;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;

import java.util.Collections;

/**
 * Keeps the rows of a data source whose value of a source variable is in a domain (or, with
 * exclude, is not); without a domain it drops the rows where the variable is missing.
 */
public class FilterSpecification extends AbstractSpecification {

	private static final String DOMAIN = "domain";
	private static final String EXCLUDE = "exclude";
	private static final String SOURCE_NAME = "sourceName";

	public FilterSpecification() {
		// DOMAIN is listed because it holds a specification and is read back with
		// getAttributeAsSpecification; the other attributes are plain values.
		super(Collections.singleton(DOMAIN));
	}

	public DomainSpecification getDomain() {
		return (DomainSpecification) getAttributeAsSpecification(DOMAIN);
	}

	public Boolean getExclude() {
		return getAttributeAsBoolean(EXCLUDE);
	}

	public String getSourceName() {
		return getAttributeAsString(SOURCE_NAME);
	}
}
