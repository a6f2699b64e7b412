package com.qualara.vis.specification.legend;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.guide.GuideSpecification;

import java.util.Arrays;

/**
 * One entry source of a legend: the aesthetic, element or guide the legend explains (held in
 * one target reference), the domain whose values the entries show, and an optional link.
 */
public class LegendTargetSpecification extends AbstractSpecification {

	private static final String TARGET = "target";
	private static final String DOMAIN = "domain";
	private static final String LINK = "link";

	public LegendTargetSpecification() {
		// Target and domain hold specifications and are listed as references; the link is a plain
		// string.
		super(Arrays.asList(TARGET, DOMAIN));
	}

	/**
	 * All three setTarget overloads write the same key, so setting one kind of target replaces any
	 * other kind.
	 */
	public void setTarget(final AestheticSpecification aesthetic) {
		setAttribute(TARGET, aesthetic);
	}

	public void setTarget(final ElementSpecification element) {
		setAttribute(TARGET, element);
	}

	public void setTarget(final GuideSpecification guide) {
		setAttribute(TARGET, guide);
	}

	/**
	 * @return the target if it is an aesthetic, else null
	 */
	public AestheticSpecification getAesthetic() {
		Object target = getAttributeAsSpecification(TARGET);
		// This is also null when no target is set, because instanceof is false for null.
		return target instanceof AestheticSpecification ? (AestheticSpecification) target : null;
	}

	/**
	 * @return the target if it is an element, else null
	 */
	public ElementSpecification getElement() {
		Object target = getAttributeAsSpecification(TARGET);
		return target instanceof ElementSpecification ? (ElementSpecification) target : null;
	}

	/**
	 * @return the target if it is a guide, else null
	 */
	public GuideSpecification getGuide() {
		Object target = getAttributeAsSpecification(TARGET);
		return target instanceof GuideSpecification ? (GuideSpecification) target : null;
	}

	public DomainSpecification getDomain() {
		// This throws ClassCastException if the domain key holds some other kind of specification.
		return (DomainSpecification) getAttributeAsSpecification(DOMAIN);
	}

	public void setDomain(final DomainSpecification domain) {
		setAttribute(DOMAIN, domain);
	}

	public String getLink() {
		return getAttributeAsString(LINK);
	}

	public void setLink(final String link) {
		setAttribute(LINK, link);
	}
}
