package com.qualara.vis.graphboard.actions.print;

import com.qualara.vis.graphboard.Graphboard;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base of the Graphboard's print actions: they use the shared page setup (PrintOptions) and the
 * print settings the host gives.
 */
public abstract class AbstractPrintAction extends AbstractAction {

    protected final Graphboard graphboard;

    protected AbstractPrintAction(Graphboard graphboard, String name, Icon icon) {
        super(name, icon);
        this.graphboard = graphboard;
    }

    /**
     * Starts as an empty set. A set given through the setter is stored as given, not copied, so
     * the print dialogs work on the host's own set.
     */
    protected PrintRequestAttributeSet printSettings = new HashPrintRequestAttributeSet();

    public void setPrintRequestAttributeSet(PrintRequestAttributeSet settings) {
        printSettings = settings;
    }
}
