package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.MultipleResultVarSetException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.SimpleCases;
import com.qualara.vis.model.algebra.Algebra;
import com.qualara.vis.model.algebra.Purpose;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.algebra.VarSet;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.algebra.domain.Domain;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.IntList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("nls")
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Visualization Designer\r\n\r\n\u00a9 Copyright IBM Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public final class MultipleResponseVariableInfo {

    private final List<String> componentNames;
    private final MRStrategy strategy;
    // Controls whether to keep repeated category values or not in the resulting
    // DataArary. IF true, than repeated values are NOT removed.
    private final boolean repeatedValues = false;

    // C'tor *****************************************************************

    public MultipleResponseVariableInfo(String[] componentVariableNames, boolean nondichotomous) {
        // Names are trimmed so that padded input still matches the keys of the VarSet map; a null
        // name is rejected only when assertions are on, and otherwise fails here with a
        // NullPointerException.
        List<String> l = new ArrayList<String>(componentVariableNames.length);
        for (String s : componentVariableNames) {
            assert s != null;
            l.add(s.trim());
        }
        // The list is wrapped unmodifiable so that the stored component order, which also fixes
        // the order of the built expression, cannot change after construction.
        this.componentNames = Collections.unmodifiableList(l);
        this.strategy = nondichotomous ? NondichotomousMRStrategy.instance : DichotomousMRStrategy.instance;
    }

    // MR VarSet builder *****************************************************

    // Builds either an MR_D or MR_C var set
    public VarSet makeVarSet(Variable variable, Map<String, VarSet> varSetMap, Pool pool, Purpose purpose, DataDomain domain)
            throws VisualizationException {

        // Checking runs before any strategy work, so fewer than two components, a missing name or
        // a component VarSet whose degree is not 1 fails fast with MultipleResultVarSetException.
        verifySets(componentNames, varSetMap);
        LinkedHashMap<String, VarSet> components = strategy.getComponents(componentNames, varSetMap, pool, variable.getFormat());
        List<String> cats = domain.getCategories();
        assert cats != null;
        // The categories of the data domain become a simple categorical domain that replaces the
        // domain produced by the algebra.
        String[] categories = cats.toArray(new String[cats.size()]);
        Domain categoricalDomain = Domain.makeSimpleCategoricalDomain(categories);
        return MultipleResponseVariableInfo.buildVarSet(categoricalDomain, purpose, components, this.repeatedValues);
    }

    /**
     * Categories are gathered through the strategy chosen in the constructor, in the order the
     * returned set gives.
     */
    public String[] getComponentCategories(DataPool pool) throws VisualizationException {
        final List<Variable> variables = getComponentVariables(componentNames, pool);
        Set<String> categorySet = strategy.getComponentCategories(variables, pool.getPool());
        return categorySet.toArray(new String[categorySet.size()]);
    }

    private static List<Variable> getComponentVariables(List<String> componentNames, DataPool pool) {
        List<Variable> l = new ArrayList<Variable>(componentNames.size());
        for (String name : componentNames) {
            l.add(MRStrategy.getVariable(pool.getPool(), name));
        }
        return l;
    }

    /**
     * The steps run in a fixed order: the algebra builds the VarSet, repeated values are handled,
     * then the domain is set and the table info is changed. The domain and blend count therefore
     * apply to the final VarSet and not to the one the algebra produced.
     */
    private static VarSet buildVarSet(Domain domain, Purpose purpose, Map<String, VarSet> componentVarSets,
    	boolean repeatedValues) throws VisualizationException {
        // May as well use the algebra parser to build the initial VarSet as it's
        // powerful enough to construct the table info correctly. Build the VarSet
        // expression, ie "a+b+c...n"
        String exp = buildExpression(componentVarSets.keySet());
        VarSet mrVarSet = Algebra.makeVarset(exp, componentVarSets, purpose);

        // Remove repeated values.
        if (!repeatedValues)
        	mrVarSet = removeRepeatedValues(mrVarSet);

        mrVarSet.setDomain(domain);
        // The blend count is the number of components; for three components the table info holds
        // the single entry 3.
        modifyTableInfo(mrVarSet.getInfo(), componentVarSets.size());
        return mrVarSet;
    }

    /**
     * This copies data, domain, cases and table info into a new VarSet, so the result shares those
     * objects with the input.
     */
    static VarSet removeRepeatedValues(VarSet mrVarSet) {
        DataArray[] data = mrVarSet.getData();
        Domain domain = mrVarSet.getDomain();
        SimpleCases aCase = mrVarSet.getCases();
        TableInfo tableInfo = mrVarSet.getInfo();
        mrVarSet = new VarSet(data, domain, aCase, tableInfo);
        return mrVarSet;
    }

    // Modifies the table info to be a simple table with n blend components.
    private static void modifyTableInfo(TableInfo tableInfo, int numberOfCategories) {
        // The blend list is changed in place, so the VarSet's own TableInfo is updated.
        IntList blendComponents = tableInfo.getBlendComponents();
        blendComponents.clear();
        blendComponents.add(numberOfCategories);
    }

    // Builds a string of the form "a+b+c....n" which the algebra engine parses
    // to build a VarSet.
    private static String buildExpression(Collection<String> names) {
        // For names a, b and c this yields "a+b+c", and a single name yields just "a". The
        // separator is empty only before the first name.
        StringBuffer expression = new StringBuffer();
        String plus = "";
        for (String name : names) {
            expression.append(plus).append(name);
            plus = "+";
        }
        return expression.toString();
    }

    // Verifies the contributing VarSets that they are all blend (one per contributing
    // variable) and that there is adequate number of them.
    private static void verifySets(List<String> mrComponentVariableNames, Map<String, VarSet> varSetMap)
            throws MultipleResultVarSetException {
        // At least two components are required, and a null list is also rejected.
        if (mrComponentVariableNames == null || mrComponentVariableNames.size() < 2)
            throw new MultipleResultVarSetException("There are not enough variables in the set");

        for (String varName : mrComponentVariableNames) {
            // containsKey is used so that a name is reported as missing only when it is absent; a
            // name mapped to null is then caught only by the assertion below.
            if (varSetMap.containsKey(varName) == false)
                throw new MultipleResultVarSetException("Variable not found: " + varName);
            VarSet vs = varSetMap.get(varName);
            assert vs != null;
            // Each contributing VarSet must have degree 1.
            if (vs.degree() != 1)
                throw new MultipleResultVarSetException("There must be a single variable per contributing VarSet");
        }
    }
}
