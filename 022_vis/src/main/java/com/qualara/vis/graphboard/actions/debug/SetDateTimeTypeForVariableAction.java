/*
 * Sets the input date pattern of a chosen source variable. actionPerformed lists every
 * SourceVariableSpecification of the visualization by id and lets the user pick one. It then asks
 * for a pattern, seeded with the variable's current pattern or "yyyy-MM-dd". It checks that
 * SimpleDateFormat accepts the pattern and applies a SetDatePattern aimed at that variable. A
 * cancel at either step, or a rejected pattern, ends the action with no change.
 */
package com.qualara.vis.graphboard.actions.debug;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;

import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Debug: reads a source variable of the chart as dates, written in the pattern the user gives
 * (as for SimpleDateFormat, e.g. "yyyy-MM-dd").
 */
public class SetDateTimeTypeForVariableAction extends AbstractAction {

    /** Sets the input date pattern of the target variable. */
    static class SetDatePattern extends SpecificationAction {
        private final String pattern;

        SetDatePattern(SourceVariableSpecification variable, String pattern) {
            super(ACTS_ON_TARGET);
            this.pattern = pattern;
            setTargetSpec(variable);
        }

        public Specification modifyTarget(AbstractSpecification target, VisualizationSpecification vis) {
            ((SourceVariableSpecification) target).setInputDateFormatPattern(pattern);
            return target;
        }
    }

    private final Graphboard graphboard;

    public SetDateTimeTypeForVariableAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage("variableDateFormat"));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        SourceVariableSpecification[] variables = graphboard.getModel().getVisualizationSpecification()
                .findDescendantsOfType(SourceVariableSpecification.class);
        // With no source variables there is nothing to pick, and names[0] below would have no
        // element.
        if (variables.length == 0) {
            return;
        }
        String[] names = new String[variables.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = variables[i].getId();
        }
        Object chosen = JOptionPane.showInputDialog(graphboard, null, (String) getValue(NAME),
                JOptionPane.PLAIN_MESSAGE, null, names, names[0]);
        if (chosen == null) {
            return;
        }
        // The chosen id is mapped back to its variable by position. With duplicate ids indexOf
        // finds the first match, so the first variable with that id is the one changed.
        SourceVariableSpecification variable = variables[java.util.Arrays.asList(names).indexOf(chosen)];
        String pattern = ActionSupport.ask(graphboard, chosen.toString(), variable.getInputDateFormatPattern() == null
                ? "yyyy-MM-dd" : variable.getInputDateFormatPattern());
        if (pattern == null) {
            return;
        }
        try {
            // The SimpleDateFormat is built only to test the pattern. The constructor throws
            // IllegalArgumentException for an invalid pattern, so a bad one is reported and never
            // stored. An empty answer passes this test and is stored as it is.
            new SimpleDateFormat(pattern);
        } catch (IllegalArgumentException ex) {
            graphboard.getErrorHandler().handleThrowable(ex);
            return;
        }
        ActionSupport.apply(graphboard, new SetDatePattern(variable, pattern));
    }
}
