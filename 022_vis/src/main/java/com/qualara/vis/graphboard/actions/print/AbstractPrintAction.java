package com.qualara.vis.graphboard.actions.print;

import com.qualara.vis.graphboard.Graphboard;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base of the Graphboard's print actions: they use the shared page setup (PrintOptions).
 */
public abstract class AbstractPrintAction extends AbstractAction {

    protected final Graphboard graphboard;

    protected AbstractPrintAction(Graphboard graphboard, String name, Icon icon) {
        super(name, icon);
        this.graphboard = graphboard;
    }
}
