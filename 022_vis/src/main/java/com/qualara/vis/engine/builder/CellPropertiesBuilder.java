package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.graphics.actionList.ActionListRule;
import com.qualara.vis.model.graphics.actionList.CellPropertyChangeable;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.facet.SetCellPropertiesRuleSpecification;
import com.qualara.vis.specification.facet.SetCellPropertiesSpecification;
import com.qualara.vis.specification.facet.SetPageBreakSpecification;
import com.qualara.vis.specification.facet.UnionSpecification;
import com.qualara.vis.specification.facet.WhereSpecification;
import com.qualara.vis.specification.style.CellPropertySpecification;
import com.qualara.vis.specification.style.SetFormatSpecification;
import com.qualara.vis.specification.style.SetFrameStyleSpecification;
import com.qualara.vis.specification.style.SetMetaDataSpecification;
import com.qualara.vis.specification.style.SetStyleSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.NotThreadSafe;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.view.styles.Style;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * CellPropertiesBuilder builds CellProperties.
 *
 * Includes the following class: CellPropertiesBuilder
 */
@NotThreadSafe
@Copyright("\r\n" +
		"\r\n" +
		"Licensed Materials - Property of Acme\r\n" +
		"\r\n" +
		"Acme Products: Visualization Designer\r\n" +
		"\r\n" +
		"\u00a9 Copyright Acme Inc. 2003, 2011\r\n" +
		"\r\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
		"Schedule Contract with Acme Inc.\r\n" +
		"\r\n")
final class CellPropertiesBuilder {

	/**
	 * Pool used to resolve target ids and style ids to built SGRAPH objects.
	 */
	private final Pool pool;
	private final FormatBuilder formatBuilder;
	private final VisualizationSpecification visSpec;
	/*
	 * Each element has an immutable facet map that maps its table's
	 * facet variable names to their index in that table (1-based,
	 * constant facets skipped).
	 */
	private final Map<ElementSpecification, Map<String, Integer>> facetMap;

	/**
	 * The CellPropertiesBuilder constructor.
	 * @param pool The pool to use for look-up.
	 * @param formatBuilder The format builder.
	 * @param visSpec The VisualizationSpecification object whose nested
	 *                   CellPropertySpecification objects are used to get
	 *                   properties for cells.
	 */
	CellPropertiesBuilder(Pool pool, FormatBuilder formatBuilder,
							VisualizationSpecification visSpec) {
		this.pool = pool;
		this.formatBuilder = formatBuilder;
		this.visSpec = visSpec;
		// The map is built once here for every element in the visualization, so getFacetMap can
		// look any element up later without rebuilding it.
		Map<ElementSpecification, Map<String, Integer>> map =
			new HashMap<ElementSpecification, Map<String, Integer>>();
		for (ElementSpecification elemSpec : visSpec.findDescendantsOfType(ElementSpecification.class)) {
			map.put(elemSpec, makeFacetMapForElement(elemSpec));
		}
		// Wrapped as unmodifiable, so later code can read the per-element maps but never add or
		// replace entries.
		this.facetMap = Collections.unmodifiableMap(map);
	}

	/**
	 * Returns the format builder used to produce formats.
	 * @return The format builder used to produce formats.
	 */
	FormatBuilder getFormatBuilder() {
		return formatBuilder;
	}

