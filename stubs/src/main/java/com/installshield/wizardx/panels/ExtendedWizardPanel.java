// Stand-in for the InstallShield-style wizard panel (installer engine): a bean with a content pane
// that the wizard shows.
package com.installshield.wizardx.panels;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import java.awt.Container;
import javax.swing.JPanel;

public class ExtendedWizardPanel extends WizardBean {
    private final JPanel contentPane = new JPanel(), pane = new JPanel();

    public boolean entered(WizardBeanEvent event) { return true; }
    public void createUI(WizardBeanEvent event) { }
    public void initialize() { }
    public Container getPane() { return pane; }
    public Container getContentPane() { return contentPane; }

    /** What an options-file template shows for a value the user fills in. */
    public String getOptionsFileTemplateValueStr() { return "<value>"; }

    public OptionsTemplateEntry[] getOptionsTemplateEntries(int valueType) { return new OptionsTemplateEntry[0]; }
}
