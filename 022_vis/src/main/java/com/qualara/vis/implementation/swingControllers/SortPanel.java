package com.qualara.vis.implementation.swingControllers;

import com.qualara.vis.implementation.TableSortController;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The button of a table sort controller: each press moves the table's rows on from ascending to
 * descending to the order as specified.
 */
public class SortPanel extends JPanel {

    private static final String ASCENDING = "\u25b2";
    private static final String DESCENDING = "\u25bc";
    private static final String AS_SPECIFIED = "\u2195";

    private final TableSortController controller;

    private final JButton button = new JButton();

    public SortPanel(TableSortController controller) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.controller = controller;
        setOpaque(false);
        button.setMargin(new Insets(0, 2, 0, 2));
        button.setBackground(Color.white);
        button.setToolTipText(SortInternationalization.getString(SortInternationalization.SORT_TOOLTIP));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The order is read back from the controller on each press, so a sort set
                // elsewhere is the one moved on from.
                SortPanel.this.controller.sort(next(SortPanel.this.controller.getSortOrder()));
                update();
            }
        });
        add(button);
        // Shows the starting order before the first press.
        update();
    }

    /** @return the order after the given one: as specified, ascending, descending, as specified */
    static Boolean next(Boolean order) {
        // null stands for the order as specified, TRUE for ascending, FALSE for descending: null
        // gives TRUE, TRUE gives FALSE, FALSE gives null.
        if (order == null) {
            return Boolean.TRUE;
        }
        return order.booleanValue() ? Boolean.FALSE : null;
    }

    /** Shows the current order on the button. */
    public void update() {
        Boolean order = controller.getSortOrder();
        button.setText(order == null ? AS_SPECIFIED : order.booleanValue() ? ASCENDING : DESCENDING);
    }

    /** Called when the component removed the controllers' panels. */
    public void notifyControllerRemoved() {
        controller.panelRemoved();
    }
}
