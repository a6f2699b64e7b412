// Stand-in for the InstallShield-style Swing wizard interface (installer engine); it has no window,
// so there is no cursor to reset.
package com.installshield.wizard.swing;

import com.installshield.wizard.WizardUI;

public class SwingWizardUI extends WizardUI {
    public void setDefaultCursor() { }
}