	/**
	 * Generates a facet map for the table specified by a particular element.
	 * @param elemSpec the element specification.
	 * @return The facet map.
	 */
	private Map<String, Integer> makeFacetMapForElement(ElementSpecification elemSpec) {
		// Assumes every element sits under a GraphSpecification; an element outside one would fail
		// here with a null pointer.
		FacetingSpecification facetingChild =
			elemSpec.findAncestorOfType(GraphSpecification.class).getFacetingChild();
		Map<String, Integer> ret = new HashMap<String, Integer>();
		if (facetingChild == null) {
			// This empty map is returned still mutable, unlike the faceted case; callers only read
			// it.
			return ret; // un-faceted graph
		}
		List<String> tableFacetVar = ExpressionBuilder.getTableFacetVariables(facetingChild, elemSpec);
		if (tableFacetVar == null) {
			return ret;
		}
		Log.finest("Table Facet Variables = " + tableFacetVar.toString());
		int next = 1;
		for (int i = 0, n = tableFacetVar.size() ; i < n ; i++) {
			String varId = tableFacetVar.get(i);
			// The constant "1" takes no index, so later variables shift down. For example, ["a",
			// "1", "b"] maps a to 1 and b to 2.
			if (varId.equals("1")) { // skip the CONSTANT element
				continue;
			}
			ret.put(varId, next++);
		}
		return Collections.unmodifiableMap(ret);
	}

	/**
	 * Adds the cell properties of the facet layouts nested in the
	 * GraphSpecification object.
	 * @param gSpec The GraphSpecification object.
	 * @throws VisualizationException If a visualization error occurs.
	 */
	void addCellProperties(GraphSpecification gSpec) throws VisualizationException {
		// Passing null targets makes addCellProperty resolve each target id through the pool
		// rather than a given list.
		FacetLayoutSpecification[] layouts =
			gSpec.findDescendantsOfType(FacetLayoutSpecification.class);
		for (FacetLayoutSpecification layoutSpec : layouts) {
			SetCellPropertiesSpecification[] setCellPropsSpecs = layoutSpec.getSetCellProperties();
			/*
			 * Process each of the SetCellPropertiesSpecification objects in this layout.
			 */
			for (SetCellPropertiesSpecification setCellPropsSpec : setCellPropsSpecs) {
				addCellProperty(setCellPropsSpec, null);
			}
		}
	}

	/**
	 * Applies the cell properties of all facet layouts to the given axis targets.
	 * @param targets The targets to be changed.
	 * @throws VisualizationException A visualization has problems.
	 */
	void addCellPropertiesToAxes(List<? extends CellPropertyChangeable> targets)
			throws VisualizationException {
		// This searches the whole visualization, not one graph, and matches each target id against
		// the supplied axis objects only.
		FacetLayoutSpecification[] layouts =
			visSpec.findDescendantsOfType(FacetLayoutSpecification.class);
		for (FacetLayoutSpecification layoutSpec : layouts) {
			SetCellPropertiesSpecification[] setCellPropsSpecs = layoutSpec.getSetCellProperties();
			/*
			 * Process each of the SetCellPropertiesSpecification objects in this layout.
			 */
			for (SetCellPropertiesSpecification setCellPropsSpec : setCellPropsSpecs) {
				addCellProperty(setCellPropsSpec, targets);
			}
		}
	}
	
	/**
	 * Adds a cell properties to the ActionList object.
	 * @param setCellProperties The SetCellPropertiesSpecification object.
	 * @param targets The axis targets, or null to look the targets up in the pool.
	 * @throws VisualizationException A visualization has problems.
	 */
	private void addCellProperty(SetCellPropertiesSpecification setCellProperties,
									List<? extends CellPropertyChangeable> targets)
			throws VisualizationException {
		// The facet map may be null when no element or where-clause variable could be matched; the
		// rule is still made and applied with that null map.
		Map<String, Integer> facets = getFacetMap(setCellProperties);
		ActionListRule rule = ActionListRule.makeRule(setCellProperties.getUnionChild(),
				setCellProperties.getApplyToConverse(), facets);
		// One rule is shared by every property in this statement, so all of them apply to the same
		// cells.
		for (CellPropertySpecification cellPropSpec : setCellProperties.getCellProperties()) {
			if (cellPropSpec.getTarget() == null) {
				// A missing target aborts the whole statement, including properties already
				// applied before this one.
				throw new BadParameterException("target", null, cellPropSpec.getId());
			}
			List<CellPropertyChangeable> targetObjectList = getTarget(cellPropSpec.getTarget(), targets);
			for (CellPropertyChangeable target : targetObjectList) {
				applyRuleToTarget(rule, target, cellPropSpec);
			}
		}
	}

