/*
 * Adds the guide y = x by passing the fixed expression "x" to FunctionGuideAction's
 * AddFunctionGuide, skipping the prompt the parent shows. The DIAGONAL_GUIDE key supplies its
 * name.
 */
package com.qualara.vis.graphboard.actions.debug;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Adds the diagonal reference line y = x to the graphs.
 */
public class DiagonalGuideAction extends FunctionGuideAction {

    public DiagonalGuideAction(Graphboard graphboard, Icon icon) {
        super(graphboard, icon, ActionInternationalization.DIAGONAL_GUIDE);
    }

    public void actionPerformed(ActionEvent e) {
        ActionSupport.apply(graphboard, new AddFunctionGuide("x"));
    }
}
