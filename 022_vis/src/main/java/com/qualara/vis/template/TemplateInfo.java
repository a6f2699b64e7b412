package com.qualara.vis.template;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

/**
 * Reads back from a specification made with a template what was put into the template: the data
 * variables in each of its slots, and the summary statistic.
 */
class TemplateInfo {

    private final Template template;
    private final VisualizationSpecification spec;

    TemplateInfo(Template template, VisualizationSpecification spec) {
        this.template = template;
        this.spec = spec;
    }

    /**
     * @return for each slot of the template, the source names of the variables in it; a slot's
     *         variable is the one that took the slot's name as its id, or ids beginning with it when
     *         the slot took several
     */
    Map<String, List<String>> extractMappings() {
        // Keeps the slots in the order the template requires them.
        Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        VariableSpecification[] vars = spec.getVariableSpecifications();
        for (TemplateVariable slot : template.getRequiredVariables()) {
            String name = slot.getName();
            List<String> sources = new ArrayList<String>();
            for (VariableSpecification var : vars) {
                // Exact ids are tried first; the prefix search runs only when none matches. So
                // with ids "x" and "x2" present, slot "x" gets only "x".
                if (var instanceof SourceVariableSpecification && var.getId().equals(name)) {
                    sources.add(((SourceVariableSpecification) var).getSourceName());
                }
            }
            if (sources.isEmpty()) {
                for (VariableSpecification var : vars) {
                    // With ids "x1" and "x2", slot "x" gets both sources, in the order of the
                    // variable specifications. Variables that are not source variables are never
                    // taken.
                    if (var instanceof SourceVariableSpecification && var.getId().startsWith(name)) {
                        sources.add(((SourceVariableSpecification) var).getSourceName());
                    }
                }
            }
            // A slot with no variable is left out of the map rather than mapped to an empty list.
            if (!sources.isEmpty()) {
                result.put(name, sources);
            }
        }
        return result;
    }

    /** @return the method of the first summary statistic of the specification; null when there is none */
    SummaryType extractStatistics() {
        SummaryStatisticSpecification[] summaries = spec.findDescendantsOfType(SummaryStatisticSpecification.class);
        // "First" is in the order findDescendantsOfType returns.
        return summaries.length == 0 ? null : summaries[0].getMethod();
    }
}
