// Stand-in for the InstallShield-style event handed to a bean when the wizard runs it (installer engine).
package com.installshield.wizard;

public class WizardBeanEvent {
    private final WizardUI ui;
    public WizardBeanEvent(WizardUI ui) { this.ui = ui; }
    public WizardUI getUserInterface() { return ui; }
}
