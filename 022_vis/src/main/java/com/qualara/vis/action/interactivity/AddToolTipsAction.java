/*
 * Builds popup (tooltip) specifications for graph elements and registers each one on the
 * visualization specification as an interaction targeting its element. Which constructor ran
 * decides how a popup is filled: from named variable IDs, from variables produced by
 * DefineSourceVariableAction runs, or from the element's own x, y, z and aesthetic variables.
 * Every path records variable names through addVariable, which numbers token mappings 1, 2, 3 in
 * the same order that makePattern numbers the "$[n]$" slots of the output template. A pattern
 * given to setPattern before modifying replaces that generated template for every popup built
 * afterwards.
 */
package com.qualara.vis.action.interactivity;

import com.qualara.vis.action.ActionHelper;
import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.action.SpecificationActionResult;
import com.qualara.vis.action.variable.DefineSourceVariableAction;
import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.TokenMappingSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.AreaSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.interaction.PopupSpecification;
import com.qualara.vis.specification.statistic.BinStatisticSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AddToolTipsAction extends SpecificationAction {

    /**
     * At most one of this array and defineSourceActions is non-null; modifyElement uses that to
     * pick a build path, and when both are null it falls back to the element's own variables.
     */
    private final String[] variables;
    private final DefineSourceVariableAction[] defineSourceActions;
    /**
     * Optional fixed output template; when non-null, makePattern returns it unchanged and ignores
     * the collected names.
     */
    private String pattern;

    /**
     * Add a popup built from the element's own variables to each element.
     */
    public AddToolTipsAction() {
        // Both arrays null selects the default path in modifyElement.
        super(ACTS_ON_MULTIPLE_ELEMENTS);
        this.variables = null;
        this.defineSourceActions = null;
    }

    /**
     * Add a popup of the specified variables to the given element.
     */
    public AddToolTipsAction(String[] variables) {
        super(ACTS_ON_MULTIPLE_ELEMENTS);
        this.defineSourceActions = null;
        this.variables = variables;
    }

    /**
     * Add a popup that includes the variables shown by the defineSourceActions.
     *
     * @param defineSourceActions actions defining the variables to show
     */
    public AddToolTipsAction(DefineSourceVariableAction[] defineSourceActions) {
        super(ACTS_ON_MULTIPLE_ELEMENTS);
        this.variables = null;
        this.defineSourceActions = defineSourceActions;
    }

    /**
     * Must be called before the action runs to affect the popups it creates.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /* (non-Javadoc)
     * @see com.qualara.vis.action.SpecificationAction#modifyElement(com.qualara.vis.specification.element.ElementSpecification, com.qualara.vis.specification.GraphSpecification, com.qualara.vis.specification.VisualizationSpecification)
     */
    @Override
    public Specification modifyElement(ElementSpecification spec, GraphSpecification graphSpec, VisualizationSpecification vizSpec)
            throws VisualizationException {
        // Explicit variable IDs take priority over define-source actions; the default path below
        // runs only when neither was given.
        if (variables != null) {
            return addPopupFromVariables(spec, vizSpec);
        } else if (defineSourceActions != null) {
            return addPopupFromDefineSourceVariableActions(spec, vizSpec);
        }

        // Names collected here decide both token numbering and the template text, so the two stay
        // aligned.
        PopupSpecification popup = new PopupSpecification();
        List summarizedVariables= new LinkedList();

        //When x and y are the same expression made of "a/b+c/d" parts,
        //build the popup from the parts of that expression
        if(spec.getX() != null && spec.getY() != null){
            if(spec.getX().equals(spec.getY())){
                VariableSpecification varSpec = spec.getX();

                if(varSpec instanceof ExpressionVariableSpecification){
                    String expression = ((ExpressionVariableSpecification)varSpec).getExpression();
                    String regex = "[^\\+/]+/[^\\+/]+[\\+[^\\+/]+/[^\\+/]+]+";

                    if(expression.matches(regex)){
                        if(spec instanceof PointSpecification){
                            // For an expression such as "sales/count+cost/count", splitting on "+"
                            // gives "sales/count" and "cost/count"; splitting each on "/" keeps
                            // the numerators "sales" and "cost", which are looked up as source
                            // variables and mapped to tokens "1" and "2".
                            String[] temp = expression.split("\\+");
                            for(int i =0; i < temp.length; i++){
                                String[] temp2 = temp[i].split("/");
                                SourceVariableSpecification specForName = (SourceVariableSpecification)vizSpec.getSpecification(temp2[0]);
                                popup.addTokenMapping(new TokenMappingSpecification(specForName,Integer.toString(i+1)));
                                summarizedVariables.add(specForName.getSourceName());
                            }

                            popup.setOutputTemplate(makePattern(summarizedVariables));
                            popup.setTarget(spec);
                            vizSpec.addInteraction(popup);
                            return popup;
                        }else if(spec instanceof IntervalSpecification){
                            StatisticSpecification[] statistics = spec.getStatistics();
                            if(statistics != null && statistics.length > 0){
                                SummaryStatisticSpecification localSummary = null;
                                for(StatisticSpecification stat : statistics){
                                    if(stat instanceof SummaryStatisticSpecification){
                                        localSummary = (SummaryStatisticSpecification)stat;
                                        break;
                                    }
                                }
                                //Some bar elements do not have a summary type - we should not add a popup on them in this method.
                                if(localSummary != null){
                                    // Intervals get one token for the whole expression, summarized
                                    // with the method of the first summary statistic found on the
                                    // element; its label in the template is that method's name.
                                    TokenMappingSpecification tokenSpec = new TokenMappingSpecification(varSpec, Integer.toString(1));
                                    tokenSpec.setSummaryChild(new SummaryStatisticSpecification(localSummary.getMethod()));
                                    popup.addTokenMapping(tokenSpec);

                                    summarizedVariables.add(localSummary.getMethod().toString());
                                    popup.setOutputTemplate(makePattern(summarizedVariables));

                                    popup.setTarget(spec);
                                    vizSpec.addInteraction(popup);
                                    return popup;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Line and area elements take no x, y or z entries and are described only through their
        // aesthetics.
        if (!(spec instanceof LineSpecification) && !(spec instanceof AreaSpecification)) {
            addVariable(spec.getX(), summarizedVariables, popup, SummaryType.MEAN, spec);
            addVariable(spec.getZ(), summarizedVariables, popup, SummaryType.MEAN, spec);
            // y is added only when the element's statistics allow it, so an aggregated y is not
            // shown next to its own inputs.
            if (statisticsAllowYUsage(spec)) {
                addVariable(spec.getY(), summarizedVariables, popup, SummaryType.MEAN, spec);
            }
        }

        AestheticSpecification[] aestheticSpecs = spec.getAestheticSpecifications();
        // An aesthetic that carries its own summary uses that method; otherwise MEAN is requested,
        // though addVariable applies a summary only when the element aggregates values.
        for (int i=0; i<aestheticSpecs.length; i++) {
            AestheticSpecification aestheticSpec = aestheticSpecs[i];

            if (aestheticSpec.getSummaryChild() == null) {
                addVariable(aestheticSpec.getVariable(), summarizedVariables, popup, SummaryType.MEAN, spec);
            }
            else {
                addVariable(aestheticSpec.getVariable(),
                summarizedVariables,
                popup,
                aestheticSpec.getSummaryChild().getMethod(),
                spec
                );
            }
        }

        // With no usable names the popup is dropped and never registered, and null is returned.
        if (summarizedVariables.size() == 0) {
            return null;
        }
        popup.setOutputTemplate(makePattern(summarizedVariables));

        popup.setTarget(spec);
        vizSpec.addInteraction(popup);

        return popup;
    }

    /**
     * Runs each define-source action against the visualization and keeps only the resulting
     * variables whose data source matches the element's; unlike the default path, the popup is
     * registered even when no variable qualifies, with an empty template.
     */
    private PopupSpecification addPopupFromDefineSourceVariableActions(
            ElementSpecification spec, VisualizationSpecification specification) throws VisualizationException {
        PopupSpecification popup = new PopupSpecification();

        LinkedList variables = new LinkedList();

        for(int i = 0; i < defineSourceActions.length; i++) {

            // Actions given without a target are pointed at this element before running; an action
            // whose target is already set keeps it.
            if(defineSourceActions[i].getTargetSpec() == null) {
                defineSourceActions[i].setTargetSpec(spec);
            }
            SpecificationActionResult res = defineSourceActions[i].modify(specification);
            // A null result contributes nothing and processing moves on to the next action.
            if(res == null) {
                continue;
            }
            VariableSpecification varSpec = (VariableSpecification)res.getPrimarySpecification();
            DataSpecification source = varSpec.getSource();
            // Variables from another data source are skipped, so only data the element draws from
            // reaches its popup.
            if(source.equals(ActionHelper.getSourceForElement(spec))) {
                addVariable(varSpec, variables, popup, SummaryType.MEAN, spec);
            }
        }

        popup.setOutputTemplate(makePattern(variables));

        popup.setTarget(spec);
        specification.addInteraction(popup);
        return popup;
    }

    /**
     * Resolves each configured ID, fails on the first one that cannot be found, and keeps
     * variables that either have no source or share the element's source.
     */
    private PopupSpecification addPopupFromVariables(ElementSpecification spec, VisualizationSpecification vizSpec) {
        PopupSpecification popup = new PopupSpecification();
        DataSpecification source = ActionHelper.getSourceForElement(spec);

        LinkedList varList = new LinkedList();
        for (int i=0; i < variables.length; i++) {
            VariableSpecification var = ActionHelper.getVariableByID(vizSpec, variables[i]);
            if (var == null) {
                // An unknown ID aborts the whole action instead of yielding a partial popup.
                throw new SpecificationException("Unable to find variable to use for tooltip:  " + variables[i]);
            }
            DataSpecification varSource = var.getSource();
            if (varSource == null ||
                varSource.equals(source)) {
                addVariable(
                    var,
                    varList,
                    popup,
                    SummaryType.MEAN,
                    spec
                    );
            }
        }

        popup.setOutputTemplate(makePattern(varList));

        popup.setTarget(spec);
        vizSpec.addInteraction(popup);

        return popup;
    }

    /**
     * Adds one token mapping per distinct, nameable variable; null variables, unnamed ones and
     * repeated names are skipped silently.
     */
    private void addVariable(VariableSpecification variable, List currentVariables, PopupSpecification popup, SummaryType summaryType, ElementSpecification elementSpec) {
        if (variable == null) {
            return;
        }
        String name = getName(variable);

        if (name == null ||
            currentVariables.contains(name)) {
            return;
        }
        currentVariables.add(name);

        // The token ID is the list size after the add, so the first accepted name becomes "1", the
        // second "2", matching makePattern's counter.
        TokenMappingSpecification token =
            new TokenMappingSpecification(variable, Integer.toString(currentVariables.size()));
        popup.addTokenMapping(token);

        // The summary is attached only for elements that aggregate values; for others the token
        // maps the raw variable.
        if (summaryType != null && ActionHelper.aggregatesValues(elementSpec)) {
            token.setSummaryChild(
                new SummaryStatisticSpecification(summaryType)
                );
        }
    }

    /**
     * Prefers an explicit label, then the source name or expression text; derived variables yield
     * a name only for constant wrappers, and anything else returns null so the variable is left
     * out.
     */
    private String getName(VariableSpecification var) {
        if (var.getLabel() != null) {
            return var.getLabel();
        }

        if (var instanceof SourceVariableSpecification) {
            return ((SourceVariableSpecification)var).getSourceName();
        }
        else if (var instanceof ExpressionVariableSpecification) {
            return ((ExpressionVariableSpecification)var).getExpression();
        }
        else if (var instanceof DerivedVariableSpecification) {
            String value = ((DerivedVariableSpecification)var).getValue();
            // "const\"(" is seven characters, so a value like const"( 5 ) becomes "5" after
            // trimming.
            if (value.startsWith("const\"(") && value.endsWith(")")) {
                // Strip out "const"( ... )
                return value.substring(7, value.length() - 1).trim();
            }
            // "constant\"(" is ten characters, so constant"(Total) becomes "Total".
            if (value.startsWith("constant\"(") && value.endsWith(")")) {
                // Strip out "constant"( ... )
                return value.substring(10, value.length() - 1).trim();
            }
        }

        return null;
    }

    /**
     * For names [sales, cost] this returns "sales = $[1]$" and "cost = $[2]$" joined by a newline;
     * an empty list gives an empty string.
     */
    private String makePattern(List variables) {
        if (pattern != null) {
            return pattern;
        }
        // A one-element array serves as a mutable counter that is read for the separator check and
        // then incremented when the slot is written.
        int[] counter = { 1 };

        StringBuilder valueCache = new StringBuilder();
        Iterator<String> iterator = variables.iterator();
        while(iterator.hasNext()) {
            if(counter[0] > 1){
                valueCache.append("\n");
            }
            String name = iterator.next();

            // A null entry still gets its numbered slot, just without a "name = " prefix, keeping
            // slot numbers aligned with token IDs.
            if (name != null) {
                valueCache.append(name);
                valueCache.append(" = ");
            }
            valueCache.append("$[" + Integer.toString(counter[0]++) + "]$");
        }
        return valueCache.toString();
    }

    /**
     * An element with no statistics allows y; more than two statistics rule it out; with one or
     * two, only a bin statistic in first position allows it.
     */
    private boolean statisticsAllowYUsage(ElementSpecification elementSpec) {
        StatisticSpecification[] childSpecifications = elementSpec.getStatistics();

        if (childSpecifications.length == 0) {
            return true;
        }
        if (childSpecifications.length > 2) {
            return false;
        }

        // Only a binning statistic allows y to be used
        return childSpecifications[0] instanceof BinStatisticSpecification;
    }
}
