package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.ScaleSpecification;
import com.qualara.vis.specification.domain.DomainModifierSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.locks.Lock;

/**
 * The base specification for all aesthetic specifications, holding the properties which are
 * common to all aesthetics (e.g. domain).
 * 
 */
public abstract class AestheticSpecification extends AbstractSpecification {

	protected static final String VARIABLE = "variable";
	private static final String DOMAIN = "domain";
	private static final String DOMAIN_MODIFIER = "domainModifier";

	protected static final String LOW = "low";
	protected static final String HIGH = "high";

	protected static final String MISSING = "missing";

	// affect
	protected static final String COLOR_AFFECT_ATTRIBUTE = "affect";

	// cycle
	protected static final String CYCLE = "cycle";

	private static final String DIMENSION = "dimension";

	private static final String CLAMP = "clamp";

	private static final String SPLIT = "split";

	/**
	 * Names of attributes whose values are references to other specifications rather than plain
	 * values; subclasses can extend this list through the four-argument constructor.
	 */
	private final static Collection referenceAttributes = Arrays.asList(new String[] { VARIABLE,
			DOMAIN, CYCLE, DOMAIN_MODIFIER });

	/**
	 * Accepts null as "not set"; otherwise the value must lie in the closed range 0 to 1, so 0 and
	 * 1 pass and 1.5 or -0.1 throw.
	 */
	static void testZeroToOneRange(final Double value, final String attributeName,
			final String parameterName) throws SpecificationException {
		if (value != null && (value < 0 || value > 1d)) {
			throw new SpecificationException(attributeName + " " + value + ", " + parameterName
					+ " may only take values between 0 and 1.");
		}
	}

	protected AestheticSpecification(final String xmlName, final VariableSpecification variable,
			final SummaryStatisticSpecification summary) {
		this(xmlName, variable, summary, null);
	}

	/**
	 * The collection, when given, is appended to the base reference attributes rather than
	 * replacing them, so the variable, domain, cycle and domainModifier attributes are always
	 * kept.
	 */
	protected AestheticSpecification(final String xmlName, final VariableSpecification variable,
			final SummaryStatisticSpecification summary, final Collection collection) {
		if (collection == null) {
			setReferenceAttributes(referenceAttributes);
		} else {
			// A fresh list is built so that the shared static list is never modified.
			final ArrayList list = new ArrayList(referenceAttributes);
			list.addAll(collection);
			setReferenceAttributes(list);
		}
		setXmlName(xmlName);

		// Null variable or summary arguments leave the attribute or child unset rather than
		// storing null.
		if (variable != null) {
			setVariable(variable);
		}
		if (summary != null) {
			setSummaryChild(summary);
		}
	}

	/**
	 * Indicates whether or not to apply clamping to the value.
	 * 
	 * @return the clamp of the value
	 */
	public Boolean getClamp() {
		return getAttributeAsBoolean(CLAMP);
	}

	/**
	 * Sets clamping
	 * 
	 * @param clamp
	 *            whether to clamp the value
	 */
	public void setClamp(final Boolean clamp) {
		setAttribute(CLAMP, clamp);
	}

	/**
	 * Gets the dimension index of this aesthetic
	 * 
	 * @return the dimension index
	 */
	public Integer getDimension() {
		return getAttributeAsInt(DIMENSION);
	}

	/**
	 * Gets the domain specification
	 * 
	 * @return the aesthetic's domain specification
	 */
	public DomainSpecification getDomain() {
		return (DomainSpecification) getAttributeAsSpecification(DOMAIN);
	}

	/**
	 * Sets the domain
	 * 
	 * @param domain
	 *            the domain specification which may be set
	 */
	public void setDomain(final DomainSpecification domain) {
		setAttribute(DOMAIN, domain);
	}

	/**
	 * Set the domain modifier
	 * 
	 * @param modifier
	 *            The domain modifier for the aesthetic
	 */
	public void setDomainModifier(final DomainModifierSpecification modifier) {
		setAttribute(DOMAIN_MODIFIER, modifier);
	}

	/**
	 * Gets the domain modifier
	 * 
	 * @return The specification with the domain modifier
	 */
	public DomainModifierSpecification getDomainModifier() {
		return (DomainModifierSpecification) getAttributeAsSpecification(DOMAIN_MODIFIER);
	}

	/**
	 * Gets the the scale child
	 * 
	 * @return the scale child specification
	 */
	public ScaleSpecification getScaleChild() {
		return getChild(ScaleSpecification.class);
	}

	/**
	 * Sets the scale child
	 * 
	 * @param scale
	 *            the scale specification to be set
	 */
	public void setScaleChild(final ScaleSpecification scale) {
		// The write lock keeps the remove and add as one step, so no reader sees two scale
		// children or none in between.
		final Lock lock = this.getLock().writeLock();
		lock.lock();
		try {
			this.remove(getScaleChild());
			this.add(scale);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Gets the split
	 * 
	 * @return whether the aesthetic is splitted
	 */
	public Boolean getSplitting() {
		return this.getAttributeAsBoolean(SPLIT);
	}

	/**
	 * Sets the splitting
	 * 
	 * @param split
	 *            whether the aesthetic is splitted
	 */
	public void setSplitting(final Boolean split) {
		this.setAttribute(SPLIT, split);
	}

	/**
	 * Gets the summary child
	 * 
	 * @return the summary statistic specification
	 */
	public SummaryStatisticSpecification getSummaryChild() {
		return getChild(SummaryStatisticSpecification.class);
	}

	/**
	 * Sets the summary child
	 * 
	 * @param summaryStatistic
	 *            the summary statistic which should be set
	 */
	public void setSummaryChild(final SummaryStatisticSpecification summaryStatistic) {
		final Lock lock = this.getLock().writeLock();
		lock.lock();
		try {
			// Any existing summary child is replaced, so at most one is held; passing null only
			// removes the current one if add ignores null.
			this.remove(getSummaryChild());
			this.add(summaryStatistic);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Gets the aesthetic's variable specification
	 * 
	 * @return the variable this aesthetic represents
	 */
	public VariableSpecification getVariable() {
		return (VariableSpecification) getAttributeAsSpecification(VARIABLE);
	}

	/**
	 * Sets the variable
	 * 
	 * @param variable
	 *            the variable specification
	 */
	public void setVariable(final VariableSpecification variable) {
		setAttribute(VARIABLE, variable);
	}
}
