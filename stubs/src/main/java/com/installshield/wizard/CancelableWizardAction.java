// Stand-in for the InstallShield-style cancelable wizard action (installer engine).
package com.installshield.wizard;

public class CancelableWizardAction extends AsynchronousWizardAction {
}
