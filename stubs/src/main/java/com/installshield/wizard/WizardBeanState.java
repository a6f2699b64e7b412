// Stand-in for the InstallShield-style bean state (installer engine): the status line the wizard shows.
package com.installshield.wizard;

public class WizardBeanState {
    private String statusDescription;
    public void setStatusDescription(String s) { statusDescription = s; }
}