	/**
	 * Gets the facet map that we should use for the SetCellPropertiesSpecification.
	 * 1) If one of the properties has a target within an element, we use
	 *    this element to get the correct facet map.
	 * 2) If one of the properties has a target within the Coordinates, we use
	 *    the element that references those Coordinates to get the correct facet map.
	 * 3) If both sources of information fail, we extract the variable and table
	 *    information from the where clause.
	 * 4) If all fail, we don't use a facet map.
	 *
	 * @param setCellPropSpec The SetCellPropertiesSpecification object.
	 * @return The facet map or null if none could be found.
	 */
	private Map<String, Integer> getFacetMap(SetCellPropertiesSpecification setCellPropSpec) {
		/*
		 * Try to get the table ID from the target specification.
		 *   If the Properties target is within the containing element, those Properties
		 * must apply to that element's table.
		 */
		for (CellPropertySpecification cellPropSpec : setCellPropSpec.getCellProperties()) {
			// An element ancestor wins over everything else, and the first property with one
			// decides the map for the whole statement.
			ElementSpecification elemSpec = cellPropSpec.getTarget() == null ? null :
				cellPropSpec.getTarget().findAncestorOfType(ElementSpecification.class);
			// facetMap holds every element found in the constructor, so this lookup gives that
			// element's map.
			if (elemSpec != null) {
				return facetMap.get(elemSpec);
			}
		}
		/*
		 * If that didn't work, and if the Properties target is within a Coordinates
		 * that is referenced by at least one element, we use the facet map of the
		 * first such element.
		 */
		for (CellPropertySpecification cellPropSpec : setCellPropSpec.getCellProperties()) {
			CoordinatesSpecification coordsSpec = cellPropSpec.getTarget() == null ? null :
					cellPropSpec.getTarget().findAncestorOfType(CoordinatesSpecification.class);
			if (coordsSpec != null) {
				// Only the first referring element is used; if several elements share the
				// coordinates, the others' tables are ignored.
				for (Specification spec : coordsSpec.getTop().getReferencesTo(coordsSpec.getId())) {
					if (spec instanceof ElementSpecification) {
						ElementSpecification elemSpec = (ElementSpecification) spec;
						return facetMap.get(elemSpec);
					}
				}
			}
		}
		/*
		 * If we couldn't find a target ID, we use whatever table the expression's
		 * variable comes from.
		 */
		GraphSpecification gSpec = setCellPropSpec.findAncestorOfType(GraphSpecification.class);
		// With no union clause there is no where variable to match, so no facet map is used.
		UnionSpecification unionChild = setCellPropSpec.getUnionChild();
		if (unionChild == null) {
			return null;
		}
		// Only the first intersect and its first where clause are examined; an empty array here
		// would throw.
		SetCellPropertiesRuleSpecification[] ruleSpecs = unionChild.getIntersectSpecifications()[0].getWhereSpecifications();
		/*
		 * Pull the variable ID out of the where clause.
		 */
		if (ruleSpecs[0] instanceof WhereSpecification) {
			String varId = ((WhereSpecification) ruleSpecs[0]).getVariableSpecification().getId();
			/*
			 * Try to match the variable to a table by searching through
			 * the table facet maps and looking for the right variable.
			 */
			for (ElementSpecification elemSpec : gSpec.getElementSpecifications()) {
				Map<String, Integer> fm = facetMap.get(elemSpec);
				// Assumes every element in the graph has an entry in facetMap, which the
				// constructor guarantees for elements in visSpec.
				if (fm.get(varId) != null) {
					return fm;
				}
			}
		}
		Log.fine("Could not match variable in where clause. Ignoring setCellProperty");
		return null; // couldn't match variable to a table
	}

