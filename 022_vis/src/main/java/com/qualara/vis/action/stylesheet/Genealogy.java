/*
 * Records where a specification and each of its ancestors sit among their siblings, keyed by
 * lower-cased id type, together with the ancestor names in order from the specification itself
 * upward. The upward walk stops at the first specification already in the shared genTree map and
 * copies its recorded data. The new genealogy is then stored in the map so genealogies built later
 * for descendants can stop there. Used as a comparator, it sorts global style statements first and
 * orders the rest by how near to the specification the ancestors named in their targets are.
 */
package com.qualara.vis.action.stylesheet;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.axis.GridlineSpecification;
import com.qualara.vis.specification.axis.MinorTicksSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.FacetLevelSpecification;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Genealogy implements Comparator<StyleStatement> {

	/**
	 * Id type to 1-based position; 0 for a root, null when the position cannot be found.
	 */
	private Map<String, Integer> lineage = new HashMap<String, Integer>();
	private List<String> ancestors = new ArrayList<String>();
	
	/**
	 * The map is both read and written, so building genealogies for parents first lets later ones
	 * stop early.
	 */
	public Genealogy(AbstractSpecification specification, Map<AbstractSpecification, Genealogy> genTree) {
		populateTree(genTree, specification);
		genTree.put(specification, this);
	}
	
	private void populateTree(Map<AbstractSpecification, Genealogy> genTree, AbstractSpecification specification) {
		if(specification == null) {
			return;
		}
		
		AbstractSpecification parent = (AbstractSpecification) specification.getParent();
		Genealogy genealogy = genTree.get(specification);
		if(genealogy == null) {
			addSpecificationToLineage(parent, specification, genTree);	
		}
		else {
			genealogy.populateChild(this);
		}
	}

	private void addSpecificationToLineage(AbstractSpecification parent, 
			AbstractSpecification specification, Map<AbstractSpecification, Genealogy> genTree) {
		String idType = specification.getIdType().toLowerCase(Locale.US);
		// A gridline under minor ticks is recorded as "minorgridline" so targets can tell it apart
		// from ordinary gridlines.
		if(specification instanceof GridlineSpecification && parent instanceof MinorTicksSpecification) {
			idType = "minorgridline";
		}
		
		lineage.put(idType, getChildNumber(parent, specification));
		ancestors.add(idType);
		
		// Elements are also recorded under "element" with their position among all of the graph's
		// elements, which requires the parent to be a GraphSpecification.
		if(specification instanceof ElementSpecification) {
			lineage.put("element", getElementChildNumber((GraphSpecification)parent, specification));
			ancestors.add("element");
		}

		populateTree(genTree, parent);
	}

	/**
	 * Facet levels report their level, frames count among every frame of the same class in the
	 * whole tree, and anything else counts among the parent's children of its class.
	 */
	private Integer getChildNumber(AbstractSpecification parent, 
			AbstractSpecification child) {
		if(parent == null) {
			return new Integer(0);
		}
		if(child instanceof FacetLevelSpecification) {
			return ((FacetLevelSpecification)child).getLevel();
		}
		Specification[] children;
		if(child instanceof FrameSpecification) {
			children = parent.getTop().findTrueDescendantsOfType(child.getClass());
		}
		else {
			children = SpecificationConverter.getChildrenOfType(parent, child.getClass());
		}
		for(int i = 0; i < children.length; i++) {
			if(child == children[i]) {
				return new Integer(i + 1);
			}
		}
		
		return null;
	}

	/**
	 * Returns 0 when the child is not among the graph's elements.
	 */
	private Integer getElementChildNumber(GraphSpecification parent,
			AbstractSpecification child) {
		ElementSpecification[] children = parent.getElementSpecifications();
		for(int i = 0; i < children.length; i++) {
			if(child == children[i]) {
				return new Integer(i + 1);
			}
		}
		return new Integer(0);
	}

	private void populateChild(Genealogy child) {
		child.lineage.putAll(lineage);
		child.ancestors.addAll(ancestors);
	}

	/**
	 * Map giving the index number for each specification ancestor. For example,
	 * the third <node> in a <edge> would give a map of: {( 'edge' , 1), ( 'node' , 3)}.
	 * @return the map of index numbers for each ancestor specification.
	 */
	public Map<String, Integer> getAncestorMap() {
		return lineage;
	}

	/**
	 * Global statements sort before targeted ones. For two targeted statements, the ancestors are
	 * scanned from nearest outward and the first name found as a substring of either target
	 * decides: only ss2 gives -1, only ss1 gives 1, both give 0. Example: with ancestors beginning
	 * element, graph, targets "graph aesthetic color" and "element aesthetic color" give -1, so
	 * the element statement sorts later.
	 */
	public int compare(StyleStatement ss1, StyleStatement ss2) {
		if(ss1.isGlobal()) {
			return ss2.isGlobal()? 0: -1;
		}
		
		if(ss2.isGlobal()) {
			return 1;
		}
		
		int length = ancestors.size();
		String targetString1 = ss1.getTarget();
		String targetString2 = ss2.getTarget();
		for(int i = 0; i < length; i++) {
			String ancestor = ancestors.get(i);
			int index1 = targetString1.indexOf(ancestor);
			int index2 = targetString2.indexOf(ancestor);
			boolean involved1 = index1 > -1;
			boolean involved2 = index2 > -1;
			if(involved1) {
				return involved2? 0: 1;
			}
			else {
				if(involved2) {
					return -1;
				}
			}
		}
		return 0;
	}
}
