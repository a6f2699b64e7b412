/*
 * Multiple-response strategy for dichotomous sets, where each component variable is a flag and
 * contributes one category named after it. getComponents rebuilds each named component's existing
 * VarSet as a one-column categorical set holding 1 where the flag is true and NaN otherwise. The
 * rebuilt set keeps the original cases and info. getComponentCategories lists one category label
 * per variable, using the same label rule as the rebuilt arrays so the two match. The class keeps
 * no state and is used through its single shared instance.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.VarSet;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.algebra.dataArray.DataArrays;
import com.qualara.vis.model.algebra.domain.Domain;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.format.Format;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Visualization Designer\r\n\r\n\u00a9 Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
final class DichotomousMRStrategy extends MRStrategy
{
	/**
	 * The only instance, since the constructor is private.
	 */
	static final DichotomousMRStrategy instance = new DichotomousMRStrategy();

	// ---------------------------------------------------------------------------------------------
	private DichotomousMRStrategy()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	LinkedHashMap<String, VarSet> getComponents(final List<String> components,
												final Map<String, VarSet> dataSet,
												final Pool pool,
												final Format format)
	{
		// The LinkedHashMap keeps the components in list order. Each name must have a VarSet in
		// dataSet, because a missing entry reaches convertFromFlag as null.
		final LinkedHashMap<String, VarSet> map = new LinkedHashMap<String, VarSet>(components.size());
		for (final String name : components)
		{
			final VarSet oldSet = dataSet.get(name);
			final Variable var = getVariable(pool, name);
            final VarSet newSet = convertFromFlag(var, oldSet, format);
			map.put(name, newSet);
		}
		return map;
	}

	/**
	 * {@inheritDoc}
	 */
	Set<String> getComponentCategories(final Collection<Variable> variables,
                                       final Pool pool) throws VisualizationException
	{
		// each component is just a category named by the variable's label
		final Set<String> components = new LinkedHashSet<String>(variables.size());
		for (final Variable variable : variables)
		{
			components.add(getLabel(variable));
		}
		// Checks that no two variables share a label; duplicates would collapse in the set and
		// leave fewer categories than variables.
		assert variables.size() == components.size();
		return components;
	}

	// ---------------------------------------------------------------------------------------------

	private static String getLabel(final Variable variable)
	{
		// A null label falls back to the source name.
		String label = variable.getLabel();
		if (label == null)
		{
			label = variable.getSourceName();
		}
		return label;
	}

	/**
	 * Uses only the first data array of the old set. Categorical arrays are converted by comparing
	 * strings, while numeric arrays count any value above zero as true. The result is a string
	 * array tagged with the single label, paired with a simple categorical domain over that one
	 * tag.
	 */
	private static VarSet convertFromFlag(final Variable variable, final VarSet oldSet, final Format format)
	{
		// first, define the variable tag information
        final String label = getLabel(variable);
		final String[] tags = {label};

		// for flags, there's only one array and domain
		final DataArray array = oldSet.getData()[0];

		// data array filled with 1 for true and NaN otherwise
		final double[] float_data = new double[array.size()];

        if (array.isCategorical())
        {
            // Worked out once for the whole array from the domain, not per value.
            final String known_false = getKnownFalse(oldSet);
            for (int i = 0; i < float_data.length; i++)
            {
                float_data[i] = toNewData(array.getString(i), known_false);
            }
        }
        else
        {
            for (int i = 0; i < float_data.length; i++)
            {
                // Example: 2.5 gives 1.0, while 0 and -1 give NaN; NaN > 0 is false, so a missing
                // value stays NaN.
                float_data[i] = array.getValue(i) > 0 ? 1.0 : Double.NaN;
            }
        }

		final DataArray newArray = DataArrays.createStringArray(float_data, tags, format);
		final Domain newDomain = Domain.makeSimpleCategoricalDomain(tags);
		return new VarSet(new DataArray[]{newArray}, newDomain, oldSet.getCases(), oldSet.getInfo());
	}

    /**
     * With two or more categories in the domain's first dimension, the first category is taken as
     * the false value. Example: ["No", "Yes"] makes "No" NaN and "Yes" 1. With fewer than two
     * categories the result is null, and toNewData falls back to recognising spellings.
     */
    private static String getKnownFalse(final VarSet oldSet)
    {
        final List<String> categories =
            oldSet.getDomain().getDimensionDomain(0).getCategories();

        String known_false = null;

        if (categories.size() > 1)
        {
            known_false = categories.get(0);
        }
        return known_false;
    }

    /**
     * A null value is always NaN. Without a known false value the checks ignore case. Example:
     * "N", "FALSE" and "0" give NaN, while "yes", "2" and the empty string give 1.
     */
    private static double toNewData(String val, String known_false)
    {
        double result;
        if (val == null)
        {
            result = Double.NaN;
        }
        else if (known_false != null)
        {
            // if we previously found a known false value, we
            // are just checking for a match. Everything else is
            // true.
            result = val.equals(known_false) ? Double.NaN : 1;
        }
        else
        {

            // without a known false value, recognise common
            // spellings of false
            if (val.equalsIgnoreCase("0"))
            {
                result = Double.NaN;
            }
            else if (val.equalsIgnoreCase("false"))
            {
                result = Double.NaN;
            }
            else if (val.equalsIgnoreCase("f"))
            {
                result = Double.NaN;
            }
            else if (val.equalsIgnoreCase("no"))
            {
                result = Double.NaN;
            }
            else if (val.equalsIgnoreCase("n"))
            {
                result = Double.NaN;
            }
            else
            {
                // otherwise, anything other than null is true
                result = 1;
            }
        }
        return result;
    }

}
