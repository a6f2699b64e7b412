/*
 * Adds a reference line drawn by a function. actionPerformed prompts for an expression with "x" as
 * the starting answer, trims it and, if anything is left, hands an AddFunctionGuide to
 * ActionSupport.apply. AddFunctionGuide adds a new FunctionGuideSpecification to each graph it
 * runs on. It does not look for an equal guide, so repeating the action stacks copies.
 */
package com.qualara.vis.graphboard.actions.debug;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.guide.FunctionGuideSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Adds a reference line drawn by a function of x the user types (for example "2*x+1") to the
 * graphs.
 */
public class FunctionGuideAction extends AbstractAction {

    /** Adds a function guide of the expression to each graph. */
    static class AddFunctionGuide extends SpecificationAction {
        private final String expression;

        AddFunctionGuide(String expression) {
            super(ACTS_ON_MULTIPLE_GRAPHS);
            this.expression = expression;
        }

        public Specification modifyGraph(GraphSpecification graph, VisualizationSpecification vis) {
            FunctionGuideSpecification guide = new FunctionGuideSpecification();
            guide.setValue(expression);
            guide.setExpandToFit(Boolean.FALSE);
            graph.addGuide(guide);
            // The new guide, not the graph, is returned as the changed specification.
            return guide;
        }
    }

    /**
     * This field is protected so that subclasses such as DiagonalGuideAction can apply their own
     * guide in their own actionPerformed.
     */
    protected final Graphboard graphboard;

    public FunctionGuideAction(Graphboard graphboard, Icon icon) {
        this(graphboard, icon, ActionInternationalization.FUNCTION_GUIDE);
    }

    /**
     * This package-private constructor lets subclasses choose the name key, while the public one
     * always uses FUNCTION_GUIDE.
     */
    FunctionGuideAction(Graphboard graphboard, Icon icon, String nameKey) {
        super(ActionInternationalization.getLocalizedMessage(nameKey), icon);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        String expression = ActionSupport.ask(graphboard, (String) getValue(NAME), "x");
        // A null or blank answer is dropped. Otherwise the trimmed text is stored, so an answer
        // like " 2*x " is kept as "2*x".
        if (expression != null && expression.trim().length() > 0) {
            ActionSupport.apply(graphboard, new AddFunctionGuide(expression.trim()));
        }
    }
}
