/*
 * Builds a long-format copy of a base source in the constructor and passes it to setContents. The
 * output has the kept variables first, then a name column and a numeric value column. Stacked
 * variables come from the specification, or, when it lists none, from the base's types; every
 * other base variable is kept. Each base row is read once through the base iterator and yields one
 * output row per stacked variable, in stacked order.
 */
package com.qualara.vis.model.data.source;

import com.qualara.vis.Row;
import com.qualara.vis.Source;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.data.ReshapeSourceSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Reshapes a source from wide to long: the stacked variables (all numeric ones when the
 * specification names none) become two, one holding the name of the stacked variable and one its
 * value; every base row gives one row per stacked variable, carrying the base row's other variables.
 */
class ReshapeSource extends LoadedSource {

    ReshapeSource(Source base, ReshapeSourceSpecification spec) throws VisualizationException {
        super(spec.getId());
        String[] baseNames = base.getVariables();
        List<String> stacked = new ArrayList<String>();
        if (spec.getStackedVariables() != null) {
            stacked.addAll(Arrays.asList(spec.getStackedVariables()));
        } else {
            VariableType[] types = base.getType();
            for (int i = 0; i < baseNames.length; i++) {
                // A variable is stacked by default only when its type holds doubles and is not a
                // date. So BOOLEAN and ORDERED_NUMBERS columns are stacked but DATE_NUMERIC ones
                // are not. A null or short types array leaves the uncovered variables kept.
                if (types != null && i < types.length && types[i] != null && types[i].mayBeContinuous() && !types[i].isDate()) {
                    stacked.add(baseNames[i]);
                }
            }
        }
        List<String> kept = new ArrayList<String>();
        for (String name : baseNames) {
            // Kept variables follow the base's order, whatever order the specification lists the
            // stacked ones in.
            if (!stacked.contains(name)) {
                kept.add(name);
            }
        }
        // The name and value columns are called "variable" and "value" unless the specification
        // names them.
        String nameVariable = spec.getNameVariable() == null ? "variable" : spec.getNameVariable();
        String valueVariable = spec.getValueVariable() == null ? "value" : spec.getValueVariable();
        List<String[]> keptValues = new ArrayList<String[]>();
        List<String> names = new ArrayList<String>();
        List<Double> values = new ArrayList<Double>();
        List<String> readNames = new ArrayList<String>(kept);
        readNames.addAll(stacked);
        Iterator rows = base.iterator(readNames);
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            // One kept-values array per base row is shared by all the output rows that row
            // produces.
            String[] own = new String[kept.size()];
            for (int k = 0; k < own.length; k++) {
                own[k] = row.getString(kept.get(k));
            }
            // For example, a row with id=7, a=1, b=2 stacked on a and b gives the rows (7, a, 1)
            // and (7, b, 2).
            for (String variable : stacked) {
                keptValues.add(own);
                names.add(variable);
                values.add(row.getDouble(variable));
            }
        }
        // n is the number of base rows times the number of stacked variables. With nothing stacked
        // it is 0, and every output column is empty.
        int n = names.size();
        String[] outNames = new String[kept.size() + 2];
        Object[] columns = new Object[outNames.length];
        for (int k = 0; k < kept.size(); k++) {
            outNames[k] = kept.get(k);
            String[] column = new String[n];
            for (int r = 0; r < n; r++) {
                // Kept values were read with getString, so a kept numeric base variable becomes a
                // text column.
                column[r] = keptValues.get(r)[k];
            }
            columns[k] = column;
        }
        outNames[kept.size()] = nameVariable;
        columns[kept.size()] = names.toArray(new String[n]);
        outNames[kept.size() + 1] = valueVariable;
        double[] valueColumn = new double[n];
        for (int r = 0; r < n; r++) {
            valueColumn[r] = values.get(r);
        }
        columns[kept.size() + 1] = valueColumn;
        setContents(outNames, columns);
    }
}
