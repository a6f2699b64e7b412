package com.qualara.vis.graphboard.vismodel;

import com.qualara.vis.Source;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.specification.data.VariableSpecification;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The variables the user may put on the Graphboard's chart: those the chart declares, then those of
 * the host's user sources that the chart does not use yet. Each is known by its name, shown by its
 * label.
 */
public class AvailableVariables {

    private final Graphboard graphboard;

    public AvailableVariables(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    /** @return the names of the variables, each once, mapped to their labels */
    public Map<String, String> getVariables() {
        Map<String, String> variables = new LinkedHashMap<String, String>();
        NviznModel model = graphboard.getModel();
        // Without a model or chart, only the sources' variables are listed.
        if (model != null && model.getVisualizationSpecification() != null) {
            for (VariableSpecification variable
                    : model.getVisualizationSpecification().findDescendantsOfType(VariableSpecification.class)) {
                String label = variable.getLabel();
                // A later variable with the same id replaces the label but keeps its first place
                // in the order.
                variables.put(variable.getId(), label == null ? variable.getId() : label);
            }
        }
        for (Source source : graphboard.getUserSources()) {
            String[] names = source.getVariables();
            String[] labels = source.getVariableLabels();
            for (int i = 0; names != null && i < names.length; i++) {
                // The chart's entries win over the sources', and the first source naming a
                // variable sets its label.
                if (!variables.containsKey(names[i])) {
                    // A missing or short label array, or a null label, falls back to the name.
                    String label = labels != null && i < labels.length ? labels[i] : null;
                    variables.put(names[i], label == null ? names[i] : label);
                }
            }
        }
        return variables;
    }
}
