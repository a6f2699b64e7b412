/*
 * Abstract strategy with two operations over a pool: getComponents maps names to variable sets
 * through an insertion-ordered map, and getComponentCategories gathers category strings from
 * variables. Implementations can share the static lookup that fetches a variable from the GENERAL
 * pool by id.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.VarSet;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.format.Format;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Copyright("\r\n" + 
		"\r\n" + 
		"Licensed Materials - Property of Example Corp\r\n" + 
		"\r\n" + 
		"Example Corp Products: Visualization Designer\r\n" + 
		"\r\n" + 
		"© Copyright Example Corp. 2003, 2011\r\n" + 
		"\r\n" + 
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
		"Schedule Contract with Example Corp.\r\n" + 
		"\r\n")
abstract class MRStrategy {
	abstract LinkedHashMap<String, VarSet> getComponents(List<String> varNames, Map<String, VarSet> combinations, Pool pool, Format format);
	abstract Set<String> getComponentCategories(Collection<Variable> variables, Pool pool) throws VisualizationException ;
	
	/**
	 * Returns the GENERAL pool entry stored under the given id.
	 */
	static Variable getVariable(Pool pool, String s){
		return pool.get(Pool.PoolType.GENERAL,s);
	}

}
