package com.qualara.vis.specification;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.VisualizationSpecificationException;

import java.util.concurrent.locks.ReadWriteLock;

import org.w3c.dom.Element;

/**
 * A node of a visualization specification tree: it has an id, a parent, children, and is read
 * from a VizML element.
 */
public interface Specification extends Identifier {

	/**
	 * @return the lock shared by the whole tree this specification belongs to
	 */
	ReadWriteLock getLock();

	/**
	 * @return the immediate children
	 */
	Specification[] getChildren();

	/**
	 * @return the parent, or null for the root of a tree
	 */
	Specification getParent();

	/**
	 * @return the visualization at the root of the tree, or null when the root is no visualization
	 */
	VisualizationSpecification getTop();

	/**
	 * @return true if the specification is a child, or a child of a child, of this one
	 */
	boolean containsDescendent(Specification spec);

	/**
	 * @return true when the other specification has the same class, attributes and children
	 */
	boolean equivalent(Specification spec);

	/**
	 * @return this specification or its nearest ancestor of the type, or null
	 */
	<T extends Specification> T findAncestorOfType(Class<T> type);

	/**
	 * @return this specification and its descendants of the type
	 */
	<T extends Specification> T[] findDescendantsOfType(Class<T> type);

	/**
	 * @return the descendants of the type, leaving out this specification
	 */
	<T extends Specification> T[] findTrueDescendantsOfType(Class<T> type);

	/**
	 * Removes an immediate child.
	 * @return true if it was a child
	 */
	boolean remove(Specification spec);

	/**
	 * Fills this specification from a VizML element, making its children with the factory.
	 */
	void makeFromXml(Element element, SpecificationFactory specificationFactory)
			throws VisualizationSpecificationException;
}
