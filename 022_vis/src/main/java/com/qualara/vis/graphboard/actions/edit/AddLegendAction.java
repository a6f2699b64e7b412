/*
 * Menu action that adds legends to the Graphboard's chart: each time it fires, it hands a new
 * AddLegendForAestheticAction to ActionSupport.apply together with the Graphboard it was built
 * with.
 */
package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.action.aesthetic.AddLegendForAestheticAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.graphboard.GraphboardInternationalization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Adds legends for the aesthetics (colour, size, shape...) the chart maps data to.
 */
public class AddLegendAction extends AbstractAction {

    private final Graphboard graphboard;

    public AddLegendAction(Graphboard graphboard, Icon icon) {
        // The menu label is the localized ADD_LEGENDS message, read once when the action is built.
        super(GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.ADD_LEGENDS), icon);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        ActionSupport.apply(graphboard, new AddLegendForAestheticAction());
    }
}
