// Stand-in for the InstallShield-style asynchronous wizard action (installer engine).
package com.installshield.wizard;

public class AsynchronousWizardAction extends WizardAction {
}
