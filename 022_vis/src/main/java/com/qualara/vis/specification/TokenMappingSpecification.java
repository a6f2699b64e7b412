package com.qualara.vis.specification;

import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;

import java.util.Collections;
import java.util.concurrent.locks.Lock;

/**
 * Maps a token of a text template (such as a popup's "{1}") to the value of a variable,
 * summarised and formatted as its children say; a second token can stand for the variable's name.
 */
public class TokenMappingSpecification extends AbstractSpecification {

	private static final String VARIABLE = "variable";

	/**
	 * This constructor is package-private, for the factory, which forces access and then fills the
	 * mapping from VizML.
	 */
	TokenMappingSpecification() {
		// Only the variable attribute names another specification. The token attributes are plain
		// text.
		super(Collections.singleton(VARIABLE));
	}

	public TokenMappingSpecification(VariableSpecification variable, String valueToken) {
		this();
		setAttribute(VARIABLE, variable);
		// The value token, such as "{1}", is where the variable's value goes in the template.
		setAttribute("valueToken", valueToken);
	}

	public VariableSpecification getVariable() {
		return (VariableSpecification) getAttributeAsSpecification(VARIABLE);
	}

	public String getValueToken() {
		return getAttributeAsString("valueToken");
	}

	/**
	 * @return the token that stands for the variable's name, or null
	 */
	public String getColumnNameToken() {
		return getAttributeAsString("columnNameToken");
	}

	public FormatSpecification getFormatChild() {
		return getChild(FormatSpecification.class);
	}

	public SummaryStatisticSpecification getSummaryChild() {
		return getChild(SummaryStatisticSpecification.class);
	}

	public void setSummaryChild(SummaryStatisticSpecification summary) {
		Lock lock = getLock().writeLock();
		lock.lock();
		try {
			// The mapping keeps at most one summary. The old one is removed before the new one is
			// added, both under the tree's write lock.
			remove(getSummaryChild());
			add(summary);
		} finally {
			lock.unlock();
		}
	}
}
