package com.qualara.vis.graphboard.actions.color;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.specification.style.SymbolType;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the symbol (circle, square, triangle...: the event's command) of the selected point.
 */
public class SetSymbolAction extends AbstractAction {

    private final Graphboard graphboard;

    public SetSymbolAction(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        // The symbol is resolved once, before the selection is looked at. Whatever SymbolType.get
        // returns is set as it is.
        SymbolType symbol = SymbolType.get(e.getActionCommand());
        SelectedStyle.apply(graphboard, style -> style.setSymbol(symbol));
    }
}
