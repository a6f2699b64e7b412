// Stand-in for the InstallShield-style wizard action bean (installer engine): run by the wizard.
package com.installshield.wizard;

public class WizardAction extends WizardBean {
    public void execute(WizardBeanEvent event) { }
    public boolean isSynchronous() { return true; }
}
