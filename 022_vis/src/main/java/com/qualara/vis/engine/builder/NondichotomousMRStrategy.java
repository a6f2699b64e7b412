/*
 * Handles the nondichotomous kind of multiple-response set. It passes each component's VarSet
 * through unchanged and gathers the union of the categories of all components. Categorical
 * variables take their categories from the domain that DomainBuilder makes for them. Continuous
 * variables take them from formatting each raw value. Only one instance exists, because the
 * constructor is private.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.VarSet;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.format.Format;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Encapsulates the creation of an MR_C.
 * 
 */
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Visualization Designer\r\n\r\n\u00a9 Copyright IBM Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
final class NondichotomousMRStrategy extends MRStrategy {
    
    /**
     * MultipleResponseVariableInfo picks this instance when its constructor is given
     * nondichotomous as true.
     */
    static final NondichotomousMRStrategy instance = new NondichotomousMRStrategy();

    private NondichotomousMRStrategy() {/* Singleton! */}

    /**
     * Looks up each name in varSetMap and keeps the VarSets in the given name order. The caller
     * then joins the keys in that order into an "a+b+c" expression. verifySets runs before this
     * call, so every name is already known to be present.
     */
    @Override
    LinkedHashMap<String, VarSet> getComponents(List<String> mrComponentVariableNames,
                                          	  Map<String, VarSet> varSetMap, Pool pool,
                                          	  Format mrVarForamt) {
        LinkedHashMap<String, VarSet> components = new LinkedHashMap<String, VarSet>(mrComponentVariableNames.size());
        for (String name : mrComponentVariableNames)
            components.put(name, varSetMap.get(name));
        return components;
    }

    /**
     * The LinkedHashSet keeps first-seen order and collapses repeats. For example, components with
     * categories {x, y} and {y, z} give x, y, z.
     */
    @Override
    Set<String> getComponentCategories(Collection<Variable> componentVariables, Pool pool) throws VisualizationException {
        Set<String> componentCategories = new LinkedHashSet<String>();
        for (Variable variable : componentVariables)
            componentCategories.addAll(getCategories(variable, pool));
        return componentCategories;
    }

    /**
     * The variable's kind picks the source; only the continuous path can produce null entries.
     */
    private static Set<String> getCategories(Variable variable, Pool pool) throws VisualizationException {
        Set<String> categories;
        if (variable.isCategorical())
            categories = getCategoriesFromCategorical(variable, pool);
        else
            categories = getCategoriesFromContinuous(variable);
        categories.remove(null); // values the format cannot render are dropped
        return categories;
    }

    /**
     * Formats every stored value, so distinct numbers that format to the same text become one
     * category. The HashSet gives these categories no defined order.
     */
    private static Set<String> getCategoriesFromContinuous(Variable variable) {
        final Column column = variable.getColumn();
        assert column != null;
        final Format format = column.getFormat();
        assert format != null : "Variable " + column.getId() + " has no format";
        final double[] values = column.getValues();
        Set<String> categories = new HashSet<String>(values.length);
        for (double value : values)
            categories.add(asString(value, format));
        return categories;
    }

    /**
     * Gives null when the format yields no text; getCategories then removes it.
     */
    private static String asString(double value, Format format) {
        final AString category = format.format(value);
        return category == null ? null : category.toString();
    }

    /**
     * A new DomainBuilder over the pool is made on each call. Copying into a LinkedHashSet keeps
     * the domain's category order.
     */
    private static Set<String> getCategoriesFromCategorical(Variable variable, Pool pool) throws VisualizationException {
        // The categories come from the domain the DomainBuilder builds for the variable.
        final DomainBuilder domainBuilder = new DomainBuilder(pool);
        final DataDomain domain = domainBuilder.getDomain(variable);
        final List<String> cats = domain.getCategories();
        assert cats != null;
        return new LinkedHashSet<String>(cats);
    }

}
