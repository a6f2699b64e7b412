// Stand-in for the InstallShield-style choice list (installer engine): a Swing list of options.
package com.installshield.wizardx.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class ChoiceComponent extends Container {
    private final JList<String> list = new JList<>();
    private final List<ChoiceComponentListener> listeners = new ArrayList<>();

    public ChoiceComponent() {
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting())
                for (ChoiceComponentListener l : listeners) l.choiceComponentStateChanged(new ChoiceComponentEvent(this));
        });
    }

    public void createComponentUI() {
        setLayout(new BorderLayout());
        add(list, BorderLayout.CENTER);
    }

    public void setOptions(String[] options) { list.setListData(options); }
    public void setMultipleSelection(boolean multiple) {
        list.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    }
    /** The look of the list (check boxes, radio buttons, list); one Swing list serves all. */
    public void setComponentType(int type) { }
    /** Whether choosing moves the wizard on; this host does not move on by itself. */
    public void setContinue(boolean c) { }
    public void addChoiceComponentListener(ChoiceComponentListener l) { listeners.add(l); }
    public int getSelectedIndex() { return list.getSelectedIndex(); }
    public String getSelectedItem() { return list.getSelectedValue(); }
}