	/**
	 * Applies a CellPropertySpecification object to the target.
	 * @param rule The CellPropertiesRule object.
	 * @param target The CellPropertyChangeableObject.
	 * @param spec The CellPropertySpecification object.
	 * @throws VisualizationException If a visualization error occurs.
	 */
	private void applyRuleToTarget(ActionListRule rule, CellPropertyChangeable target, CellPropertySpecification spec)
			throws VisualizationException {
		// A null target is skipped silently rather than treated as an error.
		if (target == null) {
			return;
		}
		if (spec instanceof SetStyleSpecification) {
			// The style is looked up by id in the pool and cast to Style; a pool entry of another
			// type fails with ClassCastException.
			target.getActionList().addSetStyleSpecification((SetStyleSpecification) spec, rule,
					(Style) pool.get(Pool.PoolType.SGRAPH, ((SetStyleSpecification) spec).getStyle().getId()));
		} else if (spec instanceof SetFrameStyleSpecification) {
			target.getActionList().addSetFrameStyleSpecification((SetFrameStyleSpecification) spec, rule,
					(Style) pool.get(Pool.PoolType.SGRAPH, ((SetFrameStyleSpecification) spec).getStyle().getId()));
		} else if (spec instanceof SetFormatSpecification) {
			SetFormatSpecification formatPropSpec = (SetFormatSpecification) spec;
			Format format = formatBuilder.buildIfPresent(formatPropSpec.getFormatChild());
			// If the format child is absent or builds nothing, the property is dropped without
			// error.
			if (format != null) {
				format.addDefinesReference(formatPropSpec.getDefinesReference());
				target.getActionList().addSetFormatSpecification(formatPropSpec, rule, format);
			}
		} else if (spec instanceof SetMetaDataSpecification) {
			target.getActionList().addMetaDataSpecification((SetMetaDataSpecification) spec, rule);
		} else if (spec instanceof SetPageBreakSpecification) {
			target.getActionList().addPageBreakSpecification((SetPageBreakSpecification) spec, rule);
		} else {
			// Any other property subtype is rejected, so each new CellPropertySpecification kind
			// needs a branch here.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Returns the target(s) specified by a Specification object from the pool or a list of CellPropertyChangeableObjects.
	 * A list is returned because a single Specification object may be applied to multiple objects.
	 * @param targetSpec The Specification object that holds the target object to be returned.
	 * @param targetObjectList The list of objects to be considered.
	 * @return The List<CellPropertyChangeable> of targets.
	 * @throws BadParameterException If the specification has no ID.
	 */
	private List<CellPropertyChangeable> getTarget(Specification targetSpec, List<? extends CellPropertyChangeable> targetObjectList)
			throws BadParameterException {
		List<CellPropertyChangeable> results = new LinkedList<CellPropertyChangeable>();
		String targetId = targetSpec.getId();
		if (targetId == null) {
			throw new BadParameterException("target", null);
		}
		// Pool lookup yields at most one target; a list lookup may yield several objects that all
		// answer to the same id.
		if (targetObjectList == null) {
			// we have a targetID in a setCellProperties statement and no target objects are given.
			Object poolObject = pool.get(Pool.PoolType.SGRAPH, targetId);
			if (poolObject == null) {
				// An id not yet in the pool is not an error; the property just has no target.
				return results;
			}
			if (poolObject instanceof CellPropertyChangeable) {
				results.add((CellPropertyChangeable) poolObject);
			} else {
				// A pool object that cannot take cell properties is reported as a bad target.
				throw new BadParameterException("target", targetSpec.getId());
			}
		} else {
			// attempt to match targetId with the IDs of given target objects
			for (CellPropertyChangeable target : targetObjectList) {
				if (target.isTargetFor(targetId)) {
					results.add(target);
				}
			}
		}
		return results;
	}
}
