// Stand-in for the InstallShield-style text display (installer engine): a Swing label.
package com.installshield.wizardx.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import javax.swing.JLabel;

public class TextDisplayComponent extends Container {
    private final JLabel label;

    public TextDisplayComponent(String text, boolean html) {
        label = new JLabel(html ? "<html>" + text + "</html>" : text);
    }

    public void createComponentUI() {
        setLayout(new BorderLayout());
        add(label, BorderLayout.CENTER);
    }

    /** Plain, bold or heading text; this host shows every kind the same way. */
    public void setDisplayType(int type) { }
}
