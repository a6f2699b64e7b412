package com.qualara.vis.specification.domain;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.exception.VisualizationSpecificationException;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.format.DateTimeType;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Changes the domain a variable takes from its data. The changes are grouped by kind: the
 * domain's values are replaced by those of the "replace" group, joined with those of the "union"
 * group, cut to those of the "intersect" group (and, for categories, those of "exclude" dropped).
 */
public abstract class DomainModifierSpecification extends AbstractSpecification {

	private static final String DATE_TIME_TYPE = "dateTimeType";
	/**
	 * Child elements with these names become groups; any other child is left to the caller by
	 * returning false.
	 */
	private static final List<String> GROUPS = Arrays.asList("replace", "union", "intersect", "exclude");

	protected DomainModifierSpecification() {
		super();
	}

	protected DomainModifierSpecification(Collection<String> referenceAttributes) {
		super(referenceAttributes);
	}

	/**
	 * @return the kind of dates the domain's values are, or null when they are no dates
	 */
	public DateTimeType getDateTimeType() {
		return getAttributeAsEnumerated(DATE_TIME_TYPE, DateTimeType.class);
	}

	public AbstractModifierSpecification getReplace() {
		return getGroup("replace");
	}

	public AbstractModifierSpecification getUnion() {
		return getGroup("union");
	}

	public AbstractModifierSpecification getIntersect() {
		return getGroup("intersect");
	}

	protected final AbstractModifierSpecification getGroup(String name) {
		// Gives the first group of the kind, or null when there is none; a second group of the
		// same kind is never returned.
		for (AbstractModifierSpecification group : getChildrenAsArray(AbstractModifierSpecification.class)) {
			if (group.getIdType().equals(name)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * The groups of changes are elements named after their kind; they are read here.
	 */
	@Override
	protected boolean handleChild(Element childElement) {
		if (!GROUPS.contains(childElement.getNodeName())) {
			return false;
		}
		// Named after its element, so getGroup can find it by kind.
		AbstractModifierSpecification group = new AbstractModifierSpecification(childElement.getNodeName());
		try {
			group.makeFromXml(childElement);
		} catch (VisualizationSpecificationException e) {
			throw new SpecificationException(e.getMessage());
		}
		// Added only after it parsed, so a group that fails is never added.
		add(group);
		return true;
	}
}
