package com.qualara.vis.specification;

/**
 * Lets the engine's builders and converters change what the specification API keeps to itself:
 * ids, attributes by name, and a parent set without making the child one of its children.
 */
public final class SpecificationConverter {

	/**
	 * This class has only static methods and is never instantiated.
	 */
	private SpecificationConverter() {
	}

	public static void setId(AbstractSpecification specification, String id) {
		// Each method passes straight through to a member the specification API keeps from
		// ordinary callers. Being in the same package is what gives access to it.
		specification.setId(id);
	}

	public static void setAttribute(AbstractSpecification specification, String name, String value) {
		specification.setAttribute(name, value);
	}

	public static void setAttribute(AbstractSpecification specification, String name, Specification value) {
		specification.setAttribute(name, value);
	}

	/**
	 * Gives the child a parent (and so the parent's tree to resolve its references in) without
	 * listing it among the parent's children, e.g. for a default made up while building.
	 */
	public static void setParentWithoutAdding(AbstractSpecification child, AbstractSpecification parent) {
		child.setParent(parent);
	}

	public static <T extends AbstractSpecification> T[] getChildrenOfType(AbstractSpecification parent, Class<T> type) {
		return parent.getChildrenAsArray(type);
	}
}
